/*
 * Stand-in for com.pingan.anydoor.module.push.model.ADPushMsgInfo (anydoor SDK, not in the
 * sources), written from its callers SplashActivity and PAHomeActivity: a push message with an
 * extra part that may carry a link for the app.
 */
package com.pingan.anydoor.module.push.model;

public class ADPushMsgInfo {

    private Extra ex;

    public Extra getEx() {
        return ex;
    }

    public void setEx(Extra ex) {
        this.ex = ex;
    }

    public static class Extra {
        private String adrUrl;

        public String getAdrUrl() {
            return adrUrl;
        }

        public void setAdrUrl(String adrUrl) {
            this.adrUrl = adrUrl;
        }
    }
}
