package com.jalvirex.mobile.account_pa.camera;

/**
 * The first photo taken upright (a face photo, with the front camera the caller asks for).
 */
public class CameraFirstVirActivity extends CameraFirstHorActivity {

	@Override
	protected int lastOrientation() {
		return 1;
	}
}
