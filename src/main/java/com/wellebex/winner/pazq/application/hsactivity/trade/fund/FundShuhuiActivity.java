/*
 * Fund redemption screen: the user enters a fund code and an amount, the code starts a fund-info
 * lookup, and the OK button checks the input before a confirmation dialog. doTrade then sends the
 * redemption with the fund code, company, amount, charge type and an exceed flag. Replies come
 * back through onHandlerMessage, which branches on function id 7403 (redeem result), 7413 (fund
 * info) and 7411 (available shares). The max-redeem row is shown, and its choice sent, only when
 * menu entry 1-21-5-14 is enabled. The amount field and the inherited fundCodeInput, fundNameView
 * and fundNavView are shared across these steps.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.packet.biz.trade.query.FundInfoQueryPacket;
import com.wellebex.sdk.core.packet.business.trade.fund.FundRedeemPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 基金赎回
 */
public class FundShuhuiActivity extends AbstractFundActivity {
    private EditText amountEdit;
    private TextView totalShareText;

    private Spinner maxRedeemSpinner;
    /**
     * Read once in onWellebexCreate; doTrade checks it again, so when it is false the spinner's
     * selection is ignored and exceedflag is always 0.
     */
    private boolean maxRedeemEnabled = false; //是否开放最大赎回

    @Override
    protected void clearInputs() {
        // Runs the base reset first, then empties the amount and the available-share display that
        // only this screen owns.
        super.clearInputs();
        amountEdit.setText("");
        totalShareText.setText("");
    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_fund_shuhui_activity);
        maxRedeemEnabled = PASApplication.getInstance2().getStockDataManager().isMenuEnabled("1-21-5-14"); //是否开放基金最大赎回功能
        // 修改文字
        ((TextView) findViewById(R.id.fund_price_label)).setText(R.string.shuhuiamount);
        amountEdit = (EditText) findViewById(R.id.balance);
        totalShareText = (TextView) findViewById(R.id.fundtotalshare);
        maxRedeemSpinner = (Spinner) findViewById(R.id.max_redeem_spinner);
        // This only reveals the tab; the spinner below gets its adapter either way, so
        // maxRedeemSpinner always has items.
        if (maxRedeemEnabled) {
            findViewById(R.id.max_reddem_tab).setVisibility(View.VISIBLE);
        }
        // Index 0 (取消) is the spinner default; doTrade maps only 顺延 to exceedflag 1.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, new String[]{"取消", "顺延"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        maxRedeemSpinner.setAdapter(adapter);

