/*
 * Shows a full-screen preview of a photo and uploads it when the user confirms. onCreate copies
 * intent extras into params and builds the target file name. It then decodes the photo on a worker
 * thread, and buildView posts to picStateHandler so that builderRootPanel inflates the layout on
 * the UI thread. The confirm button starts UploadImage with params and picStateHandler, whose
 * MSG_IMG_UPLOAD_DONE branch hands the result Bundle to dealUploadResut. The back button
 * relaunches CameraActivity with request code 1, and onActivityResult decodes the new photo the
 * same way. A connectivity receiver is registered at the end of onCreate and unregistered in
 * onDestroy.
 */
package com.jalvirex.mobile.account_pa.image;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Locale;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * 调用相机拍照进行上传的类，该Activity始终全屏显示
 */
public class ImageUploadCameraActivity extends BaseActivitry implements OnClickListener {

	/**
	 * @description:发送从相册获取图片失败消息
	 */
	private static final int MSG_SELECT_FAILED = 0x0001;
	/**
	 * @description:发送获取拍摄图片失败消息
	 */
	private static final int MSG_TAKE_FAILED = 0x0002;
	/**
	 * @description:发送图片上传成功消息
	 */
	public final static int MSG_IMG_UPLOAD_DONE = 0x0003;

	/**
	 * @描述 返回相机拍摄按钮 ， id 为 135004162
	 * @对应的传入参数 无
	 */
	public static final int BACK_BUTTON_ID = 135004162;// 设置返回相机拍摄按钮
	/**
	 * @描述 确定按钮,调用后台接口上传图片 ， id 为 135004163
	 * @对应的传入参数 无
	 */
	public static final int OK_BUTTON_ID = 135004163;// 设置确定按钮
	/**
	 * Read from the CAMERA_TYPE extra, which defaults to 8437760; doAction relaunches the camera
	 * only for that value.
	 */
	int action;
	/**
	 * Must be non-null before the retake button is pressed, because startCamra calls equals on it.
	 */
	String img_type;
	/**
	 * Built in createParam and handed to UploadImage; onClick adds funcNo to it before each
	 * upload.
	 */
	private Params params = null;
	/**
	 * @description:获取Webview控件的静态对象
	 */
	public static KHWebView mKhWebView;
	/**
	 * @description:图片存储路径
	 */
	private static final String PATH = Environment.getExternalStorageDirectory() + "/pingan";
	/**
	 * @description:原始图片路径
	 */
	String imgOriginPath = "";
	/**
	 * @description:预览用的缩略图
	 */
	Bitmap optionBitmap;
	/**
	 * @description:图片上传ImageView对象
	 */
	ImageView img_preview;
	/**
	 * @description:返回重拍按钮TextView对象
	 */
	TextView tv_close;
	/**
	 * @description:确定上传按钮TextView对象
	 */
	TextView tvbut_ok;
	public static String base64Str = null;
	private String name;
	/**
	 * Shared by the image-processing and upload steps. It is set to null after every dismiss, so
	 * later code knows to create a fresh dialog.
	 */
	public ProgressDialog progressDialog;
	public AlertDialog alertDialog;
	/**
	 * @description:监听网络状态的广播对象
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on each connectivity broadcast. CONNECTIVITY_ACTION is sticky, so registering
			// can deliver the current state at once, and the activity closes right away if it
			// starts offline.
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			// Closes when there is no active network or when the active one is not connected.
			if (info == null || !info.isConnected()) {
				Toast.makeText(ImageUploadCameraActivity.this, "网络已经断开", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};
	/**
	 * @description:拍摄照片图片命名
	 */
	private String filename;
	private FileBody fileBody = null;

	public FileBody getFileBody() {
		return fileBody;
	}

