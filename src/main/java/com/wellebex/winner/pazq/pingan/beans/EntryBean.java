/*
 * Describes one configurable entry: group, id, title, hint type, action, drawable ids or image
 * URLs, tracking event, login flag, page title and position. AddEntryActivity reads id to match
 * selections and group to space items, and HomeIconBean holds a list of these.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.io.Serializable;

/**
 * 交易中心功能模块
 */

public class EntryBean implements Serializable {

    /**
     * AddEntryActivity inserts a 10px gap before an entry whose group differs from the previous
     * entry's group.
     */
    public int group;   // 分组（横向分组），比如：优惠产品；工具箱；其他；可以不定义分组id
    public int id; // 注意，id需要在该IOS跟安卓跟需要保持一致
    public String title; // 功能模块显示标题
    public int type; //类型，0：无提示，1：显示提示，2：显示摸块优惠价格
    public String action; //模块对应action，全路径/跳转类型
    public String subTitle; // 跳转模块上方显示的提示
    public int iconId;// 背景图片id（即R.drawable的id）
    public String imgUrl;// 背景图片url
    public int iconSmallId;// 列表显示的小图图片id（即R.drawable的id）
    public String iconSmallUrl;// 列表显示的小图图片url

    public String eventId;// 统计事件编号
    public String eventLabel;// 统计事件标签

    public int loginType;// 是否需要登录
    public String pageTitle;//标题

    /**
     * position is public and also has a getter and setter, so either route changes the same value.
     */
    public int position;// 功能模块位置

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public EntryBean() {
        super();

    }

    /**
     * Leaves loginType and position at 0, and pageTitle, imgUrl and iconSmallUrl null. eventLabel
     * comes before eventId in the parameters.
     */
    public EntryBean(int group, int id, String title, int iconId, int iconSmallId, String action, String subTitle, int type, String eventLabel, String eventId) {
        super();
        this.group = group;
        this.id = id;
        this.title = title;
        this.iconId = iconId;
        this.iconSmallId = iconSmallId;
        this.action = action;
        this.subTitle = subTitle;
        this.type = type;
        this.eventId = eventId;
        this.eventLabel = eventLabel;

    }

    /**
     * Same as the ten-argument form but also sets loginType, which sits between subTitle and type
     * in the parameters.
     */
    public EntryBean(int group, int id, String title, int iconId, int iconSmallId, String action, String subTitle, int loginType, int type, String eventLabel, String eventId) {
        super();
        this.group = group;
        this.id = id;
        this.title = title;
        this.iconId = iconId;
        this.iconSmallId = iconSmallId;
        this.action = action;
        this.subTitle = subTitle;
        this.loginType = loginType;
        this.type = type;
        this.eventId = eventId;
        this.eventLabel = eventLabel;

    }


}
