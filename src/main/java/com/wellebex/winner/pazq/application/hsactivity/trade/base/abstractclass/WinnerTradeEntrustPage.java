/*
 * Shows a trade-entrust form, with an optional query list above it, and hands almost every
 * decision to a business object built by reflection from the page's ActivityConfig. On creation
 * the layout is set, the business is built, and the form view is created and wired to the soft
 * keyboard and the two submit buttons; then the list query is sent. Query replies fill queryResult
 * and the table, and tapping a row copies one of its columns into the code field. Submitting
 * validates the form, may detour through an OTC e-contract controller, may show a confirmation
 * dialog, and finally calls the business's onSubmit.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.struct.ActivityConfig;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustEventBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.otc.OtcEntrustController;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 通用的交易委托页面
 * 
 */
public class WinnerTradeEntrustPage extends AbstractTradePage {

	// 交易查询返回对象
	protected TradeQueryResult queryResult;

	// 交易查询表头标签
	protected TextView[] titleViews;
	// 交易查询表头列序
	protected List<Integer> titleIndexes;

	// 交易查询结果列表
	protected ListView listView;

	// 委托相关事件监听
	protected EntrustBusinessListener entrustBusiness;

	/**
	 * 列表项被点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// Moves the result cursor to the tapped row before reading, because getInfoByParam reads
		// from the current row.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// queryResult is null until the first list reply arrives, so taps before then do
			// nothing.
			if (queryResult != null) {
				queryResult.setIndex(position);

				String param = getListParamName();
				if (param != null) {
					// 设置对应的委托代码
					String code = queryResult.getInfoByParam(param);
					setCodeValue(code);
				}
			}
		}

	};

	/**
	 * 列表查询结果处理
	 */
	private Handler queryHandler = new HsMessageHandler() {

		// Only messages whose obj is a NetworkEvent are passed on, so any other message on this
		// handler is dropped.
		@Override
		public void hsHandleMessage(Message msg) {
			if (msg != null && msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				handleQueryResult(event);
			}
		}

		@Override
		public void errorResult() {
		}
	};

	/**
	 * Same object as entrustBusiness, set only when the business also implements
	 * EntrustEventBusiness, so that network errors can be routed to it.
	 */
	private EntrustEventBusiness eventBusiness;

	@Override
	protected void onResume() {
		super.onResume();

		// 屏蔽交易菜单
		if (mineMenuButton != null) {
			mineMenuButton.setVisibility(View.GONE);
		}
	}

