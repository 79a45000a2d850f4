/*
 * Shows a loading screen, waits 3000 ms, then asks LocationHelper for the device location with a
 * 40000 timeout argument. On success it opens LocationSendActivity for a result, passing the
 * latitude and longitude it received. When that screen returns RESULT_OK, the latitude, longitude,
 * address and zoom are copied into this activity's own result and it finishes. Any other result
 * cancels it. On failure it shows a dialog chosen by the failure type: 1, 4 or any other.
 */
package com.wellebex.winner.pazq.pingan.im.imui.plugins.maplocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.baidu.location.BDLocation;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;

public class LocationLoadingActivity extends Activity {

	/**
	 * Compared in onActivityResult with this.requestCode, because the method's parameter of the
	 * same name hides this field.
	 */
	private final int requestCode = 10086;

	private Handler locationHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_location_loading);
		locationHandler = new Handler();
		// The Handler is kept so the delayed request can be removed if the activity is destroyed
		// inside those 3000 ms.
		locationHandler.postDelayed(timeoutRunnable, 3000);
	}
	
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the main thread, because locationHandler was created in onCreate and so
			// posts to the main looper.
			LocationHelper.requestLocation(LocationLoadingActivity.this, 40000, locationCallback, new Handler());
		}
	};

	private LocationHelper.LocationCallback locationCallback = new LocationHelper.LocationCallback() {
		@Override
		public void onLocationSuccess(double originLatitude, double originLongitude, BDLocation location) {
			// The location may arrive after the user has left. This guard keeps a finishing
			// activity from starting LocationSendActivity.
			if (!isFinishing()) {
				Intent intent = new Intent(LocationLoadingActivity.this, LocationSendActivity.class);
				intent.putExtra("latitude", originLatitude);
				intent.putExtra("longitude", originLongitude);
				startActivityForResult(intent, requestCode);
			}
		}

		@Override
		public void onLocationFailed(int type) { // 定位失败, 弹出设置框
			if (!isFinishing()) {
				if(type == 1){ //gps未启动
					// Either button ends this screen with RESULT_CANCELED. The confirm button also
					// opens the system location source settings first.
					DialogHelper.showConfirmDialog(
							LocationLoadingActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent);
									setResult(Activity.RESULT_CANCELED);
									finish();
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									setResult(Activity.RESULT_CANCELED);
									finish();
								}
							},
							getString(R.string.map_location_error_gps),
							getString(R.string.chat_title_right_btn_text),
							getString(R.string.dailog_cancle));
				}else if(type == 4){
					// The only button calls finish() without setResult, so the caller receives
					// Activity's default RESULT_CANCELED.
					DialogHelper.showMessageDialog(LocationLoadingActivity.this,
							getString(R.string.location_permission),
							getString(R.string.sure),
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									finish();
								}
							}, false);
				}else{
					// Every type other than 1 and 4 lands here. The confirm button offers the
					// Wi-Fi settings screen instead of the location settings.
					DialogHelper.showConfirmDialog(
							LocationLoadingActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(
											Settings.ACTION_WIFI_SETTINGS);
									startActivity(intent);
									setResult(Activity.RESULT_CANCELED);
									finish();
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									setResult(Activity.RESULT_CANCELED);
									finish();
								}
							},
							getString(R.string.map_location_error),
							getString(R.string.chat_title_right_btn_text),
							getString(R.string.dailog_cancle));
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes only the pending delayed post. A location request that has already started is
		// not cancelled here, which is why the callbacks check isFinishing().
		locationHandler.removeCallbacks(timeoutRunnable);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK must match. Only then is data read, so it is assumed
		// non-null on this path.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			// Missing extras fall back to -1 for the coordinates and 19 for the zoom. These values
			// are relayed to the caller unchanged.
			double lat = data.getDoubleExtra("latitude", -1);
			double lng = data.getDoubleExtra("longitude", -1);
			String address = data.getStringExtra("location_address");
			float zoom = data.getFloatExtra("location_zoom", 19);
			Intent intent = new Intent();
			intent.putExtra("latitude", lat);
			intent.putExtra("longitude", lng);
			intent.putExtra("location_address", address);
			intent.putExtra("location_zoom", zoom);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Backing out of LocationSendActivity also closes this loading screen, so the user
			// returns straight to the caller.
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
