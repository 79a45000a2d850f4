/*
 * Declares an empty page that only inherits behaviour from PABaseActivity and leaves the title
 * view untouched.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 信息服务首页
 */
public class InfoServiceMainActivity extends PABaseActivity {

    @Override
    public void setTitleView(PATitleView titleView) {

    }

}
