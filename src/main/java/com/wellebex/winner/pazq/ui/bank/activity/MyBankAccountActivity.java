/*
 * Shows the user's linked bank cards and handles the actions on them: adding a card, opening the
 * transfer-between-cards page, making a card the main account and merging funds into the main
 * card. The list is shown from what BankBusiness.loadMyBankCards returns and is shown again when a
 * 1003 reply reaches onDataRefresh. Replies are handled by request id: 1003 card list, 1005 merge,
 * 3080 rapid-withdraw check and 1006 set main. Setting the main card takes two steps: a confirm
 * dialog sends the 3080 check, and its reply leads to setMainBank. selectedBank carries the chosen
 * card between those steps.
 */
package com.wellebex.winner.pazq.ui.bank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.CheckRapidWithdrawResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.ui.bank.adapter.BankCardAdapter;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.bank.bean.MyBankCardResponseBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的银行卡列表
 */

public class MyBankAccountActivity extends BankBaseActivity {

	private ScrollListView cardListView;
	private View addLayout, interTransferView;
	/**
	 * Adapter is built over bankList, and refreshCardList refills that same list instance instead
	 * of replacing it.
	 */
	private BankCardAdapter adapter;

	private TextView addTipText, addFullTipText, transferHintText;
	private View dividerLine;
	private List<BankBean> bankList;

