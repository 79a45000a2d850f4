/*
 * Settings tab that shows the user's nickname, sex icon and avatar, and gives entries for profile
 * editing, the blacklist, clearing chats, data sync and logout. Work that finishes later is posted
 * through the inherited handler. Message 1000 carries a contact fetched when nothing is cached,
 * and 200 redraws from the cache after an update notice. Message 4200 completes logout by
 * releasing the chat session and starting SplashActivity. Message 4500 shows a logout error. The
 * fragment registers itself with PMUserSetManager, and updataUser(true) schedules a refresh 1500
 * ms later.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.SplashActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.ChatSessionManager;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseFragment;
import com.wellebex.winner.pazq.imchat.imui.setting.activity.BlackFriendListActivity;
import com.wellebex.winner.pazq.imchat.imui.setting.activity.UserInfoSetActivity;
import com.wellebex.winner.pazq.imchat.imui.views.RoundAngleImageView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.bean.BaseErrorBean;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.datasysnc.manager.DataSyncManager;
import com.pingan.paimkit.module.login.manager.PMLoginManager;
import com.pingan.paimkit.module.userset.listener.UserUpdateViewListener;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

import java.util.List;

public class SettingFragment extends BaseFragment implements View.OnClickListener, UserUpdateViewListener {

    private RelativeLayout personInfoLayout;
    private TextView nickNameText;
    private RoundAngleImageView avatarImage;

    /**
     * Created when logout is confirmed. Handler cases 4200 and 4500 dismiss it, so it stays a
     * field rather than a local.
     */
    Dialog logoutDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_content, container, false);
        bindViews(view);
        FriendsContact userInfo = PMDataManager.getInstance().getUserInformation();
        // When no profile is cached, the views keep their layout defaults until the fetched
        // contact arrives as message 1000.
        if (null == userInfo) {
            loadUserInfo();
        } else {
            showUserInfo(userInfo);
        }
        return view;
    }

    private void bindViews(View view) {
        this.personInfoLayout = (RelativeLayout)view.findViewById(R.id.set_personinfo_info);
        this.avatarImage = (RoundAngleImageView)view.findViewById(R.id.set_user_head_icon);
        this.nickNameText = (TextView)view.findViewById(R.id.set_user_nick_name);
        this.personInfoLayout.setOnClickListener(this);
        view.findViewById(R.id.sync).setOnClickListener(this);
        view.findViewById(R.id.setting_black_friend).setOnClickListener(this);
        Button logout = (Button)view.findViewById(R.id.setting_exit);
        logout.setOnClickListener(this);
        view.findViewById(R.id.setting_ds_clear).setOnClickListener(this);

        // Registered in bindViews, so each onCreateView registers this fragment instance again as
        // the update listener.
        PMUserSetManager.getInstanct().setUserUpdateViewListener(this);
    }

    private void showUserInfo(FriendsContact userinfo) {
        if (null != userinfo) {
            nickNameText.setText(userinfo.getNickname());
            showSexIcon(userinfo.getSex());
            loadAvatar(userinfo.getImagePath());
        }
    }

    /**
     * 本地没有用户资料时，用paimkit获取下
     */
    private void loadUserInfo() {

        // With no configured username, no fetch is started and the header keeps its defaults.
        if (!TextUtils.isEmpty(IMClientConfig.getInstance().getUsername())) {
            PMContactManager.getInstance().getUserInfo(IMClientConfig.getInstance().getUsername(), new FriendProcessListener() {

                @Override
                public void onQueryFinish(FriendsContact friend) {
                    // The fetched friend is handed to handleMessage as message 1000, where a null
                    // friend is skipped instead of shown.
                    handler.sendMessage(handler.obtainMessage(1000, friend));
                }

                @Override
                public void onQueryByMixFinish(List<FriendsContact> friends) {
                }

                @Override
                public void onFinishFriend(int actionType, ContactProcessResult result) {
                }
            });

        }

    }

    private void loadAvatar(String avatar) {
        PALog.v("set", "更换图片：" + avatar);
        // Requests a square image whose side is the avatar_setting_userphoto dimension cut to an
        // int. It uses getImageTag() and shows common_contact_avatar_bg as the placeholder.
        PAImageFetcher.getInstance().loadImage(
                new LoadImageUrl(getImageTag(), avatar,
                        (int)getResources().getDimension(R.dimen.avatar_setting_userphoto),
                        (int)getResources().getDimension(R.dimen.avatar_setting_userphoto)), avatarImage,
                R.mipmap.common_contact_avatar_bg);
    }

    /**
     * "1" sets the male icon, "0" sets the female icon, and "2" removes the right-hand icon. Any
     * other value, null included, leaves the icon that was there before. For example, after a "1",
     * a later "3" still shows the male icon.
     */
    private void showSexIcon(String sex) {
        if ("1".equals(sex)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.friend_sex_icon_men);
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if ("0".equals(sex)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.friend_sex_icon_women);
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if ("2".equals(sex)) {
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.set_personinfo_info:
                Intent intent = new Intent(getActivity(), UserInfoSetActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_black_friend:
                Intent i = new Intent(getActivity(), BlackFriendListActivity.class);
                startActivity(i);
                break;
            case R.id.setting_ds_clear:
                // All messages are deleted only from the confirm listener, and nothing is
                // refreshed afterward.
                DialogUtils.showConfirmDialog(getActivity(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //删除会话数据
                        PMChatManager.getInstace().deleteAllMessage();
                    }
                }, null, getResources().getString(R.string.dialog_clear_msg_chat),
                        getResources().getString(R.string.sure),
                        getResources().getString(R.string.cancel)
                );
                break;
            case R.id.sync:
                DataSyncManager dataSysnManager = DataSyncManager.getInstace();
                // The sync only starts here. This fragment handles no result from it.
                dataSysnManager.loadNetSync();
                break;
            case R.id.setting_exit:
                DialogUtils.showMessageDialog(getActivity(), R.string.exit_login_info, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A new progress dialog is made each time logout is confirmed, and the
                        // field points at the latest one.
                        logoutDialog = DialogUtils.createProgressDialog(
                                SettingFragment.this.getActivity(),
                                "正在退出...");
                        logoutDialog.show();
                        PMLoginManager.getInstance().loginOut();
                        // Message 4200 is queued right after loginOut() returns, so the session
                        // teardown and the move to the splash screen happen in handleMessage.
                        handler.sendEmptyMessage(4200);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                // Message 200 is sent 1500 ms after the notice, when the fragment may already be
                // detached. It is skipped when getActivity() is null.
                if (getActivity() != null) {
                    FriendsContact userinfo = PMDataManager.getInstance().getUserInformation();
                    if (null != userinfo) {
                        PALog.v("set", "有通知过来说:" + PMDataManager.getInstance().getUserInformation().getNickname() + PMDataManager.getInstance().getUserInformation().getSex() + PMDataManager
                                .getInstance().getUserInformation().getImagePath());

                        nickNameText.setText(PMDataManager.getInstance().getUserInformation().getNickname());
                        showSexIcon(PMDataManager.getInstance().getUserInformation().getSex());
                        loadAvatar(PMDataManager.getInstance().getUserInformation().getImagePath());
                    }
                }

                break;
            case 1000:
                if (null != msg.obj) {
                    showUserInfo((FriendsContact)msg.obj);
                }
                break;
            case 4200:
                // The chat session is first marked as logging out and then released, and only
                // after that does navigation happen.
                ChatSessionManager.getInstance(PMDataManager.getInstance().getContext()).setLoggingOut(true);
                ChatSessionManager.getInstance(PMDataManager.getInstance().getContext()).release();
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }

                // The intent uses the context from PMDataManager. FLAG_ACTIVITY_CLEAR_TOP removes
                // activities above an existing SplashActivity, and FLAG_ACTIVITY_NEW_TASK lets the
                // launch come from a non-activity context.
                Intent intent = new Intent();
                intent.setClass(PMDataManager.getInstance().getContext(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 4500:
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                // A toast appears only when the message carries a BaseErrorBean. Its error text
                // follows the "退出失败：" prefix.
                if (null != msg.obj && msg.obj instanceof BaseErrorBean) {
                    BaseErrorBean bean = (BaseErrorBean)msg.obj;
                    Toast.makeText(getActivity(), "退出失败：" + bean.getErrorMassage(), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updataUser(boolean updataUser) {
        if (updataUser) {
            PALog.v("set", "有通知过来说要更新页面");
            // A false value is ignored. A true value sends message 200 after 1500 ms instead of at
            // once, and several notices within that window each send their own redraw.
            handler.sendEmptyMessageDelayed(200, 1500);
        }
    }

}
