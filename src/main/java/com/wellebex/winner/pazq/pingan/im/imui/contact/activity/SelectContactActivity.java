/*
 * Lets the user pick contacts to add to an existing group and returns them as GroupMemberContact
 * entries. The caller passes the group's current member usernames and optionally the group itself.
 * The group's limit reduces maxMembers, and initHandler pre-selects the existing members in the
 * list. Confirming builds one member entry per selected contact, sets it as the RESULT_OK result
 * and closes.
 */
package com.wellebex.winner.pazq.pingan.im.imui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.contact.UiContact;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择界面
 *
 */
public class SelectContactActivity extends BaseSelectContactActivity implements View.OnClickListener {

    public static final String INTENT_KEY_GROUPMEMBERLIST = "groupmemberlist";
    public static final String INTENT_KEY_GROUPINFO = "groupinfo";
    public static final String RESULT_KEY_SELECTCONTACTLIST = "selectcontactlist";

    /**
     * Starts empty so size() and the loop in initHandler work when no member list is passed.
     */
    private List<String> memberUsernames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> users = getIntent().getStringArrayListExtra(
                INTENT_KEY_GROUPMEMBERLIST);
        if (users != null) {
            memberUsernames = users;
        }
        GroupContact groupContact = (GroupContact) getIntent().getSerializableExtra(INTENT_KEY_GROUPINFO);
        if (groupContact != null && groupContact.getMaxNumber() > 0) {
            // The limit keeps room for the current members and one more slot. For example, a limit
            // of 50 with 10 members gives 39. A limit of zero or less keeps the base class
            // default.
            maxMembers = groupContact.getMaxNumber() - memberUsernames.size() - 1;
        }
        setTitle(R.string.text_select_contact);
        setRightBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<GroupMemberContact> members = new ArrayList<GroupMemberContact>();
                for (UiContact contact : selectedContacts) {
                    GroupMemberContact gmc = new GroupMemberContact();
                    gmc.setUsername(contact.getContact().getUserName());
                    gmc.setImagePath(contact.getContact().getImagePath());
                    gmc.setMemberNick(contact.getContact().getNickname());
                    // Every picked contact is returned with role "member" and the current time in
                    // milliseconds as text.
                    gmc.setMemberRole("member");
                    gmc.setCreateTime(System.currentTimeMillis() + "");
                    members.add(gmc);
                }
                Intent data = new Intent();
                // The ArrayList travels as a Serializable extra under
                // RESULT_KEY_SELECTCONTACTLIST.
                data.putExtra(RESULT_KEY_SELECTCONTACTLIST, members);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initHandler() {
        super.initHandler();
        if (memberUsernames != null) {
            for (String username : memberUsernames) {
                for (UiContact contact : contacts) {
                    if (username.equals(contact.getContact().getUserName())) {
                        selectedIds.put(username, null);
                        contact.setSelected(true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

}
