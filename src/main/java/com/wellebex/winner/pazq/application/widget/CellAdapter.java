/*
 * Draws each GuideItem as a single centred TextView cell. setData swaps the list and the shared
 * click listener and then redraws. setCellColor does not trigger a redraw, so a new colour shows
 * only on cells drawn after the change.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.model.GuideItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格（HsNinecaseView）的格子：每格显示功能标题（及说明），tag为页面id，点击交给监听.
 */
public class CellAdapter extends BaseAdapter {

	private final Context context;
	private List<GuideItem> items = new ArrayList<GuideItem>();
	private View.OnClickListener listener;
	private int cellColor;

	public CellAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<GuideItem> items, View.OnClickListener listener) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.items = items == null ? new ArrayList<GuideItem>() : items;
		this.listener = listener;
		notifyDataSetChanged();
	}

	/** 格子背景色（颜色资源id） */
	public void setCellColor(int colorResId) {
		this.cellColor = colorResId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideItem item = items.get(position);
		// A recycled view is reused only when it is a TextView; any other view is replaced by a
		// new cell.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The padding is 12 dp converted to pixels, so it is 24 px at density 2.0.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		cell.setPadding(pad, pad, pad, pad);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(Color.DKGRAY);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero means no colour resource was set, and the background is then left as it is.
		if (cellColor != 0) {
			cell.setBackgroundColor(context.getResources().getColor(cellColor));
		}
		// The description goes on a second line only when it is not empty; title A with
		// description B shows as "A\nB".
		cell.setText(TextUtils.isEmpty(item.description) ? item.title : item.title + "\n" + item.description);
		// The tag holds the page id, so the one shared listener can tell which cell was tapped.
		cell.setTag(item.activityId);
		cell.setOnClickListener(listener);
		return cell;
	}
}
