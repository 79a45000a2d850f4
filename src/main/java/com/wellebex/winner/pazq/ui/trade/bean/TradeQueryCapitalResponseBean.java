/*
 * Capital query response whose payload is a single ResultsEntity. That payload mixes doubles for
 * the capital amounts and total profit with Strings for the value, income, rate and count fields.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

/** 
 * 资金信息查询response对象
 */
public class TradeQueryCapitalResponseBean extends PAResponseBaseBean {
    
    /**
     * Stays null until it is assigned, for example by parsing a response, so readers must
     * null-check it.
     */
    public ResultsEntity results;
    
    /**
     * Static nested class, so it can be created without an enclosing response; its double fields
     * read 0.0 and its String fields read null until assigned.
     */
    public static class ResultsEntity {
        
        /** 可用资金 */
        public double availCapital;
        
        /** 总资金 */
        public double totalCapital;
        
        /** 冻结资金 */
        public double freezeCapital;
        
        /** 总市值 */
        public String totalValue;
        
        /** 总收益 */
        public String totalIncome;
        
        /** 周收益率 */
        public String weekIncome;
        
        /** 月收益率 */
        public String monthIncome;
        
        /** 保证金比例 */
        public String margin;
        
        /** 月交易次数 */
        public String monthTransaction;
        
        /** 总盈利 */
        public double totalProfit;
    }

}
