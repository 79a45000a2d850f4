/*
 * Runs an editing screen for one watchlist group. Rows arrive as maps in the "base" intent extra,
 * keyed by codeName, code and codeType, and each row gets an "isCheck" flag set to "false". The
 * activity and its adapter share one list object, so drag drops, pin-to-top and deletes change the
 * same rows that the check-all and delete code read. Each reorder or delete is also sent to
 * OptionalStockManager, and checkedCount and the checkbox tags have to stay in step with the rows'
 * "isCheck" values.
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
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.common.callback.NetworkCallback.NetworkEventListener;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.DragSortListView.DragSortListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Row state lives in each map's "isCheck" string, and each RadioButton's tag holds the same
 * "true"/"false" text, so the code checks state by reading tags rather than isChecked().
 */
public class EditStockActivity extends PABaseActivity implements NetworkEventListener {
    /**
     * Drag sorting is turned on only when there is at least one row.
     */
    DragSortListView listView;
    /**
     * Null when the incoming list is empty, which is why later code guards it before notifying.
     */
    StockAdapter adapter;
    /**
     * The same list object the adapter holds as items, so changes made through either reference
     * show up in the other.
     */
    List<Map<String,String>> stockList;
    /**
     * Caches one row's child views on the row view's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        RadioButton checkBox;
        TextView nameText;
        TextView worthText;
        RelativeLayout topLayout;
        RelativeLayout remindLayout;
        RelativeLayout moveLayout;
        LinearLayout checkLayout;
    }
    TextView deleteButton;
    RadioButton checkAllBox;
    LinearLayout deleteItemLayout;
    /**
     * Number of rows whose "isCheck" is "true"; it drives the delete label and the check-all box.
     */
    int checkedCount = 0;
    String groupName;
    TextView selectAllText;

