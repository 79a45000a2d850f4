/*
 * A Serializable plain data holder with one getter and setter per field, every value kept as a
 * string. It is the parent of AssetEvaluateRequestBean.Body, so its fields make up each element of
 * that upload array.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.io.Serializable;

/**
 * 资产评估上传的一张图片：分组、名称、大小、类型和内容（Base64）
 */
public class AssetEvaluateBean implements Serializable {
    private String groupId;
    private String pictureName;
    /**
     * The size is text like the rest, so no unit or range is checked here.
     */
    private String pictureSize;
    private String pictureType;
    /**
     * The whole encoded image, so this string grows with the picture's size.
     */
    private String picture;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
