/*
 * Holds the launch ad settings as serializable strings, with the image address split per platform
 * in the nested ImgUrl.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.io.Serializable;

/**
 * 启动广告：图片地址、更新时间、有效期和展示时长
 */
public class AppAdBean implements Serializable {
    /**
     * The time of the last ad update, kept as text like the other fields; nothing in this class
     * parses or compares it.
     */
    private String updateTime;
    /** 有效期 */
    private String availablePeriod;
    /** 展示秒数 */
    private String showTime;
    private ImgUrl imgUrl;

    /**
     * Holds one image address per platform, android and ios. It must itself be Serializable,
     * because it is a field of a Serializable bean; otherwise writing an AppAdBean with an image
     * set would fail.
     */
    public static class ImgUrl implements Serializable {
        private String android;
        private String ios;

        public String getAndroid() {
            return android;
        }

        public void setAndroid(String android) {
            this.android = android;
        }

        public String getIos() {
            return ios;
        }

        public void setIos(String ios) {
            this.ios = ios;
        }
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAvailablePeriod() {
        return availablePeriod;
    }

    public void setAvailablePeriod(String availablePeriod) {
        this.availablePeriod = availablePeriod;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public ImgUrl getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(ImgUrl imgUrl) {
        this.imgUrl = imgUrl;
    }
}
