/*
 * Request with no fields of its own; only the inherited header is sent.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class MyBankRequestBean extends TradeRequestBaseBean {

    public MyBankRequestBean() {
        super();
    }
}
