/*
 * Runs a group chat screen on top of the shared chat fragment. On creation it asks the server to
 * refresh the group's members and reads, in the background, the chat setting that decides whether
 * nicknames are shown. Input is disabled when the current user is not a member, or when message
 * 201 arrives carrying true. Outgoing text is scanned for @ and full-width ＠ mentions. When
 * mentions are found, the members are loaded off the main thread, the nicknames are mapped to
 * JIDs, and the text is sent with that list. Drafts are stored per group, and a member picker
 * (request 7) inserts chosen names into the input.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChooseMemberActivity;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.ArrayList;

/**
 * @Usage 群聊天
 */
public class GroupChatFragment extends AbstractChatFragment {
    /**
     * What code this handler uses to reload the message list once the server has refreshed the
     * group's members.
     */
    private static final int MESSGAE2090 = 2090;
    private String selectedMembers = "";
    private ChatSettingTask chatSettingTask;
    private ArrayList<String> atNicknames;
    /**
     * Hold the text and type of a send that waits on MembersLoadTask, because onPostExecute runs
     * after onTextSent has returned.
     */
    private CharSequence pendingValue;
    private int pendingType;

    /**
     * Packs the group name, type, search flag and a message to forward into the argument keys that
     * the fragment and its base class read back.
     */
    public static Fragment newInstance(String mUsername, String type, int search, BaseChatMessage bcm) {
        Fragment fragment = new GroupChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_user_name", mUsername);
        bundle.putString("arg_user_type", type);
        bundle.putInt("arg_searchchat_flag", search);
        bundle.putSerializable("arg_forward_message", bcm);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The group key comes from the arguments, but ChatSettingTask below is given the base
        // class's userName field.
        final String key = this.getArguments().getString("arg_user_name");
        pendingText = "";
        // Errors from the member refresh are ignored. On success, messages are reloaded on the
        // handler thread and observers of the syngroupdata URI are notified, but only while the
        // fragment is still attached to an activity.
        GroupListener groupListener = new GroupListener() {

            @Override
            public void onExecuteError(int methodType, ChatProcessResult chatProcessResult) {
            }

            @Override
            public void onExecuteSuccess(int methodType) {
                handler.sendEmptyMessage(MESSGAE2090);
                Activity host = getActivity();
                if (host != null) {
                    host.getContentResolver().notifyChange(Uri.parse("content://syngroupdata"), null);
                }
            }
        };
        PMGroupManager.getInstance().updateGroupMemberFromServerWithGroupID(key, groupListener);
        chatSettingTask = new GroupChatFragment.ChatSettingTask(userName);
        chatSettingTask.execute();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View v) {
        super.findViews(v);
        // Membership is checked with the bare user name taken from the group JID and the logged-in
        // user's name. A non-member gets a disabled input bar.
        boolean isExist = PMGroupManager.getInstance().isExistMember(JidManipulator.Factory.create().getUsername(userName), PMDataManager.getInstance().getUsername());
        PALog.i("isKick", "当前用户是否是该群成员：" + isExist);
        chatBottom.setInputDisabled(isExist ? false : true);
        handler.sendEmptyMessage(9);
    }

    /**
     * In spite of its name, this only toggles nickname display in the message adapter.
     */
    public void setProgressVisible(boolean visiable) {
        messageAdapter.setShowNickName(visiable);
    }

    @Override
    public void handleMessage(Message msg) {
        // The base class handles its own codes first; this switch adds only the reload code and
        // 201.
        super.handleMessage(msg);

        switch (msg.what) {
            case MESSGAE2090:
                reloadMessages();
                break;
            case 201:
                // msg.obj must be a Boolean, because the cast would fail on any other type. True
                // means the user was removed, so input is disabled.
                boolean kickMyself = (Boolean) msg.obj;
                chatBottom.setInputDisabled(kickMyself);
                break;

            default:
                break;
        }
    }