    /**
     * The manager's codes for this group, kept parallel to the rows by index; pin-to-top reorders
     * it by hand to match.
     */
    List<MyStockCodeBean> myStockCodes;
    /**
     * Receives finished drags; the DragSortListView reports the from and to positions in the
     * current row order.
     */
    DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Dropping a row back where it started changes nothing, so the manager is not called.
            if (from != to) {
                Map<String,String> item = (Map<String,String>) adapter.getItem(from);
                Map<String,String> listMap = (Map<String,String>) adapter.getItem(to);
                // The row is inserted at "to" after it has been removed, which gives the final
                // position; from 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
                adapter.removeItem(from);
                adapter.insertItem(item,to);

                // Sends the same pair of indices so the manager's stored order follows the screen.
                OptionalStockManager.getInstance().moveStock(from, to);
            }
        }
    };
    /**
     * Stays null unless the login state is non-zero when the screen is created.
     */
    String userId;

    /**
     * Reads the rows and the group name from the intent, wires the views and drag support, then
     * loads the group's codes and applies the current theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A login state of 0 skips the session lookup.
        if (AccountUtil.getLoginState() != 0) {
            Session session = PASApplication.getInstance2().getAppConfig().getSession();
            userId = session.getPASession().getUserId();
        }

        setContentView(R.layout.editstockactivity_layout);
        // The extra is cast straight to a list of string maps, and the rows must be mutable
        // because "isCheck" is written into each of them.
        stockList = (List<Map<String, String>>) getIntent().getSerializableExtra("base");
        // Every row starts unchecked, so the adapter can call equals on "isCheck" without a null
        // check.
        if (null!= stockList&&stockList.size()>0) {
            for (int i = 0; i < stockList.size(); i++) {
                stockList.get(i).put("isCheck","false");
            }
        }
        groupName = getIntent().getStringExtra("name");
        listView = (DragSortListView) findViewById(R.id.dslvList);
        deleteButton = (TextView) findViewById(R.id.delete);
        checkAllBox = (RadioButton) findViewById(R.id.checkAll);
        selectAllText = (TextView) findViewById(R.id.selectall_text);
        // The check-all box only shows state; taps are handled by its surrounding layout in
        // click().
        checkAllBox.setTag("false");
        checkAllBox.setClickable(false);
        deleteItemLayout = (LinearLayout) findViewById(R.id.deleteItem);

        // Skipping the adapter for an empty list leaves adapter null, which other methods guard
        // against.
        if (null!= stockList&&stockList.size()>0) {
            adapter = new StockAdapter(stockList);
            listView.setDropListener(dropListener);
            listView.setAdapter(adapter);
            listView.setDragEnabled(true);
        } else {
            // A missing extra closes the screen, while an empty list keeps it open with no rows.
            if (null == stockList) {
                finish();
            }

        }
        // Loaded by the group name from the intent; the pin handler relies on its order matching
        // the rows.
        myStockCodes = OptionalStockManager.getInstance().getStockCodes(groupName);
        // Applies the theme after all views are found, because changeLookFace uses deleteButton,
        // selectAllText and listView.
        changeLookFace(AppConfig.getInstance().getLookFace());
    }

    /**
     * Sets the title text and a right-hand text button.
     */
    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setCenterTitle("编辑自选",0);
        titleView.setRightText("完成", 0);
    }

    @Override
    public void onTitleClick(int position, View view) {
        super.onTitleClick(position, view);

        // Title position 3 closes the screen; all other positions only get the base class
        // handling.
        switch (position) {
            case 3:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Both this handler and click() send the delete layout to the same confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.deleteItem:
                initViews2();
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation and, on confirm, removes every checked row from the list and from the
     * manager.
     */
    private void initViews2() {
        DialogUtil.showDialog(this, null, "确认删除所选自选股？", "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes while iterating, so removal has to go through the iterator to avoid a
                // concurrent modification error.
                Iterator<Map<String,String>> iterator = stockList.iterator();
                List<MyStockCodeBean> deleteCodeInfos = new ArrayList<MyStockCodeBean>();
                // i counts only the rows kept, so it always equals the index of the row just
                // returned by next(); in [A,B,C] with B checked, A leaves i at 1, B is found at
                // index 1 and removed, and C then moves i to 2.
                int i  =0;
                while (iterator.hasNext()) {
                    if (iterator.next().get("isCheck").equals("true")) {
                        // The manager key joins codeType and code with no separator.
                        MyStockCodeBean codeInfo = new MyStockCodeBean(stockList.get(i).get("codeType")+stockList.get(i).get("code"));
                        deleteCodeInfos.add(codeInfo);
                        iterator.remove();
                    } else {
                        i++;
                    }

                }
                // When nothing was checked, the list and labels are left as they were and the
                // manager is not called.
                if (deleteCodeInfos.size() == 0) {
                    return;
                }
                // The adapter holds this same list, so notifying is enough to redraw without the
                // deleted rows.
                adapter.notifyDataSetChanged();
                checkAllBox.setChecked(false);
                checkAllBox.setTag("false");
                deleteButton.setText("删除(0)");
                checkedCount = 0;
                deleteButton.setTextColor(getResources().getColor(R.color._999999));
                // The manager is called only after the rows are gone from the screen, with every
                // deleted key in one call.
                OptionalStockManager.getInstance().deleteStocks(deleteCodeInfos,groupName);
            }
        }, "取消", null);
    }

    /**
     * Network events are not handled here.
     */
    @Override
    public void onNetworkEvent(NetworkEvent arg0) {

    }

    /**
     * Returning false leaves error handling to the caller.
     */
    @Override
    public boolean onError(NetworkEvent i) {
        return false;
    }


    /**
     * Shows a centered toast with the pinned text and the pin icon, after the row has been moved
     * to the top.
     */
    private void initWidgets() {
        Toast imageToast = Toast.makeText(this, "已置顶", Toast.LENGTH_SHORT);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        // A text toast has no view of its own from target SDK 30 on, so the text and icon get one.
        LinearLayout toastView = new LinearLayout(this);
        TextView toastText = new TextView(this);
        toastText.setText("已置顶");
        toastView.addView(toastText);
        imageToast.setView(toastView);
        ImageView imageCodeProject = new ImageView(this);
        imageCodeProject.setImageResource(R.mipmap.istop);
        toastView.addView(imageCodeProject);
        imageToast.show();
    }


