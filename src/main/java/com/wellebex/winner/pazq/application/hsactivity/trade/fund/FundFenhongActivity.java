/*
 * Sets how a fund's dividends are paid, in cash or as reinvestment. Creation binds the two radio
 * buttons, attaches a soft keyboard to the fund code field and sends a fund account query; its
 * 7414 reply is kept in accountQueryResult. The OK button checks that a code was entered and shows
 * a confirmation. doTrade builds a FundDivFlagSettingPacket, matches fundCompany against the saved
 * account rows to fill in the stock and transfer accounts, and sends it. onHandlerMessage handles
 * the account, fund-code and 7406 setting replies, which all arrive on the shared messageHandler.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.biz.trade.fund.FundDivFlagSettingPacket;
import com.wellebex.sdk.comm.packet.biz.trade.fund.FundQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 基金分红方式设定
 * 用于基金分红方式设定的主activity
 *
 */
public class FundFenhongActivity extends AbstractFundActivity{
    private RadioButton cashRadio, shareRadio;
 
    /**
     * Fund accounts from the 7414 reply; while it is still null or empty, doTrade sends the
     * request without any account match.
     */
    private TradeQueryResult accountQueryResult;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_fund_fenhong_activity);
		cashRadio = (RadioButton) findViewById(R.id.fenhong_xianjin_rb);
		shareRadio = (RadioButton) findViewById(R.id.fenhong_touzi_rb);
        super.onWellebexCreate(savedInstanceState);
        initSoftKeyboard();
        checkEtcContractSign();
	}

    //查询账号信息，供分红设置时匹配基金公司对应的账号
    private void checkEtcContractSign() {
        TradeRequestSender.queryFundAccounts(messageHandler);
    }

    private void initSoftKeyboard() {
		ScrollView sv = (ScrollView)this.findViewById(R.id.sv);
		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.setScrollView(sv);
		secondSoftKeyBoard.bindEditText(fundCodeInput);
	}
	
	@Override
	protected void doTrade() {
		showProgressDialog();
        FundDivFlagSettingPacket fundDivFlagSettingPacket = new FundDivFlagSettingPacket();
        fundDivFlagSettingPacket.setFundCode(fundCodeInput.getText().toString());
        fundDivFlagSettingPacket.setFundCompany(fundCompany);
        fundDivFlagSettingPacket.setChargeType(chargeType);
        if (accountQueryResult != null && accountQueryResult.getRowCount() > 0) {
            String cmpName;
            // The loop clears stock_account for every row that does not match, so the null check
            // fails when no company matches.
            String stockAccount = null;
            // Rewinds the cursor so each trade scans from the first row, wherever an earlier pass
            // stopped.
            accountQueryResult.beforeFirst();
            while (accountQueryResult.nextRow()) {
                cmpName = accountQueryResult.getInfoByParam("fund_company");
                stockAccount = accountQueryResult.getInfoByParam("stock_account");
                // A row matches only when its company and stock account are both present and the
                // company equals fundCompany; the transfer account is copied only when non-empty.
                if(cmpName != null && stockAccount != null && cmpName.equals(fundCompany)){
                    String trans_account = accountQueryResult.getInfoByParam("trans_account");
                    if(!StringUtils.isEmpty(trans_account))
                        fundDivFlagSettingPacket.setTransAccount(trans_account);
                    fundDivFlagSettingPacket.setStockAccount(stockAccount);
                    break;
                }
                stockAccount = null;
            }
            // Null here means no row matched, so the request is dropped and the progress dialog
            // shown at the start is closed.
            if (stockAccount == null) {
                showToast("您没有该基金代码所对应的基金账号");
                dismissProgressDialog();
                return;
            }
        }

        // The reinvestment radio maps to "0"; anything else, including neither radio checked, maps
        // to "1". The same value goes into both the div flag and the dividendmethod parameter.
        if (shareRadio.isChecked()){
            fundDivFlagSettingPacket.setDivFlag("0");
            fundDivFlagSettingPacket.setInfoByParam("dividendmethod", "0");
        }
        else{
            fundDivFlagSettingPacket.setDivFlag("1");
            fundDivFlagSettingPacket.setInfoByParam("dividendmethod", "1");
        }
		TradeRequestSender.sendRequest(fundDivFlagSettingPacket, messageHandler);
	}

	@Override
	public int getWarningDialogTitle(){
		return R.string.ft_fenhong;
	}
	
	@Override
    public CharSequence getCustomeTitle() {
        return getResources().getString(R.string.ft_fenhong);
    }
	
	@Override
	protected boolean hasCustomTitleBar() {
		// The base result is ignored; this screen always reports a custom title bar and hides the
		// menu button when it exists.
		super.hasCustomTitleBar();
		if(mineMenuButton != null)
			mineMenuButton.setVisibility(View.GONE);
		return true;
	}
	
	@Override
	protected void onOkClick(View view) {
		switch (view.getId()) {
		case R.id.fund_ok_button:
			String fundcode = fundCodeInput.getText().toString();
			if(fundcode.length()==0){
				showToast(R.string.codeisnull);
				break;
			}
            int rid;
            // The confirmation label comes from the cash radio, while doTrade picks the flag from
            // the reinvestment radio.
            if(cashRadio.isChecked()){
                rid = R.string.xianjin;
            }
            else{
                rid = R.string.zaitouzi;
            }
			WaringDialogMessage = "基金代码：" + fundcode + "\n分红方式：" + getResources().getString(rid);
			showDialog(3);
			break;
		}
	}
	
	
	@Override
	protected void onHandlerMessage(Message msg) {
		if (msg.obj instanceof NetworkEvent) {
			// The progress dialog is closed for every network reply, whether it succeeded or not.
			dismissProgressDialog();
			NetworkEvent netEvent = (NetworkEvent) msg.obj;
			byte[] data = netEvent.getMessageBody();
			if (RequestSender.isSuccess(netEvent)) {
				String outStr = null;
				switch (netEvent.getFunctionId()) {
				case 7414://账号查询
					accountQueryResult = new TradeQueryResult(data);
					break;
				case 7413:// 基金代码查询
					FundQueryPacket aTradeQuery = new FundQueryPacket(data);
					// A null body or zero rows means the code is unknown; otherwise the fund
					// details go to onFundInfoLoaded.
					if (data == null
							|| aTradeQuery.getRowCount() <= 0) 
						showToast(R.string.nullsuchfund);
					else onFundInfoLoaded(aTradeQuery);
					break;
				case 7406:// 基金分红方式设定
					FundDivFlagSettingPacket fundDivFlagSettingPacket = new FundDivFlagSettingPacket(data);
					String errorNo = fundDivFlagSettingPacket.getErrorNo();
					// An error number that is null, empty or "0" counts as success, which clears
					// the code, name and net value fields; a failure with blank error text gets a
					// default message.
					if (!"0".equals(errorNo)&&!StringUtils.isEmpty(errorNo)){// 错误
						outStr = fundDivFlagSettingPacket.getErrorInfo();
						if (StringUtils.isBlank(outStr))
							outStr = "基金分红设置失败！";
					} else{
						outStr = "基金分红设置成功！";
						fundCodeInput.setText("");
						fundNameView.setText("");
						fundNavView.setText("");
					}
					new AlertDialog.Builder(this).setTitle(
							R.string.trade_dialog_title).setNegativeButton(
							"确定", null).setIcon(android.R.drawable.ic_menu_agenda)
							.setMessage(outStr).show();
					break;
				}
			} else
				showToast(netEvent.getErrorInfo());
		}
	}
}
