package com.wellebex.winner.pazq.application.hsactivity.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;

import java.lang.reflect.Constructor;

/**
 * 以应答的每一行为一项的列表：每项用给定的行视图类（BaseItemView 的子类，构造参数为 Context）显示，
 * 行视图可带字色和背景.
 */
public class ListAdapter2<T extends BaseItemView> extends BaseAdapter {

	/** 取一行的时间（供行视图判断新旧） */
	public interface AdapterListener {
		String getItemTime(BizPacket tablePacket);
	}

	private final Context context;
	private final Class<T> itemClass;
	private BizPacket data;
	private AdapterListener listener;
	private int itemColor;
	private int itemBackground;

	public ListAdapter2(Context context, Class<T> itemClass) {
		this.context = context;
		this.itemClass = itemClass;
	}

	public void setItemColor(int color) {
		this.itemColor = color;
	}

	public void setItemBackground(int resId) {
		this.itemBackground = resId;
	}

	public void setData(BizPacket data, AdapterListener listener) {
		this.data = data;
		this.listener = listener;
	}

	/** 列表位置对应的应答行 */
	public int getRowIndex(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.getRowCount();
	}

	@Override
	public Object getItem(int position) {
		data.setIndex(position);
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
		if (itemBackground != 0) {
			item.setBackgroundResource(itemBackground);
		}
		data.setIndex(position);
		if (itemColor != 0) {
			try {
				itemClass.getMethod("setTextColor", int.class).invoke(item, itemColor);
			} catch (Exception e) {
				// 行视图没有字色设置时保持原色
			}
		}
		item.setDataSet(data, position);
		return item;
	}
}
