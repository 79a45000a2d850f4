/*
 * A hidden diagnostics screen that shows the dispatch address, app info, device and cloud ids,
 * state code, debug flag, system id, a setting value and the version code. It lets the user save
 * or clear two address overrides in the LocalStorage singleton. The save and clear handlers share
 * two keys, "max911_wt_address" for the trade address and "dispatch_address" for the dispatch
 * address. Each handler calls put and then save before showing the success toast. One button
 * throws an uncaught RuntimeException when clicked.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.CloudIdHolder;
import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dazhihui.util.AppInfo2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.wellebex.winner.pazq.R;

public class ScrectScreen extends BaseActivity {

	@Override
	public void init(Bundle savedInstanceState) {
        setContentView(R.layout.secret);

        EditText et = (EditText) findViewById(R.id.sce_et);
        // Prefills the field in "ip:port" form from the current config, so pressing the dispatch
        // save button unchanged writes the current address back under "dispatch_address".
        et.setText(AppConfig.getInstance().getDispatchIp() + ":" + AppConfig.getInstance().getDispatchPort());
        et.setFocusable(true);
        // Declared final because the trade-save listener reads it. It starts empty, unlike the
        // dispatch field.
        final EditText et_trade = (EditText) findViewById(R.id.sce_et_trade);
        et_trade.setText("");
        et_trade.setFocusable(true);


        TextView tv1 = (TextView) findViewById(R.id.sce_tx1);
        // Appending "" turns the value into a String, so a null shows as the text "null".
        tv1.setText(AppInfo2.getInfo() + "");

        TextView deviceId = (TextView) findViewById(R.id.tv_device_id);
        deviceId.setText(AppConfig.getInstance().getDeviceId());
        TextView cloudId = (TextView) findViewById(R.id.tv_cloud_id);
        cloudId.setText(CloudIdHolder.getInstance().getCloudId()+"");

        TextView tv2 = (TextView) findViewById(R.id.sce_tx2);
        // Shows the same cloud id as tv_cloud_id, on a second view.
        tv2.setText(CloudIdHolder.getInstance().getCloudId() + "");
        TextView tv3 = (TextView) findViewById(R.id.sce_tx3);
        tv3.setText(AppConfig.getInstance().getStateCode() + "");
        TextView tv4 = (TextView) findViewById(R.id.sce_tx4);
        // Shows "是" (yes) when debug is on, else "否" (no).
        tv4.setText(AppConfig.getInstance().isDebug() ? "是" : "否");

        TextView tv5 = (TextView) findViewById(R.id.sce_tx5);
        String loginSystem = AppConfig.getInstance().getSystemId();
        // A missing system id is shown as the word "null" rather than as blank text.
        if (loginSystem == null) {
            loginSystem = "null";
        }
        tv5.setText(loginSystem);

        TextView tv6 = (TextView) findViewById(R.id.sce_tx6);
        tv6.setText(AppConfig.getInstance().getSettingValue() + "");

        // Looks up this app's own package. If NameNotFoundException is thrown it is swallowed, and
        // version_code keeps whatever text the layout gave it.
        try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			int versionCode = pinfo.versionCode;
			TextView tv7 = (TextView) findViewById(R.id.version_code);
			tv7.setText(String.valueOf(versionCode));
		} catch (PackageManager.NameNotFoundException e) {
		}


        final Button btnToKill = (Button) findViewById(R.id.btn_kill);
        btnToKill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing catches this exception, so a click ends the app with "KillAppTest" as
                // the message.
                throw new RuntimeException("KillAppTest");
            }
        });


        final Button btn_wt = (Button) findViewById(R.id.sce_btn_wt);
        btn_wt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is stored as typed, with no format check. An empty field stores
                // "", the same value the clear-trade button writes.
                String ip_wt = et_trade.getText().toString().trim();
                LocalStorage rms = LocalStorage.getInstance();
                rms.put("max911_wt_address", ip_wt);
                rms.save();
                String info = getResources().getString(R.string.set_success);
                Toast.makeText(ScrectScreen.this, info, 3000).show();
            }
        });

        Button btn_hq = (Button) findViewById(R.id.sce_btn_hq);
        btn_hq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip_hq = et.getText().toString().trim();
                LocalStorage rms = LocalStorage.getInstance();
                rms.put("dispatch_address", ip_hq);
                rms.save();
                String info = getResources().getString(R.string.set_success);
                Toast.makeText(ScrectScreen.this, info, 3000).show();
            }
        });
        Button btn_clear_wt = (Button) findViewById(R.id.clear_btn_wt);
        btn_clear_wt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage rms = LocalStorage.getInstance();
                // Clearing writes an empty string under the key rather than removing the key.
                rms.put("max911_wt_address", "");
                rms.save();
                String info = getResources().getString(R.string.set_success);
                Toast.makeText(ScrectScreen.this, info, 3000).show();
            }
        });

        Button btn_clear_hq = (Button) findViewById(R.id.clear_btn_hq);
        btn_clear_hq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage rms = LocalStorage.getInstance();
                rms.put("dispatch_address", "");
                rms.save();
                String info = getResources().getString(R.string.set_success);
                Toast.makeText(ScrectScreen.this, info, 3000).show();
            }
        });
    }

}
