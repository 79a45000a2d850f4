/*
 * Hosts the agency entrust form together with a query list, and builds its business object by
 * reflection from the page's ActivityConfig. That object supplies the query tab labels and the
 * mapping from result columns to form fields. initTradeBusiness must have set queryBusiness before
 * the first listQuery, or no query tabs are added. Tapping a result row copies that row's values
 * into the form, translating status and currency codes into display text.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.struct.ActivityConfig;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ListParam;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * 报价回购代理登记及查询页面
 */
public class BjhgAgencyPage extends WinnerTradeEntrustPage {

    /**
     * Stays true until the first listQuery builds the query tabs, so the tabs are added only once.
     */
    private boolean radioInitialized = true;
    private AgencyTransferCallback queryBusiness;

    public Button submitButton;

    private ListView resultList;
    private RadioGroup.LayoutParams tabLayoutParams;
    public RadioGroup listQueryRg;

    /**
     * The row-click listener fills the form through this single method.
     */
    protected void setValueByLabel(EntrustField label, String code) {
        setValue(label, code);
    }

    @Override
    public void onWellebexCreate(Bundle bundle) {
        super.onWellebexCreate(bundle);
        submitButton = (Button) findViewById(R.id.trade_submit);
        // The button is looked up after super.onWellebexCreate, which inflates the layout.
        submitButton.setText("登记 ");
    }

    protected ArrayList<ListParam> buildListParams() {
        ArrayList<ListParam> params = new ArrayList<ListParam>();
        // The check is on entrustBusiness, but the call goes to queryBusiness. These are the same
        // object only when initTradeBusiness assigned both.
        if (entrustBusiness != null) {
            params = queryBusiness.getListParams();
        } else {
            // Without a business object, only the code field is filled, from the "stock_code"
            // column.
            params.add(new ListParam(EntrustField.code, "stock_code"));
        }
        return params;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.winner_trade_entrust_radio_query_activity;
    }

    @Override
    public void listQuery() {
        if (radioInitialized) {
            listQueryRg = (RadioGroup) findViewById(R.id.query_radio_group);
            if (queryBusiness !=  null) {
                // Adds one tab per value from getRadioQuery, with the position as its tag.
                // Clicking the first tab sends the initial query.
                ArrayList<Integer> tabs = queryBusiness.getRadioQuery();
                for (int i = 0; i < tabs.size(); i++) {
                    int tab = tabs.get(i);
                    RadioButton view = addQueryTab(tab, i, listQueryRg);
                    if (i == 0) {
                        view.performClick();
                    }
                }
            }
            radioInitialized = false;
        }
        super.listQuery();
        resultList = (ListView) findViewById(R.id.trade_list);
        resultList.setOnItemClickListener(itemClickListener);
        // The listener is reattached and the adapter is set to null on every call.
        resultList.setAdapter(null);
    }

    /**
     * 选择指定Tab
     * @param selectId tab索引
     */
    public void selectQueryTab(int selectId) {
        // Indices past the last tab are clamped to the last one: 5 with three tabs selects index
        // 2. listQuery must have run first so that listQueryRg is set.
        int checkedId = selectId;
        if (checkedId > listQueryRg.getChildCount() - 1) {
            checkedId = listQueryRg.getChildCount() - 1;
        }

        listQueryRg.getChildAt(checkedId).performClick();
    }

    /**
     * 创建查询tab并加入radioGroup
     */
    protected final RadioButton addQueryTab(int text, int tag, RadioGroup radioGroup) {
        RadioButton tab = new RadioButton(this);
        tab.setButtonDrawable(android.R.color.transparent);
        tab.setBackgroundResource(R.drawable.tabs_item_bg);
        tab.setTextColor(getResources().getColorStateList(R.color.color_list_trade_main_tab));
        tab.setGravity(Gravity.CENTER);
        // The text argument goes to setText(int), so the values from getRadioQuery are used as
        // string resource ids.
        tab.setText(text);
        tab.setTag(tag);
        // Users cannot tap these tabs. Code still selects them through performClick, which toggles
        // a CompoundButton regardless.
        tab.setClickable(false);
        tab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is not tested, so this runs for the tab being unchecked as well as the
                // one being checked. Each run empties the list and sends a fresh list packet.
                BizPacket packet = createListPacket();
                if (resultList != null) {
                    resultList.setAdapter(null);
                }
                sendListQuery(packet);
            }
        });

        if (tabLayoutParams == null) {
            tabLayoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.weight = 1;
        }
        radioGroup.addView(tab, tabLayoutParams);
        return tab;
    }

    /**
     * 获得页面的activityStruct, 并实例化其中的交易业务对象
     */
    @Override
    protected void initTradeBusiness() {
        ActivityStruct struct = this.getActivityStruct();
        if (struct instanceof ActivityConfig) {
            Class<AgencyTransferCallback> businessType = AgencyTransferCallback.class;
            Class<? extends AbstractTradeBusiness> tradeBusiness = ((ActivityConfig) struct)
                    .getBusinessClass();
            // Only classes assignable to AgencyTransferCallback are built. They need a public
            // constructor taking this page.
            if (businessType.isAssignableFrom(tradeBusiness)) {
                try {
                    Constructor<?> constructor = tradeBusiness
                            .getConstructor(BjhgAgencyPage.class);
                    queryBusiness = (AgencyTransferCallback) constructor
                            .newInstance(this);
                    // Both references point to the same instance. If construction throws, the
                    // stack trace is printed and neither field is set.
                    this.entrustBusiness = queryBusiness;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从当前查询结果中取出指定参数的值
     */
    public String getValueFormTradeQuery(String param) {
        // Returns an empty string when no query result exists. Otherwise it reads the row most
        // recently selected through setIndex.
        String result = "";
        if (queryResult != null) {
            result = queryResult.getInfoByParam(param);
        }
        return result;
    }

    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (queryResult != null) {
                // Moves the result cursor to the tapped row so every getInfoByParam below reads
                // that row.
                queryResult.setIndex(arg2);
                ArrayList<ListParam> params = buildListParams();
                if (params != null && params.size() > 0) {
                    for (ListParam o : params) {
                        String value = queryResult.getInfoByParam(o.paramName);
                        // Bank numbers are combined with the row's bank_name and shown as the only
                        // item of a spinner, not as text.
                        if (o.label == EntrustField.bankno) {
                            if (o.label == EntrustField.bankno) {
                                value = StringUtils.formatBankInfo(value, queryResult.getInfoByParam("bank_name"));
                            }
                            ArrayList<CharSequence> states = new ArrayList<CharSequence>();
                            states.add(value);
                            setSpinnerAdapter(o.label, StringUtils.createSpinnerAdapter(BjhgAgencyPage.this, states));
                            continue;
                        }
                        // For these two status columns, "0" shows as 正常 and any other value, empty
                        // included, as 暂停.
                        if (o.paramName.equals("plan_status") || o.paramName.equals("cbpagentacct_status")) {
                            if ("0".equals(value)) {
                                value = "正常";
                            } else {
                                value = "暂停";
                            }
                        }
                        // Only money_type "0" is translated to 人民币; other codes are shown as they
                        // are.
                        if (o.paramName.equals("money_type") && "0".equals(value)) {
                            value = "人民币";
                        }
                        setValueByLabel(o.label, value);
                    }
                }
            }
        }
    };
}
