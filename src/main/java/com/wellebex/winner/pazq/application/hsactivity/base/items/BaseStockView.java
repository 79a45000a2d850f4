/*
 * Abstract TableLayout for one stock row; subclasses must implement bindStock to fill the row from
 * a StockInfo.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.items;

import android.content.Context;
import android.widget.TableLayout;

import com.wellebex.winner.pazq.model.StockInfo;

/**
 * 自选股的基类
 */
public abstract class BaseStockView extends TableLayout {

    public BaseStockView(Context context) {
        super(context);
    }

    abstract public void bindStock(StockInfo stock);
}
