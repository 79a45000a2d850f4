/*
 * Shows one info article in a single screen, filling title, date, summary and body from intent
 * extras and then asking the server for the full body by serial and, when the extras report
 * attachments, for the attachment record by index number. Both replies arrive in responseHandler,
 * which swaps in the fetched body or hides the attach button. The attach button downloads the
 * attachment into a folder named after the package on external storage, but only if a PDF reader
 * listed in config is installed. Otherwise it offers to install an APK bundled in assets. A
 * rightward fling anywhere closes the screen.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.packet.info.content.AttachmentPacket;
import com.wellebex.sdk.net.packet.info.content.InfoContentPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.FileDownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 显示内容
 */
public class DisplayContent extends AbstractActivity {

	private TextView summaryView;

	private TextView titleView;

	private TextView dateView;

	private TextView contentView;

	private String contentTitle;

	private String infoDate;

	/**
	 * Serial from the info_serial extra, sent by requestContent to fetch the body.
	 */
	private String infoSerial;

	private Button attachButton;

	/**
	 * Index number from the index_no extra, sent by requestAttachments.
	 */
	private String indexNo;

	/**
	 * Set only by the attachment reply; until then the attach button ignores clicks.
	 */
	private AttachmentPacket attachmentPacket;

	private SharedPreferences preferences;

