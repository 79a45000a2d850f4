/*
 * Adds an optional text color and background to ProductItemAdapter's row views through its bind
 * override; list positions map one to one onto packet rows.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.adapter;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.ProductItemAdapter;

/**
 * 以应答的每一行为一项的列表：每项用给定的行视图类（BaseItemView 的子类，构造参数为 Context）显示，
 * 行视图可带字色和背景.
 */
public class ListAdapter2<T extends BaseItemView> extends ProductItemAdapter<T> {

	/** 取一行的时间（供行视图判断新旧） */
	public interface AdapterListener {
		String getItemTime(BizPacket tablePacket);
	}

	private AdapterListener listener;
	private int itemColor;
	private int itemBackground;

	public ListAdapter2(Context context, Class<T> itemClass) {
		super(context, itemClass);
	}

	public void setItemColor(int color) {
		this.itemColor = color;
	}

	public void setItemBackground(int resId) {
		this.itemBackground = resId;
	}

	public void setData(BizPacket data, AdapterListener listener) {
		setData(data);
		this.listener = listener;
	}

	/** 列表位置对应的应答行 */
	public int getRowIndex(int position) {
		return position;
	}

	/** 行视图带上字色和背景，再交给它这一行（data 已指向该行） */
	@Override
	protected void bind(T item, BizPacket row) {
		// Zero means unset for both the background resource and the color.
		if (itemBackground != 0) {
			item.setBackgroundResource(itemBackground);
		}
		if (itemColor != 0) {
			try {
				// BaseItemView is not required to have setTextColor, so it is looked up on the
				// item's runtime class and skipped when absent.
				item.getClass().getMethod("setTextColor", int.class).invoke(item, itemColor);
			} catch (Exception e) {
				// 行视图没有字色设置时保持原色
			}
		}
		// getIndex reads that cursor position back as the row number.
		item.setDataSet(row, row.getIndex());
	}
}
