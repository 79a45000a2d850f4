/*
 * Value object for one tile image address. equals and hashCode compare only imgUrl, and two
 * instances with null addresses are equal, so sets and map keys treat images with the same address
 * as one.
 */
package com.pingan.anydoor.module.app.model;

/**
 * 应用磁贴的一张背景图（图片地址）。
 */
public class ImgInfoVO {

    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        String other = ((ImgInfoVO) o).imgUrl;
        return imgUrl == null ? other == null : imgUrl.equals(other);
    }

    @Override
    public int hashCode() {
        return imgUrl == null ? 0 : imgUrl.hashCode();
    }
}
