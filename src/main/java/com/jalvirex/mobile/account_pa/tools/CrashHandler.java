package com.jalvirex.mobile.account_pa.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack of an uncaught exception to a crash log in the app's files (crash/), then
 * hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;
	private File dir;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		dir = new File(context.getFilesDir(), "crash");
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		dir.mkdirs();
		String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, name)))) {
			out.println(thread.getName());
			e.printStackTrace(out);
		} catch (Exception ignored) {
			Log.e("CrashHandler", "crash log not written", ignored);
		}
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
