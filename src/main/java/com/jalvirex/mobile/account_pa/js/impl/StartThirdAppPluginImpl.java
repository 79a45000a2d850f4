/*
 * Opens a fixed third-party app from the web flow, downloading and installing it first when it is
 * missing. The constructor searches the installed packages. If the app is found, it starts
 * APP_ACTIVITY directly; otherwise it shows a non-cancelable progress dialog and starts
 * downloadApkThread. That thread streams the APK from URL into the download folder on external
 * storage and reports through mHandler. Progress messages update the bar, the finish message
 * dismisses the dialog and opens the package installer, and the fail message shows a toast.
 * progress, mSavePath and filename are written by the thread and read on the handler's side.
 */
package com.jalvirex.mobile.account_pa.js.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pakh.app.sdk.R;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/********************************************************************
 * 账户开户--第三方应用跳转
 *******************************************************************/
public class StartThirdAppPluginImpl
{
	/**
	 * Filled by getWidthHeigh just before the dialog width is set, and 0 until then.
	 */
	int			screenWidth;		// 屏幕宽

	int			screenHeigh;		// 屏幕高

	private Activity  mActivity;
	File      apkFile;
	/**
	 * Condition of the download loop, checked before each read; the constructor sets it to false
	 * before any download starts.
	 */
	private boolean   ifStopDown;

	// 启动apk，包名和启动的activity的路径
	private static final String	APP_PACKAGE	= "com.wellebex.winner.pazq";
	private static final String	APP_ACTIVITY	= "com.wellebex.winner.application.hsactivity.splash.SplashActivity";

	ProgressDialog	loading;

	private static final String	URL				= "https://download.example/app/android/stock_app.apk";	// 下载程序的下载url定义

	/**
	 * Message codes for mHandler: a progress tick, a finished download and a failed download.
	 */
	private static final int		DOWNLOAD		= 1;
	private static final int		DOWNLOAD_FINISH	= 2;
	private static final int		DOWNLOAD_FAIL	= 3;

	private String    filename;			// APK的文件名

	private String    mSavePath;			// APK保存路径根目录

	/**
	 * Whole percentage written by the download thread and shown by the handler on DOWNLOAD.
	 */
	private int				progress;

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructs this object, not on the download thread.
	 */
	Handler					mHandler		= new Handler()
											{
												@Override
												public void handleMessage(
														Message msg)
												{
													switch (msg.what)
													{
														case DOWNLOAD:
															// 更新进度
															mProgress.setProgress(progress);
															break;
														// The dialog is dismissed before installApk, which
														// rebuilds the file path from mSavePath and filename
														// as set by the thread.
														case DOWNLOAD_FINISH:
															// 下载完成,安装
															// 取消下载对话框显示
															mDownloadDialog.dismiss();
															installApk();
															break;
														case DOWNLOAD_FAIL:
															Toast.makeText(mActivity, "请求超时,程序下载失败", Toast.LENGTH_LONG).show();
															mDownloadDialog.dismiss();
														default:
															break;
													}
												}
											};

	private ProgressBar	mProgress;

	private Dialog		mDownloadDialog;