/**
 *
 * @function:点击事件
 * @param v
 */
    public void click(View v) {
        // The select-all layout toggles every row's check state at once, and the delete layout
        // opens the delete confirmation.
        switch (v.getId()) {
            case R.id.checkAllLayout:
                // The tag, not the checked state, decides the direction of the toggle.
                if ("false".equals(checkAllBox.getTag())) {
                    checkAllBox.setChecked(true);
                    checkAllBox.setTag("true");
                    // Selecting all sets the count to the list size directly, whatever was checked
                    // before.
                    checkedCount = stockList.size();
                    deleteButton.setText("删除(" + checkedCount + ")");
                    deleteButton
                            .setTextColor(getResources().getColor(R.color.c_e2233e));
                    // Only the maps are updated here; the row buttons pick up the new state when
                    // notifyDataSetChanged rebinds them.
                    for (int i = 0; i < stockList.size(); i++) {
                        stockList.get(i).put("isCheck", "true");
                    }
                } else if ("true".equals(checkAllBox.getTag())) {
                    checkAllBox.setChecked(false);
                    checkAllBox.setTag("false");
                    checkedCount = 0;
                    deleteButton.setText("删除(0)");
                    deleteButton
                            .setTextColor(getResources().getColor(R.color._999999));
                    for (int i = 0; i < stockList.size(); i++) {
                        stockList.get(i).put("isCheck", "false");
                    }
                }
                // no adapter exists when the list was empty
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.deleteItem:

                initViews2();

                break;
            default:
                break;
        }
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        // A null theme changes nothing, not even the adapter.
        if (null != lookface) {
            View divider = findViewById(R.id.divider);
            TextView teamName = (TextView) findViewById(R.id.teamName);
            TextView renmindText = (TextView) findViewById(R.id.remind_text);
            TextView topText = (TextView) findViewById(R.id.top_text);
            TextView dragText = (TextView) findViewById(R.id.drag_text);
            RelativeLayout allDelete = (RelativeLayout) findViewById(R.id.allDelete);
            LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_layout);
            PATitleView titleView = getTitleView();
            LinearLayout rootlayout = (LinearLayout) findViewById(R.id.rootlayout);
            // Only BLACK and WHITE change colors; any other value skips to the adapter update.
            switch (lookface) {
                case BLACK:
                    rootlayout.setBackgroundColor(ColorUtil.getColor(R.color.c_1e212a));
                    deleteButton.setTextColor(ColorUtil.getColor(R.color.c_666666));
                    selectAllText.setTextColor(ColorUtil.getColor(R.color.c_666666));
                    teamName.setTextColor(ColorUtil.getColor(R.color.c_999));
                    renmindText.setTextColor(ColorUtil.getColor(R.color.c_999));
                    topText.setTextColor(ColorUtil.getColor(R.color.c_999));
                    dragText.setTextColor(ColorUtil.getColor(R.color.c_999));
                    divider.setBackgroundColor(ColorUtil.getColor(R.color.c_333746));
                    listView.setDivider(new ColorDrawable(ColorUtil.getColor(R.color.c_333746)));
                    allDelete.setBackgroundColor(ColorUtil.getColor(R.color.c_1a232e));
                    topLayout.setBackgroundColor(ColorUtil.getColor(R.color.c_1f2129));
                    if (null != titleView) {
                        titleView.setBackgroundColor(ColorUtil.getColor(R.color.theme_black_title_bg));
                    }

                    break;
                case WHITE:
                    rootlayout.setBackgroundColor(ColorUtil.getColor(R.color.c_ffffff));
                    deleteButton.setTextColor(ColorUtil.getColor(R.color.c_999999));
                    selectAllText.setTextColor(ColorUtil.getColor(R.color.c_999999));
                    teamName.setTextColor(ColorUtil.getColor(R.color.c_666666));
                    renmindText.setTextColor(ColorUtil.getColor(R.color.c_666666));
                    divider.setBackgroundColor(ColorUtil.getColor(R.color.c_ededed));
                    topText.setTextColor(ColorUtil.getColor(R.color.c_666666));
                    dragText.setTextColor(ColorUtil.getColor(R.color.c_666666));
                    listView.setDivider(new ColorDrawable(ColorUtil.getColor(R.color.c_ededed)));
                    allDelete.setBackgroundColor(ColorUtil.getColor(R.color.c_f8f8f9));
                    topLayout.setBackgroundColor(ColorUtil.getColor(R.color.c_f5f5f5));
                    if (null != titleView) {
                        titleView.setBackgroundColor(ColorUtil.getColor(R.color.theme_white_title_bg));
                    }
                    break;
            }
            // no adapter exists when the list was empty
            if (adapter != null) {
                // The adapter stores the theme and redraws, but row name colors are set only when
                // a row view is first inflated.
                adapter.setLookFace(lookface);
            }
        }
    }


    /**
     * Inner class, so its click handlers can use the activity's fields, labels and manager list.
     */
    public class StockAdapter extends BaseAdapter {

    /**
     * Starts as BLACK until changeLookFace passes in the current theme.
     */
    private  LookFace lookFace = LookFace.BLACK;
    List<Map<String, String>> items;

    /**
     * Keeps the caller's list itself rather than a copy, which is how it shares rows with
     * stockList.
     */
    public StockAdapter(List list) {
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Both edit helpers notify right away, so a remove followed by an insert redraws twice.
     */
    public void removeItem(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Inserts at index, shifting later rows down; an index above the size throws.
     */
    public void insertItem(Map<String, String> stringMap, int index) {
        items.add(index, stringMap);
        notifyDataSetChanged();
    }

    /**
     * Binds one row and attaches new click handlers that capture this position and this row's map.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String,String> item = (Map<String,String>) getItem(position);

            ViewHolder holder;

            // A new row view is inflated only when there is no recycled one to reuse.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.editstockactivity_item, null);
                holder.checkBox = (RadioButton) convertView
                        .findViewById(R.id.check);
                holder.checkBox.setTag("false");
                holder.checkBox.setClickable(false);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.remindLayout
                        = (RelativeLayout) convertView.findViewById(R.id.remind);
                holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.top);

                holder.moveLayout = (RelativeLayout) convertView.findViewById(R.id.move);;
                holder.worthText= (TextView) convertView
                        .findViewById(R.id.worth);
                holder.checkLayout= (LinearLayout) convertView.findViewById(R.id.checkLayout);
                convertView.setTag(holder);
                // Name color is fixed when the view is created, so recycled views keep the theme
                // they were created with.
                if (lookFace == LookFace.WHITE) {
                    holder.nameText.setTextColor(ColorUtil.getColor(R.color.c_111111));
                } else {
                    holder.nameText.setTextColor(ColorUtil.getColor(R.color.c_ededed));
                }

            } else {
                // A recycled view brings its holder, and the listeners and check state are set
                // again below.
                holder = (ViewHolder) convertView.getTag();
            }
            // The name shows codeName and the second line shows the code without its codeType.
            holder.nameText.setText(item.get("codeName"));
            holder.worthText.setText(item.get("code"));
            final ViewHolder h = holder;
            // Pins this row to the top of both the screen list and the manager's list.
            holder.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parallel code list is reordered by the same index as the rows.
                    MyStockCodeBean cB= myStockCodes.get(position);
                    myStockCodes.remove(position);
                    myStockCodes.add(0, cB);
                    removeItem(position);
                    // Copies the button's tag back into the map before reinserting, so the pinned
                    // row keeps its check state.
                    if (h.checkBox.getTag().toString().equals("true")) {
                        item.put("isCheck","true");
                    } else {
                        item.put("isCheck","false");
                    }
                    // Reinserted at index 0, which shifts every row above the old position down by
                    // one.
                    insertItem(item,0);

                    // Tells the manager the same move from position to 0 as the screen list.
                    OptionalStockManager.getInstance().moveStock(position, 0);
                    initWidgets();
                }
            });

            // Opens the page with id "15-1" for this stock, passing the name and the joined code.
            holder.remindLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String stockName = item.get("codeName");
                    String codeType = item.get("codeType");
                    String code = item.get("code");
                    // The page opens when any one of the three fields is non-empty, not only when
                    // all are.
                    if (!StringUtil.isEmpty(stockName) || !StringUtil.isEmpty(codeType) || !StringUtil.isEmpty(code)) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("name", stockName);
                        // The same codeType plus code join used for the delete keys.
                        intent2.putExtra("code", codeType + code);
                        PageNavigator.openPage(EditStockActivity.this, "15-1", intent2);
                    }

                }
            });

            // Toggles this one row and keeps the count, the delete label and the check-all box in
            // step.
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tag values other than "true" or "false" match neither branch and leave the
                    // count unchanged.
                    String isCheck=h.checkBox.getTag().toString();
                    if ("false".equals(isCheck)) {
                        h.checkBox.setChecked(true);
                        h.checkBox.setTag("true");
                        item.put("isCheck","true");
                        checkedCount ++;
                    } else if ("true".equals(isCheck)) {
                        h.checkBox.setChecked(false);
                        h.checkBox.setTag("false");
                        item.put("isCheck","false");
                        checkedCount--;
                    }
                    // The label shows the count and turns red only while at least one row is
                    // checked.
                    if (checkedCount > 0) {
                        deleteButton.setText("删除("
                                + checkedCount + ")");
                        deleteButton.setTextColor(getResources()
                                .getColor(R.color.c_e2233e));

                    } else {
                        deleteButton.setText("删除(0)");
                        deleteButton.setTextColor(getResources()
                                .getColor(R.color._999999));
                    }
                    // Check-all follows the rows; with 3 rows, checking the third makes the count
                    // 3 and sets check-all on.
                    if (checkedCount == items.size()) {
                        checkAllBox.setChecked(true);
                        checkAllBox.setTag("true");
                    } else {
                        checkAllBox.setChecked(false);
                        checkAllBox.setTag("false");
                    }
                }
            });
            // Sets the button from the map on every bind, so a recycled view does not show the
            // previous row's state.
            if (item.get("isCheck").equals("true")) {
                holder.checkBox.setChecked(true);
                holder.checkBox.setTag("true");
            } else if (item.get("isCheck").equals("false")) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setTag("false");
            }



        return convertView;
    }

        /**
         * Redraws existing rows, but only newly inflated rows use the new name color.
         */
        public void setLookFace(LookFace lookface) {
            lookFace = lookface;
            notifyDataSetChanged();
        }
}
}
