/*
 * Screen for opening a fund account with fund company code "99", the only company listed. Creation
 * binds the views and fills the spinners from fixed lists and the session's stock accounts under
 * key "1". It then sends a fund account query and a user info request, and both replies go to
 * resultCallback. If an existing account for company "99" is found, a dialog shows and its OK
 * disables the submit button. The user info reply fills the read-only phone, ID type and ID number
 * fields. The submit button opens a confirm dialog, then submitOpenAccount sends the request, and
 * the success dialog re-runs loadData.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.biz.packet.trade.fund.FundOpenAccountPacket;
import com.wellebex.sdk.core.model.packet.trade.user.UserInfoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;

import java.util.List;

public class FundEtcContractAccountOpenActivity extends TradeAbstractActivity implements View.OnClickListener {

    private Spinner accountTypeSpinner;
    private Spinner stockAccountSpinner;
    private EditText cardNoInput;
    private Spinner cardTypeSpinner;
    private Button okButton;
    private EditText mobileInput;

    /**
     * Parallel to idTypeCodes: spinner position i maps to code i, and both hold 21 entries. For
     * example, position 5 is sent as code "C".
     */
    private static final String[] idTypeNames = new String[]{"身份证", "外国护照 ", "营业执照", "军官证", "社会保障号", "解放军文职干部证",
            "警官证", "解放军士兵证", "户口簿", "港澳回乡通行证", "台湾通行证及其他有效旅行证", "本国护照", "武警文职干部证", "武警士兵证",
            "社会团体", "临时身份证", "全国组织机构代码", "海外客户编号", "境外身份证", "港澳台居民身份证", "其他有效证件"};
    private static final String[] idTypeCodes = new String[]{"0", "1", "2", "3", "4", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
            "P", "Q", "R", "S", "X"};

    private UserInfoPacket userInfo;
    private Spinner companySpinner;
    /**
     * Compared with each fund_company row to detect an existing account, and sent as the fund
     * company when opening one.
     */
    private static String fundCompanyCode = "99";





    /**
     * Builds and fills the screen. It must run before loadData, because the
     * replies write into these views.
     */
    private void bindViews() {
        companySpinner = (Spinner) findViewById(R.id.account_open_company);
        stockAccountSpinner = (Spinner) findViewById(R.id.account_open_stockaccount);
        accountTypeSpinner = (Spinner) findViewById(R.id.account_open_type);
        cardTypeSpinner = (Spinner) findViewById(R.id.account_open_card_type);
        cardNoInput = (EditText) findViewById(R.id.account_open_card_no);
        // The card number and phone fields cannot be edited; they are only filled from the user
        // info reply.
        cardNoInput.setEnabled(false);
        mobileInput = (EditText) findViewById(R.id.account_open_mobile);
        mobileInput.setEnabled(false);

        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);

        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(sv);

        // The custom keyboard is bound to both disabled fields and uses the scroll view to keep
        // the focused field visible.
        secondSoftKeyBoard.bindEditText(cardNoInput);
        secondSoftKeyBoard.bindEditText(mobileInput);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item,
                new String[]{"[99]沪市TA"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        companySpinner.setAdapter(adapter);

        // The session's stock account list under key "1" is copied into an array for the adapter.
        // An empty list leaves the spinner with no selection, and submitOpenAccount then stops
        // with an alert.
        List<String> shgdh = (List<String>) PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccountMap().get("1");
        String[] shAccounts = new String[shgdh.size()];
        for (int i = 0; i < shgdh.size(); i++) {
            shAccounts[i] = shgdh.get(i);
        }
        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, shAccounts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockAccountSpinner.setAdapter(adapter);

        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item,
                new String[]{"首次开户", "新增开户"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountTypeSpinner.setAdapter(adapter);

        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item,
                idTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardTypeSpinner.setAdapter(adapter);
        // Disabled so the ID type follows the user info reply rather than a user choice.
        cardTypeSpinner.setEnabled(false);
    }

    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.fund_etc_contract_account_open_activity);
        bindViews();
        loadData();
    }


    private void loadData() {
        // One progress dialog covers both requests, and resultCallback dismisses it on the first
        // reply of any kind.
        showProgressDialog();
        TradeRequestSender.queryFundAccounts(resultCallback);
        requestUserInfo();
    }

    private void requestUserInfo() {
        UserInfoPacket ufp = new UserInfoPacket();
        TradeRequestSender.sendRequest(ufp, resultCallback);
    }

    private HsMessageHandler resultCallback = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            dismissProgressDialog();
            NetworkEvent networkEvent = (NetworkEvent) msg.obj;
            byte[] data = networkEvent.getMessageBody();
            int resp = networkEvent.getFunctionId();
            // 7414: 基金账户查询，已开沪市TA账户时禁止再次开户
            if (resp == 7414) {
                // Rows are scanned in order; the first row with company "99" shows the dialog and
                // stops. With no match the button stays enabled.
                TradeQueryResult tradeQueryResults = new TradeQueryResult(data);
                for (int i = 0; i < tradeQueryResults.getRowCount(); i++) {
                    String fundCompany;
                    tradeQueryResults.setIndex(i);
                    fundCompany = tradeQueryResults.getInfoByParam("fund_company");
                    if (fundCompanyCode.equals(fundCompany)) {
                        new AlertDialog.Builder(FundEtcContractAccountOpenActivity.this)
                                .setTitle("账户已开")
                                .setMessage("沪市TA账号已开")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The button is disabled only when OK is tapped. Closing
                                        // the dialog another way leaves submit available.
                                        okButton.setEnabled(false);
                                    }
                                }).create().show();
                        return;
                    }
                }
                return;
            } else if (415 == resp) {
                // A kept reference lets submitOpenAccount copy name, address and contact details.
                // An ID kind not found in idTypeCodes leaves the spinner at its first entry.
                userInfo = new UserInfoPacket(data);
                mobileInput.setText(userInfo.getMobileTel());
                String userIdType = userInfo.getIdKind();
                for (int i = 0; i < idTypeCodes.length; i++) {
                    if (idTypeCodes[i].equals(userIdType)) {
                        cardTypeSpinner.setSelection(i);
                    }
                }
                cardNoInput.setText(userInfo.getIdNo());
            } else if (FundOpenAccountPacket.FUNCTION_ID == resp) {
                // An error number of "0" means success; any other value shows the server's error
                // info.
                FundOpenAccountPacket foap = new FundOpenAccountPacket(data);
                if (!"0".equals(foap.getErrorNo())) {
                    StringUtils.showAlert(FundEtcContractAccountOpenActivity.this, "开户失败,错误信息："
                            + foap.getErrorInfo());
                } else {
                    new AlertDialog.Builder(FundEtcContractAccountOpenActivity.this)
                            .setTitle("开户请求")
                            .setMessage("开户请求发送成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Re-querying accounts after success lets the existing-account
                                    // check find the new "99" account and disable submit.
                                    loadData();
                                }
                            }).create().show();
                }
            }
        }

        @Override
        public void errorResult() {
            // On a failed request only the progress dialog is closed; the fields keep whatever was
            // loaded before.
            dismissProgressDialog();
        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ok_btn:
                showConfirmDialog();
                break;
        }
    }

    private void showConfirmDialog() {
        StringBuffer stringBuffer = new StringBuffer();
        // Company and stock account lines are added only when a selection exists. An empty stock
        // account list just leaves that line out.
        if (companySpinner.getSelectedItem() != null) {
            stringBuffer.append("基金公司:");
            stringBuffer.append(companySpinner.getSelectedItem().toString());
            stringBuffer.append("\n");
        }

        if (stockAccountSpinner.getSelectedItem() != null) {
            stringBuffer.append("股东账号:");
            stringBuffer.append(stockAccountSpinner.getSelectedItem().toString());
            stringBuffer.append("\n");
        }

        stringBuffer.append("申请类别:");
        // These spinners always have fixed entries, so a selected item is assumed here.
        stringBuffer.append(accountTypeSpinner.getSelectedItem().toString());
        stringBuffer.append("\n");

        stringBuffer.append("证件类别:");
        stringBuffer.append(cardTypeSpinner.getSelectedItem().toString());
        stringBuffer.append("\n");

        stringBuffer.append("证件号码:");
        stringBuffer.append(cardNoInput.getText().toString());
        stringBuffer.append("\n");

        stringBuffer.append("联系电话:");
        stringBuffer.append(mobileInput.getText().toString());
        stringBuffer.append("\n");

        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle(R.string.tradeconfirm_dialog_title)
                .setMessage(stringBuffer.toString())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The request is sent only after the summary is confirmed; cancel does
                        // nothing.
                        submitOpenAccount();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setIcon(android.R.drawable.ic_menu_agenda);

        alert.show();
    }

    private void submitOpenAccount() {
        // This check catches an empty stock account list before any request or progress dialog.
        if (stockAccountSpinner.getSelectedItem() == null) {
            StringUtils.showAlert(FundEtcContractAccountOpenActivity.this, "没有沪市股东账号");
            return;
        }
        showProgressDialog();
        FundOpenAccountPacket account_open_apply_packet = new FundOpenAccountPacket();
        // Sends the ID type code at the spinner position for both the ID kind and the holder ID
        // kind.
        account_open_apply_packet.setIdKind(idTypeCodes[cardTypeSpinner.getSelectedItemPosition()]);
        // The same ID number is sent as both the client's and the holder's.
        account_open_apply_packet.setIdNo(cardNoInput.getText().toString());
        account_open_apply_packet.setFundCompany(fundCompanyCode);
        account_open_apply_packet.setHolderIdKind(idTypeCodes[cardTypeSpinner.getSelectedItemPosition()]);
        account_open_apply_packet.setHolderIdNo(cardNoInput.getText().toString());
        // The open type is the spinner position as text: "首次开户" gives "0" and "新增开户" gives "1".
        account_open_apply_packet.setOpenType(String.valueOf(accountTypeSpinner.getSelectedItemPosition()));
        account_open_apply_packet.setStockAccount(stockAccountSpinner.getSelectedItem().toString());
        account_open_apply_packet.setContactPhone(mobileInput.getText().toString());
        // userInfo stays null if the user info reply never arrived; those fields are then left
        // unset on the packet.
        if (userInfo != null) {
            account_open_apply_packet.setClientName(userInfo.getClientName());
            account_open_apply_packet.setAddress(userInfo.getAddress());
            account_open_apply_packet.setZipCode(userInfo.getZipCode());
            account_open_apply_packet.setEmail(userInfo.getEmail());
            account_open_apply_packet.setAccountFlag(userInfo.getAccountFlag());
            account_open_apply_packet.setContactAddress(userInfo.getAddress());
            account_open_apply_packet.setMobileTel(userInfo.getMobileTel());
            // Phone and mobile are both taken from the mobile number, and the contact address is
            // the same as the address.
            account_open_apply_packet.setPhone(userInfo.getMobileTel());
        }
        // The reply returns to resultCallback through the FUNCTION_ID branch, which shows the
        // failure alert or the success dialog.
        TradeRequestSender.sendRequest(account_open_apply_packet, resultCallback);
    }
}
