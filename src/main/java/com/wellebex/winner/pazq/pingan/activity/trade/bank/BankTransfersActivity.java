/*
 * Lets the user move money between two of their own bound bank cards. The card list comes from
 * TradeManager.getMyBankList, either from the bean it returns or later through onDataRefresh with
 * id 1003. filterMenuItems turns that list into labels and default out and in cards, and
 * refreshAccountTexts shows those cards. Tapping either account row opens showAccountPicker, whose
 * popup rewrites inBank or outBank and refreshes the texts. The submit click sends the amount and
 * both cards to TradeManager.bankSecurityTransf, and its reply, id 1010, shows the server message
 * and clears the amount.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.bounce.BounceListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 银行账户互转
 */

public class BankTransfersActivity extends PATradeAbstractActivity implements IDataCallBack {

    /**
     * Full card list in server order; each index lines up with the same index in bankLabels and
     * with the same picker row.
     */
    private ArrayList<MyBankCardResponseBean.BankBean> bankList = new ArrayList<MyBankCardResponseBean.BankBean>(); // 银行卡列表


    /**
     * These start as empty beans, so refreshAccountTexts shows blank texts until filterMenuItems
     * finds a main card (for outBank) or a non-main card (for inBank).
     */
    private MyBankCardResponseBean.BankBean mainBank = new MyBankCardResponseBean.BankBean();// 主账户银行卡
    private MyBankCardResponseBean.BankBean inBank = new MyBankCardResponseBean.BankBean(); // 转入账户
    private MyBankCardResponseBean.BankBean outBank = new MyBankCardResponseBean.BankBean(); // 转出账户

