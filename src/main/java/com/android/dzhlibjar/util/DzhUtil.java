/*
 * One helper that closes any Closeable and ignores a failure to close, for use in finally blocks.
 */
package com.android.dzhlibjar.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 直播库的通用工具
 */
public class DzhUtil {

    /** 关闭流，null和关闭时的异常都忽略 */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // 关闭失败时没有可以做的
            }
        }
    }
}
