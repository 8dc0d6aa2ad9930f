package com.p2p.pppp_api;

/**
 * Stand-in for the PPCS SDK's stream header (see PPCS_APIs): the 4 bytes in front of every
 * message on a channel. Bytes 0..2: the size of the data that follows (little-endian, 24 bits);
 * byte 3: the stream IO type (on channel 1, 1 = a video frame; on channel 0 the message type).
 */
public class AVStreamIOHead {
    public static final int LEN_HEAD = 4;

    private int dataSize = 0;
    private int streamIOType = 0;

    public void setData(byte[] data) {
        dataSize = (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16;
        streamIOType = data[3] & 0xff;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getStreamIOType() {
        return streamIOType;
    }

    /** The header bytes followed by data, ready for one PPCS_Write. */
    public static byte[] pack(int streamIOType, byte[] data) {
        byte[] packet = new byte[LEN_HEAD + data.length];
        packet[0] = (byte) data.length;
        packet[1] = (byte) (data.length >> 8);
        packet[2] = (byte) (data.length >> 16);
        packet[3] = (byte) streamIOType;
        System.arraycopy(data, 0, packet, LEN_HEAD, data.length);
        return packet;
    }
}
