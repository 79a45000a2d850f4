/*
 * Maintains the status of a cash product agreement: normal or paused, with an expiry date or
 * permanent validity. On create it sends a CashProductRegQuery, and replyHandler uses the first
 * reply row to fill in the spinner, the expiry field and the permanent checkbox, and to store
 * productId. The set button builds a CashProductInfoEditPacket for the chosen status and sends it
 * after confirmation. The reply comes back to the same replyHandler, which tells the messages
 * apart by function id. Both submit paths refuse to run until productId has been set by the query
 * reply.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellebex.sdk.common.busi.packet.trade.cash.CashProductInfoEditPacket;
import com.wellebex.sdk.core.packet.business.trade.cash.CashProductRegQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AgreementStatusActivity extends TradeAbstractActivity implements View.OnClickListener {

	private Spinner statusSpinner;
	private EditText expiryEdit;
	private CheckBox permanentCheckBox;
	private String productId;
	/**
	 * Dates are both shown and sent as eight digits. For example, 5 March 2024 becomes "20240305".
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Status codes match the spinner order: position 0 is "正常" ("0") and position 1 is "暂停" ("1").
	 */
	public static String NORMAL = "0";
	public static String PAUSE = "1";

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_cash_protect_agreement_status_maintain_activity);
		statusSpinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, new String[] { "正常", "暂停" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSpinner.setAdapter(adapter);
		expiryEdit = (EditText) findViewById(R.id.et_qixian);
		// TYPE_NULL stops the system keyboard from opening, so the date can only be changed
		// through the click handler that opens the dialog.
		expiryEdit.setInputType(InputType.TYPE_NULL);
		// Defaults the expiry to today until the query reply replaces it.
		Calendar calendar = Calendar.getInstance();
		CharSequence cs = dateFormat.format(calendar.getTime());
		expiryEdit.setText(cs);
		Button queding = (Button) findViewById(R.id.btn_sheding);
		queding.setOnClickListener(this);
		permanentCheckBox = (CheckBox) findViewById(R.id.cb_changqiyouxiao);
		permanentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					expiryEdit.setEnabled(false);
				} else {
					expiryEdit.setEnabled(true);
				}
			}
		});
		expiryEdit.setOnClickListener(this);
		queryProduct();

	}

	private void queryProduct() {
		showProgressDialog();
		CashProductRegQuery cashProductRegQuery = new CashProductRegQuery();
		TradeRequestSender.sendRequest(cashProductRegQuery, replyHandler, false);

	}

	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				// monthOfYear is zero-based, as Calendar expects, so it is passed on unchanged.
				// For example, (2024, 2, 5) formats as "20240305".
				calendar.set(year, monthOfYear, dayOfMonth);
				CharSequence cs = dateFormat.format(calendar.getTime());
				expiryEdit.setText(cs);
			}
		};
	}

	Handler replyHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
			int functionId = iNetworkEvent.getFunctionId();
			byte[] datas = iNetworkEvent.getMessageBody();
			dismissProgressDialog();
			// 7470 is the reply to the registration query sent from queryProduct. Only the first
			// row is read.
			if (functionId == 7470) {
				CashProductRegQuery cashProductRegQuery = new CashProductRegQuery(datas);
				if (cashProductRegQuery.nextRow()) {
					String expiryDate = cashProductRegQuery.getExpiryDate();
					productId = cashProductRegQuery.getProductId();
					String status = cashProductRegQuery.getStatus();
					// A status other than "0" or "1" leaves the spinner at its current selection.
					if (status.equals(NORMAL))
						statusSpinner.setSelection(0);
					else if (status.equals(PAUSE))
						statusSpinner.setSelection(1);
					// An expiry of 0 is treated as permanent validity, so the checkbox is ticked
					// and the date field is disabled. Any other value is shown as the date.
					if (Integer.parseInt(expiryDate) == 0)
						permanentCheckBox.setChecked(true);
					else {
						expiryEdit.setText(expiryDate);
					}

				}
			} else if (functionId == 7471) {
				StringUtils.showToast(getResources().getString(R.string.success));
			} else if (functionId == 7476) {
				StringUtils.showToast(getResources().getString(R.string.success));
			}
			dismissProgressDialog();
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};

	@Override
	protected boolean hasCustomTitleBar() {
		// The base class sets up the title bar first; then the pop button is hidden if it exists.
		// Returning true reports a custom title bar.
		super.hasCustomTitleBar();
		if (popButton != null) {
			popButton.setVisibility(View.GONE);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.et_qixian:
			// The tapped field is stored in the base class's inputEditText before dialog 4 is
			// shown, so the dialog has a target field.
			inputEditText = (EditText) v;
			showDialog(4);
			break;
		case R.id.btn_sheding:
			submitStatus();// 按所选状态提交协议
			break;
		}

	}

	/** 按所选状态提交协议 */
	private void submitStatus() {
		// ArrayAdapter item ids equal their positions, so 0 means normal and 1 means pause.
		if (statusSpinner.getSelectedItemId() == 0) {
			// 正常协议
			saveNormalStatus();
		} else if (statusSpinner.getSelectedItemId() == 1) {
			// 暂停协议
			savePauseStatus();
		}
	}

	private void savePauseStatus() {
		if (productId != null)
			showPauseConfirm();
		else
			StringUtils.showAlert(this, "7470功能号没有数据，不能操作。");
	}

	private void saveNormalStatus() {
		if (productId != null) {
			// An empty expiry blocks submission only when the agreement is not marked permanent.
			if (!permanentCheckBox.isChecked() && "".equals(expiryEdit.getText().toString())) {
				StringUtils.showAlert(this, "请设置期限后在提交。");
				return;
			} else {
				showNormalConfirm();
			}
		} else {
			StringUtils.showAlert(this, "7470功能号没有数据，不能操作。");
		}
	}

	private void showNormalConfirm() {
		CashProductInfoEditPacket cashProductInfoEditPacket = new CashProductInfoEditPacket();
		cashProductInfoEditPacket.setProductId(productId);
		cashProductInfoEditPacket.setStatus("0");
		String message = "";
		// In the permanent case no expiry date is set on the packet. Otherwise the same text shown
		// in the confirmation message is sent.
		if (permanentCheckBox.isChecked()) {
			message = "协议状态：正常\r\n协议期限: 长期有效";
		} else {
			message = "协议状态：正常\r\n协议期限: " + expiryEdit.getText().toString();
			cashProductInfoEditPacket.setExpiryDate(expiryEdit.getText().toString());
		}
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.confirm_title)).setMessage(message)
				.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						TradeRequestSender.sendRequest(cashProductInfoEditPacket, replyHandler, false);
					}
				}).setNegativeButton(R.string.cancel_btn_text, null).create().show();
	}

	private void showPauseConfirm() {
		String message = "确认暂停协议?";
		// The pause packet carries only the product id and the status "1", with no expiry date.
		CashProductInfoEditPacket cashProductInfoEditPacket = new CashProductInfoEditPacket();
		cashProductInfoEditPacket.setProductId(productId);
		cashProductInfoEditPacket.setStatus("1");
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.confirm_title)).setMessage(message)
				.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						TradeRequestSender.sendRequest(cashProductInfoEditPacket, replyHandler, false);
					}
				}).setNegativeButton(R.string.cancel_btn_text, null).create().show();
	}
}
