/*
 * Banner for a one-to-one chat, inflated from its own layout, that acts as the click listener for
 * its avatar and two buttons. onClick dispatches by view id to ContactHeadCallback and does
 * nothing until a callback is set. setAvatar loads the given URL through the shared image fetcher
 * with the given workspace, or shows the default contact image.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.wellebex.winner.pazq.R;

/**
 * 单聊页顶部对陌生人的提示条：对方头像、“加为好友”和“加入黑名单”。
 */
public class ChatContactHeadView extends LinearLayout implements View.OnClickListener {

    public interface ContactHeadCallback {
        void onAddFriendClick(View view);

        void onAddBlacklistClick(View view);

        void onRemoveBlacklistClick(View view);

        void onUserHeadClick(View head);
    }

    private final ImageView avatar;
    private ContactHeadCallback callback;

    public ChatContactHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_chat_contact_head, this);
        avatar = (ImageView) findViewById(R.id.contact_head_avatar);
        avatar.setOnClickListener(this);
        findViewById(R.id.contact_head_add_friend).setOnClickListener(this);
        findViewById(R.id.contact_head_add_blacklist).setOnClickListener(this);
    }

    public void setOnClickCallback(ContactHeadCallback callback) {
        this.callback = callback;
    }

    /**
     * A null or empty url shows the default image without using the workspace, so workspace may be
     * null in that case.
     */
    public void setAvatar(String url, ImageWorkspace workspace) {
        if (url == null || url.length() == 0) {
            avatar.setImageResource(R.mipmap.common_contact_avatar_bg);
        } else {
            PAImageFetcher.getInstance().loadImage(new LoadImageUrl(workspace, url, 100, 100), avatar,
                    R.mipmap.common_contact_avatar_bg);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        // Ids other than the three registered views are ignored.
        int id = v.getId();
        if (id == R.id.contact_head_add_friend) {
            callback.onAddFriendClick(v);
        } else if (id == R.id.contact_head_add_blacklist) {
            callback.onAddBlacklistClick(v);
        } else if (id == R.id.contact_head_avatar) {
            callback.onUserHeadClick(v);
        }
    }
}
