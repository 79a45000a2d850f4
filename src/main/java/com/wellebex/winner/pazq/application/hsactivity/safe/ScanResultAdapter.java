/*
 * Lists scan findings as plain text rows. The adapter keeps its own list, filled through
 * setResults or addResult. Neither method notifies observers, so the caller must call
 * notifyDataSetChanged.
 */
package com.wellebex.winner.pazq.application.hsactivity.safe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.model.ScanResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描发现的风险列表：每行"应用名：风险说明".
 */
public class ScanResultAdapter extends BaseAdapter {

	private final Context context;
	private final List<ScanResultModel> results = new ArrayList<ScanResultModel>();

	public ScanResultAdapter(Context context) {
		this.context = context;
	}

	public void setResults(List<ScanResultModel> list) {
		results.clear();
		// The caller's list is copied into the adapter's own list, so later changes to the
		// caller's list do not reach the adapter.
		results.addAll(list);
	}

	public void addResult(ScanResultModel result) {
		results.add(result);
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ScanResultModel r = results.get(position);
		// Reads the model's appName and risk fields directly; a null field shows as the text
		// "null".
		view.setText(r.appName + "：" + r.risk);
		return view;
	}
}
