/*
 * Holds splash-ad data: an update timestamp and, nested in ImgUrl, the Android image address. Both
 * are serializable plain fields with accessors.
 */
package com.wellebex.winner.pazq.data.bean;

import java.io.Serializable;

/**
 * 开屏广告
 */
public class AppAdBean implements Serializable {

    /**
     * 更新时间，变化时重新下载图片
     */
    private String updateTime;

    /**
     * 各平台的图片地址
     */
    private ImgUrl imgUrl;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public ImgUrl getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(ImgUrl imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Per-platform image addresses; only the Android one is kept.
     */
    public static class ImgUrl implements Serializable {
        private String android;

        public String getAndroid() {
            return android;
        }

        public void setAndroid(String android) {
            this.android = android;
        }
    }
}
