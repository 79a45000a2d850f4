/*
 * Loads paged product rows with request code 720001 and shows them with ProductListAdapter2, one
 * FundListItemView per row. loadData stores the type and sort filters and resets paging before
 * calling loadPage. The reply arrives in onDataReceived, which builds a fresh adapter and posts
 * the list update through handler. It then sets dataEnded, which blocks further loads until
 * loadData is called again. onItemSelected reads the chosen row from lastPacket, so it needs a
 * reply with rows to have arrived first.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.ProductListAdapter2;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.request.RequestSender;

public class FundListView extends ProductBaseListView {

    /**
     * Kept between calls so that loadPage, which receives only an offset, can still add the filter
     * fields to each request.
     */
    private String productType;

    ProductListAdapter2 adapter;
    String sortId;
    String sortType;

    public FundListView(Context context, boolean hide) {
        super(context);
        this.resetHeight = hide;
    }

    public FundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundListView(Context context) {
        super(context);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Set after the base setup, so this code replaces whatever request code initListView
        // assigned.
        this.requestCode = 720001;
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
    protected void loadPage(int offset) {
        if (!dataEnded) {
            BizPacket req = new BizPacket(115, 720001);
            // Converts the row offset into a 1-based page number. For example, offset 6 with
            // pageSize 3 gives start 3, and offset 0 always gives start 1.
            int start = offset / pageSize + 1;
            req.setInfoByParam("start", String.valueOf(start));
            req.setInfoByParam("limit", String.valueOf(pageSize));
            // Empty filter values are left out of the request entirely rather than being sent as
            // blank fields.
            if (!StringUtils.isEmpty((CharSequence) productType)) {
                req.setInfoByParam("prod_type", productType);
            }
            if (!StringUtils.isEmpty((CharSequence) sortId)) {
                req.setInfoByParam("order_column", sortId);
            }
            if (!StringUtils.isEmpty((CharSequence) sortType)) {
                req.setInfoByParam("order_direction", sortType);
            }
            RequestSender.send(req, handler);
        }
    }

    @Override
    protected void onDataReceived(final BizPacket packet) {
        // The old rows are cleared and a new adapter is built for every reply, so each page
        // replaces the previous one rather than being appended to it.
        clearData();
        adapter = new ProductListAdapter2(getContext(), FundListItemView.class);
        // An empty reply shows the empty adapter and a "nothing to show" toast only in paged mode.
        // In reset-height mode it falls through and is handled like a normal reply.
        if (packet.getRowCount() == 0 && !resetHeight) {
            handler.post(new Runnable() {
                public void run() {
                    FundListView.this.setAdapter(adapter);
                }
            });
            StringUtils.showToast("无展示内容");
            dataEnded = true;
            return;
        }

        // The total row count comes from the l_total_count field and is stored before
        // updatePageState runs.
        String totalCountStr = packet.getInfoByParam("l_total_count");
        totalCount = Integer.valueOf(totalCountStr);
        updatePageState(packet);
        // The packet is kept so that onItemSelected can later read fields of the tapped row.
        lastPacket = packet;
        adapter.setData(packet);
        // The list update is posted through handler, so the adapter swap and the height or page
        // display happen inside that Runnable and not at the point of return.
        handler.post(new Runnable() {
            public void run() {
                listView.setFocusable(false);
                FundListView.this.setAdapter(adapter);
                // In reset-height mode the list is resized to fit its rows. Otherwise the page
                // number is shown, along with a toast reading, for example, "第2页" for offset 3 and
                // pageSize 3.
                if (resetHeight) {
                    adjustHeight();
                } else {
                    int pageNo = offset / pageSize + 1;
                    showPageNumber(pageNo, hasPrevPage, hasNextPage);
                    StringUtils.showToast("第" + pageNo + "页");
                }
                listView.setFocusable(true);
                // Set inside the posted Runnable, so loadPage calls made before it runs are not
                // yet blocked.
                dataEnded = true;
            }
        });
    }

    @Override
    protected void onItemSelected(int position) {
        Intent i = new Intent();
        // Moves the packet cursor to the tapped row so that the getInfoByParam calls below read
        // that row's code, name and id.
        lastPacket.setIndex(position);
        i.putExtra("product_detail_type", "3");
        i.putExtra("product_code", lastPacket.getInfoByParam("prod_code"));
        i.putExtra("product_name", lastPacket.getInfoByParam("prod_abbrname"));
        i.putExtra("product_id", lastPacket.getInfoByParam("prod_id"));
        PageNavigator.openPage(getContext(), "1-50_1", i);
    }

    /**
     * Changes both the limit sent to the server and the divisor used to turn offsets into page
     * numbers.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setNeedResetHeight(boolean resetHeight) {
        this.resetHeight = resetHeight;
    }
}
