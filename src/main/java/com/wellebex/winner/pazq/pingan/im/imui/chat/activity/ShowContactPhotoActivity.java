/*
 * Shows a contact's photo full screen over a default background and closes on any tap on the main
 * layout. An image workspace is started in onCreate and destroyed in onDestroy. getWorkspace
 * creates the workspace lazily, so every fetcher call here shares one instance. Loading runs in
 * two stages: a background task fetches a thumbnail bitmap, then the full image load is started
 * with that thumbnail, and the progress bar is hidden when the load finishes.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.utils.ViewUtils;
import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.entity.LoadImageResponse;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.listener.LoadImageSimpleListener;
import com.pingan.bitmapfun.util.PAAsyncTask;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.log.PALog;

/**
 * Description:查看大图界面
 */
public class ShowContactPhotoActivity extends Activity {
	/**
	 * 图片url
	 */
	public static final String INTENT_IMAGE_PATH = "imagePath";
	/**
	 * 默认图
	 */
	public static final String INTENT_DEFAULT_IMAGE_ID = "defaultID";

	private String imagePath;
	private int defaultId;
	private ImageView imageView;
	private ProgressBar progressBar;
	private FrameLayout mainLayout;
	private ImageWorkspace workspace;

	/**
	 * 显示联系人头像
	 * 
	 * @param activity
	 *            当前activity
	 * @param imagePath
	 *            图片路径
	 * @param defaultID
	 *            默认图片id
	 */
	public static void actionStart(Activity activity, String imagePath, int defaultID) {
		Intent intent = new Intent(activity, ShowContactPhotoActivity.class);
		intent.putExtra(INTENT_IMAGE_PATH, imagePath);
		intent.putExtra(INTENT_DEFAULT_IMAGE_ID, defaultID);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the workspace before any load uses it; onDestroy tears down the same instance.
		PAImageFetcher.getInstance().startWorkspace(getWorkspace());
		initViews();
		// The views must exist first, because loadImage2 uses imageView and progressBar.
		loadArguments();
	}

	private void loadArguments() {
		imagePath = getIntent().getStringExtra(INTENT_IMAGE_PATH);
		// A missing extra gives 0, which is passed on to setBackgroundResource.
		defaultId = getIntent().getIntExtra(INTENT_DEFAULT_IMAGE_ID, 0);

		loadImage2(imagePath, defaultId);
	}

	private void initViews() {
		setContentView(R.layout.show_contact_photo);

		mainLayout = (FrameLayout) findViewById(R.id.show_contact_main_megre);
		progressBar = (ProgressBar) findViewById(R.id.show_contact_progressbar);
		imageView = (ImageView) findViewById(R.id.show_contact_img);

		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowContactPhotoActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PAImageFetcher.getInstance().destoryWorkspace(getWorkspace());
	}

	private void loadImage2(final String imagePath, final int defaultId) {
		// The default image is set as the background, so it stays behind whatever bitmap is set
		// later.
		imageView.setBackgroundResource(defaultId);

		// With no path there is nothing to load, so only the spinner is hidden.
		if (imagePath == null) {
			ViewUtils.setVisibility(progressBar, View.GONE);
		}else {
			final String uri = imagePath;
			new PAAsyncTask<Void, Integer, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = null;
					// Any Throwable, including out-of-memory, is logged and null is returned, so
					// the full load still starts without a thumbnail.
					try {
						bitmap = PAImageFetcher.getInstance()
								.getThumbsBitmap(uri, getWorkspace());
					} catch (Throwable e) {
						PALog.e("ShowContactPhoto", e.toString());
					}
					return bitmap;

				}

				protected void onPostExecute(Bitmap result) {
					LoadImageUrl item = new LoadImageUrl(getWorkspace(), uri,
							true, false);
					item.setLoadListener(new LoadImageSimpleListener() {
						@Override
						public void onLoadImageFinish(LoadImageResponse response) {
							ViewUtils.setVisibility(progressBar, View.GONE);
						}
					}, new Handler());
					PAImageFetcher.getInstance().loadImage(item, imageView,
							result);
				}
			}.executeParallel();
		}
	}

	/**
	 * Lazily creates one workspace per activity instance, bound to this activity.
	 */
	public ImageWorkspace getWorkspace() {
		if (workspace == null) {
			workspace = new ImageWorkspace(this);
		}
		return workspace;
	}
}
