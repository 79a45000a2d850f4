/*
 * Collateral transfer-in screen on CollateralTransferActivity: on submit it checks for an integer
 * amount, then either calls transferCollateralIn for the account picked in the list or, when
 * submitMode is non-zero, goes straight to submitCollateralTransfer; onFreezeSuccess also leads to
 * that submit, always with ghType "1".
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.util.AccountUtils;

public class CollateralTransferInActivity extends CollateralTransferActivity {
	private boolean accountSelectable = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSubmit = true;
		// Any non-zero submitMode turns off the account-list step, so onSubmit sends the transfer
		// directly.
		if (submitMode != 0) {
			accountSelectable = false;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.collateral_transfer_in;
	}

	@Override
	protected void onSubmit() {
		if (checkInput()) {
			int amount = 0;
			String amount_ = amountInput.getText().toString().trim();
			// 校验金额
			try {
				// Integer.parseInt rejects input such as "1.5" or an empty field, which shows
				// amountiserror and returns before serialNo is cleared.
				amount = Integer.parseInt(amount_);
			} catch (Exception e) {
				StringUtil.showToast(R.string.amountiserror);
				return;
			}
			if (amount > 0) {
				if (accountSelectable) {

					initViews();
				} else {
					sendTransferRequest();

				}
			}

			// Cleared after every amount that parses, including zero or negative ones for which
			// nothing was sent.
			serialNo = "";

		}
	}

	@Override
	protected void refreshData() {
	}

	private void initViews() {
		int index = accountAdapter.getSelectedIndex();

		// The selected list entry is passed through AccountUtils.parseAccount before use as the
		// stock account.
		String accAndAttr = accountList.get(index);
		TradeRequests.transferCollateralIn(fundAccount, AccountUtils.parseAccount(accAndAttr),
				exchangeType, codeInput.getText().toString().trim(),
				amountInput.getText().toString().trim(), this);
	}

	@Override
	protected void onFreezeSuccess() {
		sendTransferRequest();
	}

	@Override
	protected void sendTransferRequest() {
		String stockCode = codeInput.getText().toString().trim();
		String amount = amountInput.getText().toString().trim();
		String seatNo = seatNoInput.getText().toString().trim();
		String ghType = "1";
		String stockAccount = AccountUtils.parseAccount(stockAccountView
				.getText().toString().trim());
		TradeRequests.submitCollateralTransfer(submitMode, stockCode,
				exchangeType, stockAccount, amount, serialNo, seatNo,
				branchNo, fundAccount, ghType, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
