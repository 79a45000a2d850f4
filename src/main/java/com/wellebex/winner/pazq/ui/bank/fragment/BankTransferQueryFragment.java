/*
 * Shows a paged list of transfer records for a chosen bank card and query period, with
 * pull-to-refresh and load-more. loadPage sends the selected card, page, pageSize and period
 * index. onDataRefresh replaces the rows for page 1, appends them for later pages, and decides
 * whether load-more stays enabled. Picking another card or period restarts at page 1. Tapping a
 * row opens a detail page that receives the record and the card. selectedBank and bankList come
 * from the parent class.
 */
package com.wellebex.winner.pazq.ui.bank.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.response.GetBankSecTransRecordResponseBean;
import com.wellebex.winner.pazq.ui.bank.adapter.BankRecordAdapter;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;

import java.util.ArrayList;
import java.util.List;

public class BankTransferQueryFragment extends BankTransferFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener,
    ReflashListView.OnRefreshListener {
    private View selectBankLayout;
    private TextView bankAccountText;
    private TextView periodText;
    private ReflashListView recordList;

    private String[] periodOptions;
    private int selectedBankIndex;
    private int selectedPeriodIndex;
    private List<GetBankSecTransRecordResponseBean.Item> records;
    private BankRecordAdapter recordAdapter;
    private ImageView arrowIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.bank_sec_transfer_query_result_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads index 1 of this array for the default period label, so the array is
        // filled here first and needs at least two entries.
        periodOptions = this.getResources().getStringArray(R.array.query_period);
    }

    @Override
    protected void initViews() {
        selectBankLayout = this.findView(R.id.transfer_query_select_bank);
        bankAccountText = (TextView) this.findView(R.id.transfer_query_bank_account);
        arrowIcon = (ImageView) this.findView(R.id.transfer_water_below_arrows);
        periodText = (TextView) this.findView(R.id.transfer_query_period);
        recordList = (ReflashListView) this.findView(R.id.transfer_query_list);
        recordList.setAdapter(null);
        recordList.setXListViewListener(this);
        recordList.setPullLoadEnable(true);
        recordList.setPullRefreshEnable(true);
        // onDataRefresh clears and extends this list in place and then notifies recordAdapter.
        records = new ArrayList<GetBankSecTransRecordResponseBean.Item>();
        recordAdapter = new BankRecordAdapter(getActivity(), records);
        recordList.setAdapter(recordAdapter);
        selectBankLayout.setOnClickListener(this);
        periodText.setOnClickListener(this);
        // The label and selectedPeriodIndex both start at option 1.
        periodText.setText("最近" + periodOptions[1]);
        selectedPeriodIndex = 1;
        recordList.setOnItemClickListener(this);
    }


    @Override
    public void setBank(BankBean bank) {
        super.setBank(bank);
        // Defaults to the first card at index 0 only when no card is chosen yet. A null or empty
        // list leaves the label untouched.
        if ((bankList != null) && !bankList.isEmpty()) {
            if (selectedBank == null) {
                selectedBank = bankList.get(0);
                selectedBankIndex = 0;
            }
            bankAccountText.setText(selectedBank.bankname);
        }

    }

    @Override
    protected void onFirstEnter(boolean isFirstEnter) {
        super.onFirstEnter(isFirstEnter);
        // Without a card nothing loads. Each entry resets the period to option 1 and loads page 1,
        // and the arrow is hidden when there is only one card.
        if (selectedBank != null) {
            periodText.setText("最近" + periodOptions[1]);
            selectedPeriodIndex = 1;
            if ((bankList != null) && !bankList.isEmpty()) {
                if (bankList.size() == 1) {
                    arrowIcon.setVisibility(View.GONE);
                } else {
                    arrowIcon.setVisibility(View.VISIBLE);
                }
            }
            loadPage(1);
        }
    }

    protected void onPostInit() {

    }


    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        LoadingUtil.dismiss();
        if (httpId == 1011) {    //请求银证转账流水查询
            GetBankSecTransRecordResponseBean bean = (GetBankSecTransRecordResponseBean) responseBean;
            if (bean != null && bean.status == 1 && bean.result != null && bean.result.list != null) {
                // A curidx of 1 marks a first page, so old rows are dropped; later pages are
                // appended. pageIndex follows the returned curidx, so onLoadMore asks for the page
                // after it.
                if (bean.result.curidx == 1) {
                    this.records.clear();
                }
                this.records.addAll(bean.result.list);
                pageIndex = bean.result.curidx;
                this.recordAdapter.notifyDataSetChanged();


                // A page shorter than pageSize ends load-more; for example, 7 rows with pageSize
                // 10 disables it. Only a full first page turns it back on, so a full later page
                // keeps the current setting.
                if (bean.result.list.size() < pageSize) {
                    this.recordList.setPullLoadEnable(false);
                }
                if (bean.result.curidx == 1 && bean.result.list.size() >= pageSize) {
                    this.recordList.setPullLoadEnable(true);
                }
            }
            // Both indicators stop even when the reply is unusable, so the list does not stay in
            // its loading state.
            this.recordList.stopRefresh();
            this.recordList.stopLoadMore();

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_query_period:
                AccountPopupHelper.showListPopup(getActivity(), null, periodOptions, null, new ItemSelectListener() {

                    @Override
                    public void onItemSelected(Object selectText, int index) {
                        selectedPeriodIndex = index;
                        periodText.setText("最近" + (CharSequence) selectText);
                        // A new period restarts the list from page 1.
                        pageIndex = 1;
                        loadPage(pageIndex);
                    }
                });
                break;
            case R.id.transfer_query_select_bank:
                showBankSelectDialog(selectedBankIndex, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(Object selectText, int index) {
                        selectedBankIndex = index;
                        selectedBank = bankList.get(selectedBankIndex);
                        bankAccountText.setText((CharSequence) selectText);
                        // A new card restarts the list from page 1 with that card.
                        pageIndex = 1;
                        loadPage(pageIndex);
                    }
                });
                break;

            default:
                break;
        }
    }

    private void loadPage(int page) {
        // Pull gestures set isRefreshing, so the list's own indicator is used instead of the
        // loading overlay. The flag is cleared at once, so picker and entry loads show the overlay
        // again.
        if (!isRefreshing) {
            LoadingUtil.showLoading(getActivity());
        }
        isRefreshing = false;
        BankBusiness.queryBankSecTransRecords(this, selectedBank, page, pageSize, this.selectedPeriodIndex, 3);
    }

    // 当前处于刷新或者加载更多状态
    private boolean isRefreshing;
    private final int pageSize = 10; // 每页条数
    private int pageIndex = 1; // 当前页码

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefreshing = true;
        loadPage(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not advanced here. It moves only when onDataRefresh stores the returned
        // curidx, so an unusable reply leaves the same next page to request again.
        isRefreshing = true;
        loadPage(pageIndex + 1);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted from position before the adapter lookup. The record and the selected
        // card are then passed as extras to the detail page.
        GetBankSecTransRecordResponseBean.Item item = (GetBankSecTransRecordResponseBean.Item) recordAdapter.getItem(position - 1);
        Intent intent = new Intent();
        intent.putExtra("selectedbankcard", selectedBank);
        intent.putExtra("bankSecQueryDetail", item);
        PageNavigator.openPage(getActivity(), "4-1-1-1", intent);
    }
}
