/*
 * Describes one row of a market list: a security's code, name, previous close, latest price and
 * turnover as raw ints, plus many already-formatted strings and colours for extra columns such as
 * board, sub-module and fund-flow data. The raw ints come from setters, the five-argument
 * constructor or decode, which reads them from a PacketReader in a fixed order. Getters such as
 * getZx, getZd, getZf, getCje and getCjl turn the raw ints into display strings through
 * PriceFormat and DebugLog and return a dash placeholder when there is no data. getColor and
 * getColorRedGreen choose a colour by comparing zxData with zs.
 */
package com.android.dazhihui.ui.model.stock.market;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.io.Serializable;

/**
 * 市场页股票实体
 *
 */
public class MarketStockVo implements Serializable {
    
    private static final long serialVersionUID = -716219271151508055L;
    /**
     * 红
     */
    public static final int UP_COLOR = 0xFFEF3939;
    /**
     * 绿
     */
    public static final int DOWN_COLOR = 0xFF4CA92A;
    /**
     * 初始色
     */
    public static final int INIT_COLOR = 0xFF7C8794;
    /**
     * 代码
     */
    public String stockCode;
    /**
     * 昨收
     */
    public int zs;
    /**
     * 小数位数
     */
    public int decl;
    /**
     * 最新报价
     */
    public int zxData;
    /**
     * 成交额
     */
    public int cje;
    /**
     * 涨家数
     */
    public int zhangCount;
    /**
     * 跌家数
     */
    public int dieCount;
    /**
     * 平家数
     */
    public int pingCount;
    /**
     * 股票名称
     */
    public String stockName;
    /**
     * 几日涨幅
     */
    public String fiveZf;
    /**
     * 上榜热门板块
     */
    public String bkZx;
    /**
     * 上榜热门板块涨幅
     */
    public String bkZf;
    /**
     * 上榜热门板块颜色
     */
    public int bkColor;
    /**
     * 配置子模块名称
     */
    public String cfgName;
    /**
     * 配置子模块涨跌
     */
    public String cfgZx;
    /**
     * 配置子模块涨幅
     */
    public String cfgZf;
    public int ggss = 0;
    /**
     * 融资融券
     */
    public boolean isLoanable;
    /**
     * 类型
     */
    public int type;
    /**
     * 金额
     */
    public String je;
    /**
     * 金额色值
     */
    public int jeColor;

    /**
     * 流入
     */
    public int liuru;
    /**
     * 流出
     */
    public int liuch;

    /**
     * 模块id
     */
    public int module_id;

    /**
     * 市场模块唯一标识
     */
    public String moduleCode;

    public String lb;
    /**
     * 几日涨幅颜色
     */
    public int fiveColor;
    /**
     * 资金流向
     */
    public String fundFlow;
    /**
     * 资金流向色值
     */
    public int fundFlowColor;
    /**
     * 换手
     */
    public String hs;
    /**
     * 换手色值
     */
    public int hsColor;
    public String hsl;
    public int hslColor;

    public int cjl = 0;

    public int cjl_dw = 0;

    /**
     * 资金流向色值
     */
    public int getFundFlowColor() {
        return fundFlowColor;
    }

    /**
     * 资金流向色值
     */
    public void setFundFlowColor(int fundFlowColor) {
        this.fundFlowColor = fundFlowColor;
    }

    /**
     * 换手
     */
    public String getHs() {
        return hs;
    }

    /**
     * 换手
     */
    public void setHs(String hs) {
        this.hs = hs;
    }

    /**
     * 换手色值
     */
    public int getHsColor() {
        return hsColor;
    }

    /**
     * 换手色值
     */
    public void setHsColor(int hsColor) {
        this.hsColor = hsColor;
    }

    public String getHsl() {
        return hsl;
    }

    public void setHsl(String hsl) {
        this.hsl = hsl;
    }

    public int getHslColor() {
        return hslColor;
    }

    public void setHslColor(int hslColor) {
        this.hslColor = hslColor;
    }

    public String getBkZx() {
        return bkZx;
    }

    /**
     * 上榜热门板块
     */
    public void setBkZx(String bkZx) {
        this.bkZx = bkZx;
    }

    public MarketStockVo() {
    }

