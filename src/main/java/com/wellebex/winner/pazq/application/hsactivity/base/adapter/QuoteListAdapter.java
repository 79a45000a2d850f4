package com.wellebex.winner.pazq.application.hsactivity.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * 单页滚动的行情列表（AbstractSinglePageHListActivity）的适配器：列表行号为整个排序中的行号，
 * 已载入的一页是从 visibleStart 起的那几行，其余的行显示"--"直到滚到那里时载入；
 * 行数为市场的证券总数（未知时为已载入的末行）.getItem 的位置为页内序号.
 */
public class QuoteListAdapter extends StockListAdapter {

	private int totalCount;
	private int visibleStart;
	private int visibleEnd;

	public QuoteListAdapter(Context context, byte[] kinds, int sortIndex) {
		super(context, kinds, sortIndex);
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
		int loaded = super.getCount();
		return loaded == 0 ? 0 : Math.max(totalCount, visibleStart + loaded);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int row = position - visibleStart;
		boolean loaded = row >= 0 && row < super.getCount() && position <= Math.max(visibleEnd, visibleStart);
		View view = super.getView(loaded ? row : 0, convertView, parent);
		if (!loaded) {
			blank(view);
		}
		return view;
	}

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
