package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.ChatSearchContentFragment;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

/**
 * 在一个会话（单聊或群聊）里查找聊天内容；需要用户名和会话类型。
 */
public class ChatSearchContentActivity extends BaseActivity {

    public static void actionStart(Context context, String username, String type, boolean showName) {
        Intent intent = new Intent(context, ChatSearchContentActivity.class);
        intent.putExtra(ChatActivity.EXTRA_USERNAME, username);
        intent.putExtra(ChatActivity.EXTRA_TYPE, type);
        intent.putExtra("extra_show_name", showName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String username = getIntent().getStringExtra(ChatActivity.EXTRA_USERNAME);
        String type = getIntent().getStringExtra(ChatActivity.EXTRA_TYPE);
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(type)) {
            PALog.w(tag, this + " contact and type can not be empty.");
            finish();
            return;
        }
        setTitle(R.string.group_setting_findcontent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (fragment == null) {
            fragment = ChatSearchContentFragment.newInstance(username, type, getIntent().getBooleanExtra("extra_show_name", false));
            replaceFragmentById(getContainerId(), fragment);
        }
    }
}
