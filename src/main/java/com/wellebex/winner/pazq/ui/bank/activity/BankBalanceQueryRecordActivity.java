/*
 * Lists the bank-securities transfer records of the card passed in the intent, fifteen per page,
 * with pull-up loading of later pages. queryRecords shows a loading indicator and asks
 * BankBusiness for one page. onDataRefresh handles request id 1011: it appends the page to the
 * records list the adapter displays and advances currentPage from the server's page index. Tapping
 * a row opens the detail page with the card and that record.
 */
package com.wellebex.winner.pazq.ui.bank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.response.GetBankSecTransRecordResponseBean;
import com.wellebex.winner.pazq.ui.bank.adapter.BankRecordAdapter;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 银证流水查询表
 */
public class BankBalanceQueryRecordActivity extends BankBaseActivity
        implements AdapterView.OnItemClickListener, ReflashListView.OnRefreshListener {
    private ReflashListView listView;
    private BankRecordAdapter adapter;
    private List<GetBankSecTransRecordResponseBean.Item> records;
    /*选择的银行卡信息*/
    private BankBean bankBean;

    //分页查询条数
    private final int pageSize = 15;
    //当前页
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_listview);

        initViews2();
        loadBankInfo(getIntent());
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    private void initViews2() {
        listView = (ReflashListView) findViewById(R.id.listview);
        //禁用下拉刷新
        listView.setPullRefreshEnable(false);
        //启用上拉加载更多
        listView.setPullLoadEnable(true);
        //注册上拉下来刷新的监听器
        listView.setXListViewListener(this);
        // The same list object is handed to the adapter, so the later clear and addAll change what
        // it shows once notifyDataSetChanged is called.
        records = new ArrayList<>();
        adapter = new BankRecordAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    protected void loadBankInfo(Intent intent) {
        bankBean = (BankBean) intent.getSerializableExtra("selectedbankcard");
        // Without a card no query is sent, and the list stays empty.
        if (bankBean == null) {
            StringUtil.showToast(R.string.invalid_query_params);
        } else {
            queryRecords(currentPage);
        }
    }

    /**
     * 请求银证流水查询数据
     */
    private void queryRecords(int pageIndex) {
        LoadingUtil.showLoading(this);
        BankBusiness.queryBankSecTransRecords(this, bankBean, pageIndex, pageSize, 0, 4);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        queryRecords(currentPage);
    }

    @Override
    public void onLoadMore() {
        queryRecords(currentPage);
    }

    @Override
    public void onDataRefresh(int requestId, Object data) {
        LoadingUtil.dismiss();
        GetBankSecTransRecordResponseBean responseBean;
        switch (requestId) {
            case 1011:
                responseBean = (GetBankSecTransRecordResponseBean) data;
                // A null reply, a status other than 1 or a missing list returns early, leaving the
                // rows and currentPage as they were.
                if (responseBean == null
                        || responseBean.status != 1
                        || responseBean.result == null
                        || responseBean.result.list == null) {
                    return;
                }
                // On page 1 the old rows are cleared first, so a refresh replaces the list instead
                // of appending to it.
                if (currentPage == 1) {
                    records.clear();
                }
                records.addAll(responseBean.result.list);
                adapter.notifyDataSetChanged();
                // The next page comes from the server's index: a reply with curidx 1 makes the
                // next load request page 2.
                currentPage = responseBean.result.curidx + 1;
                // For example, 9 rows against a page size of 15 ends loading, while a full page of
                // 15 keeps it on.
                if (responseBean.result.list.size() < pageSize) {
                    //没有更多数据，关闭上拉加载
                    listView.setPullLoadEnable(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the position minus one, so tapping position 1 opens the first
        // record.
        GetBankSecTransRecordResponseBean.Item item = (GetBankSecTransRecordResponseBean.Item) adapter.getItem(position - 1);
        // 跳转页面
        Intent intent = new Intent();
        intent.putExtra("selectedbankcard", bankBean);
        intent.putExtra("bankSecQueryDetail", item);
        PageNavigator.openPage(this, "4-1-1-1", intent);
    }
}
