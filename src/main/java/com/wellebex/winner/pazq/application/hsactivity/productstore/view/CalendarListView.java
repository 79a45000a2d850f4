/*
 * Pages through the product calendar. loadPage sends a 720018 request for one page, and
 * onDataReceived fills a fresh CalendarListAdapter on the base class's handler and updates the
 * paging buttons. Tapping a row opens the product detail page with a type taken from the row's
 * product kind. After each reply dataEnded is set, so loadPage sends nothing more until it is
 * cleared.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.CalendarListAdapter;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 *日历表
 */
public class CalendarListView extends ProductBaseListView {

	CalendarListAdapter adapter;
	/**
	 * True until the first non-empty reply, so that reply shows no page toast.
	 */
	private boolean firstLoad = true;
	
	public CalendarListView(Context context) {
		super(context);
		this.initListView();
	}

	public CalendarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initListView();
	}

	@Override
	protected void initListView() {
		super.initListView();
		this.requestCode = 720018;
	}

	@Override
	protected void loadPage(int offset) {
		if (!this.dataEnded) {
			BizPacket packet = new BizPacket(115,
					720018);

			int start = offset / this.pageSize + 1;
			packet.setInfoByParam("start", String.valueOf(start));
			// Asks for one row more than the page size, e.g. pageSize 10 sends limit 11.
			packet.setInfoByParam("limit", String.valueOf(this.pageSize + 1));

			RequestSender.send(packet, this.handler);
		}
	}

	@Override
	protected void onDataReceived(BizPacket packet) {
			clearData();
			adapter = new CalendarListAdapter(getContext(),
					CalendarListItemView.class);
			// An empty reply shows an empty adapter, shows a "nothing to display" toast and stops
			// further loading.
			if (packet.getRowCount() == 0) {
				handler.post(new Runnable() {

					public void run() {
						showAdapter(adapter);
					}
				});
				StringUtils.showToast("无展示内容");
				this.dataEnded = true;
			} else {
				updatePageState(packet);

				this.lastPacket = packet;
				adapter.setData(packet);
				this.handler.post(new Runnable() {
					public void run() {
						showAdapter(adapter);
						int page = CalendarListView.this.offset
								/ CalendarListView.this.pageSize + 1;
						updatePageButtons(page,
								CalendarListView.this.hasPrevPage,
								CalendarListView.this.hasNextPage);
						if (!firstLoad) {
							StringUtils.showToast("第" + page + "页");
						}
						firstLoad = false;
						// Set after every non-empty reply as well, so dataEnded must be cleared
						// before the next request can go out.
						CalendarListView.this.dataEnded = true;
					}
				});
			}
	}

	@Override
	protected void onItemSelected(int position) {
		lastPacket.setIndex(position);
		String data = lastPacket.getInfoByParam("prod_kind");

		// 这里所有的产品都需要跳转。。
		String pageType = "3";
		Intent intent = new Intent();
		// Kind "1" maps to detail type "3", "2" to "2" and "0" to "1"; only kinds "1" and "2" pass
		// the product name.
		if (data.equals("1")) {
			pageType = "3";
			intent.putExtra("product_name", lastPacket
					.getInfoByParam("prod_abbrname"));
		} else if (data.equals("2")) {
			pageType = "2";
			intent.putExtra("product_name", lastPacket
					.getInfoByParam("prod_abbrname"));
		} else if (data.equals("0")) {
			pageType = "1";
		}
		intent.putExtra("product_detail_type", pageType);
		intent.putExtra("product_code",
				lastPacket.getInfoByParam("prod_code"));
		PageNavigator.openPage(getContext(), "1-50_1",
				intent);
	}
}
