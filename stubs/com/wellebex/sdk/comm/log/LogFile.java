package com.wellebex.sdk.comm.log;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the broker SDK's log file, written from its callers: a text file in the app's files
 * directory that can be appended to, read back and cleared.
 */
public class LogFile {

    private static File file;

    /** Finds the log file (in the app's files directory). */
    public static synchronized void init() {
        if (file == null && HsNetworkClient.getInstance().getContext() != null) {
            file = new File(HsNetworkClient.getInstance().getContext().getFilesDir(), "sdk_log.txt");
        }
    }

    public static synchronized void append(String line) {
        init();
        if (file == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // the log is best effort
        }
    }

    /** The whole log, "" when there is none. */
    public static synchronized String read() {
        init();
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] b = new byte[(int) file.length()];
                int n = 0;
                while (n < b.length) {
                    int r = in.read(b, n, b.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                return new String(b, 0, n, StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static synchronized void clear() {
        init();
        if (file != null) {
            file.delete();
        }
    }
}
