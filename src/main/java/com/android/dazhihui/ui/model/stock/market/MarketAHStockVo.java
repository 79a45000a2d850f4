/*
 * Holds one A/H pair row for a market list: the H-share and A-share prices, previous closes,
 * codes, decimal counts and display colours, kept as public fields with accessors. Prices are
 * stored as ints next to a decimal-place count and become strings only when read through
 * PriceFormat, with hws used for the H side and aws for the A side. The inherited getZx, getZf and
 * getZd are overridden to read the H-share fields, so code that handles this object as a plain
 * MarketStockVo shows the H-share quote instead of zxData and zs.
 */
package com.android.dazhihui.ui.model.stock.market;

import com.android.dazhihui.util.PriceFormat;

/**
 * AH股VO
 */
public class MarketAHStockVo extends MarketStockVo {

    public int yj;
    /**
     * H股昨收
     */
    public int hzs;
    /**
     * H股现价
     */
    public int hzx;
    /**
     * A股昨收
     */
    public int azs;
    /**
     * A股现价
     */
    public int azx;
    /**
     * A股名称
     */
    public String aname;
    /**
     * A股代码
     */
    public String acode;
    /**
     * H股代码
     */
    public String hcode;
    public int yjcolor;
    /**
     * H股涨幅color
     */
    public int hzfcolor;
    /**
     * A股现价color
     */
    public int azxcolor;
    /**
     * H股现价color
     */
    public int hzxcolor;
    /**
     * A股涨幅color
     */
    public int azfcolor;
    /**
     * H股小数位数
     */
    public int hws;
    /**
     * A股小数位数
     */
    public int aws;

    /**
     * @return color
     */
    public int getYjcolor() {
        return yjcolor;
    }

    /**
     * @param yjcolor
     */
    public void setYjcolor(int yjcolor) {
        this.yjcolor = yjcolor;
    }

    /**
     * @return color
     */
    public int getHzfcolor() {
        return hzfcolor;
    }

    /**
     * @param hzfcolor
     */
    public void setHzfcolor(int hzfcolor) {
        this.hzfcolor = hzfcolor;
    }

    /**
     * @return color
     */
    public int getAzxcolor() {
        return azxcolor;
    }

    /**
     * @param azxcolor
     */
    public void setAzxcolor(int azxcolor) {
        this.azxcolor = azxcolor;
    }

    /**
     * @return color
     */
    public int getHzxcolor() {
        return hzxcolor;
    }

    /**
     * @param hzxcolor
     */
    public void setHzxcolor(int hzxcolor) {
        this.hzxcolor = hzxcolor;
    }

    /**
     * @return color
     */
    public int getAzfcolor() {
        return azfcolor;
    }

    /**
     * @param azfcolor
     */
    public void setAzfcolor(int azfcolor) {
        this.azfcolor = azfcolor;
    }

    /**
     * @return H股小数位数
     */
    public int getHws() {
        return hws;
    }

    /**
     * @param hws H股小数位数
     */
    public void setHws(int hws) {
        this.hws = hws;
    }

    /**
     * 获取A股现价
     *
     * @return A股现价
     */
    public String getAzx() {
        // A zero price together with a zero previous close counts as no quote and yields a dash
        // pair; a zero azx with a non-zero azs still goes through formatPrice.
        if (azx == 0 && azs == 0) {
            return "--";
        } else {
            return PriceFormat.formatPrice(azx, aws);
        }
    }

    /**
     * 设置A股现价
     *
     * @param azx A股现价
     */
    public void setAzx(int azx) {
        this.azx = azx;
    }

    /**
     * @return A股昨收
     */
    public int getAzs() {
        return azs;
    }

    /**
     * @param azs A股昨收
     */
    public void setAzs(int azs) {
        this.azs = azs;
    }

    /**
     * @return H股代码
     */
    public String getHcode() {
        return hcode;
    }

    /**
     * @param hcode H股代码
     */
    public void setHcode(String hcode) {
        this.hcode = hcode;
    }

    /**
     * @return A股小数位数
     */
    public int getAws() {
        return aws;
    }

    /**
     * @param aws A股小数位数
     */
    public void setAws(int aws) {
        this.aws = aws;
    }

    /**
     * @return A股名称
     */
    public String getAname() {
        return aname;
    }

    /**
     * @param aname A股名称
     */
    public void setAname(String aname) {
        this.aname = aname;
    }

    /**
     * @return A股代码
     */
    public String getAcode() {
        return acode;
    }

    /**
     * @param acode A股代码
     */
    public void setAcode(String acode) {
        this.acode = acode;
    }

    public int getYj() {
        return yj;
    }

    public void setYj(int yj) {
        this.yj = yj;
    }

    /**
     * @return H股昨收
     */
    public int getHzs() {
        return hzs;
    }

    /**
     * @param hzs H股昨收
     */
    public void setHzs(int hzs) {
        this.hzs = hzs;
    }

    /**
     * 获取H股现价
     *
     * @return H股现价
     */
    public String getHzx() {
        // Same no-quote rule as getAzx, applied to the H-share fields and formatted with hws as
        // the decimal count.
        if (hzx == 0 && hzs == 0) {
            return "--";
        } else {
            return PriceFormat.formatPrice(hzx, hws);
        }
    }

    /**
     * 设置H股现价
     *
     * @param hzx H股现价
     */
    public void setHzx(int hzx) {
        this.hzx = hzx;
    }

    /**
     * 获取现价
     */
    @Override
    public String getZx() {
        // Delegates to getHzx, so a list column that calls getZx shows the H-share price; the
        // A-share price is reachable only through getAzx.
        return getHzx();
    }

    /**
     * 获取涨幅
     */
    @Override
    public String getZf() {
        // Passes the H price and H previous close to formatRate; unlike the base getZf, no plus
        // sign is prepended here, so any sign comes from formatRate alone.
        if (hzx == 0 && hzs == 0) {
            return "--";
        } else {
            return PriceFormat.formatRate(hzx, hzs);
        }
    }

    /**
     * 获取涨跌
     */
    @Override
    public String getZd() {
        if (hzx == 0 && hzs == 0) {
            return "--";
        } else {
            // Formats with hws, so the change carries the H-share precision rather than the
            // inherited decl.
            return PriceFormat.formatChange(hzx, hzs, hws);
        }
    }

}
