/*
 * Builds the bond-to-stock conversion entry screen, with a code field and an amount field driven
 * by the in-app soft keyboard and a confirm button. When the code reaches six characters, focus
 * moves to the amount field and a code query is sent. If an exchange type is then known, a
 * shareholder account for it is picked (the user chooses when there are several) and the tradable
 * amount is queried. Pressing the button validates the inputs, resolves the account through
 * StringUtils and shows a confirmation dialog whose positive button sends the entrust. Every
 * request here replies to eventHandler.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.StockAccountSelector;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 债转股
 * 
 */
public class BondToStockActivity extends TradeAbstractActivity {

	/**
	 * 转债或代码
	 */
	private EditText bondCodeEt;
	
	/**
	 * 申请数量
	 */
	private EditText amountEt;

	/**
	 * 确定
	 */
	private Button okButton;

	/**
	 * 交易类别
	 */
	private String exchangeType;
	
	/**
	 * 买卖方向
	 */
	private TextView sellBuyTv;
	
	/**
	 * 是否等待股东账号数据
	 */
	boolean waitingForAccount = false;
	
	/**
	 * Receives the replies of every request sent from this screen; its handleMessage is empty, so
	 * no reply changes a field here.
	 */
	private Handler eventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * 初始化
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		
		// The layout must be set before bindViews looks up its views, or every findViewById
		// returns null.
		setContentView(R.layout.trade_stock_bondtostock_activity);
		
		bindViews();
		
