/*
 * Serializable entry item holding a group, id, title, icons, action, subtitle, type, login type,
 * event tags and position. It is created empty or through one of two constructors that differ only
 * in whether loginType is set.
 */
package com.wellebex.winner.pazq.data.bean;

import java.io.Serializable;

public class EntryBean implements Serializable {
    public int group;
    public int id;
    public String title;
    public int iconId;
    public int iconSmallId;
    public String imgUrl;
    public String iconSmallUrl;
    public String action;
    public String subtitle;
    public int type;
    public int loginType;
    public String eventLabel;
    public String eventId;
    /**
     * No constructor sets this; it changes only through setPosition or a direct assignment.
     */
    public int position;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public EntryBean() {
    }

    /**
     * Leaves loginType, imgUrl, iconSmallUrl and position at their defaults, so an entry built
     * this way has loginType 0.
     */
    public EntryBean(int group, int id, String title, int iconId, int iconSmallId, String action, String subTitle, int type, String eventLabel, String eventId) {
        this.group = group;
        this.id = id;
        this.title = title;
        this.iconId = iconId;
        this.iconSmallId = iconSmallId;
        this.action = action;
        this.subtitle = subTitle;
        this.type = type;
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }

    /**
     * Like the constructor above, but also sets loginType, which comes just before type. Both are
     * int, so swapping them compiles without error.
     */
    public EntryBean(int group, int id, String title, int iconId, int iconSmallId, String action, String subTitle, int loginType, int type, String eventLabel, String eventId) {
        this.group = group;
        this.id = id;
        this.title = title;
        this.iconId = iconId;
        this.iconSmallId = iconSmallId;
        this.action = action;
        this.subtitle = subTitle;
        this.loginType = loginType;
        this.type = type;
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }
}
