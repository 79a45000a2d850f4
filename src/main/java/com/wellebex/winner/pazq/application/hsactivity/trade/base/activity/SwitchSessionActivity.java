/*
 * Lists the trade accounts the user can switch to, merging the saved login history with the
 * sessions currently logged in, then switches to or logs into the chosen one. History records come
 * from the "account_his_list" value, one per "|"-separated entry, holding the account, the trade
 * type value and the account type. Both sources are keyed as "account,tradeTypeValue", so each
 * pair appears once, and pairs that are logged in are marked. Only entries with a non-blank
 * account whose FormatUtils account kind is 3 reach the list. Tapping a row, or the positive
 * dialog button, calls switchAccount for selectedPosition.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模拟列表，展示切换账户页面
 *
 */
public class SwitchSessionActivity extends TradeAbstractListActivity {
    private ArrayAdapter<AccountItem> accountAdapter;
    private Button addAccountButton;

    /**
     * Index into accountAdapter of the last clicked row; the shared dialog listener's positive
     * button switches to this same row.
     */
    protected int selectedPosition = 0;

    /**
     * Maps trade type values 1, 2 and 3 to their display names; any other number, or text that
     * does not parse as an int, yields "未知类型".
     */
    private String getAccountTypeName(String index) {
        String accountType = "未知类型";
        try {
            int indexId = Integer.parseInt(index);
            switch (indexId) {
                case 1:
                    accountType = "普通交易";
                    break;
                case 2:
                    accountType = "期货交易";
                    break;
                case 3:
                    accountType = "融资融券";
                    break;
            }
        } catch (Exception e) {
        }
        return accountType;
    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_switchusers_activity);

        getListView().setOnCreateContextMenuListener(this);
        getListView().setTextFilterEnabled(false);

        // 设置鼠标拖动时的缓冲区
        getListView().requestFocus();
        getListView().requestFocusFromTouch();
        getListView().setScrollingCacheEnabled(true);
        getListView().setScrollContainer(true);

        //获取目前用户状态，各类型账号登陆类别
        List<Session> sessions = PASApplication.getInstance2().getDataStore().getSessions();
        // Marks each logged-in fund account and trade type pair, so history rows for that pair can
        // be flagged as logged in.
        HashMap<String, Boolean> loginAccountMap = new HashMap<String, Boolean>();
        if (sessions.size() > 0) {
            for (int i = 0; i < sessions.size(); i++) {
                Session session = sessions.get(i);
                loginAccountMap.put(session.getFundAccount() + "," + session.getTradeType().getTypeValue(), true);
            }
        }

        DbUtils dbUtils = DbUtils.getInstance(this);
        HashMap<String, Boolean> existAccountMap = new HashMap<String, Boolean>();
        ArrayList<AccountItem> users = new ArrayList<AccountItem>();

        //获取历史账号列表
        if (dbUtils != null) {
            String accountList = dbUtils.getValue("account_his_list");
            if (!StringUtils.isEmpty((CharSequence) accountList)) {
                // Each record needs at least three comma-separated fields: the first two form the
                // key and the third is the account type.
                String[] accountListArray = accountList.split("\\|");
                for (int i = 0; i < accountListArray.length; i++) {
                    String[] accountArr = accountListArray[i].split(",");
                    // The pair is recorded as seen before the blank and kind checks, so a history
                    // entry that is later filtered out still keeps a matching session from being
                    // added in the second pass.
                    if (existAccountMap.containsKey(accountArr[0] + "," + accountArr[1])) {
                        continue;
                    }
                    existAccountMap.put(accountArr[0] + "," + accountArr[1], true);
                    AccountItem accountObj = new AccountItem(accountArr[0], accountArr[1], getAccountTypeName(accountArr[1]), false);
                    accountObj.setAccountType(accountArr[2]);
                    // The logged-in flag comes from the map built from the sessions in the first
                    // loop.
                    if (loginAccountMap.containsKey(accountArr[0] + "," + accountArr[1])) {
                        accountObj.setLogined(true);
                    }
                    if (accountObj == null || StringUtils.isBlank(accountObj.getAccount()) || StringUtils.isBlank(accountObj.getTypeName())) {
                        continue;
                    }
                    if (FormatUtils.getAccountKind(accountObj.getAccount()) != 3) {
                        continue;
                    }
                    // 添加到列表
                    users.add(accountObj);
                }

            }

        }

