/*
 * Shows the user's stock groups in a drag-sortable list with a fixed header row, and lets them
 * open, reorder, pin, rename, create and delete groups. onStart rebuilds the rows from the user
 * data store, and the TeamAdapter row handlers and the drop listener then change the adapter list
 * and the store together. The activity and the adapter share checkedCount, editMode and the bottom
 * delete bar, so a change made in one is shown by the other. Group order and deletions are sent to
 * the server through TradeRequestSender only when a user id was read at creation.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.mystock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.stock.activity.StockActivity;
import com.wellebex.winner.pazq.pingan.view.listview.DragSortListView.DragSortListView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The list's item clicks come to onItemClick, and the other buttons come to click(View); in edit
 * mode the rows swap navigation for selection.
 */
public class StockTeamActivity extends PABaseActivity implements
		OnItemClickListener {

	DragSortListView teamList;

	LinearLayout editAndNewLayout;
	LinearLayout functionLayout;
	LinearLayout deleteItemLayout;
	LinearLayout teamNewLayout;
	LinearLayout newTeamLayout;
	RelativeLayout allDeleteLayout;
	TextView teamNameView;
	TextView deleteText;
	RadioButton checkAllBox;
	private LinearLayout editTeamLayout;
	ImageView deleteImage;

	PATitleView titleView2;

	View headerView;
	View headerItemView;

	/**
	 * Number of rows the user has ticked; the per-row toggles and the select-all case keep it, and
	 * the delete bar shows it.
	 */
	int checkedCount = 0;
	/**
	 * Set only by the editTeam case of click() and cleared by the title button; getView reads it
	 * to show or hide the selection controls.
	 */
	boolean editMode = false;
	RuntimeConfig teamStore = PASApplication.getInstance2().getUserDataStore();

	TeamAdapter adapter;

	/**
	 * Stays null unless the login state is non-zero, and then every server call here is skipped
	 * while local store changes still happen.
	 */
	String userId;

	/**
	 * One list row: a group name plus whether it is ticked for deletion, which getView reads back
	 * when a row is bound.
	 */
	public static class TeamItem implements Serializable {
		public boolean checked;

		public String name;

		public TeamItem(boolean isCheck, String name) {
			this.checked = isCheck;
			this.name = name;
		}

		public String getName() {
			return name;
		};

		public boolean isChecked() {
			return this.checked;
		}

		public void setChecked(boolean isCheck) {
			this.checked = isCheck;

		}

	}

	/**
	 * Group names in store order, minus the one removed in onStart; onItemClick picks the opened
	 * group from here by row index.
	 */
	ArrayList<String> teamNames;

	ArrayList<TeamItem> teamItems;

	/**
	 * Moves the row in the adapter and then the same move in the store, so both keep one order.
	 * For example, drop(2, 0) takes the third row out, puts it first and calls moveTeam(2, 0); a
	 * drop back onto its own slot changes nothing.
	 */
	DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				TeamItem item = (TeamItem) adapter.getItem(from);
				adapter.removeItem(from);

				adapter.insertItem(item, to);
				teamStore.moveTeam(from, to);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android accepts window features only before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The user id is only read while logged in; otherwise it stays null and uploads and server
		// deletes are skipped.
		if (LoginState.getState() != 0) {
			Session session = PASApplication.getInstance2().getDataStore()
					.getCurrentSession();
			userId = session.getPASession().getUserId();
		}

		setContentView(R.layout.stock_team_activity);

		getIntent().getStringExtra("titleName");

		teamList = ((DragSortListView) findViewById(R.id.dslvList));

		deleteImage = (ImageView) findViewById(R.id.delete_view);

		headerView = getLayoutInflater().inflate(R.layout.listview_headview,
				null);

		headerItemView = headerView.findViewById(R.id.headview_item);

		// The header row always opens the stock page under the fixed name and closes this screen,
		// whatever mode the list is in.
		headerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(StockTeamActivity.this,
						StockActivity.class);
				intent.putExtra("name", "我的自选");
				PageNavigator.openPage(StockTeamActivity.this, "1-7", intent);
				finish();

			}
		});

		teamList.addHeaderView(headerView);

		editAndNewLayout = (LinearLayout) findViewById(R.id.editAndNew);
		functionLayout = (LinearLayout) findViewById(R.id.function);
		deleteItemLayout = (LinearLayout) findViewById(R.id.deleteItem);
		teamNewLayout = (LinearLayout) findViewById(R.id.teamNew);
		newTeamLayout = (LinearLayout) findViewById(R.id.newTeam);
		teamNameView = (TextView) findViewById(R.id.teamName);
		deleteText = (TextView) findViewById(R.id.delete);

		allDeleteLayout = (RelativeLayout) findViewById(R.id.allDelete);
		checkAllBox = (RadioButton) findViewById(R.id.checkAll);

		// The select-all box is not clickable and its tag string, not its checked flag, holds the
		// state click() switches on.
		checkAllBox.setTag("false");
		checkAllBox.setClickable(false);

		editTeamLayout = (LinearLayout)findViewById(R.id.editTeam);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs each time the screen becomes visible, so groups created or renamed in the screens
		// opened from here show up on return. All ticks and the delete bar are reset to match the
		// new unticked rows.
		teamNames = teamStore.getGroupNames();
		// This group name is kept off the list, so it can be neither opened, moved nor deleted
		// here.
		teamNames.remove("我的持仓");
		teamItems = new ArrayList<StockTeamActivity.TeamItem>();
		for (int i = 0; i < teamNames.size(); i++) {
			TeamItem item = new TeamItem(false, teamNames.get(i));
			teamItems.add(item);

		}

		checkedCount = 0;
		deleteText.setText("删除");
		deleteText.setTextColor(getResources().getColor(R.color.newwhite));
		deleteImage.setImageResource(R.drawable.undelete);
		checkAllBox.setChecked(false);
		checkAllBox.setTag("false");

		adapter = new TeamAdapter(teamItems);
		teamList.setDropListener(dropListener);
		teamList.setAdapter(adapter);
		teamList.setDragEnabled(false);

		teamList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Simulates a tap on the edit-team view, so whatever handler that view has runs on each
		// resume; click() has a case for this id that enters edit mode when the store has any
		// group.
		editTeamLayout.performClick();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView2 = titleView;
		titleView.setCenterTitle("我的自选", 0);
		titleView.setRightButton(" ", R.drawable.title_close);

		// The right button set just above also serves as "完成" in edit mode; leaving edit mode
		// through it uploads the group order before the screen closes.
		titleView.getView(1).setVisibility(View.GONE);
		View v = titleView.getView(3);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editMode) {
					teamList.setDragEnabled(false);
					editMode = false;

					uploadTeamOrder();

				}
				finish();
			}
		});

	}

	private void showTopToast() {
		String toast = "已置顶";
		Toast pacertifiedToast = Toast.makeText(this, toast, Toast.LENGTH_LONG);
		pacertifiedToast.setGravity(Gravity.CENTER, 0, 0);
		// A text toast has no view of its own from target SDK 30 on, so the text and icon get one.
		LinearLayout translateToastView = new LinearLayout(this);
		TextView toastText = new TextView(this);
		toastText.setText(toast);
		translateToastView.addView(toastText);
		pacertifiedToast.setView(translateToastView);
		ImageView imageCodeProject = new ImageView(this);
		imageCodeProject.setImageResource(R.drawable.istop);
		imageCodeProject.setPadding(14, 7, 14, 7);
		// Inserting at index 0 puts the icon before the text in the toast's row.
		translateToastView.addView(imageCodeProject, 0);
		pacertifiedToast.show();
	}

	/**
	 * Reads the order from the store, not the adapter, which the drop and pin handlers keep in
	 * step. With group ids 5 and 7 in that order the string becomes "1,5,7"; with no groups it is
	 * just "1,".
	 */
	private void uploadTeamOrder() {

		if (!StringUtils.isEmpty(userId)) {
			ArrayList<String> teams = teamStore.getGroupNames();
			// Comma-separated team ids, starting with "1,"
			String id = "1,";
			for (int i = 0; i < teams.size(); i++) {
				if (i != teams.size() - 1)
					id = id + teamStore.getGroupId(teams.get(i)) + ",";
				else
					id = id + teamStore.getGroupId(teams.get(i));
			}

			TradeRequestSender.uploadGroupOrder(userId, id, resultHandler);
		}
	}

	/**
	 * Takes the replies of both the order upload and the group delete. With only a default branch,
	 * no reply changes the screen.
	 */
	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent networkEvent = (NetworkEvent) msg.obj;

				if (networkEvent.getReturnCode() == 0) {
					switch (networkEvent.getFunctionId()) {
					default:
						break;
					}
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (!editMode) {

			// Position 0 is the header view added in onCreate, so row n maps to teamNames index n
			// - 1.
			String name = teamNames.get(position - 1);

			Intent intent = new Intent(StockTeamActivity.this,
					StockActivity.class);
			intent.putExtra("name", name);
			PageNavigator.openPage(StockTeamActivity.this, "1-7", intent);
			finish();
		}
	}

	public void click(View v) {
		switch (v.getId()) {

		case R.id.checkAllLayout:

			try {
				// The tag chooses the direction: "false" ticks every row and sets the count to the
				// row total, and "true" unticks all and zeroes it. notifyDataSetChanged below
				// redraws the row boxes from the items.
				if ("false".equals(checkAllBox.getTag())) {
					checkAllBox.setChecked(true);
					checkAllBox.setTag("true");

					checkedCount = teamItems.size();
					deleteText.setText("删除(" + checkedCount + ")");
					deleteText.setTextColor(getResources().getColor(
							R.color.newred));

					deleteImage.setImageResource(R.drawable.delete);

					for (int i = 0; i < teamItems.size(); i++) {
						TeamItem item = teamItems.get(i);
						item.setChecked(true);
					}
				} else if ("true".equals(checkAllBox.getTag())) {
					checkAllBox.setChecked(false);
					checkAllBox.setTag("false");

					checkedCount = 0;
					deleteText.setText("删除");
					deleteText.setTextColor(getResources().getColor(
							R.color.newwhite));

					deleteImage.setImageResource(R.drawable.undelete);

					for (int i = 0; i < teamItems.size(); i++) {
						TeamItem item = teamItems.get(i);
						item.setChecked(false);
					}
				}
			} catch (Exception e) {

			}

			adapter.notifyDataSetChanged();

			break;

		// Deleting needs at least one tick and a confirmation; the dialog's confirm handler does
		// all the work.
		case R.id.deleteItem:

			if (checkedCount > 0) {

				DialogUtils.showDialog(StockTeamActivity.this, null,
						"确认删除所选分组？", "确认", new OnClickListener() {

							@Override
							public void onClick(View v) {

								List<TeamItem> bodys = new ArrayList<StockTeamActivity.TeamItem>();

								for (int j = 0; j < teamItems.size(); j++) {
									TeamItem item = teamItems.get(j);

									if (item.isChecked()) {
										bodys.add(item);
									}
								}

								// teamItems is the same list the adapter holds, so removing the
								// ticked items here removes their rows.
								teamItems.removeAll(bodys);

								if (!StringUtils.isEmpty(userId)) {

									String id = "";

									// Ids are looked up by name in the store, so this runs before
									// the deleteGroup loop removes those names. Two ticked groups
									// with ids 3 and 9 give "3,9", with no leading "1," as in the
									// order upload.
									for (int i = 0; i < bodys.size(); i++) {
										if (i != bodys.size() - 1)
											id = id
													+ teamStore
															.getGroupId(bodys.get(i)
																	.getName())
													+ ",";
										else
											id = id
													+ teamStore
															.getGroupId(bodys.get(i)
																	.getName());
									}

									TradeRequestSender.deleteGroups(userId,
											id, resultHandler);
								}

								// Local groups are removed whether or not a server delete was
								// sent.
								for (int i = 0; i < bodys.size(); i++) {
									teamStore.deleteGroup(bodys.get(i).getName());
								}

								if (teamItems.size() > 0) {
									for (int i = 0; i < teamItems.size(); i++) {
										TeamItem item = teamItems.get(i);
										item.setChecked(false);
									}
								}

								adapter.notifyDataSetChanged();

								checkAllBox.setChecked(false);
								checkAllBox.setTag("false");
								deleteText.setText("删除");
								checkedCount = 0;
								deleteText.setTextColor(getResources().getColor(
										R.color.newwhite));
								deleteImage
										.setImageResource(R.drawable.undelete);
							}
						}, "取消", null);
				;
			} else {
				Toast.makeText(StockTeamActivity.this, "没有选中项",
						Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.teamNew:

			// The cap is checked against every name the store returns, not the shown rows: 18
			// groups still allows a new one, 19 or more shows the limit toast. Breaking here still
			// reaches reportClick below.
			if(PASApplication.getInstance2().getUserDataStore().getGroupNames().size() > 18){
				StringUtils.showToast("您的分组数量已达最大");
				break;
			}
			Intent intent = new Intent(StockTeamActivity.this,
					NewTeamActivity.class);
			startActivity(intent);

			break;

		case R.id.editTeam:

			// Edit mode opens only when the store has a group; it enables dragging, swaps the add
			// bar for the delete bar, hides the header row and turns the title button into "完成".
			if (teamStore.getGroupNames().size() > 0) {
				teamList.setDragEnabled(true);

				editAndNewLayout.setVisibility(View.GONE);
				allDeleteLayout.setVisibility(View.VISIBLE);
				functionLayout.setVisibility(View.VISIBLE);
				headerItemView.setVisibility(View.GONE);
				teamNameView.setText("分组名称");
				editMode = true;
				titleView2.setRightButton("完成", 0);
				titleView2.setCenterTitle("编辑分组", 0);
				adapter.notifyDataSetChanged();
			} else
				StringUtils.showToast("请新建更多分组");

			break;

		case R.id.newTeam:
			if(PASApplication.getInstance2().getUserDataStore().getGroupNames().size() > 18){
				StringUtils.showToast("您的分组数量已达最大");
				break;
			}
			PageNavigator.openPage(StockTeamActivity.this, "1-7-2-1", null);
		// After opening the new-group page the newTeam case falls into default, which only breaks.
		default:
			break;
		}

		// Runs after the switch for every view, so a newTeam tap blocked by the group cap is still
		// reported.
		reportClick(v.getId());
	}

	private void reportClick(int id) {
		switch (id) {
		case R.id.editTeam:
			EventTracker.onEvent(this, "editgroup", "myselfstock");
			break;
		case R.id.newTeam:
			EventTracker.onEvent(this, "mystock", "myselfstock");
			break;
		default:
			break;
		}

	}

	/**
	 * Caches a row's subviews in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		TextView nameView;

		RadioButton checkBox;

		LinearLayout checkLayout;

		RelativeLayout moveLayout;

		RelativeLayout renameLayout;

		RelativeLayout topLayout;

		LinearLayout contentLayout;

		public ViewHolder() {
		}
	}

	/**
	 * Holds the activity's teamItems list itself, so changes made through either side show in
	 * both.
	 */
	public class TeamAdapter extends BaseAdapter {

		ArrayList<TeamItem> items;

		public TeamAdapter(ArrayList<TeamItem> list) {
			this.items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * removeItem and insertItem each notify the list, and the drop listener uses them as a
		 * pair to move a row.
		 */
		public void removeItem(int position) {
			items.remove(position);
			notifyDataSetChanged();
		}

		public void insertItem(TeamItem item, int position) {
			items.add(position, item);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Listeners are set again on every bind because recycled rows must capture the current
			// position and item, not the ones they were created for.
			final TeamItem item = (TeamItem) getItem(position);
			ViewHolder localHolder = null;
			if (convertView == null) {

				localHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.dragsort_listview_item_2, null);

				localHolder.checkBox = (RadioButton) convertView
						.findViewById(R.id.check);

				localHolder.checkBox.setTag("false");

				localHolder.checkBox.setClickable(false);

				localHolder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				localHolder.renameLayout = (RelativeLayout) convertView
						.findViewById(R.id.rename);
				localHolder.topLayout = (RelativeLayout) convertView
						.findViewById(R.id.top);
				localHolder.moveLayout = (RelativeLayout) convertView
						.findViewById(R.id.move);
				localHolder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.layout);
				localHolder.checkLayout = (LinearLayout) convertView
						.findViewById(R.id.checkLayout);

				convertView.setTag(localHolder);
			} else

				localHolder = (ViewHolder) convertView.getTag();

			localHolder.nameView.setText(item.getName());

			final ViewHolder holder = localHolder;

			// Pinning moves the row to the top of the adapter and the store. From position 3 the
			// item goes to index 0, the rows at 0 to 2 shift to 1 to 3, and moveGroupToTop(3) does
			// the same in the store.
			localHolder.topLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TeamAdapter.this.removeItem(position);
					if (item.isChecked())
						item.setChecked(true);
					else
						item.setChecked(false);

					TeamAdapter.this.insertItem(item, 0);

					teamStore.moveGroupToTop(position);

					showTopToast();

				}
			});

			localHolder.renameLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StockTeamActivity.this,
							RenameTeamActivity.class);
					intent.putExtra("name", item.getName());
					startActivity(intent);
				}
			});

			localHolder.checkLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle follows the box's tag, so binding must keep the tag and the
					// item's flag in sync, as the code below does.
					String isCheck = holder.checkBox.getTag().toString();

					if ("false".equals(isCheck)) {
						holder.checkBox.setChecked(true);
						holder.checkBox.setTag("true");
						item.setChecked(true);
						StockTeamActivity.this.checkedCount++;
					} else if ("true".equals(isCheck)) {
						holder.checkBox.setChecked(false);
						holder.checkBox.setTag("false");
						item.setChecked(false);
						StockTeamActivity.this.checkedCount--;
					}

					if (checkedCount > 0) {
						deleteText.setText("删除(" + checkedCount + ")");
						deleteText.setTextColor(getResources().getColor(
								R.color.newred));
						deleteImage.setImageResource(R.drawable.delete);
					} else {
						deleteText.setText("删除");
						deleteText.setTextColor(getResources().getColor(
								R.color.newwhite));
						deleteImage.setImageResource(R.drawable.undelete);
					}

					// Ticking the last unticked row sets select-all, and any untick clears it, so
					// the select-all case of click() toggles the right way.
					if (checkedCount == items.size()) {
						checkAllBox.setChecked(true);
						checkAllBox.setTag("true");
					} else {
						checkAllBox.setChecked(false);
						checkAllBox.setTag("false");
					}
				}
			});

			// A recycled row may still show the previous item's tick, so the box and its tag are
			// reset from this item each time.
			if (item.isChecked()) {
				localHolder.checkBox.setChecked(true);
				localHolder.checkBox.setTag("true");
			} else {
				localHolder.checkBox.setChecked(false);
				localHolder.checkBox.setTag("false");
			}

			// Outside edit mode the box and the extra controls are hidden and the tick area is not
			// clickable, so taps on a row reach onItemClick.
			if (editMode) {
				localHolder.checkBox.setVisibility(View.VISIBLE);
				localHolder.contentLayout.setVisibility(View.VISIBLE);
				localHolder.checkLayout.setClickable(true);
			} else {
				localHolder.checkBox.setVisibility(View.GONE);
				localHolder.contentLayout.setVisibility(View.GONE);
				localHolder.checkLayout.setClickable(false);
			}

			return convertView;
		}

	}

}
