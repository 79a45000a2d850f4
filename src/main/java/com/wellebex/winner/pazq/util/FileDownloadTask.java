/*
 * Downloads a URL to a file on a background thread, shows a progress dialog, and then asks a given
 * package to open the file as a PDF. The setters must be called before execute. Target file,
 * length and reader package are read in onPreExecute, doInBackground and onPostExecute.
 * doInBackground returns the written file, or null on an I/O failure. onPostExecute dismisses the
 * dialog, then starts the viewer or shows a toast.
 */
package com.wellebex.winner.pazq.util;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 附件下载：execute(地址, 目录名, 文件名)把地址的内容写到目标文件，显示按文件大小计算的下载进度；
 * 下载完成后用给定的阅读程序（包名）打开文件，失败时提示.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, File> {

	private static final String TAG = "FileDownloadTask";

	private final Context context;
	private File targetFile;
	private long fileLength;
	private String readerPackage;
	private ProgressDialog progressDialog;

	public FileDownloadTask(Context context) {
		this.context = context;
	}

	public void setTargetFile(File file) {
		this.targetFile = file;
	}

	/** 文件大小（字节），用于计算进度；0时进度不定 */
	public void setFileLength(long length) {
		this.fileLength = length;
	}

	/** 打开下载文件的程序包名 */
	public void setReaderPackage(String packageName) {
		this.readerPackage = packageName;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在下载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// With an unknown length the bar is indeterminate, and doInBackground publishes no
		// progress.
		progressDialog.setIndeterminate(fileLength <= 0);
		progressDialog.setMax(100);
		// The dialog cannot be cancelled by the user; it goes away only in onPostExecute.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			// params[0] is the URL; params[1] (folder) and params[2] (file name) are used only
			// when no target file was set.
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			if (targetFile == null) {
				// The fallback path is the folder under the external storage root, then the file
				// name.
				targetFile = new File(Environment.getExternalStorageDirectory() + "/" + params[1], params[2]);
			}
			File dir = targetFile.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// HttpURLConnection throws an IOException here for HTTP error statuses, so those end
			// as a null result too.
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(targetFile);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (fileLength > 0) {
						// The product is computed as a long so large files do not overflow int;
						// for example, 409600 of 819200 bytes gives 50.
						publishProgress((int) (done * 100 / fileLength));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return targetFile;
		} catch (IOException e) {
			Log.e(TAG, "download failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		progressDialog.dismiss();
		if (file == null) {
			StringUtils.showToast("下载失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The type is always application/pdf, and the intent is limited to readerPackage, so only
		// that package can handle it. If the package is missing, the toast below is shown.
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		intent.setPackage(readerPackage);
		// NEW_TASK lets the activity start even when the stored context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			StringUtils.showToast("无法打开文件");
		}
	}
}
