/*
 * Lists a fixed group of index codes read from config, not a whole market. applyIntentIndex maps
 * the INDEX_TYPE extra to a config key and a title. reloadIndexStocks reads that key into
 * codeInfoList, and updateTotalCount takes the row count from it. initViews and onNewIntent both
 * resolve the key before reloading, because the key decides which codes load.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.indexs;

import android.content.Intent;
import android.os.Bundle;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractSinglePageHListActivity;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class DapanStockActivity extends AbstractSinglePageHListActivity {
    /**
     * Intent extra key whose value picks the index group.
     */
    public static final String INDEX_TYPE = "index_type";
    /**
     * Serves as both the chosen group and the config key read by ensureMoreMenu.
     */
    public String indexType = "page_indexs";

    private void ensureMoreMenu() {
        String value = getWinnerApplication().getConfigManager().getConfig(indexType);
        // A missing or empty config value leaves codeInfoList as the previous load left it.
        if (value != null && value.length() != 0) {
            String[] groups = value.split(",");
            // Reuses the existing list by clearing it rather than replacing it.
            if (codeInfoList == null) {
                codeInfoList = new ArrayList<CodeInfo>();
            } else {
                codeInfoList.clear();
            }
            for (String code : groups) {
                CodeInfo info = StringUtils.toCodeInfo(code);
                // Entries for which StringUtils.toCodeInfo returns null are skipped, so the list
                // can be shorter than the config.
                if (info != null) {
                    codeInfoList.add(info);
                }
            }
        }
    }

    @Override
    protected void updateTotalCount() {
        // With no list yet, totalCount keeps its prior value.
        if (codeInfoList != null) {
            totalCount = codeInfoList.size();
        }
    }

    private void reloadIndexStocks() {
        // Any parse failure becomes a toast plus a stack trace, so the page still opens without a
        // code list.
        try {
            ensureMoreMenu();
        } catch (Exception e) {
            showToast("指数缓存出错！");
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        columnNames = new String[]{"证券名称", "最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高", "最低", "振幅", "量比"};
        columnIds = new int[]{-1, 10049, 10050, 10057, -1, 10051, 10067, -1, -1, -1, -1,};
        columnDataTypes = new byte[]{1, 49, 72, 2, 50, 51, 47, 48, 3, 93, 72};
        columnDecimals = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 22, 23, 10, 13};
        // -1 leaves the page tied to no market, so its rows come only from codeInfoList.
        marketType = -1;
        // Must run before reloadIndexStocks, since it sets indexType, the key that reload reads.
        applyIntentIndex(getIntent());
        reloadIndexStocks();
        selectedColumnIndex = 0;
        selectedColumnId = 0;
        sortOrder = 1;
    }

    protected void applyIntentIndex(Intent intent) {
        String title = "";
        Bundle extras = intent.getExtras();

        if (extras != null) {
            String indexTypeId = extras.getString(INDEX_TYPE);
            if (indexTypeId != null) {
                // Any other value, a missing extra or missing extras all fall back to
                // "page_indexs" with the "大盘指数" title.
                if (indexTypeId.equals("sz_indexs")) {
                    title = "上证指数";
                    indexType = "sz_indexs";
                } else if (indexTypeId.equals("zz_indexs")) {
                    title = "中证指数";
                    indexType = "zz_indexs";
                } else {
                    title = "大盘指数";
                    indexType = "page_indexs";
                }
            } else {
                title = "大盘指数";
                indexType = "page_indexs";
            }
        } else {
            title = "大盘指数";
            indexType = "page_indexs";
        }
        marketName = title;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored with setIntent, so a recreated page reads the same index group.
        setIntent(intent);
        applyIntentIndex(intent);
        reloadIndexStocks();
        setCustomeTitle(buildTitle());
    }


    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket autoPacket) {

    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket autoPacket) {

    }


}
