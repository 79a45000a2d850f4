/*
 * Wraps one list of AppAdBean entries behind a getter and setter; the setter stores the given list
 * reference as is, without copying it.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.AppAdBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.List;

public class AdvertisingBean extends PABaseBean {

    private List<AppAdBean> appAd;

    public List<AppAdBean> getAppAd() {
        return appAd;
    }

    public void setAppAd(List<AppAdBean> appAd) {
        this.appAd = appAd;
    }

}
