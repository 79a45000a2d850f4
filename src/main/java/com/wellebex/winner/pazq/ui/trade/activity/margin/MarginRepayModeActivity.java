/*
 * Screen for choosing a repay mode from a list of strings held in an array resource. A row click
 * marks that option in the adapter and keeps its text. Submitting checks that a valid row is
 * checked, then shows a confirm dialog built from that text. Confirming shows the loading
 * indicator and calls setRepayMode with the checked index plus one. A reply with f() equal to
 * 28573 shows a success toast when d() is "0", and otherwise a toast with b().
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.wellebex.armo.sdk.interfaces.c.a;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.SelectableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MarginRepayModeActivity extends TradeBaseActivity implements
		NetworkCallback.NetworkEventListener, ScrollListView.ItemClickListener {

	private ScrollListView listView;

	private SelectableListAdapter adapter;

	/**
	 * Options stay in resource order, so a list position and its index in this list refer to the
	 * same option.
	 */
	private List<String> modeOptions;

	/**
	 * Empty until a row is clicked. It only feeds the confirm dialog text, not the request.
	 */
	private String selectedMode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.margin_repay_mode_activity);

		// Loaded before initListView, because the adapter is built from this list.
		modeOptions = loadModeOptions();
		initListView();
	}

	@Override
	public void setTitleView(PATitleView titleView) {

	}

	private void initListView() {
		listView = (ScrollListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// Only the left divider margin is set, to the margin_15dp dimension. The other three are
		// 0.
		listView.setDividerMargins(
				getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0,
				0, 0);
		listView.setShowDivideLine(true);
		adapter = new SelectableListAdapter(this, modeOptions);
		listView.setAdapter(adapter);
	}

	private List<String> loadModeOptions() {
		String[] items = getResources().getStringArray(
				R.array.margin_repay_mode_list);
		List<String> itemList = new ArrayList<String>();
		// Copies the resource array into a growable ArrayList one item at a time, keeping the
		// order.
		for (String item : items) {
			itemList.add(item);
		}
		return itemList;
	}


	@Override
	public void onItemClick(ScrollListView parent, int position) {
		// The checked index is stored in the adapter, and refresh redraws the list so the mark
		// moves to the clicked row.
		adapter.setCheckedIndex(position);
		listView.refresh();
		selectedMode = modeOptions.get(position);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			validateAndSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the adapter's 0-based checked index plus one as a string. For example, the third
	 * option is index 2 and is sent as "3".
	 */
	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			LoadingUtil.showLoading(MarginRepayModeActivity.this);
			TradeRequests.setRepayMode(
					String.valueOf(adapter.getCheckedIndex() + 1),
					MarginRepayModeActivity.this);
		}
	};

	/**
	 * Produces a fixed label, then the selected mode text, then a newline.
	 */
	private String buildModeMessage() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("偿还模式:");
		buffer.append(selectedMode);
		buffer.append("\n");
		return buffer.toString();
	}

	private void submitRepayMode() {

		String msg = buildModeMessage();
		if (StringUtil.isBlank(msg)) {
			LoadingUtil.showLoading(this);
			TradeRequests.setRepayMode(
					String.valueOf(adapter.getCheckedIndex() + 1), this);
		} else {
			// OK runs confirmListener to send the request. Cancel closes the dialog without
			// sending anything.
			new AlertDialog.Builder(this).setTitle("融资还款模式").setMessage(msg)
					.setPositiveButton(android.R.string.ok, confirmListener)
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	private void validateAndSubmit() {
		// Any index outside 0 to count minus 1, such as a negative one, shows a prompt toast and
		// sends nothing.
		int checkedIndex = adapter.getCheckedIndex();
		if (checkedIndex < 0 || checkedIndex >= adapter.getCount()) {
			StringUtil.showToast(R.string.select_margin_repay_mode);
			return;
		}
		submitRepayMode();
	}

	@Override
	public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		LoadingUtil.dismiss();
		// Replies with any other id only dismiss the loading indicator.
		if (event.f() == 28573) {
			if ("0".equals(event.d())) {
				StringUtil.showToast(R.string.set_margin_repay_mode_success);
			} else {
				StringUtil.showToast(event.b());
			}
		}
	}

	@Override
	public boolean onError(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		// Only hides the loading indicator. No toast is shown here.
		LoadingUtil.dismiss();
		return false;
	}
}
