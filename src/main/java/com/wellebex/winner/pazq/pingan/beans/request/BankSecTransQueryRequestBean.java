/*
 * Transfer-result query reusing the recharge request's fields with no additions.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

/**
 * 银证转账结果查询
 */

public class BankSecTransQueryRequestBean extends BankRechargeRequestBean {
    public BankSecTransQueryRequestBean() {
    }
}
