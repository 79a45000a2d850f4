package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.view.MsgView;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;

/**
 * Home title bar, with login entry or user icon, search box, voice search and an unread-message
 * badge.
 */
public class HomeTitleWidget extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView loginText;
    private ImageView userIcon;
    private RelativeLayout searchLayout;
    private boolean newSearchEnabled;

    private TextView searchText;
    private MsgView msgView;
    private ImageView voiceIcon;

    public HomeTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HomeTitleWidget(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.home_title, this);
        final int padding = getResources().getDimensionPixelSize(R.dimen.margin_5dp);
        setPadding(0, padding, 0, padding);
        setBackgroundResource(R.color.title_bg);

        loginText = (TextView) findViewById(R.id.not_login);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        searchLayout = (RelativeLayout) findViewById(R.id.home_search);
        searchText = (TextView) findViewById(R.id.home_search_textview);
        msgView = (MsgView) findViewById(R.id.msgview);
        voiceIcon = (ImageView) findViewById(R.id.home_search_voice);

        // The saved A/B flag is read once, when the view is built. The hint, the voice icon and
        // the search target all follow this value until the view is built again.
        newSearchEnabled = PASApplication.getInstance2().getConfigManager().getBoolean("new_search");
        if (newSearchEnabled) {
            searchText.setHint("股票/基金/理财/资讯");
            voiceIcon.setVisibility(VISIBLE);
        } else {
            searchText.setHint("股票/基金/板块");
            voiceIcon.setVisibility(GONE);
        }

        loginText.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);

        msgView.setFrom(0);
        // Only one listener is registered on the shared message singleton. A newer title widget
        // replaces the listener of an older one.
        PAAnydoorMsg.getInstance()
                .setMsgStateChangeListener(new PAAnydoorMsg.MsgStateChangeListener() {
                    @Override
                    public void onStateChanged() {
                        int aNum = PAAnydoorMsg.getInstance().getMsgCenterNum("msgUnreaded");
                        msgView.setMsgViewStyle(aNum);
                    }
                });
    }

    public void refreshLoginState() {
        // A state of 0 means logged out. Any other value shows the user icon and loads its image.
        if (LoginState.getState() == LoginState.STATE_LOGOUT) {
            loginText.setVisibility(VISIBLE);
            userIcon.setVisibility(GONE);
        } else {
            loginText.setVisibility(GONE);
            userIcon.setVisibility(VISIBLE);

            ShareHelper.loadUserIcon(userIcon);
        }
    }

    /**
     * @param style 0->透明， 1->有背景色
     */
    public void setStyle(int style) {
        if (style == 0) {
            setBackgroundResource(R.color.transparent);
        } else if (style == 1) {
            setBackgroundResource(R.color.title_bg);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.not_login:
                // 登录后直接跳转到用户中心还是登录页
                String data = PASApplication.getInstance2().getDataManager().
                        get("center_zixun");
                // A cached value of "1" sends the login tap straight to page 8-94-0, the same page
                // the user icon opens, instead of the login screen.
                if (data != null && "1".equals(data)) {
                    PageNavigator.openPage(context, "8-94-0", null);
                } else {
                    PageNavigator.toLogin(context, null);
                }
                break;
            case R.id.user_icon:
                PageNavigator.openPage(context, "8-94-0", null);
                break;
            case R.id.home_search:
                // On the old search path the host context must be an AbstractActivity, or the cast
                // fails.
                if (newSearchEnabled) {
                    PageNavigator.openPage(context, "1-5-2", null);
                } else {
                    ((AbstractActivity) context).handleRightHomeButton();
                }
                EventTracker.onEvent(context, "homesearch", "pahomepage");
                break;
            case R.id.home_search_voice:
                // The voice icon is hidden when the flag is off, so the else branch only runs if
                // it is made visible some other way.
                if (newSearchEnabled) {
                    Intent intent = new Intent();
                    intent.putExtra("isVoice", true);
                    PageNavigator.openPage(context, "1-5-2", intent);
                    EventTracker.onEvent(context, "voicesearch", "search");
                } else {
                    ((AbstractActivity) context).handleRightHomeButton();
                }
                break;
        }
    }
}
