/*
 * Shows one zoomable image, loaded from the "picUrl" intent extra, as a full-window PhotoView, and
 * closes when the photo is tapped.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.lidroid.xutils.BitmapUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, which Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		PhotoView photoView = new PhotoView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		photoView.setLayoutParams(params);
		String url = getIntent().getStringExtra("picUrl") ;
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_empty);
		// BitmapUtils loads the URL into the view and shows default_empty if loading fails; picUrl
		// is passed on without any check.
		bitmapUtils.display(photoView, url);
		setContentView(photoView);
		//点击关闭
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish() ;
			}
		});
	}

}
