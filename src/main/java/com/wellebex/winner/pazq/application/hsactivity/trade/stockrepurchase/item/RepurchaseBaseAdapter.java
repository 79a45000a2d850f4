/*
 * Base list adapter for the stock repurchase choice lists. It reads rows by moving the shared
 * cursor of one TradeQueryResult and maps each list position to a data row through getDataIndex,
 * which subclasses can override to reorder rows. Each row's typed amount is saved under its list
 * position in editValues, and editValuesListener is notified after every change. The details
 * button of each row is tagged with its position and uses the one shared click listener.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;

import java.util.HashMap;
import java.util.List;

/**
 * The stock repurchase choice lists: each row shows the name, an amount column and takes the amount
 * asked for it, kept by list position in the edit values the entrust page shares; its details
 * button carries the position as tag.
 */
public class RepurchaseBaseAdapter extends BaseAdapter {

	public interface EditValuesListener {
		void onEditValuesChanged(HashMap<Integer, String> editValues);
	}

	protected final Context context;
	protected TradeQueryResult query;
	private final String amountField;
	/**
	 * Keyed by list position, not data row. After setEditValues, the adapter writes into the map
	 * the page passed in.
	 */
	private HashMap<Integer, String> editValues = new HashMap<Integer, String>();
	private ScrollView scrollView;
	private View.OnClickListener detailListener;
	private EditValuesListener editValuesListener;

	public RepurchaseBaseAdapter(Context context, String amountField) {
		this.context = context;
		this.amountField = amountField;
	}

	public void setEditValues(HashMap<Integer, String> editValues) {
		this.editValues = editValues;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setOnDetailClickListener(View.OnClickListener listener) {
		this.detailListener = listener;
	}

	public void setOnEditValuesListener(EditValuesListener listener) {
		this.editValuesListener = listener;
	}

	/**
	 * The base class keeps only the query; reordering is left to subclasses.
	 */
	public void setData(TradeQueryResult query, List<Integer> titleIndexes) {
		this.query = query;
	}

	/** The record row shown at a list position. */
	public int getDataIndex(int position) {
		// The default is identity; RepurchaseEditAdapter overrides it to list rows by date.
		return position;
	}

	@Override
	public int getCount() {
		// A null query shows no rows, and a negative row count is treated as 0.
		return query == null ? 0 : Math.max(0, query.getRowCount());
	}

	@Override
	public Object getItem(int position) {
		// Moves the shared cursor and returns the same query object, so a caller must read a row
		// before asking for another one.
		query.setIndex(getDataIndex(position));
		return query;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, with no reuse of convertView, so each EditText has
		// only the watcher added below.
		View row = LayoutInflater.from(context).inflate(R.layout.repurchase_stock_item, parent, false);
		query.setIndex(getDataIndex(position));
		((TextView) row.findViewById(R.id.repurchase_stock_name)).setText(query.getInfoByParam("stock_name"));
		((TextView) row.findViewById(R.id.repurchase_stock_enable)).setText(query.getInfoByParam(amountField));
		EditText amount = (EditText) row.findViewById(R.id.repurchase_stock_amount);
		String value = editValues.get(position);
		// The saved text is set before the watcher is added, so restoring it does not write back
		// or notify the listener.
		amount.setText(value == null ? "" : value);
		amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the trimmed text under the list position; an empty string replaces a
				// previous value.
				editValues.put(position, s.toString().trim());
				if (editValuesListener != null) {
					editValuesListener.onEditValuesChanged(editValues);
				}
			}
		});
		View detail = row.findViewById(R.id.repurchase_stock_detail);
		// The tag is the list position; a click handler needs getDataIndex to find the data row.
		detail.setTag(position);
		detail.setOnClickListener(detailListener);
		return row;
	}
}
