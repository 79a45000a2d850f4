/*
 * Shows a single fixed market list under the "港股通" title, with market code 9729. Both initViews
 * and onNewIntent call ensureMoreMenu, so marketType is set before any market change. onNewIntent
 * then switches to that market. onResume puts the title and marketName back each time the page
 * returns.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.hk_sh;

import android.content.Intent;

import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractSinglePageHListActivity;
import com.wellebex.winner.pazq.model.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股通
 */
public class HkShMainBordActivity extends AbstractSinglePageHListActivity {


    private boolean firstLoad = true;

    private String marketTitle;
    protected List<PageItem> pageItems = new ArrayList<PageItem>();



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the launching one.
        this.setIntent(intent);
        ensureMoreMenu();
        changeMarket(9729, "港股通");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCustomeTitle("港股通");
        marketName = "港股通";
    }

    @Override
    protected void initViews() {
        // Fourteen names pair by index with fourteen ids; index 3 is "涨幅" with id 10057, matching
        // selectedColumnIndex and selectedColumnId.
        columnNames = new String[]{"证券名称", "最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高", "最低", "振幅",
                "量比", "换手", "市盈", "市净率"};
        columnIds = new int[]{-1, 10049, 10050, 10057, 10059, -1, 10067, 10053, 10054, 10070, -1,
                10122, -1, -1};
        columnDataTypes = new byte[]{1, 49, 2, 50, 51, 47, 48, 7, 40, 41, 14, 12, 3, 93, 72};
        columnDecimals = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 22, 23, 10, 13, 12, 15, 16};
        selectedColumnId = 10057;
        selectedColumnIndex = 3;
        ensureMoreMenu();

    }


    private void ensureMoreMenu() {
        marketTitle = "港股通";
        marketType = 9729;
    }

    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket autoPacket) {

    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket autoPacket) {

    }

}
