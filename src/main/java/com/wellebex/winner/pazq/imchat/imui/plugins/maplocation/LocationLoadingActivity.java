/*
 * Shows a waiting screen and, three seconds after creation, asks LocationUtils for a location with
 * a 40-second limit. On success it opens LocationSendActivity with the coordinates and waits for
 * its reply. On error it shows a dialog chosen by the error code and finishes. An OK reply's
 * coordinates, address and zoom are passed on to this screen's caller; anything else ends as
 * cancelled. onDestroy removes a request that has not started yet.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.maplocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.location.BDLocation;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;

/**
 * 显示定位中的等待界面
 */
public class LocationLoadingActivity extends Activity {

    private Runnable locationRunnable = new Runnable() {
        @Override   
        public void run() {
            // The limit is 40 * 1000 = 40000 ms, and the Handler is created inside run(), on the
            // thread delayHandler dispatches to.
            LocationUtils.requestLocation(LocationLoadingActivity.this, 40 * 1000L, locationCallback, new Handler());

        }
    };

    /**
     * This request code is matched in onActivityResult to recognise the reply from
     * LocationSendActivity.
     */
    private final int locationRequestCode=10086;

    /**
     * Handler that holds the delayed location request until it runs.
     */
    private Handler delayHandler;

    private LocationUtils.LocationCallback locationCallback = new LocationUtils.LocationCallback() {

        @Override
        public void onLocationError(int errorCode) {

            // Callbacks can arrive after the screen is closing, and then no dialog is shown and
            // nothing is started.
            if(isFinishing()){
                return;
            }
            // Code 1 offers location settings, code 4 shows a one-button notice, and every other
            // code offers Wi-Fi settings.
            if (errorCode == 1) {
                DialogUtils.showSettingsDialog(LocationLoadingActivity.this, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        // The result is cancelled even when the user goes to settings, so the
                        // caller has to ask again afterwards.
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                },getString(R.string.map_location_error_gps), getString(R.string.chat_title_right_btn_text), getString(R.string.dailog_cancle));
            } else if (errorCode == 4) {
                DialogUtils.showConfirmDialog(LocationLoadingActivity.this, getString(R.string.location_permission), getString(R.string.sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // finish() without setResult leaves Android's default RESULT_CANCELED for
                        // the caller.
                        finish();
                    }

                },false);
            }else {
                DialogUtils.showSettingsDialog(LocationLoadingActivity.this, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                },getString(R.string.map_location_error), getString(R.string.chat_title_right_btn_text), getString(R.string.dailog_cancle));
            }
        }

        @Override
        public void onLocationSuccess(double latitude, double longitude, BDLocation location) {
            if(isFinishing()){
                return;
            }

            Intent intent = new Intent(LocationLoadingActivity.this, LocationSendActivity.class);

            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            // The flow continues in onActivityResult once the send screen returns.
            startActivityForResult(intent, locationRequestCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_location_loading);
        delayHandler = new Handler();
        // The 3000 ms delay passes before the location request starts.
        delayHandler.postDelayed(locationRunnable, 3000);
    }

    @Override
    protected void onDestroy() {
        if (delayHandler != null) {
            // This removal only affects a request that has not started yet, so the location lookup
            // never begins after the screen is destroyed.
            delayHandler.removeCallbacks(locationRunnable);
        }
        super.onDestroy();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == locationRequestCode && resultCode == Activity.RESULT_OK) {
            // Missing values are forwarded as their defaults: -1 for each coordinate and 19 for
            // the zoom.
            double latitude = data.getDoubleExtra("latitude", -1);
            double longitude = data.getDoubleExtra("longitude", -1);
            String locationAddress = data.getStringExtra("location_address");
            float locationZoom = data.getFloatExtra("location_zoom", 19);
            Intent intent = new Intent();
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("location_address", locationAddress);
            intent.putExtra("location_zoom", locationZoom);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Any other request code or a non-OK result finishes as cancelled.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

}
