/*
 * Places a cash-product registration order. The screen loads the product list into a spinner,
 * shows the selected product's name, and sends a CashProductRegPacket with the reserved amount and
 * the chosen status. The sequence is: initViews sends the product list request; the 7413 reply
 * fills the spinner; a selection sets productNameView and stockAccount; and submitRegister
 * validates the inputs and sends the order, whose 7475 reply shows the result and resets the form.
 * The protocol links come from a config entry and are built before the views are looked up.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.trade.cash.CashProductRegPacket;
import com.wellebex.sdk.common.business.packet.trade.fund.ProductListPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 可变现委托<br>
 */
public class CashRegisterActivity extends TradeAbstractActivity implements View.OnClickListener {

    private Spinner productSpinner;
    private EditText amountEdit;
    private TextView productNameView;
    private Spinner statusSpinner;
    private Button okButton;
    private CheckBox agreeCheck;

    // 可变现产品列表
    private ProductListPacket productListPacket;

    // 后台返回的股东账号
    private String stockAccount;

    /**
     * Raw config text in the form "title;target" entries separated by commas, for example
     * "A;p1,B;p2".
     */
    private String protocolContent;

    /**
     * Spinner positions match productListPacket row indexes, and each item is a product's fund
     * code.
     */
    private ArrayAdapter<String> productAdapter;

    // 消息处理
    private HsMessageHandler packetCallback = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // The progress dialog is closed on every reply before the function id is checked.
            dismissProgressDialog();
            NetworkEvent event = (NetworkEvent) msg.obj;
            byte[] data = event.getMessageBody();
            int funcId = event.getFunctionId();
            if (funcId == 7413) {
                productListPacket = new ProductListPacket(data);
                // The adapter is rebuilt on each list reply, so a repeated reply replaces the
                // earlier products.
                productAdapter = new ArrayAdapter<String>(CashRegisterActivity.this, android.R.layout.simple_spinner_item);
                productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                for (int i = 0; i < productListPacket.getRowCount(); i++) {
                    productListPacket.setIndex(i);
                    // 取赎回列表
                    productAdapter.add(productListPacket.getFundCode());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        productSpinner.setAdapter(productAdapter);
                    }
                });
            } else if (funcId == 7475) {
                CashProductRegPacket cashProductRegPacket = new CashProductRegPacket(data);
                // An error number of "0" means the registration succeeded. Any other value shows
                // the server's error text.
                if ("0".equals(cashProductRegPacket.getErrorNo())) {
                    StringUtils.showAlert(CashRegisterActivity.this, "委托成功");
                } else {
                    StringUtils.showAlert(CashRegisterActivity.this, "委托失败,错误信息：" + cashProductRegPacket.getErrorInfo());
                }
                // The form is reset after both success and failure, which clears the amount and
                // sets the status back to 正常.
                resetInputs(true);
            }
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }
    };

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cash_register_activity);
        initViews();

    }

    private void initProtocolContent() {
        // If the config value is empty, the whole protocol section is hidden. In that case nothing
        // is added to the link list, although the agreement box is still checked before
        // submitting.
        protocolContent = PASApplication.getInstance2().getConfigManager().getConfig("cash_register_protocol_content");
        if (StringUtils.isEmpty((CharSequence) protocolContent)) {
            findViewById(R.id.cash_register_protocol).setVisibility(View.GONE);
        } else {
            LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.cash_register_protocol_linear);
            // 每项为 "标题;链接"，多项以逗号分隔
            String[] mStrings = protocolContent.split(",");
            for (int i = 0; i < mStrings.length; i++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout mLinearLayout_child = (LinearLayout) inflater.inflate(R.layout.cash_register_protocol_layout, null);
                TextView tv = (TextView) mLinearLayout_child.findViewById(R.id.cash_register_protocol_tv);
                tv.setText(mStrings[i].split(";")[0]);
                tv.setTag(mStrings[i].split(";")[1]);
                TextPaint tp = tv.getPaint();
                // setFlags replaces the TextView paint's whole flag set with the underline flag.
                tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The tag stored above is passed as the "key_url" extra to page "1-90".
                        intent.putExtra("key_url", (String) v.getTag());
                        PageNavigator.openPage(getApplicationContext(), "1-90", intent);
                    }
                });
                mLinearLayout.addView(mLinearLayout_child);
            }
        }
    }

    private void initViews() {
        // The protocol rows are built first, then the input views are bound and the product list
        // is requested.
        initProtocolContent();
        productSpinner = (Spinner) findViewById(R.id.cash_register_code);
        amountEdit = (EditText) findViewById(R.id.cash_register_money);
        productNameView = (TextView) findViewById(R.id.cash_register_name);
        statusSpinner = (Spinner) findViewById(R.id.cash_register_status);
        // Position 0 (正常) and position 1 (停止) become status "0" and "1" in submitRegister.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, new String[]{"正常", "停止"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adapter);
        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        agreeCheck = (CheckBox) findViewById(R.id.cash_register_check);

        ScrollView sv = (ScrollView) findViewById(R.id.sv);

        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(sv);
        secondSoftKeyBoard.bindEditText(amountEdit);

        // 开始查询请求
        TradeRequestSender.queryCashProductList(packetCallback);

        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The null check skips selection events that fire before the product list has been
                // parsed.
                if (productListPacket != null) {
                    productListPacket.setIndex(position);
                    // 产品名称
                    productNameView.setText(productListPacket.getFundName());
                    // 股东帐号, 赎回列表里取
                    stockAccount = productListPacket.getStockAccount();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                submitRegister();
                break;

            default:
                break;
        }
    }

    private void submitRegister() {
        // Without a selected product the button does nothing and shows no message.
        if (productSpinner.getSelectedItem() != null) {

            String fundcode = productSpinner.getSelectedItem().toString();
            if (StringUtils.isEmpty((CharSequence) fundcode)) {
                StringUtils.showToast("产品代码不能为空");
                return;
            }

            String fundmoney = amountEdit.getText().toString();
            if (StringUtils.isEmpty((CharSequence) fundmoney)) {
                StringUtils.showToast("预留金额不能为空");
                return;
            }
            try {
                // This only checks that the amount parses as a number. The original text is what
                // goes into setBalance.
                Double.parseDouble(fundmoney);
            } catch (Exception e) {
                showToast("预留金额输入错误");
                return;
            }
            // The agreement box is checked last, so empty or bad amounts are reported before the
            // agreement reminder.
            if (!agreeCheck.isChecked()) {
                showToast("请查看并同意协议书内容");
                return;
            }

            showProgressDialog();
            CashProductRegPacket packet = new CashProductRegPacket();
            // fundcode
            packet.setFundCode(fundcode);
            // fundmoney
            packet.setBalance(fundmoney);
            // fundstatus
            packet.setStatus(String.valueOf(statusSpinner.getSelectedItemPosition()));
            // stockAccount
            packet.setStockAccount(stockAccount);
            // 保留域
            packet.setReserved1("");
            // Both reserved fields are sent as empty strings.
            packet.setReserved2("");
            TradeRequestSender.sendRequest(packet, packetCallback);
        }
    }

    /**
     * isClearCode is not read. The product selection stays as it was.
     */
    private void resetInputs(boolean isClearCode) {
        amountEdit.setText("");
        statusSpinner.setSelection(0);
    }

}
