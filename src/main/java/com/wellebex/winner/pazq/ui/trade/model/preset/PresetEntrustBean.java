package com.wellebex.winner.pazq.ui.trade.model.preset;

/**
 * 一条预设委托（预设委托列表 10401 的一行）。
 */
public class PresetEntrustBean {
    /** 在列表中的位置（翻页依据） */
    public int recordSn;
    public String presetDate;
    public String userCode;
    public String exchangeType;
    public String stockAccount;
    public String stockName;
    public String stockCode;
    /** 预设价格（手动输入时） */
    public Double presetPrice;
    public int presetAmount;
    /** 0 买入 1 卖出 */
    public String entrustBs;
    /** 状态：1 已报 2 失败 3 部成 4 全成 6 过期 7 撤销 */
    public String dclFlag;
    public String entrustNo;
    public String updateDate;
    /** 流水号（删除依据） */
    public String serialNo;
    /** 下单模式：0 手动价格 1 上一交易日收盘价 2 涨停价 3 跌停价 */
    public String orderMode;
    /** 现价 */
    public String presentPrice;
    public String endDate;
    public String failReason;
}
