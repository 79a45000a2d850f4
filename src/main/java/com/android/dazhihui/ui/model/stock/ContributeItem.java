/*
 * Immutable display texts for one constituent's contribution to an index: code, name, change and
 * points, set once in the constructor.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 指数贡献值的一项：成分股代码、名称、涨幅和对指数的贡献点数（均为显示文字）
 */
public class ContributeItem {
    public final String code;
    public final String name;
    public final String rise;
    public final String point;

    public ContributeItem(String code, String name, String rise, String point) {
        this.code = code;
        this.name = name;
        this.rise = rise;
        this.point = point;
    }
}
