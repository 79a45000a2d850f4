/*
 * Lets the user pick an image from the device gallery, previews it with confirm and back buttons,
 * and on confirm uploads it in the background, then passes the result to a web view through a
 * JavaScript call. onCreate copies intent extras into params, derives the target file name, opens
 * the picker through doAction and registers a connectivity receiver that closes the screen when
 * the network drops. onActivityResult decodes the chosen image on a worker thread and posts the
 * preview build to picStateHandler on the main thread. The confirm button starts UploadImage with
 * that handler, whose MSG_IMG_UPLOAD_DONE message reaches dealUploadResut.
 */
package com.jalvirex.mobile.account_pa.image;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pakh.app.sdk.R;
import com.jalvirex.mobile.account_pa.activity.BaseActivitry;
import com.jalvirex.mobile.account_pa.camera.CameraActivity;
import com.jalvirex.mobile.account_pa.tasks.UploadImage;
import com.jalvirex.mobile.account_pa.tools.ImageUtil;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.Params;
import com.jalvirex.mobile.account_pa.views.KHWebView;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class ImageUploadAlbumActivity extends BaseActivitry implements
		View.OnClickListener {
	TextView tv_close;
	TextView tvbut_ok;
	ImageView img_preview;
	/**
	 * These values replace the layout IDs in builderRootPanel, so onClick can switch on constants.
	 */
	public static final int BACK_BUTTON_ID = 135004162;
	public static final int OK_BUTTON_ID = 135004163;
	/**
	 * Static and shared by every instance; dealUploadResut sends the upload result into this view,
	 * which is not assigned anywhere in this class.
	 */
	public static KHWebView mKhWebView;
	public static String base64Str = null;
	/**
	 * On any connectivity broadcast, a missing or disconnected active network shows a toast and
	 * finishes the activity, even while an upload is running.
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() { // 网络状态的监听
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				Toast.makeText(ImageUploadAlbumActivity.this, "网络已经断开",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};
	/**
	 * Read from the CAMERA_TYPE extra with a default of 8437760; only the value 8437761 opens the
	 * album in doAction and relabels the back button.
	 */
	int action;
	private String name;
	private String filename;
	String img_type;
	private static final int MSG_SELECT_FAILED = 1;
	private static final int MSG_TAKE_FAILED = 2;
	public static final int MSG_IMG_UPLOAD_DONE = 3;

	/**
	 * Built once when the class loads, from the external storage root plus "/pingan".
	 */
	private static final String PATH = Environment
			.getExternalStorageDirectory() + "/pingan";

	private FileBody fileBody = null;
	private Params params = null;

	Bitmap optionBitmap;
	public ProgressDialog progressDialog;
	public AlertDialog alertDialog;

	public FileBody getFileBody() {
		return fileBody;
	}

	/**
	 * Destination name handed to UploadImage; for user_id "u1" and img_type "4" it is PATH +
	 * "/u1_4.jpg".
	 */
	public String getImageFileName() {
		return PATH + "/" + filename;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		action = getIntent().getIntExtra("CAMERA_TYPE",
				8437760);
		name = getIntent().getStringExtra("PHOTO_TYPE");
		img_type = getIntent().getStringExtra("img_type");
		// createParam must run first, because the file name reads user_id and img_type back out of
		// params.
		createParam(img_type);
		filename = getFileName(params.getString("user_id") + "_"
				+ params.getString("img_type"));
		doAction();
		regNetStateReceiver();
	}

	/**
	 * Copies the intent extras into a new Params; the "rodam" extra is stored under "r" and "md5"
	 * under "signMsg". Absent extras are put as whatever getStringExtra returns.
	 */
	protected void createParam(String img_type) {
		params = new Params();
		params.put("uuid", this.getIntent().getStringExtra("uuid"));
		params.put("user_id", this.getIntent().getStringExtra("user_id"));
		params.put("r", this.getIntent().getStringExtra("rodam"));
		params.put("signMsg", this.getIntent().getStringExtra("md5"));
		params.put("img_type", img_type);
		params.put("url", this.getIntent().getStringExtra("url"));
		params.put("clientinfo",
				this.getIntent().getStringExtra("clientinfo"));
		params.put("jsessionid",
				this.getIntent().getStringExtra("jsessionid"));
	}

	protected void regNetStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myReceiver, filter);
	}

	/**
	 * Uses request code 2, which onActivityResult routes to processAlbumReturnedData.
	 */
	protected void startAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * Uses request code 1; img_type must be non-null, and "3" adds camerasensortype 2 to the
	 * intent.
	 */
	protected void startCamra(String img_type) {
		Intent intent = new Intent(this, CameraActivity.class);
		if (img_type.equals("3")) {
			intent.putExtra("camerasensortype", 2);
		}
		intent.putExtra("imageType", img_type);
		startActivityForResult(intent, 1);
	}

	private String EVENT_ID07 = "07-上传影像页面";
	private String LABEL_0708 = "0708-点击使用照片按钮";
	private String LABEL_0713 = "0713-点击使用照片按钮";
	private String LABEL_0718 = "0718-点击使用照片按钮";

	/**
	 * 添加talkingData事件点的统计
	 */
	private void TDOnEvent(String eventId, String eventLable) {

		CommonUtil.TDOnEvent(this, eventId, eventLable);
	}

	/**
	 * 处理图片上传后的结果
	 * 
	 * @param bundle
	 */
	private void dealUploadResut(Bundle bundle) {
		Log.e("shadowfaxghh", "dealUploadResult: " + bundle.toString());
		String resultStr = bundle.getString("result");
		String errorNo = "";
		try {
			errorNo = new JSONObject(resultStr).optString("errorNo");
		} catch (Exception e1) {
			showAlertDialog();
		}
		if ((errorNo == null) || !errorNo.equals("0")) {
			showAlertDialog();
			return;
		}
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			String imgType = params.getString("img_type");
			String b64 = bundle.getString("source");
			mKhWebView.callJSDirectly("imgState(" + toJsStringLiteral(imgType)
					+ "," + toJsStringLiteral(b64) + ")");
			finish();
		} catch (Exception e) {
			showAlertDialog();
		}
	}

	/**
	 * 生成单引号括起的JavaScript字符串字面量
	 */
	private static String toJsStringLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '+' || c == '/'
					|| c == '=' || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * 上传错误，
	 */
	private void showAlertDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		alertDialog = new AlertDialog.Builder(this)
				.setCancelable(true)
				.setTitle("错误")
				.setMessage("网络连接超时，请重新上传")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
								alertDialog = null;
							}
						}).create();
		alertDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the preview bitmap is recycled only if it has
		// not been already.
		unregisterReceiver(myReceiver);

		if (optionBitmap != null) {
			if (!optionBitmap.isRecycled()) {
				optionBitmap.recycle();
			}
		}

		super.onDestroy();
	}

	public void finish() {

		super.finish();
	}

	/**
	 * Inflates a fresh layout on every call, so a repeated pick replaces the whole view and its
	 * listeners. Must run on the main thread, which buildView ensures.
	 */
	private void builderRootPanel(Bitmap img, int imageType, int lastOrientation) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.uploadcard_port, null);
		setContentView(view);
		
		tvbut_ok = (TextView) view.findViewById(R.id.tv_upload);
		img_preview = (ImageView) view.findViewById(R.id.image_photo);
		tv_close = (TextView) view.findViewById(R.id.image_delete);

		// Without these IDs onClick would not recognise either button.
		tvbut_ok.setId(OK_BUTTON_ID);
		tv_close.setId(BACK_BUTTON_ID);
		if (action == 8437761) {
			tv_close.setText("重新选择");
		}
		if (img != null) {
			img_preview.setImageBitmap(img);
		}
		img_preview.setScaleType(ImageView.ScaleType.FIT_CENTER);

		tvbut_ok.setOnClickListener(this);
		tv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case BACK_BUTTON_ID:
			// Back reopens the album picker for a new choice.
			doAction();
			break;
		case OK_BUTTON_ID:

			// Reuses an existing progress dialog and retitles it for the upload.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("正在上传您的身份证信息，请您稍等！");
			progressDialog.show();

			String imgType = params.getString("img_type");
			if (imgType.equals("3")) {
				TDOnEvent(EVENT_ID07, LABEL_0718);
			} else if (imgType.equals("4")) {
				TDOnEvent(EVENT_ID07, LABEL_0708);
			} else {
				TDOnEvent(EVENT_ID07, LABEL_0713);

			}
			// img_type "3" selects funcNo 501526, any other type 501525.
			if (params.getString("img_type").equals("3")) {
				params.put("funcNo", "501526");
			} else {
				params.put("funcNo", "501525");
			}
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Log.e("shadowfaxghh", imgOriginPath);
			Log.e("shadowfaxghh", getImageFileName());
			// imgOriginPath was set by the worker thread that built the preview. picStateHandler
			// treats MSG_IMG_UPLOAD_DONE by casting msg.obj to a Bundle with "result" and
			// "source".
			UploadImage mUploadImage = new UploadImage(imgOriginPath,
					getImageFileName(), dm.widthPixels, dm.heightPixels,
					params, picStateHandler);
			mUploadImage.start();

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("shadowfaxghh", "ImageUploadAlbumActivity onActivityResult");
		// Clears the preview and recycles the previous bitmap before a new one is decoded. Request
		// codes 1 and 2 both go through the album path.
		if (resultCode == RESULT_OK) {
			if (img_preview != null) {
				img_preview.setImageBitmap(null);
			}
			if (optionBitmap != null) {
				if (!optionBitmap.isRecycled()) {
					optionBitmap.recycle();
				}
			}
			switch (requestCode) {
			case 1:
			case 2:
				processAlbumReturnedData(intent);
				break;

			default:
				break;
			}

		} else {
			// Cancelling deletes any file at PATH/filename before closing; other non-OK codes just
			// close.
			if (resultCode == RESULT_CANCELED) {
				detletPicture();
				finish();
			} else {
				finish();
			}
		}
	}

	/**
	 * Runs the work on a new thread: resolves the Uri to a file path, decodes a copy scaled to the
	 * screen size and posts the preview build. Any failure sends MSG_SELECT_FAILED, whose handler
	 * shows a toast and finishes.
	 */
	protected void processAlbumReturnedData(final Intent data) {
		try {

			if (data == null) {
				picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
			}
			new Thread() {

				@Override
				public void run() {
					try {

						Uri imgUri = data.getData();
						imgOriginPath = "";
						try {
							imgOriginPath = ImageUtil.uri2FilePath(
									ImageUploadAlbumActivity.this, imgUri);
						} catch (Exception e) {
							e.printStackTrace();
							picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
							return;
						}
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						optionBitmap = PictureUtils.getSmallBitmap(imgOriginPath, dm.widthPixels, dm.heightPixels, false);
						buildView(optionBitmap, 4, 1);
					} catch (Exception e) {
						picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
					}
				}

			}.start();

		} catch (Exception e1) {

			e1.printStackTrace();
			picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
		}
	}

	/**
	 * Takes the path of an already written photo; a missing file or any exception sends
	 * MSG_TAKE_FAILED, which shows a toast and finishes.
	 */
	protected void processCameraReturnedData(final int imageType,
			final int lastOrientation, final String filePath) {

		new Thread() {

			@Override
			public void run() {

				imgOriginPath = filePath;
				optionBitmap = null;
				try {
					File file = new File(imgOriginPath);
					if (!file.exists()) {
						picStateHandler.sendEmptyMessage(MSG_TAKE_FAILED);
						return;
					}

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					optionBitmap = PictureUtils.getSmallBitmap(imgOriginPath, dm.widthPixels, dm.heightPixels, false);
					buildView(optionBitmap, imageType, lastOrientation);
					closeImageProcessDialog();
				} catch (Exception e) {
					e.printStackTrace();
					picStateHandler.sendEmptyMessage(MSG_TAKE_FAILED);
				}

			}

		}.start();
	}

	protected void showImageProcessDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setTitle("请稍等...");
		progressDialog.setMessage("影像正在处理中");
		progressDialog.show();
	}

	protected void closeImageProcessDialog() {
		// Posted to the UI thread because processCameraReturnedData calls this from its worker
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	protected void buildView(final Bitmap toSave, final int imageType,
			final int lastOrientation) {
		// picStateHandler was created on the main thread, so the posted panel build runs there
		// rather than on the decoding thread.
		picStateHandler.post(new Runnable() {
			@Override
			public void run() {

				builderRootPanel(toSave, imageType, lastOrientation);
			}
		});
	}

	/**
	 * Written by the decoding threads and read later by onClick when the upload starts.
	 */
	String imgOriginPath = "";
	private Handler picStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SELECT_FAILED:
				try {
					Toast.makeText(ImageUploadAlbumActivity.this,
							"获取图片失败,请重新从相册选择", Toast.LENGTH_LONG).show();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_TAKE_FAILED:
				try {
					Toast.makeText(ImageUploadAlbumActivity.this,
							"获取图片失败，请重新调用系统相机进行拍摄", Toast.LENGTH_LONG)
							.show();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MSG_IMG_UPLOAD_DONE:
				dealUploadResut((Bundle) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	public void detletPicture() {
		File f = new File(PATH, filename);
		// Removes only a regular file at PATH/filename; a missing file is left alone.
		if (f.isFile() && f.exists()) {
			f.delete();
		}
	}

	private String getFileName(String name) {
		return name + ".jpg";
	}

	/**
	 * Any action value other than 8437761 starts nothing, leaving the screen without a view.
	 */
	private void doAction() {
		switch (action) {
		case 8437761:
			startAlbum();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
