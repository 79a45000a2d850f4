/*
 * Header-and-list view for Hong Kong trade queries, built on TradeTitleListView. Its only
 * override, setListTitles, follows the same steps as the parent. It takes up to seven column
 * titles through the result's title indexes and pairs the first six into the left, center and
 * right headers with joinTitles.
 */
package com.wellebex.winner.pazq.ui.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;

/**
 * 港股交易查询的TitleListView
 * @see TradeTitleListView
 */
public class HKTradeTitleListView extends TradeTitleListView {

    public HKTradeTitleListView(Context context) {
        super(context);
    }

    public HKTradeTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 设置列表的标题栏,判断是否显示
     *
     * @param tradeQuery
     */
    @Override
    protected void setListTitles(TradeQueryResult tradeQuery) {
        if (tradeQuery == null) {
            titleRoot.setVisibility(View.GONE);
        } else {
            titleRoot.setVisibility(View.VISIBLE);
            // The loop fills seven slots, but only the first six are shown, two to a header. Slots
            // with no index stay "".
            this.shortTitles = new String[]{"", "", "", "", "", "", ""};
            shortTitleIndex = tradeQuery.getTitleIndexes();
            // With no title indexes, a toast is shown and the method returns, so the headers keep
            // their earlier text.
            if (shortTitleIndex == null) {
                StringUtil.showToast(getResources().getString(
                        R.string.entrust_abnormal_title_info));
                return;
            }
            for (int i = 0; i < shortTitleIndex.length
                    && i < shortTitles.length; i++) {
                String shortTitle = tradeQuery.getTitle(shortTitleIndex[i]);
                shortTitles[i] = shortTitle;
            }
            // 设置列表的显示字段
            this.leftTitle.setText(joinTitles(shortTitles[0], shortTitles[1]));

            this.centerTitle.setText(joinTitles(shortTitles[2], shortTitles[3]));

            this.rightTitle.setText(joinTitles(shortTitles[4], shortTitles[5]));
        }
    }

}
