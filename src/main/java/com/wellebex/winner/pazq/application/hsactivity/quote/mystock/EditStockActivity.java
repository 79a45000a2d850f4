/*
 * Lets the user reorder, pin to top and delete the stocks of one watch-list group, received from
 * the launching intent as a list of string maps. Each map carries "name", "worth" and "info", and
 * this screen adds an "isCheck" flag. The adapter and the activity both read and write that flag
 * and the shared selectedCount, which together drive the delete button label and the select-all
 * box. Reorders and deletions go to the user data store right away. When a user id is known, the
 * title's right button also uploads every group to the server before the screen closes.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.mystock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.stockrequest.MacsStockDeletePacket;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.DragSortListView.DragSortListView;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

public class EditStockActivity extends PABaseActivity {
    /**
     * Created only when the incoming list is non-empty, so it stays null for an empty list; the
     * select-all branch checks for null before notifying.
     */
    StockListAdapter adapter;
    /**
     * Kept in step with the "isCheck" flags by row clicks, select-all and deletion; row clicks
     * compare it with the item count to set the select-all box.
     */
    int selectedCount = 0;// 选中的个数
    DragSortListView stockListView;
    /**
     * The same list object the adapter holds as its items, so changes made here show in the
     * adapter after notifyDataSetChanged.
     */
    List<Map<String, String>> stockList;
    ImageView deleteIcon;
    TextView deleteText;
    /**
     * Its tag string, "true" or "false", records the select-all state; click() picks its branch
     * from the tag, not from isChecked.
     */
    RadioButton checkAllBox;
    LinearLayout deleteLayout;
    /**
     * Group name from the intent extra "name", used as the key for every store call on this
     * screen.
     */
    String groupName;
    /**
     * Set only when LoginState is not 0; a blank value means no sync or delete request is sent to
     * the server.
     */
    String userId;

    /**
     * Per-user store read when the activity is constructed; it holds group names, group ids and
     * each group's stock codes.
     */
    RuntimeConfig stockStore = PASApplication.getInstance2().getUserDataStore();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session's user id is read only for a non-zero login state; otherwise userId stays
        // null.
        if (LoginState.getState() != 0) {
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            userId = session.getPASession().getUserId();
        }

        setContentView(R.layout.editstockactivity_layout);
        // Every entry gets "isCheck" = "false" on entry, because getView and deletion call equals
        // on this flag without a null check.
        stockList = (List<Map<String, String>>) getIntent().getSerializableExtra("base");
        if (stockList != null && stockList.size() > 0) {
            for (int i = 0; i < stockList.size(); i++) {
                stockList.get(i).put("isCheck", "false");
            }
        }

        groupName = getIntent().getStringExtra("name");
        stockListView = (DragSortListView) findViewById(R.id.dslvList);

        deleteIcon = (ImageView) findViewById(R.id.delete_view);
        deleteText = (TextView) findViewById(R.id.delete);
        checkAllBox = (RadioButton) findViewById(R.id.checkAll);
        // The box itself is not clickable; its state changes only through click() for the
        // select-all layout.
        checkAllBox.setTag("false");
        checkAllBox.setClickable(false);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteItem);
        // Adapter and drag-sorting are set up only for a non-empty list; an empty list leaves the
        // screen open with no adapter, and a missing extra closes it.
        if (stockList != null && stockList.size() > 0) {
            adapter = new StockListAdapter(stockList);
            stockListView.setDropListener(dropListener);
            stockListView.setAdapter(adapter);
            stockListView.setDragEnabled(true);
        } else if (stockList == null) {
            finish();
        }
    }

    @Override
    public void setTitleView(PATitleView title) {
        title.setCenterTitle("编辑自选", 0);
        title.setRightButton("完成", 0);
        View v = title.getView(3);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets a full upload of the stored groups before closing;
                // otherwise the screen just closes, since edits are already in the store.
                if (!StringUtils.isBlank(userId)) {
                    saveStockList();
                }
                EditStockActivity.this.finish();
            }
        });
    }

    /**
     * 弹出Toast
     */
    private void initViews3() {
        // Shown after a pin-to-top; the pin image is added to the toast's default view, which is
        // cast to a ViewGroup.
        Toast toast = Toast.makeText(this, "已置顶", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ViewGroup toastView = (ViewGroup) toast.getView();
        ImageView imageCodeProject = new ImageView(this);
        imageCodeProject.setImageResource(R.drawable.istop);
        toastView.addView(imageCodeProject);
        toast.show();
    }

    /**
     * Builds three parallel comma-separated strings across all groups: the group id repeated once
     * per stock, the stock codes and the code types. For example, a first group with id "7" and
     * codes c1, c2, followed by an empty last group, gives "7,7," after the loop, trimmed to
     * "7,7".
     */
    private void saveStockList() {
        String ids = "";
        String stockCode = "";
        String stockType = "";
        ArrayList<String> newNames = stockStore.getGroupNames();
        // The default group is put at index 0, so its stocks come first in the upload.
        newNames.add(0, "我的自选");
        for (int i = 0; i < newNames.size(); i++) {
            ArrayList<CodeInfo> newGroup = stockStore.getTeamCodeInfos(newNames.get(i));
            String id = stockStore.getGroupId(newNames.get(i));
            if (newGroup.size() != 0) {
                for (int j = 0; j < newGroup.size(); j++) {
                    CodeInfo codeInfo = newGroup.get(j);
                    String code = codeInfo.getCode();
                    String type = codeInfo.getCodeType() + "";
                    // The comma is left off only when the stock is the last one in the last group.
                    // If that last group is empty, the trailing comma is removed after the loop.
                    if (i == newNames.size() - 1 && j == newGroup.size() - 1) {
                        ids = ids + id;
                        stockCode = stockCode + code;
                        stockType = stockType + type;
                    } else {
                        ids = ids + id + ",";
                        stockCode = stockCode + code + ",";
                        stockType = stockType + type + ",";
                    }
                }
            }
        }
        // Only stockType is checked, but all three strings gain their commas together, so one trim
        // condition covers all of them.
        if (stockType.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
            stockCode = stockCode.substring(0, stockCode.length() - 1);
            stockType = stockType.substring(0, stockType.length() - 1);
        }
        TradeRequestSender.syncMyStocks(userId, ids, stockCode, stockType, resultHandler);
    }

    /**
     * Handles replies to both sync and delete requests; only a success return code of 0 with
     * function id 10202 is parsed, and other replies are ignored.
     */
    protected Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null && msg.obj instanceof NetworkEvent) {
                NetworkEvent event = (NetworkEvent) msg.obj;
                if (event.getReturnCode() == 0) {
                    switch (event.getFunctionId()) {
                        case 10202:
                            MacsStockDeletePacket packet = new MacsStockDeletePacket(event.getMessageBody());
                            packet.getReturnMsg();
                            break;
                    }
                }
            }
        }
    };

    /**
     * Click handler for the select-all layout and the delete layout.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.checkAllLayout:// 所有股票全选
                // Selecting all sets the count to the full list size and every flag to "true";
                // clearing sets the count to zero and every flag to "false".
                if ("false".equals(checkAllBox.getTag())) {
                    checkAllBox.setChecked(true);
                    checkAllBox.setTag("true");
                    selectedCount = stockList.size();
                    deleteText.setText("删除(" + selectedCount + ")");
                    deleteText.setTextColor(getResources().getColor(R.color.newred));
                    deleteIcon.setImageResource(R.drawable.delete);
                    for (int i = 0; i < stockList.size(); i++) {
                        stockList.get(i).put("isCheck", "true");
                    }
                } else if ("true".equals(checkAllBox.getTag())) {
                    checkAllBox.setChecked(false);
                    checkAllBox.setTag("false");
                    selectedCount = 0;
                    deleteText.setText("删除");
                    deleteText.setTextColor(getResources().getColor(R.color.newwhite));
                    deleteIcon.setImageResource(R.drawable.undelete);
                    for (int i = 0; i < stockList.size(); i++) {
                        stockList.get(i).put("isCheck", "false");
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.deleteItem: {
                // Deletion asks for confirmation first, and only with at least one selected row;
                // otherwise a toast reports there is no selection.
                if (selectedCount > 0) {
                    DialogUtils.showDialog(this,
                            null, "确认删除所选自选股？", "确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 全选,删除该组所有数据
                                    if (checkAllBox.isChecked()) {
                                        // The request lists every stock from the store's copy of
                                        // the group, with the group id repeated per stock; a group
                                        // with id "5" and two stocks gives di "5,5".
                                        String id = stockStore.getGroupId(groupName);
                                        if (!StringUtils.isBlank(userId)) {//用户登陆
                                            String type = "";
                                            String stock = "";
                                            String di = "";
                                            ArrayList<CodeInfo> list = stockStore.getTeamCodeInfos(groupName);
                                            for (int j = 0; j < list.size(); j++) {
                                                if (j != list.size() - 1) {
                                                    type = type + list.get(j).getCodeType() + ",";
                                                    stock = stock + list.get(j).getCode() + ",";
                                                    di = di + id + ",";
                                                } else {
                                                    type = type + list.get(j).getCodeType();
                                                    stock = stock + list.get(j).getCode();
                                                    di = di + id;
                                                }
                                            }
                                            TradeRequestSender.deleteMyStocks(userId, di, stock, type, resultHandler);
                                        }
                                        // The whole group is dropped from the store and the list
                                        // emptied, whether or not a request was sent.
                                        stockStore.deleteGroup(groupName);
                                        stockList.clear();
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Checked entries are gathered and removed from the store
                                        // one by one, each through a CodeInfo built from its
                                        // "info" string.
                                        List<Map<String, String>> deleteList = new ArrayList<Map<String, String>>();
                                        // 循环判断获得isCheck等于true的对象
                                        for (int k = 0; k < stockList.size(); k++) {
                                            if (stockList.get(k).get("isCheck")
                                                    .equals("true")) {
                                                deleteList.add(stockList.get(k));
                                                CodeInfo info = new CodeInfo(stockList.get(k).get(
                                                        "info"));
                                                stockStore.removeStock(groupName,
                                                        info);
                                            }
                                        }
                                        // Removal from the list happens after the scan, so the
                                        // indices used in the loop stay valid.
                                        stockList.removeAll(deleteList);
                                        // 删除后将ischeck变为false
                                        for (int k = 0; k < stockList.size(); k++) {
                                            stockList.get(k).put("isCheck", "false");
                                        }
                                        adapter.notifyDataSetChanged();
                                        if (!StringUtils.isBlank(userId)) {
                                            String ids = stockStore.getGroupId(groupName);
                                            String type = "";
                                            String stock = "";
                                            String di = "";
                                            for (int j = 0; j < deleteList.size(); j++) {
                                                String s = deleteList.get(j).get("info");
                                                // Each "info" must hold at least two "-"-separated
                                                // fields; the first is sent as the type and the
                                                // second as the code.
                                                String[] sc = s.split("-");
                                                if (j != deleteList.size() - 1) {
                                                    type = type + sc[0] + ",";
                                                    stock = stock + sc[1] + ",";
                                                    di = di + ids + ",";
                                                } else {
                                                    type = type + sc[0];
                                                    stock = stock + sc[1];
                                                    di = di + ids;
                                                }

                                            }
                                            TradeRequestSender.deleteMyStocks(userId, di, stock, type,
                                                    resultHandler);
                                        }
                                    }
                                    // Both delete paths end by putting the delete controls back in
                                    // their empty state.
                                    checkAllBox.setChecked(false);
                                    deleteText.setText("删除");
                                    selectedCount = 0;
                                    deleteText.setTextColor(getResources().getColor(R.color.newwhite));
                                    deleteIcon.setImageResource(R.drawable.undelete);
                                }

                            }, "取消", null);
                } else
                    Toast.makeText(this, "没有选中项", Toast.LENGTH_LONG).show();
                break;
            }
        }


    }

    /**
     * Holds the activity's list object as its items, so row edits also change stockList; getItemId
     * returns the position.
     */
    public class StockListAdapter extends BaseAdapter {
        List<Map<String, String>> items;

        public StockListAdapter(List stockList) {
            items = stockList;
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
         * Each structural edit notifies the list view at once.
         */
        public void removeItem(int position) {
            items.remove(position);
            notifyDataSetChanged();
        }

        public void insertItem(Map<String, String> item, int position) {
            items.add(position, item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            final Map<String, String> item = (Map<String, String>) getItem(position);
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = EditStockActivity.this.getLayoutInflater().inflate(R.layout.editstockactivity_item, null);
                holder.checkBox = (RadioButton) convertView.findViewById(R.id.check);
                holder.checkBox.setTag("false");
                holder.checkBox.setClickable(false);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.remindLayout = (RelativeLayout) convertView
                        .findViewById(R.id.remind);
                holder.topLayout = (RelativeLayout) convertView
                        .findViewById(R.id.top);
                holder.moveLayout = (RelativeLayout) convertView
                        .findViewById(R.id.move);
                holder.worthText = (TextView) convertView.findViewById(R.id.worth);
                holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.checkLayout);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.nameText.setText(item.get("name"));
            holder.worthText.setText(item.get("worth"));
            // A final copy of the holder, so the listeners below can read this row's checkbox tag.
            final ItemViewHolder h = holder;

            // Pin to top: the row is removed, keeps its checked state from the checkbox tag, goes
            // back in at index 0, and the store gets the same move. For example, [a,b,c,d] pinned
            // at position 3 becomes [d,a,b,c].
            holder.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position);
                    if (h.checkBox.getTag().toString().equals("true")) {
                        item.put("isCheck", "true");
                    } else
                        item.put("isCheck", "false");
                    insertItem(item, 0);
                    moveStock(groupName, position, 0);
                    initViews3();
                }
            });
            /**
             * 预警
             */
            holder.remindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //报警监控
                    PageNavigator.openStockWarning(EditStockActivity.this, item.get("name"), item.get("info"));
                }
            });

            // Toggles one row and moves the count by one; the label shows it, e.g. "删除(2)". The
            // select-all box is checked only when the count equals the item count.
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = h.checkBox.getTag().toString();
                    if ("false".equals(s)) {
                        h.checkBox.setChecked(true);
                        h.checkBox.setTag("true");
                        item.put("isCheck", "true");
                        selectedCount++;
                    } else if ("true".equals(s)) {
                        h.checkBox.setChecked(false);
                        h.checkBox.setTag("false");
                        item.put("isCheck", "false");
                        selectedCount--;
                    }
                    if (selectedCount > 0) {
                        deleteText.setText("删除(" + selectedCount + ")");
                        deleteText.setTextColor(getResources().getColor(R.color.newred));
                        deleteIcon.setImageResource(R.drawable.delete);
                    } else {
                        deleteText.setText("删除");
                        deleteText.setTextColor(getResources().getColor(R.color.newwhite));
                        deleteIcon.setImageResource(R.drawable.undelete);
                    }
                    if (selectedCount == items.size()) {
                        checkAllBox.setChecked(true);
                        checkAllBox.setTag("true");
                    } else {
                        checkAllBox.setChecked(false);
                        checkAllBox.setTag("false");
                    }
                }
            });

            // The checkbox is set from the item's flag, so a recycled view shows the state of its
            // current item.
            if (item.get("isCheck").equals("true")) {

                holder.checkBox.setChecked(true);
                holder.checkBox.setTag("true");
            } else if (item.get("isCheck").equals("false")) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setTag("false");
            }

            return convertView;
        }
    }

    // 拖拽监听,drop方法实现拖拽的具体操作
    DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // A drop onto the same position changes nothing.
            if (from != to) {
                Map<String, String> item = (Map<String, String>) adapter.getItem(from);
                Map<String, String> stock = (Map<String, String>) adapter.getItem(to);
                // Remove then insert: for [a,b,c], drop(0,2) gives [b,c] and then [b,c,a].
                // moveStock applies the same steps to the store, so both orders stay aligned while
                // they start equal.
                adapter.removeItem(from);
                adapter.insertItem(item, to);
                //调整顺序
                moveStock(groupName, from, to);
            }
        }
    };

    /**
     * 保存分组中股票的新顺序：第from只移到第to位.
     */
    private void moveStock(String group, int from, int to) {
        // Same remove-then-insert as the adapter: stored codes [x,y,z] with from 0 and to 2 become
        // [y,z,x]. They are saved as a one-entry map keyed by the group.
        ArrayList<String> codes = stockStore.getGroupStocks(group);
        codes.add(to, codes.remove(from));
        Map<String, ArrayList<String>> groupStocks = new HashMap<String, ArrayList<String>>();
        groupStocks.put(group, codes);
        stockStore.saveStockCodes(groupStocks);
    }

    /**
     * Cached child views of one row, stored as that row view's tag.
     */
    public static class ItemViewHolder {
        RadioButton checkBox;
        TextView nameText;
        RelativeLayout remindLayout;
        RelativeLayout topLayout;
        RelativeLayout moveLayout;
        TextView worthText;
        LinearLayout checkLayout;
    }
}
