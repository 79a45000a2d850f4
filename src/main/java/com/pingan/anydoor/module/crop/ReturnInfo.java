/*
 * Result handed back to H5 after a crop. The public fields can also be set through the two
 * setters, and a field never set stays null.
 */
package com.pingan.anydoor.module.crop;

/**
 * 裁剪的结果交给 H5：图片的 base64（含 data: 头）和图片地址。
 */
public class ReturnInfo {

    public String imgBase64;
    public String imgUrl;

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
