/*
 * Response bean that adds its own string responseCode and a list of LicaiBannerItem entries to the
 * base response fields.
 */
package com.wellebex.winner.pazq.ui.home.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import java.util.ArrayList;

/**
 * 理财横幅：responseCode 为 "0" 时 data 为横幅项
 */
public class LicaiBannerResponseBean extends PAResponseBaseBean {
    public String responseCode;
    public ArrayList<LicaiBannerItem> data;
}