		// Must run after bindViews so that bondCodeEt and amountEt are already bound when
		// registered with the soft keyboard.
		initSoftKeyboard();
	}

	/**
	 * Creates the soft keyboard with mode 0, ties it to the screen's scroll view and binds both
	 * input fields to it.
	 */
	private void initSoftKeyboard() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		softKeyBoard = new MySoftKeyBoard(this, 0);
		softKeyBoard.setScrollView(sv);
		softKeyBoard.bindEditText(bondCodeEt);
		softKeyBoard.bindEditText(amountEt);
	}
	
	/**
	 * 初始化控件
	 */
	private void bindViews() {
		
		bondCodeEt = (EditText) findViewById(R.id.bond_code_et);
		
		amountEt = (EditText) findViewById(R.id.amount_et);
		
		okButton = (Button) findViewById(R.id.ok_button);
		// The listener below acts only when the code is exactly six characters long, e.g. typing
		// "11012" does nothing and the sixth digit starts the queries.
		InputLengthWatcher watcher = new InputLengthWatcher(1, 6);
		watcher.setTextChangeListener(new TextChangeListener() {

			@Override
			public void onTextChanged(CharSequence s) {
				if(s.length()==6){
					// Focus moves to the amount field, so further keyboard input goes there.
					amountEt.requestFocus(); 
					Map<String,String> pm = new HashMap<String, String>();
					pm.put("stock_code", bondCodeEt.getText().toString());
					// exchangeType is reset to null before the query, which eventHandler does not
					// read: the null branch below tells so, and submit refuses the code.
					exchangeType = null;
					// Request id 4; the code is taken from s, which holds the same text as
					// bondCodeEt.
					TradeRequestSender.queryStockCode(eventHandler, 4, s.toString());
				    
				    if (exchangeType == null) {
				    	showToast("无此代码交易类别");
				    } else {
				    	// The session's account map is keyed by exchange type, and each entry
				    	// lists the shareholder accounts for that exchange.
				    	Map<String, List<String>> temp = PASApplication
    					.getInstance2().getDataStore().getCurrentSession().getStockAccountMap();
						if(temp != null){
						List<String> accountList = temp
								.get(exchangeType);
						String stockAcc = null;
						// If the map has no entry for exchangeType, or the list is empty, there is
						// no account to use.
						if (accountList == null || accountList.isEmpty()) {
							return;
						}
						// With several accounts the user picks one through StockAccountSelector;
						// with exactly one, that one is used without asking.
						if (accountList.size() > 1) {
							StockAccountSelector stockAccSelector = new StockAccountSelector(
									BondToStockActivity.this, accountList);

							// A null selection leaves stockAcc null, and no amount query is sent.
							Object obj = stockAccSelector.select();
							if (obj != null)
								stockAcc = obj.toString();
						} else {
							stockAcc = accountList.get(0);
						}
						
						// Queries the tradable amount for the typed code, the exchange type and
						// the chosen account, passing "7" as given.
						if (stockAcc != null)
							TradeRequestSender.queryTradeAmount(bondCodeEt.getText().toString(), 
									exchangeType, stockAcc, "7", eventHandler);
						}
				    }
				}
			 }
		});
		
		bondCodeEt.addTextChangedListener(watcher);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitEntrust();
			}
		});
		
		sellBuyTv = (TextView) findViewById(R.id.sell_buy_tv);
	}
	
	/**
	 * 提交债转股委托
	 */
	protected void submitEntrust() {
		String bondCode = bondCodeEt.getText().toString();
		String amountStr = amountEt.getText().toString();
		// Checks run in order (empty code, empty amount, no exchange type) and only the first
		// failure is shown.
		if (TextUtils.isEmpty(bondCode)) {
			showToast("代码不能为空！");
		} else if (TextUtils.isEmpty(amountStr)) {
			showToast("数量不能为空！");
		} else if (exchangeType == null){
			showToast("该代码无交易类别！");
		} else {
			// getStockAccount returns null when there is no account, the literal "getting" when it
			// is not yet available, or the account itself; on "getting" only waitingForAccount is
			// set and no dialog appears.
			String stockAcc = StringUtils.getStockAccount(exchangeType, this,
					  eventHandler);
			if (stockAcc == null) {
				showToast("股东代码不存在!");	
			} else if ("getting".equals(stockAcc)) {
				waitingForAccount = true;
			} else {

				// 委托参数
				final Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("stock_code", bondCode);
				paramsMap.put("entrust_amount", amountStr);
				paramsMap.put("stock_account", stockAcc);
				paramsMap.put("exchange_type", exchangeType);
				paramsMap.put("BusinessType", "1");

				/*
				 * 创建一个弹出确认信息对话框
				 */
				AlertDialog.Builder alert = new AlertDialog.Builder(
						BondToStockActivity.this)
						.setTitle(R.string.tradeconfirm_dialog_title)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							// Kept inside this listener instance, so each confirmation dialog
							// sends at most one entrust even if the button is tapped twice.
							private boolean clicked = false;

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!clicked) {
									clicked = true;
									dialog.dismiss();
									showProgressDialog();
									TradeRequestSender.sendEntrust(paramsMap, eventHandler); 
								}
							}
						}).setNegativeButton("取消", null)
						.setIcon(android.R.drawable.ic_menu_agenda);


				// The dialog body shows only the shareholder account; code and amount are not
				// repeated in it.
				String message = "";
				message = "股东代码：" + stockAcc;

				LinearLayout layout = new LinearLayout(
						BondToStockActivity.this);
				// The layout fills the dialog with weight 1 and gets a 5-pixel margin on every
				// side.
				ViewGroup.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, 1);
				((LinearLayout.LayoutParams) layoutParam).setMargins(5, 5, 5, 5);
				layout.setLayoutParams(layoutParam);
				layout.setOrientation(LinearLayout.VERTICAL);

				TextView textView = new TextView(BondToStockActivity.this);
				textView.setText(message);
				textView.setPadding(20, 10, 10, 0);

				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				// Opaque light-grey text colour in ARGB form.
				textView.setTextColor(0xfff8f8f8);

				layout.addView(textView);
			
				alert.setView(layout);
				alert.show();

				// Cleared once the dialog is up, because an account was resolved on this path.
				waitingForAccount = false;
			}
		}
	}
	
	/**
	 * The title comes from the st_zzg string resource.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_zzg);
	}
	
}
