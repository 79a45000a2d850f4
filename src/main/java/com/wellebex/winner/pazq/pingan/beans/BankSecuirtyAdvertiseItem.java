package com.wellebex.winner.pazq.pingan.beans;

import java.io.Serializable;

/**
 * 银证转账页的广告：标题、图标和链接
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
