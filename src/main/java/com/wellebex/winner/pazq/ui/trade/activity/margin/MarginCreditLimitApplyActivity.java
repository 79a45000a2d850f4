/*
 * Runs a credit-limit application form. On creation it requests the net asset conversion ratio and
 * shows it, and on each resume it asks again while no ratio has been stored. The user picks an
 * application type from a string-array resource through a list popup and enters a fund amount and
 * a securities amount. onSubmit checks that both amounts are filled, maps the chosen index to a
 * type code and, after a confirm dialog, sends the application. Replies come back through
 * onNetworkEvent and onError, told apart by function id: 730 carries the ratio and 28572 carries
 * the application result.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.model.trade.request.MarginCreditRatioQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;

import java.util.List;

/**
 * 申请授信额度
 */
public class MarginCreditLimitApplyActivity extends TradeBaseActivity implements ItemSelectListener, NetworkCallback.NetworkEventListener {
	private TextView factorText;
	private TextView typeText;
	private EditText fundLimitInput;//申请资金
	private EditText secuLimitInput;//申请标的证券
	/**
	 * Index into applyTypes; onItemSelected sets it, and onSubmit turns it into the type code sent
	 * with the application.
	 */
	private int selectedIndex = 0;// 选择申请类型的下标
	private List<String> applyTypes;//申请类型列表
	/**
	 * Null until the first 730 reply, then the trimmed ratio, or "" when the reply has none;
	 * onResume sends the query again while it is null or empty.
	 */
	private String creditRatio;// 净资产转换率
	private LinearLayout typeRow;
	private Button submitButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.margin_apply_credit_amount_activity);
		// The order of this resource array fixes the indices that onSubmit maps to type codes.
		applyTypes = java.util.Arrays.asList(getResources().getStringArray(R.array.margin_credit_apply_type));
		
		// Must run after applyTypes is set and the layout is inflated, because it looks up the
		// views and preselects applyTypes.get(0).
		initViews2();
		initWidgets();
	}
	
	@Override
	public void setTitleView(PATitleView title) {
		
	}
	
	private void initViews2() {
		factorText = (TextView) findViewById(R.id.apply_credit_amount_factor);// 净资产转换率
		typeText = (TextView) findViewById(R.id.apply_credit_amount_type);// 申请类型
		fundLimitInput = (EditText) findViewById(R.id.apply_credit_amount_fund);
		secuLimitInput = (EditText) findViewById(R.id.apply_credit_amount_secu);
		
		typeRow = (LinearLayout) findViewById(R.id.apply_credit_amount_type_row);
		submitButton = (Button) findViewById(R.id.submit);
		// Preselects the first type so that typeText and selectedIndex agree before the user
		// chooses.
		onItemSelected(applyTypes.get(0), 0);		
		
		// register returns the inherited popupWindow helper itself, so the four views are added in
		// one chained call.
		popupWindow.register(fundLimitInput)
				   .register(secuLimitInput)
				   .register(submitButton)
				   .register(typeRow);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: the ratio reply had no credit_ratio, so creditRatio is "" and returning to the
		// screen sends the query again.
		if (TextUtils.isEmpty(creditRatio)) {
			initWidgets();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_credit_amount_type_row:
			// Passes this as the listener, so the tapped entry comes back through onItemSelected.
			AccountPopupHelper.showListPopup(this, getString(R.string.margin_apply_type), applyTypes, getString(R.string.dialog_cancel_btn_text), this);
			break;
			
		case R.id.submit:
			onSubmit();
			break;
		}
	}
	
	@Override
	public void onItemSelected(Object item, int index) {
		// Called by the popup, by initViews2 and by resetForm; item must be a String taken from
		// applyTypes.
		selectedIndex = index;
		typeText.setText((String) item);
	
	}
	
	private void initWidgets() {
		TradeRequests.queryCreditRatio(this);// 申请授信额度页面初始换
	}
	
	@Override
	public void onNetworkEvent(NetworkEvent event) {
		// The loading indicator is dismissed for any reply, before the function id is checked.
		LoadingUtil.dismiss();
		switch(event.getFunctionId()) {
		case 730:
			MarginCreditRatioQuery tablePacket = new MarginCreditRatioQuery(event.getMessageBody());
			// This local shadows the field; the field keeps a trimmed copy, while factorText gets
			// the value as received.
			String creditRatio = tablePacket.getInfoByParam("credit_ratio");
			this.creditRatio = creditRatio == null ? "" : creditRatio.trim();
			factorText.setText(creditRatio);// 申请授信额度页面
			break;
		case 28572:
			String errorNo = event.getErrorNo();
			// Only error number "0" counts as success, after which the form goes back to the first
			// type and empty amounts; other values are ignored here.
			if ("0".equals(errorNo)) {
				DialogUtil.showMessageById(this, R.string.apply_credit_limit_success);
				resetForm();
			}
			break;
		}
	}
	
	@Override
	public boolean onError(NetworkEvent event) {
		LoadingUtil.dismiss();
		// Returns true only for a failed application, after showing the server's error text; a
		// null event or any other function id returns false.
		if (event != null && event.getFunctionId() == 28572) {
			DialogUtil.showMessage(this, event.getErrorInfo());
			return true;
		}
		return false;
	}
	
	/**
	 * 重置 申请提交页面参数
	 */
	private void resetForm() {
		// Goes through onItemSelected so that the label and selectedIndex reset together.
		onItemSelected(applyTypes.get(0), 0);
		fundLimitInput.setText("");
		secuLimitInput.setText("");
	}
	
	public void onSubmit() {
		final String fundLimit = fundLimitInput.getText().toString();
		final String secuLimit = secuLimitInput.getText().toString();
		
		// Both amounts are required: if exactly one is blank it asks for that one, and if both are
		// blank it asks for both. Example: fund blank and securities "1000" gives the prompt for
		// the fund amount.
		if (StringUtil.isBlank(fundLimit) && !StringUtil.isBlank(secuLimit)) {
			DialogUtil.showMessage(MarginCreditLimitApplyActivity.this, "请输入" + getResources().getString(R.string.margin_fund_apply_amount));
		}
		else if (!StringUtil.isBlank(fundLimit) && StringUtil.isBlank(secuLimit)) {
			DialogUtil.showMessage(MarginCreditLimitApplyActivity.this, "请输入" + getResources().getString(R.string.margin_secu_apply_amount));
		}
		else if (StringUtil.isBlank(fundLimit) && StringUtil.isBlank(secuLimit)) {
			DialogUtil.showMessage(MarginCreditLimitApplyActivity.this, "请输入" + getResources().getString(R.string.margin_fund_apply_amount) + 
																	"和" + getResources().getString(R.string.margin_secu_apply_amount));
		}
		else {
			String type = null;
			// Index 0 sends "0", index 1 sends "2" and index 2 sends "3"; no branch yields "1".
			if (selectedIndex == 0) {
				type = "0";
			}
			else if (selectedIndex == 1) {
				type = "2";
			}
			else if (selectedIndex == 2) {
				type = "3";
			}
			// Final copy so that the anonymous click listener below can capture the code.
			final String typeF = type;
			final String applyTypeText = applyTypes.get(selectedIndex);
			// The confirm text fills the resource format with the type label and both amounts as
			// typed.
			final String alertText = getString(R.string.margin_apply_confirm_dialog_text, applyTypeText, fundLimit, secuLimit);
			//申请信用额度
			DialogUtil.showDialog(this, getString(R.string.margin_limit_apply), alertText, getString(R.string.dialog_ok_btn_text), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Loading starts only once the user confirms; the reply handlers dismiss it.
					LoadingUtil.showLoading(MarginCreditLimitApplyActivity.this);
					TradeRequests.applyCreditLimit(typeF, fundLimit, secuLimit, MarginCreditLimitApplyActivity.this);
				}
			}, getString(R.string.dialog_cancel_btn_text), null);
		}
	}
	
}
