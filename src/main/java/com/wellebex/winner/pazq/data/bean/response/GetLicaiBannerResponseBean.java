/*
 * Adds a responseCode and a data list of banner items, each with link, bg, title, subtitle and
 * value strings; data stays null until set.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @类名称 GetLicaiBannerResponseBean
 * @功能描述 理财页面banner图
 */

public class GetLicaiBannerResponseBean extends PAResponseBaseBean {
    public String responseCode;
    public ArrayList<LicaiBannerItem> data;

    public static class LicaiBannerItem implements Serializable {
        public String link;
        public String bg;
        public String title;
        public String subtitle;
        public String value;
    }
}
