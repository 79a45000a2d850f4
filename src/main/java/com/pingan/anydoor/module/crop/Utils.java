/*
 * Small crop helpers: getErrorJson builds the error reply for H5, and getImageUri turns a file
 * path into a file URI.
 */
package com.pingan.anydoor.module.crop;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 裁剪的小工具：给 H5 的出错信息（{"error_msg": 原因}），图片文件的地址。
 */
public class Utils {

    public static String getErrorJson(String msg) {
        try {
            // org.json drops a key put with a null value, so a null msg gives "{}".
            return new JSONObject().put("error_msg", msg).toString();
        } catch (JSONException e) {
            // The fallback is still valid JSON, so callers always get an object.
            return "{}";
        }
    }

    /** 文件路径对应的地址；路径为空时为 null */
    public static Uri getImageUri(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
