/*
 * Copies the share fields from a Bundle into public fields, defaulting to 4 and "", and joins
 * title, content and URL into the text sent to other apps.
 */
package com.garnonia.hyperion.core.hfshare.model;

import android.os.Bundle;

/**
 * 一次分享的内容，来自插件页给的分享数据（ADH5IfShare 的 Bundle）：类型（1 文字，2 图片，3 音乐，
 * 4 网页）、标题、内容、网址、图片和缩略图地址，以及页面的成功、失败回调函数名。没有的文字为 ""。
 */
public class ShareEntity {

    /**
     * Type 4 stays when the bundle is null or when messageType is missing or not a number.
     */
    public int mMessageType = 4;
    public String mTitle = "";
    public String mContent = "";
    public String mUrl = "";
    public String mImageUrl = "";
    public String mThumbImage = "";
    public String mSuccessCallback = "";
    public String mErrorCallback = "";

    public ShareEntity(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            // messageType is read as a string: "2" gives 2, while "abc" gives 4 through the catch.
            mMessageType = Integer.parseInt(bundle.getString("messageType", "4"));
        } catch (NumberFormatException e) {
            mMessageType = 4;
        }
        mTitle = text(bundle, "title");
        mContent = text(bundle, "content");
        mUrl = text(bundle, "url");
        mImageUrl = text(bundle, "imageUrl");
        mThumbImage = text(bundle, "shareThumbImage");
        mSuccessCallback = text(bundle, "successCallback");
        mErrorCallback = text(bundle, "errorCallback");
    }

    /**
     * getString returns null for a missing key; mapping it to "" keeps every text field non-null,
     * so toText can call length() safely.
     */
    private static String text(Bundle b, String key) {
        String v = b.getString(key);
        return v == null ? "" : v;
    }

    /** 发给别的应用的文字：标题、内容和网址 */
    public String toText() {
        StringBuilder sb = new StringBuilder(mTitle);
        if (mContent.length() > 0) {
            // A newline goes only between non-empty parts. Title "A", content "" and url "u" give
            // "A\nu"; an empty title with content "B" and url "" gives "B".
            sb.append(sb.length() > 0 ? "\n" : "").append(mContent);
        }
        if (mUrl.length() > 0) {
            sb.append(sb.length() > 0 ? "\n" : "").append(mUrl);
        }
        return sb.toString();
    }
}
