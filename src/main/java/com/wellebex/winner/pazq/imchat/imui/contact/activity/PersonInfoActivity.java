/*
 * Shows one contact's profile and offers the actions that fit the viewer's relationship to that
 * contact: send a message, add as friend, add to or remove from the blacklist, edit the remark, or
 * delete. The contact arrives as an intent extra, is bound to the views, and can be refreshed from
 * PMContactManager. Every server action reports back through FriendProcessListener. onFinishFriend
 * shows a toast and asks for fresh user info. That result replaces the contact field and rebinds
 * the screen through a 200 message on the handler. loadingDialog is shared by all actions and is
 * dismissed by these callbacks.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ShowContactPhotoActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.fragment.ContactFragment;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.PopupMenuDialog;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, FriendProcessListener {
    private static final String TAG = PersonInfoActivity.class.getSimpleName();

    /**
     * Extra keys that onCreate reads back. Both actionStart overloads write all three.
     */
    public static final String INTENT_KEY_CONTACT = "intent_key_contact";
    public static final String INTENT_KEY_IS_NEED_UPDATE = "intent_key_is_need_update";
    public static final String INTENT_KEY_IS_OTHER_FRIEND = "intent_key_is_other_friend";


    /**
     * 显示头像
     */
    private ImageView avatarView;
    /**
     * 显示名称
     */
    private TextView showNameView;
    /**
     * 显示昵称
     */
    private TextView nickView;
    /**
     * 显示地区
     */
    private TextView locationView;
    /**
     * 显示地区容器
     */
    private LinearLayout locationContainer;
    /**
     * 显示个性签名
     */
    private TextView signView;
    /**
     * 显示个性签名的容器
     */
    private LinearLayout signContainer;
    /**
     * 添加联系人
     */
    private Button addFriendBtn;
    /**
     * 发消息
     */
    private Button sendMessageBtn;
    /**
     * 移除黑名单
     */
    private Button removeBlacklistBtn;
    /**
     * 加入黑名单
     */
    private Button addToBlacklistBtn;
    /**
     * Reassigned by each action before it waits on a callback. The query and finish callbacks
     * dismiss whichever dialog is current.
     */
    private Dialog loadingDialog;

    //是否是非好友
    private boolean isOtherFriend;

    /**
     * The current contact. Query results replace it and it is rebound, so later clicks act on the
     * latest data.
     */
    private FriendsContact contact;

    /**
     * Forces isOtherFriend to false, so a non-friend opened this way only gets the add-friend
     * button.
     */
    public static void actionStart(Context context, FriendsContact contact, boolean needUpdate) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        intent.putExtra(INTENT_KEY_CONTACT, contact);
        intent.putExtra(INTENT_KEY_IS_NEED_UPDATE, needUpdate);
        intent.putExtra(INTENT_KEY_IS_OTHER_FRIEND, false);
        PALog.v(TAG,"要打开联系人详情：" + contact.toString());
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument form, but the caller passes isOtherFriend. When true, bindContact
     * adds a blacklist button for a non-friend.
     */
    public static void actionStart(Context context, FriendsContact contact, boolean needUpdate, boolean isOther){
        Intent intent = new Intent(context, PersonInfoActivity.class);
        intent.putExtra(INTENT_KEY_CONTACT, contact);
        intent.putExtra(INTENT_KEY_IS_NEED_UPDATE, needUpdate);
        intent.putExtra(INTENT_KEY_IS_OTHER_FRIEND, isOther);
        PALog.v(TAG,"要打开联系人详情：" + contact.toString());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.persioninfo_layout);

        contact = (FriendsContact) getIntent().getSerializableExtra(INTENT_KEY_CONTACT);
        // Defaults to true when the extra is missing, so a fresh fetch is requested unless the
        // caller turns it off.
        boolean needUpdate = getIntent().getBooleanExtra(INTENT_KEY_IS_NEED_UPDATE, true);
        isOtherFriend = getIntent().getBooleanExtra(INTENT_KEY_IS_OTHER_FRIEND, false);

        // Views must be looked up before setListeners and bindContact, which both use them.
        initViews();

        setListeners();
        if (contact != null) {
            bindContact(contact);
        }
        if (needUpdate) {
            // The result arrives in onQueryFinish or onQueryByMixFinish, and both rebind the
            // screen.
            PMContactManager.getInstance().getUserInfo(contact.getUserName(), this);
        }
    }

    @Override
    public void onQueryFinish(FriendsContact contacts) {
        // A null result is ignored: the old contact stays, and any loading dialog stays open.
        if (contacts != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            contact = contacts;
            // Binding is deferred to handleMessage through the shared handler instead of being
            // done inside this callback.
            handler.sendEmptyMessage(200);
        }

    }

    @Override
    public void onQueryByMixFinish(List<FriendsContact> contacts) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (contacts != null && contacts.size() > 0) {
            contact = contacts.get(0);
            handler.sendEmptyMessage(200);
        }
    }


    private void initViews() {
        // The title bar reads the contact's subscription, so it is only set up here when the
        // intent carried a contact. bindContact sets it up again later.
        if (contact != null) {
            setupTitleBar();
        }
        avatarView = (ImageView) findViewById(R.id.info_photo);
        showNameView = (TextView) findViewById(R.id.info_show_name);
        nickView = (TextView) findViewById(R.id.info_nick);
        locationView = (TextView) findViewById(R.id.info_location);
        locationContainer = (LinearLayout) findViewById(R.id.info_location_container);
        signView = (TextView) findViewById(R.id.info_sign);
        signContainer = (LinearLayout) findViewById(R.id.info_sign_container);

        addFriendBtn = (Button) findViewById(R.id.addfriend_btn);
        sendMessageBtn = (Button) findViewById(R.id.sendmessage_btn);
        removeBlacklistBtn = (Button) findViewById(R.id.remove_blacklist_btn);
        addToBlacklistBtn = (Button) findViewById(R.id.add_to_blacklist_btn);
    }

    private void setupTitleBar() {
        setTitle(getResources().getString(R.string.detailedinfo));
        String sub = contact.getSubscription();
        // The more-menu button shows only for friends (subscription 3 or 6). It is hidden again
        // when the contact is the signed-in user.
        if (String.valueOf(3).equals(sub)
                || String.valueOf(6).equals(sub)) {
            setRightBtnVisibility(View.VISIBLE);
            setRightBtnBackground(R.drawable.common_head_right_title_btn_info);
        } else {
            setRightBtnVisibility(View.GONE);
        }
        if(PMDataManager.getInstance().getUsername()!=null&& PMDataManager.getInstance().getUsername().equals(contact.getUserName())) {
            setRightBtnVisibility(View.GONE);
        }
        // Clicks arrive in onClick under btn_right_title and open the more-menu.
        setRightBtnClickListener(this);
    }

    private void bindContact(FriendsContact contact) {

        setupTitleBar();

        PALog.v(TAG,"当前联系人的详情：" + contact.toString());
        // A non-empty remark name takes the main line and moves the nickname to a second line.
        // Example: remark A with nickname B shows A plus a nickname line for B, while an empty
        // remark shows B alone and hides the second line.
        String remarkname = contact.getRemarkName();
        String nickname = contact.getNickname();
        if (!TextUtils.isEmpty(remarkname)) {
            showNameView.setText(remarkname);
            nickView.setText("昵称:" + nickname);
            nickView.setVisibility(View.VISIBLE);
        } else {
            showNameView.setText(nickname);
            nickView.setVisibility(View.GONE);
        }
        // Loads the avatar at the middle avatar size in both dimensions, passing the default
        // contact mipmap to the loader.
        PAImageFetcher.getInstance().loadImage(new LoadImageUrl(getWorkspace(), contact.getImagePath(),
                        (int) getResources().getDimension(R.dimen.avatar_content_middle),
                        (int) getResources().getDimension(R.dimen.avatar_content_middle)),
                avatarView, R.mipmap.common_contact_avatar_bg);
        //设置性别
        if ("1".equals(contact.getSex())) {// 男
            showNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.mipmap.friend_sex_icon_men), null);
        } else if ("0".equals(contact.getSex())) {// 女
            showNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.mipmap.friend_sex_icon_women), null);
        } else {
            // Any other sex value clears the icon, so a rebind does not keep a stale one.
            showNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        String location = contact.getRegion();
        // The location and signature rows are hidden entirely when their text is empty.
        if (!TextUtils.isEmpty(location)) {
            locationView.setText(location);
            locationContainer.setVisibility(View.VISIBLE);
        } else {
            locationContainer.setVisibility(View.GONE);
        }
        String sign = contact.getSignContent();
        if (!TextUtils.isEmpty(sign)) {
            signView.setText(sign);
            signContainer.setVisibility(View.VISIBLE);
        } else {
            signContainer.setVisibility(View.GONE);
        }
        PALog.i(TAG,contact.toString());
        //根据contact类型隐藏和显示相应的按钮
        //自己
        if (PMDataManager.getInstance().getUsername().equals(contact.getUserName())) {
            showButtons(sendMessageBtn);
        } else {
            boolean subscribed = isSubscribed(contact);
            //已经是好友
            if (subscribed) {
                if ("blacklist".equals(contact
                        .getContactGroup())) {
                    showButtons(sendMessageBtn, removeBlacklistBtn);//黑名单中
                } else {
                    showButtons(sendMessageBtn);//非黑名单中
                }
            }
            //不是好友
            else {
                if (isOtherFriend) {//不是自己好友
                    if ("blacklist".equals(contact
                            .getContactGroup())) {
                        showButtons(addFriendBtn, removeBlacklistBtn);//移除黑名单
                    } else {
                        showButtons(addFriendBtn, addToBlacklistBtn);//添加到黑名单
                    }
                } else {
                    showButtons(addFriendBtn);//添加为好友
                }
            }
        }
    }

    /**
     * 显示指定的按钮
     *
     * @param buttons 要显示的按钮
     */
    private void showButtons(Button... buttons) {
        // All four buttons are hidden first, so each call leaves exactly the given buttons
        // visible, whatever the previous binding showed.
        ViewUtils.setVisibility(addFriendBtn, View.GONE);
        ViewUtils.setVisibility(sendMessageBtn, View.GONE);
        ViewUtils.setVisibility(removeBlacklistBtn, View.GONE);
        ViewUtils.setVisibility(addToBlacklistBtn, View.GONE);

        // A null array leaves every button hidden.
        if (buttons != null) {
            for (Button bt : buttons) {
                ViewUtils.setVisibility(bt, View.VISIBLE);
            }
        }
    }

    /**
     * 订阅状态为3或6时视为好友
     *
     * @param contact 联系人
     */
    private boolean isSubscribed(FriendsContact contact) {
        // Compares the subscription as text, so a null contact or a null subscription gives false.
        boolean result = false;
        if (contact != null) {
            String subscribe = contact.getSubscription();
            if (String
                    .valueOf(3)
                    .equals(subscribe)
                    || String
                    .valueOf(6)
                    .equals(subscribe)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 按钮点击事件
     */
    private void setListeners() {
        // The avatar and the four action buttons all route to onClick. The right title button is
        // wired in setupTitleBar instead.
        avatarView.setOnClickListener(this);

        addFriendBtn.setOnClickListener(this);
        sendMessageBtn.setOnClickListener(this);
        removeBlacklistBtn.setOnClickListener(this);
        addToBlacklistBtn.setOnClickListener(this);

    }

    private void showResultToast(final ContactProcessResult result, final String successTips, final String failTips) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Result code 200 counts as success, and observers of ContactFragment.changeUri
                // are notified of the change.
                if(result.getmResultCode()== 200) {
                    getContentResolver().notifyChange(ContactFragment.changeUri,null);
                    Toast.makeText(
                            PersonInfoActivity.this, successTips,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // On failure, the server message is appended to the fail tip only when the
                    // network is available. Otherwise a no-network toast is shown instead.
                    if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(
                                PersonInfoActivity.this,
                                failTips+":"+result.getmMassage(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                PersonInfoActivity.this,
                                "无网络连接",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after every result, success or not, so the screen rebinds from the server's
                // current data through onQueryFinish.
                PMContactManager.getInstance().getUserInfo(contact.getUserName(), PersonInfoActivity.this);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // 200 is the internal rebind signal sent by the query callbacks.
        case 200:
            bindContact(contact);
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.remove_blacklist_btn:
            removeFromBlacklist();
            break;
        case R.id.btn_right_title:
            showMoreMenu();
            break;
        case R.id.info_photo:
            ShowContactPhotoActivity
                    .actionStart(PersonInfoActivity.this,
                            contact.getImagePath(), R.mipmap.common_contact_avatar_bg);
            break;

        case R.id.sendmessage_btn: {
            // Chatting with oneself opens a "self" session instead of "friends".
            String sessionType = "friends";
            if (PMDataManager.getInstance().getUserInformation().getUserName()
                    .equals(contact.getUserName())) {
                sessionType = "self";
            }
            ChatActivity.actionStart(PersonInfoActivity.this,
                    contact.getUserName(), sessionType, contact.getNickname());
            break;
        }
        case R.id.addfriend_btn:
            // The request is sent before the dialog is created. The result returns to
            // onFinishFriend as method 4.
            PMContactManager.getInstance().addFriend(contact.getUserName(), this);
            loadingDialog = DialogUtils.createLoadingDialog(this, "正在添加");
            loadingDialog.show();
            break;
        case R.id.add_to_blacklist_btn:
            addToBlacklist();
            break;
        default:
            break;
        }
    }

    private void showMoreMenu() {
        String id;
        // The menu id depends on blacklist membership, and the same three item indexes are handled
        // either way.
        if("blacklist".equals(contact.getContactGroup())) {
            id = "13";
        } else{
            id = "12";
        }
        showPup(
                id,
                new PopupMenuDialog.ActionItemListener() {//设置子项的选择监听
                    @Override
                    public void onItemClick(PopupMenuDialog pupid, View menuItem, int index) {
                        // Index 0 edits the remark, 1 toggles the blacklist and 2 deletes the
                        // friend. The popup is dismissed after any item, including unhandled
                        // indexes.
                        switch (index) {
                        case 0:
                            editRemark();
                            break;
                        case 1:
                            toggleBlacklist();
                            break;
                        case 2:
                            deleteFriend();
                            break;
                        default:
                            break;
                        }
                        pupid.dismiss();
                    }
                });
    }

    protected void editRemark() {
        UpdateRemarkNameActivity
                .actionUpdateRemark(PersonInfoActivity.this, contact);
    }

    protected void toggleBlacklist() {
        // Decides from the contact group of the latest bound contact, so the same menu entry
        // either adds or removes.
        if("blacklist".equals(contact.getContactGroup())) {
            removeFromBlacklist();
        } else{
            addToBlacklist();
        }
    }

    protected void removeFromBlacklist() {
        // Unlike adding to the blacklist or deleting, removal has no confirmation. The result
        // comes back to onFinishFriend as method 1.
        PMContactManager.getInstance().removeBlackList(contact.getUserName(), this);
        loadingDialog = DialogUtils.createLoadingDialog(this, "正在移出");
        loadingDialog.show();
    }

    protected void addToBlacklist() {
        // The loading dialog and the request start only when the confirm button is clicked, since
        // no listener is given for cancel. The result comes back as method 2.
        DialogUtils.showConfirmDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog = DialogUtils.createLoadingDialog(PersonInfoActivity.this, "正在拉黑");
                        loadingDialog.show();
                        PMContactManager.getInstance().addToBlackList(contact.getUserName(), PersonInfoActivity.this);
                    }
                },null,
                getResources().getString(R.string.info_blacklist),
                getResources().getString(R.string.sure),
                getResources().getString(R.string.cancel));
    }

    protected void deleteFriend() {
        // Same confirm pattern as addToBlacklist. The result comes back as method 3.
        DialogUtils.showConfirmDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog = DialogUtils.createLoadingDialog(PersonInfoActivity.this, "正在删除");
                        loadingDialog.show();
                        PMContactManager.getInstance().deleteFriend(contact.getUserName(), PersonInfoActivity.this);
                    }
                },null,
                getResources().getString(R.string.info_delete_friend_tips),
                getResources().getString(R.string.sure),
                getResources().getString(R.string.cancel));
    }

    @Override
    public void onFinishFriend(int method, ContactProcessResult contactProcess) {
        PALog.e(TAG,"type:" + method + "result:" + contactProcess);
        // Dismissed before dispatch, so it also closes for codes outside 1 to 4, which show no
        // toast.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Each code pairs with the action whose loading text matches its tips: 4 is add friend, 3
        // is delete, 2 is add to blacklist and 1 is remove from blacklist.
        if (method == 4) {
            showResultToast(contactProcess, "添加成功", "添加失败");
        } else if (method == 3) {
            showResultToast(contactProcess, "删除成功", "删除失败");

        } else if (method == 2) {
            showResultToast(contactProcess, "拉黑成功", "拉黑失败");
        } else if (method == 1) {
            showResultToast(contactProcess, "移出成功", "移出失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK triggers a refetch, which rebinds the screen through
        // onQueryFinish.
        if (resultCode == RESULT_OK) {
            PMContactManager.getInstance().getUserInfo(contact.getUserName(), this);
        }
    }

}
