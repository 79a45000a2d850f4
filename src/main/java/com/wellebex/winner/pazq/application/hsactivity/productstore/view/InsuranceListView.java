/*
 * Loads paged product rows with request code 729001 and shows them with FinanceListAdapter, one
 * FinanceListItemView per row. It follows the same loadData, loadPage, onDataReceived and
 * onItemSelected flow as the other paged product lists. Each request also sends prod_kind as a
 * fixed value. The count parse falls back to zero, and dataEnded is set after display only in
 * reset-height mode.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.FinanceListAdapter;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.request.RequestSender;

public class InsuranceListView extends ProductBaseListView {

    private FinanceListAdapter adapter;
    String productType;
    String sortId;
    String sortType;

    public InsuranceListView(Context context, boolean hide) {
        super(context);
        this.resetHeight = hide;
    }

    public InsuranceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsuranceListView(Context context) {
        super(context);
    }

    @Override
    protected void loadPage(int offset) {
        if (!dataEnded) {
            BizPacket req = new BizPacket(115, 729001);
            // Turns the row offset into a 1-based page. For example, offset 3 with pageSize 3
            // gives start 2.
            int start = offset / pageSize + 1;
            req.setInfoByParam("start", String.valueOf(start));
            req.setInfoByParam("limit", String.valueOf(pageSize));
            if (!StringUtils.isEmpty((CharSequence) productType)) {
                req.setInfoByParam("prod_type", productType);
            }
            if (!StringUtils.isEmpty((CharSequence) sortId)) {
                req.setInfoByParam("order_column", sortId);
            }
            if (!StringUtils.isEmpty((CharSequence) sortType)) {
                req.setInfoByParam("order_direction", sortType);
            }
            // The single quotes are part of the value, so the field is sent as the four-character
            // string '4', quotes included.
            req.setInfoByParam("prod_kind", "'4'");
            RequestSender.send(req, handler);
        }
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Replaces the request code assigned by the base setup.
        this.requestCode = 729001;
    }

    /**
     * Clears dataEnded and loads the first page, whether or not forceRefresh is set.
     */
    public void loadData(String productType, boolean forceRefresh, String sortId, String sortType) {
        this.sortId = sortId;
        this.sortType = sortType;
        this.productType = productType;
        dataEnded = false;
        offset = 0;
        loadPage(offset);
    }

    @Override
    protected void onDataReceived(final BizPacket packet) {
        // Each reply discards the old rows and adapter, so a page replaces the one before it.
        clearData();
        adapter = new FinanceListAdapter(getContext(), FinanceListItemView.class);
        // Only paged mode shows the empty adapter and the "nothing to show" toast and stops
        // loading. In reset-height mode an empty reply is displayed like any other.
        if (packet.getRowCount() == 0 && !resetHeight) {
            handler.post(new Runnable() {
                public void run() {
                    setAdapter(adapter);
                }
            });
            StringUtils.showToast("无展示内容");
            dataEnded = true;
            return;
        }
        String totalCountStr = packet.getInfoByParam("l_total_count");
        // A missing or non-numeric l_total_count, for which Integer.valueOf throws
        // NumberFormatException, gives a total count of 0.
        try {
            totalCount = Integer.valueOf(totalCountStr);
        } catch (NumberFormatException e) {
            totalCount = 0;
        }
        updatePageState(packet);
        // Kept so that onItemSelected can read the tapped row's fields.
        lastPacket = packet;
        adapter.setData(packet);
        handler.post(new Runnable() {
            public void run() {
                listView.setFocusable(false);
                InsuranceListView.this.setAdapter(adapter);
                if (resetHeight) {
                    adjustHeight();
                } else {
                    int pageNo = offset / pageSize + 1;
                    showPageNumber(pageNo, hasPrevPage, hasNextPage);
                    StringUtils.showToast("第" + pageNo + "页");
                }
                listView.setFocusable(true);
                // In paged mode dataEnded stays false, so later loadPage calls still send
                // requests. Only the compact reset-height list stops after one load.
                if (resetHeight) {
                    dataEnded = true;
                }
            }
        });
    }

    @Override
    protected void onItemSelected(int position) {
        Intent i = new Intent();
        // Positions the packet on the tapped row before its fields are read.
        lastPacket.setIndex(position);
        String profitMode = lastPacket.getInfoByParam("prod_profit_mode");
        // Both branches put "2", so the detail type is "2" whatever prod_profit_mode holds.
        if (!TextUtils.isEmpty(profitMode) && (profitMode.equals("0") || profitMode.equals("1"))) {
            i.putExtra("product_detail_type", "2");
        } else {
            i.putExtra("product_detail_type", "2");
        }
        i.putExtra("product_code", lastPacket.getInfoByParam("prod_code"));
        i.putExtra("product_name", lastPacket.getInfoByParam("prod_abbrname"));
        PageNavigator.openPage(getContext(), "1-50_1", i);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setNeedResetHeight(boolean resetHeight) {
        this.resetHeight = resetHeight;
    }
}