    @Override
    protected void saveDraft() {
        final String text = chatBottom.getInputContentText().trim();
        // The draft is written when there is text, or when a draft was loaded earlier. That way,
        // clearing a loaded draft stores the empty text instead of leaving the old draft in place.
        if (!TextUtils.isEmpty(text) | hasDraft) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    PMChatBaseManager.getInstace().setDraft(JidManipulator.Factory.create().getUsername(userName), text);
                    return null;
                }
            }.execute();
        }
    }

    @Override
    protected void loadDraft() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Drafts are keyed by the bare group user name, the same key that saveDraft writes
                // to.
                return PMChatBaseManager.getInstace().getDraft(JidManipulator.Factory.create().getUsername(userName));
            }

            @Override
            protected void onPostExecute(String result) {
                // hasDraft is set only for a non-empty draft. An empty stored draft is therefore
                // not rewritten on save unless new text is typed.
                applyDraft(result);
                if (!TextUtils.isEmpty(result)) {
                    hasDraft = true;
                }
            }
        }.execute();
    }

    /**
     * Set by loadDraft when a non-empty draft existed, and read by saveDraft.
     */
    private boolean hasDraft = false;


    @Override
    public void onVoiceModeRequested() {
        // Opens the member picker with request code 7. onActivityResult handles its result.
        Intent i = new Intent(activity, ChooseMemberActivity.class);
        i.putExtra("userName", userName);
        startActivityForResult(i, 7);
    }

    @Override
    public void onTextSent(final CharSequence value, final int type) {
        // With mentions, sending is deferred until member JIDs are resolved. Without mentions, the
        // text goes straight to the base class.
        atNicknames = onSearchTextChanged(value.toString());
        if (atNicknames != null && atNicknames.size() != 0) {
            pendingValue = value;
            pendingType = type;
            new MembersLoadTask().execute();
        } else {
            super.onTextSent(value, type);
        }
    }

    private class MembersLoadTask extends AsyncTask<Void, Void, String> {
        protected String loadMembers(Void... params) {
            // groupMembers is filled here, on the background thread, before buildJidList reads it.
            groupMembers = PMGroupManager.getInstance().getPrivateMembers(JidManipulator.Factory.create().getUsername(userName));
            return buildJidList(atNicknames);
        }

        protected void onMembersLoaded(String result) {
            // The result is never null here, because onTextSent only starts this task when
            // atNicknames is non-empty. It may be empty if no nickname matched a member.
            sendMessageOfType(pendingType, String.valueOf(pendingValue), result.trim());
        }

        protected String doInBackground(Void[] params) {
            return loadMembers(params);
        }

        @Override
        protected void onPostExecute(String s) {
            onMembersLoaded(s);
        }
    }

    /**
     * Returns null for a null or empty list, and otherwise a comma-joined list of JIDs, each built
     * from a member's user name plus a fixed domain suffix. Each nickname is checked against every
     * member, so a nickname shared by two members yields both JIDs, and a repeated nickname yields
     * repeats. Example: ["Tom"] with one member Tom whose user name is u1 gives u1 followed by the
     * suffix. The trailing comma is removed at the end.
     */
    private String buildJidList(ArrayList<String> nickNameList) {
        String privateLetterJid = null;
        if (nickNameList == null || nickNameList.size() == 0) {
            return privateLetterJid;
        }
        StringBuffer jidStringBuffer = new StringBuffer();
        for (String nick : nickNameList) {
            for (GroupMemberContact member : groupMembers) {
                if (member.getMemberNick().equals(nick)) {
                    String memberJid = member.getUserName() + "@pingan.com.cn";
                    jidStringBuffer = jidStringBuffer.append(memberJid).append(",");
                }
            }
        }
        String jids = jidStringBuffer.toString();
        if (jids.endsWith(",")) {
            jids = jids.substring(0, jids.length() - 1);
        }
        return jids;
    }

    @SuppressLint("NewApi")
    private ArrayList<String> onSearchTextChanged(String text) {
        ArrayList<String> nickNameList = new ArrayList<String>();
        if (text.contains("@") || text.contains("＠")) {
            String[] strs = text.trim().split("\\s{1,}");
            for (int i = 0; i < strs.length; i++) {
                String str = strs[i];
                int index = str.indexOf("@");
                if (index >= 0 && index != str.length() - 1) {
                    String[] ss = str.substring(str.indexOf("@"), str.length()).split("@");
                    for (String r : ss) {
                        if (!r.isEmpty()) nickNameList.add(r);
                    }
                }
            }
            for (int i = 0; i < strs.length; i++) {
                String str = strs[i];
                int index = str.indexOf("＠");
                if (index >= 0 && index != str.length() - 1) {
                    String[] ss = str.substring(str.indexOf("＠"), str.length()).split("＠");
                    for (String r : ss) {
                        if (!r.isEmpty()) nickNameList.add(r);
                    }
                }
            }
            PALog.i("tracking", "nickNameList:" + atNicknames);
            return nickNameList;
        }
        return nickNameList;

    }

    /**
     * Fetches the chat setting for the bare name of toJid in the background. Nickname display
     * follows the setting, or stays on when no setting exists.
     */
    private class ChatSettingTask extends AsyncTask<Void, Void, ChatSetting> {
        private String toJid;

        public ChatSettingTask(String toJid) {
            this.toJid = toJid;
        }

        protected ChatSetting fetchChatSetting(Void... params) {
            return PMChatManager.getInstance().getChatSetting(JidManipulator.Factory.create().getUsername(toJid));
        }

        protected void applyChatSetting(ChatSetting result) {
            if (result != null) {
                setProgressVisible(result.getShowNickname());
            } else {
                setProgressVisible(true);
            }
        }

        @Override
        protected ChatSetting doInBackground(Void[] params) {
            return fetchChatSetting(params);
        }

        @Override
        protected void onPostExecute(ChatSetting result) {
            applyChatSetting(result);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 7:
                        // The picker returns its text under Return_remember. That text is appended
                        // with a trailing space, and the keyboard is shown 300 ms later through
                        // the handler.
                        selectedMembers = data.getExtras().getString("Return_remember");
                        chatBottom.appendText(selectedMembers + " ");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatBottom.showKeyboard();
                            }
                        }, 300);
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // chatSession comes from the base class and may be null. It is closed only when it is
        // present.
        if (chatSession != null) {
            chatSession.colseSession();
        }
    }

}
