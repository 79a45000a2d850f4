/*
 * Shows a TradeQueryResult as a three-column list under combined header titles and reports row
 * taps to a listener. initViews must run before setDataSet, because it inflates the layout and
 * fills mTitles and mTradeListView; without it setListTitles returns early on null mTitles and
 * setDataSet never sets an adapter. setDataSet builds the headers from the result's title indexes
 * and then wraps the result in a DataTableAdapter that creates SixInfoViewIncome rows. A row click
 * reads the stock code, account and enable amount from the row's data set, takes a seat value from
 * the adapter item, and passes all four to the listener.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.util.StringUtils;

public class HsTradeQueryListView extends LinearLayout {

	/**
	 * Receives the four values read from the clicked row; hsSeat is null when the adapter returns
	 * no item for that position.
	 */
	public interface OnChiCangItemClickListener {
		public void onClick(String hsStockCode, String hsStockAccount,
				String hsEnableAmount, String hsSeat);
	}

	protected ListView mTradeListView;
	protected TextView[] mTitles;
	protected OnChiCangItemClickListener mOnChiCangItemClickListener;

	public HsTradeQueryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HsTradeQueryListView(Context context) {
		super(context);
	}

	public void initViews() {
		View.inflate(getContext(), R.layout.hs_trade_query_list_view, this);
		// Three header views, each showing up to two titles joined by "/", so only six of the
		// seven title slots in setListTitles are ever displayed.
		mTitles = new TextView[3];
		mTitles[0] = (TextView) findViewById(R.id.leftview);
		mTitles[1] = (TextView) findViewById(R.id.centerview);
		mTitles[2] = (TextView) findViewById(R.id.rightview);
		mTitles[0].setText("");
		mTitles[1].setText("");
		mTitles[2].setText("");

		mTradeListView = (ListView) findViewById(R.id.chicang_lie_biao);
		mTradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The cast holds because the adapter built in setDataSet creates SixInfoViewIncome
				// rows.
				SixInfoViewIncome sv = (SixInfoViewIncome) v;
				TradeQueryResult aTrade = (TradeQueryResult) sv.getDataSet();

				// The row count check keeps setIndex inside the result; setIndex moves the
				// result's cursor, which is why the getInfoByParam calls below read the clicked
				// row.
				if (aTrade != null && aTrade.getRowCount() > position) {
					aTrade.setIndex(position);
					// 单项表字段可以直接通过此方式获取
					String stockCode = aTrade.getInfoByParam("stock_code");
					String stockAccount = aTrade.getInfoByParam("stock_account");
					String stockAmount = aTrade.getInfoByParam("enable_amount");
					String seat = null;
					if (mOnChiCangItemClickListener != null) {
						// The seat is read from the adapter item rather than from the cursor, and
						// only when a listener is set.
						BizPacket tablePacket = (BizPacket) (mTradeListView.getAdapter().getItem(position));
						if (tablePacket != null)
							seat = tablePacket.getInfoByParam("seat");
						mOnChiCangItemClickListener.onClick(stockCode, stockAccount, stockAmount, seat);
					}
				}
			}
		});
	}

	protected void setListTitles(TradeQueryResult tradeQuery) {

		if (tradeQuery == null || mTitles == null) {
			return;
		}

		// Prefilled with empty strings so that slots with no title index show as "" rather than
		// "null".
		String shortTitle[] = new String[] { "", "", "", "", "", "", "" };

		int[] shortTitleIndex = tradeQuery.getTitleIndexes();

		if (shortTitleIndex == null) {
			showToast("标题信息返回异常");
			return;
		}

		// Bounded by both lengths: with four indexes, slots 0 to 3 get titles and slots 4 to 6
		// stay empty.
		for (int i = 0; i < shortTitleIndex.length && i < shortTitle.length; i++) {
			String title = tradeQuery.getTitle(shortTitleIndex[i]);
			shortTitle[i] = title;
		}

		// With titles A, B, C and D, this gives "A/B", "C/D" and "/" for the third view, which the
		// loop below trims.
		mTitles[0].setText(shortTitle[0] + "/" + shortTitle[1]);
		mTitles[1].setText(shortTitle[2] + "/" + shortTitle[3]);
		mTitles[2].setText(shortTitle[4] + "/" + shortTitle[5]);

		// 去掉标题末尾的/号
		for (TextView t : mTitles) {
			String title = t.getText().toString();
			// Only a slash in the last position is removed: "A/" becomes "A" and a lone "/"
			// becomes "". A leading slash, as in "/B", is left in place.
			if (title.length() - 1 == title.indexOf("/")) {
				title = title.substring(0, title.indexOf("/"));
				t.setText(title);
			}
		}
	}

	public void setDataSet(TradeQueryResult tradeQuery) {
		setListTitles(tradeQuery);
		if (mTradeListView != null) {
			// 创建表ListView中使用的Adapter
			DataTableAdapter<SixInfoViewIncome> adapter = new DataTableAdapter<SixInfoViewIncome>(
					getContext(), SixInfoViewIncome.class);
			// 设置数据给该Adapter
			adapter.setData(tradeQuery);
			// A new adapter is created on every call, so the previous rows are replaced rather
			// than merged.
			mTradeListView.setAdapter(adapter);
		}
	}

	public void showToast(String message) {
		StringUtils.showToast(message);
	}

	public void setOnChiCangItemClickListener(
			OnChiCangItemClickListener chiCangItemClickListener) {
		mOnChiCangItemClickListener = chiCangItemClickListener;
	}
}