        // Views are looked up and set up before the superclass setup runs; the soft keyboard is
        // attached afterwards, when it binds the inherited fundCodeInput.
        super.onWellebexCreate(savedInstanceState);
        checkEtcContractSign();
    }
    
    /**
     * 增加按钮软键盘和监听
     */
    private void checkEtcContractSign(){
    	ScrollView sv = (ScrollView) findViewById(R.id.sv);
    	// One soft keyboard serves both the amount and the fund code fields and scrolls within sv.
    	secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.setScrollView(sv);
		
		secondSoftKeyBoard.bindEditText(amountEdit);
		secondSoftKeyBoard.bindEditText(fundCodeInput);

	}

    @Override
    public int getWarningDialogTitle() {
        return R.string.ft_shuhui;
    }

    @Override
    protected void onFundCodeEntered(String label) {
        // Looks up fund info for the entered code; the reply comes back as function 7413
        // in onHandlerMessage.
        TradeRequestSender.queryFundInfo(label, messageHandler);
    }

    @Override
    public CharSequence getCustomeTitle() {
        return getResources().getText(R.string.ft_shuhui);
    }

    @Override
    protected boolean hasCustomTitleBar() {
        super.hasCustomTitleBar();
        // popButton is inherited and may be null; it is hidden only when present, and the method
        // reports a custom title bar in every case.
        if (popButton != null) {
            popButton.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    protected void onOkClick(View v) {
        switch (v.getId()) {
            case R.id.fund_ok_button: {
                String fundcode = fundCodeInput.getText().toString();
                // msg holds the string resource id of the first failed check; 0 means every check
                // passed.
                int msg = 0;
                if (fundcode.length() == 0)
                    msg = R.string.codeisnull;
                else {
                    String balance = amountEdit.getText().toString();
                    if (StringUtils.isEmpty((CharSequence) balance)) {
                        msg = R.string.amountisnull;
                    } else {
                        try {
                            Double amountDouble = Double.parseDouble(balance);
                            // Values within 0.0001 of zero count as zero, so 0.00005 gives
                            // amountiszero, -0.5 gives amountisnegative, and text like 1a throws
                            // and gives amountiserror.
                            if (amountDouble > -0.0001 && amountDouble < 0.0001)
                                msg = R.string.amountiszero;
                            else if (amountDouble <= -0.0001)
                                msg = R.string.amountisnegative;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            msg = R.string.amountiserror;
                        }
                    }

                    if (msg == 0) {
                        // The confirmation text shows the amount string as typed, not the parsed
                        // number.
                        WaringDialogMessage = "基金名称：" + fundNameView.getText()
                                + "\n基金代码：" + fundcode
                                + "\n赎回数量：" + balance;
                        showDialog(3);
                    }
                }

                if (msg != 0)
                    showToast(msg);

                break;
            }
        }
    }

    @Override
    protected void doTrade() {
        showProgressDialog();
        Map<String, String> pm = new HashMap<String, String>();

        pm.put("fund_code", fundCodeInput.getText().toString());
        pm.put("fund_company", fundCompany);
        pm.put("amount", amountEdit.getText().toString());
        pm.put("charge_type", chargeType);

        // exceedflag is 1 only when max redeem is enabled and the spinner shows 顺延; every other
        // case sends 0.
        if (maxRedeemEnabled) {
            if (maxRedeemSpinner.getSelectedItem().toString().equals("顺延")) {
                pm.put("exceedflag", "1");
            } else {
                pm.put("exceedflag", "0"); 
            }
        } else {
            pm.put("exceedflag", "0");
        }

        TradeRequestSender.sendFundRedeem(pm, messageHandler);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Only NetworkEvent messages are handled, and the progress dialog is closed before any
        // reply is parsed.
        if (msg.obj instanceof NetworkEvent) {
            dismissProgressDialog();
            NetworkEvent event = (NetworkEvent) msg.obj;
            byte[] data = event.getMessageBody();
            if (RequestSender.isSuccess(event)) {
                switch (event.getFunctionId()) {
                    case 7403:
                        FundRedeemPacket fundRedeemPacket = new FundRedeemPacket(data);
                        String errorNo = fundRedeemPacket.getErrorNo();
				
				String outStr;
				// An error number of 0 or an empty one counts as success. The fund fields are then
				// cleared and focus goes back to the code input for the next order. Any other
				// error number shows the server's error text.
				if ("0".equals(errorNo) || StringUtils.isEmpty((CharSequence) errorNo)) {
					outStr = "基金赎回已提交！";
					amountEdit.setText("");
					fundCodeInput.setText("");
					fundNameView.setText("");
					fundNavView.setText("");
					fundCodeInput.requestFocus();
				} else {
					outStr = fundRedeemPacket.getErrorInfo();
				}
				
				new AlertDialog.Builder(this).setTitle(R.string.ft_shuhui)
						.setNegativeButton("确定", null).setIcon(
								android.R.drawable.ic_menu_agenda).setMessage(
								outStr).show();
				break;
			case 7413:
				// An empty body is treated as no fund for that code.
				if (data == null) {
					showToast(R.string.nullsuchfund);
				} else {
					FundInfoQueryPacket aTradeQuery = new FundInfoQueryPacket(data);
					onFundInfoLoaded(aTradeQuery);
				}
				break;
			case 7411:
				TradeQueryResult tradeQuery = new TradeQueryResult(event
						.getMessageBody());
				if (tradeQuery != null && tradeQuery.getRowCount() > 0) {
					// The cursor moves to row 1 before enable_shares is read; a null value leaves
					// the previous share text in place.
					tradeQuery.setIndex(1);
					String result = tradeQuery
							.getInfoByParam("enable_shares");
					if (result != null) {
						totalShareText.setText(result);
					}
				}

				break;
			}
		} else {
			showToast(event.getErrorInfo());
		}
	}
    }

    public boolean checkAmount() {
        String amount = amountEdit.getText().toString();
        int msg = 0;

        // Applies the same amount rules and toasts as onOkClick. It returns false at the first
        // failure and true only for a number of at least 0.0001.
        if (StringUtils.isEmpty((CharSequence) amount)) {
            msg = R.string.amountisnull;
        } else {
            try {
                Double amountDouble = Double.parseDouble(amount);
                if (amountDouble > -0.0001 && amountDouble < 0.0001)
                    msg = R.string.amountiszero;
                else if (amountDouble <= -0.0001)
                    msg = R.string.amountisnegative;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                msg = R.string.amountiserror;
            }
        }

        if (msg != 0) {
            showToast(msg);
            return false;
        }

        return true;
    }
}