	/**
	 * @param activity
	 *            该插件调用的Activity
	 * @param args
	 *            参数
	 */
	public StartThirdAppPluginImpl(Activity activity, String args)
	{

		mActivity = activity;

		ifStopDown = false;

		// If the app is installed, it is launched through an explicit component with the VIEW
		// action, and no download happens.
		if (checkIfInstall())
		{
			// 已安装启动activity
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName(APP_PACKAGE, APP_ACTIVITY);
			intent.setComponent(componentName);
			intent.setAction("android.intent.action.VIEW");
			mActivity.startActivity(intent);
		}
		else
		{
			// 未安装，下载
			try
			{
				// Not installed: the dialog is shown, and it also starts the download; the
				// declared exceptions are only printed.
				showDownloadDialog();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * 
	 * <判断程序是否已经安装>
	 * 
	 * @return
	 */
	public boolean checkIfInstall()
	{
		// Scans every installed package and compares its name with the app's package string.
		// GET_SERVICES only adds service details and does not filter the list.
		List<PackageInfo> apps = mActivity.getPackageManager().getInstalledPackages(
				PackageManager.GET_SERVICES);
		for (PackageInfo app : apps)
		{
			if ("com.wellebex.winner.pazq".equals(app.packageName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 弹出下载框
	 * 
	 * @throws IllegalAccessException
	 * @throws NoSuchFieldException
	 */
	private void showDownloadDialog() throws IllegalAccessException,
			NoSuchFieldException
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		builder.setTitle("正在下载");
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.ui_softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);

		// set view to builder
		builder.setView(v);

		// Back presses and outside touches cannot close the dialog, so it stays until the handler
		// dismisses it on finish or failure.
		Dialog showDownloadDialog = builder.create();
		showDownloadDialog.setCancelable(false);
		showDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog = showDownloadDialog;
		mDownloadDialog.show();

		// 通过这个设置dialog宽度
		Window dialogWindow = mDownloadDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The screen size sets the dialog width; a 1080 px wide screen gives a 980 px dialog.
		getWidthHeigh();
		
		lp.width = screenWidth - 100; // 通过上面代码设置mActivity这个对话框的宽度
		dialogWindow.setAttributes(lp);

		// Called last, after mProgress and mDownloadDialog are assigned, because the handler uses
		// both once the thread's messages arrive.
		downloadApk();
	}

	/**
	 * 调用线程下载
	 * 
	 * @throws IllegalAccessException
	 * @throws NoSuchFieldException
	 */
	private void downloadApk() throws IllegalAccessException,
			NoSuchFieldException
	{
		// The thread is kept in apkThread, and this is the only place it is created.
		apkThread = new downloadApkThread();
		apkThread.start();
	}

	/**
	 * 开启线程下载
	 */
	public class downloadApkThread extends Thread
	{
		@Override
		public void run()
		{
			FileOutputStream fos = null;
			InputStream is = null;
			HttpURLConnection conn = null;

			try
			{
				// 判断SD卡是否存在，并且是否具有读写权限

				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					// The download proceeds only when external storage is mounted; otherwise
					// DOWNLOAD_FAIL is sent at once. Files go to the download folder under the
					// storage root.
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download/";
					URL url = new URL(URL);

					// 创建连接
					conn = (HttpURLConnection) url.openConnection();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists())
					{
						// mkdir creates only the last folder, which works because download sits
						// directly under the storage root.
						file.mkdir();
					}

					// The file name is the URL text after the last slash; a URL ending in
					// /x/app.apk gives app.apk.
					filename = url.toString().substring(url.toString().lastIndexOf("/") + 1);

					apkFile = new File(mSavePath, filename);
					
					// With append set to false the file is truncated, so apkFile.length() below
					// reads the new empty file and count starts at 0.
					fos = new FileOutputStream(apkFile, false);
					byte[] buf = new byte[4096];
					int length;
					int count = (int) apkFile.length();
					// length is the expected total in bytes. getContentLength gives -1 when the
					// server sends no length, and the length > 0 check below then skips the
					// percentage.
					length = count + conn.getContentLength();
					// A zero content length skips reading and reports a finished download right
					// away.
					if(conn.getContentLength()!= 0){
						is = conn.getInputStream();

						while (ifStopDown == false)
						{
							// read gives the byte count, or -1 at the end of the stream, which the
							// numread <= 0 check sends to the finish path.
							int numread = is.read(buf);

							count += numread;
							// 计算进度条的当前位置

							if (length > 0)
							{
								// Float division gives a whole percentage: 2048 of 8192 bytes
								// gives 25.
								progress = (int) (((float) count / length) * 100);
							}

							// 更新进度条
							mHandler.sendEmptyMessage(DOWNLOAD);

							// End of stream: report finish, flush and close, then leave the loop.
							// closeQuietly in finally closes the same streams again.
							if (numread <= 0)
							{

								// 下载完成通知安装
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);

								fos.flush();
								fos.close();
								is.close();
								break;
							}

							// Runs only after the end check, so a -1 count never reaches write.
							fos.write(buf, 0, numread);

						}
					}else{
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				}
				else
				{
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
			catch (Exception e)
			{
				// Any exception, such as a connection or file error, is reported as DOWNLOAD_FAIL
				// so that the dialog is dismissed.
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
			finally
			{
				// Runs on every path, so the streams and the connection are released even when an
				// exception skipped the closes in the loop.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null)
				{
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 安装APK
	 */
	private void installApk()
	{

		// If the downloaded file does not exist, this returns silently, and the dialog has already
		// been dismissed.
		File apkfile = new File(mSavePath, filename);

		if (!apkfile.exists())
		{
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);

		// NEW_TASK starts the installer in its own task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");

		mActivity.startActivity(i);
	}
	/**
	 * 
	 * <获取屏幕宽高>
	 */
	private void getWidthHeigh()
	{
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
	}
	
	/**
	 * Closes c when it is not null and only prints an IOException, so the cleanup in finally never
	 * throws.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the download thread started by downloadApk.
	 */
	downloadApkThread apkThread;
}
