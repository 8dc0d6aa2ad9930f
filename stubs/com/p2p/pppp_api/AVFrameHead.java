package com.p2p.pppp_api;

/**
 * Stand-in for the PPCS SDK's frame header (see PPCS_APIs): the 16 bytes in front of each video
 * frame on channel 1, all numbers little-endian. Bytes 0..1: codec id (1 = MJPEG); byte 2:
 * encrypt flag (1 = AES/ECB, the data padded with zeros to a multiple of 16); byte 3: camera
 * (0 or 1); byte 4: number of clients online; bytes 5..7: reserved; bytes 8..11: timestamp (ms);
 * bytes 12..15: the JPEG's size before padding.
 */
public class AVFrameHead {
    public static final int LEN_HEAD = 16;

    private byte[] head = new byte[LEN_HEAD];

    public void setData(byte[] data) {
        System.arraycopy(data, 0, head, 0, LEN_HEAD);
    }

    public int getCodecID() {
        return (head[0] & 0xff) | (head[1] & 0xff) << 8;
    }

    public int getEncryptFlag() {
        return head[2];
    }

    public int getCameraFlag() {
        return head[3];
    }

    public int getOnlineNum() {
        return head[4];
    }

    public int getDataSize() {
        return (head[12] & 0xff) | (head[13] & 0xff) << 8 | (head[14] & 0xff) << 16 | (head[15] & 0xff) << 24;
    }

    /** A header with these values. */
    public static byte[] pack(int codecId, int encrypt, int camera, int onlineNum, int timestamp, int dataSize) {
        return new byte[] {(byte) codecId, (byte) (codecId >> 8), (byte) encrypt, (byte) camera, (byte) onlineNum, 0, 0, 0,
                (byte) timestamp, (byte) (timestamp >> 8), (byte) (timestamp >> 16), (byte) (timestamp >> 24),
                (byte) dataSize, (byte) (dataSize >> 8), (byte) (dataSize >> 16), (byte) (dataSize >> 24)};
    }
}
