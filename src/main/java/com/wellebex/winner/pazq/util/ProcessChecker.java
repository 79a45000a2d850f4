/*
 * Tells whether another process with the current process's name is running, using the list of
 * running app processes from ActivityManager. The list is scanned twice. The first pass finds the
 * current name by pid, and the second looks for a different pid with that same name. A missing
 * service, a missing list or no entry for the own pid all give false.
 */
package com.wellebex.winner.pazq.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 进程检查.
 */
public class ProcessChecker {

	/**
	 * 是否已有本应用的另一个同名进程在运行（本进程是重复启动的）.
	 */
	public static boolean isDuplicateProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		int myPid = Process.myPid();
		String myName = null;
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == myPid) {
				myName = info.processName;
				break;
			}
		}
		if (myName == null) {
			return false;
		}
		// Second pass over the same snapshot: any entry with another pid but an equal name makes
		// this process a duplicate.
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid != myPid && myName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
