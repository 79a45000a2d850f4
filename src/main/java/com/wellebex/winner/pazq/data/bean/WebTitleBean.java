/*
 * Describes a web page title bar as left, right and centre items, each with text, a callback and
 * an icon type.
 */
package com.wellebex.winner.pazq.data.bean;

public class WebTitleBean {
    public TitleBean left;
    public TitleBean right;
    public TitleBean center;

    public class TitleBean {
        public String text;
        public String callback;
        public int icontype; //0:none，1:刷新，2:x, 3:...back转x, 4:筛选定位
    }
}
