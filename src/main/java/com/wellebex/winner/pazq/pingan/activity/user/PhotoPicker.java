/*
 * show picks the photo source: photoType decides it directly, and otherwise a two-item dialog
 * does. Each path ends in startActivityForResult on the given activity, so the picture comes back
 * through that activity with REQUEST_CAMERA or REQUEST_ALBUM.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

/**
 * 网页要求选图时的选择：拍照（存为图片目录下的 camera_temp_img.jpg，请求码1）或从相册选（请求码2），
 * 结果由页面的 onActivityResult 处理。photoType 为"1"时只拍照，"2"时只从相册选，其他两者都可.
 */
public class PhotoPicker {

	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_ALBUM = 2;

	private final Activity activity;
	private final String photoType;

	/**
	 * @param webView 发起选图的网页（结果由页面交回网页）
	 */
	public PhotoPicker(Activity activity, android.webkit.WebView webView, String photoType) {
		this.activity = activity;
		this.photoType = photoType;
	}

	public void show() {
		if ("1".equals(photoType)) {
			takePhoto();
		} else if ("2".equals(photoType)) {
			pickFromAlbum();
		} else {
			new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 is 拍照, any other index opens the album, and 取消 just closes the
					// dialog.
					if (which == 0) {
						takePhoto();
					} else {
						pickFromAlbum();
					}
				}
			}).setNegativeButton("取消", null).show();
		}
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera app write the full picture to this file. The file name is
		// the same each time, so each shot replaces the last.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(BitmapFileUtil.getImageFile(FormatUtils.getImageDir(), "camera_temp_img.jpg")));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void pickFromAlbum() {
		// ACTION_PICK on the external images collection lets the user choose one existing image,
		// whose uri comes back in the result intent.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}
}
