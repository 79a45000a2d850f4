/*
 * Shows one contact's profile together with the friend actions allowed for that contact. onCreate
 * draws the contact passed in the intent and, unless told otherwise, asks PMContactManager for
 * fresh data. The query callbacks replace the contact field and send message 200 to the handler,
 * which redraws through updateContactView. Buttons and popup items start add-friend, delete and
 * blacklist operations with this activity as the listener. onFinishFriend then closes the loading
 * dialog and shows a result toast through showResult, which requests the user info again so the
 * screen reflects the change.
 */
package com.wellebex.winner.pazq.pingan.im.imui.contact.activity;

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
import com.wellebex.winner.pazq.pingan.im.imui.util.KeyboardUtil;
import com.wellebex.winner.pazq.pingan.im.imui.util.ViewUtils;
import com.wellebex.winner.pazq.pingan.im.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.pingan.im.imui.chat.activity.ShowContactPhotoActivity;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.contact.db.ContactUris;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.PopupMenu;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

/**
 * 详细信息
 *
 */
public class PersonInfoActivity extends BaseActivity implements
        View.OnClickListener, FriendProcessListener {
    private static final String TAG = PersonInfoActivity.class.getSimpleName();

    private ImageView photoView;
    private TextView showNameView;
    private TextView nickView;
    private TextView locationView;
    private TextView signView;
    private LinearLayout locationContainer;
    private LinearLayout signContainer;
    private Button addFriendBtn;
    private Button addToBlacklistBtn;
    private Button removeBlacklistBtn;
    private Button sendMessageBtn;
    /**
     * Profile currently shown. Query callbacks replace it, and every click handler reads it.
     */
    private FriendsContact contact;
    public static final String INTENT_KEY_CONTACT = "intent_key_contact";
    public static final String INTENT_KEY_IS_NEED_UPDATE = "intent_key_is_need_update";
    public static final String INTENT_KEY_IS_OTHER_FRIEND = "intent_key_is_other_friend";
    /**
     * Most recent loading dialog. Each new operation overwrites it, and the query and finish
     * callbacks dismiss whichever one is current.
     */
    private Dialog dialog;
    /**
     * When the contact is not a friend, this decides whether blacklist buttons are offered next to
     * add-friend.
     */
    private boolean isOtherFriend;

    /**
     * Same as the four-argument overload with isOtherFriend false. contact is logged here, so it
     * must not be null.
     */
    public static void actionStart(Context activity, FriendsContact contact, boolean isNeedUpdate) {
        Intent intent = new Intent(activity, PersonInfoActivity.class);
        intent.putExtra(INTENT_KEY_CONTACT, contact);
        intent.putExtra(INTENT_KEY_IS_NEED_UPDATE, isNeedUpdate);
        intent.putExtra(INTENT_KEY_IS_OTHER_FRIEND, false);
        PALog.v(TAG, "要打开联系人详情：" + contact.toString());
        activity.startActivity(intent);
    }

    public static void actionStart(Context activity, FriendsContact contact, boolean isNeedUpdate, boolean isOtherFriend) {
        Intent intent = new Intent(activity, PersonInfoActivity.class);
        intent.putExtra(INTENT_KEY_CONTACT, contact);
        intent.putExtra(INTENT_KEY_IS_NEED_UPDATE, isNeedUpdate);
        intent.putExtra(INTENT_KEY_IS_OTHER_FRIEND, isOtherFriend);
        PALog.v(TAG, "要打开联系人详情：" + contact.toString());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.persioninfo_layout);
        contact = (FriendsContact) getIntent().getSerializableExtra(INTENT_KEY_CONTACT);
        // A missing extra defaults to true, so the profile is refreshed from the server unless the
        // caller opts out.
        boolean isNeedUpdate = getIntent().getBooleanExtra(INTENT_KEY_IS_NEED_UPDATE, true);
        isOtherFriend = getIntent().getBooleanExtra(INTENT_KEY_IS_OTHER_FRIEND, false);
        initViews();
        bindClickListeners();
        // The intent copy is drawn first so the screen is filled before the server answer arrives.
        if (contact != null)
            updateContactView(contact);
        // The answer arrives through onQueryFinish or onQueryByMixFinish.
        if (isNeedUpdate)
            PMContactManager.getInstance().getUserInfo(contact.getUserName(), this);
    }

    @Override
    public void onQueryFinish(FriendsContact friend) {
        // A null friend is ignored completely, and the shown profile stays unchanged.
        if (friend != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            contact = friend;
            // Drawing is routed through handleMessage case 200 instead of calling
            // updateContactView here.
            handler.sendEmptyMessage(200);
        }
    }

    @Override
    public void onQueryByMixFinish(List<FriendsContact> friendsContacts) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Only the first returned contact is used, and an empty or null list keeps the old
        // profile.
        if (friendsContacts != null && friendsContacts.size() > 0) {
            contact = friendsContacts.get(0);
            handler.sendEmptyMessage(200);
        }
    }

    private void initViews() {
        // Only title-bar setup depends on contact here. updateContactView calls initRightButton
        // again after each refresh.
        if (contact != null)
            initRightButton();
        photoView = (ImageView) findViewById(R.id.info_photo);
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

    private void initRightButton() {
        setTitle(getResources().getString(R.string.detailedinfo));
        String subscription = contact.getSubscription();
        // Subscription "3" or "6" shows the right "more" button. isFriend uses the same test.
        if (String.valueOf(3).equals(subscription)
                || String.valueOf(6).equals(subscription)) {
            setRightBtnVisibility(View.VISIBLE);
            setRightBtnBackground(R.drawable.common_head_right_title_btn_info);
        } else {
            setRightBtnVisibility(View.GONE);
        }
        // The button is always hidden on the user's own profile, even when the subscription test
        // passed.
        if (PMDataManager.getInstance().getUsername() != null && PMDataManager.getInstance().getUsername().equals(contact.getUserName())) {
            setRightBtnVisibility(View.GONE);
        }
        // Clicks on the right button arrive in onClick with id btn_right_title and open the popup.
        setRightBtnClickListener(this);
    }

    private void updateContactView(FriendsContact contact) {
        initRightButton();
        PALog.v(TAG, "当前联系人的详情：" + contact.toString());
        String remarkName = contact.getRemarkName();
        String nickName = contact.getNickname();
        // With remark "Boss" and nickname "Tom", the title reads "Boss" and the second line reads
        // "昵称:Tom". With an empty remark, the title reads "Tom" and the nickname line is hidden.
        if (!TextUtils.isEmpty(remarkName)) {
            showNameView.setText(remarkName);
            nickView.setText("昵称:" + nickName);
            nickView.setVisibility(View.VISIBLE);
        } else {
            showNameView.setText(nickName);
            nickView.setVisibility(View.GONE);
        }

        // Loads the avatar at the medium avatar size for both width and height, with the default
        // avatar drawable as fallback.
        PAImageFetcher.getInstance().loadImage(new LoadImageUrl(getWorkspace(),
                        contact.getImagePath(),
                        (int) getResources().getDimension(R.dimen.avatar_content_middle),
                        (int) getResources().getDimension(R.dimen.avatar_content_middle)),
                photoView,
                R.drawable.common_contact_avatar_bg);
        // Sex "1" adds the male icon, "0" the female icon, and any other value or null clears the
        // icon.
        if ("1".equals(contact.getSex())) {
            showNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.friend_sex_icon_men), null);
        } else if ("0".equals(contact.getSex())) {
            showNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.friend_sex_icon_women), null);
        } else {
            showNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
        String location = contact.getRegion();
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

        PALog.i(TAG, contact.toString());
        // The first match decides the buttons. The user's own profile gets only send-message. A
        // friend gets send-message, plus remove-from-blacklist when in the "blacklist" group. A
        // non-friend with isOtherFriend gets add-friend plus the matching blacklist button.
        // Everyone else gets add-friend only.
        if (PMDataManager.getInstance().getUsername().equals(contact.getUserName())) {
            showButtons(sendMessageBtn);
        } else if (isFriend(contact)) {
            if ("blacklist".equals(contact.getContactGroup())) {
                showButtons(sendMessageBtn, removeBlacklistBtn);
            } else {
                showButtons(sendMessageBtn);
            }
        } else if (isOtherFriend) {
            if ("blacklist".equals(contact.getContactGroup())) {
                showButtons(addFriendBtn, removeBlacklistBtn);
            } else {
                showButtons(addFriendBtn, addToBlacklistBtn);
            }
        } else {
            showButtons(addFriendBtn);
        }
    }

    /**
     * Hides all four action buttons before showing the given ones, so each call sets the whole
     * button state. A null array leaves every button hidden.
     */
    private void showButtons(Button... buttons) {
        ViewUtils.setVisibility(addFriendBtn, View.GONE);
        ViewUtils.setVisibility(sendMessageBtn, View.GONE);
        ViewUtils.setVisibility(removeBlacklistBtn, View.GONE);
        ViewUtils.setVisibility(addToBlacklistBtn, View.GONE);
        if (buttons != null) {
            for (Button bt : buttons) {
                ViewUtils.setVisibility(bt, View.VISIBLE);
            }
        }
    }

    /**
     * A contact counts as a friend only with subscription "3" or "6". A null contact is never a
     * friend.
     */
    private boolean isFriend(FriendsContact contact) {
        boolean result = false;
        if (contact != null && (String.valueOf(3).equals(contact.getSubscription()) || String.valueOf(6).equals(contact.getSubscription()))) {
            result = true;
        }
        return result;
    }

    private void bindClickListeners() {
        photoView.setOnClickListener(this);
        addFriendBtn.setOnClickListener(this);
        sendMessageBtn.setOnClickListener(this);
        removeBlacklistBtn.setOnClickListener(this);
        addToBlacklistBtn.setOnClickListener(this);
    }

    /**
     * Copies the arguments into finals for the posted Runnable. The toast and refresh run later
     * through the handler.
     */
    private void showResult(ContactProcessResult result, String success, String failed) {
        final String successTip = success;
        final String failedTip = failed;
        final ContactProcessResult contactProcessResult = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int i = contactProcessResult.getmResultCode();
                String m = contactProcessResult.getmMassage();
                // 200 成功
                if (i == 200) {
                    // On result code 200, content observers of the contact URI are notified so
                    // other contact lists can reload.
                    getContentResolver().notifyChange(ContactUris.CONTENT_URI, null);
                    Toast.makeText(PersonInfoActivity.this, successTip, Toast.LENGTH_SHORT).show();
                } else {
                    // A failure shows the failure text, a colon and the server message, for
                    // example "添加失败:" plus the message. Without a network, a fixed no-network text
                    // is shown instead.
                    if (KeyboardUtil.isNetworkAvailable(getApplicationContext())) {

                        Toast.makeText(PersonInfoActivity.this, failedTip + ":" + m, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PersonInfoActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
                    }
                }
                // 强制更新一次界面信息
                PMContactManager.getInstance().getUserInfo(contact.getUserName(), PersonInfoActivity.this);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 200:
                updateContactView(contact);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_photo:
                ShowContactPhotoActivity.actionStart(PersonInfoActivity.this, contact.getImagePath(), R.drawable.common_contact_avatar_bg);
                break;
            case R.id.btn_right_title:
                showMorePopup();
                break;
            case R.id.sendmessage_btn:
                String chatType = "friends";
                // Opening a chat with oneself uses chat type "self" instead of "friends".
                if (PMDataManager.getInstance().getUserInformation().getUserName().equals(contact.getUserName())) {
                    chatType = "self";
                }
                ChatActivity.actionStart(PersonInfoActivity.this, contact.getUserName(), chatType, contact.getNickname());
                break;
            case R.id.addfriend_btn:
                // The request starts before the dialog exists. onFinishFriend dismisses the dialog
                // only if one is set.
                PMContactManager.getInstance().addFriend(contact.getUserName(), PersonInfoActivity.this);
                dialog = DialogHelper.createLoadingDialog(this, "正在添加");// 前台现实进度条
                dialog.show();
                break;
            case R.id.remove_blacklist_btn:// 从黑名单中移除
                removeFromBlacklist();
                break;
            case R.id.add_to_blacklist_btn:
                addToBlacklist();
                break;
            default:
                break;
        }
    }

    private void showMorePopup() {
        // Chooses which menu showPup builds: blacklisted contacts get "13" and others get "12".
        // Positions 0, 1 and 2 map to remark editing, blacklist toggle and delete.
        String resId = "12";
        if ("blacklist".equals(contact.getContactGroup())) {
            resId = "13";
        }
        showPup(resId, new PopupMenu.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupMenu parent, View item, int position) {
                switch (position) {
                    case 0:
                        initHandler();
                        break;
                    case 1:
                        toggleBlacklist();
                        break;
                    case 2:
                        deleteFriend2();
                        break;
                }
                parent.dismiss();
            }
        });
    }

    /**
     * Opens remark editing. onActivityResult refreshes the profile on any RESULT_OK.
     */
    protected void initHandler() {
        UpdateRemarkNameActivity.actionUpdateRemark(this, contact);
    }

    /**
     * Chooses the direction from the contact's current group. Adding asks for confirmation, while
     * removing does not.
     */
    protected void toggleBlacklist() {
        if ("blacklist".equals(contact.getContactGroup())) {
            removeFromBlacklist();
        } else {
            addToBlacklist();
        }
    }

    /**
     * Runs with no confirmation. The dialog is shown right after the request starts.
     */
    protected void removeFromBlacklist() {
        PMContactManager.getInstance().removeBlackList(contact.getUserName(), this);
        dialog = DialogHelper.createLoadingDialog(this, "正在移出");
        dialog.show();
    }

    /**
     * Nothing happens until the user confirms. The dialog and request are created only in the
     * confirm listener.
     */
    protected void addToBlacklist() {
        DialogHelper.showConfirmDialog(PersonInfoActivity.this,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog = DialogHelper.createLoadingDialog(PersonInfoActivity.this, "正在拉黑");
                        dialog.show();
                        PMContactManager.getInstance().addToBlackList(contact.getUserName(), PersonInfoActivity.this);
                    }
                }, null, getResources().getString(R.string.info_blacklist),
                getResources().getString(R.string.sure),
                getResources().getString(R.string.cancel));
    }

    /**
     * Deletion needs confirmation too. Its result arrives in onFinishFriend with type 3.
     */
    protected void deleteFriend2() {
        DialogHelper.showConfirmDialog(PersonInfoActivity.this,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog = DialogHelper.createLoadingDialog(PersonInfoActivity.this, "正在删除");
                        dialog.show();
                        PMContactManager.getInstance().deleteFriend(contact.getUserName(), PersonInfoActivity.this);
                    }
                }, null, getResources().getString(R.string.info_delete_friend_tips),
                getResources().getString(R.string.sure),
                getResources().getString(R.string.cancel));
    }

    @Override
    public void onFinishFriend(int type, ContactProcessResult result) {
        PALog.e(TAG, "type:" + type + "result:" + result);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (type == 4) {
            showResult(result, "添加成功", "添加失败");
        } else if (type == 3) {
            showResult(result, "删除成功", "删除失败");
        } else if (type == 2) {
            showResult(result, "拉黑成功", "拉黑失败");
        } else if (type == 1) {
            showResult(result, "移出成功", "移出失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the profile after a child screen reports success. requestCode is not checked.
        if (resultCode == RESULT_OK) {
            PMContactManager.getInstance().getUserInfo(contact.getUserName(), PersonInfoActivity.this);
        }
    }
}
