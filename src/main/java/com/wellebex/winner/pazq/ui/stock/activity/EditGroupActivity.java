/*
 * Lets the user edit stock groups: it lists the groups held by OptionalStockManager from position
 * 2 onward, skipping ids "1" and "2", and supports checking rows for deletion, select all, pin to
 * top, drag to reorder and rename through NewTeamActivity. A list position p is passed to the
 * manager as group position p + 2, both when moving and when deleting. Moves and deletes reach the
 * manager as they happen, and the title's "完成" action saves and closes. The checked count, the
 * "true"/"false" string tags on the radio buttons and each Body.isCheck are kept in step by hand.
 */
package com.wellebex.winner.pazq.ui.stock.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.data.bean.db.MyStockGroupBean;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.DragSortListView.DragSortListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分组编辑
 */
public class EditGroupActivity extends PABaseActivity {

	DragSortListView listView;
	GroupAdapter adapter;
	ArrayList<Body> items;
	/**
	 * Its label reads "删除" or "删除(n)"; it turns red while n > 0 and grey otherwise.
	 */
	TextView deleteText;// 删除按钮
	/**
	 * Its on/off state is read from its string tag "true"/"false", not from isChecked().
	 */
	RadioButton checkAll;		// 全选按钮
	TextView selectAllText;		//全选文本
	LinearLayout deleteLayout;
	/**
	 * Number of rows whose Body.isCheck is true. Row clicks, initWidgets and the confirm dialog
	 * each update it, and it drives the delete label and the select-all state.
	 */
	int checkedCount = 0;
	/**
	 * Snapshot of the manager's groups taken in onResume. confirmDelete indexes it by list
	 * position + 2.
	 */
	ArrayList<MyStockGroupBean> groups;
	/**
	 * Set during a delete when the manager's current group is among those removed, and cleared
	 * once a replacement group is added.
	 */
	boolean currentGroupDeleted = false;
	String groupName;
	String defaultGroupName ;
	PATitleView titleView3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editgroupactivity_layout);
		defaultGroupName = AccountUtil.getUserId();
		 this.titleView3 = getTitleView();
		 this.titleView3.setBackVisible(false);		//标题左边为空
		 setTitleView(titleView3);
		 items = new ArrayList<EditGroupActivity.Body>();
		 groupName = getIntent().getStringExtra("name");
		 listView = (DragSortListView) findViewById(R.id.dslvList);
		 deleteText = (TextView) findViewById(R.id.delete);
		 selectAllText = (TextView)findViewById(R.id.selectall_text);
		 checkAll = (RadioButton)findViewById(R.id.checkAll);
		 // The select-all state lives in this tag. The button is made unclickable so that only
		 // initWidgets, reached through the checkAllLayout click, changes it.
		 checkAll.setTag("false");
		 checkAll.setClickable(false);
		 deleteLayout = (LinearLayout) findViewById(R.id.deleteItem);
		 adapter = new GroupAdapter(items);
		 listView.setDropListener(dropListener);
		 listView.setAdapter(adapter);

		 changeLookFace(AppConfig.getInstance().getLookFace());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so names changed on the rename screen appear when the user
		// comes back.
		groups = OptionalStockManager.getInstance().getGroups();
		items.clear();
		checkedCount = 0;
		// Starts at 2 and also drops ids "1" and "2", which leaves the two default groups out of
		// the editable list.
		for (int i = 2; i < groups.size(); i++) {
			if (!groups.get(i).getGroupId().equals("1") && !groups.get(i).getGroupId().equals("2")) {// 排除两个默认的分组
				Body b = new Body(false, groups.get(i).getGroupName());
				items.add(b);
			}
		}
		adapter.setItems(items);
		deleteText.setText("删除");
		deleteText.setTextColor(getResources().getColor(R.color._999999));
		adapter.notifyDataSetChanged();
		// 处理全选操作
		if ("true".equals(checkAll.getTag())) {
			initWidgets();
		}
	}
	@Override
	public void setTitleView(PATitleView titleView) {
		// Only the right-hand text is set here; the back button was already hidden in onCreate.
		titleView.setRightText("完成", 0);
	}

	/**
	 * 展示置顶Toast框
	 */
	private void initViews2() {
		// Shows the text with an icon after it.
		Toast imageToast = Toast.makeText(EditGroupActivity.this, "已置顶", Toast.LENGTH_SHORT);
		imageToast.setGravity(Gravity.CENTER, 0, 0);
		// A text toast has no view of its own from target SDK 30 on, so the text and icon get one.
		LinearLayout toastView = new LinearLayout(EditGroupActivity.this);
		TextView toastText = new TextView(EditGroupActivity.this);
		toastText.setText("已置顶");
		toastView.addView(toastText);
		imageToast.setView(toastView);
		// The icon is added after the text, so in the default horizontal LinearLayout it sits to
		// the right of "已置顶".
		ImageView imageCodeProject = new ImageView(EditGroupActivity.this);
		imageCodeProject.setImageResource(R.mipmap.istop);
		toastView.addView(imageCodeProject);
		imageToast.show();
	}

	/**
	 * Row model: the group name shown in the list, plus whether the row is marked for deletion.
	 */
	public static class Body implements Serializable{
		public boolean isCheck;
		public String name;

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

	public static class GroupViewHolder {
		RadioButton checkBox;
		TextView nameText;
		RelativeLayout renameLayout;
		RelativeLayout topLayout;
		RelativeLayout moveLayout;
		View dividerView;
		LinearLayout contentLayout;
		LinearLayout checkLayout;
	}

	/**
	 * The constructor and setItems store the list reference they are given, so removeItem and
	 * insertItem change the activity's items list itself.
	 */
	public class GroupAdapter extends BaseAdapter {

		List<Body> items;
		/**
		 * Read only when a row view is inflated, so text and divider colours are fixed at
		 * inflation time.
		 */
		private LookFace lookFace = LookFace.BLACK;

		public GroupAdapter(List list) {
			items = list;
		}

		public void setItems(List list) {
			items = list;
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
			// The position doubles as the id, so a row's id changes whenever rows move.
			return position;
		}

		public void removeItem(int position) {
			items.remove(position);
			notifyDataSetChanged();
		}

		public void insertItem(Body item, int position) {
			items.add(position, item);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Body item = (Body) getItem(position);// 获得item的数据
			final GroupViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new GroupViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.editgroupactivity_item, null);
				viewHolder.checkBox = (RadioButton) convertView.findViewById(R.id.check);
				// This initial tag is overwritten at the end of getView from item.isCheck, because
				// a recycled view still carries the previous row's state.
				viewHolder.checkBox.setTag("false");
				viewHolder.checkBox.setClickable(false);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
				viewHolder.renameLayout = (RelativeLayout) convertView.findViewById(R.id.rename);
				viewHolder.topLayout = (RelativeLayout) convertView.findViewById(R.id.top);
				viewHolder.moveLayout = (RelativeLayout) convertView.findViewById(R.id.move);
				viewHolder.dividerView = convertView.findViewById(R.id.edit_group_item_divider);
				viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout);

				viewHolder.checkLayout = (LinearLayout) convertView.findViewById(R.id.checkLayout);

				if (lookFace == LookFace.WHITE) {
					viewHolder.nameText.setTextColor(ColorUtil.getColor(R.color.c_111111));
					viewHolder.dividerView.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
				} else {
					viewHolder.nameText.setTextColor(ColorUtil.getColor(R.color.c_ededed));
					viewHolder.dividerView.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
				}

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}
			// 数据绑定
			viewHolder.nameText.setText(item.getName());
			// 置顶
			viewHolder.topLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The manager's order is changed first, then the same item goes to index 0 of
					// the list, which keeps both lists in the same order. The item's check state
					// moves with it.
					moveGroup(position, 0);
					removeItem(position);
					if (item.isCheck()) {
						item.setCheck(true);
					} else {
						item.setCheck(false);
					}
					insertItem(item, 0);
					initViews2();
				}
			});
			// 重命名
			viewHolder.renameLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EditGroupActivity.this, NewTeamActivity.class);
					// Only the current name and a title are passed; the new name is picked up by
					// onResume on return.
					intent.putExtra("name", item.getName());
					intent.putExtra("title","分组重命名");
					startActivity(intent);
				}
			});

			// 选中
			viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles from the tag. For example, with 3 rows and 2 already checked,
					// checking the third makes checkedCount 3 and the label "删除(3)", and because 3
					// equals items.size() the select-all button turns on.
					String isCheck = viewHolder.checkBox.getTag().toString();
					if ("false".equals(isCheck)) {
						viewHolder.checkBox.setChecked(true);
						viewHolder.checkBox.setTag("true");
						item.setCheck(true);
						checkedCount++;
					} else if ("true".equals(isCheck)) {
						viewHolder.checkBox.setChecked(false);
						viewHolder.checkBox.setTag("false");
						item.setCheck(false);
						checkedCount--;
					}
					if (checkedCount > 0) {
						deleteText.setText("删除" + "(" + checkedCount + ")");
						deleteText.setTextColor(getResources().getColor(R.color.c_e2233e));
					} else {
						deleteText.setText("删除");
						deleteText.setTextColor(getResources().getColor(R.color._999999));
					}
					//删除的个数和list数量一致则全选
					if (checkedCount == items.size()) {
						checkAll.setChecked(true);
					checkAll.setTag("true");
				}else {
					checkAll.setChecked(false);
					checkAll.setTag("false");
				}
				}
			});

			// Restores the radio button from the model, so a recycled view shows this row's state
			// and not the old one.
			if (item.isCheck()) {
				viewHolder.checkBox.setChecked(true);
				viewHolder.checkBox.setTag("true");
			} else {
				viewHolder.checkBox.setChecked(false);
				viewHolder.checkBox.setTag("false");
			}

			return convertView;
		}

		public void setLookFace(LookFace lookface) {
			this.lookFace = lookface;
			notifyDataSetChanged();
		}
	}

	/**
	 * Called when a drag ends. The manager's group is moved first, then the adapter item is moved.
	 * For example, dropping A from 0 to 2 in A,B,C moves group 2 to 4, and removing A then
	 * inserting it at 2 gives B,C,A.
	 */
	DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			if (from != to) {
				moveGroup(from, to);
				Body b = (Body) adapter.getItem(from);
				adapter.removeItem(from);
				adapter.insertItem(b, to);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Handles clicks on the select-all area and the delete button.
		switch (v.getId()) {
			case R.id.checkAllLayout: {
				initWidgets();
			}
			break;
			case R.id.deleteItem: {
				confirmDelete();
			}
			break;

			default:
				break;
		}
	}

	@Override
	public void onTitleClick(int id, View clickView) {
		super.onTitleClick(id, clickView);
		switch (id) {
			// Title action id 3 saves the manager's groups and closes the screen.
			case 3: {
				saveAndFinish();
			}
			break;
			default: {
				break;
			}
		}
	}

	/**
	 * 处理全选事件
	 */
	private void initWidgets() {
		// Toggles select-all by the tag. With 4 rows, off → on sets checkedCount to 4 and the
		// label to "删除(4)", and on → off resets it to 0. Any exception is swallowed, and the list
		// still redraws from each Body.isCheck.
		try {
			if ("false".equals(checkAll.getTag())) {
				checkAll.setChecked(true);
				checkAll.setTag("true");
				checkedCount = items.size();
				deleteText.setText("删除" + "(" + checkedCount + ")");
				deleteText.setTextColor(getResources().getColor(R.color.c_e2233e));
				for (int i = 0; i < items.size(); i++) {
					Body mHolder = items.get(i);
					mHolder.setCheck(true);
				}
			} else if ("true".equals(checkAll.getTag())) {
				checkAll.setChecked(false);
				checkAll.setClickable(false);
				checkAll.setTag("false");
				checkedCount = 0;
				deleteText.setText("删除");
				deleteText.setTextColor(getResources().getColor(R.color._999999));
				for (int i = 0; i < items.size(); i++) {
					Body mHolder = items.get(i);
					mHolder.setCheck(false);
				}
			}
		} catch (Exception e) {
		}
		adapter.notifyDataSetChanged();
	}

	private void saveAndFinish() {
		OptionalStockManager.getInstance().save();
		finish();
	}

	private void moveGroup(int from, int to) {
		// Adds the 2-position offset of the default groups. For example, list row 0 is manager
		// group 2.
		OptionalStockManager.getInstance().moveGroup(from + 2, to + 2);
	}

	private void confirmDelete() {
		DialogUtil.showDialog(EditGroupActivity.this, null,"确认删除所选分组？" , "确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// i tracks the groups index matching each item's position before removal, so it
				// increments for kept and removed rows alike. For example, with A,B,C and only B
				// checked, A is i=2, B is i=3 (removed, so groups.get(3) is deleted) and C is i=4.
				int i = 2;
				// Removing through the iterator avoids the ConcurrentModificationException a
				// for-each removal would throw.
				Iterator<Body> iterator = items.iterator();//for循环不能删除
				ArrayList<MyStockGroupBean> deleteGroups = new ArrayList<MyStockGroupBean>();
				while (iterator.hasNext()) {
					if(iterator.next().isCheck){
						iterator.remove();
						deleteGroups.add(groups.get(i));
						// The current group is matched by name, not by id.
						if (groups.get(i).getGroupName().equals(OptionalStockManager.getInstance().getCurrentGroupName())) {
							currentGroupDeleted = true;
						}
					}
					i++;
				}

				// If nothing was checked, the dialog changes neither the screen nor the manager.
				if (deleteGroups.size() != 0) {
					adapter.notifyDataSetChanged();
					checkAll.setChecked(false);
					checkAll.setTag("false");
					deleteText.setText("删除");
					checkedCount = 0;
					deleteText.setTextColor(getResources().getColor(R.color._999999));
					// The manager is told only after the on-screen state is reset.
					OptionalStockManager.getInstance().deleteGroups(deleteGroups);

					if (currentGroupDeleted) {
						// When the group being viewed was deleted, a group named "我的自选" is added
						// and the flag is cleared for the next delete.
						OptionalStockManager.getInstance().addGroup("我的自选");
						currentGroupDeleted = false;
					}
				}

			}
		},"取消",null);
	}

	@Override
	public void changeLookFace(LookFace lookface) {
		// A null theme is ignored, and the adapter keeps its own theme.
		if (lookface == null) {
			return;
		}

		View divider = findViewById(R.id.divider);
		View divider1 = findViewById(R.id.edit_group_item_divider1);
		TextView teamName = (TextView) findViewById(R.id.teamName);
		TextView renameText = (TextView) findViewById(R.id.rename_text);
		TextView topText = (TextView) findViewById(R.id.top_text);
		TextView dragText = (TextView) findViewById(R.id.drag_text);
		RelativeLayout allDelete = (RelativeLayout) findViewById(R.id.allDelete);
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_layout);

		PATitleView titleView = this.getTitleView();

		LinearLayout rootlayout = (LinearLayout) findViewById(R.id.rootlayout);
		if (lookface == LookFace.BLACK) {
			rootlayout.setBackgroundColor(ColorUtil.getColor(R.color.c_1e212a));
			deleteText.setTextColor(ColorUtil.getColor(R.color.c_666666));
			selectAllText.setTextColor(ColorUtil.getColor(R.color.c_666666));
			teamName.setTextColor(ColorUtil.getColor(R.color.c_999));
			renameText.setTextColor(ColorUtil.getColor(R.color.c_999));

			topText.setTextColor(ColorUtil.getColor(R.color.c_999));
			dragText.setTextColor(ColorUtil.getColor(R.color.c_999));

			divider.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
			listView.setDivider(new ColorDrawable(ColorUtil.getColor(R.color.c_333746)));
			allDelete.setBackgroundColor(ColorUtil.getColor(R.color.c_1a232e));
			topLayout.setBackgroundColor(ColorUtil.getColor(R.color.c_1f2129));
			divider1.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));

			if (titleView != null) {
				titleView.setBackgroundColor(ColorUtil.getColor(R.color.theme_black_title_bg));
			}

		} else if (lookface == LookFace.WHITE) {
			rootlayout.setBackgroundColor(ColorUtil.getColor(R.color.c_ffffff));
			deleteText.setTextColor(ColorUtil.getColor(R.color.c_999999));
			selectAllText.setTextColor(ColorUtil.getColor(R.color.c_999999));
			teamName.setTextColor(ColorUtil.getColor(R.color.c_666666));
			renameText.setTextColor(ColorUtil.getColor(R.color.c_666666));

			divider.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
			topText.setTextColor(ColorUtil.getColor(R.color.c_666666));
			dragText.setTextColor(ColorUtil.getColor(R.color.c_666666));
			listView.setDivider(new ColorDrawable(ColorUtil.getColor(R.color.c_ededed)));
			allDelete.setBackgroundColor(ColorUtil.getColor(R.color.c_f8f8f9));
			topLayout.setBackgroundColor(ColorUtil.getColor(R.color.c_f5f5f5));
			divider1.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
			if (titleView != null) {
				titleView.setBackgroundColor(ColorUtil.getColor(R.color.theme_white_title_bg));
			}

		}

		// The adapter gets the theme for every non-null value, even one that is neither BLACK nor
		// WHITE, and redraws its rows.
		adapter.setLookFace(lookface);
	}

}
