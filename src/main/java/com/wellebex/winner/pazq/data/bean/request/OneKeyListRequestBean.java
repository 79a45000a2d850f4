/*
 * Request carrying an account and zipwd in a private MyBody, reached through getBody and setBody.
 * The body starts null and hides the inherited body field.
 */
package com.wellebex.winner.pazq.data.bean.request;

public class OneKeyListRequestBean extends TradeRequestBaseBean {

    private OneKeyListRequestBean.MyBody body;

    public static class MyBody {

        /**
         * Private fields with no defaults, so both read null until their setters run.
         */
        private String account;

        private String zipwd;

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


    public OneKeyListRequestBean.MyBody getBody() {
        return body;
    }

    public void setBody(OneKeyListRequestBean.MyBody body) {
        this.body = body;
    }


}
