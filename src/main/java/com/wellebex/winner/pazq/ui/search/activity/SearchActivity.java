/*
 * Search page that, when launched with the "isVoice" extra set to true, opens the voice search
 * panel on its first resume and keeps the soft keyboard hidden. Otherwise it asks for the soft
 * keyboard on resume. With an empty keyword it shows the search history in the result area, and
 * its cancel button closes the page.
 */
package com.wellebex.winner.pazq.ui.search.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;

/**
 * 搜索页，可在进入时直接开始语音搜索
 */
public class SearchActivity extends SearchHomeActivity {
    private boolean voiceStarted = false; // 进入页面时是否直接开始语音识别

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, because launchIntent is assigned there; a missing extra gives
        // false.
        voiceStarted = launchIntent.getBooleanExtra("isVoice", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume has already bound listeners and run refreshSearch, so the voice panel
        // replaces a result area that was just built.
        if (voiceStarted) { // 首页点语音搜索
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            initWidgets();
            // Reset so that later resumes, such as coming back from a result page, show the
            // keyboard and do not restart recognition.
            voiceStarted = false;
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * 搜索词为空时显示搜索历史
     */
    @Override
    protected void initViews2() {
        super.initViews2();
        searchWidget.showHistory();
        resultScrollView.removeAllViews();
        resultScrollView.addView(searchWidget, resultLayoutParams);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_home_clear_btn:
                finish();
                // finish only schedules the close, so the cancel event is still recorded after it.
                EventTracker.onEvent(this, "cancel", "search");
                break;
        }
    }

}
