/*
 * Fetches a table of records and lets the user submit an advance reservation (the dialogs' title)
 * for one row, then fetches the table again. onResume sends a query built with queryFunctionId.
 * onNetworkEvent closes the loading dialog and passes the reply to the UI thread, where the query
 * id fills the headers and list and any other id goes to handleSubmitResult. A row button leads
 * through a confirm dialog, with a date picker when needed, to submitPrepay, and a 7705 reply
 * triggers a new query; tapping a row opens a detail popup. Both clicks read the shared
 * queryResult, which only a successful query reply sets.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.a.a.e.b_2;
import com.wellebex.armo.sdk.a.a.e.d.j;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.ForwardBuyBackSubscribeAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.SubscribeQueryDetailAdapter;
import com.wellebex.winner.pazq.ui.trade.helper.StockCodeHelper;
import com.wellebex.winner.pazq.ui.trade.bean.SubscribeQueryBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ForwardBuyBackSubscribeQueryActivity extends
		TradeBaseActivity implements AdapterView.OnItemClickListener, NetworkCallback.NetworkEventListener {

	/**
	 * Set only on the success branch of handleQueryResult, so it stays null until the first such
	 * reply; onClick, onItemClick, submitPrepay and getDateFlag all read it.
	 */
	private b_2 queryResult;
	private int selectedIndex;
	private int queryFunctionId;
	private TextView[] titleViews;
	private TextView operateView;
	/**
	 * Created only by addDateSelector, on the branch where the date flag is not "0"; that branch's
	 * confirm callback reads it, so it must exist before the dialog is shown.
	 */
	private EditText dateEdit;
	private ListView resultListView;
	private String emptyMessage = "没有记录!";
	
	/**
	 * Reused for every row tap: onItemClick clears it and refills it before the popup adapter is
	 * built over it.
	 */
	List<SubscribeQueryBean> detailItems = new ArrayList<SubscribeQueryBean>();
	
	@Override
	public void setTitleView(PATitleView titleView) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
		// Must be set before onResume runs initWidgets, because both the query packet and the
		// reply routing use this id; Android always calls onCreate before onResume.
		queryFunctionId = 28351;
		initViews2();
	}

	private void initViews2() {
		titleViews = new TextView[3];
		titleViews[0] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel1);
		titleViews[1] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel2);
		titleViews[2] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel3);
		operateView = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_operate);
		resultListView = (ListView) findViewById(R.id.trade_bjhg_tiqiangouhui_mylistview);
		resultListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sending the query on every resume reloads the list each time the screen comes back to
		// the foreground.
		initWidgets();
	}

	private void initWidgets() {
		LoadingUtil.showLoading(this);
		// The packet carries the query function id, and a reply must come back with that same id
		// for handleNetworkEvent to treat it as a query result.
		com.wellebex.armo.sdk.a.a.b_2 aTablePacket=new com.wellebex.armo.sdk.a.a.b_2(103,queryFunctionId);
		MatchNumRequest.sendQueryRequest(aTablePacket, new NetworkCallback(this), true);
	}

	@Override
	public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		// Dismissing before routing closes the loading dialog for every reply, including replies
		// with null data, which then change nothing on screen.
		LoadingUtil.dismiss();//关闭对话框
		handleNetworkEvent(event);

	}

	@Override
	public boolean onError(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		LoadingUtil.dismiss();
		return false;
	}

	private void handleNetworkEvent(com.wellebex.armo.sdk.interfaces.c.a event) {
		// The function id picks the route: the query id shows the table, and any other id goes to
		// handleSubmitResult, which reacts only to 7705.
		final int functionId = event.f();
		final byte[] data = event.g();
		if (data != null) {
			// 更新界面放在UI线程中进行
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (functionId == queryFunctionId) {
						handleQueryResult(data, functionId);
					}
					else {
						handleSubmitResult(data, functionId);
					}
				}
			});
		}
	}

	/**
	 * 处理查询结果,在UI线程中处理
	 *
	 * @param data
	 *            查询应答包
	 * @param functionId
	 *            功能号
	 */
	// 结果集处理
	private void handleQueryResult(byte[] data, int functionId) {
		// Each successful query response replaces queryResult, so a row cursor set earlier by
		// onClick or onItemClick does not carry over.
		b_2 queryResult = new b_2(data);
		queryResult.a(functionId);

		if (queryResult != null && null != queryResult.k()) {
			// A p() value that is neither empty nor "0" takes the message branch: it shows f() or
			// emptyMessage and leaves the earlier queryResult and list in place.
			if (!StringUtil.isEmpty(queryResult.p())
					&& !"0".equals(queryResult.p())) {
				if (!TextUtils.isEmpty(queryResult.f())) {
					StringUtil.showToast(queryResult.f());
				} else {
					StringUtil.showToast(emptyMessage);
				}
			} else {
				this.queryResult = queryResult;
				showQueryResult(queryResult);
				// The table is shown even when it has zero rows, so the headers still appear; when
				// h() returns 0 the empty toast is added.
				if (queryResult.h() == 0 && !StringUtil.isEmpty(emptyMessage)) {
					StringUtil.showToast(emptyMessage);
				}
			}
		}
	}

	/**
	 * 处理提交预约结果
	 *
	 * @param data
	 *            应答包
	 * @param functionId
	 *            功能号
	 */
	private void handleSubmitResult(byte[] data, int functionId) {
		// Other non-query ids are ignored. On 7705 the screen shows a toast and runs initWidgets
		// again, so the list reflects the submitted request.
		if (7705 == functionId) {
			StringUtil.showToast("预约提交成功！");
			initWidgets();
		}
	}

	/**
	 * 显示查询结果 ，列出符合查询条件的所有信息
	 *
	 * @param tradeQuery
	 *            查询返回结果对象
	 */
	private void showQueryResult(b_2 tradeQuery) {
		setTitles(tradeQuery);
		ForwardBuyBackSubscribeAdapter adapter = new ForwardBuyBackSubscribeAdapter(this, tradeQuery);
		adapter.setOnButtonClickListener(this);
		resultListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.trade_sixinfo_list_item_button_cancelBtn:
			// The adapter must tag each button with an Integer; a null tag throws when it is
			// unboxed here.
			selectedIndex = (Integer) view.getTag();
			queryResult.c(selectedIndex);
			// c must run before the dialog opens, because submitPrepay reads columns from
			// queryResult without taking an index.
			showPrepayConfirm();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示提前预约确认窗口
	 */
	private void showPrepayConfirm() {
		// StockCodeHelper derives the flag from l() of the current result: "0" gives a plain
		// confirm dialog, and any other value adds the date selector.
		String appterm_date_flag = this.getDateFlag();
		if ("0".equals(appterm_date_flag)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setTitle("提前预约")
					.setMessage("您确定要进行提前预约操作吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// With flag "0" the end date is null, so submitPrepay never
									// calls e() on the packet.
									submitPrepay("0", null);
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda);
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setTitle("提前预约")
					.setMessage("您确定要进行提前预约操作吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The text is read at confirm time, so any date chosen in the
									// picker before confirming is sent.
									submitPrepay("0", dateEdit.getText()
											.toString());
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda);
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			lp.setMargins(5, 5, 5, 5);
			layout.setLayoutParams(lp);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			this.addDateSelector(layout);
			alert.setView(layout);
			alert.show();
		}
	}

	/**
	 * 添加时间选择控件
	 *
	 * @param layout
	 */
	private void addDateSelector(LinearLayout layout) {
		TextView tip = new TextView(this);
		tip.setText("请选择预约时间:");
		tip.setPadding(20, 10, 10, 10);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tip.setTextColor(0xFFF8F8F8);
		layout.addView(tip);

		dateEdit = new EditText(this);
		// TYPE_NULL keeps the soft keyboard away, so the date changes only through the picker
		// opened on click.
		dateEdit.setInputType(InputType.TYPE_NULL);
		dateEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dateEdit.setText(StringUtil.formatDate(Calendar.getInstance()));
		dateEdit.setPadding(20, 10, 20, 10);
		dateEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Calendar c = Calendar.getInstance();
				int y = c.get(Calendar.YEAR);
				int m = c.get(Calendar.MONTH);
				int d = c.get(Calendar.DAY_OF_MONTH);
				String date = dateEdit.getText().toString();
				// Only eight-character text is parsed back; any other length opens the picker on
				// the current date.
				if (date.length() == 8) {
					y = StringUtil.parseInt(date.substring(0, 4), 2012);
					// DatePickerDialog takes a zero-based month, so the two month digits are
					// reduced by one: "03" becomes index 2.
					m = StringUtil.parseInt(date.substring(4, 6), 1) - 1;
					d = StringUtil.parseInt(date.substring(6), 1);
				}
				new DatePickerDialog(ForwardBuyBackSubscribeQueryActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Packs the choice back into yyyyMMdd form: month index 2 and day 5 add
						// 3*100+5 = 305 to year*10000.
						dateEdit.setText(String.valueOf((year * 10000)
								+ (monthOfYear + 1) * 100 + dayOfMonth));
					}
				}, y, m, d).show();
			}
		});
		layout.addView(dateEdit);
	}

	/**
	 * 提交提前预约
	 *
	 * @param qrpPreType
	 *            提前预约标示 0是为允许提前预约 1位注销提前预约
	 */
	private void submitPrepay(String qrpPreType, String endDate) {
		LoadingUtil.showLoading(this);
		// entrust_date falls back to init_date and has its dashes removed, so a yyyy-MM-dd value
		// is sent as yyyyMMdd.
		j bjhgPreCommitPaket = new j();
		bjhgPreCommitPaket
				.q(queryResult.b("serial_no"));
		String entrustDate = queryResult
				.b("entrust_date");
		if (StringUtil.isEmpty(entrustDate))
			entrustDate = queryResult
					.b("init_date");
		if (!StringUtil.isEmpty(entrustDate))
			entrustDate = entrustDate.replace("-", "");
		bjhgPreCommitPaket.d(entrustDate);
		bjhgPreCommitPaket
				.k(queryResult
						.b("exchange_type"));
		bjhgPreCommitPaket
				.l(queryResult
						.b("stock_account"));
		bjhgPreCommitPaket.f(qrpPreType);
		// The end date is attached only when it is not blank, which happens only on the
		// date-selector branch.
		if (!StringUtil.isBlank(endDate)) {
			bjhgPreCommitPaket.e(endDate);
		}
		MatchNumRequest.sendRequest(bjhgPreCommitPaket, new NetworkCallback(this));
	}

	/**
	 * 根据证券代码取得日期标志，为"0"时不需选择预约日期
	 */
	public String getDateFlag() {
		String stockCode = queryResult.l();
		return StockCodeHelper.getAppointmentDateFlag(stockCode);
	}

	/**
	 * 设置标题
	 *
	 * @param tradeQuery
	 *            查询返回结果对象
	 */
	private void setTitles(b_2 tradeQuery) {
		if (tradeQuery == null) {
			return;
		}
		String[] shortTitle = { "", "", "", "", "", "", "" };// 显示
		int[] shortTitleIndex = tradeQuery.o();
		if (shortTitleIndex == null) {
			StringUtil.showToast("标题信息返回异常");
			return;
		} else {
			int i = 0;
			// The loop stops at the shorter of the two arrays, so o() can return more indices than
			// there are slots without overflow; missing indices leave "" in their slots.
			for (; i < shortTitleIndex.length && i < shortTitle.length; i++) {
				String title = tradeQuery
						.f(shortTitleIndex[i]);
				shortTitle[i] = title;
			}
			// Only six of the seven slots reach the labels, two per label, joined by "/".
			titleViews[0].setText(shortTitle[0]+"/"+shortTitle[1]);
			titleViews[1].setText(shortTitle[2]+"/"+shortTitle[3]);
			titleViews[2].setText(shortTitle[4]+"/"+shortTitle[5]);
			int size = titleViews.length;
			boolean needHide = false;
			for (i = 0; i < size; i++) {
				TextView t = titleViews[i];
				if (!needHide) {
					String title = t.getText().toString();
					// The slash is last only when the second title is empty: "A/" is trimmed to
					// "A", and "/" becomes "" because indexOf and length-1 are both 0.
					if (title.length() - 1 == title.indexOf("/")) {
						title = title.substring(0, title.indexOf("/"));
						t.setText(title);
					}
				}
				// An empty second label hides its own parent and, through needHide, the third
				// label's parent as well; the first label is never hidden.
				if (i == 1 && "".equals(t.getText().toString())) {
					needHide = true;
				}

				if (needHide) {
					ViewParent view = t.getParent();
					if (null != view && view instanceof View) {
						((View) view).setVisibility(View.GONE);
					}
				}
			}
		}

	}

	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int index,
	 long id) {
		 queryResult.c(index);// 设置请求结果信息
		 int[] titlesIndexs = queryResult.n();
		 detailItems.clear();
		 // Each index from n() gives one title from e() and one value from g(), kept in order as a
		 // name/value bean.
		 for (int i = 0; i < titlesIndexs.length; i++) {
			 String detailTitle = queryResult.e(titlesIndexs[i]);
			 String detailValue = queryResult.g(titlesIndexs[i]);

			 SubscribeQueryBean subscribeQueryBean=new SubscribeQueryBean();
			 subscribeQueryBean.name=detailTitle;
			 subscribeQueryBean.value=detailValue;
			 detailItems.add(subscribeQueryBean);
		 }
		 showDetailPopup();
	 }
	
	
	private void showDetailPopup(){
		View view=getLayoutInflater().inflate(R.layout.trade_list_item_detail_window, null);
		TextView title=(TextView) view.findViewById(R.id.title_tv);
		title.setText(currentTitle+"详情");
		Button finishPop=(Button) view.findViewById(R.id.close_btn);
		PAListView listView=(PAListView) view.findViewById(R.id.listview);
		
		// A new popup is built for each tap; it is final so the close button's listener can
		// dismiss it.
		final PAPopupWindow paPopupWindow1=new PAPopupWindow(this);

		finishPop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (paPopupWindow1!=null&&paPopupWindow1.isShowing()) {
					paPopupWindow1.dismiss();
				}
				
			}
		});
		
		
		float WIN_HEIGHT=440.0F;
		float WIN_WIDTH=300.0F;
		// The fixed 300 x 440 dp size is converted by dip2px, so the popup keeps its size across
		// screen densities.
		paPopupWindow1.setWidth(StringUtil.dip2px(WIN_WIDTH));
		paPopupWindow1.setHeight(StringUtil.dip2px(WIN_HEIGHT));
		paPopupWindow1.setTouchable(true);
		
		SubscribeQueryDetailAdapter adapter=new SubscribeQueryDetailAdapter(this,detailItems);
		listView.setAdapter(adapter);
		paPopupWindow1.setContentView(view);
		paPopupWindow1.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
	}
}
