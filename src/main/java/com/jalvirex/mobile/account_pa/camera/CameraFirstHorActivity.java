package com.jalvirex.mobile.account_pa.camera;

import android.content.Intent;

import com.jalvirex.mobile.account_pa.image.ImageUploadCameraActivity;

/**
 * The first photo of an identity card, taken landscape: once taken, the upload screen shows it
 * with the upload arguments the page gave (uuid, user_id, url, ...).
 */
public class CameraFirstHorActivity extends CameraActivity {

	@Override
	protected int lastOrientation() {
		return 0;
	}

	@Override
	protected void onPhotoTaken(Intent photoData) {
		Intent upload = new Intent(this, ImageUploadCameraActivity.class);
		upload.putExtras(getIntent());
		upload.putExtras(photoData);
		startActivity(upload);
	}
}
