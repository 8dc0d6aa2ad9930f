package com.drabenex.securitysystem.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one JPEG after another from a multipart MJPEG stream, skipping the part boundaries and
 * headers between them.
 */
public class MultipartImageInputStream extends DataInputStream {
    public MultipartImageInputStream(InputStream in) {
        super(new BufferedInputStream(in));
    }

    /** The next frame: the bytes from a JPEG start marker (FF D8) to its end marker (FF D9). */
    public Bitmap readMjpegFrame() throws IOException {
        int prev = 0;
        int b;
        // Scans for FF D8. The end of the stream throws EOFException.
        while ((b = readUnsignedByte()) != 0xD8 || prev != 0xFF) {
            prev = b;
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xFF);
        frame.write(0xD8);
        prev = 0;
        // Copies bytes up to the first FF D9. The FF is written before D9 is seen, so only D9 is
        // added afterwards.
        while ((b = readUnsignedByte()) != 0xD9 || prev != 0xFF) {
            frame.write(b);
            prev = b;
        }
        frame.write(0xD9);
        // Returns null when the bytes do not decode.
        return BitmapFactory.decodeByteArray(frame.toByteArray(), 0, frame.size());
    }
}
