/*
 * Plain holder of one quota row's display texts; the no-argument constructor leaves every field
 * null so they can be set one by one.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 沪港通/深港通额度的一行：时间、买入、卖出、初始额度、当前剩余额度（都是显示用的文字）
 */
public class HHStkVo {
    public String time;
    public String buy;
    public String sell;
    public String initVol;
    public String curVol;

    public HHStkVo() {
    }

    public HHStkVo(String time, String buy, String sell, String initVol, String curVol) {
        this.time = time;
        this.buy = buy;
        this.sell = sell;
        this.initVol = initVol;
        this.curVol = curVol;
    }
}
