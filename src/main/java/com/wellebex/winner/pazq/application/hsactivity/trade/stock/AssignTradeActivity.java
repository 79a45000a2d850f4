/*
 * Shows a single-button screen that submits a designated-trade registration. Pressing the button
 * opens a confirmation dialog with a fixed code and name. Confirming shows a progress dialog and
 * sends the request through TradeRequestSender, with networkHandler as the callback.
 * networkHandler closes the progress dialog when the reply arrives and reports the outcome in a
 * toast. The button is disabled while the dialog is open, and each of the dialog's three exits
 * enables it again.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 指定交易
 */
public class AssignTradeActivity extends TradeAbstractActivity {

	private Button okButton;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.assign_trade_layout);
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmEntrust();
			}
		});
	}

	private void confirmEntrust() {
		String message;
		message = "交易代码：799999";
		message += "\n交易名称：登记指定";
		// Disabled first so a second tap cannot open another dialog on top. Confirming, the cancel
		// button and a back-key cancel each enable it again.
		okButton.setEnabled(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("确认委托").setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				showProgressDialog();
				// 发送证券登记
				TradeRequestSender.sendAssignTrade(networkHandler);
				// Enabled again as soon as the request is sent, not when the reply arrives.
				okButton.setEnabled(true);
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				okButton.setEnabled(true);
			}
		});
		// Covers dismissal by the back key, which fires neither button listener.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				okButton.setEnabled(true);
			}
		});
		builder.show();
	}

	private Handler networkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
					dismissProgressDialog();
					// A non-zero return code shows the server's error text. Otherwise only a
					// non-null body for function 302 is read, and replies with any other id are
					// dropped.
					if (iNetworkEvent.getReturnCode() != 0) {
						Toast.makeText(AssignTradeActivity.this, iNetworkEvent.getErrorInfo(), Toast.LENGTH_SHORT).show();
					} else {
						int funcID = iNetworkEvent.getFunctionId();
						byte[] data = iNetworkEvent.getMessageBody();
						if (data != null) {
							switch (funcID) {
							// 委托确认
							case 302:
								EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(data);
								if (entrustCfmPacket != null && entrustCfmPacket.getAnsDataObj() != null) {
									// Any returned row counts as success, and a parsed answer with
									// zero rows is reported as failure.
									if (entrustCfmPacket.getRowCount() > 0) {
										showToast("委托成功！");
									} else {
										showToast("委托失败！");
									}

								}
								break;
							}
						}
					}
				}
			});
		}
	};

}
