/*
 * Bank card request whose payload nests a card record and an optional third-party bank binding
 * inside one body object. Callers build a MyBody, fill its BankAccount and BindThirdBank through
 * setters, then attach it with setBody. The inherited constructor has already filled the session
 * header fields by then. The change-main-card and remove-card requests reuse this exact shape.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class AddBankRequestBean extends TradeRequestBaseBean {
    /**
     * Static nested, so it can be created without an outer request instance; both of its parts
     * stay null until set.
     */
    public static class MyBody{
        public static class BankAccount{
            private String account;
            private String cardno;
            private String cardpwd;
            private String bankname;
            /**
             * Primitive int, so an unset bank id is 0 rather than null.
             */
            private int bankid;
            private String extorg;

            public String getExtorg() {
                return extorg;
            }

            public void setExtorg(String extorg) {
                this.extorg = extorg;
            }

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public String getCardno() {
                return cardno;
            }

            public void setCardno(String cardno) {
                this.cardno = cardno;
            }

            public String getBankname() {
                return bankname;
            }

            public void setBankname(String bankname) {
                this.bankname = bankname;
            }

            public int getBankid() {
                return bankid;
            }

            public void setBankid(int bankid) {
                this.bankid = bankid;
            }

            public String getCardpwd() {
                return cardpwd;
            }

            public void setCardpwd(String cardpwd) {
                this.cardpwd = cardpwd;
            }
        }
        public static class BindThirdBank{
            private String recommrntcode;
            private String zipwd;

            public void setZipwd(String zipwd) {
                this.zipwd = zipwd;
            }

            public void setRecommrntcode(String recommrntcode) {
                this.recommrntcode = recommrntcode;
            }

            public  String getRecommrntcode() {
                return recommrntcode;
            }

            public String getZipwd() {
                return zipwd;
            }
        }

        /**
         * Package-private, so classes outside this package reach them only through the getters and
         * setters below.
         */
        BankAccount bankAccount;
        BindThirdBank bindThirdBank;

        public MyBody.BankAccount getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(MyBody.BankAccount bankAccount) {
            this.bankAccount = bankAccount;
        }

        public MyBody.BindThirdBank getBindThirdBank() {
            return bindThirdBank;
        }

        public void setBindThirdBank(MyBody.BindThirdBank bindThirdBank) {
            this.bindThirdBank = bindThirdBank;
        }
    }

    /**
     * Null until setBody is called; nothing here creates a default body.
     */
    private MyBody body;

    public MyBody getBody() {
        return body;
    }

    public void setBody(MyBody body) {
        this.body = body;
    }
}
