/*
 * Keeps a single shared object holding two share callbacks: one for a live room, which gets
 * ready-made text, and one for a host room, which gets the room id, name, images and nickname.
 * Other code registers a listener through a setter and later fetches it through the matching
 * getter to call the WeChat, friends-circle or Weibo method. A getter returns null until its
 * setter has run, so callers must check before use.
 */
package com.android.dzhlibjar.util;

import android.content.Context;

/**
 * <p>Title: ShareUtil.java</p>
 * <p>Description:监听向外分享的接口类 </p>
 */

public class ShareUtil {
    /**
     * Created on the first getInstance call and then reused, so listeners set on it stay visible
     * to every later caller.
     */
    private static ShareUtil instance;
    // 直播间与主播间的分享监听器
    private OnShareRoomInfoListener onShareRoomInfoListener;
    private OnShareHostRoomInfoListener onShareHostRoomInfoListener;

    /**
     * The context argument is not read; every call returns the same instance.
     */
    public static ShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    private ShareUtil() {
    }

    // 监听直播间接口封装
    public interface OnShareRoomInfoListener {
        /**
         * 游戏直播间分享 微信
         */
        public void shareWeixin(String text);

        /**
         * 游戏直播间分享 亲友圈
         */
        public void shareWxFriend(String text);

        /**
         * 游戏直播间分享 微博
         */
        public void shareWeibo(String text);
    }

    // 监听主播间接口封装
    public interface OnShareHostRoomInfoListener {
        /**
         * 游戏主播间分享 微信
         */
        public void shareWeixin(String roomId,
                                String roomName,
                                String roomImg,
                                String logoImg,
                                String nickName);

        /**
         * 游戏主播间分享 亲友圈
         */
        public void shareWxFriend(String roomId,
                                  String roomName,
                                  String roomImg,
                                  String logoImg,
                                  String nickName);

        /**
         * 游戏主播间分享 微博
         */
        public void shareWeibo(String roomId,
                               String roomName,
                               String roomImg,
                               String logoImg,
                               String nickName);
    }

    /*Gets and updates the various listeners*/
    public OnShareRoomInfoListener getOnShareInfoListener() {
        // Yields null until setShareRoomInfoListener has run; both branches return the field's
        // current value.
        if (onShareRoomInfoListener == null) {
            return null;
        }
        return onShareRoomInfoListener;
    }

    /**
     * Replaces any earlier room listener; passing null clears it.
     */
    public void setShareRoomInfoListener(OnShareRoomInfoListener onShareRoomInfoListener) {
        this.onShareRoomInfoListener = onShareRoomInfoListener;
    }

    public OnShareHostRoomInfoListener getOnShareHostRoomInfoListener() {
        if (onShareHostRoomInfoListener == null) {
            return null;
        }
        return onShareHostRoomInfoListener;
    }

    /**
     * Replaces any earlier host-room listener; passing null clears it.
     */
    public void setShareHostRoomInfoListener(OnShareHostRoomInfoListener onShareHostRoomInfoListener) {
        this.onShareHostRoomInfoListener = onShareHostRoomInfoListener;
    }
}
