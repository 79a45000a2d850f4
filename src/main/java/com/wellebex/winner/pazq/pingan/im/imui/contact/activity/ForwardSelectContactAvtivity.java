/*
 * Lets the user pick contacts to forward one chat message to, then opens the chat that receives
 * it. The message comes from the "intent_uimessage" extra. When the user confirms, one selected
 * contact gets the message directly as a "friends" chat. Two or more selected contacts first
 * become a new group through PMGroupManager, and the message goes to that group once the success
 * callback delivers it. An empty selection only shows a toast. Every forward goes through
 * forwardMessage, which builds the destination address, stamps sender and recipient on the
 * message, starts ChatActivity and closes this screen.
 */
package com.wellebex.winner.pazq.pingan.im.imui.contact.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.pingan.im.imui.contact.UiContact;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发联系人选择界面
 *
 */
public class ForwardSelectContactAvtivity extends BaseSelectContactActivity {

    /**
     * Message to forward, read from the intent in onCreate. It is null when the screen is opened
     * through the context-only actionStart, and then forwardMessage does nothing.
     */
    private BaseChatMessage message;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //群组大小最大为 49
        maxMembers = 49;

        message = (BaseChatMessage) getIntent().getSerializableExtra("intent_uimessage");
        initViews();
    }

    private void initViews() {
        setTitle(R.string.text_select_contact);
        setRightBtnVisibility(View.GONE);
        // Confirm handler: copies name, avatar path and nickname of each selected UiContact into a
        // GroupMemberContact, then picks a forwarding path by selection size.
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the branch below; the direct-forward and
                // empty-selection paths dismiss it at once, the group-creation callbacks later.
                progressDialog = DialogHelper.createLoadingDialog(ForwardSelectContactAvtivity.this,
                        "正在创建");// 前台现实进度条
                progressDialog.show();
                final List<GroupMemberContact> members = new ArrayList<GroupMemberContact>();
                for (UiContact contact : selectedContacts) {
                    GroupMemberContact contact2 = new GroupMemberContact();
                    contact2.setUsername(contact.getContact().getUserName());
                    contact2.setImagePath(contact.getContact().getImagePath());
                    contact2.setMemberNick(contact.getContact().getNickname());
                    members.add(contact2);
                }
                // members holds one entry per selected contact, so the two sizes match. A size of
                // 1 forwards directly, 2 or more creates a group, and 0 falls through to the
                // toast.
                if (selectedContacts.size() == 1) {
                    progressDialog.dismiss();
                    forwardMessage(selectedContacts.get(0).getContact().getUserName(),
                            selectedContacts.get(0).getContact().getNickname(), "friends");
                } else if (members.size() > 1) {
                    // Creates a "room" group with empty name-like arguments. All three callbacks
                    // dismiss the dialog by posting to the inherited handler.
                    PMGroupManager.getInstance().createGroup("", "room", members, "", new GroupResponseListener() {

                        @Override
                        public void onExecuteSuccess(int protocalType, GroupContact groupContact) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            // The group's own type is passed as the chat type. Any type other than
                            // "public" or "friends" makes forwardMessage address the conference
                            // host.
                            forwardMessage(groupContact.getGroupId(), groupContact.getNickname(), groupContact.getGroupType());
                        }

                        @Override
                        public void onExecuteSuccess(int protocalType, List<GroupContact> groups) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onExecuteError(int protocalType, int errorCode) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }

                    });
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(ForwardSelectContactAvtivity.this, "至少选择一个人", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 转发消息
     */
    private void forwardMessage(String username, String title, String chatType) {
        // When username or message is null, nothing happens and the screen stays open.
        if (username != null && message != null) {
            String jid;
            // The domain depends on the chat type: "public" uses the public space name, "friends"
            // uses the server name, and anything else uses the conference host. For example,
            // "friends" with username u1 gives "u1@" plus the server name.
            if ("public".equalsIgnoreCase(chatType)) {
                jid = username + "@" + PMDataManager.getInstance().getPublicSpaceName();
            } else if ("friends".equalsIgnoreCase(chatType)) {
                jid = username + "@" + PMDataManager.getInstance().getServerName();
            } else {
                jid = username + "@" + PMDataManager.getInstance().getConferenceHost();
            }
            // The sender is always the logged-in user's jid, whatever the message carried before.
            message.setMsgFrom(PMDataManager.getInstance().getJid());
            message.setMsgTo(jid);
            ChatActivity.actionStart(this, username, chatType, title, message);
            // Closes the picker so that going back from the chat does not return to the selection.
            finish();
        }
    }

    /**
     * Entry point for forwarding: stores the message under the same key that onCreate reads.
     */
    public static void actionStart(Activity context, BaseChatMessage message) {
        Intent intent = new Intent(context, ForwardSelectContactAvtivity.class);
        intent.putExtra("intent_uimessage", message);
        context.startActivity(intent);
    }

    /**
     * Starts the picker without a message, so confirming never forwards anything.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ForwardSelectContactAvtivity.class);
        context.startActivity(intent);
    }
}
