/*
 * Third-party bank check that sends an account number and a new external organisation code in
 * body.check. Body and Check are created by field initializers, so both constructors leave them
 * non-null. The no-argument constructor leaves their strings null.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class CheckThirdBankBean extends TradeRequestBaseBean {



    public class Body {
        public class Check {
            public String accountNo;
            public String newExtOrg;

            public String getNewExtOrg() {
                return newExtOrg;
            }

            public void setNewExtOrg(String newExtOrg) {
                this.newExtOrg = newExtOrg;
            }

            public String getAccountNo() {

                return accountNo;
            }

            public void setAccountNo(String accountNo) {
                this.accountNo = accountNo;
            }
        }

        public Body.Check check = new Body.Check();
    }

    /**
     * Plain String sharing the name check but unrelated to body.check.
     */
    public String check;
    public Body body = new Body();

    public CheckThirdBankBean() {
    }

    public CheckThirdBankBean(String accountNo, String newExtOrg) {
        this.body.check.setAccountNo(accountNo);
        this.body.check.setNewExtOrg(newExtOrg);
    }
}