	/**
	 * Card count at which the add row is hidden and the "full" tip is shown; onCreate sets it to
	 * 5.
	 */
	private int maxBankCount;
	/**
	 * Taken from the clicked view's tag and read again when the 3080 reply arrives, so a second
	 * click before then replaces it.
	 */
	private BankBean selectedBank;
	/**
	 * Set when the inter-transfer page is opened; onResume reloads the list once and then clears
	 * it.
	 */
	private boolean pendingRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankseq_my_card_list);
		// Must be set before initWidgets, because refreshCardList compares the card count against
		// it.
		maxBankCount = 5;
		// Views and bankList must exist before initWidgets, which may call refreshCardList right
		// away.
		initViews2();
		initWidgets();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
	}

	private void initViews2() {
		addTipText = (TextView) findViewById(R.id.my_bank_card_add_tip);
		cardListView = (ScrollListView) findViewById(R.id.my_bank_card_list);
		addFullTipText = (TextView) findViewById(R.id.my_bank_card_add_full_tip);
		addLayout = findViewById(R.id.my_bank_card_add_layout);
		interTransferView = findViewById(R.id.my_bank_card_inter_transfer);
		transferHintText = (TextView) findViewById(R.id.my_bank_card_transfer_hint);
		dividerLine = findViewById(R.id.divider_line);
		bankList = new ArrayList<BankBean>();
		adapter = new BankCardAdapter(this, bankList);
		cardListView.setAdapter(adapter);
		cardListView.setEnablePressEffect(false);
	}

	private void initWidgets() {
		// May return null or a bean with a null result; then only the loading indicator shows
		// until a 1003 reply or an error arrives.
		final MyBankCardResponseBean list = BankBusiness.loadMyBankCards(this);
		// Dismissed at the start of onDataRefresh and onReceiveError.
		LoadingUtil.showLoading(this);
		if (list != null && list.result != null) {
			refreshCardList(list.result);
		}
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();

		switch (id) {
			case R.id.my_bank_card_add_layout: // 添加银行账号
				final Intent intent = new Intent();
				// The add page gets the current card count, and its result comes back to
				// onActivityResult under request code 1002.
				intent.putExtra("myCardCount", bankList.size());
				PageNavigator.openPageForResult(this, "4-3", intent, 1002);
				EventTracker.onEvent(this, "bankadd", "securities_banktrans");
				break;

			case R.id.my_bank_card_inter_transfer:
				// Opens only with two or more cards, and marks the list to be reloaded when this
				// page resumes.
				if (bankList.size() > 1) {
					PageNavigator.openPage(this, "4-2-1", null);
					pendingRefresh = true;
				}
				EventTracker.onEvent(this, "bankfunchange_in", "securities_banktrans");
				break;

			case R.id.my_bank_card_item_set_main:
				// 弹出设为主账号的提示框
				selectedBank = (BankBean) view.getTag();

				DialogUtil.showDialog(this, null
						, "进行主子变更成功后，需退出重新登录交易APP，请确认后操作！"
						, "继续", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// extorg is parsed as an int here, so an extorg that is not
								// numeric throws NumberFormatException inside the click handler.
								BankBusiness.checkRapidWithdraw(MyBankAccountActivity.this
										, Integer.parseInt(selectedBank.extorg));
								LoadingUtil.showLoading(MyBankAccountActivity.this);
							}
						}, "取消", null);

				EventTracker.onEvent(this, "bankmainaccount", "securities_banktrans");
				break;

			case R.id.my_bank_card_merge_to_main_card:
				// Merging needs at least one card besides the main one, so zero or one card only
				// shows a toast.
				if (bankList.size() <= 1) {
					StringUtil.showToast(R.string.bank_no_card);
				} else {
					showTransferDialog();
				}
				EventTracker.onEvent(this, "collectmoney", "securities_banktrans");
				break;
			default:
				break;
		}
	}

	/**
	 * Visibility by count with max 5: 0 cards shows the add tip and add row, 3 cards shows only
	 * the add row, and 5 cards shows the full tip and hides the add row and divider. Above 5, no
	 * branch matches, so the views keep their previous state.
	 */
	private void refreshCardList(List<BankBean> dataList) {
		bankList.clear();
		bankList.addAll(dataList);
		cardListView.refresh();
		if (adapter.getCount() <= 0) {
			addTipText.setVisibility(View.VISIBLE);
			addFullTipText.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		} else if (adapter.getCount() < maxBankCount) {
			addTipText.setVisibility(View.GONE);
			addFullTipText.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		} else if (adapter.getCount() == maxBankCount) {
			addTipText.setVisibility(View.GONE);
			addFullTipText.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}
		// Inter-card transfer needs two or more cards; with one or none the row is disabled and a
		// hint is shown.
		if (adapter.getCount() <= 1) {
			interTransferView.setEnabled(false);
			transferHintText.setVisibility(View.VISIBLE);
		} else {
			interTransferView.setEnabled(true);
			transferHintText.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the 1006 request only for a non-null card that is not already the main one.
	 */
	private void setMainBank(BankBean bankBean) {
		if (bankBean != null && !bankBean.ismain) {
			LoadingUtil.showLoading(this);
			BankBusiness.setMainAccount(this, bankBean);
			EventTracker.onEvent(this, "bankmainaccount", "securities_banktrans");
		}
	}

	@Override
	public void onDataRefresh(int httpId, Object data) {
		// Every reply clears the loading indicator, whichever request it answers.
		LoadingUtil.dismiss();
		switch (httpId) {
			case 1003:// 获取银行列表
				MyBankCardResponseBean rb = (MyBankCardResponseBean) data;
				// Status 1 marks success; on any other status the list stays as it was.
				if (rb.status == 1) {
					refreshCardList(rb.result);
				}
				break;

			case 1005: // 划出资金
				PAResponseBaseBean bb = (PAResponseBaseBean) data;
				if (1 == bb.status) {
					DialogUtil.showMessageById(this, R.string.merge_to_main_account_success);
				}

				break;


			case 3080:// 查询是否支持快速取款
				// Status is checked on the base type before the cast to
				// CheckRapidWithdrawResponseBean.
				if (1 == ((PAResponseBaseBean) data).status) {
					final CheckRapidWithdrawResponseBean hb = (CheckRapidWithdrawResponseBean) data;
					if (null != hb) {
						final int type = hb.result.isRapidWithdraw;
						final String message = hb.result.message;
						// Type 2 shows the server message and waits for the user to confirm; any
						// other type goes straight to setMainBank.
						if (type == 2) {
							DialogUtil.showDialog(MyBankAccountActivity.this, null, message
									, "变更", new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											setMainBank(selectedBank);
											LoadingUtil.showLoading(MyBankAccountActivity.this);
										}
									}, "取消", null);

						} else {
							// 修改主账户
							setMainBank(selectedBank);
							LoadingUtil.showLoading(MyBankAccountActivity.this);
						}
					}
					break;
				} else {// 失败
					DialogUtil.showMessage(this, ((PAResponseBaseBean) data).errmsg);
				}
				break;
			case 1006:// 设置主账号
				// On success a message is shown, and after 1000 ms a page is opened with
				// setMainAccount set to "1". The TimerTask runs on the Timer's own thread, and
				// cancel ends that thread after its single run.
				if (1 == ((PAResponseBaseBean) data).status) {
					DialogUtil.showMessageById(this, R.string.bank_set_main_account_successs);
					// 1s后跳转页面
					final Timer timer = new Timer();
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							final Intent data = new Intent();
							data.putExtra("setMainAccount", "1");
							PageNavigator.openPage(MyBankAccountActivity.this, "1-1:4", data);
							timer.cancel();
						}
					};
					timer.schedule(task, 1000);

				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onReceiveError(int httpId, PABaseBean data) {
		// Returns true for the ids handled here (1003 and 1006) and false for any other id, so the
		// caller knows the error is still unhandled.
		LoadingUtil.dismiss();
		boolean isOK = true;
		if (httpId == 1003) {
			StringUtil.showToast(R.string.load_bank_card_list_failed);
			// A failed card-list load closes the page, since there is nothing to show.
			finish();
		} else if (httpId == 1006) {// 设置主账号
			final PAResponseBaseBean bb = (PAResponseBaseBean) data;
			if (bb != null) {
				DialogUtil.showMessage(this, bb.errmsg);
			}
		} else {
			isOK = false;
		}
		return isOK;
	}

	private void showTransferDialog() {
		final PAAlertDialog alertDialog = new PAAlertDialog(this);
		final View inputView = getLayoutInflater().inflate(R.layout.bank_transfer_to_main_account_input, null);
		final EditText pwdText = (EditText) inputView.findViewById(R.id.password);
		alertDialog.setLayout(inputView).setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty password shows a toast and leaves the dialog open; otherwise the merge
				// is sent (reply id 1005) and the dialog closes.
				if (!TextUtils.isEmpty(pwdText.getText().toString())) {
					LoadingUtil.showLoading(MyBankAccountActivity.this);
					BankBusiness.mergeToMainAccount(MyBankAccountActivity.this, pwdText.getText().toString());
					alertDialog.dismiss();
				} else {
					StringUtil.showToast(R.string.input_fund_password);
				}
			}
		}, false).setNegtiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 1002 matches the request code used by the add-card click; a cancelled add does not
		// reload.
		if (requestCode == 1002 && resultCode == RESULT_OK) {// 添加账号成功后
			// 再刷新当前的界面数据
			initWidgets();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload only after returning from the inter-transfer page, then clear the flag so later
		// resumes don't reload.
		if (pendingRefresh)
			initWidgets();
		pendingRefresh = false;
	}
}
