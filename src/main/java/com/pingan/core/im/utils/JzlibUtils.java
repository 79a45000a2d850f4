/*
 * Compresses and decompresses whole byte arrays in memory with JZlib's ZStream, producing and
 * consuming a zlib stream. Compression makes one deflate pass into a buffer sized from the input
 * and copies out the bytes written. Decompression inflates in repeated passes through a fixed
 * window, collecting each pass's output until the input is used up or the stream ends.
 */
package com.pingan.core.im.utils;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.util.ArrayList;
import java.util.List;

/**
 * zlib 压缩/解压工具
 */
public class JzlibUtils {

    public static final int COMPRESSION_NONE = 0;

    public static final int COMPRESSION_MIN = 1;

    /**
     * -1 follows zlib's convention for its default compression level.
     */
    public static final int COMPRESSION_DEFAULT = -1;

    public static final int COMPRESSION_MAX = 9;

    public static byte[] compressfile(byte[] buf) throws Exception {

        ZStream deflater = new ZStream();
        deflater.deflateInit(COMPRESSION_MAX);

        byte[] in = buf;
        // The buffer is the input plus 0.1 percent plus 13 bytes, e.g. 1000 input bytes give
        // round(1001.0) + 13 = 1014.
        byte[] out = new byte[(int) Math.round(in.length * 1.001) + 1 + 12];

        deflater.next_in = in;
        deflater.next_in_index = 0;
        deflater.avail_in = in.length;

        deflater.next_out = out;
        deflater.next_out_index = 0;
        deflater.avail_out = out.length;

        // A single deflate call with Z_SYNC_FLUSH; any result other than Z_OK throws, so the whole
        // output must fit in one pass.
        int retval = deflater.deflate(JZlib.Z_SYNC_FLUSH);

        if (retval != JZlib.Z_OK) {
            throw new Exception("Compression failed with return value : " + retval);
        }

        // next_out_index is the count of bytes written, so only that prefix of out is returned.
        byte returnBytes[] = new byte[deflater.next_out_index];
        for (int i = 0; i < deflater.next_out_index; i++) {
            returnBytes[i] = out[i];
        }
        return returnBytes;

    }

    public static byte[] uncompressfile(byte[] buf) throws Exception {

        ZStream inflater = new ZStream();
        inflater.inflateInit();

        byte[] in = buf;
        // The window is twice the input size, e.g. 100 compressed bytes give a 200-byte window
        // that is drained and reused on each pass.
        byte[] out = new byte[in.length * 2];

        inflater.next_in = in;
        inflater.next_in_index = 0;
        inflater.avail_in = in.length;

        inflater.next_out = out;
        inflater.next_out_index = 0;
        inflater.avail_out = out.length;

        int retval;
        List<Byte> returnBytes = new ArrayList<Byte>();
        while (true) {
            retval = inflater.inflate(JZlib.Z_SYNC_FLUSH);

            switch (retval) {
                // Z_BUF_ERROR is accepted alongside Z_OK and Z_STREAM_END, so it keeps the bytes
                // produced so far instead of raising an error.
                case JZlib.Z_BUF_ERROR:
                case JZlib.Z_OK:
                case JZlib.Z_STREAM_END:
                    for (int i = 0; i < inflater.next_out_index; i++) {
                        returnBytes.add(out[i]);
                    }
                    // Resetting the output position and space lets the next pass reuse the same
                    // window after its bytes were copied out.
                    inflater.next_out_index = 0;
                    inflater.avail_out = out.length;
                    // The loop continues only while input remains and the stream has not ended;
                    // otherwise the collected bytes are returned.
                    if (inflater.avail_in > 0 && retval != JZlib.Z_STREAM_END) {
                        continue;
                    }
                    byte returnBytes1[] = new byte[returnBytes.size()];
                    for (int i = 0; i < returnBytes.size(); i++) {
                        returnBytes1[i] = returnBytes.get(i);
                    }
                    return returnBytes1;
                default:
                    // Any other code discards the partial output and throws, adding JZlib's
                    // message when one is set.
                    returnBytes.clear();
                    if (inflater.msg != null) {
                        throw new Exception("Unknown error. Error code : " + retval + " and message : " + inflater.msg);
                    } else {
                        throw new Exception("Unknown error. Error code : " + retval);
                    }
            }

        }
    }

}
