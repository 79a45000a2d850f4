/*
 * Holds one advert shown on the transfer page, with its title, icon address and link. It is a
 * plain Serializable holder, so it can be passed in an Intent or a Bundle, and each field stays
 * null until its setter is called.
 */
package com.wellebex.winner.pazq.ui.bank.bean;

import java.io.Serializable;

/**
 * 银证转账页上方的一条广告：标题、图标地址和点开的链接。
 */
public class BankSecuirtyAdvertiseItem implements Serializable {
    private String title;
    private String icon;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
