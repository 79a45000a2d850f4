package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

/**
 * @ 类描述：情况调查问卷
 */
public class UserInvestmentTypeBean extends PAResponseBaseBean {

    /**
     * 结果
     */
    public Data data;

    /**
     * Static nested and Serializable, so it can be passed on without the response bean. All values
     * are strings.
     */
    public static class Data implements Serializable {

        /**
         * V - 问卷完成 U - 问卷未完成
         */
        public String vipClss;

        /**
         * 风险等级 R0 - 无风险     R1 - 低风险    R2 - 中低风险     R3 - 中风险    R4 - 中高风险     R5 -高风险
         */
        public String riskClss;
//        分数值
        public String growthValue;
//每个用户都有的ID
        public String userCode;


    }
}
