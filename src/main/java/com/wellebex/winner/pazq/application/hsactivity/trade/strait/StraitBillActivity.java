/*
 * A screen that queries a bill for one chosen date, renders it in a WebView and lets the user
 * confirm it. Search sends a StraitBillQueryPacket using the date field as both begin and end
 * date. Function id 1521 carries the bill content, which is decoded, read as GBK text and loaded
 * into the WebView; this also enables OK. OK sends a StraitBillConfirmPacket stamped with the
 * current date and time, and the reply with function id 1008 produces a toast. The date field
 * starts from initDefaultDate and can be changed only through the date dialog.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.strait;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.packet.biz.trade.strait.StraitBillConfirmPacket;
import com.wellebex.sdk.common.packet.biz.trade.strait.StraitBillQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.DataCodec;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StraitBillActivity extends AbstractActivity {
	Button searchBtn;
	Button okBtn;
	private WebView htmlView;
	protected EditText endDateEt;

	/**
	 * One listener serves the search button, the OK button and the end-date field.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (arg0.getId() == R.id.search_btn) {
				// OK stays disabled until a new bill arrives, so a confirmation cannot be sent
				// while the shown bill may be missing or stale.
				okBtn.setEnabled(false);
				StraitBillQueryPacket histRequest = new StraitBillQueryPacket();
				histRequest.setBeginDate(endDateEt.getText().toString());
				histRequest.setEndDate(endDateEt.getText().toString());
				histRequest.setQueryType("0");
				histRequest.setInfoByParam("total_type", "0");
				TradeRequestSender.sendRequest(histRequest, networkCallback);
			} else if (arg0.getId() == R.id.ok_btn) {
				StraitBillConfirmPacket confirmRequest = new StraitBillConfirmPacket();
				// A single Date feeds both formats, so the confirm date and time come from the
				// same instant.
				Date now = new Date();
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
				confirmRequest.setConfirmDate(sDateFormat.format(now));
				sDateFormat = new SimpleDateFormat("HHmmss");
				confirmRequest.setConfirmTime(sDateFormat.format(now));
				TradeRequestSender.sendRequest(confirmRequest, networkCallback);
			} else {
				// Any view other than the two buttons is taken to be the date field. inputEditText
				// records which field the listener from getDateSetListener should fill.
				inputEditText = (EditText) arg0;
				showDialog(DIALOG_DATE);
			}
		}
	};

	protected HsMessageHandler networkCallback = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// Every reply closes the progress dialog before it is handled.
			dismissProgressDialog();
			onNetworkMessage(msg);
		}

		@Override
		public void error(NetworkEvent iNetworkEvent) {
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};

	/**
	 * 处理网络返回的消息
	 * 
	 * @param msg
	 *            网络传递过来的Message
	 */
	protected void onNetworkMessage(Message msg) {
		NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
		final int funcID = iNetworkEvent.getFunctionId();
		final byte[] data = iNetworkEvent.getMessageBody();
		// A reply with no body is ignored. The parsing runs through runOnUiThread because it
		// updates the WebView and the button.
		if (data!=null){
		runOnUiThread(new Runnable() {
			public void run() {
				if (funcID == 1521) {
					try {
						StraitBillQueryPacket tPacket = new StraitBillQueryPacket(
								data);
						// Every '-' in the bill content becomes '=' and every line break is
						// removed before DataCodec.decode. The decoded bytes are then read as GBK.
						byte[] temp = tPacket.getBillContent().replaceAll("-", "=")
								.replaceAll("\n", "").getBytes();
						byte[] base = DataCodec.decode(temp);
						byte[] result = base;
						String res = new String(result, "GBK");
						String res_html = "<html>" + res + "<//html>";
						htmlView.loadData(res_html, "text/html; charset=UTF-8",
								null);
						okBtn.setEnabled(true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if (funcID == 1008) {
					StraitBillConfirmPacket confirmNoticePacket = new StraitBillConfirmPacket(
							data);
					// This shows failure only when the error number is non-empty, not "0" and not
					// the literal "null". In every other case it shows success.
					if (!StringUtils.isEmpty(confirmNoticePacket.getErrorNo())
							&& !"0".equals(confirmNoticePacket.getErrorNo())
							&& !confirmNoticePacket.getErrorNo().equals("null")) {
						StringUtils.showToast(StraitBillActivity.this,
								"确认失败。" + confirmNoticePacket.getErrorInfo());
					} else {
						StringUtils.showToast(StraitBillActivity.this,
								"确认成功");
					}

				}
			}
		});
	}}

	protected void initDefaultDate() {
		// When the config value "trade_history_query_time_type" is "0", the default is one day
		// earlier. The date is written as yyyyMMdd with zero padding, so month index 2 and day 5
		// become "0305".
		long sysDate = System.currentTimeMillis();
		String value = PASApplication.getInstance2().getConfigManager()
				.getConfig("trade_history_query_time_type");
		if (value != null && value.equals("0")) {
			sysDate -= (24 * 60 * 60 * 1000);
		}
		Date date = new Date(sysDate);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String end = String.valueOf(c.get(java.util.Calendar.YEAR))
				+ ((c.get(java.util.Calendar.MONTH) + 1) > 9 ? String
						.valueOf((c.get(java.util.Calendar.MONTH) + 1)) : "0"
						+ (c.get(java.util.Calendar.MONTH) + 1))
				+ ((c.get(java.util.Calendar.DATE)) > 9 ? String.valueOf(c
						.get(java.util.Calendar.DATE)) : "0"
						+ String.valueOf(c.get(java.util.Calendar.DATE)));
		sysDate -= 7 * (24 * 60 * 60 * 1000);
		Date date1 = new Date(sysDate);
		c.setTime(date1);
		endDateEt.setText(end);

	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.strait_bill_activity);
		endDateEt = (EditText) findViewById(R.id.enddateET);
		// With no input type and no focus, no keyboard opens, and a tap reaches clickListener,
		// which shows the date dialog.
		endDateEt.setInputType(InputType.TYPE_NULL);
		endDateEt.setOnClickListener(clickListener);
		endDateEt.setFocusable(false);
		// 查询按钮
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(clickListener);
		// This must run after endDateEt is bound, because it writes the default date into that
		// field.
		initDefaultDate();
		okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(clickListener);
		okBtn.setEnabled(false);
		htmlView = (WebView) findViewById(R.id.html_contents);
		htmlView.setWebViewClient(new StraitBillWebViewClient());
		htmlView.getSettings().setUseWideViewPort(true);
		htmlView.getSettings().setLoadWithOverviewMode(true);

		htmlView.getSettings().setSupportZoom(true);

	}

	/**
	 * The dialog id passed to showDialog when the date field is tapped.
	 */
	private static final int DIALOG_DATE = 4;

	/**
	 * Links open inside this same WebView, because the client loads the URL itself and returns
	 * true. A finished page closes the progress dialog.
	 */
	private final class StraitBillWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlConection) {
			view.loadUrl(urlConection);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissProgressDialog();
		}

	}

	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Builds yyyyMMdd. monthOfYear starts at 0, hence the +1: monthOfYear 0 and day 7
				// give the year followed by "0107".
				String dataStr = String.valueOf(year);
				if ((monthOfYear + 1) < 10) {
					dataStr += "0";
				}
				dataStr += String.valueOf(monthOfYear + 1);

				if (dayOfMonth < 10) {
					dataStr += "0";
				}
				dataStr += String.valueOf(dayOfMonth);
				inputEditText.setText(dataStr);
			}

		};
	}

}
