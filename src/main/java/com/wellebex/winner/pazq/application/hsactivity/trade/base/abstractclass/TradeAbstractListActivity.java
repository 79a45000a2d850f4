/*
 * Abstract list activity for trade queries. networkCallback receives network responses, and
 * onNetworkResponse hands each one to the UI thread. There, a response whose function id equals
 * queryFunctionId goes to handleQueryData, and any other goes to onRawData. handleQueryData parses
 * the bytes into a TradeQueryResult, stores it in queryResult, fills the header and the list
 * adapter, and then calls onPostQuery. onWellebexCreate binds three header labels and layouts that
 * fillTableHeader and updateColumnVisibility index into, so it must run before a result is shown.
 * Tapping a row shows that record in a DetailPopup.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.ListAdapter2;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.DetailPopup;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeButtonView;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.model.Session;

public abstract class TradeAbstractListActivity extends AbstractListActivity {
	protected int queryFunctionId;// 响应功能号等于该值时按查询结果处理
	protected Button actionButton;
	protected String extraText;
	/**
	 * Shown as a toast when a successful query has zero rows; setting it empty suppresses that
	 * toast. An error without error info still shows this value.
	 */
	protected String emptyMessage = "没有记录!";
	protected LinearLayout[] tableHeaderLayouts;
	protected TextView[] tableHeaderLabels;
	protected TradeQueryResult queryResult;
	protected PopupWindow tradePopup;
	private DetailPopup detailPopup;
	protected boolean hasPendingRequest = false;
	/**
	 * 是否使用带按钮的列表样式
	 */
	protected boolean useButtonAdapter = false;
	protected int pageCounter = 0;
	protected ImageButton popButton;

	/**
	 * The progress dialog is dismissed on every path: a response, a network error through
	 * handleNetworkError, and an error result.
	 */
	protected HsMessageHandler networkCallback = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			dismissProgressDialog();
			onNetworkResponse(msg);
		}

		@Override
		public void error(NetworkEvent event) {
			handleNetworkError(event);
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};

	/**
	 * 处理网络错误信息
	 */
	protected void handleNetworkError(NetworkEvent event) {
		dismissProgressDialog();
		final String errorInfo = event.getErrorInfo();
		if(!StringUtils.isEmpty((CharSequence) errorInfo)) {
			showToast(event.getErrorInfo());
		}
	}

	/**
	 * 处理网络响应
	 */
	protected void onNetworkResponse(Message msg) {
		// msg.obj must be a NetworkEvent. A response with a null body dispatches nothing, so
		// neither handler nor onPostQuery runs.
		NetworkEvent event = (NetworkEvent) msg.obj;
		final int funcID = event.getFunctionId();
		final byte[] data = event.getMessageBody();
		if (data != null) {
			// Dispatch runs on the UI thread because both handlers update views.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (funcID == queryFunctionId) {
						handleQueryData(data, funcID);
					} else {
						onRawData(data, funcID);
					}
				}
			});
		}
    }

	/**
	 * 处理查询响应的数据
	 */
	protected void handleQueryData(byte[] data, int funcID) {
		// An error number that is empty or "0" counts as success. If the result has no answer data
		// object, nothing is shown or toasted, but onPostQuery still runs.
		TradeQueryResult result;
		result = new TradeQueryResult(data);
		result.setFunctionId(funcID);
		queryResult = result;
		if (queryResult != null && queryResult.getAnsDataObj() != null) {
			if (StringUtils.isEmpty((CharSequence) result.getErrorNo()) || "0".equals(result.getErrorNo())) {
				// 填充查询结果
				showQueryResult(queryResult);
				if (queryResult.getRowCount() == 0 && !StringUtils.isEmpty((CharSequence) emptyMessage)) {
					showToast(emptyMessage);
				}
			} else {
				if(!TextUtils.isEmpty(result.getErrorInfo())){
					showToast(result.getErrorInfo());
				}else{
					showToast(emptyMessage);
				}
			}
		}
		onPostQuery();
	}

	/**
	 * 当查询数据处理完成后的钩子函数
	 */
	protected void onPostQuery() {
	}

	/**
	 * 处理其它非查询请求数据
	 */
	protected void onRawData(byte[] data, int funcID) {
	}

	/**
	 * 显示请求结果
	 */
	protected void showQueryResult(TradeQueryResult data) {
		/**
		 * 填充表头
		 */
		fillTableHeader(data);

		/**
		 * 填充表格
		 */
		if (useButtonAdapter) {
			// The button adapter receives the subclass hooks getListener and getButtonName, which
			// return null unless overridden.
			DataTableAdapter<SixTradeButtonView> dta = new DataTableAdapter<SixTradeButtonView>(
					getApplicationContext(), SixTradeButtonView.class);
			dta.setData(data, getListener(), getButtonName());
			setListAdapter(dta);
		} else {
			DataTableAdapter<com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewBsName> dta = new DataTableAdapter<com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewBsName>(
					getApplicationContext(),
					com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewBsName.class);
			dta.setData(data);
			setListAdapter(dta);
		}
	}

	/**
	 * 填充表头
	 */
	protected void fillTableHeader(TradeQueryResult data) {
		// Takes up to seven titles from the short-title indexes and joins pairs 0/1, 2/3 and 4/5
		// with "/" into the three labels; a seventh title is never shown. For example, with titles
		// "Name", "Code" and "Price", the labels become "Name/Code", "Price/" and "/", and the
		// trim below turns them into "Name/Code", "Price" and "".
		if (data != null) {
			String[] tableHeaders = { "", "", "", "", "", "", "" };
			int[] cols = data.getShortTitleIndexes();
			if (cols == null) {
				showToast("标题信息返回异常");
				return;
			}
			for (int i = 0; i < cols.length && i < tableHeaders.length; i++) {
				String header = data.getTitle(cols[i]);
				tableHeaders[i] = header;
			}

			tableHeaderLabels[0].setText(tableHeaders[0] + "/"
					+ tableHeaders[1]);
			tableHeaderLabels[1].setText(tableHeaders[2] + "/"
					+ tableHeaders[3]);
			tableHeaderLabels[2].setText(tableHeaders[4] + "/"
					+ tableHeaders[5]);

			/**
			 * 去掉末尾多余的"/"，第二个表头为空时隐藏其后的表头
			 */
			final int len = tableHeaderLabels.length;
			boolean hideTable = false;
			for (int i = 0; i < len; i++) {
				TextView header = tableHeaderLabels[i];
				if (!hideTable) {
					String str = header.getText().toString();
					// Strips only when the first "/" is the last character, which happens when the
					// second title of the pair is empty.
					if (str.length() - 1 == str.indexOf("/")) {
						str = str.substring(0, str.indexOf("/"));
						header.setText(str);
					}
				}
				// hideTable is set before the hide check, so label 1 is hidden along with every
				// later label. For example, a single title "Name" leaves only the first column
				// visible.
				if (i == 1 && "".equals(header.getText().toString())) {
					hideTable = true;
				}
				if (hideTable) {
					// Hides the label's parent rather than the label, so the whole column
					// container collapses.
					ViewParent parent = header.getParent();
					if (parent != null && parent instanceof View) {
						View v = (View) parent;
						v.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * 更新表头列数
	 */
	protected void updateColumnVisibility(int colCount) {
		// Two or fewer columns hide header layouts 1 and 2, and three or four columns hide layout
		// 2. This method only hides layouts and never makes them visible again.
		if (colCount <= 2) {
			// 两列
			if (tableHeaderLayouts[1] != null) {
				tableHeaderLayouts[1].setVisibility(View.GONE);
			}
			if (tableHeaderLayouts[2] != null) {
				tableHeaderLayouts[2].setVisibility(View.GONE);
			}
		} else if (colCount <= 4) {
			// 三列
			if (tableHeaderLayouts[2] != null) {
				tableHeaderLayouts[2].setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Only enabled BaseItemView rows react. The popup is created once and then reused. The
		// position is mapped through ListAdapter2.getRowIndex so the popup gets the data row
		// index; if that mapping throws, the list position is used.
		if (v != null && v.isEnabled()
				&& v instanceof com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView) {
			super.onListItemClick(l, v, position, id);
			com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView itemView = (com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView) v;
			if (detailPopup == null) {
				detailPopup = new DetailPopup(this);
				detailPopup.setFocusable(true);
				detailPopup.setOutsideTouchable(false);
			}
			try {
				if (l.getAdapter() instanceof ListAdapter2) {
					ListAdapter2 relativitedAdapter = (ListAdapter2) l
							.getAdapter();
					position = relativitedAdapter.getRowIndex(position);
				}
			} catch (Exception e) {

			}

			// The popup title is the custom title followed by "详情", or the default string resource
			// when there is no custom title.
			if (StringUtils.isEmpty(getCustomeTitle())) {
				detailPopup.setTitle(R.string.trade_query_detail_title);
			} else {
				detailPopup.setTitle(getCustomeTitle() + "详情");
			}
			detailPopup.setData((TradeQueryResult) itemView.getDataSet(), position);
			detailPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
					0, 0);
        }
	}

	/**
	 * 重载，设置列表按钮名称
	 */
	public String getButtonName() {
		return null;
	};

	/**
	 * 重载，设置列表按钮监听
	 */
	public View.OnClickListener getListener() {
		return null;
	};

	/**
	 * 重载，设置列表按钮的复选框的监听
	 */
	public CompoundButton.OnCheckedChangeListener getCheckLinstener() {
		return null;
	};

	@Override
	public CharSequence getCustomeTitle() {
		// Looks up a title for this activity id in the stock data manager and falls back to the
		// superclass title when none is found.
		CharSequence customTitle = PASApplication.getInstance2()
				.getStockDataManager().getTitle(getActivityId());
		return customTitle == null ? super.getCustomeTitle() : customTitle;
	}

	/**
	 * Hook called on resume and from activityToViewRequest; neither caller uses the return value.
	 */
	protected boolean refreshView() {
		return false;
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		getListView().setOnCreateContextMenuListener(this);
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		getListView().setScrollingCacheEnabled(true);
		getListView().setScrollContainer(true);

		// Both arrays have exactly three slots, matching the three header columns used by
		// fillTableHeader and updateColumnVisibility.
		tableHeaderLabels = new TextView[3];
		tableHeaderLabels[0] = (TextView) findViewById(R.id.tablethlabel1);
		tableHeaderLabels[1] = (TextView) findViewById(R.id.tablethlabel2);
		tableHeaderLabels[2] = (TextView) findViewById(R.id.tablethlabel3);
		tableHeaderLayouts = new LinearLayout[3];

		tableHeaderLayouts[0] = (LinearLayout) findViewById(R.id.tablethlayout1);
		tableHeaderLayouts[1] = (LinearLayout) findViewById(R.id.tablethlayout2);
		tableHeaderLayouts[2] = (LinearLayout) findViewById(R.id.tablethlayout3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}

	public void activityToViewRequest() {
		refreshView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the search button when the "search_hidden" config flag is true.
		if (PASApplication.getInstance2().getConfigManager().getBoolean("search_hidden")) {
			searchButton.setVisibility(View.GONE);
		}
	}


	/**
	 * 设置交易标题栏及弹出菜单
	 */
	@Override
	protected boolean hasCustomTitleBar() {
		// Works like the trade title setup in TradeAbstractActivity, but the popup is built here,
		// and activity id "1-21-1" gets no title. titleButtonClickListener is a field initializer,
		// so it is already set when this method uses it.
		boolean haveWidget = true;
		if (this.getActivityId().equals("1-21-1")) {
			haveWidget = false;
		} else {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.winner_title_trade);
			// 弹出按钮popWindow
			View pop = getLayoutInflater().inflate(R.layout.trade_title_pop,
					null);
			tradePopup = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			tradePopup.setTouchable(true);
			tradePopup.setFocusable(true);
			tradePopup.setOutsideTouchable(true);
			tradePopup.setBackgroundDrawable(new BitmapDrawable());
			pop.findViewById(R.id.trade_stock_button).setOnClickListener(
					titleButtonClickListener);
			pop.findViewById(R.id.trade_more_button).setOnClickListener(
					titleButtonClickListener);

			titleWidget = (RelativeLayout) findViewById(R.id.screen);
			titleText = (TextView) findViewById(R.id.title_text);
			childTitleText = (TextView) findViewById(R.id.title_child);
			homeButton = (ImageButton) findViewById(R.id.home_button);
			if (homeButton != null) {
				homeButton.setOnClickListener(getTitleClickListener());
			}

			popButton = (ImageButton) findViewById(R.id.trade_pop_button);
			if (popButton != null) {
				popButton.setOnClickListener(titleButtonClickListener);
			}
			// The pop button is hidden after being wired, so the popup shows only if a subclass
			// makes the button visible again.
			popButton.setVisibility(View.GONE);

			if (titleText != null) {
				String titleStr = this.getIntent().getStringExtra("title");
				if (titleStr != null) {
					titleText.setText(titleStr);
				} else {
					titleText.setText(getCustomeTitle().toString().trim());
				}
			}
		}
		return haveWidget;
	}

	/**
	 * 标题栏按钮点击事件
	 */
	private View.OnClickListener titleButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stock opens "1-21-4", margin "1-21-9" and option "1-21-24"; other session types do
			// nothing. Unlike TradeAbstractActivity, this listener does not dismiss the popup
			// first and records no event.
			switch (v.getId()) {
			case R.id.trade_stock_button:
                Session usession = PASApplication.getInstance2().getDataStore().getCurrentSession();
                if (usession.isStockType() == true) {
                    PageNavigator.openPage(TradeAbstractListActivity.this, "1-21-4");
                } else if (usession.isMarginType() == true) {
                    PageNavigator.openPage(TradeAbstractListActivity.this, "1-21-9");
                } else if (usession.isOptionType() == true) {
                    PageNavigator.openPage(TradeAbstractListActivity.this, "1-21-24");
                }
				break;
			case R.id.trade_more_button:
				PageNavigator.openPage(TradeAbstractListActivity.this, "1-21-32");
				break;
			case R.id.trade_pop_button:
				if (null != tradePopup) {
					if (!tradePopup.isShowing()) {
						tradePopup.showAsDropDown(titleWidget);
					}
				}
				break;

			default:
				break;

			}
		}

	};

}
