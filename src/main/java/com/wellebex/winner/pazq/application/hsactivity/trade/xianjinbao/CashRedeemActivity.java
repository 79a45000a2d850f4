/*
 * Redeems a cash product. The screen loads the product list into a spinner, and picking a product
 * shows its name and queries how much can be redeemed. Pressing OK checks the amount and sends a
 * redeem order. All three replies arrive in packetCallback and are told apart by function id: 7413
 * carries the product list, 7472 the redeemable amount and 7473 the order result. stockAccount and
 * fundCompany are shared state: the spinner listener fills them from the selected product row, and
 * the query and redeem requests then read them.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.trade.cash.CashProductRedeemPacket;
import com.wellebex.sdk.common.business.packet.trade.cash.CashRedeemableQuery;
import com.wellebex.sdk.common.business.packet.trade.fund.ProductListPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 可变现赎回<br>
 */
public class CashRedeemActivity extends TradeAbstractActivity implements View.OnClickListener {

    // 可变现产品列表
    private ProductListPacket productListPacket;
    /**
     * The spinner is filled with fund codes, and its item positions match productListPacket row
     * indexes.
     */
    private Spinner productSpinner;
    private EditText amountEdit;
    private TextView enableAmountView;
    private Button okButton;

    // 产品名称
    private TextView productNameView;
    private ArrayAdapter<String> productAdapter;

    /**
     * Both are set from the selected product row. fundCompany is filled from getFundCode and is
     * what queryRedeemable sends as the fund code.
     */
    private String stockAccount;
    private String fundCompany;

    // 消息处理
    private HsMessageHandler packetCallback = new HsMessageHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // The progress dialog is closed before the reply is parsed, whatever its function id.
            dismissProgressDialog();
            NetworkEvent event = (NetworkEvent) msg.obj;
            byte[] data = event.getMessageBody();
            int funcId = event.getFunctionId();
            if (funcId == 7413) {
                productListPacket = new ProductListPacket(data);
                // A new adapter is built on every list reply, so a second reply replaces the
                // spinner's contents instead of adding to them.
                productAdapter = new ArrayAdapter<String>(CashRedeemActivity.this, android.R.layout.simple_spinner_item);
                productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                for (int i = 0; i < productListPacket.getRowCount(); i++) {
                    productListPacket.setIndex(i);
                    // 取赎回列表
                    productAdapter.add(productListPacket.getFundCode());
                }

                // setAdapter is posted with runOnUiThread so the spinner is changed on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        productSpinner.setAdapter(productAdapter);
                    }
                });
            } else if (funcId == 7472) {
                // 返回赎回额度
                CashRedeemableQuery cashRedeemableQuery = new CashRedeemableQuery(data);
                enableAmountView.setText(cashRedeemableQuery.getEnableAmount());
            } else if (funcId == 7473) {
                // 委托返回
                CashProductRedeemPacket cashProductRedeemPacket = new CashProductRedeemPacket(data);
                if ("0".equals(cashProductRedeemPacket.getErrorNo())) {
                    StringUtils.showAlert(CashRedeemActivity.this, "委托成功");
                } else {
                    StringUtils.showAlert(CashRedeemActivity.this, "委托失败,错误信息：" + cashProductRedeemPacket.getErrorInfo());
                }
                // After any order result, success or failure, the amount field and the redeemable
                // amount are cleared.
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
        setContentView(R.layout.cash_redeem_activity);
        initViews();
    }

    private void initViews() {
        productSpinner = (Spinner) findViewById(R.id.cash_register_code);
        amountEdit = (EditText) findViewById(R.id.cash_redeem_amount);
        productNameView = (TextView) findViewById(R.id.cash_register_name);
        enableAmountView = (TextView) findViewById(R.id.cash_redeem_enable_amount);
        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);

        ScrollView sv = (ScrollView) findViewById(R.id.sv);

        // The amount field is bound to this custom keyboard, which is given the ScrollView it may
        // scroll.
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(sv);
        secondSoftKeyBoard.bindEditText(amountEdit);

        // 开始查询请求
        TradeRequestSender.queryCashProductList(packetCallback);

        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (productListPacket != null) {
                    // The selected position moves the packet's cursor, so the getters below read
                    // that product's row.
                    productListPacket.setIndex(position);
                    // 产品名称
                    productNameView.setText(productListPacket.getFundName());
                    // 股东帐号, 赎回列表里取
                    stockAccount = productListPacket.getStockAccount();
                    fundCompany = productListPacket.getFundCode();
                    // 重新查询
                    queryRedeemable();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Asks for the redeemable amount of the current product. The reply (7472) writes it into
     * enableAmountView.
     */
    private void queryRedeemable() {
        CashRedeemableQuery cashRedeemableQuery = new CashRedeemableQuery();
        cashRedeemableQuery.setFundCode(fundCompany);
        cashRedeemableQuery.setStockAccount(stockAccount);
        TradeRequestSender.sendRequest(cashRedeemableQuery, packetCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                submitRedeem();
                break;

            default:
                break;
        }
    }

    private void submitRedeem() {
        // Nothing happens when no product is selected, for example before the list arrives or when
        // it is empty.
        if (productSpinner.getSelectedItem() != null) {

            String fundcode = productSpinner.getSelectedItem().toString();
            if (StringUtils.isEmpty((CharSequence) fundcode)) {
                StringUtils.showToast("产品代码不能为空");
                return;
            }

            String fundAmount = amountEdit.getText().toString();
            if (StringUtils.isEmpty((CharSequence) fundAmount)) {
                StringUtils.showToast("赎回数量不能为空");
                return;
            }
            try {
                // Double.parseDouble is used only to check that the amount is numeric. The text is
                // sent unchanged, so "12.50" goes out as "12.50", while "1,000" is rejected.
                Double.parseDouble(fundAmount);
            } catch (Exception e) {
                showToast("赎回数量输入错误");
                return;
            }

            showProgressDialog();
            CashProductRedeemPacket packet = new CashProductRedeemPacket();
            packet.setFundCode(fundcode);
            packet.setStockAccount(stockAccount);
            packet.setAmount(fundAmount);
            TradeRequestSender.sendRequest(packet, packetCallback);
        }
    }

    /**
     * isClearCode is not read. The selected product stays selected.
     */
    private void resetInputs(boolean isClearCode) {
        amountEdit.setText("");
        enableAmountView.setText("");
    }
}