        //再处理登陆账号
        if (sessions.size() > 0) {
            for (int i = 0; i < sessions.size(); i++) {
                Session session = sessions.get(i);
                String keyFundAccount = session.getFundAccount() + "," + session.getTradeType().getTypeValue();
                String keyAccountContent = session.getAccountContent() + "," + session.getTradeType().getTypeValue();
                if (existAccountMap.containsKey(keyFundAccount) || existAccountMap.containsKey(keyAccountContent)) {
                    continue;
                }
                String tradeTypeValue = String.valueOf(session.getTradeType().getTypeValue());
                AccountItem accountObj = new AccountItem(session.getAccountContent(), tradeTypeValue, getAccountTypeName(tradeTypeValue), true);
                accountObj.setAccountType(session.getAccountType());
                if (accountObj == null || StringUtils.isBlank(accountObj.getAccount()) || StringUtils.isBlank(accountObj.getTypeName())) {
                    continue;
                }
                if (FormatUtils.getAccountKind(accountObj.getAccount()) != 3) {
                    continue;
                }
                // 添加到列表
                users.add(accountObj);
            }

        }

        // Each row's text comes from AccountItem.toString.
        accountAdapter = new ArrayAdapter<AccountItem>(this, R.layout.switch_item_layout, users.toArray(new AccountItem[0]));
        super.setListAdapter(accountAdapter);