	/**
	 * Created at the end of onWellebexCreate and fed every touch through dispatchTouchEvent.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Receives the replies to both requests, told apart by function id; a return code of 1 is
	 * treated as an error, shown as a toast, and also closes the progress dialog.
	 */
	private Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null) {
				return;
			}
			if (msg.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				if (event.getReturnCode() == 1) {
					StringUtils.showToast(event.getErrorInfo());
					dismissProgressDialog();
					return;
				} else {
					byte[] data = event.getMessageBody();
					switch (event.getFunctionId()) {
					// Content reply; with zero rows the body set from the content_key extra stays
					// as it was.
					case 20524:
                        InfoContentPacket ansInfoSerialsNoContentPacket=new InfoContentPacket(data);
                        if(ansInfoSerialsNoContentPacket.getRowCount()==0){
                            dismissProgressDialog();
                            return;
                        }
                        // Replaces the body taken from the extra with the fetched content; the
                        // progress dialog is closed after the switch.
                        post(new Runnable(){

                            @Override
                            public void run() {
                                contentView.setText(ansInfoSerialsNoContentPacket.getContent());
                            }
                            
                        });
                        
						break;
					// Attachment reply is kept for the button; with zero rows the button is hidden
					// and the method returns without reaching the dialog dismissal below.
					case 730012:
						attachmentPacket = new AttachmentPacket(data);
						if (attachmentPacket.getRowCount() == 0) {
							attachButton.setVisibility(View.GONE);
							return;
						}
						break;
					default:
						break;
					}
				}

				dismissProgressDialog();
			}
		}

	};

	/**
	 * Closes the screen on a rightward fling: more than 100 px to the right, horizontal velocity
	 * above 100 and less than 40 px of vertical drift, so a fling from x=50 to x=200 with 10 px of
	 * drift closes it.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e2.getX() - e1.getX() > 100 && velocityX > 100
					&& Math.abs(e2.getY() - e1.getY()) < 40) {
				finish();
				return true;
			}
			return false;
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.info_displaycontent_activity);
		summaryView = (TextView) findViewById(R.id.contentSummary);
		titleView = (TextView) findViewById(R.id.contentTitle);
		dateView = (TextView) findViewById(R.id.contentDate);
		contentView = (TextView) findViewById(R.id.contentbody);
		Intent intent = getIntent();

		contentTitle = intent.getStringExtra("content_title_key");
		infoDate = intent.getStringExtra("info_date");
		infoSerial = intent.getStringExtra("info_serial");
		// The summary block is hidden when the extra is empty; otherwise its text is indented with
		// leading spaces.
		if (StringUtils.isEmpty((CharSequence) intent.getStringExtra("summary_key"))) {
			findViewById(R.id.info_content_zhaiyao_layout).setVisibility(
					View.GONE);
		} else {
			summaryView
					.setText("            "
							+ intent.getStringExtra("summary_key"));
		}

		contentView.setText(intent.getStringExtra("content_key"));

		attachButton = (Button) findViewById(R.id.atattch_btn);
		attachButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (attachmentPacket != null) {
					if (StringUtils.isSdCardAvailable()) {
						FileDownloadTask appDownloadTask = new FileDownloadTask(
								DisplayContent.this);

						final String fileDir = getPackageName();
						// Config holds comma-separated entries whose part before the first dash is
						// a package name, so "a.b-x,c.d-y" yields the candidates a.b and c.d.
						final String[] pdfApk = PASApplication.getInstance2().getConfigManager().getConfig("pdf_reader_apk").split(",");
						String[] pdfReader = new String[pdfApk.length];
						for (int i = 0; i < pdfApk.length; i++) 
							pdfReader[i] = pdfApk[i].split("-")[0];
						final String pdfApkPath = StringUtils.findInstalledPackage(DisplayContent.this,
								pdfReader);
						if (pdfApkPath == null) {
							showInstallPdfReaderDialog();
						} else {
							// Download URL is the configured base followed by the attachment's
							// path, name and extension as query parameters.
							String pdfUrl = PASApplication.getInstance2().getConfigManager().getConfig(
									"info_attachments_download_adds")
									+ "?file_path=" + attachmentPacket.getFilePath()
									+ "&real_file_name=" + attachmentPacket.getFileName()
									+ "&atattch_ext=" + attachmentPacket.getFileExt();

							String fileName = attachmentPacket.getFileName();
							File file = new File(Environment
									.getExternalStorageDirectory()
									+ "/" + fileDir + "/" + fileName);
							File targetDir = new File(Environment
									.getExternalStorageDirectory()
									+ "/" + fileDir);
							// Skips the download when the server-given name escapes the package
							// folder, such as "../other/f.pdf".
							if (fileName == null || !isInsideDirectory(targetDir, file)) {
								return;
							}
							
							appDownloadTask.setTargetFile(file);
							// The reply's size string must parse as a decimal long, since it is
							// passed straight to Long.parseLong.
							appDownloadTask.setFileLength(Long.parseLong(attachmentPacket.getFileSize()));
							appDownloadTask.setReaderPackage(pdfApkPath);
							appDownloadTask.execute(pdfUrl, fileDir,
									fileName);
						}
					} else {
						Toast.makeText(DisplayContent.this,
								"未检测到SD卡",0).show();
					}
				}
			}

		});

		String atattchNum = intent.getStringExtra("atattch_num");
		indexNo = intent.getStringExtra("index_no");

		// Attachments are requested only when the extra holds a positive count; a missing extra
		// hides the attachment area.
		if (atattchNum != null && Integer.parseInt(atattchNum) > 0) {
			findViewById(R.id.atattch_layout).setVisibility(View.VISIBLE);
			requestAttachments();
		} else {
			findViewById(R.id.atattch_layout).setVisibility(View.GONE);
		}

		applyTextSize();
		fillTitleAndDate();

		requestContent();
		gestureDetector = new GestureDetector(this, gestureListener);

	}

	/**
	 * Compares canonical paths, which resolves ".." and links, against the directory plus a
	 * trailing separator, so that "/sd/pkg2/f" is not counted as inside "/sd/pkg".
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Closing the dialog does nothing; choosing install copies and opens the bundled reader APK.
	 */
	private void showInstallPdfReaderDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setNegativeButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("安装",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								installPdfReader();
							}
						}).setTitle("提醒").setMessage("检测到你还没有安装pdf阅读器，是否安装？").show();
	}

	/**
	 * Copies the bundled adobe.apk asset to the package folder on external storage and hands it to
	 * the system installer.
	 */
	private void installPdfReader() {
		Intent intent = new Intent(
				android.content.Intent.ACTION_VIEW);
		String root = getApplicationContext().getFilesDir()
				.getAbsolutePath();
		String path = ((ContextWrapper) getApplicationContext())
				.getPackageResourcePath();
		String sdcardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String packageName = getPackageName();
		String dir = sdcardPath + "/" + packageName;
		String filePath = sdcardPath + "/" + packageName + "/adobe.apk";

		try {
			File f = new File(dir);
			if (!f.exists())
				f.mkdirs();
			File file = new File(filePath);
			// Copies only when the file is absent, so later calls reuse the earlier copy.
			if (!file.exists()) {
				file.createNewFile();
				AssetManager assetManager = this.getResources().getAssets();
				InputStream is = assetManager.open("adobe.apk");
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						int total_length = 0;
						byte[] date = new byte[1024];// 缓冲数组，每次读取最多1024字节
						// Streams the asset in blocks of at most 1024 bytes until read returns -1.
						while (true) {
							int length = is.read(date);
							if (length == -1)
								break;
							total_length = total_length + length;
							fos.write(date, 0, length);
						}
					} finally {
						fos.close();
					}
				} finally {
					is.close(); // 关闭输入流
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partial file is deleted, so the next attempt copies again instead
			// of installing a truncated APK.
			new File(filePath).delete();
			return;
		}

		// Runs only when the copy succeeded or the file already existed.
		File apkFile = new File(filePath);
		// Opens the file with the package-archive MIME type, so the system installer handles it.
		intent
				.setDataAndType(
						Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void requestContent() {
		TradeRequestSender.requestInfoContent(infoSerial, responseHandler);
	}

	private void requestAttachments() {
		final AttachmentPacket application = new AttachmentPacket();
		application.setIndexNo(indexNo);
		RequestSender.send(application, responseHandler);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "详情";
	}

	/**
	 * 填充标题和日期
	 */
	private void fillTitleAndDate() {
		if (contentTitle != null) {
			titleView.setText(contentTitle);
		}
		if (infoDate != null) {
			dateView.setText(infoDate);
		}

	}

	/**
	 * 设置字体大小
	 */
	private void applyTextSize() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Preference is stored as a string; a missing value or one that is not a number falls back
		// to 16.
		String size = preferences.getString("pref_content_text_size_key", "16");

		int value = 16;
		try {
			value = Integer.valueOf(size);

		} catch (NumberFormatException e) {

		}
		contentView.setTextSize(value);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event passes through the detector before the views see it; a handled fling is
		// consumed here.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
