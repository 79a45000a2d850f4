/*
 * Shows a paged list of financial products fetched from the server, optionally filtered by product
 * type and sorted by a column and direction. search stores the filters, rewinds to the first page
 * and calls loadPage, which sends the request through RequestSender with the inherited handler.
 * The reply arrives in onDataReceived, which builds a fresh adapter and posts the list update to
 * that handler. The dataEnded flag gates loadPage: it is set after an empty reply outside
 * resetHeight mode and after any reply in resetHeight mode, and search clears it. onItemSelected
 * reads the tapped row from lastPacket and opens a detail page.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.FinanceListAdapter;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 理财产品列表
 */

public class FinanceListView extends ProductBaseListView {

    private FinanceListAdapter itemAdapter; // 产品列表适配器

    /**
     * 排序字段
     */
    String orderColumn;

    /**
     * search sets this together with orderColumn and productType; a null or empty value leaves the
     * matching parameter out of the request.
     */
    String orderDirection; // 排序方向

    String productType; // 产品类型

    public FinanceListView(Context context, boolean resetHeight) {
        super(context);
        this.resetHeight = resetHeight;
    }

    public FinanceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinanceListView(Context context) {
        super(context);
    }

    /**
     * Converts the row offset into a 1-based page number: with pageSize 10, offset 0 sends start 1
     * and offset 20 sends start 3.
     */
    @Override
    protected void loadPage(int offset) {
        if (dataEnded) return;
        TablePacket request = new TablePacket(115, 721001);
        request.setInfoByParam("start", String.valueOf(offset / pageSize
                + 1));
        request.setInfoByParam("limit", String.valueOf(pageSize));
        if (!StringUtils.isEmpty(productType)) {
            request.setInfoByParam("prod_type", productType);
        }
        if (!StringUtils.isEmpty(orderColumn)) {
            request.setInfoByParam("order_column", orderColumn);
        }
        if (!StringUtils.isEmpty(orderDirection)) {
            request.setInfoByParam("order_direction", orderDirection);
        }
        RequestSender.send(request, handler);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Uses the same number that loadPage sends as its function id.
        requestCode = 721001;
    }

    public void search(String productType, boolean desc,
                       String orderColumn, String orderDirection) {
        this.orderColumn = orderColumn;
        this.orderDirection = orderDirection;
        this.productType = productType;
        // dataEnded is cleared so that the loadPage call below sends the request.
        this.dataEnded = false;
        offset = 0;
        loadPage(offset);
    }

    @Override
    protected void onDataReceived(BizPacket result) {
        clearData();
        itemAdapter = new FinanceListAdapter(
                getContext(), FinanceListItemView.class);
        // An empty reply outside resetHeight mode installs an empty adapter, shows a toast saying
        // there is nothing to show and marks the data as ended; an empty reply in resetHeight mode
        // takes the else branch instead.
        if (result.getRowCount() == 0 && !resetHeight) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setListAdapter(itemAdapter);
                }
            });
            StringUtils.showToast("无展示内容");
            dataEnded = true;
        } else {
            // l_total_count must be a decimal integer string, since Integer.valueOf throws
            // NumberFormatException otherwise.
            totalCount = Integer.valueOf(result.getInfoByParam("l_total_count"));
            updatePageState(result);
            lastPacket = result;
            itemAdapter.setData(result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.setFocusable(false);
                    setListAdapter(itemAdapter);
                    if (resetHeight) {
                        adjustHeight();
                    } else {
                        // This is the same 1-based page as the request: offset 30 with pageSize 10
                        // gives page 4, which is shown in the page info and in a page-N toast.
                        int page = offset / pageSize + 1;
                        showPageInfo(page, hasPrevPage, hasNextPage);
                        StringUtils.showToast("第" + page + "页");
                    }
                    listView.setFocusable(true);
                    if (resetHeight) {
                        // In resetHeight mode only one page is loaded, and later loadPage calls
                        // return at once until search runs.
                        dataEnded = true;
                    }
                }
            });

        }
    }

    @Override
    protected void onItemSelected(int position) {
        Intent intent = new Intent();
        // Moves the packet's cursor to the tapped row so the getInfoByParam calls below read that
        // row's fields.
        lastPacket.setIndex(position);
        String profitMode = lastPacket.getInfoByParam("prod_profit_mode");
        if (!TextUtils.isEmpty(profitMode) && (profitMode.equals("0") || profitMode.equals("1"))) {
            intent.putExtra("product_detail_type", "2");
        } else {
            intent.putExtra("product_detail_type", "2");
        }
        intent.putExtra("product_code",
                lastPacket.getInfoByParam("prod_code"));
        intent.putExtra("product_name",
                lastPacket.getInfoByParam("prod_abbrname"));
        PageNavigator.openPage(getContext(),
                "1-50_1",
                intent);
    }

    /**
     * The new size applies to later page numbers, and changing it mid-list changes the page an
     * existing offset maps to: offset 20 is page 3 at size 10 but page 2 at size 20.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResetHeight(boolean resetHeight) {
        this.resetHeight = resetHeight;
    }
}
