/*
 * Shows the user's optional-stock groups as a themed list, with buttons to create or edit groups.
 * On construction it inflates its layout, takes the group list from OptionalStockManager, wraps
 * each group name in a Body and hands those rows to GroupAdapter. setTitle records the current
 * group's name, and the adapter draws the row with that name in its own color. setLookFace
 * recolors the background, the dividers and the rows for the black or white theme. Callers attach
 * row clicks through setItemClick, while the two buttons check group counts before opening other
 * pages through PageNavigator.
 */
package com.wellebex.winner.pazq.ui.stock.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.db.MyStockGroupBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自选股分组View
 */
public class StockTeamView extends LinearLayout implements View.OnClickListener {

	private ListView listView;
	/**
	 * Group list captured in init. onClick uses its size to decide whether editing is allowed.
	 */
	ArrayList<MyStockGroupBean> groups;
	GroupAdapter adapter;
	/**
	 * Built only in init, one Body per group in the same order. It is what the adapter draws, so
	 * row positions match indexes in groups.
	 */
	ArrayList<Body> bodies;
	String userId;
	private LayoutInflater inflater;
	private LinearLayout editTeamLayout;
	LinearLayout newTeamLayout;
	private TextView titleText;
	private LinearLayout titleLayout;
	private Context context;

	public StockTeamView(Context context) {
		super(context);
		init(context);
	}

	public StockTeamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// A login state of 0 skips the session lookup, so userId stays null in that case.
		if (AccountUtil.getLoginState() != 0) {
			Session session = PASApplication.getInstance2().getAppConfig().getSession();
			userId = session.getPASession().getUserId();
		}
		// Inflated with attachToRoot true, so the findViewById calls below search the children
		// that were just added to this view.
		inflater.inflate(R.layout.stockteamactivity_layout, this, true);
		listView = (ListView) findViewById(R.id.dslvList);
		newTeamLayout = (LinearLayout) findViewById(R.id.newTeam);
		newTeamLayout.setOnClickListener(this);
		editTeamLayout = (LinearLayout) findViewById(R.id.editTeam);
		editTeamLayout.setOnClickListener(this);

		groups = OptionalStockManager.getInstance().getGroups();

