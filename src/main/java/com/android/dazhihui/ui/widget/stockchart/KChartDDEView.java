/*
 * Only declares a nested enum of three DDE sub-chart kinds.
 */
package com.android.dazhihui.ui.widget.stockchart;

/**
 * DDE（大单动向）副图的类型
 */
public class KChartDDEView {

    public enum DDEModel {
        DDX, DDY, DDZ
    }
}