    /**
     * Sets only the core quote fields; all others keep their defaults (null strings, zero ints,
     * false), so getCje and getCjl show a dash until setCje or setCjl is called.
     */
    public MarketStockVo(String stockCode, String stockName, int zs, int decl, int zxData) {
        super();
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.zs = zs;
        this.decl = decl;
        this.zxData = zxData;
    }


    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    /**
     * 拿到现价
     */
    public String getZx() {
        // Only both values being zero counts as no quote; a zero zxData with a non-zero zs is
        // still formatted as a price rather than shown as a dash.
        if (zxData == 0 && zs == 0) {
            return "--";
        } else {
            return PriceFormat.formatPrice(zxData, decl);
        }
    }

    /**
     * 拿到涨跌
     */
    public String getZd() {
        if (zxData == 0 && zs == 0) {
            return "--";
        } else {
            return PriceFormat.formatChange(zxData, zs, decl);
        }
    }

    /**
     * 拿到涨幅
     */
    public String getZf() {
        if (zxData == 0 && zs == 0) {
            return "--";
        } else {
            // A plus sign is prepended only when the text has no minus and is not exactly 0.00%:
            // 1.25% becomes +1.25%, while -0.50% and 0.00% are returned unchanged. A zero written
            // in any other form would still get a plus.
            String temp = PriceFormat.formatPercent(zxData, zs);
            if (temp.contains("-") || temp.equals("0.00%")) {
                return temp;
            } else {
                return "+" + temp;
            }
        }
    }

    public void setZhangCount(int zhangCount) {
        this.zhangCount = zhangCount;
    }

    public void setDieCount(int dieCount) {
        this.dieCount = dieCount;
    }

    public int getZhangCount() {
        return zhangCount;
    }

    public int getDieCount() {
        return dieCount;
    }

    /**
     * Sum of the rising, falling and unchanged counts; each count has its own setter, so the total
     * is complete only after all three have been set.
     */
    public int getAllCount() {
        return zhangCount + dieCount + pingCount;
    }

    public String getCje() {
        // Zero turnover is shown as a dash instead of a formatted zero.
        if (cje == 0) {
            return "--";
        }
        // The 10000L literal makes the multiplication long, so a large toUnits result cannot
        // overflow int before formatAmount sees it; for example, a toUnits result of 3 becomes
        // 30000.
        long amount = PriceFormat.toUnits(cje) * 10000L;
        return DebugLog.formatAmount(amount);
    }

    public int getColor() {
        // The both-zero case is tested first so that a missing quote gets the fixed 0xFF888888
        // fallback instead of INIT_COLOR, which is reserved for a real quote equal to its previous
        // close; a price above zs takes the trade_red resource and one below takes trade_green.
        if (zxData == 0 && zs == 0) {
            return 0xFF888888;
        } else if (zxData > zs) {
            return ColorUtil.getColor(R.color.trade_red);
        } else if (zxData < zs) {
            return ColorUtil.getColor(R.color.trade_green);
        } else {
            return INIT_COLOR;
        }
    }

    /**
     * 拿到颜色
     */
    public int getColorRedGreen() {
        // Same decision order as getColor, but it returns fixed ARGB constants instead of looking
        // up colour resources.
        if (zxData == 0 && zs == 0) {
            return 0xFF888888;
        } else if (zxData > zs) {
            return 0xFFE2233E;
        } else if (zxData < zs) {
            return 0xFF00BA50;
        } else {
            return INIT_COLOR;
        }
    }

    public void setPingCount(int pingCount) {
        this.pingCount = pingCount;
    }

    /**
     * 上涨颜色
     */
    public static int getUpColor() {
        return UP_COLOR;
    }

    /**
     * 下跌颜色
     */
    public static int getDownColor() {
        return DOWN_COLOR;
    }

    /**
     * 设置昨收
     */
    public void setZs(int zs) {
        this.zs = zs;
    }

    /**
     * 设置小数位数
     */
    public void setDecl(int decl) {
        this.decl = decl;
    }

    /**
     * 设置现价
     */
    public void setZxData(int zxData) {
        this.zxData = zxData;
    }

    /**
     * 拿到代码
     */
    public String getStockCode() {
        // Null becomes an empty string and surrounding whitespace is trimmed, so callers can
        // compare codes without a null check; the stored field itself is not changed.
        return stockCode == null ? "" : stockCode.trim();
    }

