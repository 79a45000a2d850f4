/*
 * Holds text, callback and icon type for the center, left and right title slots.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class WebTitleBean {

    public TitleBean center;

    public TitleBean left;

    public TitleBean right;

    public class TitleBean {
        public String text;
        public String callback;
        public int icontype;
    }

}
