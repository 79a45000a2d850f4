/*
 * Keeps at most one share view inside a given root layout. The first add inflates the layout and
 * keeps the view, and later adds only show it. The other calls forward to the view, logging and
 * doing nothing when there is none. Release recycles the view and drops it, so the next add
 * inflates a fresh one.
 */
package com.pingan.anydoor.nativeui.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.AppResources;

public class AnydoorShareViewMgr {

	private static final String TAG = "AnydoorShareViewMgr";
	private AnydoorShareView mShareView;


	public void addShareView(Activity aCtx, ViewGroup aView) {
		HFLogger.d(TAG, "addShareView() enter");
		if (null == aCtx || null == aView) {
			HFLogger.e(TAG, "No Activity or root ViewGroup."
					+ " Can not load ShareView");
			return;
		}
		if (null != mShareView) {
			showShareView(true);
		} else {
			AppResources.inflate(aCtx,
			        R.layout.rym_share_layout, aView);
			// The cast assumes the inflated layout holds a share view with this id.
			mShareView = (AnydoorShareView) aView.findViewById(R.id.anydoor_share_view);

			mShareView.setActivity(aCtx);
		}
	}

	public void release() {
		HFLogger.d(TAG, "release() enter");
		if (null != mShareView) {
			mShareView.recycle();
			mShareView = null;
		}
	}

	public void showShareView(boolean aShow) {
		HFLogger.d(TAG, "showShareView() enter");
		if (null == mShareView) {
			return;
		}
		if (aShow) {
			mShareView.setVisibility(View.VISIBLE);
		} else {
			mShareView.setVisibility(View.GONE);
		}
	}

	public void updatePluginUid(String aPluginUid) {
		HFLogger.d(TAG, "updatePluginUid() enter");
		if (null == mShareView) {
			HFLogger.e(TAG, "Fail. There is no shareView to receive pluginUid!");
			return;
		}
		mShareView.updatePluginUid(aPluginUid);
	}

	public void updateShareEntity(Bundle aShareData) {
		HFLogger.d(TAG, "updateShareEntity() enter");
		if (null == mShareView) {
			HFLogger.e(TAG, "Fail. There is no shareView to receive share data!");
			return;
		}
		mShareView.updateShareEntity(aShareData);

	}

	/**
	 * Returns true only when a visible view was asked to withdraw, and false when there is no view
	 * or it is hidden.
	 */
	public boolean withdrawShareView() {
		if (null != mShareView && mShareView.getVisibility() == View.VISIBLE) {
			mShareView.withdrawShareView();
			return true;
		}
		return false;
	}

}
