/*
 * Lets the list span every position of the whole sort while only one page is loaded: position
 * minus visibleStart gives the row in that page, and positions outside it are drawn blank. When
 * rowSet is set it replaces the superclass's QuotePacket for counting, items and views.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.info.AnsInfoRowSet;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.application.hsactivity.quote.outerexchange.CusOuterExchView;
import com.wellebex.winner.pazq.application.hsactivity.quote.outerplate.CustomerQuoteView;

/**
 * 单页滚动的行情列表（AbstractSinglePageHListActivity）的适配器：列表行号为整个排序中的行号，
 * 已载入的一页是从 visibleStart 起的那几行，其余的行显示"--"直到滚到那里时载入；
 * 行数为市场的证券总数（未知时为已载入的末行）.getItem 的位置为页内序号.
 * 数据也可以是资讯应答（外汇 AnsInfoRowSet、全球指数），这时每行由该应答的列表项视图显示.
 */
public class QuoteListAdapter extends StockListAdapter {

	private int totalCount;
	private int visibleStart;
	private int visibleEnd;
	private final Context context;
	/** 资讯应答的数据，null 时为行情排序数据 */
	private BizPacket rowSet;
	private int rowCount;

	public QuoteListAdapter(Context context, byte[] kinds, int sortIndex) {
		super(context, kinds, sortIndex);
		this.context = context;
	}

	public void setData(BizPacket rowSet, int count) {
		this.rowSet = rowSet;
		this.rowCount = count;
	}

	public void fillData(QuotePacket packet, int count) {
		setData(packet, count);
	}

	public QuotePacket getSourcePacket() {
		return getPacket();
	}

	public QuotePacket getCurrentPacket() {
		return getPacket();
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		// Clears the superclass count only while no packet is loaded, so an unknown total never
		// empties rows already shown.
		if (totalCount == 0 && getPacket() == null) {
			setCount(0);
		}
	}

	public void setVisibleStart(int visibleStart) {
		this.visibleStart = visibleStart;
	}

	public void setVisibleEnd(int visibleEnd) {
		this.visibleEnd = visibleEnd;
	}

	@Override
	public int getCount() {
		int loaded = rowSet != null ? rowCount : super.getCount();
		// Example: with 20 rows loaded from visibleStart 40, an unknown total (0) gives 60 and a
		// total of 3000 gives 3000; with nothing loaded the list is empty.
		return loaded == 0 ? 0 : Math.max(totalCount, visibleStart + loaded);
	}

	@Override
	public Object getItem(int position) {
		if (rowSet == null) {
			return super.getItem(position);
		}
		rowSet.setIndex(position);
		return rowSet;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int row = position - visibleStart;
		if (rowSet != null) {
			// AnsInfoRowSet data gets the exchange view and other info data the quote view; a
			// recycled BaseItemView is reused either way.
			BaseItemView item = convertView instanceof BaseItemView ? (BaseItemView) convertView
					: rowSet instanceof AnsInfoRowSet ? new CusOuterExchView(context) : new CustomerQuoteView(context);
			if (row >= 0 && row < rowCount) {
				item.setDataSet(rowSet, row);
			} else {
				blank(item);
			}
			return item;
		}
		// A loaded row past visibleEnd is blanked too: with visibleStart 40 and visibleEnd 50,
		// position 55 is blanked even with 20 rows loaded.
		boolean loaded = row >= 0 && row < super.getCount() && position <= Math.max(visibleEnd, visibleStart);
		// An unloaded position still borrows row 0 to get a view of the right shape before it is
		// blanked.
		View view = super.getView(loaded ? row : 0, convertView, parent);
		if (!loaded) {
			blank(view);
		}
		return view;
	}

	/**
	 * Walks the view tree and sets "--" on every TextView in it.
	 */
	private static void blank(View view) {
		if (view instanceof TextView) {
			((TextView) view).setText("--");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				blank(group.getChildAt(i));
			}
		}
	}
}
