/*
 * Shows a grid of hot-search stocks through its own inner adapter, opens a stock page when one is
 * tapped, and records a tracking event for each tap. On construction it loads the beans returned
 * by UserManager.getHotStockBean and registers itself as the callback, so onDataRefresh with id
 * 3047 reloads the grid. A tap stores the stock name and queues a code query on mHandler after 300
 * ms. The matching network reply, checked against mLastSend, becomes a CodeInfo that
 * onListItemMode2Click turns into page navigation and an OnHotStockForward call. The tip label is
 * shown or hidden through hotHandler messages.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.comm.packet.base.query.MacsCodeQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.HotStockSearchBeans;
import com.wellebex.winner.pazq.ui.search.bean.HotStockSearchBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotStockSearchGv2 extends LinearLayout implements AdapterView.OnItemClickListener, IDataCallBack {
	private View mView;
	private Context mContext;
	private MyGridView mGridView;
	private HotStockSearchBeans mStockSearchBeans;
	private TextView mTvHot;
	/**
	 * Shared by onItemClick and the inner adapter; it is null until a refresh supplies a non-null
	 * hot-stock list.
	 */
	private ArrayList<HotStockSearchBean> mArrayList;
	private static final String SHOW_HOT_TIP="showHotTip";
	private static final String HIDE_HOT_TIP="hideHotTip";

	public HotStockSearchGv2(Context context) {
		super(context);
		initData(context);
	}

	public HotStockSearchGv2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	/**
	 * dataRefresh touches the grid and the label, so it has to follow initView.
	 */
	private void initData(Context context) {
		mContext = context;
		mStockSearchBeans = UserManager.getHotStockBean(this, AppConstants.UrlConstants.HOT_STOCK_SEARCH);
		initView(context);
		dataRefresh(mStockSearchBeans);
	}

	private void initView(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.hot_stock_search_ll2, this, true);
		mGridView = (MyGridView) mView.findViewById(R.id.gv_hot_stock);
		mTvHot = (TextView)mView.findViewById(R.id.tv_hot);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (mArrayList != null) {
			// Grid positions index this list directly, because the adapter counts exactly its
			// size.
			HotStockSearchBean stockSearchBean = mArrayList.get(position);
			String stockId = stockSearchBean.getStockId();
			// Kept in a field so that the reply handled later in mHandler can pair the resolved
			// code with this name.
			mStockName = stockSearchBean.getStockName();
			queryStockInfo(stockId);

		}
        // Tracks a hotsearch event with the name held in mStockName at this point, whether or not
        // a query was just queued.
        Map<String, String> temp = new HashMap<String, String>();
        temp.put("name", mStockName);
        EventTracker.onEvent(getContext(), "hotsearch", "search", temp);
	}

	/**
	 * Holds the event id of the newest query; resetting it to -1 makes replies to superseded
	 * queries fail the check in mHandler.
	 */
	private int mLastSend = -1;
	private String mStockName = null;
	private int QUERY_CODE = -2;

	/**
	 * Tapping twice within 300 ms removes the first queued message, so only the second query is
	 * sent. The lock is the class object and is shared by all instances.
	 */
	private void queryStockInfo(String codeOrName) {
		synchronized (HotStockSearchGv2.class) {
			mHandler.removeMessages(QUERY_CODE);
			mLastSend = -1;
			sendRequestDelayed(codeOrName);
		}
	}

	private void sendRequestDelayed(String codeOrName) {
		Message message = Message.obtain();
		message.what = QUERY_CODE;
		message.obj = codeOrName;
		mHandler.sendMessageDelayed(message, 300);
	}

	/**
	 * Receives both the delayed query message and the replies from queryStockCode, which is handed
	 * this handler. With no Looper given, it runs on the constructing thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == QUERY_CODE) {
				String codeOrName = (String) msg.obj;
				mLastSend = TradeRequestSender.queryStockCode(mHandler, 0L, codeOrName);
			} else if (msg.obj instanceof NetworkEvent) {
				NetworkEvent networkEvent = (NetworkEvent) msg.obj;
				int netID = networkEvent.getEventId();
				switch (networkEvent.getFunctionId()) {
					case 200:
						// Replies whose event id differs from the latest send are ignored.
						if (netID == mLastSend) {
							MacsCodeQuery codeQuery = new MacsCodeQuery(networkEvent.getMessageBody());
							long type = codeQuery.getCodeType();
							String trueCode = codeQuery.getStockCode();
							if (trueCode != null && mStockName != null) {
								CodeInfo codeInfo = new CodeInfo();
								codeInfo.setCode(trueCode);
								// The long code type is narrowed to short, keeping its low 16
								// bits.
								codeInfo.setCodeType((short) type);
								onListItemMode2Click(codeInfo, mStockName);
							}
						}
						break;

					default:
						break;
				}
			}
		}
	};

	public void setOnHotStockForward(OnHotStockForward onHotStockForward) {
		this.onHotStockForward = onHotStockForward;
	}

	private OnHotStockForward onHotStockForward;

	public interface OnHotStockForward {
		void onHotStockForward();
	}
	protected void onListItemMode2Click(CodeInfo codeInfo,String stockName) {

		StockInfo stockInfo = new StockInfo();
		stockInfo.setCodeInfo(codeInfo);
		stockInfo.setStockName(stockName);

		// Navigation and the forward callback run only when both the name and the code are
		// non-empty.
		if (!StringUtils.isEmpty(stockInfo.getStockName())&&!StringUtils.isEmpty(stockInfo.getCodeInfo().getCode()) ) {
			PageNavigator.openStockPage(mContext, "1-6", stockInfo);
			if (onHotStockForward != null) {
				onHotStockForward.onHotStockForward();
			}

		}
	}

	@Override
	public void onTokenExpired(String interfaceMethodName) {

	}

	@Override
	public void onDataRefresh(int messageID, Object data) {
		// Refreshes only for message id 3047.
		if (messageID == 3047) {
			dataRefresh(data);

		}
	}

	/**
	 * Toggles the tip label from the string payload; any other or null payload changes nothing.
	 */
	public Handler hotHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj!=null){
				if (SHOW_HOT_TIP.equals(msg.obj.toString())){
					mTvHot.setVisibility(VISIBLE);
				} else if (HIDE_HOT_TIP.equals(msg.obj.toString())){
					mTvHot.setVisibility(GONE);
				}
			}
		}
	};
	/**
	 * Shows the grid and the label when the beans carry a non-null list, and otherwise hides the
	 * label. Non-null data must be a HotStockSearchBeans or the cast fails.
	 */
	private void dataRefresh(Object data) {
        Message message=Message.obtain();
		if (data != null) {
			mArrayList = ((HotStockSearchBeans) data).getHotstock();
			if (mArrayList!=null){
				HotSearchGvAdapter2 adapter = new HotSearchGvAdapter2();
				mGridView.setAdapter(adapter);
				mGridView.setOnItemClickListener(this);
				message.obj=SHOW_HOT_TIP;
			}else {
				message.obj=HIDE_HOT_TIP;
			}
		} else {
			message.obj=HIDE_HOT_TIP;
		}
		hotHandler.sendMessage(message);
	}

	/**
	 * Inner adapter that reads the enclosing mArrayList on every call, so the adapter itself holds
	 * no copy of the data.
	 */
	public class HotSearchGvAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list yields an empty grid rather than an exception.
			return mArrayList == null ? 0 : mArrayList.size();
		}

		@Override
		public HotStockSearchBean getItem(int position) {
			return mArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Inflates a new item view only when no recycled one is offered; a recycled view
			// reuses the ViewHolder stored in its tag, which saves repeated findViewById calls.
			if (convertView == null) {
				view = View.inflate(mContext, R.layout.gv_hot_search_item2, null);
				holder = new ViewHolder();
				holder.mTextView = (TextView) view.findViewById(R.id.tv_hot_search);
				view.setTag(holder);
			}else {
				view=convertView;
				holder= (ViewHolder) view.getTag();
			}
			// Each cell shows only the stock name of its bean.
			holder.mTextView.setText(getItem(position).getStockName());
			return view;
		}
		class ViewHolder{
			TextView mTextView;
		}
	}
}