	/**
	 * Joins PATH and filename. For example, user_id "u1" and img_type "4" give PATH + "/u1_4.jpg".
	 * This path is passed to UploadImage and removed by detletPicture.
	 */
	public String getImageFileName() {
		return PATH + "/" + filename;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The default here is the only action value that doAction acts on.
		action = this.getIntent().getIntExtra("CAMERA_TYPE", 8437760);
		name = getIntent().getStringExtra("PHOTO_TYPE");
		img_type = this.getIntent().getStringExtra("img_type");

		createParam(img_type);
		// Must come after createParam, because the name is read from params.
		filename = getFileName(params.getString("user_id") + "_" + params.getString("img_type"));
		int imageType = this.getIntent().getIntExtra("imageType", 4);
		int lastOrientation = this.getIntent().getIntExtra("lastOrientation", 0);
		String originPath = this.getIntent().getStringExtra("filePath");

		// Album types 4 and 5 keep the sensor orientation. Other types are locked to portrait only
		// when lastOrientation is 1.
		if (imageType == 4 || imageType == 5) {
			// 对于从相册选择的图片，不进行旋转更换方向

		} else {
			// 如果系统是竖屏，则锁定方向为竖屏，其他情况则为实际传感器方向
			if (lastOrientation == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		// Decoding runs on a worker thread, so the layout appears only after buildView posts back
		// to the UI thread.
		processCameraReturnedData(imageType, lastOrientation, originPath);

		regNetStateReceiver();
	}

	/**
	 * @param img_type2
	 * @描述:创建参数
	 */
	protected void createParam(String img_type2) {
		// Each call makes a fresh Params. The extras "rodam" and "md5" are stored under the keys r
		// and signMsg.
		params = new Params();
		params.put("uuid", this.getIntent().getStringExtra("uuid"));
		params.put("user_id", this.getIntent().getStringExtra("user_id"));
		params.put("r", this.getIntent().getStringExtra("rodam"));
		params.put("signMsg", this.getIntent().getStringExtra("md5"));
		params.put("img_type", img_type2);
		params.put("url", this.getIntent().getStringExtra("url"));
		params.put("clientinfo", this.getIntent().getStringExtra("clientinfo"));
		params.put("jsessionid", this.getIntent().getStringExtra("jsessionid"));
	}

	/**
	 * @描述:注册广播接收器
	 * @参数：无
	 * @返回值：无
	 */
	protected void regNetStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myReceiver, filter);
	}

