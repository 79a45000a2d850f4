/*
 * Answers a live room's share callbacks for the room given at construction. All three channels
 * send the same link, title (the room name) and room image; only the text comes from each
 * callback.
 */
package com.wellebex.winner.pazq.ui.common.share;

import android.app.Activity;

import com.android.dzhlibjar.util.ShareUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.user.bean.LiveVideoBean;

/**
 * 直播间里的分享（微信、亲友圈、微博）：分享这个直播间的标题、直播间给的文字和分享地址
 */
public class ShareRoomInfoListener implements ShareUtil.OnShareRoomInfoListener {

    private final Activity activity;
    private final LiveVideoBean room;

    public ShareRoomInfoListener(Activity activity, LiveVideoBean room) {
        this.activity = activity;
        this.room = room;
    }

    private void share(String text) {
        // room must not be null; its URL, name and image are read at share time, not at
        // construction.
        ShareHelper.share(activity, room.getRoomShareUrl(), room.getRoomName(), text, room.getRoomImg());
    }

    @Override
    public void shareWeixin(String text) {
        share(text);
    }

    @Override
    public void shareWxFriend(String text) {
        share(text);
    }

    @Override
    public void shareWeibo(String text) {
        share(text);
    }
}
