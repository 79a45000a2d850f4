/*
 * Opens a message search for one conversation. actionStart passes username, type and a show-name
 * flag. onCreate finishes at once if username or type is empty; otherwise it sets the title and
 * places a SearchContentFragment in the container.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.chat.fragment.SearchContentFragment;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.pingan.core.im.log.PALog;

public class ChatSearchContentActivity extends BaseActivity {


    private String type;
    private String username;

    /**
     * Passed on to the fragment, and false when the extra is missing.
     */
    private boolean showName =  false;



    public static void actionStart(Context context,String username,String type,boolean showName){
        Intent  intent = new Intent(context,ChatSearchContentActivity.class);
        intent.putExtra(ChatActivity.EXTRA_USERNAME,username);
        intent.putExtra(ChatActivity.EXTRA_TYPE,type);
        // This key belongs to this screen alone, unlike the ChatActivity keys used beside it.
        intent.putExtra("extra_show_name",showName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            username = getIntent().getStringExtra(ChatActivity.EXTRA_USERNAME);
            // TextUtils.isEmpty treats both null and an empty string as empty, and in that case
            // the activity finishes without creating a fragment.
            if (TextUtils.isEmpty(username)) {
                PALog.w(className, this + " contact can not be empty.");
                finish();
            } else {
                type = getIntent().getStringExtra(ChatActivity.EXTRA_TYPE);
                if (TextUtils.isEmpty(type)) {
                    PALog.w(className, this + " type can not be empty.");
                    finish();
                } else {

                    showName = getIntent().getBooleanExtra("extra_show_name", false);
                    setTitle(R.string.group_setting_findcontent);
                    // Checks the container first, so a fragment already there is kept and a second
                    // one is not added.
                    Fragment fragment = getSupportFragmentManager().
                            findFragmentById(getContainerId());
                    if (fragment == null) {
                        fragment = SearchContentFragment.newInstance(username, type,showName);
                        replaceFragment(getContainerId(), fragment);
                    }
                }
            }

    }

    @Override
    public void handleMessage(Message msg) {

    }
}
