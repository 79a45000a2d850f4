/*
 * Small view helpers: changing visibility, hiding the soft keyboard by window token, forcing a
 * relayout, and cancelling an unfinished PAAsyncTask or platform AsyncTask.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pingan.bitmapfun.util.PAAsyncTask;

/**
 * 视图相关的小工具。
 */
public class ViewUtils {

	/** 只在可见性不同时才设置 */
	public static void setVisibility(View view, int visibility) {
		// A null view is ignored.
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		// With nothing focused, the decor view's token is used so the keyboard can still be
		// hidden.
		hideSoftInput(activity, focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken());
	}

	public static void hideSoftInput(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null token, such as one from a view that is not attached, does nothing.
		if (imm != null && windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/** 重新测量布局（如软键盘收起后） */
	public static void refreshLayout(View view) {
		if (view != null) {
			// requestLayout remeasures and invalidate redraws; both are needed when size and
			// content change together.
			view.requestLayout();
			view.invalidate();
		}
	}

	/** 取消尚未结束的任务 */
	public static void cancelTask(Object task) {
		// PAAsyncTask is checked first, and cancel is called with mayInterruptIfRunning set to
		// true. Finished tasks and any other object, including null, are ignored.
		if (task instanceof PAAsyncTask && ((PAAsyncTask<?, ?, ?>) task).getStatus() != PAAsyncTask.Status.FINISHED) {
			((PAAsyncTask<?, ?, ?>) task).cancel(true);
		} else if (task instanceof AsyncTask && ((AsyncTask<?, ?, ?>) task).getStatus() != AsyncTask.Status.FINISHED) {
			((AsyncTask<?, ?, ?>) task).cancel(true);
		}
	}
}
