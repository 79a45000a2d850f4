/*
 * Holds per-market asset figures for rmb, hk and us under results, plus an account string. The
 * one-argument constructor fills any missing part with an empty object so readers can reach every
 * market without null checks; the no-argument constructor does none of this and leaves results
 * null.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

public class GetMyAssetsResponseBean extends PAResponseBaseBean {
    public Result results;
    public String account;

    public GetMyAssetsResponseBean() {
    }

    /**
     * Ensures results, rmb, hk and us are all non-null after construction. Given null, it builds a
     * fresh Result with three empty parts. Given a Result with rmb set and hk and us null, it
     * keeps rmb and adds empty hk and us. The passed Result is changed in place, not copied, so
     * the caller sees the added parts.
     */
    public GetMyAssetsResponseBean(final Result results) {
        this.results = (results == null) ? new Result() : results;
        if (this.results.rmb == null) {
            this.results.rmb = new RMBAssets();
        }
        if (this.results.hk == null) {
            this.results.hk = new HKAssets();
        }
        if (this.results.us == null) {
            this.results.us = new USAssets();
        }
    }


    public static class Result implements Serializable {
        public RMBAssets rmb;
        public HKAssets hk;
        public USAssets us;
    }

    /**
     * RMBAssets, USAssets and HKAssets declare the same fields but are distinct types, so values
     * move between them only field by field.
     */
    public static class RMBAssets implements Serializable {
        public String asset;//总资产
        public String stock;//股票
        public String stockBalance;//股票余额
        public String fund;//基金
        public String drAMT;//待收金额
        public String crAMT;//待付金额
        public String otdAvl;//自定义可取
        public String trdFrozen;//交易冻结
        public String frozen;//冻结金额
        public String balance;//资金余额
        public String availBalance;//可用余额
        public String xjb; //现金宝金额
        public String xjbOpenStatus; //现金宝开通状态「0:未开通 1:已开通」
        public String drawAvlCash;//可取现金
        public String outstanding;//未完成金额
    }

    public static class USAssets implements Serializable {
        public String asset;//总资产
        public String stock;//股票
        public String stockBalance;//股票余额
        public String fund;//基金
        public String drAMT;//待收金额
        public String crAMT;//待付金额
        public String otdAvl;//自定义可取
        public String trdFrozen;//交易冻结
        public String frozen;//冻结金额
        public String balance;//资金余额
        public String availBalance;//可用余额
        public String xjb; //现金宝金额
        public String xjbOpenStatus; //现金宝开通状态「0:未开通 1:已开通」
        public String drawAvlCash;//可取现金
        public String outstanding;//未完成金额
    }

    public static class HKAssets implements Serializable {
        public String asset;//总资产
        public String stock;//股票
        public String stockBalance;//股票余额
        public String fund;//基金
        public String drAMT;//待收金额
        public String crAMT;//待付金额
        public String otdAvl;//自定义可取
        public String trdFrozen;//交易冻结
        public String frozen;//冻结金额
        public String balance;//资金余额
        public String availBalance;//可用余额
        public String xjb; //现金宝金额
        public String xjbOpenStatus; //现金宝开通状态「0:未开通 1:已开通」
        public String drawAvlCash;//可取现金
        public String outstanding;//未完成金额
    }
}
