/*
 * Static helpers for a search result list, all working on FirstSearchBean result entries. Each
 * bind method fills one row's views for its result kind and sets the visibility of every icon and
 * add view, so a reused row keeps nothing from an earlier kind. Each open method records the
 * tapped entry in SearchHistory under "typeInfo:documentid" and then navigates. Stocks go through
 * StockNavigator after the list is copied into SearchDataManager; news and products go through
 * PageNavigator with an id query. toStockCode builds the market-prefixed code that both the
 * optional-stock check and the add button use.
 */
package com.wellebex.winner.pazq.ui.search.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.util.StockNavigator;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.data.bean.db.MyStockGroupBean;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.ui.search.bean.FirstSearchBean;
import com.wellebex.winner.pazq.ui.search.helper.SearchHistory;
import com.wellebex.winner.pazq.ui.search.util.SearchDataManager;

import java.util.List;
import java.util.Map;

/**
 * 搜索结果的显示和点击：股票（加自选、打开个股详情）、基金理财产品、资讯；
 * 点过的结果记入搜索历史。
 */
public class GroupSearchHelper {

    /**
     * 股票行：名称、代码；已在自选中显示"已添加"，否则显示加号，点加号加入当前自选分组
     */
    public static void bindStock(final Context context, List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> items,
                                 TextView titleTv, TextView numTv, final TextView hasAddTv, final ImageView addIv,
                                 ImageView iconIv, ImageView iconIv2, int position, String fromActivityId) {
        final FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e = items.get(position);
        titleTv.setText(stockName(e));
        numTv.setVisibility(View.VISIBLE);
        // Shows highLightCode when present, otherwise the plain stockCode.
        numTv.setText(e.highLightCode != null ? e.highLightCode : e.stockCode);
        iconIv.setVisibility(View.GONE);
        iconIv2.setVisibility(View.GONE);
        // Null when the entry has neither a letter-prefixed documentid nor any code, in which case
        // the add controls are hidden.
        final String code = toStockCode(e);
        // 从评论页选股票时只选，不加自选
        if (code == null || "11-1".equals(fromActivityId)) {
            hasAddTv.setVisibility(View.GONE);
            addIv.setVisibility(View.GONE);
            return;
        }
        // Exactly one of "已添加" and the plus is shown, depending on whether the code is already
        // optional.
        boolean added = OptionalStockManager.getInstance().isOptional(code);
        hasAddTv.setVisibility(added ? View.VISIBLE : View.GONE);
        addIv.setVisibility(added ? View.GONE : View.VISIBLE);
        // The listener captures this row's code and is set again on every bind, so a reused row's
        // plus adds the stock it currently shows.
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionalStockManager.getInstance().addStock(code);
                // The views switch at once without re-checking isOptional, and the toast names the
                // group returned by getCurrentGroup.
                hasAddTv.setVisibility(View.VISIBLE);
                addIv.setVisibility(View.GONE);
                StringUtil.showToast("已添加到" + OptionalStockManager.getInstance().getCurrentGroup());
                EventTracker.onEvent(context, "addstock", "search");
            }
        });
    }

    /** 基金、理财产品行：名称 */
    public static void bindProduct(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> items, TextView titleTv,
                                   TextView numTv, TextView hasAddTv, ImageView addIv, ImageView iconIv, ImageView iconIv2,
                                   int position) {
        FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e = items.get(position);
        titleTv.setText(e.result);
        // A null stockCode hides the number view; an empty one still shows it, with empty text.
        numTv.setText(e.stockCode == null ? "" : e.stockCode);
        numTv.setVisibility(e.stockCode == null ? View.GONE : View.VISIBLE);
        hasAddTv.setVisibility(View.GONE);
        addIv.setVisibility(View.GONE);
        iconIv.setVisibility(View.GONE);
        iconIv2.setVisibility(View.GONE);
    }

    /** 资讯行：标题 */
    public static void bindNews(List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> items, TextView titleTv,
                                TextView numTv, TextView hasAddTv, ImageView addIv, ImageView iconIv, ImageView iconIv2,
                                int position) {
        titleTv.setText(items.get(position).result);
        numTv.setVisibility(View.GONE);
        hasAddTv.setVisibility(View.GONE);
        addIv.setVisibility(View.GONE);
        iconIv.setVisibility(View.GONE);
        iconIv2.setVisibility(View.GONE);
    }

    /** 打开个股详情（从评论页来时把股票带回评论页），记入历史 */
    public static void openStock(Context context, List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> items,
                                 int position, boolean fromHistory, String fromActivityId, Map<String, String> params) {
        // The history entry and the copy in SearchDataManager are written before navigating, so
        // both happen even when the context is not an Activity and nothing opens.
        remember(items.get(position));
        SearchDataManager.setResults(items);
        if (context instanceof Activity) {
            StockNavigator.openStock((Activity) context, items, position, fromHistory, fromActivityId, params);
        }
    }

    /** 打开资讯正文，记入历史 */
    public static void openNews(Context context, List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> items,
                                int position, boolean fromHistory, Map<String, String> params) {
        FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e = items.get(position);
        remember(e);
        // Opens the news page by URL, with documentid as the infocode parameter and the result
        // text passed as the last argument.
        PageNavigator.openUrl(context, UrlConstants.NEWS_DETAIL_URL + "?infocode=" + e.documentid, e.result);
    }

    /** 打开基金、理财产品的详情页，记入历史 */
    public static void openProduct(Context context, List<FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity> items,
                                   int position, boolean fromHistory, Map<String, String> params) {
        FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e = items.get(position);
        remember(e);
        PageNavigator.openUrl(context, UrlConstants.PRODUCT_DETAIL_URL + "?code=" + e.documentid, e.result);
    }

    /**
     * 选择把股票加到哪个自选分组：选中后以组名回调 listener
     */
    public static void showGroupDialog(String code, Context context, final ItemSelectListener listener) {
        // Dialog items follow the group list order, so the index which points to the same group in
        // both names and groups.
        final List<MyStockGroupBean> groups = OptionalStockManager.getInstance().getGroups();
        final String[] names = new String[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            names[i] = groups.get(i).getGroupName();
        }
        new AlertDialog.Builder(context).setTitle("添加到分组").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener, choosing a group just closes the dialog; the cancel button
                // has no handler either.
                if (listener != null) {
                    listener.onItemSelected(names[which], which);
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 结果对应的行情代码，如"SH600000"：documentid 带市场前缀时直接用，
     * 否则按代码首位加市场（6、9 开头上海，其余深圳）；没有代码时为null
     */
    public static String toStockCode(FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e) {
        // Examples: documentid "sh600000" is returned as "SH600000". Otherwise stockCode "600519"
        // gives "SH600519" and "000001" gives "SZ000001", while a code starting with a letter is
        // only upper-cased.
        String id = e.documentid;
        // The id needs more than two characters and two leading letters, so a bare two-letter id
        // falls through to the code path.
        if (id != null && id.length() > 2 && Character.isLetter(id.charAt(0)) && Character.isLetter(id.charAt(1))) {
            return id.toUpperCase();
        }
        // A non-empty stockCode takes priority over documentid.
        String code = e.stockCode != null && e.stockCode.length() > 0 ? e.stockCode : id;
        if (code == null || code.length() == 0) {
            return null;
        }
        if (!Character.isDigit(code.charAt(0))) {
            return code.toUpperCase();
        }
        return (code.startsWith("6") || code.startsWith("9") ? "SH" : "SZ") + code;
    }

    private static String stockName(FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e) {
        // Falls back to result when stockName is null.
        return e.stockName != null ? e.stockName : e.result;
    }

    private static void remember(FirstSearchBean.ResultEntity.IndexEntity.ResultsEntity e) {
        // The key joins typeInfo and documentid, so the same document under two types makes two
        // entries, and tapping the same entry again moves it to the end.
        SearchHistory.put(e.typeInfo + ":" + e.documentid, e);
    }
}
