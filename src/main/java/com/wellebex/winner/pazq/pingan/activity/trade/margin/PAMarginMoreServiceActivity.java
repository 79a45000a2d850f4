/*
 * Builds the margin "more services" screen once, from onWellebexCreate, after the layout is set. A
 * fixed four-entry menu is handed to a ListViewForward. A masked fund-account row opens a page
 * only when an account could be read. A fee-return row is shown or hidden by a remote config
 * switch. Nothing is refreshed later, and setup ends by sending an analytics event that carries
 * the raw switch value.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.LVForwardBean;
import com.wellebex.winner.pazq.pingan.view.ListViewForward;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing extra margin-account services. The menu entries, the masked current fund account
 * and the securities-fee entry are all built once, in onWellebexCreate.
 */
public class PAMarginMoreServiceActivity extends PATradeAbstractActivity {
    /**
     * Gets a click listener only when a fund account was read; otherwise tapping it does nothing.
     */
    private LinearLayout switchAccountLayout;
    private TextView accountText;
    private LinearLayout returnRongquanLayout;
    /**
     * Entries are shown in the order they are added to this list.
     */
    private ArrayList<LVForwardBean> menuItems = new ArrayList<LVForwardBean>();
    private View returnPremiumLine;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_more);
        // Must run after setContentView, because every findViewById call inside it needs the
        // inflated layout.
        isActivityInMenu();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setCenterTitle("更多服务", 0);
    }

    private void isActivityInMenu() {
        accountText = (TextView) findViewById(R.id.tv_cur_account);
        switchAccountLayout = (LinearLayout) findViewById(R.id.ll_switch_account);
        returnPremiumLine = findViewById(R.id.return_premium_line);
        // Each entry pairs a shown label with a page code, and the list receives both through
        // initView.
        LVForwardBean bankTranslate = new LVForwardBean("银证转账", "1-21-6");
        LVForwardBean rzhkmode = new LVForwardBean("融资还款模式", "1-21-9-5-19");
        LVForwardBean xyedsq = new LVForwardBean("融资融券额度申请", "1-21-9-5-18");
        LVForwardBean changePW = new LVForwardBean("修改密码", "1-21-2");
        menuItems.add(bankTranslate);
        menuItems.add(rzhkmode);
        menuItems.add(xyedsq);
        menuItems.add(changePW);
        ListViewForward listViewForward = (ListViewForward) findViewById(R.id.lv_margin_more);
        listViewForward.initView(menuItems);
        // Any exception while reading the session is printed and leaves account null, so the
        // masking and the switch-account click below are both skipped.
        String account = null;
        try {
            account = PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(! StringUtils.isBlank(account)) {
            // Shows seven asterisks and then the last four characters; for example, "1234567890"
            // is shown as "*******7890".
            accountText.setText("*******" + account.substring(account.length() - 4));
            switchAccountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageNavigator.openPage(PAMarginMoreServiceActivity.this, "1-21-10");
                }
            });
        }

        returnRongquanLayout = (LinearLayout) findViewById(R.id.ll_return_rongquan);
        returnRongquanLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PageNavigator.openUrl(PAMarginMoreServiceActivity.this, AppConstants.UrlConstants.RETURN_SECURITIES_FEE_URL, "归还融券息费");
            }
        });

        // The default JSON turns the switch off when no config value exists.
        String strategy = ConfigManager.getInstance().getString("margin_trade_switch", "{\"strategyValue\":false}");
        try {
            // If the key is missing or not a boolean, getBoolean throws a JSONException, and both
            // views keep the visibility set in the layout.
            if (new JSONObject(strategy).getBoolean("strategyValue")) {
                returnRongquanLayout.setVisibility(View.VISIBLE);
                returnPremiumLine.setVisibility(View.VISIBLE);
            } else {
                returnRongquanLayout.setVisibility(View.GONE);
                returnPremiumLine.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, Object> postData = new HashMap<String, Object>();
        // Sends the raw config string through the one-argument getString, with no default value.
        postData.put("TuffyVersionId", ConfigManager.getInstance().getString("margin_trade_switch"));
        EventTracker.onEvent(this, "queryhy", "lrtrade", postData);
    }
}
