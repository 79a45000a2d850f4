/*
 * Lets the user pick contacts to forward a chat message to, then opens the chat with that message
 * addressed to the chosen target. actionStart puts the message in an intent extra, and onCreate
 * reads it back into forwardMessage. The right button reads selectedContacts from the base class.
 * One pick forwards straight to that friend. Two or more picks first create a group through
 * PMGroupManager, and forwarding waits until the create callback returns that group. forwardToChat
 * builds the full address, hands off to ChatActivity and closes this screen.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.UiContact;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.ArrayList;
import java.util.List;

public class ForwardSelectContactAvtivity extends BaseSelectContactActivity {
    /**
     * Read from the intent in onCreate. It is null when the screen is started through the
     * no-argument actionStart, and then forwardToChat returns without forwarding.
     */
    private BaseChatMessage forwardMessage;
    /**
     * Shared by the click handler and the group callbacks. Every branch dismisses it, including
     * the error callback.
     */
    private Dialog loadingDialog;

    /**
     * Must use the same extra key that onCreate reads, or forwardMessage stays null.
     */
    public static void actionStart(Activity activity, BaseChatMessage message) {

        Intent intent = new Intent(activity, ForwardSelectContactAvtivity.class);
        intent.putExtra("intent_uimessage", message);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the base class limit on how many contacts may be selected for this forward.
        maxSelectCount = 49;
        forwardMessage = (BaseChatMessage) getIntent().getSerializableExtra(
                "intent_uimessage");
        initViews();
    }

    private void initViews() {

        setTitle(R.string.text_select_contact);
        setRightBtnVisibility(View.GONE);

        setRightBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loadingDialog = DialogUtils.createLoadingDialog(
                        ForwardSelectContactAvtivity.this, "正在创建");
                loadingDialog.show();

                // Converts each selected contact into a group member with its username, avatar
                // path and nickname. The list is only used when a group is created.
                List<GroupMemberContact> lists = new ArrayList<GroupMemberContact>();
                for (UiContact uiContact : selectedContacts) {
                    GroupMemberContact groupMemberContact = new GroupMemberContact();
                    groupMemberContact.setUsername(uiContact.getFriendsContact()
                            .getUserName());
                    groupMemberContact.setImagePath(uiContact.getFriendsContact()
                            .getImagePath());
                    groupMemberContact.setMemberNick(uiContact.getFriendsContact()
                            .getNickname());
                    lists.add(groupMemberContact);
                }

                // Exactly one pick skips group creation and forwards as a "friends" chat, so
                // forwardToChat addresses it with the server name.
                if (selectedContacts.size() == 1) {
                    loadingDialog.dismiss();
                    forwardToChat(selectedContacts.get(0).getFriendsContact().getUserName(), selectedContacts
                                    .get(0).getFriendsContact().getNickname(), "friends");
                } else if (lists.size() > 1) {
                    // lists has one entry per selected contact, so this branch covers two or more
                    // picks. The group is created with these members, and forwarding waits for the
                    // success callback.
                    PMGroupManager.getInstance().createGroup("", "room",
                            lists, "", new GroupResponseListener() {

                                @Override
                                public void onExecuteError(
                                        int methodType, int errorCode) {
                                    // Dialog and toast work is posted through the activity's
                                    // handler instead of being done directly inside the callback.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            Toast.makeText(ForwardSelectContactAvtivity.this,
                                                            "创建失败",
                                                            Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                                }

                                @Override
                                public void onExecuteSuccess(
                                        int methodType, List<GroupContact> list) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void onExecuteSuccess(
                                        int methodType, GroupContact object) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                        }
                                    });
                                    // The created group's id, nickname and type drive the forward,
                                    // and forwardToChat picks the host part of the address from
                                    // the type.
                                    forwardToChat(object.getGroupId(), object.
                                                    getNickname(),
                                            object.getGroupType
                                                    ());
                                }

                            });
                } else {
                    // Reached with no selection. Nothing is forwarded, and a short toast asks for
                    // at least one pick.
                    loadingDialog.dismiss();
                    Toast.makeText(ForwardSelectContactAvtivity.this,
                                    "至少选择一个人",
                                    Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
    }

    private void forwardToChat(String jid, String name, String type) {
        // Without a target id or a message nothing happens, and the picker stays open.
        if (jid == null || forwardMessage == null) {
            return;
        }

        // The address is id@host, with the host chosen by type: the public space name for
        // "public", the server name for "friends", and the conference host for any other type. For
        // example, id u1 with type friends gives u1@ followed by the server name.
        String toJid;
        if ("public".equalsIgnoreCase(type)) {
            toJid = jid + "@" + PMDataManager.getInstance().getPublicSpaceName();
        } else if ("friends".equalsIgnoreCase(type)){
            toJid = jid + "@" + PMDataManager.getInstance().getServerName();
        } else {
            toJid = jid + "@" + PMDataManager.getInstance().getConferenceHost();
        }
        // bcm is the same object as forwardMessage, so the sender and recipient set here change
        // that message itself before it goes to ChatActivity.
        BaseChatMessage bcm = forwardMessage;
        bcm.setMsgFrom(PMDataManager.getInstance().getJid());
        bcm.setMsgTo(toJid);
        ChatActivity.actionStart(this, jid, type, name, bcm);
        // Finishing removes the picker from the back stack once the chat opens.
        finish();
    }

    /**
     * Starts without a message extra, so forwardMessage stays null and forwardToChat will not
     * forward anything.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ForwardSelectContactAvtivity.class);
        context.startActivity(intent);
    }
}
