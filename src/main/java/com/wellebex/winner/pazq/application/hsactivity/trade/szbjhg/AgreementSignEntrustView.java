/*
 * Form view for signing agreements. It shows a shareholder spinner filled from the session
 * accounts stored under key "2", an agreed checkbox, old and new amount fields and a modify
 * checkbox that turns the new amount field on or off. The config entry ttlc_agreement_url is
 * parsed into a table with one row per agreement. Each row's read button has its index in
 * agreementList as its view id, and clicking it opens that entry's URL in a WebView dialog. The
 * page reaches these widgets through the find and label methods keyed by EntrustField. isValid
 * blocks submission until the agreement is ticked and any enabled new amount is valid.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议签署填值逻辑实现
 */
public class AgreementSignEntrustView extends TradeEntrustMainView {

    // 股东
    private Spinner accountSpinner;

    // 阅读协议框
    private CheckBox agreementCheckBox;

    // 协议列表
    private TableLayout agreementTable;

    // 修改金额行
    private TableLayout modifyRow;

    // 老金额
    private EditText oldMoneyEdit;

    // 新金额
    private EditText newMoneyEdit;

    // 修改金额
    private CheckBox modifyCheckBox;

    /**
     * One listener serves every read button. It uses the clicked button's view id as the index
     * into agreementList.
     */
    private View.OnClickListener readClickListener;

    public AgreementSignEntrustView(Context context) {
        super(context);
    }

    public AgreementSignEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        accountSpinner = (Spinner) findViewById(R.id.agreement_account);
        agreementCheckBox = (CheckBox) findViewById(R.id.agreement_checkbox);
        modifyRow = (TableLayout) findViewById(R.id.modify_row);
        oldMoneyEdit = (EditText) findViewById(R.id.old_money);
        newMoneyEdit = (EditText) findViewById(R.id.new_money);
        modifyCheckBox = (CheckBox) findViewById(R.id.ismodify);
        // 构建股东控件
        List<String> szExchange = (List) PASApplication.getInstance2().getDataStore().getCurrentSession()
                .getStockAccountMap().get("2");
        // Copies the accounts stored under key "2" into an array for the adapter, keeping the list
        // order as the spinner order.
        String[] accounts = new String[szExchange.size()];
        for (int i = 0; i < szExchange.size(); i++) {
            accounts[i] = szExchange.get(i);
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                getContext(), R.layout.spinner_item_mktbuy, accounts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(adapter);

        agreementTable = (TableLayout) findViewById(R.id.agreement_tb);
        // Created before initLayout runs, so every read button built there gets this listener.
        readClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementList != null && agreementList.size() > 0) {
                    // The view id matches the list index because initLayout hands out ids in the
                    // same order it adds entries. Element 0 is the title and element 1 is the URL.
                    String[] agreementStrings = agreementList.get(v.getId());
                    if (agreementStrings != null && agreementStrings.length >= 2) {
                        showAgreement(agreementStrings[0], agreementStrings[1]);
                    }
                }
            }
        };
        // 选择股东时通知页面
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Each shareholder selection, including the first one the spinner makes on its
                // own, tells the page to react.
                notifyAction(EntrustViewAction.SPINNER_SELECT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        registerEditText(newMoneyEdit);
        modifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new amount can be edited only while modify is ticked. isValid checks that
                // amount only while the field is enabled.
                newMoneyEdit.setEnabled(isChecked);
            }
        });
        // Must run last, because it needs agreementTable and readClickListener already set.
        initLayout();
    }

    /**
     * 显示协议
     */
    private void showAgreement(String title, String url) {
        // Because the dialog cannot be cancelled, the OK button is the only way to close it. The
        // dismissed flag keeps repeated taps from dismissing it twice.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(title)
                .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    private boolean dismissed;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!dismissed) {
                            dismissed = true;
                            dialog.dismiss();
                        }
                    }
                }).create();
        WebView webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return false;
            }
        });
        webView.loadUrl(url);
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The WebView is attached after create and before show, so the dialog opens with the page
        // already loading.
        alertDialog.setView(webView);
        alertDialog.show();
    }

    /**
     * 协议列表
     */
    private List<String[]> agreementList;

    /**
     * Entries are separated by ";" and fields by "|", which is escaped because split takes a
     * regex. For example "A|u1;;B" gives a single row: "A|u1" is kept, the empty entry is skipped,
     * and "B" has fewer than two fields and is skipped too. When the config is empty,
     * agreementList stays null and no rows are added.
     */
    private void initLayout() {
        String contractStr = PASApplication.getInstance2().getConfigManager()
                .getConfig("ttlc_agreement_url");
        if (!TextUtils.isEmpty(contractStr)) {
            agreementList = new ArrayList<String[]>();
            String[] ayContract = contractStr.split(";");
            int i = 0;
            for (String contract : ayContract) {
                if (TextUtils.isEmpty(contract))
                    continue;
                String[] ayInfo = contract.split("\\|");
                // Entries are skipped before i is incremented, so button ids stay packed from 0
                // and match agreementList positions.
                if (ayInfo == null || ayInfo.length < 2)
                    continue;
                TableRow tableRow = new TableRow(getContext());

                TextView textView = new TextView(getContext());
                textView.setText(ayInfo[0]);
                textView.setTextColor(getContext().getResources().getColor(R.color.home_text_color));
                textView.setTextAppearance(getContext(), R.style.trade_label);
                tableRow.addView(textView);

                // 设置协议按钮
                Button button = new Button(getContext());
                button.setText("阅读");
                button.setBackgroundResource(R.drawable.trade_operate_button);
                button.setTextColor(Color.WHITE);
                // The id is assigned in the same pass that adds ayInfo to agreementList, which
                // keeps id and index equal.
                button.setId(i++);
                button.setOnClickListener(readClickListener);
                tableRow.addView(button);
                agreementTable.addView(tableRow);
                agreementList.add(ayInfo);
            }
        }
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        if (label == EntrustField.stockaccount) {
            return accountSpinner;
        }
        return super.findSpinner(label);
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        // balance maps to the new amount field and amount maps to the old amount field, so the
        // page writes and reads both amounts through these two keys.
        if (EntrustField.balance == label) {
            return newMoneyEdit;
        } else if (EntrustField.amount == label) {
            return oldMoneyEdit;
        }
        return super.getLabelView(label);
    }

    @Override
    public CheckBox findCheckBox(EntrustField label) {
        // flag gives the agreed checkbox and type gives the modify checkbox.
        if (label == EntrustField.flag) {
            return agreementCheckBox;
        } else if (EntrustField.type == label) {
            return modifyCheckBox;
        }
        return super.findCheckBox(label);
    }

    @Override
    public LinearLayout findLayout(EntrustField label) {
        if (EntrustField.enable_row == label) {
            // Returned as a LinearLayout, which works because TableLayout extends LinearLayout.
            return modifyRow;
        }
        return super.findLayout(label);
    }

    @Override
    public boolean isValid() {
        // The agreement check runs first, so only one toast appears even when the amount is also
        // wrong.
        if (!agreementCheckBox.isChecked()) {
            StringUtils.showToast("请先勾选同意协议");
            return false;
        }
        if (newMoneyEdit.isEnabled() && !isAmountValid(newMoneyEdit)) {
            StringUtils.showToast("请输入正确的金额");
            return false;
        }
        return super.isValid();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.szbjhg_agreement_sign;
    }

    @Override
    public void onClear() {
        super.onClear();
        // The reset is always announced to the page after the form is cleared.
        notifyAction(EntrustViewAction.ENTRUST_RESET);
    }

}
