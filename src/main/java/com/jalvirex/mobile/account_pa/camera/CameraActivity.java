package com.jalvirex.mobile.account_pa.camera;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalvirex.mobile.account_pa.activity.BaseActivitry;

import java.io.File;

/**
 * The account-opening camera: takes one photo with the device's camera into a file of its own
 * and hands it back (filePath, imageType, lastOrientation: 1 when the screen is upright).
 * "camerasensortype" 2 asks for the front camera (a face photo).
 */
public class CameraActivity extends BaseActivitry {
	private static final int TAKE_PHOTO = 1;
	protected File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
			photo = new File(savedInstanceState.getString("photo"));
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "pingan");
		dir.mkdirs();
		photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		if (getIntent().getIntExtra("camerasensortype", 0) == 2) {
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo", photo.getAbsolutePath());
	}

	/** The photo type the caller names in "imageType" (a number, given as text or as a number); 4 when none. */
	protected int imageType() {
		Object type = getIntent().getExtras() == null ? null : getIntent().getExtras().get("imageType");
		try {
			return Integer.parseInt(String.valueOf(type).trim());
		} catch (NumberFormatException e) {
			return 4;
		}
	}

	protected int lastOrientation() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PHOTO) {
			return;
		}
		if (resultCode == RESULT_OK && photo.length() > 0) {
			onPhotoTaken(new Intent().putExtra("filePath", photo.getAbsolutePath()).putExtra("imageType", imageType())
					.putExtra("lastOrientation", lastOrientation()));
		} else {
			photo.delete();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Hands the photo back to the screen that asked for it. */
	protected void onPhotoTaken(Intent photoData) {
		setResult(RESULT_OK, photoData);
	}
}
