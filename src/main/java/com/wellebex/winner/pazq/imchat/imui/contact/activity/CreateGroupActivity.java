package com.wellebex.winner.pazq.imchat.imui.contact.activity;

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
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact picker for starting a chat, with a limit of 49. The confirm button opens a direct chat
 * when one contact is picked. With more than one, it builds group members from the selected
 * friends and asks PMGroupManager to create a group. The progress dialog is dismissed through the
 * handler in every outcome, and the new group's chat is opened on success with a single group.
 */
public class CreateGroupActivity extends BaseSelectContactActivity {
    private Dialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, but the limit is read only when a row is tapped, so 49 applies
        // to every selection.
        maxSelectCount = 49;
        // Calls this class's own private initViews; the base class's private initViews has already
        // run inside super.onCreate.
        initViews();
    }

    private void initViews() {
        setTitle(R.string.text_head_title);
        setRightBtnVisibility(View.GONE);
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = DialogUtils.createProgressDialog(CreateGroupActivity.this, "正在创建");
                progressDialog.show();

                List<GroupMemberContact> listMember = new ArrayList<>();
                // A single pick skips group creation and opens a "friends" chat with that contact.
                if (selectedContacts.size() == 1) {
                    FriendsContact friendsContact = selectedContacts.get(0).getFriendsContact();
                    ChatActivity.actionStart(CreateGroupActivity.this,friendsContact.getUserName(),"friends",friendsContact.getNickname());
                    progressDialog.dismiss();
                }else {
                    for (UiContact uiContact : selectedContacts) {
                        // Each member is copied from the friend's user name, image path and
                        // nickname.
                        GroupMemberContact groupMember = new GroupMemberContact();
                        groupMember.setUsername(uiContact.getFriendsContact().getUserName());
                        groupMember.setImagePath(uiContact.getFriendsContact().getImagePath());
                        groupMember.setMemberNick(uiContact.getFriendsContact().getNickname());
                        listMember.add(groupMember);
                    }
                    PMGroupManager.getInstance().createGroup("", "room", listMember, "", new GroupResponseListener() {
                        @Override
                        public void onExecuteError(int methodType, int code) {
                            // The listener's callbacks post UI work to the activity's handler so
                            // the dialog and toast run on the handler's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onExecuteSuccess(int methodType, List<GroupContact> groupContacts) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onExecuteSuccess(int methodType, GroupContact groupContact) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            // Opens the new group's chat from its id, type and nickname; the
                            // callback that delivers a list of groups only dismisses the dialog.
                            ChatActivity.actionStart(CreateGroupActivity.this,groupContact.getGroupId(),groupContact.getGroupType(),groupContact.getNickname());
                        }
                    });
                }
            }
        });

    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        context.startActivity(intent);
    }

}
