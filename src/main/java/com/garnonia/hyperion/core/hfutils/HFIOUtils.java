/*
 * Reads a whole stream into a byte array, either leaving the stream open or closing it.
 */
package com.garnonia.hyperion.core.hfutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取
 */
public class HFIOUtils {

    /**
     * 读完流中的全部字节（不关闭流）
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 only at end of stream. It may fill less than the buffer, so only n bytes
        // are copied each time.
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static byte[] readAllBytesAndClose(InputStream is) throws IOException {
        try {
            return readAllBytes(is);
        } finally {
            // Close runs even when reading throws.
            is.close();
        }
    }
}
