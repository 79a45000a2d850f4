/*
 * Mirrors the reply shown in the Javadoc sample: a request id and a results object holding asset
 * figures for rmb, hk and us plus a pledge record. Field names match the sample's keys, and every
 * value, amounts and rates included, is carried as a string. The nested bean types are separate
 * from those in GetMyAssetsResponseBean even where the fields match.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 *
 * @类名称 GetMyFinanceResponseBean
 */

public class GetMyFinanceResponseBean extends PAResponseBaseBean {

    /**
     * requestid : 55f27800-a3b1-45fa-85b4-41ef2c224693
     * results : {"rmb":{"asset":"0.00","stock":"0.00","stockBalance":"0.00","fund":"0.00","drAMT":"0.00","crAMT":"0.00","otdAvl":"0.00","trdFrozen":"0.00","frozen":"0.00","balance":"0.00","availBalance":"0.00","outstanding":"0.00","xjb":"0.00","xjbOpenStatus":"1","drawAvlCash":"0.00"},"hk":{"asset":"0.00","stock":"0.00","stockBalance":"0.00","fund":"0.00","drAMT":"0.00","crAMT":"0.00","otdAvl":"0.00","trdFrozen":"0.00","frozen":"0.00","balance":"0.00","availBalance":"0.00","outstanding":"0.00","xjb":"0.00","xjbOpenStatus":"1","drawAvlCash":"0.00","outstanding":"0.00"},"us":{"asset":"0.00","stock":"0.00","stockBalance":"0.00","fund":"0.00","drAMT":"0.00","crAMT":"0.00","otdAvl":"0.00","trdFrozen":"0.00","frozen":"0.00","balance":"0.00","availBalance":"0.00","outstanding":"0.00","xjb":"0.00","xjbOpenStatus":"1","drawAvlCash":"0.00","outstanding":"0.00"},"pledge":{"id":"1","pledgeState":"0","pledgeIs":"0","pledgeType":"1","yearRate":"5","dayRate":"4","title1":"4%","title2":"5%年化利率","rateBenefit":"已盈利108元","responseCode":"1","responseMsg":"验证通过","pledgeQulify":"0","pledgeEntrance":"0","pledgeDescribe":"资格认证","pledgeNumber1":"300000","pledgeNumber2":"280000"}}
     */

    public String requestid;
    /**
     * results stays null until assigned, and its four parts are each null until set, so readers
     * check both levels.
     */
    public ResultsBean results;



    /**
     * Each market bean is a static nested class, so it can be created without a ResultsBean
     * instance; hk, pledge, rmb and us are independent, and any one of them may be null.
     */
    public static class ResultsBean {
        /**
         * rmb : {"asset":"0.00","stock":"0.00","stockBalance":"0.00","fund":"0.00","drAMT":"0.00","crAMT":"0.00","otdAvl":"0.00","trdFrozen":"0.00","frozen":"0.00","balance":"0.00","availBalance":"0.00","outstanding":"0.00","xjb":"0.00","xjbOpenStatus":"1","drawAvlCash":"0.00"}
         * hk : {"asset":"0.00","stock":"0.00","stockBalance":"0.00","fund":"0.00","drAMT":"0.00","crAMT":"0.00","otdAvl":"0.00","trdFrozen":"0.00","frozen":"0.00","balance":"0.00","availBalance":"0.00","outstanding":"0.00","xjb":"0.00","xjbOpenStatus":"1","drawAvlCash":"0.00","outstanding":"0.00"}
         * us : {"asset":"0.00","stock":"0.00","stockBalance":"0.00","fund":"0.00","drAMT":"0.00","crAMT":"0.00","otdAvl":"0.00","trdFrozen":"0.00","frozen":"0.00","balance":"0.00","availBalance":"0.00","outstanding":"0.00","xjb":"0.00","xjbOpenStatus":"1","drawAvlCash":"0.00","outstanding":"0.00"}
         * pledge : {"id":"1","pledgeState":"0","pledgeIs":"0","pledgeType":"1","yearRate":"5","dayRate":"4","title1":"4%","title2":"5%年化利率","rateBenefit":"已盈利108元","responseCode":"1","responseMsg":"验证通过","pledgeQulify":"0","pledgeEntrance":"0","pledgeDescribe":"资格认证","pledgeNumber1":"300000","pledgeNumber2":"280000"}
         */

        public HkBean hk;
        public PledgeBean pledge;
        public RmbBean rmb;
        public UsBean us;

        /**
         * RmbBean, HkBean and UsBean have identical fields; in the sample every amount is the text
         * "0.00" and xjbOpenStatus is "1", so numeric use needs parsing first.
         */
        public static class RmbBean {
            public String asset;
            public String stock;
            public String stockBalance;
            public String fund;
            public String drAMT;
            public String crAMT;
            public String otdAvl;
            public String trdFrozen;
            public String frozen;
            public String balance;
            public String availBalance;
            public String outstanding;
            public String xjb;
            public String xjbOpenStatus;
            public String drawAvlCash;
        }

        /**
         * Same field set as RmbBean but a distinct type; a value cannot be assigned across the two
         * without copying each field.
         */
        public static class HkBean {
            public String asset;
            public String stock;
            public String stockBalance;
            public String fund;
            public String drAMT;
            public String crAMT;
            public String otdAvl;
            public String trdFrozen;
            public String frozen;
            public String balance;
            public String availBalance;
            public String outstanding;
            public String xjb;
            public String xjbOpenStatus;
            public String drawAvlCash;
        }

        /**
         * Also identical in fields to RmbBean and HkBean; changes to one of the three are not
         * reflected in the others.
         */
        public static class UsBean {
            public String asset;
            public String stock;
            public String stockBalance;
            public String fund;
            public String drAMT;
            public String crAMT;
            public String otdAvl;
            public String trdFrozen;
            public String frozen;
            public String balance;
            public String availBalance;
            public String outstanding;
            public String xjb;
            public String xjbOpenStatus;
            public String drawAvlCash;
        }

        /**
         * Pledge data arrives entirely as text. In the sample, yearRate "5" sits beside title2,
         * which already contains "5%", and dayRate "4" beside title1 "4%", so the title strings
         * carry ready display text rather than anything computed here.
         */
        public static class PledgeBean {
            /**
             * id : 1
             * pledgeState : 0
             * pledgeIs : 0
             * pledgeType : 1
             * yearRate : 5
             * dayRate : 4
             * title1 : 4%
             * title2 : 5%年化利率
             * rateBenefit : 已盈利108元
             * responseCode : 1
             * responseMsg : 验证通过
             * pledgeQulify : 0
             * pledgeEntrance : 0
             * pledgeDescribe : 资格认证
             * pledgeNumber1 : 300000
             * pledgeNumber2 : 280000
             */

            public String id;
            public String pledgeState;
            public String pledgeIs;
            public String pledgeType;
            public String yearRate;
            public String dayRate;
            public String title1;
            public String title2;
            public String rateBenefit;
            /**
             * responseCode and responseMsg here belong to the pledge record, separate from any
             * status fields of the outer response base.
             */
            public String responseCode;
            public String responseMsg;
            public String pledgeQulify;
            public String pledgeEntrance;
            public String pledgeDescribe;
            /**
             * pledgeNumber1 and pledgeNumber2 are text, "300000" and "280000" in the sample, so
             * comparing them as strings orders by characters, not by size.
             */
            public String pledgeNumber1;
            public String pledgeNumber2;
        }
    }
}
