/*
 * A one-tap fund collection screen: it lists the user's bank accounts, lets the user tick rows,
 * and transfers the collectable balance of each ticked row with positive available funds into the
 * main account. A 9602 reply fills the list. Each 9603 reply or error is counted against the
 * number of transfers sent, and once the counts meet, a summary dialog lists the failed rows.
 * failedIndexes starts as every row being transferred and loses each row whose success reply
 * arrives, so whatever remains at the end is the failure list. requestIds maps each request's
 * event id to its row.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.multibank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeCheckView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

/*多银行账号 一键汇集*/
public class MultiBankFastTransferActivity extends TradeListActivity<SixTradeCheckView> {
	/**
	 * Taken from the list view after each 9602 reply; it stays null until the first reply, which
	 * selectAll and deselectAll check for.
	 */
	DataTableAdapter<SixTradeCheckView> adapter;

	private TradeQueryResult bankData;

	private CheckBox chooseAllBox;

	private Button collectButton;

	/**
	 * Unused by the methods shown.
	 */
	private int lastIndex = 0;

	private boolean firstLoad = true;

	/**
	 * Number of transfer requests in the current batch; successCount counts every reply or error
	 * received for them, successful or not.
	 */
	private int totalCount;
	private int successCount;
	private ArrayList<Integer> failedIndexes;
	private SparseArray<String> errorMessages;
	private SparseIntArray requestIds;

