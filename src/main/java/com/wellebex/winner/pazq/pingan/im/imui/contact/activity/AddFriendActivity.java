/*
 * Opens the add-friend screen: actionStart launches this activity through the base class helper,
 * and onCreate attaches an AddFriendPage fragment unless one is already there.
 */
package com.wellebex.winner.pazq.pingan.im.imui.contact.activity;

import android.content.Context;
import android.os.Bundle;

import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.contact.fragment.AddFriendPage;

public class AddFriendActivity extends BaseActivity {
    public static void actionStart(Context content) {
        actionStart(content, AddFriendActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragmentIfAbsent(AddFriendPage.class);
    }
}
