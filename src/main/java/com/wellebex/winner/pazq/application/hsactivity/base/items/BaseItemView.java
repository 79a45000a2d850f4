/*
 * Base row view for table lists. It records which packet and which row index it shows. Its hooks
 * for checkboxes, buttons, handlers, operation names and filters either do nothing or only record
 * the row, and row subclasses override them.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.items;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * 表格列表的一行：由DataTableAdapter创建，显示数据包中某一行的数据.
 */
public class BaseItemView extends LinearLayout {

	/**
	 * The packet holds every row; position selects the one this view shows.
	 */
	protected BizPacket dataSet;
	protected int position;

	public BaseItemView(Context context) {
		super(context);
	}

	/**
	 * 显示数据包第position行.
	 */
	public void setDataSet(BizPacket dataSet, int position) {
		this.dataSet = dataSet;
		this.position = position;
	}

	/**
	 * 可勾选的行：勾选框状态及监听由带勾选框的子类处理.
	 */
	public void setDataSet(BizPacket dataSet, int position, boolean checked,
			CompoundButton.OnCheckedChangeListener listener, boolean showCheck) {
		// This version keeps only the packet and row and ignores checked, listener and showCheck.
		setDataSet(dataSet, position);
	}

	/**
	 * 带操作按钮的行：显示按钮及点击监听（按钮的tag为行号）；没有按钮的行不处理.
	 */
	public void bindButton(BizPacket dataSet, int position, String buttonName, View.OnClickListener listener) {
	}

	/**
	 * 带操作处理器的行：行内的操作（按钮、弹出菜单）以消息通知handler，消息数据带行号"index"及操作类型"operation_type"；
	 * 没有操作的行只显示数据.
	 */
	public void bindData(BizPacket dataSet, int position, String buttonName, Handler handler) {
		// At this level only the packet and row are recorded; buttonName and handler are ignored.
		setDataSet(dataSet, position);
	}

	/**
	 * 带操作处理器的行：按操作类型给出的按钮名（页面的operationTypeButtonName），在bindData之前设；没有操作类型的行不处理.
	 */
	public void setOperationButtonNames(java.util.Map<Integer, String> names) {
	}

	/**
	 * 按筛选数据决定是否显示操作按钮的行：filter中key字段的值与本行相同时不显示按钮.
	 */
	public void setFilter(BizPacket filter, String key) {
	}

	public BizPacket getDataSet() {
		return dataSet;
	}

	public int getPosition() {
		return position;
	}
}
