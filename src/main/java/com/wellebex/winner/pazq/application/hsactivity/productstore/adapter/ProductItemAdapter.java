/*
 * Base for the product lists. One packet holds every row, and getCount reads its row count.
 * getView makes or reuses a row view of the given class, moves the packet's cursor to the
 * position, and hands both to the subclass's bind.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * 产品列表：应答的每一行一项，行视图由给定的类（构造参数为 Context）创建，由子类把该行的字段填进行视图.
 */
public abstract class ProductItemAdapter<T extends View> extends BaseAdapter {
	private final Context context;
	private final Class<T> itemClass;
	private BizPacket data;

	public ProductItemAdapter(Context context, Class<T> itemClass) {
		this.context = context;
		this.itemClass = itemClass;
	}

	public void setData(BizPacket data) {
		this.data = data;
	}

	/** 把当前行（data 已指向该行）填进行视图 */
	protected abstract void bind(T item, BizPacket row);

	@Override
	public int getCount() {
		return data == null ? 0 : data.getRowCount();
	}

	@Override
	public Object getItem(int position) {
		data.setIndex(position);
		// Returns the shared packet itself, so the row it shows is valid only until the next
		// getItem or getView moves the cursor.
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
				// Reflection needs a public constructor taking a single Context; any failure to
				// create the view becomes an IllegalStateException.
				item = itemClass.getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + itemClass.getName(), e);
			}
		}
		data.setIndex(position);
		bind(item, data);
		return item;
	}
}
