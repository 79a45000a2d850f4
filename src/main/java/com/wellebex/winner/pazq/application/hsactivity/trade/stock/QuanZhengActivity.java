/*
 * Drives a warrant-exercise form through asynchronous trade requests that all reply to
 * replyHandler. On create it fills the account spinner from the session cache. If the cache is
 * empty, it requests the accounts and refills the spinner when they arrive. Typing a sixth
 * character in the code field sends a code query; the matching reply row sets stockInfo and
 * stockCode, may move the spinner to an account on the same exchange, and requests the sellable
 * amount, which reveals the amount row. The OK button opens a confirmation dialog that sends the
 * entrust, and a successful reply clears the form.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.net.packet.biz.trade.stock.SellablePacket;
import com.wellebex.common.protocol.packet.business.trade.stock.StockHolderQueryPacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * Screen for exercising a warrant: pick a shareholder account, type a six-character exercise code,
 * then confirm a quantity; every network reply arrives through replyHandler.
 */
public class QuanZhengActivity extends TradeAbstractActivity
{

	private Spinner accountSpinner;
	private EditText codeEdit = null;
	private EditText amountEdit = null;
	private TableRow amountRow = null;
	private Button okButton = null;
	/**
	 * Set from the matched reply row's exchange type, not from its code; selectStockAccount
	 * compares it with the exchange row of the account table, and it goes alongside the code in
	 * the sellable and entrust requests.
	 */
	private String stockCode;
	/**
	 * Account string read from row 1 of the session's account table at the spinner's selected
	 * position; it is read again before each sellable query and each confirmation.
	 */
	private String stockAccount;
	/**
	 * Built from the matching code-query row; only its name is read later, for the confirmation
	 * message.
	 */
	private RequestPacket stockInfo;
	/**
	 * The six-character code captured when the watcher fires; reply rows are compared with it so
	 * that only an exact match is used.
	 */
	private String inputCode = null;
	/**
	 * Shows the sellable amount from the latest reply; clear resets it to "0", and tapping it
	 * copies its text into amountEdit.
	 */
	private TextView amountEnableView =null;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.trade_stock_quanzhengxingquan_activity);
		// initViews must run first: initSoftKeyboard binds codeEdit and amountEdit, which stay
		// null until initViews looks them up.
		initViews();
		initSoftKeyboard();
		// Passing true lets an empty session cache start an account request.
		loadStockAccounts();
	}

	public void clear()
	{
		codeEdit.setText("");
		amountEdit.setText("");
		// Called after a successful entrust reply; hiding the amount row keeps the old sellable
		// figure out of view until a new code query answers.
		amountRow.setVisibility(View.GONE);
		amountEnableView.setText("0");
	}

	private void initSoftKeyboard() {
		ScrollView sv=(ScrollView) findViewById(R.id.sv);
		softKeyBoard=new MySoftKeyBoard(this,0);
		softKeyBoard.setScrollView(sv);
		softKeyBoard.bindEditText(codeEdit);
		softKeyBoard.bindEditText(amountEdit);
	}
	
	private void initViews()
	{
		accountSpinner = (Spinner) findViewById(R.id.quanzheng_stockAccount_SP);
		codeEdit = (EditText) findViewById(R.id.quanzheng_code_et);
		amountEdit = (EditText) findViewById(R.id.amount_et);
		amountRow = (TableRow) findViewById(R.id.amountableRow);
		okButton = (Button) findViewById(R.id.ok_button);
		amountEnableView=(TextView) findViewById(R.id.amount_enable_value);
		amountEnableView .setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text is not copied, so the amount field keeps what the user typed.
				if(!TextUtils.isEmpty(amountEnableView.getText())){
					amountEdit.setText(amountEnableView.getText());
				}
			}
		});
		InputLengthWatcher watcher = new InputLengthWatcher(1,6);
		watcher.setTextChangeListener(new TextChangeListener()
				{
					@Override
					public void onTextChanged(CharSequence s)
					{
						// The query goes out only at exactly six characters; shorter input, or
						// deleting below six, sends nothing and leaves the previous stockInfo and
						// stockCode in place.
						if(s.length()==6){
							inputCode = codeEdit.getText().toString();
							// The reply is handled by the StockQueryResponse branch of
							// replyHandler.
							TradeRequestSender.queryStockCode(replyHandler, 4, inputCode);
						}
					}
				});
		codeEdit.addTextChangedListener(watcher);

		okButton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						confirmEntrust();
					}

				});

	}

	@Override
	public CharSequence getCustomeTitle()
	{
		return getResources().getString(R.string.st_quanzhengxingquan);
	}

	private void loadStockAccounts()
	{
		fillAccountSpinner(true);
	}

	/**
	 * With no cached accounts and isQuery true, the accounts are requested and the spinner is left
	 * empty; the 407 reply stores them and calls this method again.
	 */
	private void fillAccountSpinner(boolean isQuery)
	{

		CharSequence[][] stockaccount = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
		if (stockaccount == null)
		{
			if (isQuery)
			{
				showProgressDialog();
				TradeRequestSender.queryStockAccounts(replyHandler, 1);
			}
			return;
		}
		// Row 0 holds exchange entries and row 1 the matching account strings at the same indexes;
		// each label is the exchange name, a dash, then the account, so a spinner position indexes
		// both rows.
		CharSequence[] names = new CharSequence[stockaccount[0].length];
		for (int i = 0; i < names.length; ++i)
		{
			names[i] = StringUtils.getExchangeName(stockaccount[0][i]).toString() + "-" + stockaccount[1][i];
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
	}
	
	private void queryAvailable()
	{
		CharSequence[][] stockaccount = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
		if(stockaccount == null)
			return;
		// The selected spinner position is used as an index into row 1, which lines up because
		// fillAccountSpinner built the labels from the same indexes.
		stockAccount = stockaccount[1][accountSpinner.getSelectedItemPosition()].toString();
		if(stockaccount[0].length == 0 )
			return;
		if (stockAccount == null)
		{
			showToast("股东代码不存在!");
		}
		else
		{
			// Sends the captured code, the exchange type and the account; the SellablePacket
			// branch of replyHandler handles the reply and reveals the amount row.
			TradeRequestSender.querySellableAmount(inputCode, stockCode, stockAccount,"P",replyHandler);
		}
		
	}
	
	/**
	 * 让帐号列表选中本函数调用之前所选定的帐号
	 */
	protected void selectStockAccount(){
		CharSequence[][] stockaccount = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
		if (stockaccount == null)
		{
			return;
		}
		// Compares each exchange entry in row 0 with stockCode, which holds the exchange type of
		// the queried code, and selects the first account on that exchange; with no match the
		// selection stays as it was.
		for(int i = 0;i< stockaccount[0].length;i++){
			if(stockaccount[0][i].equals(stockCode)){
				accountSpinner.setSelection(i);
				break;
			}
		}
	}

	private void onStockInfo(RequestPacket curStock)
	{
		// The packet argument is not read; only the account selection is updated.
		selectStockAccount();
	}

	/**
	 * The OK-button action: it checks the input, resolves the account
	 * and asks for confirmation before sending the exercise entrust.
	 */
	protected void confirmEntrust()
	{
		// Both values are read once here and captured by the dialog's OK listener, so edits made
		// while the dialog is open do not change what is sent.
		String amountSelected = amountEdit.getText().toString();
		String quanzhengxingquanCode = codeEdit.getText().toString();
		if(TextUtils.isEmpty(amountSelected)|| TextUtils.isEmpty(quanzhengxingquanCode)){
			showToast("请确认行权代码和数量");
			return;
		}

		CharSequence[][] stockaccount = getWinnerApplication().getDataStore().getCurrentSession().getStockAccounts();
		if (stockaccount == null || stockaccount[0] == null)
		{
			showToast("无股东账号！");
			return;
		}
		if(stockaccount[0].length == 0 )
		{
			showToast("股东账号获取错误！");
		}
		else
		{
			stockAccount = stockaccount[1][accountSpinner.getSelectedItemPosition()].toString();
		}
		if (stockAccount == null)
		{
			showToast("股东代码不存在!");
		}
		else
		{
			String stname = null;

			// stockInfo stays null until a code reply has matched; in that case the name line is
			// left out of the message.
			if(stockInfo != null)
			{
				stname = stockInfo.getStockName();
			}

			String message = "股东代码：" + stockAccount;
			if (stname != null)
			{
				message += '\n' + "权证名称：" + stname;
			}
			message += '\n' +"行权代码：" + quanzhengxingquanCode;
			message += '\n' +"行权数量：" + amountSelected;

			// Disabled while the dialog is up to block a second submission; OK, Cancel and
			// cancelling the dialog each re-enable it.
			okButton.setEnabled(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle("确认行权")
			.setMessage(message)
			.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					showProgressDialog();
					// The reply comes back to replyHandler and is read as an EntrustConfirmPacket;
					// the progress dialog shown here is dismissed there.
					TradeRequestSender.sendEntrust(quanzhengxingquanCode, stockCode, stockAccount,"P",amountSelected,replyHandler);
					okButton.setEnabled(true);
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					okButton.setEnabled(true);
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					okButton.setEnabled(true);
				}
			});
			builder.show();
		}

	}

	/**
	 * Every reply to this screen's requests arrives here; the handling is posted with
	 * runOnUiThread before it touches any view.
	 */
	private Handler replyHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
					// Dismissed for every reply, success or error, so each request that showed the
					// dialog gets it closed.
					dismissProgressDialog();
					// A non-zero return code only shows the error text; no branch runs, so the
					// form keeps its previous state.
					if (iNetworkEvent.getReturnCode() != 0)
					{
						Toast.makeText(QuanZhengActivity.this, iNetworkEvent.getErrorInfo(), Toast.LENGTH_SHORT).show();
					}

					else
					{
						int functionID = iNetworkEvent.getFunctionId();
						byte[] response = iNetworkEvent.getMessageBody();

						// A reply without a body is ignored.
						if (response == null)
						{
							return;
						}
						switch (functionID)
						{
						case 217:
						{
							StockQueryResponse resultData = new StockQueryResponse(response);
							if ((resultData == null) || (resultData.getAnsDataObj() == null))
							{
								break;
							}

							int rowCount = resultData.getRowCount();
							if (rowCount <= 0)
							{
								showToast("查找股票代码失败");
								break;
							}
							// The query can return several rows; rows whose code differs from
							// inputCode are skipped, and the loop stops at the first exact match.
							// With no match nothing changes.
							for (int i = 0; i < resultData.getRowCount(); i++)
							{
								resultData.setIndex(i);
								if (!inputCode.equals(resultData.getStockCode()))
								{
									continue;
								}
								stockInfo = new RequestPacket(resultData.getStockCode(), (short) resultData.getCodeType());
								stockInfo.setStockName(resultData.getStockName());
								stockCode = resultData.getExchangeType();
								// The amount row stays hidden until the sellable-amount reply for
								// this code arrives.
								amountRow.setVisibility(View.GONE);
								// The account is selected and the sellable amount requested only
								// when both the name and the exchange type are non-blank;
								// otherwise the form waits with the amount row hidden.
								if (resultData.getStockName().trim().length() > 0 && stockCode.trim().length() > 0)
								{
									onStockInfo(stockInfo);
									queryAvailable();
								}
								break;
							}
							break;
						}
						case 300:
						{
							SellablePacket resultData = new SellablePacket(response);
							if ((resultData == null) || (resultData.getAnsDataObj() == null))
							{
								break;
							}
							// Reveals the amount row with the figure, which the user can tap to
							// fill amountEdit.
							String amountAvailable = resultData.getEnableAmount();
							amountRow.setVisibility(View.VISIBLE);
							amountEnableView.setText(amountAvailable);
							break;
						} 
						case 302:
							EntrustConfirmPacket resultDatan = new EntrustConfirmPacket(response);
							if (resultDatan != null && resultDatan.getAnsDataObj() != null)
							{
								// Any returned row counts as success and clears the form; zero
								// rows shows the failure toast.
								int count = resultDatan.getRowCount();
								if (count > 0)
								{

									clear();
									showToast("委托成功！");
								}
								else
								{

									showToast("委托失败！");
								}
							}

							break;
						case 407:// 股东账号查询
							StockHolderQueryPacket holderPacket = new StockHolderQueryPacket(response);
							if (holderPacket != null && holderPacket.getAnsDataObj() != null)
							{
								// An empty result leaves the cache alone and shows nothing; a
								// non-empty one is stored in the session, then the spinner is
								// refilled with false so a still-empty cache cannot start another
								// request.
								if (holderPacket.getRowCount() != 0)
								{
									PASApplication.getInstance2().getDataStore().getCurrentSession().setCurStockAccount(holderPacket);
									fillAccountSpinner(false);
								}
							}
							else
							{
								// 错误提示...
								showToast("查询股东账号失败!");
							}
							break;
						default:
							break;
						}
					}
				}
			});
		}
	};
}
