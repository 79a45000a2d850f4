/*
 * Response bean whose only payload is an AppAdBean, exposed through a getter and a setter.
 */
package com.wellebex.winner.pazq.pingan.beans;

/**
 * 广告设置
 */

public class AdvertisingBean extends PABaseBean {

    private AppAdBean appAd;

    public AppAdBean getAppAd() {
        return appAd;
    }

    public void setAppAd(AppAdBean appAd) {
        this.appAd = appAd;
    }
}
