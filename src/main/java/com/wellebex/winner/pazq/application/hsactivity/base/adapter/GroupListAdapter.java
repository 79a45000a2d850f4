/*
 * Inserts a header row before each run of rows that share a non-empty group key. The key comes
 * from the listener's getItemTime when a listener is set, otherwise from the groupField value.
 * build computes the whole layout once into positions and headers; the other methods only read
 * them, and headers appear as disabled gray TextViews with a view type of their own.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 分组的应答列表：按分组字段（如日期）的值分组，每组前一行显示该值，其后是该组的各行；
 * 行视图用给定的行视图类（BaseItemView 的子类，构造参数为 Context）显示，可带操作按钮.
 */
public class GroupListAdapter<T extends BaseItemView> extends BaseAdapter {

	private final Context context;
	private final Class<T> itemClass;
	private BizPacket data;
	private String groupField;
	private ListAdapter2.AdapterListener listener;
	private View.OnClickListener buttonListener;
	private String buttonName;
	/** 列表位置 -> 应答行号；组标题为 -(行号+1) */
	private final List<Integer> positions = new ArrayList<Integer>();
	private final List<String> headers = new ArrayList<String>();

	public GroupListAdapter(Context context, Class<T> itemClass) {
		this.context = context;
		this.itemClass = itemClass;
	}

	/** 按字段field的值分组 */
	public void setGroupData(BizPacket data, String field) {
		this.groupField = field;
		// Clears the previous mode so a button or listener from earlier data is not carried over.
		this.listener = null;
		this.buttonListener = null;
		this.buttonName = null;
		build(data);
	}

	/** 按listener给出的每行时间分组 */
	public void setListenerData(BizPacket data, ListAdapter2.AdapterListener listener) {
		this.groupField = null;
		this.listener = listener;
		this.buttonListener = null;
		this.buttonName = null;
		build(data);
	}

	/** 按字段field分组，每行带一个操作按钮（按钮的tag为行号） */
	public void setButtonData(BizPacket data, View.OnClickListener listener, String buttonName, String field) {
		// The button fields are set after setGroupData, which clears them.
		setGroupData(data, field);
		this.buttonListener = listener;
		this.buttonName = buttonName;
	}

	private void build(BizPacket data) {
		this.data = data;
		positions.clear();
		headers.clear();
		if (data == null) {
			return;
		}
		// Only non-empty keys update last, so a row with an empty key stays under the current
		// header. Example: keys A, A, B, A give headers A, B, A and positions -1, 0, 1, -2, 2, -3,
		// 3; a repeated key starts a new group unless it directly follows its own run.
		String last = null;
		for (int i = 0; i < data.getRowCount(); i++) {
			data.setIndex(i);
			// With neither a listener nor a group field the key is null and no headers appear.
			String key = listener != null ? listener.getItemTime(data) : (groupField != null ? data.getInfoByParam(groupField) : null);
			if (key != null && key.length() > 0 && !key.equals(last)) {
				positions.add(-(headers.size() + 1));
				headers.add(key);
				last = key;
			}
			positions.add(i);
		}
	}

	/** 列表位置对应的应答行，组标题为-1 */
	public int getRowIndex(int position) {
		// Out-of-range positions and header positions both give -1.
		return position >= 0 && position < positions.size() && positions.get(position) >= 0 ? positions.get(position) : -1;
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Object getItem(int position) {
		int row = getRowIndex(position);
		if (row < 0) {
			return null;
		}
		data.setIndex(row);
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep header TextViews and row views in separate recycle pools.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getRowIndex(position) < 0 ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header positions are not clickable.
		return getRowIndex(position) >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int row = getRowIndex(position);
		if (row < 0) {
			TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
			header.setPadding(pad * 2, pad, pad, pad);
			header.setBackgroundColor(Color.LTGRAY);
			// Decodes the header entry back to a title index: -(-2) - 1 = 1, the second title.
			header.setText(headers.get(-positions.get(position) - 1));
			return header;
		}
		T item;
		if (itemClass.isInstance(convertView)) {
			item = itemClass.cast(convertView);
		} else {
			try {
				Constructor<T> c = itemClass.getConstructor(Context.class);
				item = c.newInstance(context);
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + itemClass.getName(), e);
			}
		}
		// The packet's cursor is moved to the row before the item reads it.
		data.setIndex(row);
		item.setDataSet(data, row);
		if (buttonListener != null) {
			item.bindButton(data, row, buttonName, buttonListener);
		}
		return item;
	}
}
