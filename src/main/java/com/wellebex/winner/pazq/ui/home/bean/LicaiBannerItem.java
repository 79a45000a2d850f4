/*
 * Serializable plain data for one banner; every field is a string, including the yield value and
 * the link.
 */
package com.wellebex.winner.pazq.ui.home.bean;

import java.io.Serializable;

/**
 * 理财横幅的一项：背景图、标题、副标题、收益率和链接
 */
public class LicaiBannerItem implements Serializable {
    public String bg;
    public String title;
    public String subtitle;
    public String value;
    public String link;
}
