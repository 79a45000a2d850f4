/*
 * Lets the user take a photo with the system camera or pick one from the gallery, shows a preview,
 * and uploads it with request parameters taken from the launching Intent. onCreate copies the
 * extras into a Params map, derives one working file name and starts the camera or picker.
 * onActivityResult decodes the image on a worker thread, re-saves it as JPEG at PATH/filename,
 * stores a base64 data URI in the static base64Str and posts the preview build to the UI thread.
 * Tapping the OK view starts an UploadImage thread, and its result is expected back on mHandler as
 * MSG_IMG_UPLOAD_DONE. On success the working file is deleted and the page's imgState JavaScript
 * function is called through the static mKhWebView, which must already be assigned.
 * VideoActivity.isJump stays true from onCreate until finish, and a connectivity receiver is
 * registered from onCreate to onDestroy.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pakh.app.sdk.R;
import com.pingan.paphone.VideoActivity;
import com.jalvirex.mobile.account_pa.tasks.UploadImage;
import com.jalvirex.mobile.account_pa.tools.ImageUtil;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.Params;
import com.jalvirex.mobile.account_pa.views.KHWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class CameraActivity extends BaseActivitry implements View.OnClickListener {

	/**
	 * Built only when an upload fails, and set back to null when its button is pressed.
	 */
	public AlertDialog alertDialog;
	/**
	 * Shared by image processing and upload; each stage dismisses it and sets it to null, so the
	 * next stage creates a fresh one.
	 */
	public ProgressDialog progressDialog;//上传加载框

	/**
	 * Created in onCreate on the main thread, so messages and Runnables from the worker threads
	 * run on the UI thread.
	 */
	private Handler mHandler;
	private LinearLayout displayPanel;
	private boolean isBig = false;
	/**
	 * Ids assigned at runtime to views of the inflated layout so onClick can switch on them; the
	 * title and the close icon share BACK_BUTTON_ID.
	 */
	public static final int BACK_BUTTON_ID = 0x80C0002;
	public static final int OK_BUTTON_ID = 0x80C0003;
	/**
	 * The handler expects msg.obj to be a Bundle with a "result" JSON string and a "source"
	 * string.
	 */
	public static final int MSG_IMG_UPLOAD_DONE = 3;
	private static final int MSG_SELECT_FAILED = 1;
	private static final int MSG_TAKE_FAILED = 2;
	/**
	 * Folder for the single working image; only this one level is created when it is absent.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory()+"/pingan";
	private String filename;
	private String name;
	private TextView tvbut_ok=null;
	/**
	 * Overwritten by every processed image and already carries the "data:image/jpg;base64,"
	 * prefix.
	 */
	public static String base64Str = null;
	
	//获取生成的图片的路径
	public  String getImageFileName(){
		return PATH+"/"+filename;
		
	}
	/**
	 * Returns null until onActivityResult has handled a RESULT_OK result.
	 */
	public  FileBody getFileBody(){
		return fileBody;
	}
	private FileBody fileBody=null;
	private Params params = null;
	public static KHWebView mKhWebView;
	/**
	 * Analytics event id and labels; onClick picks the label from img_type.
	 */
	private String EVENT_ID07="07-上传影像页面";
	private String LABEL_0713="0713-点击使用照片按钮";
	private String LABEL_0718="0718-点击使用照片按钮";
	private String LABEL_0708="0708-点击使用照片按钮";

	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		//设置标志
		VideoActivity.isJump=true;
        //卡片类型
		name = getIntent().getStringExtra("PHOTO_TYPE");
		// With no CAMERA_TYPE extra the default matches the capture case, so the camera opens; a
		// value matching neither case starts nothing.
		int action = getIntent().getIntExtra("CAMERA_TYPE",8437760);
		//相机uuid,user_id,随机数，md5签名
		params=new Params();
		params.put("uuid",getIntent().getStringExtra("uuid"));
		params.put("user_id",getIntent().getStringExtra("user_id"));
		params.put("r",getIntent().getStringExtra("rodam"));
		params.put("signMsg",getIntent().getStringExtra("md5"));
		String img_type=getIntent().getStringExtra("img_type");
		params.put("img_type",img_type);
		//添加相机url
		params.put("url",getIntent().getStringExtra("url"));
		params.put("clientinfo",getIntent().getStringExtra("clientinfo"));
		params.put("jsessionid",getIntent().getStringExtra("jsessionid"));
		// For example, user_id "u1" and img_type "3" give "u1_3.jpg".
		filename=getFileName(params.getString("user_id")+"_"+params.getString("img_type"));
		
		//抓取当前调用类型
		switch (action) {
		case 8437760://拍照
			
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f= new File(PATH, filename);
			File dir = f.getParentFile();
			if(!dir.exists()){
				dir.mkdir();
			}
			// The file Uri goes out as EXTRA_OUTPUT, so the camera writes the full image to
			// PATH/filename; the camera branch of onActivityResult therefore reads that file and
			// ignores the returned data.
			Uri imageUri = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 1);//通过activityResult回调值
			break;
			
		case 8437761://从相册选择
			
			Intent intent2=new Intent(Intent.ACTION_PICK);
			intent2.setType("image/*");
			// Request code 2 routes the result to the gallery branch of onActivityResult.
			startActivityForResult(intent2, 2);
			break;
		}
		
		mHandler=new Handler(){
			public void handleMessage(Message msg) {
	            switch (msg.what){
				case MSG_SELECT_FAILED:
					try{
						Toast.makeText(CameraActivity.this, "获取图片失败,请重新从相册选择", Toast.LENGTH_LONG).show();
						// The activity closes after the toast, so the user has to start the flow
						// again.
						finish();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case MSG_TAKE_FAILED:
					try{
						Toast.makeText(CameraActivity.this, "获取图片失败，请重新调用系统相机进行拍摄", Toast.LENGTH_LONG).show();
						finish();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case MSG_IMG_UPLOAD_DONE:
					Bundle b = (Bundle) msg.obj;
					dealUploadResut(b);
					break;
				}
	        };
		};

		// Must stay paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(myReceiver, filter);

	}

	private void TDOnEvent (String eventId , String label) {
		CommonUtil.TDOnEvent(this, eventId, label);
	}

	//处理图片上传返回的结果
	private void dealUploadResut(Bundle b){

		// If the text is not JSON, errorNo stays "" and the result counts as a failure; a missing
		// key also yields "" through optString. For example, {"errorNo":"0"} succeeds and
		// {"errorNo":-1} reads as "-1" and fails.
		String resultStr = b.getString("result");
		String errorNo = "";
		try{
			JSONObject jo = new JSONObject(resultStr);
			errorNo = jo.optString("errorNo");
		}catch(Exception e){}
		if(errorNo!=null&&errorNo.equals("0")){
			try{
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
				String img_type=params.getString("img_type");
				String imgPathPrefix = b.getString("source");
				// The working file is deleted before the page is told the upload succeeded.
				detletPicture();
				// JSONObject.quote turns each value into an escaped JavaScript string literal, so
				// img_type 3 and source abc give imgState("3","abc"); String.valueOf turns null
				// into "null".
				mKhWebView.callJSDirectly("imgState("+JSONObject.quote(String.valueOf(img_type))+","+JSONObject.quote(String.valueOf(imgPathPrefix))+")");
				finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			try{
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
				if(alertDialog!=null){
					alertDialog = null;
				}
					// Every non-"0" result, including unparsable text, shows the same timeout
					// message and leaves the activity open so the user can retry.
					alertDialog = new AlertDialog.Builder(this)
					.setCancelable(true)
					.setTitle("错误")
					.setMessage("网络连接超时，请重新上传")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							  alertDialog.dismiss();
							  alertDialog = null;
						  }
					  })
					.create();
					alertDialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	protected void onResume(){//重写onResume
		super.onResume();
		
	}

	
	protected void onPause(){//重写onPause
		super.onPause();
		
	}
	protected void onDestroy(){
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	//复写finish方法，重置参数
	public void finish(){
		VideoActivity.isJump=false;
		super.finish();
	}
	
	
	private int dip2px(float pxValue) {
		// Multiplies by screen density and rounds by adding 0.5 before truncating; 10 at density
		// 2.0 gives 20.
		float scale = getResources().getDisplayMetrics().density;
		return (int)(pxValue * scale + 0.5f);
	}

	/**
	 * Replaces the whole content view with the preview layout; a null bitmap leaves the layout's
	 * own image in place.
	 */
	private void builderRootPanel(Bitmap img){
        View view = LayoutInflater.from(this).inflate(R.layout.uploadcard,null);

		TextView tvbut_ok = (TextView) view.findViewById(R.id.tv_upload);
		ImageView img_preview = (ImageView) view.findViewById(R.id.image_photo);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		ImageView img_close = (ImageView) view.findViewById(R.id.image_delete);
		// The ids are overwritten so they match the constants that onClick switches on.
		tvbut_ok.setId(OK_BUTTON_ID);
		tv_title.setId(BACK_BUTTON_ID);
		img_close.setId(BACK_BUTTON_ID);

		if(img != null){
			img_preview.setImageBitmap(img);
		}
        setContentView(view);

		tvbut_ok.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		img_close.setOnClickListener(this);

	}

	public void onClick(View v){
		final int id = v.getId();
        switch(id){
            case BACK_BUTTON_ID:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case OK_BUTTON_ID:
                    // The dialog settings are applied again here because it may have been created
                    // elsewhere.
                    if(progressDialog==null){
                        progressDialog = new ProgressDialog(this);
                    }
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setTitle("请稍等...");
                    progressDialog.setMessage("影像上传中.");
                    progressDialog.show();
                    // img_type "3" logs label 0718, "4" logs 0708, and any other value logs 0713.
                    String imgType = params.getString("img_type");
                    if(imgType.equals("3")){
                        TDOnEvent(EVENT_ID07, LABEL_0718);
                    }else if(imgType.equals("4")){
                        TDOnEvent(EVENT_ID07, LABEL_0708);
                    }else{
                        TDOnEvent(EVENT_ID07, LABEL_0713);
                    }
                    // img_type "3" sends funcNo 501526; every other type sends 501525.
                    if(params.getString("img_type").equals("3")){
                        params.put("funcNo","501526");
                    }else{
                        params.put("funcNo","501525");
                    }

                    params.put("img_data", getFileBody());

                    // mHandler is passed in so the upload result returns to the UI thread.
                    UploadImage mUploadImage = new UploadImage(getImageFileName(), getImageFileName(), 400, 400, params, mHandler);
                    mUploadImage.start();

                break;
            default:
                break;
        }

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes show the progress dialog first; the worker thread dismisses it once
		// the preview is posted.
		if(resultCode == RESULT_OK){
			
			if(progressDialog==null){
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("影像正在处理中");
			progressDialog.show();
			
			switch(requestCode){
			case 1:
				Thread showBmThread = new Thread(){
					public void run(){
						try {
							System.gc();
							File file = new File(PATH + "/" + filename);
							// The camera can report RESULT_OK without writing a file; that case
							// ends with a toast and finish.
							if(!file.exists()){
								mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
								return;
							}
							Bitmap photo;
							photo = PictureUtils.decodeSampledBitmapFromFile(PATH + "/" + filename, 400, 400);
							base64Str = ImageUtil.bitmapToBase64(photo);
							base64Str = "data:image/jpg;base64,"+base64Str;
							// Overwrites the captured file with the decoded bitmap as JPEG at
							// quality 85, so the upload sends that version.
							saveBitmap(photo);
							final Bitmap toSave = photo;
							// Views may only be changed on the UI thread, so the preview is built
							// through the handler.
							mHandler.post( 
									new Runnable(){
										public void run(){
											builderRootPanel(toSave);
										}
									});

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(progressDialog!=null){
                                        progressDialog.dismiss();
                                        progressDialog=null;
                                    }
                                }
                            });
							
						} catch (Exception e) {
							e.printStackTrace();
							// Any failure in decoding, encoding or saving ends in the same toast
							// and finish.
							mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
						} 
					}
				};
				showBmThread.start();
				
				break;
			case 2:{
				try{
					// Returning here skips the fileBody assignment below.
					if(data == null){
						mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
						return;
					}
					new Thread( new Runnable(){
						public void run(){
							try{
								
								Uri imgUri = data.getData();

								String strImgPath = "";
								System.gc();
								try{
									// Resolves the content Uri to a file path; if that fails the
									// flow ends with MSG_SELECT_FAILED.
									strImgPath = ImageUtil.uri2FilePath(CameraActivity.this, imgUri);

								}catch(Exception e){
                                    e.printStackTrace();
									mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
									return;
								}
								Bitmap photo = null;
								try{
									System.gc();
									photo = PictureUtils.getSmallBitmap(strImgPath,500,500);
									base64Str = ImageUtil.bitmapToBase64(photo);
									base64Str = "data:image/jpg;base64,"+base64Str;
								}catch(Exception ex){
                                    ex.printStackTrace();
								}
								
								// Copies the chosen image into PATH/filename, so both branches
								// upload from the same path.
								saveBitmap(photo);
								final Bitmap toSave = photo;
								Runnable x = new Runnable(){
									public void run(){
										builderRootPanel(toSave);
									}
								};
								mHandler.post(x);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(progressDialog!=null){
                                            progressDialog.dismiss();
                                            progressDialog=null;
                                        }
                                    }
                                });
								
							}catch(Exception e){
								mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
							}
						}
					}).start();
					
					System.gc();
				}catch(Exception e){
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
				}

				}
				break;
			}
			// Runs on the UI thread right after the worker starts, pointing at the file that the
			// camera or the worker writes.
			fileBody = new FileBody(new File(PATH,filename));
		}else if(resultCode==RESULT_CANCELED){
			// A cancelled capture may have left a file behind, so it is removed before closing.
			detletPicture();
			finish();
		}else{
			finish();
		}
	}
	/** 
     * 保存方法 
     * @throws Exception 
     */  
    public void saveBitmap(Bitmap bm) throws Exception {
    	File f= new File(PATH, filename);
    	File dir = f.getParentFile();
    	if(!dir.exists()){
    		dir.mkdir();
    	}
        try {
            if (!f.exists()) {  
            	f.createNewFile();  
            }  
            FileOutputStream out = new FileOutputStream(f);  
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
                out.flush();  
            } finally {
                out.close();  
            }
        } catch (FileNotFoundException e) {   
        	throw new Exception("保存图片异常");
        } catch (IOException e) {   
        	throw new Exception("保存图片异常"); 
        }   
    }
    /**
     * 删除暂存在存储卡上的图片（取消或上传成功后调用）
     */
	public void detletPicture(){
		File f = new File(PATH, filename);
		// A missing path or a directory is left untouched.
		if(f.isFile()&&f.exists()){
			f.delete();
		}
	}
	/** 
     * 获取拍照图片的文件名 
     * @return 
     */  
    private String getFileName(String imgtype) {  
        return imgtype+".jpg";
    } 
    
    /**
	 * 监听网络变化，网络断开时提示
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		// Alerts when there is no active network or the active one is not connected; a regained
		// connection shows nothing.
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMgr.getActiveNetworkInfo();
			if (info == null || (!info.isConnected())) {
                CommonUtil.showAlert(CameraActivity.this, "网络已经断开");
			}
		}
	};
}
