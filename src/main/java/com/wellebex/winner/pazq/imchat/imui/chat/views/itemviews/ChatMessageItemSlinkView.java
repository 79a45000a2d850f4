/*
 * Displays a public-account link card (a title, an optional description with a "more" line, and an
 * album image) without bubble or head. onMessageBound reads the PublicAccountLink from the
 * ChatMessageSLink and tags the view with it. It hides the description area when the description
 * is empty and asks PAImageFetcher to load the album image into the ImageView. onMessageChanged
 * opens the link's URL in IMWebActivity, and the forward item is the only menu entry.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.IMWebActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSLink;
import com.pingan.paimkit.module.chat.bean.message.model.PublicAccountLink;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageItemSlinkView extends ChatMessageItemView {

    private TextView titleText;
    private TextView descText;
    private TextView moreText;
    private ImageView albumImage;
    /**
     * Wraps descText and moreText, so both disappear together when the link has no description.
     */
    private ViewGroup descContainer;

    public ChatMessageItemSlinkView(Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.slink_title);
        descContainer = (ViewGroup) findViewById(R.id.slink_desc_containter);
        descText = (TextView) findViewById(R.id.slink_desc);
        moreText = (TextView) findViewById(R.id.slink_more);
        albumImage = (ImageView) findViewById(R.id.slink_album);
    }

    @Override
    protected boolean shouldShowBubble() {
        return false;
    }

    @Override
    protected boolean isHeadHidden() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_slinkview;
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {
        if(newUiMessage != null){
            ChatMessageSLink uiMessage = (ChatMessageSLink) newUiMessage;
            PublicAccountLink slink = uiMessage.getPublicAccountLink();
            // A message without a link object leaves the texts, the tag and the image from the
            // previous bind untouched.
            if (slink != null) {
                this.setTag(slink);
                titleText.setText(slink.getTitle());
                // "Empty" covers both null and "". In that case moreText is not updated either,
                // because its container is gone.
                if (TextUtils.isEmpty(slink.getDesc())) {
                    ViewUtils.setVisibility(descContainer, View.GONE);
                } else {
                    ViewUtils.setVisibility(descContainer, View.VISIBLE);
                    descText.setText(slink.getDesc());
                    moreText.setText(slink.getMore());
                }
                // The album image is requested at 1000 by 1000 under the fragment's image tag,
                // with default_center as the placeholder drawable.
                PAImageFetcher.getInstance().loadImage(new LoadImageUrl(fragment.getImageTag(), slink.getAlbum(), 1000, 1000), albumImage, R.drawable.default_center);
            }
        }

    }

    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {
        ChatMessageSLink uiMessage = (ChatMessageSLink) newUiMessage;
        PublicAccountLink slink = uiMessage.getPublicAccountLink();
        // Only a link with a non-empty URL opens the web page; otherwise the call has no effect.
        if(slink!=null&&!TextUtils.isEmpty(slink.getUrl())) {
            Intent intent = new Intent(getContext(), IMWebActivity.class);
            if (slink.getUrl() != null) {
                intent.putExtra("url", slink.getUrl());//启动一个imweb的子webview
            }
            // A null title is left out of the intent rather than passed as an extra.
            if (slink.getTitle() != null) {
                intent.putExtra("title", slink.getTitle());
            }
            getContext().startActivity(intent);
        }
    }

    @Override
    protected List<ChatMenuItem> getMenuItems() {
        List<ChatMenuItem> mList = new ArrayList<>();
        mList.add(new ForwardMenuItem());
        return mList;
    }

}
