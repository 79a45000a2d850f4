/*
 * Plain holder for one module entry: id, title, hint type, action, image URLs, subtitle, page
 * title and login flag. It has no methods.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class CenterBaseBean {

    public int id; // 注意，id需要在该IOS跟安卓跟需要保持一致
    public String title; // 功能模块显示标题
    public int type; //类型，0：无提示，1：显示提示，2：显示摸块优惠价格
    public String action; //模块对应action
    public String imgUrl;
    public String iconSmallUrl;
    public String subtitle;
    public String pageTitle;//标题
    public int loginType;// 是否需要登录
}
