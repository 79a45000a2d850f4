/*
 * Answers the share callbacks of a host's own live room. WeChat, friend circle and Weibo all route
 * to one private share call, so every channel gets the same title, text and image.
 */
package com.wellebex.winner.pazq.ui.common.share;

import android.app.Activity;

import com.android.dzhlibjar.util.ShareUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;

/**
 * 主播自己的直播间里的分享（微信、亲友圈、微博）：分享主播名、房间名和房间号
 */
public class ShareHostRoomInfoListener implements ShareUtil.OnShareHostRoomInfoListener {

    private final Activity activity;

    public ShareHostRoomInfoListener(Activity activity) {
        this.activity = activity;
    }

    private void share(String roomId, String roomName, String roomImg, String nickName) {
        // No link is passed, logoImg is not used, and roomImg is the image; e.g. nickname A, room
        // name B and id 88 give the text "A正在直播：B（房间号88）".
        ShareHelper.share(activity, null, roomName, nickName + "正在直播：" + roomName + "（房间号" + roomId + "）", roomImg);
    }

    @Override
    public void shareWeixin(String roomId, String roomName, String roomImg, String logoImg, String nickName) {
        share(roomId, roomName, roomImg, nickName);
    }

    @Override
    public void shareWxFriend(String roomId, String roomName, String roomImg, String logoImg, String nickName) {
        share(roomId, roomName, roomImg, nickName);
    }

    @Override
    public void shareWeibo(String roomId, String roomName, String roomImg, String logoImg, String nickName) {
        share(roomId, roomName, roomImg, nickName);
    }
}
