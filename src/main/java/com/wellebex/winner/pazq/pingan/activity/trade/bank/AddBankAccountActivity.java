/*
 * Screen for binding a bank card to the trading account. The "myCardCount" extra picks the title,
 * the tip and the deposit button: 0 shows the third-party deposit button, and anything else shows
 * the multi-party one. The user picks a bank on page "9-2-5-3", and the returned bank, card limit
 * and bank rule then drive which password row appears. The deposit buttons fetch a protocol, and
 * submit validates the input and calls TradeManager.addMyCardAccount. Server replies come back
 * through onDataRefresh, where a successful add returns RESULT_OK and closes the screen.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.ProtocolResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.model.AccountModel;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;

public class AddBankAccountActivity extends PATradeAbstractActivity implements IDataCallBack {

	private LinearLayout rootLayout;
	private RelativeLayout passwordLayout;
	private TextView bankTipText;
	private TextView selectedBankText;
	private TextView thirdDepositButton;
	private TextView multiDepositButton;
	private TextView cardNoInput;
	private TextView passwordInput;
	private TextView addBankHint;
	private TextView passwordLabel;
	/**
	 * Number of cards already bound, read from the intent, defaulting to 0.
	 */
	private int myCardCount;
	/**
	 * Null until a bank is returned from the picker, and every action on this screen needs it.
	 */
	private BankInfoBean selectedBank;

	/**
	 * Protocol type sent when no card is bound yet.
	 */
	public static final String THIRD_DEPOSIT = "BankAgree";
	public static final String MULTI_DEPOSIT = "MultBankAgree";

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.add_bank_account);
		findViews();
		myCardCount = getIntent().getIntExtra("myCardCount", 0);
		// Starts with the password row and the hint hidden, and extorg does not matter when
		// visibility is false.
		updatePasswordSection(false, "", "-1");
		if (myCardCount == 0) {
			titleView.setTitle("设置三方存管账户", 0);
			bankTipText.setText(getResources().getString(R.string.tip_add_bank_1));
			thirdDepositButton.setVisibility(View.VISIBLE);
			multiDepositButton.setVisibility(View.GONE);
		} else {
			bankTipText.setText(getResources().getString(R.string.tip_add_bank_2));
			titleView.setTitle("设置多方存管账户", 0);
			thirdDepositButton.setVisibility(View.GONE);
			multiDepositButton.setVisibility(View.VISIBLE);
		}
	}


	private void findViews() {
		this.bankTipText = (TextView) findViewById(R.id.bank_add_tip);
		this.selectedBankText = (TextView) findViewById(R.id.selected_bank);
		this.cardNoInput = (TextView) findViewById(R.id.add_bank_card);
		this.passwordInput = (TextView) findViewById(R.id.add_bank_pwd);
		this.addBankHint = (TextView) findViewById(R.id.add_bank_tip);
		this.passwordLayout = (RelativeLayout) findViewById(R.id.bank_pwd);
		this.passwordLabel = (TextView) findViewById(R.id.txt_bank_pwd);
		this.thirdDepositButton = (TextView) findViewById(R.id.txt_third_deposit);
		this.multiDepositButton = (TextView) findViewById(R.id.txt_multi_deposit);
		this.rootLayout = (LinearLayout) findViewById(R.id.rootlayout);
		// The add_bank_form view is hidden from the start.
		findViewById(R.id.add_bank_form).setVisibility(View.GONE);
	}

	/**
	 * Intentionally empty, because the title is set directly in onWellebexCreate.
	 */
	public void setTitleView(PATitleView paTitleView) {
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			default:
				return;
			case R.id.selected_bank:
				Intent intent = new Intent();
				intent.putExtra("SelectedBank", this.selectedBank);
				// Request code 1 matches the check in onActivityResult.
				PageNavigator.openPageForResult(this, "9-2-5-3", intent, 1);
				return;
			case R.id.txt_third_deposit:
				if (selectedBank == null) {
					DialogUtils.showMessage(this, "请先选择一家银行！");
					return;
				}
				// The numeric bank id is turned into a string by concatenation.
				requestBankProtocol(THIRD_DEPOSIT, "" + selectedBank.bankId);
				return;
			case R.id.txt_multi_deposit:
				if (selectedBank == null) {
					DialogUtils.showMessage(this, "请先选择一家银行！");
					return;
				}
				requestBankProtocol(MULTI_DEPOSIT, "" + selectedBank.bankId);
				return;
			case R.id.btn_submit: {
				// Both inputs are trimmed, so whitespace-only input counts as empty.
				String bankcardno = this.cardNoInput.getText().toString().trim();
				String bankpassword = this.passwordInput.getText().toString().trim();

				if (!isInputValid(bankcardno, bankpassword)) {
					DialogUtils.showMessage(this, "请完善绑卡信息");
					return;
				}
				/**************request server to bind card********************/
				//判断是否未达到上限
				if (myCardCount < maxCardCount) {
					// Binding is sent only while myCardCount is below maxCardCount. For example,
					// with maxsupport 5, a count of 4 proceeds and a count of 5 shows the limit
					// message.
					LoadingDialogUtils.show(this);
					TradeManager.addMyCardAccount(this, bankcardno, bankpassword, selectedBank, myCardCount);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Hides the soft keyboard once the request has started.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					EventTracker.onEvent(this, "bankadd_commit", "securities_banktrans");
				} else {
					//达到上限
					DialogUtils.showMessage(this, "最多只能绑定五张银行卡！");
				}
				return;
			}
		}
	}

	/**
	 * Taken from the picker's "maxsupport" extra and 0 until a bank is chosen, but isInputValid
	 * rejects submits before that point.
	 */
	private int maxCardCount;

	/**
	 * A card number is always required, while a password is required only when the bank rule has a
	 * nonzero contractBankPwdType.
	 */
	private boolean isInputValid(String bankcardno, String bankpassword) {
		if (selectedBank == null) {
			return false;
		}

		if (TextUtils.isEmpty(bankcardno)) {
			return false;
		}

		if (bankRule != null && bankRule.contractBankPwdType != 0 && TextUtils.isEmpty(bankpassword)) {
			return false;
		}
		return true;
	}

	private void updatePasswordSection(boolean visibility, String bankHintString, String extorg) {
		if (visibility) {
			// 0 and 8 are View.VISIBLE and View.GONE. Extorg "6000" or "5300" labels the field as
			// a phone-banking password, and anything else as a withdrawal password.
			this.passwordLayout.setVisibility(0);
			if ((extorg.equals("6000")) || (extorg.equals("5300"))) {
				this.passwordLabel.setText("电话银行密码");
			} else {
				this.passwordLabel.setText("取款密码");
			}
		} else {
			this.passwordLayout.setVisibility(8);
		}
		// An empty hint clears the text and hides the hint view.
		if (bankHintString.length() > 0) {
			this.addBankHint.setVisibility(0);
			this.addBankHint.setText(bankHintString);
		} else {
			this.addBankHint.setText("");
			this.addBankHint.setVisibility(8);
		}
		this.rootLayout.invalidate();
		this.rootLayout.postInvalidate();
	}

	/**
	 * Rule looked up by the selected bank's extorg, and it stays null when the lookup finds
	 * nothing, which also disables the password requirement.
	 */
	private BankInfoBean bankRule;

	private void updatePasswordView(int rule, String tips, String extorg) {
		// Rule 0 hides the password row, 1 labels it as a withdrawal password, 2 as a
		// phone-banking password, and any other value gets a generic label.
		if (rule != 0) {
			passwordLayout.setVisibility(View.VISIBLE);
			if (rule == 1) {
				passwordLabel.setText("取款密码");
			} else if (rule == 2) {
				passwordLabel.setText("电话银行密码");
			} else {
				passwordLabel.setText("密码");
			}
		} else {
			passwordLayout.setVisibility(View.GONE);
		}

		if ((!StringUtils.isEmpty(tips)) && (tips.length() > 0)) {
			addBankHint.setVisibility(View.VISIBLE);
			addBankHint.setText(tips);
		} else {
			addBankHint.setText("");
			addBankHint.setVisibility(View.GONE);
		}
		rootLayout.invalidate();
		rootLayout.postInvalidate();
	}

	private void requestBankProtocol(String type, String bankid) {
		// A non-null return opens the protocol page immediately, and onDataRefresh also opens it
		// for request 1002.
		ProtocolResponseBean protocolResponseBean = TradeManager.getBankProtocol(type, bankid, this);
		if (protocolResponseBean != null) {
			openProtocolPage(protocolResponseBean);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so a cancelled picker leaves the current selection unchanged.
		if ((requestCode == 1) && (resultCode == -1)) {
			selectedBank = ((BankInfoBean) (BankInfoBean) data.getSerializableExtra("SelectedBank"));
			maxCardCount = data.getIntExtra("maxsupport", 0);
			if (selectedBank != null) {
				this.selectedBankText.setText(selectedBank.bankName);
				// Changing the bank clears the card number already typed.
				this.cardNoInput.setText("");
				bankRule = AccountModel.getBankInfo(this.selectedBank.extorg);
				// Without a rule the password row keeps its previous state.
				if (bankRule != null) {
					updatePasswordView(bankRule.contractBankPwdType, bankRule.addBankCardTip, this.selectedBank.extorg);
				}
				cancelNotification();
			}
		}
	}

	@Override
	public void onDataRefresh(int requestId, Object responseBean) {
		// The loading dialog is dismissed on every callback, and null responses are otherwise
		// ignored.
		LoadingDialogUtils.dismiss();
		if (responseBean != null) {
			// Request 1002 is the protocol fetch and 1004 is the card add. Status 1 means success,
			// and any other status shows errmsg.
			if (requestId == 1002) {
				if (((PAResponseBaseBean) responseBean).status == 1) {
					ProtocolResponseBean protocolBean = (ProtocolResponseBean) responseBean;
					openProtocolPage(protocolBean);
				} else {
					DialogUtils.showMessage(this, ((PAResponseBaseBean) responseBean).errmsg);
				}
			} else if (requestId == 1004) {
				if (((PAResponseBaseBean) responseBean).status == 1) {
					// Reports success to the caller, which opened this screen for a result.
					this.setResult(RESULT_OK, null);
					finish();
				} else {
					DialogUtils.showMessage(this, ((PAResponseBaseBean) responseBean).errmsg);
				}
			}
		}
	}

	private void openProtocolPage(ProtocolResponseBean protocolResponseBean) {
		Intent intent = new Intent();
		// Opens page "1-90" with the protocol text and a fixed title.
		intent.putExtra("key_data", protocolResponseBean.result);
		intent.putExtra("activity_title_key", "存管协议");
		PageNavigator.openPage(this, "1-90", intent);
	}


}
