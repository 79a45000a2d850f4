/*
 * Shows an agreement text taken from config and lets the user sign it by sending a
 * customer-authority packet that carries a configured right tag. The signed state lives in the
 * static fields canSign and signedSession, so it carries across instances. It is reset only when
 * the current session object is not the one recorded at signing. It is set when the session's
 * client_rights already contain the tag, or when the server accepts a submission. The checkbox
 * enables submit only while canSign holds, and the response handler updates the view and both
 * statics when a sign succeeds.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.trade.fund.CustomerAddAuthorityPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class FundEtcContractAgreementSignActivity extends TradeAbstractActivity implements View.OnClickListener {
	/**
	 * Static, so it outlives this activity: once a sign succeeds or the right tag is found, later
	 * instances for the same session keep the checkbox from enabling the submit button and ignore
	 * submit taps.
	 */
	private static boolean canSign = true;
	/**
	 * Session in which signing was last seen. It is compared by reference in initViews, so any new
	 * session object, even for the same user, clears the recorded state.
	 */
	private static Object signedSession;
	private boolean isInitialized = true;
	private TextView statusText;
	private TextView agreementText;
	private Button submitButton;
	private CheckBox agreeCheckBox;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_etc_agreement_sign_activity);
		initViews();
	}

	private void initViews() {
		statusText = (TextView) findViewById(R.id.agreement_status);
		agreementText = (TextView) findViewById(R.id.agreement_text);
		submitButton = (Button) findViewById(R.id.agreement_submit);
		agreeCheckBox = (CheckBox) findViewById(R.id.agreement_check);
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(canSign) {
					submitButton.setEnabled(isChecked);
				}
			}
		});
		submitButton.setOnClickListener(this);
		// Submit starts disabled each time the screen opens, and only ticking the box while
		// canSign holds enables it.
		submitButton.setEnabled(false);
		agreementText.setText(PASApplication.getInstance2().getConfigManager().getConfig("etc_agreement_doc_details"));
		Object session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		// Only a different session resets canSign. Reopening in the signing session keeps it
		// false, so the screen falls through to the signed text below.
		if(session != signedSession) {
			canSign = true;
		}
		String clientRights = PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo().get("client_rights");
		// This is a substring match: any client_rights value containing the configured tag counts
		// as signed, and the static state is then recorded for this session.
		if(!StringUtils.isEmpty(clientRights) && clientRights.contains(PASApplication.getInstance2().getConfigManager().getConfig("etc_agreement_right_tag"))) {
			statusText.setText("已签署");
			canSign = false;
			signedSession = session;
			
			//已签名提示
			AlertDialog.Builder tip = new AlertDialog.Builder(FundEtcContractAgreementSignActivity.this);
			tip.setTitle("已签署");
			tip.setMessage("约定书已签署");
			tip.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				// The OK button does nothing beyond the dialog's own dismissal.
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog dialog = tip.create();
			dialog.show();
		} else if(canSign){
			statusText.setText("未签署");
		} else {
			// Reached when canSign was cleared earlier in this session but client_rights does not
			// show the tag.
			statusText.setText("已签署");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement_submit:
			submitAgreement();
			break;
		default:
			break;
		}
	}

	private void submitAgreement() {
		if(canSign) {
			showProgressDialog();
			CustomerAddAuthorityPacket customerAddAuthority = new CustomerAddAuthorityPacket();
			customerAddAuthority.setAuthority(PASApplication.getInstance2().getConfigManager().getConfig("etc_agreement_right_tag"));
			TradeRequestSender.sendRequest(customerAddAuthority, responseHandler);
		}
	}
	
	private HsMessageHandler responseHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			dismissProgressDialog();
			NetworkEvent event = (NetworkEvent) msg.obj;
			byte[] data = event.getMessageBody();
			// Only replies with function id 207 are parsed, and any other reply just closes the
			// progress dialog. An error number other than "0" shows the server's error text and
			// leaves canSign unchanged, so the user can submit again.
			if(event.getFunctionId() == 207) {
				CustomerAddAuthorityPacket customerAddAuthority = new CustomerAddAuthorityPacket(data);
				if(!"0".equals(customerAddAuthority.getErrorNum())) {
					StringUtils.showAlert(FundEtcContractAgreementSignActivity.this, "签署失败,错误信息：" + customerAddAuthority.getErrorInfo());
				} else {
					StringUtils.showAlert(FundEtcContractAgreementSignActivity.this, "签署成功");
					submitButton.setEnabled(false);
					statusText.setText("已签署");
					canSign = false;
					// Records the session at reply time, so a later initViews in the same session
					// shows the signed state without asking the server again.
					signedSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
				}
			}
		}
		
		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};
}
