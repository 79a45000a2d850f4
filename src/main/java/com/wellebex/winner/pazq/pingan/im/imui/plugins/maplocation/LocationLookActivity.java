/*
 * Sets up a location viewing screen: it sets the layout and the map title, then reads the
 * latitude, longitude, address, zoom and nickname extras and converts the coordinates with
 * LocationHelper.toBaiduLocation.
 */
package com.wellebex.winner.pazq.pingan.im.imui.plugins.maplocation;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;

public class LocationLookActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_location_look);
		initHandler();
	}

	private void initHandler() {
		setTitle(R.string.map_location_title);

		// Missing coordinates default to -1 and are passed into the conversion as they are.
		double hxLatitude = getIntent().getDoubleExtra("latitude", -1);
		double hxLongitude = getIntent().getDoubleExtra("longitude", -1);
		// Index 0 of the returned array is read as latitude and index 1 as longitude.
		double[] bdLocationArrary = LocationHelper.toBaiduLocation(hxLatitude, hxLongitude);
		double latitude = bdLocationArrary[0];
		double longitude = bdLocationArrary[1];
		String address = getIntent().getStringExtra("location_address");
		// The zoom default here is 20, while LocationLoadingActivity uses 19 for the same key.
		float zoom = getIntent().getFloatExtra("location_zoom", 20);
		String otherName = getIntent().getStringExtra("location_nickname");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
