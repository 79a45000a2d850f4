/*
 * Request that carries an account and zipwd in a private body, reached through getBody and
 * setBody.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class OneKeyListRequestBean extends TradeRequestBaseBean {

    public static class MyBody{
        private String zipwd;
        private String account;

        public String getZipwd() {
            return zipwd;
        }

        public void setZipwd(String zipwd) {
            this.zipwd = zipwd;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }

    /**
     * Null until setBody is called; no default MyBody is created.
     */
    private OneKeyListRequestBean.MyBody body;

    public OneKeyListRequestBean.MyBody getBody() {
        return body;
    }

    public void setBody(OneKeyListRequestBean.MyBody body) {
        this.body = body;
    }
}
