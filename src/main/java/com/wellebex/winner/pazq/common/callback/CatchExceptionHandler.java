/*
 * Writes each uncaught exception to the log and to a timestamped file under the app's private
 * files directory. It then passes the exception on to the default handler that was installed when
 * this object was created, so the platform's normal crash handling still runs.
 */
package com.wellebex.winner.pazq.common.callback;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常写入应用目录下的 crash 目录，再交给原来的处理器
 */
public class CatchExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CatchExceptionHandler";

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CatchExceptionHandler(Context context) {
        // Keeps the application context when there is one, so the handler does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        saveCrashLog(thread, ex);
        // The check against itself stops a loop when this instance was already the default at
        // construction.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        PrintWriter out = null;
        try {
            File dir = new File(context.getFilesDir(), "crash");
            // The result of mkdirs is ignored; if the directory cannot be made, the FileWriter
            // fails and the catch below only logs it.
            dir.mkdirs();
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
            out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
        } catch (Exception e) {
            Log.w(TAG, "cannot save crash log", e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