    /**
     * 设置代码
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /**
     * 设置成交额
     */
    public void setCje(int cje) {
        this.cje = cje;
    }

    /**
     * 上榜热门板块涨跌幅
     */
    public String getBkZf() {
        return bkZf;
    }

    /**
     * 上榜热门板块涨跌幅
     */
    public void setBkZf(String bkZf) {
        this.bkZf = bkZf;
    }

    /**
     * 上榜热门板块颜色
     */
    public int getBkColor() {
        return bkColor;
    }

    /**
     * 上榜热门板块颜色
     */
    public void setBkColor(int bkColor) {
        this.bkColor = bkColor;
    }

    /**
     * 配置子模块名称
     */
    public String getCfgName() {
        return cfgName;
    }

    /**
     * 配置子模块名称
     */
    public void setCfgName(String cfgName) {
        this.cfgName = cfgName;
    }

    /**
     * 配置子模块涨幅
     */
    public String getCfgZf() {
        return cfgZf;
    }

    /**
     * 配置子模块涨幅
     */
    public void setCfgZf(String cfgZf) {
        this.cfgZf = cfgZf;
    }

    /**
     * 配置子模块涨跌
     */
    public String getCfgZx() {
        return cfgZx;
    }

    /**
     * 设置配置子模块涨跌
     */
    public void setCfgZx(String cfgZx) {
        this.cfgZx = cfgZx;
    }


    /**
     * 拿到融资融券
     */
    public boolean isLoanable() {
        return isLoanable;
    }

    /**
     * 设置融资融券
     */
    public void setLoanable(boolean isLoanable) {
        this.isLoanable = isLoanable;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public int getJeColor() {
        return jeColor;
    }

    public String getLb() {
        return lb;
    }

    public void setLb(String lb) {
        this.lb = lb;
    }

    public void setJeColor(int jeColor) {
        this.jeColor = jeColor;
    }

    /**
     * 5日涨幅
     */
    public String getFiveZf() {
        return fiveZf;
    }

    /**
     * 5日涨幅
     */
    public void setFiveZf(String fiveZf) {
        this.fiveZf = fiveZf;
    }

    /**
     * 色值
     */
    public int getFiveColor() {
        return fiveColor;
    }

    /**
     * 色值
     */
    public void setFiveColor(int fiveColor) {
        this.fiveColor = fiveColor;
    }

    /**
     * 资金流向
     */
    public String getFundFlow() {
        return fundFlow;
    }

    /**
     * 资金流向
     */
    public void setFundFlow(String fundFlow) {
        this.fundFlow = fundFlow;
    }

    public void setLiuInfo(int lr, int lc) {
        this.liuru = lr;
        this.liuch = lc;
    }

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public void setCjl(int cjl) {
        this.cjl = cjl;
    }

    public void setCjl_dw(int cjldw) {
        this.cjl_dw = cjldw;
    }

    public String getCjl() {
        // Zero volume shows as a dash; unlike getCje, no 10000 factor is applied, so the toUnits
        // result goes straight to formatVolume.
        if (cjl == 0) {
            return "--";
        }
        long amount = PriceFormat.toUnits(cjl);
        return DebugLog.formatVolume(amount);
    }

    public int getCjlColor(LookFace lookFace) {
        // Returns one fixed ARGB value for LookFace.WHITE and the other for every other value,
        // including null.
        return lookFace == LookFace.WHITE ? 0xff000000 : 0xffffffff;
    }


    /**
     * Reads the fields in wire order and throws some away through reads whose results are not
     * stored; every read must stay, because dropping one would shift all later fields. The first
     * int is decl and the second is skipped. Of the six readIntValue calls, the first, third and
     * sixth become zs, zxData and cje. All assignments come after the reads, so a read that throws
     * leaves the object unchanged.
     */
    public void decode(PacketReader in) {
        String code = in.readString();
        String name = in.readString();
        int dot = in.readInt();
        in.readInt();
        int zre_b = in.readIntValue();
        in.readIntValue();
        int zxsp_b = in.readIntValue();
        in.readIntValue();
        in.readIntValue();
        int pjje_b = in.readIntValue();
        this.stockCode = code;
        this.stockName = name;
        this.decl = dot;
        this.zs = zre_b;
        this.zxData = zxsp_b;
        this.cje = pjje_b;

    }
}
