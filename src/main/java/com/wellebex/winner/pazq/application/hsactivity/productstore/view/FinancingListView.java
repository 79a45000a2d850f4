/*
 * Shows the financing product list from function 720016, one page per request, with no filters.
 * loadPage sends the 1-based page number and a limit of pageSize + 1. onDataReceived rebuilds the
 * adapter from the reply and posts the list update to the inherited handler. dataEnded is set
 * after every reply, empty or not, so later loadPage calls return without sending. onItemSelected
 * reads the tapped row from lastPacket and opens a detail page.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.FinancingListAdapter;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 理财列表页
 */
public class FinancingListView extends ProductBaseListView {


    private FinancingListAdapter adapter; // 产品列表适配器

    /**
     * Suppresses the page-N toast for the first non-empty reply only.
     */
    private boolean firstLoad = true;

    public FinancingListView(Context context) {
        super(context);
    }

    public FinancingListView(Context context, AttributeSet att) {
        super(context, att);
    }

    @Override
    protected void initListView() {
        super.initListView();
        requestCode = 720016;
    }

    @Override
    protected void loadPage(int offset) {
        if (dataEnded) return;

        TablePacket request = new TablePacket(115, 720016);
        request.setInfoByParam("start", String.valueOf(offset / pageSize
                + 1));
        // Asks for one row more than a page: pageSize 10 sends limit 11, and offset 0 sends start
        // 1.
        request.setInfoByParam("limit", String.valueOf(pageSize + 1));
        RequestSender.send(request, handler);
    }

    @Override
    protected void onDataReceived(BizPacket result) {
        clearData();
        adapter = new FinancingListAdapter(
                getContext(), FinancingListItemView.class);
        // An empty reply still installs the new, empty adapter and shows a toast saying there is
        // nothing to show.
        if (result.getRowCount() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setListAdapter(adapter);
                }
            });
            StringUtils.showToast("无展示内容");
            dataEnded = true;
        } else {
            updatePageState(result);
            lastPacket = result;
            adapter.setData(result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setListAdapter(adapter);
                    // Page number from the current offset: offset 20 with pageSize 10 gives page
                    // 3.
                    int page = offset / pageSize + 1;
                    showPageInfo(page, hasPrevPage, hasNextPage);
                    if (firstLoad == false)
                        StringUtils.showToast("第" + page + "页");

                    firstLoad = false;
                    dataEnded = true;
                }
            });

        }
    }

    @Override
    protected void onItemSelected(int position) {
        Intent intent = new Intent();
        // Moves the packet cursor to the tapped row so the prod_code and prod_name reads below
        // come from it.
        lastPacket.setIndex(position);
        intent.putExtra("product_detail_type", "3");
        intent.putExtra("product_code",
                lastPacket.getInfoByParam("prod_code"));
        intent.putExtra("product_name",
                lastPacket.getInfoByParam("prod_name"));
        intent.putExtra("product_detail_type", "1");
        PageNavigator.openPage(getContext(),
                "1-50_1",
                intent);
    }
}
