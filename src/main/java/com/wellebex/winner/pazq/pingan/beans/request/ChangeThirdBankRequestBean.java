/*
 * Third-party bank change request built in one step from the card details passed to its
 * constructor. Body and BankInfo are created by field initializers, so the constructor can write
 * straight into body.bankInfo without null checks.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class ChangeThirdBankRequestBean extends TradeRequestBaseBean {
    /**
     * Non-static inner classes, so each instance is tied to an enclosing request.
     */
    public class Body {
        public class BankInfo {
            public String account;
            public String cardno;
            public String cardpwd;
            public String fundpwd;
            public String extorg;
        }

        public Body.BankInfo bankInfo = new Body.BankInfo();
    }

    public String check;
    public Body body = new Body();

    public ChangeThirdBankRequestBean(String account, String cardno, String cardpwd, String fundpwd, String extorg) {
        this.body.bankInfo.account = account;
        this.body.bankInfo.cardno = cardno;
        this.body.bankInfo.cardpwd = cardpwd;
        this.body.bankInfo.fundpwd = fundpwd;
        this.body.bankInfo.extorg = extorg;
    }

}
