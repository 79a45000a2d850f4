/*
 * Request for bank-securities transfers, nested under body with three parts: bank account,
 * transfer and query. Each part is a static nested class with plain getters and setters. Any part
 * left unset stays null.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

/**
 * 银证转账：银行账户和转账（转入、转出或账户间划转，及金额）
 */
public class BankRechargeRequestBean extends TradeRequestBaseBean {
    /**
     * Everything the request carries hangs under this field, which is null until setBody.
     */
    private MyBody body;

    /**
     * Holds the three parts. The nested types are static, so each can be built without an outer
     * instance.
     */
    public static class MyBody {
        /**
         * Bank side of the request: account, card number and password, bank name and id, plus
         * extorg.
         */
        private BankAccount bankAccount;
        /**
         * Which transfer to make and how much.
         */
        private Transfer transfer;
        /**
         * Conditions for listing transfer records; see the Query type below.
         */
        private Query query;

        public static class BankAccount {
            private String account;
            private String cardno;
            private String cardpwd;
            private String bankname;
            /**
             * An int, so an unset bank id is 0, not null.
             */
            private int bankid;
            private String extorg;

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

            public String getCardpwd() {
                return cardpwd;
            }

            public void setCardpwd(String cardpwd) {
                this.cardpwd = cardpwd;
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

            public String getExtorg() {
                return extorg;
            }

            public void setExtorg(String extorg) {
                this.extorg = extorg;
            }
        }

        /**
         * Holds in, out and transf as three separate nested objects, with amount beside them.
         */
        public static class Transfer {
            /** 银行转证券 */
            private In in;
            /** 证券转银行 */
            private Out out;
            /** 账户间划转 */
            private Transf transf;
            /**
             * Sits beside in, out and transf rather than inside them, so one amount goes with
             * whichever of them is set.
             */
            private Amount amount;

            public static class In {
                /**
                 * Kind of the password held in accountpwd; its allowed values are not set in this
                 * class.
                 */
                private String pwdtype;
                private String accountpwd;

                public String getPwdtype() {
                    return pwdtype;
                }

                public void setPwdtype(String pwdtype) {
                    this.pwdtype = pwdtype;
                }

                public String getAccountpwd() {
                    return accountpwd;
                }

                public void setAccountpwd(String accountpwd) {
                    this.accountpwd = accountpwd;
                }
            }

            /**
             * Carries only a password, unlike In, which also carries pwdtype.
             */
            public static class Out {
                private String accountpwd;

                public String getAccountpwd() {
                    return accountpwd;
                }

                public void setAccountpwd(String accountpwd) {
                    this.accountpwd = accountpwd;
                }
            }

            /**
             * Names both accounts, receiving in inaccount and paying in outaccount, plus one
             * password.
             */
            public static class Transf {
                private String inaccount;
                private String outaccount;
                private String accountpwd;

                public String getInaccount() {
                    return inaccount;
                }

                public void setInaccount(String inaccount) {
                    this.inaccount = inaccount;
                }

                public String getOutaccount() {
                    return outaccount;
                }

                public void setOutaccount(String outaccount) {
                    this.outaccount = outaccount;
                }

                public String getAccountpwd() {
                    return accountpwd;
                }

                public void setAccountpwd(String accountpwd) {
                    this.accountpwd = accountpwd;
                }
            }

            public static class Amount {
                /**
                 * The amount is kept as a string, so its format and precision are exactly what the
                 * caller writes.
                 */
                private String amount;
                private String currency;

                public String getAmount() {
                    return amount;
                }

                public void setAmount(String amount) {
                    this.amount = amount;
                }

                public String getCurrency() {
                    return currency;
                }

                public void setCurrency(String currency) {
                    this.currency = currency;
                }
            }

            public In getIn() {
                return in;
            }

            public void setIn(In in) {
                this.in = in;
            }

            public Out getOut() {
                return out;
            }

            public void setOut(Out out) {
                this.out = out;
            }

            public Transf getTransf() {
                return transf;
            }

            public void setTransf(Transf transf) {
                this.transf = transf;
            }

            public Amount getAmount() {
                return amount;
            }

            public void setAmount(Amount amount) {
                this.amount = amount;
            }
        }

        public BankAccount getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(BankAccount bankAccount) {
            this.bankAccount = bankAccount;
        }

        public Transfer getTransfer() {
            return transfer;
        }

        public void setTransfer(Transfer transfer) {
            this.transfer = transfer;
        }

        /**
         * 银证流水查询条件：资金账号、每页条数、查询周期、查询类别（1011全部、1012转入、1013转出）、起始位置
         */
        public static class Query {
            private String account;
            /**
             * Page size; the numeric fields of Query are ints, so any left unset default to 0.
             */
            private int count;
            /**
             * Query period as an int.
             */
            private int cycle;
            private int extfunc;
            /**
             * Start position of the page; together with count it selects which slice of the record
             * list is requested.
             */
            private int index;

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getCycle() {
                return cycle;
            }

            public void setCycle(int cycle) {
                this.cycle = cycle;
            }

            public int getExtfunc() {
                return extfunc;
            }

            public void setExtfunc(int extfunc) {
                this.extfunc = extfunc;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }

        public Query getQuery() {
            return query;
        }

        public void setQuery(Query query) {
            this.query = query;
        }
    }

    /**
     * Returns the nested body itself, not a copy, so edits made through it change this request.
     */
    public MyBody getBody() {
        return body;
    }

    public void setBody(MyBody body) {
        this.body = body;
    }
}