		bodies = new ArrayList<Body>();
		// Each group becomes an unchecked Body holding only its name. For example, three groups
		// give three unchecked rows.
		for (int i = 0; i < groups.size(); i++) {
			Body b = new Body(false, groups.get(i).getGroupName());
			bodies.add(b);
		}
		adapter = new GroupAdapter(bodies);
		listView.setAdapter(adapter);
		titleText = (TextView) findViewById(R.id.title_center);
		titleLayout = (LinearLayout) findViewById(R.id.title_center_layout);
	}

	/**
	 * Must run before the list lays out rows, because getItemViewType compares every row name
	 * against titleName. lookFace must be non-null, since switching on a null enum throws
	 * NullPointerException.
	 */
	public void setTitle(String title, LookFace lookFace) {
		titleName = title;
		titleText.setText(title);
		switch (lookFace) {
			case BLACK:
				titleLayout.setBackgroundColor(ColorUtil.getColor(R.color.theme_white_title_bg));
				break;
			case WHITE:
				titleLayout.setBackgroundColor(ColorUtil.getColor(R.color.theme_white_title_bg));
				break;
		}
	}

	/**
	 * Row model for one group: its display name plus a check flag, which init always starts as
	 * false.
	 */
	public static class Body implements Serializable {

		public boolean isCheck;
		public String  name;

		public Body(boolean isCheck, String name) {
			this.isCheck = isCheck;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

	}

	/**
	 * Row clicks are handed to the caller's listener. Positions line up with groups because bodies
	 * mirrors that list.
	 */
	public void setItemClick(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Name of the group shown as the title. It is set only by setTitle and read by GroupAdapter to
	 * pick the highlighted row.
	 */
	private String titleName;

	/**
	 * Uses two view types so that the row matching titleName gets its own color. Rows are inflated
	 * through the outer view's inflater and recycled through ViewHolder.
	 */
	public class GroupAdapter extends BaseAdapter {

		ArrayList<Body> groupList;
		/**
		 * Theme for rows that are not highlighted. It starts as BLACK until setLookFace changes
		 * it.
		 */
		private LookFace lookFace = LookFace.BLACK;

		public GroupAdapter(ArrayList<Body> list) {
			groupList = list;
		}

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Type 0 is an ordinary row and type 1 is the row whose name equals titleName.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			Body b = (Body) getItem(position);
			// Exact string match: if two groups share the title's name, both rows get type 1. A
			// null titleName throws here.
			if (titleName.equals(b.getName())) {
				return 1;
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Body item = (Body) getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// With a null parent, the item layout's own root layout parameters are not
				// applied.
				convertView = inflater.inflate(R.layout.dragsortlistview_item, null);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The color is reset on every bind, not only when the row is created, because a
			// recycled row may still carry another row's theme or highlight.
			switch (getItemViewType(position)) {
				case 0:
					if (lookFace == LookFace.WHITE) {
						viewHolder.nameText.setTextColor(ColorUtil.getColor(R.color.c_111111));
					} else {
						viewHolder.nameText.setTextColor(ColorUtil.getColor(R.color.c_ededed));
					}
					break;
				case 1:
					// The highlighted row uses this one color whatever lookFace is.
					viewHolder.nameText.setTextColor(getResources().getColor(R.color.c_e2233e));
					break;
			}
			viewHolder.nameText.setText(item.getName());
			return convertView;
		}

		public void setLookFace(LookFace lookface) {
			this.lookFace = lookface;
			// Rebinds the visible rows so the new text colors show at once.
			notifyDataSetChanged();
		}

	}

	/**
	 * Caches the row's views so that recycled rows skip findViewById.
	 */
	public class ViewHolder {

		LinearLayout layout;
		TextView     nameText;

	}

	/**
	 * Edit opens page 7-2-2 only when there are more than two groups. New-group shows a toast once
	 * there are 20 or more groups (20 > 19) and otherwise opens 7-2-1; its count is read fresh
	 * from OptionalStockManager rather than from groups.
	 */
	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
			case R.id.editTeam:
				if (groups.size() > 2) {
					PageNavigator.openPage(context, "7-2-2", null);
				} else {
					StringUtil.showToast("请新建更多分组");
				}
				break;
			case R.id.newTeam:
				if (OptionalStockManager.getInstance().getGroups().size() > 19) {
					StringUtil.showToast("您的分组数量已达最大");
				} else {
					PageNavigator.openPage(context, "7-2-1", null);
				}
				EventTracker.onEvent(getContext(), "newgroup", "myselfstock");
				break;

		}
		// Runs after the switch for both buttons, so a new-group tap records both the newgroup
		// event and the mystock event.
		trackClick(v.getId());
	}

	private void trackClick(int viewId) {
		switch (viewId) {
			case R.id.editTeam:
				EventTracker.onEvent(context, "editgroup", "myselfstock");
				break;
			case R.id.newTeam:
				EventTracker.onEvent(context, "mystock", "myselfstock");
				break;
		}
	}

	/**
	 * A null theme changes nothing. Otherwise the root and both dividers are colored and a list
	 * divider in the matching color is installed; setDividerHeight comes after setDivider because
	 * setDivider resets the height from the drawable. The theme then goes to the adapter so the
	 * rows recolor too.
	 */
	public void setLookFace(LookFace lookface) {
		if (lookface != null) {
			View divider0 = findViewById(R.id.divider);
			View divider1 = findViewById(R.id.divider1);
			LinearLayout rootlayout = (LinearLayout) findViewById(R.id.rootlayout);
			switch (lookface) {
				case BLACK:
					rootlayout.setBackgroundColor(ColorUtil.getColor(R.color.c_1e212a));
					divider0.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
					divider1.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
					listView.setDivider(new ColorDrawable(ColorUtil.getColor(R.color.c_333746)));
					listView.setDividerHeight(1);
					break;
				case WHITE:
					rootlayout.setBackgroundColor(ColorUtil.getColor(R.color.c_ffffff));
					divider0.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
					divider1.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
					listView.setDivider(new ColorDrawable(ColorUtil.getColor(R.color.c_ededed)));
					listView.setDividerHeight(1);
					break;
			}
			adapter.setLookFace(lookface);
		}

	}

	/**
	 * Returns the same title container that setTitle recolors.
	 */
	public LinearLayout getTitleLayout() {
		return this.titleLayout;
	}

}
