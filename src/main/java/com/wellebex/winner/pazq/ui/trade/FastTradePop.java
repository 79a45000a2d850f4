/*
 * Shows a quick buy or sell panel at the bottom of an activity, one at a time. Callers run setup
 * with an activity and a code or Stock, then call show with the direction. Without a Stock, a
 * popup offers a button that opens the order page. With a Stock, an entrust widget is added to the
 * activity's content view instead. Both setup forms and show dismiss whatever is on screen first,
 * and dismiss clears both kinds, so at most one panel is attached.
 */
package com.wellebex.winner.pazq.ui.trade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.ui.trade.widget.FastTradeBuyEntrustWidget;
import com.wellebex.winner.pazq.ui.trade.widget.FastTradeEntrustWidget;
import com.wellebex.winner.pazq.ui.trade.widget.FastTradeSellEntrustWidget;

/**
 * 快速下单浮层（自选股列表、个股详情底部的买入/卖出）：显示股票和买卖方向，
 * "去下单"打开股票交易的买入（"3-1-1:0"）或卖出（"3-1-1:1"）页面并带上交易代码。
 * 全局只有一个，换页面或换股票前先dismiss。
 */
public class FastTradePop {

    /**
     * Lazily created shared instance; it keeps the activity and stock of the last setup until the
     * next setup.
     */
    private static FastTradePop instance;

    private Activity activity;
    private String tradeCode;
    private String stockName;
    private PopupWindow popup;
    /** 个股详情底部的快速买卖：带股票时显示快速委托（FastTradeEntrustWidget），在页面底部 */
    private Stock stock;
    private FastTradeEntrustWidget tradeWidget;

    /**
     * Synchronized so two threads asking at once cannot create two instances.
     */
    public static synchronized FastTradePop getInstance() {
        if (instance == null) {
            instance = new FastTradePop();
        }
        return instance;
    }

    private FastTradePop() {
    }

    /**
     * 设置要下单的股票（交易代码如"600000"）和所在页面，正在显示的浮层先关闭
     */
    public void setup(Activity activity, String tradeCode, String stockName) {
        dismiss();
        this.activity = activity;
        this.tradeCode = tradeCode;
        this.stockName = stockName;
        this.stock = null;
    }

    /**
     * 设置要快速买卖的股票（个股详情底部），显示时在页面底部打开快速委托
     */
    public void setup(Activity activity, Stock stock, boolean fromStockDetail) {
        setup(activity, stock.getCode(), stock.getStockName());
        // Must come after the delegated setup, which resets stock to null; swapping the two lines
        // would drop the stock and fall back to the plain popup.
        this.stock = stock;
    }

    /**
     * 在页面底部显示浮层；没有设置股票或页面已关闭时不显示
     */
    public void show(final boolean isBuy) {
        // Nothing is shown until setup has given a code and an activity that is still alive.
        if (activity == null || activity.isFinishing() || tradeCode == null) {
            return;
        }
        dismiss();
        // With a Stock, the entrust widget is pinned to the bottom of the content view and no
        // PopupWindow is created, so popup stays null.
        if (stock != null) {
            tradeWidget = isBuy ? new FastTradeBuyEntrustWidget(activity, stock, 0)
                    : new FastTradeSellEntrustWidget(activity, stock, 0);
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            activity.addContentView(tradeWidget, lp);
            return;
        }
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xffffffff);
        // 15 dp in pixels, e.g. density 2.0 gives 30 px on each side.
        int pad = (int) (15 * activity.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText((isBuy ? "买入 " : "卖出 ") + (stockName == null ? "" : stockName) + " " + tradeCode);
        // Buy titles are red, sell titles green.
        title.setTextColor(isBuy ? 0xffe2233e : 0xff00ba50);
        title.setTextSize(16);
        panel.addView(title);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button order = new Button(activity);
        order.setText("去下单");
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panel, then opens the stock trade page ("3-1-1:0" for buy, "3-1-1:1"
                // for sell), passing the code under pazq_stock_trade_code.
                Activity from = activity;
                String code = tradeCode;
                dismiss();
                Intent intent = new Intent();
                intent.putExtra("pazq_stock_trade_code", code);
                PageNavigator.openPage(from, isBuy ? "3-1-1:0" : "3-1-1:1", intent);
            }
        });
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(order, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);

        popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow only reacts to outside touches when it has a background, so a transparent
        // one is set before enabling them.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        // True while either the popup or the entrust widget is on screen; the widget counts as
        // shown while it still has a parent.
        return (popup != null && popup.isShowing()) || (tradeWidget != null && tradeWidget.getParent() != null);
    }

    public void dismiss() {
        // Can be called repeatedly: each part is closed only if it is still showing, and its
        // reference is cleared either way.
        if (tradeWidget != null) {
            if (tradeWidget.getParent() != null) {
                tradeWidget.dismissWidget();
            }
            tradeWidget = null;
        }
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            popup = null;
        }
    }
}
