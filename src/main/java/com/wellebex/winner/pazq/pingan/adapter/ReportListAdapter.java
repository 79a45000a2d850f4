/*
 * Feeds a list view with announcement or research-report rows, each a title line above a date
 * line, both built in code. The list comes in through the constructor and can be swapped later
 * with setData. getCount caps the rows at five unless showAll is set. getView fills the two child
 * text views by index, so the order in which they are added matters.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.pingan.beans.MsgReportResponseBean;

import java.util.List;

/**
 * 个股公告（state "0"）或研报（state "1"）列表：每行为标题和发布日期；个股页上只列前几条，“更多”页列全部.
 */
public class ReportListAdapter extends BaseAdapter {

	/** 个股页上最多列出的条数 */
	private static final int BRIEF_COUNT = 5;

	/**
	 * When false, getCount caps the rows at BRIEF_COUNT; for example, 8 reports show 5 rows and 3
	 * reports show 3.
	 */
	private final boolean showAll;
	private final Context context;
	private List<MsgReportResponseBean.ResultsEntity.ReportListEntity> reports;
	private final String state;

	public ReportListAdapter(boolean showAll, Context context,
			List<MsgReportResponseBean.ResultsEntity.ReportListEntity> reports, String state) {
		this.showAll = showAll;
		this.context = context;
		this.reports = reports;
		this.state = state;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the list is redrawn only
	 * when the caller notifies it.
	 */
	public void setData(List<MsgReportResponseBean.ResultsEntity.ReportListEntity> reports) {
		this.reports = reports;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		int n = reports == null ? 0 : reports.size();
		return showAll ? n : Math.min(n, BRIEF_COUNT);
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; its children were added below, title first and date
		// second, which matches the getChildAt indexes used further down.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			// Converts 10 dp to pixels; at a density of 2.0 this gives 20 px on each side.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			TextView title = new TextView(context);
			title.setTextColor(Color.DKGRAY);
			row.addView(title);
			TextView date = new TextView(context);
			date.setTextColor(Color.GRAY);
			row.addView(date);
		}
		MsgReportResponseBean.ResultsEntity.ReportListEntity report = reports.get(position);
		// A blank title falls back to a placeholder chosen by state: "0" picks the announcement
		// text, and any other value picks the report text.
		String title = TextUtils.isEmpty(report.REPORTTITLE) ? ("0".equals(state) ? "暂无公告" : "暂无研报") : report.REPORTTITLE;
		((TextView) row.getChildAt(0)).setText(title);
		((TextView) row.getChildAt(1)).setText(report.PUBLISHDATE == null ? "" : report.PUBLISHDATE);
		return row;
	}
}
