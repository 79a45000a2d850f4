/*
 * Market quotation host screen. It hides the shared title bar, shows the market main fragment, and
 * reconnects the quotation network link on each resume if it has dropped. When no status bar
 * height is stored yet, it first measures the status bar, the system bottom area and the display
 * metrics, and stores them in the app-wide AppConfig.
 */
package com.wellebex.winner.pazq.ui.quotation.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.screen.stock.MarketMainFragment;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class QuotationActivity extends QuotationBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // windowInit runs before the fragment is set, so the sizes it stores exist when the
        // fragment is created.
        windowInit();
        setContentView(MarketMainFragment.class);

    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitleVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a link lost while the screen was in the background is
        // reopened.
        if (!NetworkManager2.getInstance().isConnected()) {
            NetworkManager2.getInstance().connect();
        }
    }

    public void windowInit() {
        // 获取屏幕分辨率,获取顶部状态栏的高度
        if (AppConfig.getInstance().getStatusBarHeight() <= 0) {
            View view = getWindow().findViewById(android.R.id.content);
            Rect frame = new Rect();
            int statusBarHeight = frame.top;

            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            AppConfig.getInstance().setStatusBarHeight(frame.top);
            view = getWindow().findViewById(android.R.id.content);

            if (view.getTop() != 0) {
                statusBarHeight = view.getTop() - frame.top;
            } else {

            }
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int full_height = wm.getDefaultDisplay().getHeight();
            // This is the display height below the visible frame. With a display of 1920 and a
            // frame from 60 to 1800 it is 120, and if heightPixels is also 1920 the stored screen
            // height is 1920 - 60 - 120 = 1740.
            int systemBottomHeight = full_height - frame.bottom;
            AppConfig.getInstance().setSystemBottomHeight(systemBottomHeight);

            //获取分辨率
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            AppConfig.getInstance().setDensity(dm.density);
            AppConfig.getInstance().setScreenWidth(dm.widthPixels);
            AppConfig.getInstance().setScreenHeight(dm.heightPixels - frame.top - systemBottomHeight);

        }
    }

}
