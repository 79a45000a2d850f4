/*
 * Serializable set of crop parameters handed from an H5 request to the crop flow. The fields are
 * public and set directly, and the crop code reads them through the getters.
 */
package com.pingan.anydoor.module.crop;

import java.io.Serializable;

/**
 * H5 请求裁剪时给的参数：裁剪框的宽高比（width:height）、动作（2 只压缩不裁剪）、返回方式
 * （utype 1 为 base64）、图片格式（ptype 1 png，2 jpeg）、原图不压缩的最大大小（max，KB）、
 * 压缩质量（quality，1 到 80）和等待时的提示语。
 */
public class CropInfo implements Serializable {

    /**
     * A fixed serial version lets a serialized instance be read back by the same class as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public int width;
    public int height;
    public int action;
    public int utype;
    public int ptype;
    public int max;
    public int quality;
    public String loadingText;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAction() {
        return action;
    }

    public int getUtype() {
        return utype;
    }

    public int getPtype() {
        return ptype;
    }

    public int getMax() {
        return max;
    }

    public int getQuality() {
        return quality;
    }

    public String getLoadingText() {
        return loadingText;
    }
}
