/*
 * Compresses and decompresses byte arrays in memory with JZlib's ZStream at the highest
 * compression level. Both methods use Z_SYNC_FLUSH rather than finishing the stream, so
 * decompression stops either at a stream end or once all input is consumed.
 */
package com.pingan.core.happy.utils;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.util.ArrayList;
import java.util.List;

public class JzlibUtils {
    public static final int COMPRESSION_NONE = 0;
    public static final int COMPRESSION_DEFAULT = -1;
    public static final int COMPRESSION_MIN = 1;
    public static final int COMPRESSION_MAX = 9;

    public static byte[] compressfile(byte[] inBytes) throws Exception {
        @SuppressWarnings("deprecation")
        ZStream zStream = new ZStream();
        zStream.deflateInit(COMPRESSION_MAX);

        // Output room is the input length plus 0.1%, plus 13 bytes; 1000 input bytes give
        // round(1001.0)+1+12 = 1014.
        int outLength = (int) Math.round(inBytes.length * 1.001) + 1 + 12;
        byte[] outBytes = new byte[outLength];

        zStream.next_in = inBytes;
        zStream.next_in_index = 0;
        zStream.avail_in = inBytes.length;
        zStream.next_out = outBytes;
        zStream.next_out_index = 0;
        zStream.avail_out = outBytes.length;

        // A single deflate call has to consume all input; any result other than Z_OK becomes an
        // exception.
        int returnCode = zStream.deflate(JZlib.Z_SYNC_FLUSH);

        if (returnCode != JZlib.Z_OK) {
            throw new Exception("Compression failed with return value : " + returnCode);
        }

        // next_out_index counts the bytes written, so only that prefix of the buffer is returned.
        byte[] returnBytes = new byte[zStream.next_out_index];

        for (int i = 0; i < zStream.next_out_index; i++) {
            returnBytes[i] = outBytes[i];
        }

        return returnBytes;

    }

    public static byte[] uncompressfile(byte[] inBytes) throws Exception {

        @SuppressWarnings("deprecation")
        ZStream zStream = new ZStream();
        zStream.inflateInit();

        // One window of twice the input size is reused for every inflate call. For example, 100
        // compressed bytes give a 200-byte window, and longer output is gathered across
        // iterations.
        byte[] outBytes = new byte[inBytes.length * 2];

        zStream.next_in = inBytes;
        zStream.next_in_index = 0;
        zStream.avail_in = inBytes.length;
        zStream.next_out = outBytes;
        zStream.next_out_index = 0;
        zStream.avail_out = outBytes.length;

        List<Byte> tempBuff = new ArrayList<Byte>();

        while (true) {
            int returnCode = zStream.inflate(JZlib.Z_SYNC_FLUSH);

            switch (returnCode) {
                case JZlib.Z_OK:
                case JZlib.Z_STREAM_END:
                // Z_BUF_ERROR is treated like progress: whatever was written is kept, and the
                // window is emptied for the next call.
                case JZlib.Z_BUF_ERROR:
                    for (int i = 0; i < zStream.next_out_index; i++) {
                        tempBuff.add(outBytes[i]);
                    }

                    zStream.next_out_index = 0;
                    zStream.avail_out = outBytes.length;

                    break;
                default:
                    tempBuff.clear();
                    if (zStream.msg != null) {
                        throw new Exception("Unknown error. Error code : " + returnCode + " and message : " + zStream.msg);
                    } else {
                        throw new Exception("Unknown error. Error code : " + returnCode);
                    }
            }
            // Stops when the input is exhausted or the stream end is reached; any other return
            // code has already thrown.
            if (zStream.avail_in <= 0 || returnCode == JZlib.Z_STREAM_END) {
                break;
            }
        }

        byte[] returnBytes = new byte[tempBuff.size()];

        for (int i = 0; i < tempBuff.size(); i++) {
            returnBytes[i] = tempBuff.get(i);
        }
        return returnBytes;
    }
}
