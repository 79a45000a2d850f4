/*
 * Compresses a byte array into a single gzip stream held in memory.
 */
package com.android.dzhlibjar.util.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * gzip压缩工具
 */
public class DzhZipUtil {

    public static byte[] compressGzip(byte[] input) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        try {
            gzip.write(input);
        } finally {
            // Closing writes the gzip trailer, so the buffer is read only after close.
            gzip.close();
        }
        return bos.toByteArray();
    }
}
