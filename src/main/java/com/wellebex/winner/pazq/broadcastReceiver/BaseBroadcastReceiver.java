/*
 * Routes pushed-message and boot broadcasts. A message-view intent stores its extras in a static
 * slot, then opens a page chosen by whether the app has a top activity and whether that activity's
 * package is in front. The stored Bundle stays there until a page calls hasPendingExtras and
 * takePendingExtras, so the extras outlive the relaunch or page switch that onReceive starts. A
 * boot-completed intent is handed to StringUtils.onBootCompleted.
 */
package com.wellebex.winner.pazq.broadcastReceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.activity.PAHomeActivity;

import java.util.List;

/**
 * 公共类型的推送消息，如果不属于某些特定类型的推送消息，统一归集到这个接收器中处理
 * 
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {
	// 未处理的推送消息的页面包，在打开页面后取出
	private static Bundle pendingExtras;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.wellebex.winner.pazq.message.view".equals(intent.getAction())) {
			// Saved before any navigation so the page opened below can read it; a later message
			// overwrites one that was never taken.
			pendingExtras = intent.getExtras();
			// A null top activity from the state manager is treated as the app not running.
			if (PASApplication.getInstance2().getStateManager().getTopActivity() == null) {
				// App没有运行，启动首页
				PageNavigator.relaunch(context);
			} else if (isTopActivityInApp(context)) {
				// App正在运行而且位于前台
				PageNavigator.openPage(context, "1-22");
			} else {
				// App正在运行, 但位于后台
				// 首次打开为首页，再获取会话
				Intent home = new Intent(context, PAHomeActivity.class);
				home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				home.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

				// The state manager is cleared before page "1-4" opens over the home activity, so
				// tracked activities start again from home.
				PASApplication.getInstance2().getStateManager().clear();
				PageNavigator.openPage(context, "1-4", home);
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// 开机启动
			StringUtils.onBootCompleted(context);
		}
	}

	/**
	 * 本应用处在前台，判断标准为栈顶的activity所在包与本应用所在包相同
	 * */
	protected static boolean isTopActivityInApp(Context context) {
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is requested; an empty list makes the method return
		// false.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			// 应用程序位于堆栈的顶层
			if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/*
	 * 是否有未处理的推送消息
	 */
	public static boolean hasPendingExtras() {
		return pendingExtras != null;
	}

	/*
	 * 取出未处理的推送消息并清空
	 */
	public static Bundle takePendingExtras() {
		// Reads and then nulls the slot, so each stored Bundle is handed out once and a second
		// call returns null.
		Bundle pendingExtra = pendingExtras;
		pendingExtras = null;
		return pendingExtra;
	}
}