	/**
	 * The check views are looked up after setContentView and before the base class setup;
	 * requestIds is created afterwards.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.multi_bank_fast_transfer);
		initCheckViews();
		super.onWellebexCreate(savedInstanceState);
		requestIds = new SparseIntArray();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "一键汇集";
	}

	@Override
	protected boolean refreshView() {
		loadBankAccounts();
		return true;
	}

	private void loadBankAccounts() {
		showProgressDialog();
		TradeRequestSender.requestBankAccounts(transferCallback);
	}

	HsMessageHandler transferCallback = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(final Message msg) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					NetworkEvent event = (NetworkEvent) msg.obj;
					switch (event.getFunctionId()) {
					case 9602: // 多账户查询
						dismissProgressDialog();
						bankData = new TradeQueryResult(event.getMessageBody());
						showQueryResult2(bankData);
						// The select-all box is set after 200 ms: checked on the first load,
						// unchecked on each reload.
						adapter = (DataTableAdapter<SixTradeCheckView>) listView.getAdapter();
						// 首次加载默认全部选中
						postDelayed(new Runnable() {

							@Override
							public void run() {
								if (firstLoad) {
									chooseAllBox.setChecked(true);
									firstLoad = false;
								} else {
									chooseAllBox.setChecked(false);
								}
							}
						}, 200);
						break;
					case 9603: // 转账结果
						// A 9603 reply counts only when its event id is one of this batch's
						// requests.
						int k = requestIds.indexOfKey(event.getEventId());
						if (k >= 0) {
							successCount++;
							// Boxing into Integer makes the next line call remove(Object), which
							// removes the row number itself rather than the element at that
							// position.
							Integer i = requestIds.valueAt(k);
							failedIndexes.remove(i);
							checkTransferResult();
						}
						break;
					default:
						break;
					}
				}
			});
		}

		@Override
		public void error(NetworkEvent event) {
			// Errors are treated as transfer results only while a batch is unfinished; otherwise,
			// including before any batch, they go to the base handler.
			if (successCount != totalCount) {
				String errorNo = event.getErrorNo();
				if (errorNo != null && StringUtils.isNumeric(errorNo)) {
					int intErrorNo = Integer.parseInt(errorNo);
					switch (intErrorNo) {
					// 这些错误直接结束本次汇集
					case -10300:
					case -10400:
					case -10500:
						// These error numbers end the batch at once by making the two counts
						// equal.
						successCount = totalCount;
						break;
					default:
						successCount++;
					}
				} else {
                    // A non-numeric error number is counted only when the event belongs to this
                    // batch.
                    if (requestIds.indexOfKey(event.getEventId()) >= 0) {// 是转账请求
                        successCount++;
                    }
                }
				Integer i = requestIds.get(event.getEventId());
				if (requestIds.indexOfKey(event.getEventId()) >= 0) {
					// The error text is keyed by row so that the failure summary can show it next
					// to that account.
					errorMessages.put(i, event.getErrorInfo());
				}
				checkTransferResult();
			} else {
				dismissProgressDialog();
				super.error(event);
			}
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};

	private void checkTransferResult() {
		// Runs only when every request is accounted for. With no failures, closing the success
		// dialog reloads the accounts; the failure dialog lists the bank name, fund account and
		// error for each remaining row and does not reload.
		if (successCount == totalCount) {
			dismissProgressDialog();
			if (failedIndexes.size() == 0) {
				WaringDialogMessage = "转账成功";
				showWarning();
			} else {
				WaringDialogMessage = "以下账号转账失败:\r\n";
				for (int i : failedIndexes) {
					bankData.setIndex(i);
					WaringDialogMessage += bankData.getInfoByParam("bank_name") + "(" + bankData.getInfoByParam("fund_account")
							+ ")" + errorMessages.get(i) + "\r\n";
				}
				showFailureDialog();
			}
			requestIds.clear();
		}
	}

	private void showFailureDialog() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setTitle("一键汇集").setMessage(WaringDialogMessage).show();
	}

	// 同步全选框状态时暂时移除其监听，防止全选框的状态变化影响其他勾选框
	CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				adapter.check((Integer) buttonView.getTag(), null);
			} else {
				adapter.uncheck((Integer) buttonView.getTag(), null);
			}
			int j = listView.getChildCount();
			chooseAllBox.setOnCheckedChangeListener(null);
			for (int i = 0; i < j; i++) {
				// Only visible rows with getNeedShow true are checked. The box is cleared at the
				// first unchecked one, and set when the last visible child is shown and reached
				// with none unchecked.
				if (((SixTradeCheckView) listView.getChildAt(i)).getNeedShow()) {
					if (!adapter.isChecked(listView.getFirstVisiblePosition() + i)) {
						chooseAllBox.setChecked(false);
						break;
					} else if(i == j - 1) {
                        chooseAllBox.setChecked(true);
                    }
				}
			}
			chooseAllBox.setOnCheckedChangeListener(allCheckListener);
		}
	};

	private CompoundButton.OnCheckedChangeListener allCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				selectAll();
			} else {
				deselectAll();
			}
		}
	};

	public void showWarning() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 重新加载银行账户
						loadBankAccounts();
					}
				}).setTitle("一键汇集").setMessage(WaringDialogMessage).show();
	}

	private void initCheckViews() {
		chooseAllBox = (CheckBox) findViewById(R.id.choiceAll);
		collectButton = (Button) findViewById(R.id.huiji);
		chooseAllBox.setOnCheckedChangeListener(allCheckListener);
		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectAccounts();
			}
		});
	}

	private void collectAccounts() {
		// Builds a fresh pending list from the ticked rows whose available funds are above zero.
		// If there are none, only a prompt is shown.
		int total = listView.getCount();
		failedIndexes = new ArrayList<Integer>();
		errorMessages = new SparseArray<String>();
		for (int i = 0; i < total; i++) {
			if (adapter.isChecked(i)) {
				addIfPositiveBalance(i, failedIndexes);
			}
		}
		if (failedIndexes.size() > 0) { // 有可用资金大于零的已选账户

			WaringDialogMessage = "确定要归集选择的账号?";
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// getMainAccountIndex returns -1 when there is no main account, and
							// then nothing is sent.
							if (adapter.getMainAccountIndex() == -1) {
								WaringDialogMessage = "主账号不存在!";
								new AlertDialog.Builder(MultiBankFastTransferActivity.this)
										.setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("确定", null)
										.setTitle("一键汇集").setMessage(WaringDialogMessage).show();
							} else {
								bankData.setIndex(adapter.getMainAccountIndex());
								String toAccount = bankData.getInfoByParam("fund_account");
								showProgressDialog();
								// Both counters are reset before sending, so replies from this
								// batch are counted from zero.
								totalCount = failedIndexes.size();
								successCount = 0;
								String outAcc, money, moneyType;
								for (int i : failedIndexes) {
									bankData.setIndex(i);
									outAcc = bankData.getInfoByParam("fund_account");
									money = bankData.getInfoByParam("collect_balance");
									moneyType = bankData.getInfoByParam("money_type");
									// submitTransfer returns the request id, which becomes the key
									// for this row in requestIds.
									requestIds.put(TradeRequestSender.submitTransfer(outAcc, toAccount, money, moneyType,
											transferCallback), i);
								}
							}
						}
					}).setNegativeButton("取消", null).setTitle("一键汇集").setMessage(WaringDialogMessage).show();
		} else {
			WaringDialogMessage = "请选择需要归集可用资金大于零的账号";
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("确定", null)
					.setTitle("一键汇集").setMessage(WaringDialogMessage).show();
		}
	}

	private void addIfPositiveBalance(int row, ArrayList<Integer> list) {
		// 判断可用资金是否大于零
		bankData.setIndex(row);
		String value = bankData.getInfoByParam("enable_balance");
		// The value must parse as a number, or parseDouble throws. For example, "0.00" is skipped
		// and "12.5" adds the row.
		double balance = Double.parseDouble(value);
		if (balance > 0) {
			list.add(row);
		}
	}

	/**
	 * 取消选择所有显示的项目
	 */
	private void deselectAll() {
		int j = listView.getChildCount();
		if (adapter != null) {
			for (int i = 0; i < j; i++) {
				if (((SixTradeCheckView) listView.getChildAt(i)).getNeedShow()) {
					// List position is the first visible position plus the child offset; for
					// example, with first visible 4, child 2 is row 6.
					adapter.uncheck(listView.getFirstVisiblePosition() + i, (SixTradeCheckView) listView.getChildAt(i));
				}
			}
		}
	}

	/**
	 * 选择所有显示的项目
	 */
	private void selectAll() {
		int j = listView.getChildCount();
		if (adapter != null) {
			for (int i = 0; i < j; i++) {
				if (((SixTradeCheckView) listView.getChildAt(i)).getNeedShow()) {
					adapter.check(listView.getFirstVisiblePosition() + i, (SixTradeCheckView) listView.getChildAt(i));
				}
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Tapping a row toggles its check through the adapter, the same as using its checkbox.
		adapter.toggle(position, (SixTradeCheckView) v);
	}

	@Override
	public CompoundButton.OnCheckedChangeListener getCheckLinstener() {
		return itemCheckListener;
	}

}
