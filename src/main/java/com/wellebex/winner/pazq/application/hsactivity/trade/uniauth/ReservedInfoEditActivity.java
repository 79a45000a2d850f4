/*
 * Shows the user's current reserved message and lets them replace it. Pressing OK stores the typed
 * text in pendingReserveMesg and sends it with TradeRequestSender.sendModifyReserve. On success,
 * resultHandler writes that same pending value into the session and refreshes the label. The info
 * button opens a dialog whose WebView renders help text built from the "trade_safe_info" config
 * entry.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.uniauth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 预留信息修改
 */
public class ReservedInfoEditActivity extends AbstractActivity {
	TextView currentMessageView;
	EditText modifyMessageEdit;
	Button okButton;
	Button infoButton;
	Session session;
	/**
	 * Holds the text that was sent, so the asynchronous success callback can apply exactly that
	 * value even if the edit field has changed since.
	 */
	private String pendingReserveMesg;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_safety_modify_reserve);
		currentMessageView = (TextView) findViewById(R.id.current_message_tv);
		modifyMessageEdit = (EditText) findViewById(R.id.modify_message_et);
		okButton = (Button) findViewById(R.id.ok_button);
		infoButton = (Button) findViewById(R.id.info);

		okButton.setOnClickListener(clickListener);
		infoButton.setOnClickListener(clickListener);

		session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		String reservedInfo = session.getUserReserveMesg();
		currentMessageView.setText(reservedInfo);
	}

	/**
	 * Builds one HTML page from the config text by wrapping each line in a div. A line whose
	 * trimmed text starts with "答" gets the "content" class and four leading &nbsp; for
	 * indentation; every other line gets the grey "title" class. For example, the two lines "问…"
	 * and "答…" produce a title div followed by an indented content div. If reading fails, the
	 * stack trace is printed and the divs built so far are still closed off and returned.
	 */
	private String buildSafeInfoHtml() {
		String result ="<html><head><meta charset=\"utf-8\" /><style type=\"text/css\">.title {background:gray;font-size:15px;WORD-BREAK:break-all}.content{font-size:15px;WORD-BREAK:break-all}</style></head><body>";
		String titleCss = "\"title\"";
		String contentCss = "\"content\"";
		String contentString=PASApplication.getInstance2().getConfigManager().getConfig("trade_safe_info");

		try {
			// Encoding to UTF-8 bytes and reading back through a BufferedReader is what splits the
			// config string into lines.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(contentString.getBytes("utf-8"))));
			String content;
			while ((content = reader.readLine()) != null) {
				String currentCss = titleCss;

				if (content.trim().startsWith("答")) {
					// 为回答插入几个空格
					content = "&nbsp;&nbsp;&nbsp;&nbsp;" + content;
					currentCss = contentCss;
				}

				// Lines are inserted without HTML escaping, so markup in the config text is
				// rendered as markup.
				result = result+"<div class=" + currentCss + ">" + content + "</div>";
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (result + "</body></html>");
	}

	protected Handler resultHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			dismissProgressDialog();
			// The session is updated before the alert is shown, so the new message is already
			// stored even if the alert is never confirmed.
			session.setUserReserveMesg(pendingReserveMesg);
			StringUtils.showAlert(ReservedInfoEditActivity.this, "预留信息修改成功!", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The label and edit field are only refreshed when the alert's button is
					// pressed.
					currentMessageView.setText(pendingReserveMesg);
					modifyMessageEdit.setText("");
				}
			});
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_button:
				// If the session was not available in onCreate, it is fetched again here, because
				// the success handler needs it to store the new message.
				if (session == null) {
					session = PASApplication.getInstance2().getDataStore().getCurrentSession();
				}
				pendingReserveMesg = modifyMessageEdit.getText().toString();
				if (TextUtils.isEmpty(pendingReserveMesg)) {
					StringUtils.showAlert(ReservedInfoEditActivity.this, "预留信息不能为空!");
					return;
				}
				showProgressDialog();
				TradeRequestSender.sendModifyReserve(pendingReserveMesg, resultHandler);
				break;
			case R.id.info:
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReservedInfoEditActivity.this);
				View temp = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.webview_only, null);
				WebView webView = (WebView) temp.findViewById(R.id.container);
				// The HTML is rebuilt from the config each time the info button is pressed.
				webView.loadData(buildSafeInfoHtml(), "text/html; charset=utf-8", null);
				alertDialog.setTitle("提示说明");
				alertDialog.setView(temp);
				alertDialog = alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = alertDialog.create();
				dialog.show();
				break;
				default:
					break;
			}
		}
	};

}
