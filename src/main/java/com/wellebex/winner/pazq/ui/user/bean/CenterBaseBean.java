/*
 * Plain holder for one personal-center entry: display texts, image URLs, identifiers, action and
 * type codes.
 */
package com.wellebex.winner.pazq.ui.user.bean;

public class CenterBaseBean {
    public String title;
    public String subtitle;
    public String iconSmallUrl;
    public String imgUrl;
    public int id;
    public String pageTitle;
    public String action;
    public int position;
    public int type;
    public int loginType;
}
