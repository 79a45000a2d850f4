/*
 * A group-creation picker built on BaseSelectContactActivity, with the pick limit lowered to 49.
 * When one contact is chosen, the confirm button opens a one-to-one chat. Otherwise it sends every
 * pick as a group member to the group manager and opens the new group's chat when the single-group
 * success callback arrives. A progress dialog covers the request, and each callback dismisses it
 * through handler.post.
 */
package com.wellebex.winner.pazq.pingan.im.imui.contact.activity;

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
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends BaseSelectContactActivity {
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it applies before the user can tap any row.
        maxMembers = 49;
        // This initViews is private to this class, so it runs in addition to the base one rather
        // than replacing it.
        initViews();
    }

    private void initViews() {
        setTitle(R.string.text_head_title);
        setRightBtnVisibility(View.GONE);
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before either path, so progress is visible while the request is pending.
                progressDialog = DialogHelper.showProgressDialog(CreateGroupActivity.this, "正在创建");
                progressDialog.show();

                List<GroupMemberContact> lists = new ArrayList<>();

                // A single pick opens a one-to-one chat rather than creating a group; the progress
                // dialog shown above is dismissed right after on this path.
                if (selectedContacts.size() == 1) {
                    FriendsContact friendsContact = selectedContacts.get(0).getContact();
                    ChatActivity.actionStart(CreateGroupActivity.this, friendsContact.getUserName(),
                            "friends", friendsContact.getNickname());
                    progressDialog.dismiss();
                } else {
                    // Each pick becomes a GroupMemberContact carrying the user name, avatar path
                    // and nickname.
                    for (UiContact uiContact : selectedContacts) {
                        GroupMemberContact groupMemberContact = new GroupMemberContact();
                        groupMemberContact.setUsername(uiContact.getContact().getUserName());
                        groupMemberContact.setImagePath(uiContact.getContact().getImagePath());
                        groupMemberContact.setMemberNick(uiContact.getContact().getNickname());
                        lists.add(groupMemberContact);
                    }

                    // The result arrives through the listener below. Its methods post UI work to
                    // the handler, so the dialog is dismissed on the handler's thread.
                    PMGroupManager.getInstance().createGroup("", "room", lists, "",
                            new GroupResponseListener() {
                                @Override
                                public void onExecuteError(int type, int errorCode) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            // On failure the picks are kept, so the button can be
                                            // tapped again.
                                            Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onExecuteSuccess(int type, List<GroupContact> content) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                        }
                                    });

                                }

                                @Override
                                public void onExecuteSuccess(int type, GroupContact content) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                        }
                                    });
                                    // The chat starts straight from the callback, outside the
                                    // posted runnable, using the new group's id, type and
                                    // nickname.
                                    ChatActivity.actionStart(CreateGroupActivity.this, content.getGroupId(), content.getGroupType(), content.getNickname());
                                }
                            });
                }
            }
        });
    }

    /**
     * Starts the screen with a plain intent and no extras.
     */
    public static void actionStart(Context activity) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        activity.startActivity(intent);
    }
}