    private TextView outAccountText;// 转出账户
    private TextView inAccountText;// 转入账户
    private EditText amountInput;// 转账金额
    private Button submitButton;
    private LinearLayout inLayout;
    private LinearLayout outLayout;
    /**
     * Picker labels rebuilt by filterMenuItems: the raw account plus a main or sub suffix, one per
     * bankList entry at the same index.
     */
    private ArrayList<String> bankLabels = new ArrayList<>();

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);

        // The layout must be set before isActivityInMenu looks up views, and loadBanks needs those
        // views for refreshAccountTexts.
        setContentView(R.layout.bank_transfer_inter_account);
        isActivityInMenu();
        loadBanks();
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    /**
     * 页面加载
     */
    private void isActivityInMenu() {
        outAccountText = (TextView) findViewById(R.id.trans_inter_out_account);
        inAccountText = (TextView) findViewById(R.id.trans_inter_in_account);
        amountInput = (EditText) findViewById(R.id.trans_inter_amount);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // The layout's own submit view is hidden; onClick handles the btn_submit button instead,
        // and that button also anchors the picker popup.
        findViewById(R.id.trans_inter_submit).setVisibility(View.GONE);
        inLayout = (LinearLayout) findViewById(R.id.transferinterin_layout);
        outLayout = (LinearLayout) findViewById(R.id.transferinterout_layout);

        // Both account rows go to this activity's onClick, which opens the picker in out mode (4)
        // or in mode (3).
        inLayout.setOnClickListener(this);
        outLayout.setOnClickListener(this);
    }


    /**
     * 加载银行卡列表
     */
    private void loadBanks() {
        // A bean with at least one card fills the screen at once; otherwise a loading dialog is
        // shown and the list is awaited through onDataRefresh id 1003, which dismisses it.
        MyBankCardResponseBean respBean = TradeManager.getMyBankList(this);
        if (null != respBean && null != respBean.result && respBean.result.size() != 0) {
            filterMenuItems(respBean.result);
            refreshAccountTexts();
        } else {
            LoadingDialogUtils.show(this);
        }
    }


    /**
     * 保存银行卡列表，并生成主账户/子账户标签
     */
    private void filterMenuItems(List<MyBankCardResponseBean.BankBean> data) {
        // Replaces the list, then walks it once: the main card becomes mainBank and the default
        // outBank, and every other card overwrites inBank, so the last non-main card wins.
        // Example: [A main, B, C] gives outBank A, inBank C and labels A(主账户), B(子账户), C(子账户).
        // With no main card, outBank keeps its previous value.
        bankList.clear();
        bankList.addAll(data);
        // Labels are rebuilt from scratch so they stay aligned with bankList after a reload.
        bankLabels.clear();
        for (int i = 0; i < bankList.size(); i++) {
            if (bankList.get(i).ismain) {
                mainBank = bankList.get(i);
                // 转出账户设为主账户
                outBank = mainBank;
                bankLabels.add(bankList.get(i).account + "(主账户)");

            } else {
                // 子账户
                bankLabels.add(bankList.get(i).account + "(子账户)");
                inBank = bankList.get(i);
            }
        }
    }

    /**
     * 刷新账户显示
     */

    private void refreshAccountTexts() {
        // Each side shows the formatted account with a suffix taken from that card's own ismain
        // flag, so a sub card chosen as the out account reads (子账户); an empty or null account
        // clears the text.
        if (!TextUtils.isEmpty(inBank.account)) {
            if (inBank.ismain) {
                inAccountText.setText(FormatUtils.formatAccount(inBank.account) + "(主账户)");
            } else {
                inAccountText.setText(FormatUtils.formatAccount(inBank.account) + "(子账户)");
            }
        } else {
            inAccountText.setText("");
        }

        if (!TextUtils.isEmpty(outBank.account)) {
            if (outBank.ismain) {
                outAccountText.setText(FormatUtils.formatAccount(outBank.account) + "(主账户)");
            } else {
                outAccountText.setText(FormatUtils.formatAccount(outBank.account) + "(子账户)");
            }
        } else {
            outAccountText.setText("");
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                // Only an empty amount is rejected here. The trimmed string goes to the server as
                // typed, with the in side sent as an account number and the out side as the whole
                // card bean.
                String interAmount = amountInput.getText().toString().trim();
                if (!TextUtils.isEmpty(interAmount)) {
                    LoadingDialogUtils.show(this);
                    TradeManager.bankSecurityTransf(this, interAmount, inBank.account, outBank);
                    // toggleSoftInput with HIDE_NOT_ALWAYS hides the keyboard opened by the amount
                    // field once the request is under way.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    DialogUtils.showMessage(this, "请将信息填写完整");
                }
                // The click is logged whether or not a request was sent.
                EventTracker.onEvent(this, "bankfunchange", "securities_banktrans");
                break;
            case R.id.transferinterout_layout:
                // Mode 4 edits outBank and mode 3 edits inBank; showAccountPicker keys both the
                // row highlight and the item click on these numbers.
                showAccountPicker(4);
                break;
            case R.id.transferinterin_layout:
                showAccountPicker(3);
                break;
            default:
                break;
        }
    }

    /**
     * 显示转账所需银行账户选择器
     */
    private void showAccountPicker(final int id) {
        // Each call builds a fresh list view and popup, so no picker state carries over between
        // openings.
        ListView listView = new BounceListView(this, true, true);
        final PopupWindow popupWindow = new PopupWindow(listView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) BankTransfersActivity.this.getResources()
                        .getDimension(R.dimen.select_pop_height));
        listView.setBackgroundColor(BankTransfersActivity.this.getResources()
                .getColor(R.color.white));
        listView.setCacheColorHint(BankTransfersActivity.this.getResources()
                .getColor(R.color.transparent));
        // Focusable lets the popup list take touches and key events, and outside touches are
        // allowed to dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.7 dimming set when the popup was shown, whether it closes by a pick
                // or by an outside touch.
                BankTransfersActivity.this.backgroundAlpha(1f);
            }
        });
        // The drawable is made fully transparent, so the popup gets a background without showing
        // the icon; outside-touch dismissal relies on that background.
        Drawable d = BankTransfersActivity.this.getResources().getDrawable(
                R.drawable.app_icon);
        d.setAlpha(0);
        popupWindow.setBackgroundDrawable(d);

        BaseAdapter listAdapter = new BaseAdapter() {

            @Override
            public Object getItem(int position) {
                return getLabel(position);
            }

            @Override
            public int getCount() {
                // Row count follows bankList, while getLabel reads bankLabels at the same index;
                // filterMenuItems keeps both lists the same size.
                return BankTransfersActivity.this.bankList.size();
            }

            public String getLabel(int position) {
                // Mode 1 would list bank names; modes 3 and 4 list the account labels.
                return id == 1 ? bankList.get(position).bankname
                        : bankLabels.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so each call builds a new row view.
                TextView textView = new TextView(
                        BankTransfersActivity.this);
                textView.setText(getLabel(position));
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(param);
                textView.setGravity(Gravity.CENTER);
                int padding = (int) BankTransfersActivity.this
                        .getResources().getDimension(R.dimen.gap_15);
                textView.setPadding(padding, padding, padding, padding);

                String selectedBankInfo = "";
                if (id == 3) {
                    // 转入账户
                    selectedBankInfo = inBank.account;
                } else if (id == 4) {
                    //转出账户
                    selectedBankInfo = outBank.account;
                }
                // The highlight compares the row's account number against the selected account
                // number.
                if (TextUtils.equals(bankList.get(position).account, selectedBankInfo)) {
                    // The row whose account matches the current choice takes style_30_333, and
                    // every other row takes style_30_999.
                    textView.setTextAppearance(BankTransfersActivity.this,
                            R.style.style_30_333);
                } else {
                    textView.setTextAppearance(BankTransfersActivity.this,
                            R.style.style_30_999);
                }
                return textView;
            }
        };
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                // The card is read at position - 1, so a click at position 1 selects bankList
                // index 0. The chosen bean replaces inBank or outBank, and the texts are redrawn
                // before the popup closes.
                if (id == 3) {
                    // 转入账户
                    inBank = bankList.get(position - 1);
                } else if (id == 4) {
                    //转出账户
                    outBank = bankList.get(position - 1);
                }
                // 完成显示刷新
                refreshAccountTexts();
                popupWindow.dismiss();
            }
        });

        // With one card or none there is nothing to choose, so the popup is never shown and the
        // texts stay as filterMenuItems set them.
        if (listAdapter.getCount() > 1) {
            popupWindow.showAtLocation(submitButton, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.7f);
        }

    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        switch (httpId) {
            // Bank list reply. A success with no cards opens page 9-2-4 with isLoad false and
            // closes this one without animation. A success with cards fills the screen, and a
            // failure toasts the server message. The loading dialog is dismissed in every case,
            // including a null reply.
            case 1003:
                if (null != responseBean) {
                    if (1 == ((PAResponseBaseBean) responseBean).status) {
                        MyBankCardResponseBean resBean = (MyBankCardResponseBean) responseBean;
                        if (null == resBean.result || resBean.result.size() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("isLoad", false);
                            PageNavigator.openPage(this, "9-2-4", intent);
                            finish();
                            overridePendingTransition(0, 0);
                        } else {
                            filterMenuItems(resBean.result);
                            refreshAccountTexts();
                        }
                    } else {
                        StringUtils.showToast(((PAResponseBaseBean) responseBean).errmsg);
                    }
                }
                LoadingDialogUtils.dismiss();
                break;
            // Transfer reply to the submit click: the server message is shown for success and
            // failure alike, and the amount is cleared even when the reply is null, so each
            // transfer needs a fresh entry.
            case 1010:

                if (null != responseBean) {
                    StringUtils.showToast(((PAResponseBaseBean) responseBean).errmsg);
                }
                amountInput.setText("");
                LoadingDialogUtils.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置添加弹出下面popWindow背景半透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.7 dims it behind the popup and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
