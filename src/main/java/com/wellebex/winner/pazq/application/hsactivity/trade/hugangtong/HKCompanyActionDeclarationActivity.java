/*
 * Lets the user submit a Hong Kong Connect corporate-action declaration (acquisition, offer,
 * rights exercise or cash-dividend option, each as declare, cancel or query) and shows current
 * holdings to pick a security from. Creation binds the inputs and a spinner, then sends a position
 * query. That reply and the declaration reply both come back through one messageHandler, which
 * dispatches by function id. Submitting needs validateInput to pass and a confirm dialog. The
 * spinner position is then turned into a report type and a business type for the packet, and the
 * button stays disabled until a reply or error arrives.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.packet.base.trade.hk.CompanyDeclarationPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkPositionQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeQueryListView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;

/**
 * 港股通公司行为申报
 */

public class HKCompanyActionDeclarationActivity extends TradeAbstractActivity{
	private EditText companyCodeEdit; // 公司行为代码
	private EditText securityCodeEdit; // 证券代码
	private EditText declarationCountEdit; // 申报数量
	private Spinner  businessTypeSpinner; //业务类型
	private Button   declarationButton; // 申报按钮
	protected HsTradeQueryListView chiCangView;

	private String stockAccount; // 股东代码
	/**
	 * Order matters because getBusinessTypeCode maps spinner positions to codes. The twelve names
	 * form four groups of three; each group shares one business code and lists declare, cancel and
	 * query in that order.
	 */
	private String[] businessTypeNames = new String[]{
            "公司收购申报业务", "公司收购撤销申报", "公司收购查询申报",
			"公司招股申报业务", "公司招股撤销申报", "公司招股查询申报",
			"供股行权申报业务", "供股行权撤销申报", "供股行权查询业务",
			"红利现金选择权申报", "红利现金选择权撤销申报", "红利现金选择权查询申报"
	};

