/*
 * Entrust form whose property can be fixed by the caller. After setProp receives a non-null value,
 * getEntrustProp returns that value instead of the base form's value, and setProp(null) restores
 * the base behavior.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 使用指定委托属性的委托视图
 */
public class TradeSpecialPropEntrustView extends TradeNormalEntrustView {
    private String specialProp;

    public TradeSpecialPropEntrustView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    public TradeSpecialPropEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeSpecialPropEntrustView(Context context) {
        super(context);
    }

    public void setProp(String prop) {
        this.specialProp = prop;
    }

    @Override
    public String getEntrustProp() {
        return specialProp != null ? specialProp : super.getEntrustProp();
    }

}
