/*
 * Takes latitude and longitude from the launching intent, shows them together with an editable
 * address looked up through the platform Geocoder, and on the send button returns them as the
 * activity result. The reply carries latitude, longitude, location_address and location_zoom; the
 * address falls back to the formatted coordinates when the field is left blank.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.maplocation;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * 确认要发送的位置：显示定位到的坐标和地址（地址可改），“发送”把坐标、地址和缩放级别交回。
 */
public class LocationSendActivity extends BaseActivity {
    private double latitude;
    private double longitude;
    private EditText addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_location_send);
        setTitle(R.string.map_location_title);
        // Missing extras read as -1, which is then shown and sent back like any other coordinate.
        latitude = getIntent().getDoubleExtra("latitude", -1);
        longitude = getIntent().getDoubleExtra("longitude", -1);
        ((TextView) findViewById(R.id.location_send_coords)).setText(
                getString(R.string.im_location_coords, latitude, longitude));
        addressEdit = (EditText) findViewById(R.id.location_send_address);
        addressEdit.setText(addressOf(latitude, longitude));
        setRightBtnVisibility(View.VISIBLE);
        setRightBtnText(R.string.chat_send);
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = addressEdit.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra("latitude", latitude);
                data.putExtra("longitude", longitude);
                // Input that is blank after trim is replaced by the same coordinate text shown on
                // screen.
                data.putExtra("location_address", TextUtils.isEmpty(address) ? getString(R.string.im_location_coords, latitude, longitude) : address);
                // A fixed zoom level is sent with each result.
                data.putExtra("location_zoom", 19f);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    private String addressOf(double lat, double lng) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocation(lat, lng, 1);
                // Only the first match's first line is used; getMaxAddressLineIndex is -1 when an
                // address has no lines, so the check keeps getAddressLine(0) in range.
                if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                    return list.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            // no geocoder answer: the user types the address
        }
        // No geocoder, no result or an exception all leave the field empty for the user to fill
        // in.
        return "";
    }
}
