/*
 * Lists the user's linked accounts and shows one account's fields in a centred popup when its row
 * is tapped. The inherited list screen fills its rows through MultiBankAccountAdapter, and
 * onResume sends the account query again every time the screen comes back into view. A tapped row
 * holds two maps keyed by 1-based field numbers, one for labels and one for values. onItemClick
 * pairs them into name/value rows, and showDetailWindow hands those rows to BankDetailAdapter
 * inside a PAPopupWindow.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.wellebexBank.adapter.BankDetailAdapter;
import com.wellebex.winner.pazq.ui.wellebexBank.adapter.MultiBankAccountAdapter;
import com.wellebex.winner.pazq.ui.trade.activity.TradeListActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多银行账户
 */

public class MultiBankAccountActivity extends TradeListActivity implements AdapterView.OnItemClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the id is in place once the inherited list setup has run.
        // 9602 is the same function id that the other screens here handle as the account query
        // reply.
        requestId = 9602;
        listView.setEmptyText(R.string.multibank_account_empty_msg);
        listView.setOnItemClickListener(this);
    }
    
    @Override
    public TradeListAdapter getListAdapter() {
        // The adapter starts with no rows. The inherited list screen fills it when the reply
        // arrives.
        return new MultiBankAccountAdapter(this,null);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadingUtil.showLoading(this);
        // The query is sent on every resume, not only in onCreate, so the list is fetched again
        // after the user comes back from another screen.
        TradeRequests.queryMasterSlaveAccounts(this);
    }

    /**
     * 点击每个条目
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ListView temp = (ListView) parent;
        // Each row is expected to hold a "name" map and a "value" map, keyed by field number from
        // 1 upward.
        Map<String, Map<Integer, String>> map = (Map<String, Map<Integer, String>>) temp
                .getItemAtPosition(position);
        
        if (map != null) {
            Map<Integer, String> name = map.get("name");
            Map<Integer, String> value = map.get("value");
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            if (name != null) {
                // Walks keys 1 to name.size(). For example, a name map of size 3 gives three rows
                // for keys 1, 2 and 3. A missing key gives null in that row.
                for (int i = 1; i <= name.size(); i++) {
                    Map<String, String> real = new HashMap<String, String>();
                    real.put("name", name.get(i));
                    real.put("value", value.get(i));
                    
                    list.add(real);
                }
            }
            
            // If the row has no "name" map, the popup still opens, with an empty list.
            showDetailWindow(list);
        }
    }

    private void showDetailWindow(List<Map<String, String>> list) {
        View mView = getLayoutInflater().inflate(R.layout.trade_list_item_detail_window, null);
        TextView title = (TextView) mView.findViewById(R.id.title_tv);
        title.setText(this.currentTitle + "详情");
        Button finishPop = (Button) mView.findViewById(R.id.close_btn);
        PAListView listView = (PAListView) mView.findViewById(R.id.listview);
        
        // Declared final so the close button's anonymous listener can refer to it.
        final PAPopupWindow paPopupWindow = new PAPopupWindow(this);
        finishPop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //如果悬浮窗存在
                if (paPopupWindow != null && paPopupWindow.isShowing()) {
                    paPopupWindow.dismiss();
                }
            }
        });
        float WIN_HEIGHT = 440;//悬浮窗高度
        float WIN_WIDTH = 300;//悬浮窗宽度
        
        // The fixed 300 x 440 dp size is converted to pixels so the popup looks the same on any
        // screen density.
        paPopupWindow.setWidth(StringUtil.dip2px(WIN_WIDTH));// 设置悬浮窗的宽度
        paPopupWindow.setHeight(StringUtil.dip2px(WIN_HEIGHT));// 设置悬浮窗的高度
        paPopupWindow.setTouchable(true);// 设置悬浮窗可点击
        
        // 绑定listview适配器
        BankDetailAdapter bankListDetailListViewAdapter = new BankDetailAdapter(
                this, list);
        listView.setAdapter(bankListDetailListViewAdapter);
        paPopupWindow.setContentView(mView);
        // Anchored to the window's decor view and centred with no offset.
        paPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        
    }
}
