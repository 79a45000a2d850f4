/*
 * Runs a fund subscription form on top of AbstractFundActivity, with trade type 1. Pressing OK
 * checks the code and the amount, then builds a confirmation message and opens dialog 3. doTrade
 * goes through FundTradeHelper, whose callback either asks FundAccountHelper for a risk check,
 * answered on riskCheckHandler, or submits at once with an empty risk flag. submitSubscription
 * sends a quick or a full subscription, and onHandlerMessage handles the replies for capital
 * (405), fund info (7413), subscription (7401) and 7475.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.cash.CashProductRegPacket;
import com.wellebex.armo.sdk.packet.base.trade.fund.FundPurchasePacket;
import com.wellebex.sdk.common.business.packet.trade.fund.FundTradeQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 基金认购
 */
@SuppressLint("HandlerLeak")
public class FundRengouActivity extends AbstractFundActivity {

	private EditText balanceEdit;
	private TextView availableBalanceView;

	@Override
	protected void clearInputs() {
		super.clearInputs();
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_fund_rengou_activity);

		tradeType = 1;
		balanceEdit = (EditText) findViewById(R.id.balance);
		availableBalanceView = (TextView) findViewById(R.id.keyongzijin);

		// Assigned before the base create step runs; the flag arrives under "corp_valid_flag" and
		// becomes the subscription's risk flag.
		riskCheckHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        Bundle b = msg.getData();
		        String riskFlag = (String) b.get("corp_valid_flag");
		    	submitSubscription(riskFlag);
		    }
		};
		super.onWellebexCreate(savedInstanceState);

		setupSoftKeyBoard();
	}

	@Override
    protected boolean isFundRiskCheckEnabled() {
        return PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-5-13");
    }

    /**
     * 设置安全键盘
     */
	private void setupSoftKeyBoard() {

		ScrollView sv = (ScrollView) findViewById(R.id.sv);

		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.setScrollView(sv);

		secondSoftKeyBoard.bindEditText(balanceEdit);
		secondSoftKeyBoard.bindEditText(fundCodeInput);
	}

	@Override
	protected void onOkClick(View v) {
		switch (v.getId()) {
		case R.id.fund_ok_button:
			String fundcode = fundCodeInput.getText().toString();
			if (fundcode.length() == 0) {
				showToast(R.string.codeisnull); 
				break;
			}

			String balance = balanceEdit.getText().toString();
			if (balance.length() == 0) {
				showToast(R.string.balanceisnull); 
				break;
			} else {
				// The amount may contain at most one dot, and each dot-separated part must pass
				// isValidAmount. "." splits to an empty array and "1.2.3" has two dots, so both
				// are rejected; "100.5" checks "100" and "5", and "100." splits to just "100".
				String[] strings = balance.split("\\.");
				if (strings.length == 0 || balance.indexOf('.') != balance.lastIndexOf('.')) {
					showToast("认购金额错误");
					return;
				}
				for (int i = 0; i < strings.length; i++) {
					if (!StringUtils.isValidAmount(strings[i])) {
						showToast("认购金额错误");
						return;
					}
				}
			}

			// The confirmation lists name, code, amount and price, plus both risk levels when the
			// config switch is on; it is stored in WaringDialogMessage for dialog 3.
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("基金名称：").append(fundNameView.getText()).append("\n");
			sBuilder.append("基金代码：").append(fundcode).append("\n");

			sBuilder.append("认购金额：").append(balance).append("\n");
			sBuilder.append("认购价格：").append(fundNavView.getText()).append("\n");

			if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-5-13")) {
			    sBuilder.append("基金风险等级：").append(riskLevelName).append("\n");
	            sBuilder.append("客户风险等级：").append(FundAccountHelper.getClientRiskLevelName()).append("\n");
			}

			WaringDialogMessage = sBuilder.toString();

			showDialog(3);
			break;
		}

	}


	@Override
	public int getWarningDialogTitle() {
		return R.string.ft_rengou;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.ft_rengou);
	}
	@Override
	protected boolean hasCustomTitleBar() {
		super.hasCustomTitleBar();
		if(popButton != null)
			popButton.setVisibility(View.GONE);
		return true;
	}
	
	@Override
	protected void doTrade() {
		// The helper is built once with a callback and the fundPacket of that moment; later calls
		// reuse it through checkRisk with the current fundPacket. The callback either sends the
		// risk check to accountHelper with type "20", whose answer returns on riskCheckHandler, or
		// submits with an empty flag.
		if (fundTradeHelper == null) {
            fundTradeHelper = new FundTradeHelper(this, new FundTradeHelper.RiskCheckCallback() {
                @Override
                public void onRiskChecked() {
                    if (isFundRiskCheckEnabled()) {
                        accountHelper.requestRiskCheck(fundCodeInput.getText().toString(), fundCompany, "20");
                    } else {
                        submitSubscription("");
                    }
                }
            }, fundPacket);
        } else {
            fundTradeHelper.checkRisk(fundPacket);
        }
	}

	/**
	 * 提交认购
	 * @param riskFlag 风险等级标识
	 */
	private void submitSubscription(String riskFlag) {

		showProgressDialog();
		// The dividend type is sent only when the dividend choice is shown; otherwise it stays
		// null.
		String bonus = null;
		if (isDividendChoiceShown()) {
			bonus = getBonusType();
		}
		// An ofundType of "m" in either case uses the quick subscription request, which carries no
		// charge type, risk flag, dividend type or risk level.
		if(!TextUtils.isEmpty(ofundType) && ofundType.equalsIgnoreCase("m")){
			TradeRequestSender.sendQuickSubscription(
					fundCodeInput.getText().toString(), 
					fundCompany, 
					balanceEdit.getText().toString(), 
					messageHandler
					);

		}else{

			TradeRequestSender.sendSubscription(
					fundCodeInput.getText().toString(), 
					fundCompany, 
					balanceEdit.getText().toString(), 
					chargeType,
					riskFlag,
					bonus,
					riskLevel,
					messageHandler
					);

		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		// Any message that arrives while the entered code differs from fundType empties the
		// amount, whatever the message is.
		if (!fundType.equals(fundCodeInput.getText().toString())) {
			// 基金代码改变后，清空认购框内已输入内容
			balanceEdit.setText("");
		}
		if (msg.obj instanceof NetworkEvent) {
			dismissProgressDialog();
			NetworkEvent event = (NetworkEvent) msg.obj;
			byte[] data = event.getMessageBody();
			// A failed reply only shows its error text; none of the cases below run for it.
			if (!RequestSender.isSuccess(event)) {
				showToast(event.getErrorInfo());
				return;
			}
			switch (event.getFunctionId()) {
			case 405: 
				TradeQueryResult base = new TradeQueryResult(data);
				if (base != null && base.getAnsDataObj() != null) {
					// Reads the first row of the capital query.
					base.setIndex(0);
					String money = base.getInfoByParam("enable_balance");
					availableBalanceView.setText(money);
				}
				break;

			case 7413:
				if (data == null) {
					showToast(R.string.nullsuchfund); 
					break;
				}
				FundTradeQueryPacket fundTransactionQuery = new FundTradeQueryPacket(data);
				onFundInfoLoaded(fundTransactionQuery);
				break;

			case 7401:
				FundPurchasePacket base2 = new FundPurchasePacket(data);
				String outStr = base2.getErrorNo();
				// An error number that is "0", empty or null counts as success: the fields are
				// cleared, focus returns to the code input and capital is queried again through
				// the same handler.
				if (!"0".equals(outStr) && !StringUtils.isEmpty((CharSequence) outStr)) {
					outStr = base2.getErrorInfo();
				} else {
					outStr = "基金认购已提交！";
					balanceEdit.setText("");
					fundCodeInput.setText("");
					fundNameView.setText("");
					fundNavView.setText("");
					fundCodeInput.requestFocus();
					TradeRequestSender.queryCapital(0, messageHandler);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.ft_rengou).setNegativeButton(
						"确定", null).setIcon(
						android.R.drawable.ic_menu_agenda).setMessage(outStr)
						.show();
				break;

			case 7475:
				CashProductRegPacket packet = new CashProductRegPacket(data);
				String errorMsg = packet.getErrorNo();
				// Only an error number of exactly "0" counts as success here.
				if ("0".equals(errorMsg)) {
					StringUtils.showAlert(this, "委托成功");
				} else {
					StringUtils.showAlert(this,"委托失败,错误信息：" + packet.getErrorInfo() );

				}
				break;
			}
		}

	}
}
