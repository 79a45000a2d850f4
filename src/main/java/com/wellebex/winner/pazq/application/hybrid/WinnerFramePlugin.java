/*
 * Lets a hybrid page change the frame of the activity it sits in: the title, the bottom menu, the
 * marquee and the progress dialog. execute turns each known action name into a small Runnable,
 * posts it to the activity's UI thread and returns at once. An unknown action gets ERROR and posts
 * nothing. onMessage posts the same hide-progress task when the page finishes loading or fails, so
 * a dialog opened by "showProgress" closes even if the page never sends "hideProgress". Each task
 * keeps the plugin and reads host only when it runs.
 */
package com.wellebex.winner.pazq.application.hybrid;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;

import org.json.JSONArray;

/**
 * 页面对所在界面框架的操作：设标题、显示或隐藏底部菜单与跑马灯、显示或关闭进度框；
 * 页面加载完成或出错时关闭进度框。各操作在界面线程上执行（下面的各个 Runnable）。
 */
public class WinnerFramePlugin extends Plugin {

	/**
	 * host must already be set by the plugin manager, since every known action calls
	 * host.getActivity(). Only setTitle reads args.
	 */
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		Runnable run;
		if ("setTitle".equals(action)) {
			// A missing first argument gives an empty title, so exec with no arguments clears the
			// title text. A number argument such as 5 is shown as "5".
			run = new SetTitleTask(this, args.optString(0, ""));
		} else if ("showMenu".equals(action)) {
			run = new ShowMenuTask(this);
		} else if ("hideMenu".equals(action)) {
			run = new HideMenuTask(this);
		} else if ("showMarquee".equals(action)) {
			run = new ShowMarqueeTask(this);
		} else if ("hideMarquee".equals(action)) {
			run = new HideMarqueeTask(this);
		} else if ("showProgress".equals(action)) {
			run = new ShowProgressTask(this);
		} else if ("hideProgress".equals(action)) {
			run = new HideProgressTask(this);
		} else {
			return PluginResult.ERROR;
		}
		// Views may only be touched on the UI thread, which is why the work is posted here rather
		// than done on the calling thread.
		host.getActivity().runOnUiThread(run);
		// OK is sent before the task has run, so it means the action was accepted, not that the
		// view has changed.
		return new PluginResult(PluginResult.Status.OK);
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Returning null lets the message go on to the other plugins, because a non-null answer
		// would end the round.
		if ("onPageFinished".equals(id) || "onReceivedError".equals(id)) {
			host.getActivity().runOnUiThread(new HideProgressTask(this));
		}
		return null;
	}

	private static class SetTitleTask implements Runnable {
		final WinnerFramePlugin plugin;
		final String title;

		SetTitleTask(WinnerFramePlugin plugin, String title) {
			this.plugin = plugin;
			this.title = title;
		}

		@Override
		public void run() {
			// If the layout has no title_text view, nothing happens.
			TextView titleView = (TextView)this.plugin.host.getActivity().findViewById(R.id.title_text);
			if (titleView != null)
				titleView.setText(this.title);
		}
	}

	private static class ShowMenuTask implements Runnable {
		final WinnerFramePlugin plugin;

		ShowMenuTask(WinnerFramePlugin plugin) {
			this.plugin = plugin;
		}

		@Override
		public void run() {
			// This view is not null-checked, unlike the marquee view.
			this.plugin.host.getActivity().findViewById(R.id.main_down_layout).setVisibility(View.VISIBLE);
		}
	}

	private static class HideMenuTask implements Runnable {
		final WinnerFramePlugin plugin;

		HideMenuTask(WinnerFramePlugin plugin) {
			this.plugin = plugin;
		}

		@Override
		public void run() {
			// This view is not null-checked, unlike the marquee view.
			this.plugin.host.getActivity().findViewById(R.id.main_down_layout).setVisibility(View.GONE);
		}
	}

	private static class ShowMarqueeTask implements Runnable {
		final WinnerFramePlugin plugin;

		ShowMarqueeTask(WinnerFramePlugin plugin) {
			this.plugin = plugin;
		}

		@Override
		public void run() {
			View marqueeView = this.plugin.host.getActivity().findViewById(R.id.winner_marquee_layout);
			// Nothing happens when the layout has no marquee view.
			if (marqueeView != null)
				marqueeView.setVisibility(View.VISIBLE);
		}
	}

	private static class HideMarqueeTask implements Runnable {
		final WinnerFramePlugin plugin;

		HideMarqueeTask(WinnerFramePlugin plugin) {
			this.plugin = plugin;
		}

		@Override
		public void run() {
			View marqueeView = this.plugin.host.getActivity().findViewById(R.id.winner_marquee_layout);
			// Nothing happens when the layout has no marquee view.
			if (marqueeView != null)
				marqueeView.setVisibility(View.GONE);
		}
	}

	private static class ShowProgressTask implements Runnable {
		final WinnerFramePlugin plugin;

		ShowProgressTask(WinnerFramePlugin plugin) {
			this.plugin = plugin;
		}

		@Override
		public void run() {
			Activity activity = this.plugin.host.getActivity();
			// The progress dialog belongs to AbstractActivity, so the progress actions do nothing
			// on any other kind of activity.
			if ((activity != null) && (activity instanceof AbstractActivity))
				((AbstractActivity)activity).showProgressDialog();
		}
	}

	/** Used both for the "hideProgress" action and when a page finishes loading or fails. */
	private static class HideProgressTask implements Runnable {
		final WinnerFramePlugin plugin;

		HideProgressTask(WinnerFramePlugin plugin) {
			this.plugin = plugin;
		}

		@Override
		public void run() {
			Activity activity = this.plugin.host.getActivity();
			if ((activity != null) && (activity instanceof AbstractActivity))
				((AbstractActivity)activity).dismissProgressDialog();
		}
	}
}
