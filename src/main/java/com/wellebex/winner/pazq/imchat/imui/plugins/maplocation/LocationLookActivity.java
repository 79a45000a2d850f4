/*
 * Shows a titled screen for a shared location. It reads latitude and longitude from the intent and
 * converts them with LocationUtils.hxToBdLocation, then reads the address, zoom and nickname
 * extras. The resume, pause and destroy overrides only call the superclass.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.maplocation;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

/**
 * 查看地址的Activity
 */
public class LocationLookActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_location_look);

        initViews();
    }

    private void initViews() {
        setTitle(R.string.map_location_title);

        // Missing coordinates default to -1 and a missing zoom to 20; the converted array holds
        // latitude at index 0 and longitude at index 1.
        double hxLatitude = getIntent().getDoubleExtra("latitude", -1);
        double hxLongitude = getIntent().getDoubleExtra("longitude", -1);
        double[] bdLocationArrary = LocationUtils.hxToBdLocation(hxLatitude, hxLongitude);
        double bdLatitude = bdLocationArrary[0];
        double bdLongitude  = bdLocationArrary[1];

        String address = getIntent().getStringExtra("location_address");
        float zoom = getIntent().getFloatExtra("location_zoom", 20);

        String nickName = getIntent().getStringExtra("location_nickname");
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
