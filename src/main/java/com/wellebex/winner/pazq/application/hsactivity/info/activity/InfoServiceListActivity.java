/*
 * Lists info service columns as a tree and, on a tap, opens either a deeper level or the article
 * list of the tapped column. The list arrives either as a serialized child list in the intent or
 * from a query for the intent's site. For a query, queryHandler turns the reply into a tree with
 * collectServices and shows it through showServiceList. A column with children opens page "1-18-1"
 * with those children; a leaf opens page "1-18-3" with its service number. Paging events from the
 * list are ignored.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.sdk.net.protocol.packet.info.InfoServiceDataSet;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.InfoServiceAdapter;
import com.wellebex.winner.pazq.ui.user.bean.InfoServiceData;
import com.wellebex.winner.pazq.application.hsactivity.info.item.InfoServiceItemView;
import com.wellebex.winner.pazq.application.widget.MovePageListView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;

import java.util.ArrayList;

/**
 * 咨询栏目列表页面.
 */
public class InfoServiceListActivity extends AbstractActivity implements
		MovePageListView.PageMoveListener {
	/**
	 * Column names read from each reply row: site code, display name, service number and parent
	 * number.
	 */
	private final String siteKey = "vc_service_site";

	private final String nameKey = "vc_service_name";

	private final String serviceNoKey = "l_service_no";

	private final String parentNoKey = "l_parent_no";

	/**
	 * 此Activity的命名标题.
	 */
	private String activityTitle = "";

	private String infoSite = "";

	private ListView serviceListView;

	/**
	 * 栏目查询.
	 */
	private Handler queryHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			dismissProgressDialog();
			NetworkEvent networkEvent = (NetworkEvent) msg.obj;
			switch (networkEvent.getFunctionId()) {
			// Only the 20018 reply is parsed; any other reply just closes the dialog.
			case 20018:
				InfoServiceDataSet data = new InfoServiceDataSet(
						networkEvent.getMessageBody());
				data.beforeFirst();
				ArrayList<InfoServiceData> infoServiceList = new ArrayList<InfoServiceData>();

				// nextRow() puts the cursor on the first row, which collectServices reads before
				// it advances; an empty reply gives an empty list, which showServiceList does not
				// display.
				if (data.nextRow()) {
					collectServices(data, infoServiceList);
				}
				showServiceList(infoServiceList);
				break;

			default:
				break;

			}

		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};

	/**
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.info_serial_activity);

		serviceListView = (ListView) findViewById(R.id.list);
		Intent intent = getIntent();

		activityTitle = intent.getStringExtra("activity_title_key");
		@SuppressWarnings("unchecked")
		ArrayList<InfoServiceData> infoServiceData = (ArrayList<InfoServiceData>) intent
				.getSerializableExtra("info_service_data");
		infoSite = intent.getStringExtra("info_site");

		// When both extras are present, the passed list shows at once and the queried list
		// replaces it on arrival if it is not empty.
		if (infoServiceData != null) {
			showServiceList(infoServiceData);
		}

		if (infoSite != null) {
			loadInfoServiceList(queryHandler, infoSite);
		}

		serviceListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 查询子栏目列表.
	 * 
	 * @param handler
	 *            处理返回数据的Handler
	 * @param infoSite
	 *            信息主栏目号
	 */
	public void loadInfoServiceList(Handler handler, String infoSite) {
		// A null site sends no request and shows no dialog.
		if (infoSite != null) {
			showProgressDialog();
			TradeRequestSender.requestInfoServices(handler, infoSite);
		}
	}

	/**
	 * 在列表显示信息栏目.
	 * 
	 * @param infoServiceList
	 *            信息服务列表
	 */
	private void showServiceList(ArrayList<InfoServiceData> infoServiceList) {
		// A null or empty list leaves the current adapter in place.
		if (infoServiceList != null && infoServiceList.size() > 0) {
			final InfoServiceAdapter adapter = new InfoServiceAdapter(
					getApplicationContext());

			adapter.setData(infoServiceList);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					serviceListView.setAdapter(adapter);
				}

			});
		}
	}

	/**
	 * 收集服务列表.
	 * 
	 * @param data
	 *            响应的服务数据集
	 * @param infoServiceList
	 *            收集的服务列表
	 * @return 数据全部读完返回true, 遇到上级栏目返回false
	 */
	private boolean collectServices(InfoServiceDataSet data,
			ArrayList<InfoServiceData> infoServiceList) {
		// Builds one tree level from the cursor onward, with the site code's length as depth. The
		// first non-empty site sets the level's length, and rows of equal length are siblings. A
		// longer row is a child of the last sibling and is collected by recursion; a shorter one
		// ends the level. For 01, 02, 0201, 0202, 03: 01 and 02 are added, then 0201 starts a
		// recursion under 02 that adds 0201 and 0202 and returns false on 03.
		boolean endJug;
		String curSite = null;
		String tempSite;
		do {
			tempSite = data.getInfoByParam(siteKey).trim();
			// Rows with an empty site are skipped and leave the level's length unchanged.
			if (tempSite != null && tempSite.length() > 0) {
				if (curSite == null || curSite.trim().length() <= 0) {
					curSite = tempSite;
				}
				if (tempSite.length() == curSite.length()) {
					String name = data.getInfoByParam(nameKey);
					String serviceNo = data.getInfoByParam(serviceNoKey);
					String parentNo = data.getInfoByParam(parentNoKey);
					InfoServiceData infoServiceData = new InfoServiceData(
							serviceNo, name);

					infoServiceData.setParentNo(parentNo);
					infoServiceData.setSite(tempSite);
					infoServiceList.add(infoServiceData);
				} else if (tempSite.length() > curSite.length()) {
					// A deeper row with no sibling yet at this level has no parent to attach to,
					// so the level ends here.
					if (infoServiceList.size() <= 0) {
						return false;
					}
					// 收集此栏目下的子栏目
					endJug = collectServices(data, infoServiceList.get(
							infoServiceList.size() - 1).getChildService());
					// The child level stopped on a row it did not take, so stepping back one row
					// lets this loop's nextRow() read that row again here; in the example the
					// cursor returns to 0202, and 03 is then added at the top level.
					if (!endJug) {
						data.previousRow();
					}
				} else {
					// 子栏目全部结束返回false
					return false;
				}
			}
		} while (data.nextRow());
		// Running out of rows ends every open level with true, so no caller steps back.
		return true;
	}

	/**
	 * 列表项点击事件.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> adapterView, final View view,
				final int position, final long id) {
			// Only service item views react, and the item's own child list decides between
			// drilling down and opening the leaf.
			if (view != null && (view instanceof InfoServiceItemView)) {
				InfoServiceItemView infoServiceItem = (InfoServiceItemView) view;
				Intent intent = new Intent();
				if (infoServiceItem.getChildServices() != null
						&& infoServiceItem.getChildServices().size() > 0) {
					// The children travel in the same "info_service_data" extra that
					// onWellebexCreate reads, with the column name as the title.
					intent.putExtra("activity_title_key",
							infoServiceItem.getName());
					intent.putExtra("info_service_data",
							infoServiceItem.getChildServices());
					PageNavigator.openPage(InfoServiceListActivity.this,
							"1-18-1", intent);
				} else {
					intent.putExtra("activity_title_key",
							infoServiceItem.getName());
					// A leaf passes its service number as "info_service", the extra that
					// InfoSerialsActivity reads for its query.
					intent.putExtra("info_service", infoServiceItem
							.getServiceNo());
					PageNavigator.openPage(
							InfoServiceListActivity.this,
							"1-18-3",
							intent);
				}
			}
		}
	};

	/**
	 * 不处理滑动停止事件.
	 * 
	 */
	@Override
	public void moveStop(int startPosition, int endPositon) {
	}

	/**
	 * 不分页.
	 * 
	 */
	@Override
	public void movePrevious() {
	}

	/**
	 * 不分页.
	 * 
	 */
	@Override
	public void moveNext() {
	}

	/**
	 * 此Activity的命名标题.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		// A missing title extra leaves activityTitle null, and the base class title is used
		// instead.
		return activityTitle == null ? super.getCustomeTitle() : activityTitle;
	}
}
