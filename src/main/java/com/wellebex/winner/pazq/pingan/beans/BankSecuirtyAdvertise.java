/*
 * Wraps the advertisement item shown on the bank-securities transfer page, with a getter and a
 * setter.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.ui.bank.bean.BankSecuirtyAdvertiseItem;

/**
 * 银证转账界面广告位
 */
public class BankSecuirtyAdvertise extends PABaseBean {
    /**
     * The field is package-private, so code outside this package must go through the accessors.
     */
    BankSecuirtyAdvertiseItem transferpage;

    public void setTransferpage(BankSecuirtyAdvertiseItem transferpage) {
        this.transferpage = transferpage;
    }

    public BankSecuirtyAdvertiseItem getTransferpage() {
        return this.transferpage;
    }
}
