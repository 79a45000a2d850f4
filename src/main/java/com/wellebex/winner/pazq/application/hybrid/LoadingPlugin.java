/*
 * Shows a cancelable, indeterminate progress dialog on the host activity when an "onPageStarted"
 * message arrives, and closes it on "onPageFinished"; execute answers every action with no result.
 * The onMessage branches, the UI-thread runnable and the cancel listener all share the
 * progressDialog field, and each sets it to null when it drops the dialog.
 */
package com.wellebex.winner.pazq.application.hybrid;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;

import org.json.JSONArray;

/**
 * 页面加载进度窗口
 * 页面开始加载时显示进度窗口，加载完成时关闭
 */
public class LoadingPlugin extends Plugin {

	protected ProgressDialog progressDialog = null;

	@Override
	public PluginResult execute(String action, JSONArray data, final String callbackId) {
		return new PluginResult(PluginResult.Status.NO_RESULT);
	}

	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageStarted".equals(id)) {
			// A dialog left over from an earlier start is closed first, so that only one dialog is
			// tracked at a time.
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The dialog is created on the activity's UI thread, so the field is assigned only
			// when this runnable runs, which may be after onMessage has returned.
			host.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						progressDialog = ProgressDialog.show(host.getActivity(), "",
								"页面加载中，请稍候...", true, true, new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										progressDialog = null;
									}
								}
						);
					} catch (Exception ex) {

					}
				}
			});
		} else if ("onPageFinished".equals(id)) {
			if (null != progressDialog) {
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {

				}
				progressDialog = null;
			}
		}
		return null;
	}

}