        addAccountButton = (Button) findViewById(R.id.add_account_btn);
        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused when present, so its extras travel to the login
                // page along with the add_stock_account_login flag.
                Intent intent = null;
                if (getIntent() != null) {
                    intent = getIntent();
                } else {
                    intent = new Intent();
                }
                intent.putExtra("add_stock_account_login", true);
                PageNavigator.openPage(SwitchSessionActivity.this, "1-21-1", intent);
            }
        });
        // The base setup runs last, after the list adapter and the button are in place.
        super.onWellebexCreate(savedInstanceState);
    }

    public CharSequence getCustomeTitle() {
        return "切换交易账号";
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        selectedPosition = position;
        switchAccount();
        return;
    }

    /**
     * Both dialog buttons share this listener: positive switches to the row at selectedPosition,
     * and negative only dismisses the dialog.
     */
    protected DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                switchAccount();
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }

    };

    /**
     * For a logged-in row that is already the current account, matched by account content or fund
     * account, the screen just closes. Otherwise the session with the same trade type and account
     * becomes current, the state manager and trade manager are reset, and the choice is saved. A
     * row that is not logged in opens a login page instead. If no session matches, nothing is
     * navigated and the screen stays open.
     */
    private void switchAccount() {
        AccountItem obj = accountAdapter.getItem(selectedPosition);

        Intent intent = new Intent();
        if (obj.isLogined()) {
            Session curSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
            String currAcc = curSession.getAccountContent();
            String currFundAcc = curSession.getFundAccount();
            if (currAcc.trim().equals(obj.getAccount()) || currFundAcc.trim().equals(obj.getAccount())) {
                finish();
            } else {
                List<Session> sesssionList = PASApplication.getInstance2().getDataStore().getSessions();
                // The account id is cleared before the search, even when no session ends up
                // matching.
                TradeManager2.getInstance().setAccountId("");
                if (sesssionList != null && sesssionList.size() > 0) {

                    int size = sesssionList.size();
                    for (int i = 0; i < size; i++) {
                        Session session = sesssionList.get(i);
                        String tradeType = String.valueOf(sesssionList.get(i).getTradeType().getTypeValue());
                        if (tradeType.equals(obj.getTradeType())) {
                            if (session.getAccountContent().equals(obj.getAccount()) || session.getFundAccount().equals(obj.getAccount())) {
                                PASApplication.getInstance2().getDataStore().setCurrentSession(session);
                                PASApplication.getInstance2().getStateManager().clear();
                                TradeManager2.getInstance().setTradePacket(null);
                                TradeManager2.getInstance().reset();

                                DbUtils dbUtils = DbUtils.getInstance(getApplicationContext());
                                // The saved keys use the trade type's position in the data store's
                                // trade type list, not its value: with values [1, 3] and a
                                // selected "3", the keys are "account1" and "acctype1", and
                                // tradetype is "1". A value not found in the list is used as the
                                // suffix unchanged.
                                synchronized (dbUtils) {
                                    dbUtils.getDatabase().beginTransaction();
                                    String curTradeTypeSelected = obj.getTradeType();
                                    List<TradeType> tradeTypes = PASApplication.getInstance2().getDataStore().getTradeTypes();
                                    for (int j = 0; j < tradeTypes.size(); j++) {
                                        if (curTradeTypeSelected.equals(String.valueOf(tradeTypes.get(j).getTypeValue()))) {
                                            curTradeTypeSelected = String.valueOf(j);
                                            break;
                                        }
                                    }
                                    dbUtils.putValue("account" + curTradeTypeSelected, obj.getAccount(), null);
                                    dbUtils.putValue("acctype" + curTradeTypeSelected, obj.getAccountType(), null);
                                    dbUtils.putValue("tradetype", String.valueOf(curTradeTypeSelected), null);

                                    dbUtils.getDatabase().setTransactionSuccessful();
                                    dbUtils.getDatabase().endTransaction();
                                }

                                // When the my_info_switch_account extra is set, the switch ends by
                                // closing this screen; otherwise trade type 3 opens page "1-21-9"
                                // and the others open the trade home.
                                boolean switchAccount = getIntent().getBooleanExtra("my_info_switch_account", false);
                                if (switchAccount) {
                                    finish();
                                    return;
                                }
                                if (3 == Integer.valueOf(tradeType).intValue()) {
                                    PageNavigator.openPage(this, "1-21-9", intent);
                                } else {
                                    PageNavigator.openTradeHome(this);
                                }
                                return;
                            }
                        }
                    }

                }
            }
        } else {
            // Both flags go to the login page, and the account label carries the type name, for
            // example "123(普通交易)" for type 1, while type 3 gets the "(融资融券)" suffix and a
            // different page. The trade type must be numeric here, because Integer.valueOf throws
            // otherwise.
            intent.putExtra("my_info_switch_account", true);
            intent.putExtra("switchacccount", true);
            if (3 == Integer.valueOf(obj.getTradeType()).intValue()) {
                intent.putExtra("account", obj.getAccount() + "(融资融券)");
                PageNavigator.openPage(SwitchSessionActivity.this, "1-21-9", intent);
            } else {

                intent.putExtra("account", obj.getAccount() + "(" + obj.getTypeName() + ")");
                PageNavigator.openPage(SwitchSessionActivity.this, "1-21-4-0", intent);
            }
        }

        return;
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return dialogClickListener;
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return dialogClickListener;
    }

    /**
     * 帮助类，用于保存列表展示对象的实例
     */
    public static class AccountItem {
        /**
         * Row model for the account list: tradeType holds the trade type value as text, and
         * typeName holds its display name.
         */
        private String account;
        private String tradeType;
        private String accountType;
        private boolean logined;
        private String typeName; // 交易类型名称
        private String displayName;

        public AccountItem(String account, String type, String typeName, boolean logined) {
            this.account = account;
            tradeType = type;
            this.logined = logined;
            this.typeName = typeName;
            this.displayName = "";
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public void setDisplayName(String mAccountName) {
            this.displayName = mAccountName;
        }

        public String getAccount() {
            return this.account;
        }

        public String getAccountType() {
            return this.accountType;
        }

        public void setAccountType(String value) {
            this.accountType = value;
        }

        public String getTradeType() {
            return this.tradeType;
        }

        public String getTypeName() {
            return this.typeName;
        }

        public boolean isLogined() {
            return logined;
        }

        public void setLogined(boolean logined) {
            this.logined = logined;
        }

        /**
         * Builds the row text: typeName "融资融券", account "123" and logged in give "融资融券:123 ( 已登录
         * )".
         */
        @Override
        public String toString() {
            StringBuilder strBuilder = new StringBuilder(typeName);
            strBuilder.append(":").append(account);
            if (logined) {
                strBuilder.append(" ( 已登录  )");
            }
            return strBuilder.toString();
        }
    }
}
