/*
 * Response for a query of the user's games, whose payload is a list of ResultsEntity records with
 * all fields held as public Strings.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

import java.util.List;

/** 
 * 我的比赛查询response对象
 */
public class TradeQueryMyGamesResponseBean extends PAResponseBaseBean {
    
    /**
     * Null until assigned; an empty list and a missing list are different states that callers must
     * handle separately.
     */
    public List<ResultsEntity> results;
    
    /**
     * Non-static inner class, so each entry needs an enclosing response instance; ranking, income
     * and percentage are Strings and are not parsed here.
     */
    public class ResultsEntity {
        
        /** 参赛编号 */
        public String capitalId;
        
        /** 比赛名称 */
        public String gameName;
        
        /** 比赛编号 */
        public String gameNo;
        
        /** 比赛状态 */
        public String gameState;
        
        /** 加入日期 */
        public String joinDate;
        
        /** 描述 */
        public String message;
        
        /** 排名 */
        public String ranking;
        
        /** 今日收益 */
        public String todayIncome;
        
        /** 胜率 */
        public String winPercent;
    }
    
}