	private HsMessageHandler messageHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// Re-enables the button that was disabled when a declaration was sent. This happens on
			// every reply, including position replies.
			declarationButton.setEnabled(true);
			NetworkEvent mEvent = (NetworkEvent) msg.obj;
			if (282 == mEvent.getFunctionId()) {
				CompanyDeclarationPacket mCompanyDeclarationPacket = new CompanyDeclarationPacket(mEvent.getMessageBody()); // 获取具体返回包
				// Confirming the success dialog clears the three inputs.
				showPromptDialog("提示", "申报成功,请求号为:"+mCompanyDeclarationPacket.getRequestNo(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						clearInputs();
						dialog.dismiss();
					}
				}, false);
			}else if(mEvent.getFunctionId() == 7766){ //查询港股通持仓
				// Position reply, parsed and shown on the UI thread by showChiCangData.
				showChiCangData(mEvent);
			}
		}

		@Override
		public void errorResult() {
			declarationButton.setEnabled(true);
		}


	};
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

		// The layout is set before super.onWellebexCreate. The account is resolved before
		// bindViews and queryPositions, which both use it.
		setContentView(R.layout.trade_stock_hk_company_action_vote_layout);
		super.onWellebexCreate(savedInstanceState);
		stockAccount=PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccount("G", 0);
		// A missing account becomes an empty string, which is then sent as the holder account.
		if(stockAccount == null) {
			stockAccount = "";
		}
		bindViews();

		queryPositions();
	}

	@Override
	protected boolean hasCustomTitleBar() {
		super.hasCustomTitleBar();
		// popButton is inherited and may be absent; the title bar is still reported as custom.
		if (null != popButton) {
			popButton.setVisibility(View.GONE);
		}
		return true;
	}

	private void bindViews(){
		// The custom soft keyboard is tied to the scroll view and bound to all three inputs.
		softKeyBoard = new MySoftKeyBoard(HKCompanyActionDeclarationActivity.this, 0);
		softKeyBoard.setScrollView((ScrollView) findViewById(R.id.sv));
		companyCodeEdit = (EditText) findViewById(R.id.trade_hk_company_code_et);
		securityCodeEdit = (EditText) findViewById(R.id.trade_hk_zhengquan_code_et);
		declarationCountEdit = (EditText) findViewById(R.id.trade_hk_declaration_count_et);
		softKeyBoard.bindEditText(companyCodeEdit);
		softKeyBoard.bindEditText(securityCodeEdit);
		softKeyBoard.bindEditText(declarationCountEdit);

		businessTypeSpinner=(Spinner)findViewById(R.id.business_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_mktbuy, businessTypeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		businessTypeSpinner.setAdapter(adapter);

		declarationButton  = (Button) findViewById(R.id.declaration);
		declarationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validateInput()){
					showPromptDialog("提示", "确定提交申报?", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CompanyDeclarationPacket mCompanyDeclarationPacket = new CompanyDeclarationPacket();

							mCompanyDeclarationPacket.setCompanyCode(companyCodeEdit.getText().toString().trim());
							// For example, spinner position 4 gives "1H64". The leading '1'
							// becomes report type "HCD" through getReportType, and "H64" is sent
							// as the business type.
							String businessType = getBusinessTypeCode();
							mCompanyDeclarationPacket.setInfoByParam("hkdc_report_type", getReportType(businessType.charAt(0)));
							mCompanyDeclarationPacket.setBusinessType(businessType.substring(1,businessType.length()));
							mCompanyDeclarationPacket.setStockCode(securityCodeEdit.getText().toString().trim());

							mCompanyDeclarationPacket.setEntrustAmount(
									declarationCountEdit.getText().toString()
											.trim());
							mCompanyDeclarationPacket
									.setHolderAccount(stockAccount);

							// The button is disabled right after sending and re-enabled by
							// messageHandler on reply or error, which blocks repeat submissions in
							// between.
							TradeRequestSender.sendRequest(
									mCompanyDeclarationPacket,
									messageHandler);
							declarationButton.setEnabled(false);
						}
					}, true);

				}
			}
		});

		chiCangView = (HsTradeQueryListView) findViewById(R.id.chicang_view);
		chiCangView.initViews();
		// Tapping a holding copies only its stock code into the security code input; account,
		// amount and seat are ignored.
		chiCangView.setOnChiCangItemClickListener(new HsTradeQueryListView.OnChiCangItemClickListener() {
			@Override
			public void onClick(String stockCode, String stockAccount,
					String stockAmount, String seat) {
				securityCodeEdit.setText(stockCode);
			}
		});
	}

	protected boolean queryPositions() {
		HkPositionQueryPacket mHkPositionQueryPacket = new HkPositionQueryPacket();
		mHkPositionQueryPacket.setExchangeType("G");
		mHkPositionQueryPacket.setStockAccount(stockAccount);
		TradeRequestSender.sendRequest(mHkPositionQueryPacket,
				messageHandler, true);

		return true;
	}
	protected void showChiCangData(NetworkEvent event) {
		final TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
		// Parsing runs on the calling thread; only the list update is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 chiCangView.setDataSet(tradeQuery);
			}
		});
	}

	/**
	 * 获取报文字段 业务类型
	 */
	private String getReportType(char a){
		String result;
		// Digits '0', '1' and '2' (the declare, cancel and query entries of a spinner group) give
		// "HSB", "HCD" and "HCX". Any other character gives an empty string.
		switch (a) {
			case '0':
				result = "HSB";
				break;
			case '1':
				result = "HCD";
				break;
			case '2':
				result = "HCX";
				break;
			default:
				result = "";
				break;
		}
		return result;
	}

	/**
	 * 检验输入
	 */
	private boolean validateInput(){
		String notification = "";
		boolean isActivity = true;
		// All values are trimmed, the checks run in this order, and only the first failing message
		// is shown.
		if("".equals(companyCodeEdit.getText().toString().trim())){
			notification = "公司行为代码不能为空";
		}else if("".equals(securityCodeEdit.getText().toString().trim())){
			notification = "证券代码不能为空";
		}else if("".equals(declarationCountEdit.getText().toString().trim())){
			notification = "申报数量不能为空";
		}else if("0".equals(declarationCountEdit.getText().toString().trim())){
			notification = "申报数量不能为零";
		}
		// "".endsWith(x) is true only when x is empty, so this branch means every check passed.
		if("".endsWith(notification)){
			isActivity = true;
		}else{
			isActivity = false;
			showPromptDialog("提示", notification, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, false);
		}
		return isActivity;
	}
	/**
	 * 清除所有输入内容
	 */
	private void clearInputs(){
		companyCodeEdit.setText("");
		securityCodeEdit.setText("");
		declarationCountEdit.setText("");
	}

	private void showPromptDialog(String title,String notification,DialogInterface.OnClickListener onClickListener,boolean isShowCancelButton){
		// Only the confirm-before-submit prompt shows a cancel button, and its null listener just
		// closes the dialog.
		if (isShowCancelButton) {
			new AlertDialog.Builder(HKCompanyActionDeclarationActivity.this)
			.setTitle(title)
			.setMessage(notification)
			.setPositiveButton("确定", onClickListener)
			.setNegativeButton("取消", null)
			.create().show();
		}else {
			new AlertDialog.Builder(HKCompanyActionDeclarationActivity.this)
			.setTitle(title)
			.setMessage(notification)
			.setPositiveButton("确定", onClickListener)
			.create().show();
		}
	}
	private String getBusinessTypeCode(){
		String result = "";
		// Position p maps to a code whose leading digit is p % 3 and whose remainder is H63 plus p
		// / 3. For example, position 10 gives "1H66". An unmatched position leaves the empty
		// string.
		switch (businessTypeSpinner.getSelectedItemPosition()) {
			case 0:
				result = "0H63";
				break;
			case 1:
				result = "1H63";
				break;
			case 2:
				result = "2H63";
				break;
			case 3:
				result = "0H64";
				break;
			case 4:
				result = "1H64";
				break;
			case 5:
				result = "2H64";
				break;
			case 6:
				result = "0H65";
				break;
			case 7:
				result = "1H65";
				break;
			case 8:
				result = "2H65";
				break;
			case 9:
				result = "0H66";
				break;
			case 10:
				result = "1H66";
				break;
			case 11:
				result = "2H66";
				break;

			default:
				break;
		}
		return result;
	}

}
