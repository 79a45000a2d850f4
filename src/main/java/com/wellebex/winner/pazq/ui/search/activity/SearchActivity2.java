/*
 * Search page variant that shows the back button and pre-fills the search box with the passed
 * title. On every resume it sets the hint text and keyboard mode from sourceName. For "dzh_stock"
 * the stock keyboard opens automatically, once, on the first window focus gain, unless
 * fromActivityId is "13-1-1", in which case the system keyboard is used. From "13-1-1" the cancel
 * button also opens page "1-1:0" instead of only finishing.
 */
package com.wellebex.winner.pazq.ui.search.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;

/**
 * 带返回按钮、按搜索类型设置提示文字的搜索页面
 */
public class SearchActivity2 extends SearchHomeActivity {

    /**
     * Makes the stock keyboard open automatically only once per activity instance, not on every
     * later focus gain.
     */
    private boolean keyboardOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backIv.setVisibility(View.VISIBLE);
        // Set before onResume binds the text watcher, so no search fires here; the first
        // refreshSearch in onResume reads this title as the keyword.
        searchEditText.setText(pageTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applySourceHint();
    }

    /** 按搜索类型设置输入框提示文字和软键盘模式 */
    private void applySourceHint() {
        // hintText is only changed for the four names below; any other name leaves its earlier
        // value, which is null at first, and an empty or null name leaves the hint untouched.
        if (!TextUtils.isEmpty(sourceName)) {
            // For "dzh_stock" the window keeps the soft keyboard hidden, because the custom stock
            // keyboard is opened later in onWindowFocusChanged; "13-1-1" is the exception and gets
            // the system keyboard.
            if (sourceName.equals("dzh_stock")) {
                hintText = "股票";
                if (!"13-1-1".equals(fromActivityId)) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    keyboardController.hideSystemKeyboard();
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
            if (sourceName.equals("lc_public_product")) {
                hintText = "基金";
            }
            if (sourceName.equals("lc_private_product")) {
                hintText = "理财";
            }
            if (sourceName.equals("news")) {
                hintText = "资讯";
            }
            searchEditText.setHint(hintText);
        }
    }

    /** 搜索词为空时，个股搜索显示搜索历史，其他类型清空结果区 */
    @Override
    protected void initViews2() {
        super.initViews2();
        if (sourceName.equals("dzh_stock")) {
            // When coming from "11-1" the stock search shows an empty result area instead of the
            // history.
            if (fromActivityId != null && "11-1".equals(fromActivityId)) {
                resultScrollView.removeAllViews();
            } else {
                searchWidget.showHistory();
                resultScrollView.removeAllViews();
                resultScrollView.addView(searchWidget, resultLayoutParams);
            }
        } else {
            resultScrollView.removeAllViews();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_home_clear_btn:
                // The cancel event is recorded in both branches, after the page is either opened
                // or closed.
                if ("13-1-1".equals(fromActivityId)) {
                    PageNavigator.openPage(this, "1-1:0", null);
                } else {
                    finish();
                }
                EventTracker.onEvent(this, "cancel", "search");
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The stock keyboard needs focus, so it is opened here rather than in onResume, and only
        // under the same conditions for which applySourceHint hid the system keyboard.
        if (hasFocus && keyboardController != null && sourceName.equals("dzh_stock") && !"13-1-1".equals(fromActivityId) && !keyboardOpened) {
            keyboardController.showStockKeyboard();
            keyboardOpened = true;
        }
    }
}
