/*
 * Shows the user's stock groups as a list under a fixed header row, and tapping the header or a
 * group opens that group's stock page and hides this view. Group names are read once from the user
 * data store at init and wrapped as adapter items. A drop on the drag-sort list reorders the
 * adapter items and writes the new order back to the store. The new-group and edit-groups buttons
 * open their pages, and each of their clicks is reported to the event tracker.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.stock.activity.StockActivity;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.view.listview.DragSortListView.DragSortListView;

import java.io.Serializable;
import java.util.ArrayList;

public class StockTeamView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{

    private Context context;

    private LayoutInflater inflater;

    LinearLayout newTeamButton;

    private LinearLayout editTeamButton;
    ArrayList<String> teamNames;
    DragSortListView listView;
    TeamAdapter adapter;
    View headerView;

    ArrayList<StockGroupItem> teamItems;

    String userId;


    private View contentView;

    private String defaultGroupName;
    View headerItem;

    /**
     * Item taps are ignored while this is true.
     */
    boolean clickLocked = false;

    /**
     * Fetched once when the view is constructed; group names and their order are read from and
     * written to this store.
     */
    RuntimeConfig groupStore = PASApplication.getInstance2().getUserDataStore();

    DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {

            // Equal positions mean nothing moved, so neither the adapter nor the stored order is
            // touched.
            if (from != to) {
                // The item is read before removal because removal shifts later indices. For
                // example, rows A,B,C,D with drop(0,2) become B,C,D after the remove and B,C,A,D
                // after the insert.
                StockGroupItem item = (StockGroupItem) adapter.getItem(from);
                adapter.removeItem(from);
                adapter.insertItem(item, to);
                moveGroup(from, to);
            }
        }
    };

    /**
     * 保存分组的新顺序：第from个分组移到第to位（分组存储只能把一个分组移到最前，按新顺序从后往前逐个移到最前）.
     */
    private void moveGroup(int from, int to) {
        // The list is reordered the same way as the adapter. Each group is then moved to the top,
        // from last to first, so the group at index 0 ends up first. With A,B,C and target C,A,B,
        // moving B gives B,A,C, moving A gives A,B,C, and moving C gives C,A,B. The index is
        // looked up again on every pass because each move shifts positions.
        ArrayList<String> names = groupStore.getGroupNames();
        names.add(to, names.remove(from));
        for (int i = names.size() - 1; i >= 0; i--) {
            groupStore.moveGroupToTop(groupStore.getGroupNames().indexOf(names.get(i)));
        }
    }

    /**
     * Serializable pair of a group name and a checked flag; every item built in this view starts
     * unchecked.
     */
    public static class StockGroupItem implements Serializable {
        public boolean checked;
        public String name;

        public StockGroupItem(boolean checked, String name) {
            this.checked = checked;
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public StockTeamView(Context context) {
        super(context);

        init(context);
    }

    public StockTeamView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        defaultGroupName = RuntimeConfig.DEFAULT_GROUP;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // userId is only filled when the login type is nonzero; otherwise it stays null.
        if(LoginState.getLoginType() != 0){
        	Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        	userId = session.getPASession().getUserId();
        }
        contentView = inflater.inflate(R.layout.stockteamactivity_layout, this, true);
        listView = (DragSortListView) findViewById(R.id.dslvList);

        // The header is inflated without a parent and attached only through addHeaderView. Its own
        // click listener opens the "我的自选" group rather than going through onItemClick.
        headerView = inflater.inflate(R.layout.listview_headview, null);
        headerItem = headerView.findViewById(R.id.headview_item);
        // Gives the header name the same color that the adapter uses for the default-group row
        // (view type 1).
        if (defaultGroupName.equals("我的自选")){
			TextView name = (TextView) headerView.findViewById(R.id.name);
			name.setTextColor(getResources().getColor(R.color.c_fff));
		}

		headerView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
				Intent intent = new Intent(StockTeamView.this.context, StockActivity.class);
				intent.putExtra("name", "我的自选");
				PageNavigator.openPage(StockTeamView.this.context, "1-7", intent);
				StockTeamView.this.setVisibility(View.GONE);
            }
        });
        // Added before setAdapter, which ListView required for header views on older platform
        // versions.
        listView.addHeaderView(headerView);
        newTeamButton = (LinearLayout) contentView.findViewById(R.id.newTeam);
        editTeamButton = (LinearLayout) contentView.findViewById(R.id.editTeam);
        teamNames = groupStore.getGroupNames();
        teamItems = new ArrayList<StockTeamView.StockGroupItem>();
        // One unchecked item per stored name, in store order; the adapter works on this same list.
        for (int i = 0; i < teamNames.size(); i++) {
            StockGroupItem item = new StockGroupItem(false, teamNames.get(i));
            teamItems.add(item);
        }
        adapter = new TeamAdapter(teamItems);

        listView.setDropListener(dropListener);
        listView.setAdapter(adapter);

        // Dragging starts disabled, so rows act as plain tap targets and the drop listener does
        // not fire.
        listView.setDragEnabled(false);
        listView.setOnItemClickListener(this);
        editTeamButton.setOnClickListener(this);
        newTeamButton.setOnClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(clickLocked == false){
            // position 0 is the header row
            String selectedTeamName = teamNames.get(position - 1);
            Intent intent = new Intent(context, StockActivity.class);
            intent.putExtra("name", selectedTeamName);
            // Taps on "我的持仓" also log a "position" event before the page opens.
            if ("我的持仓".equals(selectedTeamName)) {
                EventTracker.onEvent(context, "position", "myselfstock");
            }
            PageNavigator.openPage(context, "1-7", intent);
            setVisibility(View.GONE);
        }
    }

    /**
     * Holds the list it is given without copying it, so removeItem and insertItem change teamItems
     * directly. Each change refreshes the list view.
     */
    public class TeamAdapter extends BaseAdapter {

        ArrayList<StockGroupItem> items;

        public TeamAdapter(ArrayList<StockGroupItem> items){
            this.items = items;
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

        public void removeItem(int position){
            items.remove(position);
            notifyDataSetChanged();
        }

        public void insertItem(StockGroupItem item, int position){
            items.add(position, item);
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // Two row types keep the default-group row apart from the others when views are
            // recycled.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 only for the row whose name equals the default group name; every other row is
            // type 0.
            if(defaultGroupName.equals(((StockGroupItem) getItem(position)).getName())){
                return 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StockGroupItem item = (StockGroupItem) getItem(position);

            ViewHolder holder = null;
            // A new row is inflated only when nothing is recycled; its child views are cached in a
            // holder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.dragsortlistview_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.checkLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            };
            // The color is set on every bind, so a reused view always shows the color of its row's
            // type.
            int type = getItemViewType(position);
            switch(type){
                case 0:
                    holder.nameView.setTextColor(getResources().getColor(R.color.c_999));
                    break;
                case 1:
                    holder.nameView.setTextColor(getResources().getColor(R.color.c_fff));
                    break;
            }

            holder.nameView.setText(item.getName());

            return convertView;
        }

    }

    public class ViewHolder {
        TextView nameView;
        LinearLayout contentLayout;
        LinearLayout checkLayout;

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.newTeam:
            PageNavigator.openPage(context, "1-7-2-1",
                    null);
            break;
        case R.id.editTeam:
            // Editing opens only when more than one group exists; otherwise a toast asks the user
            // to create more groups.
            if (groupStore.getGroupNames().size() > 1) {
                PageNavigator.openPage(context, "1-7-2",
                        null);
            } else {
                StringUtils.showToast("请新建更多分组");
            }

            break;
        }
        // Reporting runs after navigation. Ids other than the two buttons fall through both
        // switches and do nothing.
        reportButtonClick(v.getId());
    }

    private void reportButtonClick(int id) {
        switch (id) {
            case R.id.newTeam:
                EventTracker.onEvent(context, "mystock", "myselfstock");
                break;
            case R.id.editTeam:
                EventTracker.onEvent(context, "editgroup", "myselfstock");
                break;
        }
    }
}
