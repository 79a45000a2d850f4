/*
 * Chat screen for one contact, built on AbstractChatFragment, with a header that offers to add the
 * peer as a friend. newInstance packs the username, type, search index, forwarded message and
 * salutation into arguments, and the salutation becomes pendingText. On each resume the contact is
 * read from the local database. The header is hidden when the contact is unknown, when its
 * subscription is "3" or "6", or when it is the signed-in user; otherwise it shows the avatar.
 * Adding a friend shows a loading dialog until the listener's finish callback reaches
 * handleMessage, which hides the header.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.views.ChatContactHeadView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

/**
 * 聊天Fragment界面
 */
public class ChatFragment extends AbstractChatFragment implements ChatContactHeadView.ContactHeadCallback {

    public static final Uri chatsetUri = Uri.parse("chatset://change");

    private Dialog dialog;

    private ChatContactHeadView contactHeadView;

    /**
     * Handler code for add-friend completion; it is distinct from the 9 that initMessageList
     * sends.
     */
    private final int addFriendWhat = 10086;

    private FriendsContact friendContact;

    public static Fragment newInstance(String username, String type, int searchIndex, BaseChatMessage message, String salutation) {
        Fragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("arg_user_name", username);
        args.putString("arg_user_type", type);
        args.putString("arg_salutation", salutation);
        args.putInt("arg_searchchat_flag", searchIndex);
        args.putSerializable("arg_forward_message", message);
        fragment.setArguments(args);
        return fragment;
    }

    /** {@inheritDoc} */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default loading dialog; onAddFriendClick replaces it with its own "adding" dialog.
        dialog = DialogUtils.createLoadingDialog(getActivity(), R.string.dialog_default_text);
        View contentView = super.createContentView(inflater, container, savedInstanceState);
        bindHeadView(contentView);
        // Read after the base view is built, so the salutation is kept as the pending input text.
        pendingText = getArguments().getString("arg_salutation");
        return contentView;
    }

    private void bindHeadView(View contentView) {
        contactHeadView = (ChatContactHeadView) contentView.findViewById(R.id.new_friend_ll);
        contactHeadView.setOnClickCallback(this);
    }

    /** {@inheritDoc} */
    @Override
    protected void initMessageList() {
        super.initMessageList();
        // Message 9 goes to the shared handler; this class's handleMessage passes it on to super.
        handler.sendEmptyMessage(9);
    }

    /** 加载好友信息 */
    private void loadUnreadCount() {
        // userName may be a full jid, so only its username part is used for the database lookup.
        friendContact = PMContactManager.getInstance().getUserInfoFromDB(JidManipulator.Factory.create().getUsername(userName));
        if (friendContact == null || String.valueOf(3).equals(friendContact.getSubscription())
                || String.valueOf(6).equals(friendContact.getSubscription())
                || PMDataManager.getInstance().getUsername().equals(friendContact.getUserName())) {
            contactHeadView.setVisibility(View.GONE);
        } else {
            contactHeadView.setAvatar(friendContact.getImagePath(), new ImageWorkspace(getActivity()));
            contactHeadView.setVisibility(View.VISIBLE);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        // Runs on every resume, before super, so the header matches the database each time the
        // fragment comes back.
        loadUnreadCount();
        super.onResume();
    }

    /** 单击加你为好友 */
    @Override
    public void onAddFriendClick(View arg0) {
        // The header is GONE whenever friendContact is null, so this click can only happen with a
        // loaded contact.
        PMContactManager.getInstance().addFriend(friendContact.getUserName(), new FriendProcessListener() {

            @Override
            public void onFinishFriend(int arg0, ContactProcessResult arg1) {
                // Completion goes through handler and does not touch views here; the result code
                // is not checked.
                handler.sendEmptyMessage(addFriendWhat);
            }

            @Override
            public void onQueryByMixFinish(List<FriendsContact> friendList) {
            }

            @Override
            public void onQueryFinish(FriendsContact fc) {

            }

        });
        // Shown after the request is sent; it replaces the reference to the earlier dialog.
        dialog = DialogUtils.createLoadingDialog(getActivity(), "正在添加");
        dialog.show();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case addFriendWhat:
            if (dialog != null) {
                dialog.dismiss();
            }
            // The header is hidden whatever the add request returned.
            contactHeadView.setVisibility(View.GONE);
            break;
        }

    }

    @Override
    public void onAddBlacklistClick(View arg0) {

        // Blacklist clicks only close the current dialog.
        DialogUtils.dismissDialog(dialog);
    }

    @Override
    public void onRemoveBlacklistClick(View arg0) {

        DialogUtils.dismissDialog(dialog);
    }

    /** {@inheritDoc} */
    @Override
    public void onUserHeadClick(View head) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatSession != null) {
            // chatSession comes from the base class and may be null; it is closed here when the
            // fragment is destroyed.
            chatSession.colseSession();
        }
    }
}
