/*
 * A screen for adding a friend. actionStart opens it through the base class helper, and onCreate
 * adds an AddFriendFragment when none is present yet.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.activity;

import android.content.Context;
import android.os.Bundle;

import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.fragment.AddFriendFragment;

public class AddFriendActivity extends BaseActivity {

    public static void actionStart(Context context) {
        actionStart(context, AddFriendActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragmentIfAbsent(AddFriendFragment.class);
    }
}
