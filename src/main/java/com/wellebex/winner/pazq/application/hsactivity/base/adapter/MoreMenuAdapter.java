/*
 * Renders each MenuItem2 as one TextView with its icon resource drawn above the title. Views are
 * recycled when convertView is a TextView, and every call resets layout, text, icon, selection,
 * enabled state and click listener, so a reused view carries nothing over from the item it showed
 * before.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.List;

/**
 * 更多菜单（网格）的适配器：每项一个图标在上、标题在下的文字按钮.
 * 关闭的菜单项和指向当前页面（setActivityId）的菜单项不可点击；点击其余菜单项时通知监听器.
 */
public class MoreMenuAdapter extends BaseAdapter {

	/**
	 * 菜单项点击监听
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(MenuItem2 item, View view);
	}

	private final Context context;
	private final List<MenuItem2> items;
	private final int textSize;
	private String activityId;
	private OnMenuItemClickListener listener;

	/**
	 * @param textSize 标题字号（dip）
	 */
	public MoreMenuAdapter(Context context, List<MenuItem2> items, int textSize) {
		this.context = context;
		this.items = items;
		this.textSize = textSize;
	}

	/**
	 * 当前页面id：指向它的菜单项显示为选中且不可点击.
	 */
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public MenuItem2 getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		final MenuItem2 item = getItem(position);
		// AbsListView.LayoutParams is the type a list or grid parent expects for its children.
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		// Raw pixels, not dip, unlike the text size.
		view.setPadding(4, 8, 4, 8);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		view.setText(item.getTitle(context));
		view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconResId, 0, 0);
		// With no activity id set, no item counts as current.
		boolean current = activityId != null && activityId.equals(item.getJumpId());
		view.setSelected(current);
		// A disabled view takes no clicks, so closed and current items never reach the listener.
		view.setEnabled(item.isEnabled() && !current);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after the views are built.
				if (listener != null) {
					listener.onMenuItemClick(item, v);
				}
			}
		});
		return view;
	}
}
