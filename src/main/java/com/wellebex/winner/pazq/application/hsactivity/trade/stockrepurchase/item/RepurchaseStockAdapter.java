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
 * The pledgeable stocks of RepurchaseNormalAddActivity: each row shows the stock and what it can
 * raise, takes the amount asked for it (kept by row index in the edit values the entrust page
 * shares) and opens its details.
 */
public class RepurchaseStockAdapter extends BaseAdapter {

	public interface EditValuesListener {
		void onValuesChanged(HashMap<Integer, String> editValues);
	}

	private final Context context;
	private TradeQueryResult query;
	private HashMap<Integer, String> editValues = new HashMap<Integer, String>();
	private ScrollView scrollView;
	private View.OnClickListener detailListener;
	private EditValuesListener editValuesListener;

	public RepurchaseStockAdapter(Context context) {
		this.context = context;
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

	public void setEditValuesListener(EditValuesListener listener) {
		this.editValuesListener = listener;
	}

	public void setData(TradeQueryResult query, List<Integer> titleIndexes) {
		this.query = query;
	}

	@Override
	public int getCount() {
		return query == null ? 0 : Math.max(0, query.getRowCount());
	}

	@Override
	public Object getItem(int position) {
		query.setIndex(position);
		return query;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(context).inflate(R.layout.repurchase_stock_item, parent, false);
		query.setIndex(position);
		((TextView) row.findViewById(R.id.repurchase_stock_name)).setText(query.getInfoByParam("stock_name"));
		((TextView) row.findViewById(R.id.repurchase_stock_enable)).setText(query.getInfoByParam("enable_balance"));
		EditText amount = (EditText) row.findViewById(R.id.repurchase_stock_amount);
		String value = editValues.get(position);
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
				editValues.put(position, s.toString().trim());
				if (editValuesListener != null) {
					editValuesListener.onValuesChanged(editValues);
				}
			}
		});
		View detail = row.findViewById(R.id.repurchase_stock_detail);
		detail.setTag(position);
		detail.setOnClickListener(detailListener);
		return row;
	}
}
