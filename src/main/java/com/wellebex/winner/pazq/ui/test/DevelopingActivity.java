/*
 * Placeholder screen for features still in development, showing a page title taken from the
 * activity's ActivityStruct.
 */
package com.wellebex.winner.pazq.ui.test;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 功能开发中
 */

public class DevelopingActivity extends PABaseActivity {

    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developing_activity);
        titleText = (TextView) findViewById(R.id.page_title);
        ActivityStruct activityStruct = getActivityStruct();
        // Without an ActivityStruct, the title view keeps the text the layout defines.
        if (activityStruct != null) {
            String title = activityStruct.getTitle();
            titleText.setText(title);
        }
    }

    /**
     * Does nothing with the PATitleView, because the heading comes from page_title in onCreate.
     */
    @Override
    public void setTitleView(PATitleView titleView) {

    }
}
