/*
 * Full-screen pager that shows a list of PictureData, with a header holding a back button, a title
 * and an optional right button, and tap gestures that close the page. Static starters put the list
 * and start index in the intent and set the static isSavePic flag, which initViews and
 * showSaveDialog read later; being static, it is shared by every instance, and whichever starter
 * or setter ran last decides it. A single tap schedules exitPage after 500 ms unless a second tap
 * cancels it. The right button or a long press on an image opens a menu that copies the picture to
 * FileUtils2.defaultSaveDir and asks the media scanner to index it. Subclasses change the layout
 * through getLayoutId and the closing behaviour through exitPage.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.adapter.PictureAdapter;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.entity.PictureData;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.views.PAHeadView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.PopupMenuDialog;
import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.util.PAImageFetcher;

import java.util.ArrayList;

public class PictureActivity extends Activity implements View.OnClickListener,
		PictureAdapter.PluginCallback {

	protected ViewPager viewPager;
	protected PAHeadView headView;
	protected ArrayList<PictureData> pictures = null;
	protected int index;
	protected PictureAdapter adapter = null;
	/**
	 * Time of the last accepted tap; zero after a double tap, so the next tap counts as a fresh
	 * single tap.
	 */
	private long lastTapTime;
	private float downX;
	private float downY;
	private long downTime;
	private PopupMenuDialog popupDialog;
	private static boolean isSavePic = false;// 图片是否可以被保存标识
	private long createTime;// activity创建的时间戳
	private static boolean isShowHeadView = false;// 是否显示headview

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The workspace from getWorkspace is registered before the views are built, and onDestroy
		// releases that same lazily created instance.
		PAImageFetcher.getInstance().startWorkspace(getWorkspace());
		setContentView(getLayoutId());
		boolean isPorait = getIntent().getBooleanExtra("isPorait", false);
		if (isPorait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Defaults to true, so the header shows unless the caller passes false.
		isShowHeadView = getIntent().getBooleanExtra("isShowHeadView", true);
		loadPictures();
		initViews();
		createTime = System.currentTimeMillis();
	}

	protected int getLayoutId() {
		return R.layout.layout_show_picture;
	}

	private void loadPictures() {
		pictures = getIntent().getParcelableArrayListExtra("pictures");
	}

	private void initViews() {
		index = getIntent().getIntExtra("index", 0);
		viewPager = (ViewPager) findViewById(R.id.viewpager_picture);
		headView = (PAHeadView) findViewById(R.id.headview);
		headView.setRightBtnBackground(R.drawable.show_larger_img_show_dailog);
		// The right button is shown only when isSavePic is set; subclasses that reuse it as their
		// own action set its visibility again after this.
		rightTitleButton = (Button) findViewById(R.id.btn_right_title);
		headView.setRightBtnClickListener(this);
		if (isSavePic) {
			rightTitleButton.setVisibility(View.VISIBLE);
		} else {
			rightTitleButton.setVisibility(View.GONE);
		}
		headView.setLeftBtnClickListener(this);
		adapter = new PictureAdapter(this, pictures);
		viewPager.setAdapter(adapter);
		// The adapter is attached before moving to index, so the requested page exists when it is
		// selected.
		viewPager.setCurrentItem(index);
		adapter.setPluginCallback(this);
		changeOpertionDivVisible(isShowHeadView);
	}

	public void changeOpertionDivVisible(boolean isShowHeadView) {
		if (isShowHeadView) {
			headView.setVisibility(View.VISIBLE);
		} else {
			headView.setVisibility(View.GONE);
		}
	}

	public void changeTitle() {
		// Shows the one-based position over the total, e.g. current item 2 of 5 pictures gives "3
		// / 5".
		headView.setTitle((viewPager.getCurrentItem() + 1) + " / "
				+ pictures.size());
	}

	public static void actionStart(Context context,
			ArrayList<PictureData> pictures, int index) {
		Intent intent = new Intent(context, PictureActivity.class);
		intent.putParcelableArrayListExtra("pictures", pictures);
		// Brings an instance already in the task to the front instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("index", index);
		// Set before starting, since the new instance's onCreate reads the static flag.
		isSavePic = true;
		context.startActivity(intent);
	}
	
	/**
	 * 竖屏显示
	 */
	public static void actionStartByPorait(Context context,
			ArrayList<PictureData> pictures, int index) {
		Intent intent = new Intent(context, PictureActivity.class);
		intent.putParcelableArrayListExtra("pictures", pictures);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("index", index);
		// Read in onCreate to lock the page to portrait.
		intent.putExtra("isPorait", true);
		isSavePic = true;
		context.startActivity(intent);
	}

	public static void actionStart(Context context,
			ArrayList<PictureData> pictures, int index, boolean isSave) {
		Intent intent = new Intent(context, PictureActivity.class);
		intent.putParcelableArrayListExtra("pictures", pictures);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("index", index);
		isSavePic = isSave;
		context.startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every new press cancels a pending exit message, which is how a second tap within the
		// delay keeps the page open.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			handler.removeMessages(1);
			downTime = System.currentTimeMillis();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float x = ev.getX();
			float y = ev.getY();
			// Releases within 500 ms of creation are passed through without scheduling an exit,
			// and any pending exit is dropped.
			if (System.currentTimeMillis() - createTime < 500) {
				handler.removeMessages(1);
				return super.dispatchTouchEvent(ev);
			}
			// Releases over the header strip, or in a strip of header height at the pager's
			// bottom, go to the views without tap handling.
			if (y < headView.getHeight()) {
				return super.dispatchTouchEvent(ev);
			}
			if (y > viewPager.getBottom() - headView.getHeight()) {
				return super.dispatchTouchEvent(ev);
			}
			// A release within 50 px of the press on both axes counts as a tap.
			if (Math.abs(downX - x) < 50 && Math.abs(downY - y) < 50) {
				long tempTime = System.currentTimeMillis() - lastTapTime;
				handler.removeMessages(1);
				lastTapTime = System.currentTimeMillis();
				// If more than 500 ms have passed since the previous tap, a press shorter than 400
				// ms is a single tap; otherwise it is the second tap of a double tap, whose exit
				// message was already removed. E.g. taps released at 1000 and 1250 ms: the first
				// schedules an exit for 1500, the second press removes it, and 250 ≤ 500 leaves
				// the page open.
				if (tempTime > 500) {
					if (System.currentTimeMillis() - downTime < 400) {
						// 单击：弹窗显示时关闭弹窗，否则延时关闭页面
						if (popupDialog == null || !popupDialog.isShowing()) {
							handler.sendEmptyMessageDelayed(1, 500);
						} else {
							handler.removeMessages(1);
							popupDialog.dismiss();
						}
					}
				} else {
					// Clearing the tap time makes a third quick tap count as a new single tap
					// instead of another double.
					lastTapTime = 0l;
				}
			}
		}
		// Touches always continue to the views, so the pager still swipes and images still get
		// long presses.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Message 1 is the delayed single-tap exit; the isFinishing check keeps exitPage from running
	 * again on a page already closing.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				exitPage();
			}
		}
	};
	private Button rightTitleButton;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left_title) {
			exitPage();
		} else if (v.getId() == R.id.btn_right_title) {
			// Cancels a pending tap exit before the menu opens.
			handler.removeMessages(1);
			showSaveDialog();
		}
	}

	private void showSaveDialog() {
		// Does nothing when saving is off, which also covers long presses from the adapter.
		if (isSavePic) {
			popupDialog = new PopupMenuDialog(PictureActivity.this, "16",
					new PopupMenuDialog.ActionItemListener() {

						@Override
						public void onItemClick(PopupMenuDialog pupid,
								View item, int position) {
							popupDialog.dismiss();
							// Only the first menu item acts; it saves the picture on the current
							// page.
							switch (position) {
							case 0:
								PictureData data = pictures.get(viewPager
										.getCurrentItem());
								if (data != null) {
									String path = "";
									if (data.getImageType() == 2) {// 本地图片
										path = data.getImagePath();
									} else {
										// Network pictures are saved from the fetcher's local file
										// for their URL; an empty result means no local copy was
										// found, and the failure toast is shown.
										path = PAImageFetcher.getInstance()
												.getLocalPathByUrl(
														data.getImagePath());
									}
									if (TextUtils.isEmpty(path)) {
										Toast.makeText(
												getApplicationContext(),
												R.string.fetch_source_bitmap_url_faied,
												Toast.LENGTH_LONG).show();
									} else {
										// copyToDir returns either the copied file's path or one
										// of FileUtils2's error markers, each mapped below to its
										// own toast.
										String dirPath = FileUtils2
												.copyToDir(
														path,
														FileUtils2.defaultSaveDir);
										if (dirPath == null
												|| "".equals(dirPath)
												|| FileUtils2.errorEmpty
														.equals(dirPath)) {
											NetworkUtils2
													.showToast(
															PictureActivity.this,
															PictureActivity.this
																	.getString(R.string.show_larger_img_save_fail),
															Toast.LENGTH_LONG);
										} else if (FileUtils2.errorSdcardNull
												.equals(dirPath)) {
											NetworkUtils2
													.showToast(
															PictureActivity.this,
															PictureActivity.this
																	.getString(R.string.show_larger_img_save_sdcard_isnull),
															Toast.LENGTH_LONG);
										} else if (FileUtils2.errorMemory
												.equals(dirPath)) {
											NetworkUtils2
													.showToast(
															PictureActivity.this,
															PictureActivity.this
																	.getString(R.string.show_larger_img_save_memorry_error),
															Toast.LENGTH_LONG);
										} else {
											// Asks the media scanner to index the new file; the
											// finish toast is in finally, so it shows even if
											// building or sending the intent throws.
											Intent scanIntent = new Intent(
													Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											try {
												Uri uri = Uri
														.parse("file://"
																+ dirPath);
												scanIntent.setData(uri);
												sendBroadcast(scanIntent);
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												NetworkUtils2
														.showToast(
																PictureActivity.this,
																PictureActivity.this
																		.getString(R.string.show_larger_img_save_finish),
																Toast.LENGTH_LONG);
											}
										}

									}

								}
								break;
							default:
								break;
							}
						}
					});

			popupDialog.showAtLocation(viewPager,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back runs exitPage on key down, so a subclass's result is set there, and the event
			// still goes on to the base class.
			exitPage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void exitPage() {
		finish();
	}

	private ImageWorkspace workspace;

	/**
	 * Created on first use and kept, so onCreate and onDestroy work on the same workspace.
	 */
	public ImageWorkspace getWorkspace() {
		if (workspace == null) {
			workspace = new ImageWorkspace(this);
		}
		return workspace;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PAImageFetcher.getInstance().destoryWorkspace(getWorkspace());
	}

	@Override
	public void onImgLongClick() {
		showSaveDialog();
	}

	/**
	 * 设置图片是否可以被保存
	 */
	public static void setIsSavePic(boolean isSave) {
		isSavePic = isSave;
	}
}