	/**
	 * @描述:启动相册
	 * @参数：无
	 * @返回值：无
	 */
	protected void startAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Uses request code 2, which keeps album results apart from camera results (1).
		startActivityForResult(intent, 2);
	}

	/**
	 * @描述:启动相机
	 * @参数：String img_type
	 * @返回值：无
	 */
	protected void startCamra(String img_type) {
		Intent intent = new Intent(this, CameraActivity.class);
		// For type "3" the camera gets camerasensortype 2. The type is passed on as the same
		// string.
		if (img_type.equals("3")) {
			intent.putExtra("camerasensortype", 2);
		}
		intent.putExtra("imageType", img_type);
		// Request code 1 is the case that onActivityResult decodes.
		startActivityForResult(intent, 1);
	}

	private String EVENT_ID07 = "07-上传影像页面";// 事件标识

	private String LABEL_0708 = "0708-点击使用照片按钮";// 事件标签

	private String LABEL_0713 = "0713-点击使用照片按钮";

	private String LABEL_0718 = "0718-点击使用照片按钮";

	private void TDOnEvent(String EVENT_ID, String LABEL) {
		// Forwards the event id and label unchanged to CommonUtil.
		CommonUtil.TDOnEvent(this, EVENT_ID, LABEL);
	}

	/**
	 * @描述:处理上传返回数据
	 * @参数：Bundle bundle
	 * @返回值：无
	 */
	private void dealUploadResut(Bundle bundle) {
		// Expects a Bundle holding a JSON string under "result" and a value under "source".
		String resultStr = bundle.getString("result");
		String errorNo = "";
		try {
			// Any parse failure, a null string included, shows the timeout alert and stops.
			JSONObject json = new JSONObject(resultStr);
			// optString returns "" when the key is missing, so a reply without errorNo goes to the
			// alert branch.
			errorNo = json.optString("errorNo");
		} catch (Exception e) {
			showAlertDialog();
			return;

		}

		// Only the exact string "0" counts as success.
		if (errorNo != null && errorNo.equals("0")) {
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				String img_type = params.getString("img_type");
				String source = bundle.getString("source");
				mKhWebView.callJSDirectly("imgState('" + escapeJsString(img_type) + "','" + escapeJsString(source) + "')");
				finish();
			} catch (Exception e) {

			}

		} else {
			showAlertDialog();
		}
	}

	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Angle brackets are escaped so the text cannot form markup tags. U+2028 and U+2029
			// count as line terminators inside JavaScript string literals.
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void showAlertDialog() {
		// Hides the upload progress before the error is shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// 创建一个Dialog
		if (alertDialog != null) {
			alertDialog = null;
		}
		// The positive button dismisses the dialog and clears the field, so the next failure
		// builds a new one.
		alertDialog = new AlertDialog.Builder(this).setCancelable(true).setTitle("错误").setMessage("网络连接超时，请重新上传")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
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
		// Pairs with regNetStateReceiver from onCreate.
		unregisterReceiver(myReceiver);
		// Recycles only a live bitmap, because buildView may already be showing it.
		if (optionBitmap != null && !optionBitmap.isRecycled()) {
			optionBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * @描述:主界面处理窗口
	 * @参数：Bitmap img
	 * @参数：int type
	 * @参数：int st
	 * @返回值：无
	 */
	private void builderRootPanel(Bitmap img, int type, int st) {
		View view;
		// Types 4 and 5 always get the landscape layout. Otherwise st 1 gives uploadcard_port and
		// any other value gives uploadcard_land.
		if (type == 4 || type == 5) {
			// 采用横屏布局
			view = LayoutInflater.from(this).inflate(R.layout.uploadcard_land, null);
			setContentView(view);
		} else {
			// 系统是竖屏时使用竖屏布局，其他情况使用横屏布局
			if (st == 1) {
				view = LayoutInflater.from(this).inflate(R.layout.uploadcard_port, null);
				setContentView(view);
			} else {
				view = LayoutInflater.from(this).inflate(R.layout.uploadcard_land, null);
				setContentView(view);
			}
		}

		tvbut_ok = (TextView) view.findViewById(R.id.tv_upload);
		img_preview = (ImageView) view.findViewById(R.id.image_photo);
		tv_close = (TextView) view.findViewById(R.id.image_delete);

		// Replaces the layout ids with fixed constants, so onClick can switch on them.
		tvbut_ok.setId(OK_BUTTON_ID);
		tv_close.setId(BACK_BUTTON_ID);
		// A null bitmap leaves the preview empty.
		if (img != null) {
			img_preview.setImageBitmap(img);
		}

		tvbut_ok.setOnClickListener(this);
		tv_close.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ImageUploadCameraActivity.OK_BUTTON_ID:
			// Reuses a dialog still held from image processing; the cancel flags are set on it
			// again either way.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("正在上传您的身份证信息，请您稍等！");
			progressDialog.show();
			String imgType = params.getString("img_type");
			// Picks the analytics label by type: "3" and "4" have their own labels, and every
			// other type shares one.
			if (imgType.equals("3")) {// 人脸影像采集
				TDOnEvent(EVENT_ID07, LABEL_0718);// 点击使用照片按钮
			} else if (imgType.equals("4")) {// 身份证影像
				TDOnEvent(EVENT_ID07, LABEL_0708);// 点击使用照片按钮
			} else {
				TDOnEvent(EVENT_ID07, LABEL_0713);// 点击使用照片按钮
			}
			// put replaces funcNo on repeated clicks, so only the current type's value is sent.
			if (params.getString("img_type").equals("3")) {
				params.put("funcNo", "501526");
			} else {
				params.put("funcNo", "501525");
			}
			// 根据参数启动上传任务
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Log.e("shadowfaxghh", this.imgOriginPath);
			Log.e("shadowfaxghh", this.getImageFileName());
			new UploadImage(this.imgOriginPath, this.getImageFileName(), dm.widthPixels, dm.heightPixels, params, picStateHandler).start();
			break;
		case ImageUploadCameraActivity.BACK_BUTTON_ID:
			doAction();
			break;
		default:
			break;
		}
	}

	/**
	 * @描述:Activity返回值处理,进行调用相机拍照返回数据处理
	 * @参数：无
	 * @返回值：无
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("shadowfaxghh", "ImageUploadAlbumActivity onActivityResult");
		// 0 is RESULT_CANCELED. On cancel, the file at PATH/filename is deleted and the screen
		// closes.
		if (0 == resultCode) {
			detletPicture();
			finish();
		} else if (-1 == resultCode) {
			// Clears the preview before recycling, so the ImageView never draws a recycled bitmap.
			if (img_preview != null) {
				img_preview.setImageBitmap(null);
			}
			if (optionBitmap != null && !optionBitmap.isRecycled()) {
				optionBitmap.recycle();
			}

			switch (requestCode) {
			case 1:
				// Reads the same extras as onCreate. Unlike onCreate, this path also locks
				// landscape for types 4 and 5 and for every non-portrait capture.
				int imageType = data.getIntExtra("imageType", 4);
				int lastOrientation = data.getIntExtra("lastOrientation", 0);
				String originPath = data.getStringExtra("filePath");
				if (imageType == 4 || imageType == 5) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					// 如果系统是竖屏，则锁定方向为竖屏，其他情况则为横屏
					if (lastOrientation == 1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
				processCameraReturnedData(imageType, lastOrientation, originPath);
				break;
			default:
				break;
			}
		} else {
			// Any result code other than OK or CANCELED closes the screen.
			finish();
		}
	}

	/**
	 * @描述:获取从相册中那的图片并进行处理
	 * @参数：Intent data
	 * @返回值：无
	 */
	protected void processAlbumReturnedData(final Intent data) {
		// On failure the handler receives MSG_SELECT_FAILED, which shows a toast and finishes.
		try {
			if (data == null) {
				this.picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
			}
			new Thread() {
				@Override
				public void run() {
					try {
						Uri imgUri = data.getData();
						// Resetting first means a failed resolve leaves an empty path, not the
						// previous one.
						imgOriginPath = "";
						try {
							imgOriginPath = ImageUtil.uri2FilePath(ImageUploadCameraActivity.this, imgUri);
						} catch (Exception e) {
							e.printStackTrace();
							picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
							return;
						}
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// Scales the image to the screen size, and buildView then uses type 4,
						// which selects the landscape layout.
						optionBitmap = PictureUtils.getSmallBitmap(imgOriginPath, dm.widthPixels, dm.heightPixels, false);
						buildView(optionBitmap, 4, 0);
					} catch (Exception e) {
						picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
					}
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
			this.picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
		}
	}

	/**
	 * @描述:获取从拍照中那的图片并进行处理
	 * @参数：int imageType-----------图片类型
	 * @参数：int lastOrientation-----系统方向,1为竖屏
	 * @参数：String filePath---------图片路径
	 * @返回值：无
	 */
	protected void processCameraReturnedData(final int imageType, final int lastOrientation, final String filePath) {
		// Decoding is kept off the UI thread. Results reach the UI through picStateHandler.post
		// and runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				// onClick later reads this path as the upload source.
				imgOriginPath = filePath;
				optionBitmap = null;
				try {
					File file = new File(imgOriginPath);
					// A missing file sends MSG_TAKE_FAILED, which shows a toast and closes the
					// screen.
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

	/**
	 * @描述:显示图片图片处理进度条
	 * @参数：无
	 * @返回值：无
	 */
	protected void showImageProcessDialog() {
		// The cancel flags are set only when the dialog is created; title and message are updated
		// on every call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setTitle("请稍等...");
		progressDialog.setMessage("影像正在处理中");
		progressDialog.show();
	}

	/**
	 * @描述:关闭图片图片处理进度条
	 * @参数：无
	 * @返回值：无
	 */
	protected void closeImageProcessDialog() {
		// Called from the worker thread, so the dismiss is moved onto the UI thread.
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

	/**
	 * @描述:图片处理完成后,投递到handler所在线程进行显示
	 * @参数：Bitmap toSave
	 * @参数：int imageType
	 * @参数：int lastOrientation
	 * @返回值：无
	 */
	protected void buildView(final Bitmap toSave, final int imageType, final int lastOrientation) {

		// The handler is created as the activity is constructed on the main thread, so the post
		// runs on the UI thread.
		picStateHandler.post(new Runnable() {
			@Override
			public void run() {
				builderRootPanel(toSave, imageType, lastOrientation);
			}
		});
	}

	/**
	 * @描述:删除拍照图片
	 * @参数：无
	 * @返回值：无
	 */
	public void detletPicture() {
		// Deletes PATH/filename only when it is a regular file.
		File f = new File(PATH, filename);
		if (f.isFile() && f.exists()) {
			f.delete();
		}
	}

	/**
	 * @描述:获取拍摄图片存储名称
	 * @参数：String fileName
	 * @返回值：String fileName
	 */
	private String getFileName(String fileName) {
		// Appends ".jpg", so "u1_4" becomes "u1_4.jpg".
		return fileName + ".jpg";
	}

	private void doAction() {

		// Any other action value makes the back button do nothing.
		switch (action) {
		case 8437760:
			startCamra(img_type);
			break;
		default:
			break;
		}

	}

	/**
	 * @描述:监听屏幕发生变化后的处理结果
	 * @参数：Configuration newConfig
	 * @返回值：无
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * @description:处理图片获取失败及上传完成消息
	 */
	private Handler picStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both failure cases show a toast with duration 1, which is LENGTH_LONG, and then
			// finish.
			case MSG_SELECT_FAILED:
				try {
					Toast.makeText(ImageUploadCameraActivity.this, "获取图片失败,请重新从相册选择", 1).show();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_TAKE_FAILED:
				try {
					Toast.makeText(ImageUploadCameraActivity.this, "获取图片失败，请重新调用系统相机进行拍摄", 1).show();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_IMG_UPLOAD_DONE:
				Log.e("shadowfaxghh", "上传成功");
				// msg.obj must be a Bundle in the form dealUploadResut reads.
				dealUploadResut((Bundle) msg.obj);
				break;
			default:
				// Unknown message codes are ignored.
				return;
			}

		}
	};

}
