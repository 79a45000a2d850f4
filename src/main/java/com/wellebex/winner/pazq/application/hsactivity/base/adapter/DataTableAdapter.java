/*
 * Shows a BizPacket's rows through reusable T views built reflectively with T(Context). getView
 * picks one mode per row in order: check boxes, then the row handler, then a plain button. The
 * packet has a single cursor, so getItem and getView move it with setIndex, and a returned packet
 * points at that row only until the next move.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 数据包的列表适配器：每行一个T类型的视图（须有T(Context)构造器），显示数据包的一行.
 * 可设置每行的勾选状态。
 */
public class DataTableAdapter<T extends BaseItemView> extends BaseAdapter {

	private final Context context;
	private final Class<T> itemClass;
	private BizPacket dataSet;
	private CompoundButton.OnCheckedChangeListener checkListener;
	private boolean showCheck;
	/**
	 * Holds list positions, not row data, so it is cleared whenever a new packet replaces the old
	 * rows.
	 */
	private final Set<Integer> checked = new HashSet<Integer>();
	private View.OnClickListener buttonListener;
	private String buttonName;
	/** 按行号给出的按钮文字，没有的行用buttonName */
	private Map<Integer, String> rowButtonNames;
	/** 行内操作的消息处理器（见BaseItemView.bindData） */
	private Handler operationHandler;
	private BizPacket filter;
	private String filterKey;
	/** 一页的行数（0为不限）；不自动加载时只显示一页，多请求的一行只用来判断有没有下一页 */
	private int pageSize;
	private boolean autoLoad = true;

	public DataTableAdapter(Context context, Class<T> itemClass) {
		this.context = context;
		this.itemClass = itemClass;
	}

	/**
	 * 设置数据包并刷新.
	 */
	public void setData(BizPacket dataSet) {
		// Each setData variant starts here, dropping the button, handler, check mode and checked
		// rows of the previous data; the filter, per-row button names, page size and autoLoad are
		// kept.
		this.dataSet = dataSet;
		this.buttonListener = null;
		this.operationHandler = null;
		this.checkListener = null;
		this.showCheck = false;
		checked.clear();
		notifyDataSetChanged();
	}

	/**
	 * 带操作按钮的数据：每行一个按钮，点击通知listener（按钮的tag为行号）.
	 */
	public void setData(BizPacket dataSet, View.OnClickListener listener, String buttonName) {
		// Assigned after the base setData, which would otherwise clear the listener again.
		setData(dataSet);
		this.buttonListener = listener;
		this.buttonName = buttonName;
	}

	/**
	 * 带行内操作的数据：每行的操作以消息通知handler（见BaseItemView.bindData）.
	 */
	public void setData(BizPacket dataSet, Handler handler) {
		setData(dataSet);
		this.operationHandler = handler;
	}

	/**
	 * 带操作按钮的数据，按钮的显示由筛选数据决定（见BaseItemView.setFilter）.
	 */
	public void setFilterData(BizPacket filter, String key) {
		this.filter = filter;
		this.filterKey = key;
		notifyDataSetChanged();
	}

	public void setOperationTypeButtonName(Map<Integer, String> names) {
		this.rowButtonNames = names;
		notifyDataSetChanged();
	}

	/**
	 * 可勾选的数据：每行带勾选框，勾选变化通知listener（勾选框的tag为行号）.
	 */
	public void setCheckableData(BizPacket dataSet, CompoundButton.OnCheckedChangeListener listener) {
		// The button listener and handler are not cleared here, but getView checks the check mode
		// first and ignores them.
		this.dataSet = dataSet;
		this.checkListener = listener;
		this.showCheck = true;
		checked.clear();
		notifyDataSetChanged();
	}

	public BizPacket getDataSet() {
		return dataSet;
	}

	public boolean isChecked(int position) {
		return checked.contains(position);
	}

	public void check(int position) {
		checked.add(position);
		notifyDataSetChanged();
	}

	public void uncheck(int position) {
		// Set has no index-based remove, so the int is boxed and removed by value.
		checked.remove(position);
		notifyDataSetChanged();
	}

	public void toggle(int position) {
		// remove returns false when the position was not checked, and then it is added, so one
		// lookup flips the state.
		if (!checked.remove(position)) {
			checked.add(position);
		}
		notifyDataSetChanged();
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 自动加载时列表随翻页加长，显示所有行；否则只显示一页.
	 */
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	@Override
	public int getCount() {
		int rows = dataSet == null ? 0 : Math.max(0, dataSet.getRowCount());
		// Example: 25 rows with pageSize 20 give 20 when autoLoad is off and 25 when it is on;
		// pageSize 0 gives 25 either way.
		return autoLoad || pageSize <= 0 ? rows : Math.min(rows, pageSize);
	}

	/**
	 * 数据包，游标已移到该行.
	 */
	@Override
	public BizPacket getItem(int position) {
		dataSet.setIndex(position);
		return dataSet;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T view;
		if (itemClass.isInstance(convertView)) {
			view = itemClass.cast(convertView);
		} else {
			view = newItem();
		}
		// The item reads the current row through the packet's cursor, so the index is moved before
		// binding.
		dataSet.setIndex(position);
		if (showCheck) {
			view.setDataSet(dataSet, position, isChecked(position), checkListener, true);
		} else {
			if (filter != null) {
				view.setFilter(filter, filterKey);
			}
			view.setDataSet(dataSet, position);
			if (operationHandler != null) {
				view.setOperationButtonNames(rowButtonNames);
				view.bindData(dataSet, position, buttonName, operationHandler);
			} else if (buttonListener != null) {
				// Per-row names are keyed by position: with {3: "X"} row 3 shows "X" and every
				// other row shows buttonName.
				String name = rowButtonNames != null && rowButtonNames.containsKey(position)
						? rowButtonNames.get(position) : buttonName;
				view.bindButton(dataSet, position, name, buttonListener);
			}
		}
		return view;
	}

	private T newItem() {
		try {
			Constructor<T> c = itemClass.getConstructor(Context.class);
			return c.newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException("no " + itemClass.getName() + "(Context)", e);
		}
	}
}
