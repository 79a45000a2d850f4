/*
 * A service-management screen that inflates its layout, sets the centered title, and opens the
 * subscription page when the subscribe row is clicked.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class MyConcernActivity extends PABaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_concern);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setCenterTitle("我的服务管理",0);
    }

    /**
     * Only my_subscribe is handled; other ids pass through the switch with no effect. The URL
     * opens with "我的订阅" as its page title.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_subscribe:
                PageNavigator.openUrl(this, AppConstants.UrlConstants.SUBSCRIBE_URL ,"我的订阅");
                break;
        }
    }
}