	/**
	 * initTradeBusiness must run before createEntrustMainView and listQuery, because both ask
	 * entrustBusiness for the form view and the list packet; if it is null they fall back to an
	 * empty default form and a hidden list.
	 */
	@Override
	public void onWellebexCreate(Bundle bundle) {
		// The layout must be set first, because every findViewById below depends on it, and so do
		// the businesses that set the page's buttons when they are created.
		setContentView(getLayoutResId());
		initTradeBusiness();
		// 加载委托框
		entrustMainView = createEntrustMainView();
		// A subclass override of createEntrustMainView may return null, so a bare default view
		// keeps entrustMainView non-null for the getters below.
		if (entrustMainView == null) {
			entrustMainView = new TradeEntrustMainView(this);
		}
		// 初始化软键盘
		List<EditText> edits = entrustMainView.getEditTexts();
		// The custom keyboard is created only when the form has edit boxes; otherwise softKeyBoard
		// is left as it was.
		if (edits != null && edits.size() > 0) {
			ScrollView sv = (ScrollView) findViewById(R.id.trade_entrust_main_scroll);
			softKeyBoard = new MySoftKeyBoard(this, 0);
			softKeyBoard.setScrollView(sv);
			for (EditText edit : edits) {
				if (edit != null) {
					softKeyBoard.bindEditText(edit);
				}
			}
		}

		entrustMainView.setActionListener(actionListener);

		// 将委托框加入页面布局
		LinearLayout layout = (LinearLayout) findViewById(R.id.trade_entrust_main);
		layout.addView(entrustMainView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// 设置委托按钮事件
		findViewById(R.id.trade_submit).setOnClickListener(clickListener);
		// 设置委托（2）按钮事件
		findViewById(R.id.trade_submit_ex).setOnClickListener(clickListener);

		// 请求委托列表
		listQuery();

	}

	/**
	 * A RESULT_OK returned from a screen started during the OTC flow finishes that flow by
	 * submitting through otcBusiness; other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && otcBusiness != null) {
			otcBusiness.submit();
		}
	}

	/**
	 * 返回委托界面视图
	 * 
	 * @return the entrustMainView
	 */
	public TradeEntrustMainView getEntrustMainView() {
		return entrustMainView;
	}

	/**
	 * 返回交易委托页面布局Id
	 * 
	 * @return
	 */
	protected int getLayoutResId() {
		return R.layout.winner_trade_entrust_activity;
	}

	/**
	 * 请求列表
	 */
	public void listQuery() {
		// 请求委托列表
		BizPacket packet = createListPacket();

		// A null packet means the business has no list for this page, so the whole list area is
		// hidden and no query is sent.
		if (packet == null) {
			findViewById(R.id.trade_list_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.trade_list_layout).setVisibility(View.VISIBLE);

			// 返回表格标题
			titleViews = new TextView[3];
			// The layout has three title cells; fillListTable packs up to six column titles into
			// them, two per cell.
			titleViews[0] = (TextView) findViewById(R.id.trade_list_title1);
			titleViews[1] = (TextView) findViewById(R.id.trade_list_title2);
			titleViews[2] = (TextView) findViewById(R.id.trade_list_title3);

			// 交易列表
			listView = (ListView) findViewById(R.id.trade_list);

			// 设置列表事件
			listView.setOnItemClickListener(itemClickListener);

			// 发送查询
			sendListQuery(packet);
		}

	}

	/**
	 * Replies come back to queryHandler, which calls handleQueryResult and then fillListTable.
	 */
	protected void sendListQuery(BizPacket packet) {
		// 发送交易查询
		TradeRequestSender.sendRequest(packet, queryHandler, true);
	}

	/**
	 * 初始化事件及触发类
	 */
	@Override
	protected void initTradeBusiness() {
		// 对交易事件触发处理
		ActivityStruct struct = getActivityStruct();
		// The business class needs a public constructor taking WinnerTradeEntrustPage; if it has
		// none, or the constructor throws, the error is printed and entrustBusiness stays null.
		if (struct instanceof ActivityConfig) {

			Class<EntrustBusinessListener> businessBase = EntrustBusinessListener.class;
			Class<? extends AbstractTradeBusiness> tradeBusiness = ((ActivityConfig) struct).getBusinessClass();

			if (businessBase.isAssignableFrom(tradeBusiness)) {
				Constructor<?> constructor;
				try {
					constructor = tradeBusiness.getConstructor(WinnerTradeEntrustPage.class);
					entrustBusiness = (EntrustBusinessListener) constructor.newInstance(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 初始化子业务类
			if (entrustBusiness != null && entrustBusiness instanceof EntrustEventBusiness) {
				// The instanceof check above makes this cast succeed, so the catch is never
				// reached.
				try {
					eventBusiness = (EntrustEventBusiness) entrustBusiness;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 返回列表数据对象
	 * 
	 * @return the tradeResult
	 */
	public TradeQueryResult getListTradeQuery() {
		return queryResult;
	}

	/**
	 * 设置委托代码
	 * 
	 * @param code
	 */
	protected void setCodeValue(String code) {
		setValue(EntrustField.code, code);
	}

	/**
	 * 返回点击列表列表行时填充哪个字段的值
	 * 
	 * @return
	 */
	protected String getListParamName() {
		// Without a business, rows fill the code field from the "stock_code" column.
		return entrustBusiness != null ? entrustBusiness.getListParam()
				: "stock_code";
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		// 处理查询事件
		if (entrustBusiness != null) {
			entrustBusiness.handleEvent(event);
		}
	}

	/**
	 * 处理错误事件
	 * 
	 * @param event
	 */
	@Override
	protected boolean handleNetworkError(NetworkEvent event) {
		// Errors go to the business only when it implements EntrustEventBusiness; otherwise the
		// parent class's handling applies.
		return eventBusiness != null ? eventBusiness.handleErrorEvent(event)
				: super.handleNetworkError(event);
	}

	/**
	 * Every list reply builds a new TradeQueryResult, which replaces the previous one and resets
	 * the row selection.
	 */
	protected void handleQueryResult(NetworkEvent event) {
		// 返回表格数据
		fillListTable(new TradeQueryResult(event.getMessageBody()));
	}

	/**
	 * 填充列表标题及表格数据
	 * 
	 * @param tableQuery
	 */
	protected final void fillListTable(TradeQueryResult tableQuery) {
		// 记录查询对象
		queryResult = tableQuery;

		// 标题是最重要的部分哦！//
		if (titleIndexes == null) {
			// titleIndexes is reused across replies and cleared each time, so it always holds the
			// columns of the latest table only.
			titleIndexes = new ArrayList<Integer>(6);
		} else {
			titleIndexes.clear();
		}

		if (tableQuery != null) {
			// A negative row count is treated as a reply without titles; queryResult has already
			// been replaced, but the table and title cells keep their old contents.
			if (tableQuery.getRowCount() < 0) {
				// 当前说明没有标题，无法显示
				showToast("无标题");
				return;
			}

			// 取表头列
			int[] shortTitleIndex = tableQuery.getShortTitleIndexes();
			if (shortTitleIndex != null) {
				List<String> list = new ArrayList<String>(6);
				// Titles that come back null are skipped, so titleIndexes lists only the columns
				// that are actually shown, capped at six.
				for (int i = 0; i < shortTitleIndex.length; i++) {
					// 取表头
					String title = tableQuery.getTitle(shortTitleIndex[i]);
					if (title != null) {
						list.add(title.trim());
						titleIndexes.add(shortTitleIndex[i]);

						// 最多取6个标签
						if (list.size() >= 6) {
							break;
						}
					}
				}

				// 填充表头标签
				for (int i = 0, s = list.size(); i < s; i += 2) {
					// Titles are paired into cells, for example five titles give "t0/t1", "t2/t3"
					// and "t4".
					String text = list.get(i);
					if (i + 1 < s) {
						text += "/" + list.get(i + 1);
					}

					titleViews[i / 2].setVisibility(View.VISIBLE);
					titleViews[i / 2].setText(text);
				}

				// Hides the cells left over: two titles fill one cell, (2+1)/2 = 1, so cells 1 and
				// 2 are hidden.
				for (int i = (list.size() + 1) / 2; i < titleViews.length; i++) {
					titleViews[i].setVisibility(View.GONE);
				}
			} else {
				showToast("标题信息返回异常");
			}

			// 填充数据
			TableAdapter adapter = new TableAdapter(this);

			// listView was set in listQuery before the query was sent, so it exists by the time a
			// reply reaches this line.
			listView.setAdapter(adapter);
			adapter.setData(tableQuery, titleIndexes);

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 创建委托界面视图，这是一个通用的店方法，通过getEntrustViews方法来获取委托框视图，继承类可以通过重写本方法来
	 * 直接定制委托视图
	 * 
	 * @return
	 */
	protected TradeEntrustMainView createEntrustMainView() {
		TradeEntrustMainView mainView = null;
		// 获取委托框
		if (entrustBusiness != null) {
			// The business may provide its own container; the views from createEntrustViews are
			// then added into it either way.
			mainView = entrustBusiness.onCreateEntrustMain();
		}

		if (mainView == null) {
			mainView = new TradeEntrustMainView(this);
		}

		// 获取委托信息所需控件
		View view = createEntrustViews();

		// The field views take the full width but only the height they need inside the container.
		if (view != null) {
			mainView.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		return mainView;
	}

	// 赋予后期定制途径
	/**
	 * 创建委托信息所需控件
	 * 
	 * @return 委托信息控件
	 */
	protected View createEntrustViews() {
		return entrustBusiness != null ? entrustBusiness
				.onCreateEntrustViews() : null;
	}

	/**
	 * 记录OTC回调
	 */
	private OtcEntrustController otcBusiness;

	/**
	 * 提交OTC交易
	 */
	private void submitOtc() {
		// The controller is built once and then reused, so later submits only refresh its product
		// fields with update.
		if (otcBusiness == null) {
			otcBusiness = new OtcEntrustController(this,
					new OtcEntrustController.Callback() {

						@Override
						public void onConfirm() {
							// When the user confirms the e-contract, the controller submits by
							// itself and the normal confirmation dialog is skipped.
							otcBusiness.submit();
						}

						@Override
						public void onReject() {
							// When the user rejects it, the normal confirmation and submit path
							// still runs.
							confirmSubmit();
						}
					}, getValue(EntrustField.code),
					getValue(EntrustField.prodta_no),
					getValue(EntrustField.econtract_flag),
					getValue(EntrustField.econtract_content),
					getValue(EntrustField.prodrisk_level));
		} else {
			// 更新OTC业务实例
			otcBusiness.update(getValue(EntrustField.code),
					getValue(EntrustField.prodta_no),
					getValue(EntrustField.econtract_flag),
					getValue(EntrustField.econtract_content),
					getValue(EntrustField.prodrisk_level));
		}

	}

	/**
	 * 是否需要电子合同签约
	 * 
	 * @return
	 */
	private boolean needEtcConfirm() {
		// The OTC path is needed only when the business asks for e-contract checks and either the
		// account has no e-contract flag or the form's econtract_flag is non-empty and not "0".
		if (checkEtcContract()) {
			// 查看签约状态
			String econtract_flag = getValue(EntrustField.econtract_flag);
			if (!AccountUtils.hasEcontractFlag()
					|| (!TextUtils.isEmpty(econtract_flag) && !"0".equals(econtract_flag))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 确认提交
	 */
	private void confirmSubmit() {
		String msg = getConfirmMsg();
		// An empty or null confirmation message skips the dialog and submits at once; otherwise OK
		// leads to doSubmit through dialogClickListener.
		if (TextUtils.isEmpty(msg)) {
			// 直接提交
			doSubmit();
		} else {
			// 提示确认
			new AlertDialog.Builder(this)
					.setTitle(getCustomeTitle()).setMessage(msg)
					.setPositiveButton(android.R.string.ok, dialogClickListener)
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	/**
	 * 是否需要检查电子合同
	 * 
	 * @return
	 */
	protected boolean checkEtcContract() {
		return entrustBusiness == null ? false : entrustBusiness
				.checkEtcContract();
	}

	/**
	 * 执行提交操作
	 */
	protected void doSubmit() {
		// Without a business nothing is sent and no progress dialog is shown; otherwise the
		// business is expected to close the progress dialog when its reply is handled.
		if (entrustBusiness != null) {
			showProgressDialog();
			entrustBusiness.onSubmit();
		}
	}

	/**
	 * 点击委托（2）按钮调用
	 */
	public void onSubmitEx() {
		// 清空数据
		entrustMainView.onClear();
	}

	/**
	 * 分发界面事件
	 * 
	 * @param action
	 */
	protected void dispatchViewAction(EntrustViewAction action) {
		if (entrustBusiness != null) {
			entrustBusiness.onEntrustViewAction(action);
		}
	}

	/**
	 * 委托点击事件监听
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.trade_submit:

				// The button is disabled for two seconds, even if validation below fails, so
				// repeated taps cannot send duplicate orders.
				protectedView(view);

				// 发送委托
				if (entrustMainView.isValid()) {
					// isValid runs first, so an invalid form never reaches the OTC check or the
					// confirmation dialog.
					if (needEtcConfirm()) {
						submitOtc();
					} else {
						confirmSubmit();
					}
				}

				break;
			case R.id.trade_submit_ex:
				// 执行委托事件
				onSubmitEx();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 弹出确认框点击事件监听
	 */
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Fires only for the OK button, because the cancel button has no listener.
			doSubmit();
		}
	};

	/**
	 * 委托界面动作监听
	 */
	private TradeEntrustMainView.ActionListener actionListener = new TradeEntrustMainView.ActionListener() {

		@Override
		public void onAction(EntrustViewAction action) {
			dispatchViewAction(action);
		}
	};

	/**
	 * 设置提交（1）按钮文字
	 * 
	 * @param text
	 */
	public final void setSubmitText(CharSequence text) {
		Button submit = (Button) findViewById(R.id.trade_submit);
		submit.setText(text);
	}

	/**
	 * 设置提交（2）按钮文字
	 * 
	 * @param text
	 */
	public final void setSubmitExText(CharSequence text) {
		Button submit = (Button) findViewById(R.id.trade_submit_ex);
		submit.setText(text);
	}

	/**
	 * 隐藏提交按钮
	 */
	public final void hideSubmit() {
		findViewById(R.id.trade_submit).setVisibility(View.GONE);
	}

	/**
	 * 隐藏提交（2）按钮
	 */
	public final void hideSubmitEx() {
		findViewById(R.id.trade_submit_ex).setVisibility(View.GONE);
	}

	/**
	 * 显示提交（2）按钮
	 */
	public final void showSubmitEx() {
		findViewById(R.id.trade_submit_ex).setVisibility(View.VISIBLE);
	}

	/**
	 * 返回特定标签的值
	 * 
	 * @param label
	 *            标签
	 * @return
	 */
	public final String getValue(final EntrustField label) {
		return entrustMainView.getLabelValue(label);
	}

	/**
	 * 返回特定标签左边的文字
	 * 
	 * @param label
	 *            标签
	 * @return
	 */
	public final String getLabel(final EntrustField label) {
		return entrustMainView.getLabelString(label);
	}

	/**
	 * 返回特定标签的列表项
	 * 
	 * @param label
	 *            标签
	 * @return
	 */
	public final Spinner getSpinner(final EntrustField label) {
		return entrustMainView.findSpinner(label);
	}

	/**
	 * 返回特定标签的按钮
	 * 
	 * @param label
	 * @return
	 */
	public Button getButton(final EntrustField label) {
		return entrustMainView.findButton(label);
	}

	/**
	 * 返回特定标签的表格行
	 * 
	 * @param label
	 *            标签
	 * @return
	 */
	public final TableRow getTableRow(final EntrustField label) {
		return entrustMainView.findRow(label);
	}

	/**
	 * 返回特定标签的线形布局
	 * 
	 * @param label
	 *            标签
	 * @return
	 */
	public final LinearLayout getLinearLayout(final EntrustField label) {
		return entrustMainView.findLayout(label);
	}

	/**
	 * 返回特定标签的CheckBox
	 * 
	 * @param label
	 *            标签
	 * @return
	 */
	public final CheckBox getCheckBox(final EntrustField label) {
		return entrustMainView.findCheckBox(label);
	}

	/**
	 * 返回特定标签的标签控件
	 * 
	 * @param label
	 *            标签
	 * @return
	 */
	public final TextView getView(final EntrustField label) {
		return entrustMainView.getLabelView(label);
	}

	/**
	 * 返回特定标签的列表项选中的值
	 * 
	 * @param label
	 *            委托标签
	 * @return 列表项选中的值
	 */
	public final String getSpinnerValue(EntrustField label) {
		// Reads the selected item through toString, so the spinner for this label must exist and
		// have an item selected.
		return entrustMainView.findSpinner(label).getSelectedItem().toString();
	}

	/**
	 * 返回特定标签的列表项选中的index索引
	 * 
	 * @param label
	 *            委托标签
	 * @return 列表项选中的值
	 */
	public final String getSpinnerSelection(EntrustField label) {
		return String.valueOf(entrustMainView.findSpinner(label)
				.getSelectedItemPosition());
	}

	/**
	 * 返回特定标签的RadioGroup
	 * 
	 * @param label
	 *            标签
	 * @return
	 */
	public final RadioGroup getRadioGroup(EntrustField label) {
		return entrustMainView.findRadioGroup(label);
	}

	/**
	 * 设置特定标签的列表项选中的值
	 * 
	 * @param label
	 *            委托标签
	 * @param position
	 *            列表项选中的值
	 */
	public final void setSpinnerSelection(final EntrustField label,
			final int position) {
		// Posted to the UI thread so the business can call it from non-UI callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				entrustMainView.findSpinner(label).setSelection(position);
			}
		});
	}

	/**
	 * 设置列表适配器，用于重新加载列表项
	 * 
	 * @param label
	 * @param adapter
	 */
	public final void setSpinnerAdapter(final EntrustField label,
			final SpinnerAdapter adapter) {
		entrustMainView.setSpinnerAdapter(label, adapter);
	}

	/**
	 * 设置特定标签的值
	 * 
	 * @param label
	 *            标签
	 * @param value
	 *            对应的值
	 */
	public final void setValue(final EntrustField label, final String value) {
		// Runs on the UI thread, which lets network callbacks, such as a row tap or a date pick,
		// set form values safely.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				entrustMainView.setLabelValue(label, value);
			}
		});
	}

	/**
	 * 获取委托确认信息
	 * 
	 * @return
	 */
	protected String getConfirmMsg() {
		return entrustBusiness != null ? entrustBusiness
				.getEntrustConfirmMsg() : null;
	}

	/**
	 * 获取委托确认信息
	 * 
	 * @param label
	 *            需要显示在提示框中的字段
	 * @return
	 */
	public final String getEntrustConfirmMsg(EntrustField[] label) {
		// Builds one "label:value" line, ended by \r\n, for each field whose label text is
		// non-empty; spinner fields show their selected item instead of an edit value.
		StringBuffer msg = null;

		if (label != null) {
			for (EntrustField field : label) {
				String temp = getLabel(field);
				if (!TextUtils.isEmpty(temp)) {
					if (msg == null) {
						msg = new StringBuffer();

					}
					msg.append(temp).append(":");
					if (getSpinner(field) != null) {
						msg.append(getSpinnerValue(field));
					} else {
						msg.append(getValue(field));
					}
					msg.append("\r\n");
				}
			}
		}

		// Returns "" when no field produced a line, which leads confirmSubmit to submit without a
		// dialog if this text is passed back through getConfirmMsg.
		return msg == null ? "" : msg.toString();
	}

	/**
	 * 创建列表查询数据包
	 * 
	 * @return
	 */
	protected BizPacket createListPacket() {
		return entrustBusiness != null ? entrustBusiness.onListQuery() : null;
	}

	/**
	 * 日期对应的标签
	 */
	private EntrustField dateLabel;

	/**
	 * 显示日期选择框
	 */
	public void showDateDialog(EntrustField label) {
		final Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);

		// 从控件中取日期
		String date = getValue(label);
		int y = year;
		int m = month;
		int d = day;

		// 解析日期
		if (date.length() == 8) {
			// Only an 8-character yyyymmdd value is parsed, and the month is made zero-based for
			// the picker; any other length opens the picker on today's date.
			y = StringUtils.parseInt(date.substring(0, 4), 2012);
			m = StringUtils.parseInt(date.substring(4, 6), 1) - 1;
			d = StringUtils.parseInt(date.substring(6), 1);
		}

		// The picked label is kept in a field because the listener from getDateSetListener
		// receives only the date, so just the most recent dialog's label is remembered.
		dateLabel = label;
		new DatePickerDialog(this, getDateSetListener(), y, m, d).show();
	}

	@Override
	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Packs the date as yyyymmdd: monthOfYear 8 and dayOfMonth 7 add 900 + 7, so the
				// value ends in 0907.
				setValue(dateLabel, String.valueOf((year * 10000)
						+ ((monthOfYear + 1) * 100) + dayOfMonth));
			}
		};
	}

	/**
	 * 设置提交业务类
	 * 
	 * @param tradeEntrust
	 *            the tradeEntrust to set
	 */
	public void setTradeEntrust(EntrustBusinessListener tradeEntrust) {
		this.entrustBusiness = tradeEntrust;
	}

	/**
	 * 设置委托按钮点击事件两秒后方可再次点击
	 * 
	 * @param view
	 */
	public final void protectedView(final View view) {
		// The view is re-enabled through the page's handler 2000 ms later, whatever happened in
		// between.
		view.setEnabled(false);
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, 2000);
	}

	/**
	 * @return 软键盘
	 */
	public MySoftKeyBoard getMySoftKeyBoard() {
		return softKeyBoard;
	}

    /**
     * Set once in onWellebexCreate; every getter and setter above assumes that call has already
     * run.
     */
    private TradeEntrustMainView entrustMainView;

}
