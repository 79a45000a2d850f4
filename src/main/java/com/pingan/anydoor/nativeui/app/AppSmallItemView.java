/*
 * Builds the small, non-big variant of AppItemView by inflating the small uninstalled-item layout
 * and binding its child views into the inherited fields.
 */
package com.pingan.anydoor.nativeui.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.module.app.model.AppInfo;

/**
 * 未安装应用图标布局
 */
public class AppSmallItemView extends AppItemView {
	public AppSmallItemView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// With no resources nothing is inflated, and the inherited view fields stay unset.
		if (AppResources.getResources() == null) {
			return;
		}
		View paView = AppResources.inflate(PAAnydoor.getInstance()
				.getActivity(), R.layout.rym_left_view_uninstalled_small_item,
				null);
		// A failed inflate clears mCanRun so the inherited logic can tell the item is unusable.
		if (paView == null) {
			mCanRun = false;
			return;
		}
		// Adding before lookup matters because the progress bar is found through this view's own
		// findViewById, which searches the newly added child.
		addView(paView, new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The background image uses the bigitem id, while the other lookups use smallitem ids.
		mMaskImgView = (ImageView) paView
				.findViewById(R.id.anydoor_smallitem_mask_imgview);
		// 背景图
		mBackImgView = (ImageView) paView
				.findViewById(R.id.anydoor_bigitem_back_imgview);
		// 应用名称
		mAppnameTextView = (TextView) paView
				.findViewById(R.id.anydoor_smallitem_appbigname_tv);
		// 包含icon
		RelativeLayout layoutIcon = (RelativeLayout) paView
				.findViewById(R.id.anydoor_smallitem_download_ll);
		// icon
		mIcon = (ImageView) layoutIcon
				.findViewById(R.id.anydoor_smallitem_icon);
		// progressBar
		mProgressBar = (RoundProgressBar) findViewById(R.id.smallitem_progressBar);
		// 介绍
		mAppdetailTextView = (TextView) paView
				.findViewById(R.id.anydoor_smallitem_appdetailtv);
	}

	/**
	 * Marks this item as the small variant for callers that branch on size.
	 */
	@Override
	public boolean isBig() {
		return false;
	}

	public AppSmallItemView(Context context, AppInfo appInfo) {
		super(context, appInfo);
	}
}
