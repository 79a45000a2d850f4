/*
 * Immutable value for one report topic; all six strings are set by the constructor and only read
 * through getters.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 晨报的一个专题：标题、主题、星级（如"3.5"）、时间（"yyyy-MM-dd HH:mm"）、详情地址和缩略图地址
 */
public class TopicItem {

    private String title;
    private String topic;
    /**
     * The star rating is kept as text, "0" when TopicData finds none.
     */
    private String starNum;
    private String time;
    /**
     * url and imageUrl may be null when the JSON lacks them.
     */
    private String url;
    private String imageUrl;

    public TopicItem(String title, String topic, String starNum, String time, String url, String imageUrl) {
        this.title = title;
        this.topic = topic;
        this.starNum = starNum;
        this.time = time;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public String getStarNum() {
        return starNum;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
