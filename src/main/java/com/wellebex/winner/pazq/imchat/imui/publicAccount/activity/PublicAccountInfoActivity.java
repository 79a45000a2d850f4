/*
 * Shows one public account's name, description and avatar, and lets the user subscribe,
 * unsubscribe, clear its chat history or open its chat. onCreate resolves the account from the
 * launching Intent, then builds the views, binds data and attaches the click handler. Subscribe
 * and unsubscribe requests go to PMPublicAccountManager, whose listeners post codes 100 to 103 to
 * the handler. handleMessage then updates the shared subscribed flag and the button states. When
 * the user leaves by the back key or the left title button, setResult reports whether the account
 * ended up unsubscribed.
 */
package com.wellebex.winner.pazq.imchat.imui.publicAccount.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.views.RoundAngleImageView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;

/**
 * 公众号详情
 */
public class PublicAccountInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result extra set to true when the screen closes while the account is not subscribed; see
     * setResultOnExit.
     */
    public static final String UNSUBSCRIBE = "unsubscribe";
    /**
     * Result extra set to true after all of this account's chat messages were deleted.
     */
    public static final String CLEAR_RECORD = "clear_record";
    /**
     * Written only by updateSubscribeViews and read when leaving the screen, so it follows the
     * last state shown.
     */
    private boolean subscribed = false;                                                 // 判断公众号是否已关注
    private BaseChatSession chatSession;
    private ViewGroup msgContainer;
    private PublicAccountContact account;                                               // 公众号实体
    private TextView nameView, descriptionView, clearRecordView;
    private Button subscribeButton, unsubscribeButton;                                                  // 关注、取消关注按钮
    private RoundAngleImageView avatarView;
    private String username;
    private Dialog progressDialog;

    /**
     * Passes the whole account as a Serializable extra, so onCreate uses it without a local
     * lookup.
     */
    public static void actionStartActivity(Context context, PublicAccountContact account) {
        Intent intent = new Intent(context, PublicAccountInfoActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    /**
     * The int argument is passed to startActivityForResult as the request code; the account is
     * looked up by username in onCreate.
     */
    public static void actionStartActivityForResult(Activity context, String userName, int resultCode) {
        Intent intent = new Intent(context, PublicAccountInfoActivity.class);
        intent.putExtra("username", userName);
        // An existing instance of this screen in the task is brought to the front and reused
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, resultCode);
    }

    public static void actionStart(Activity context, String userName) {
        Intent intent = new Intent(context, PublicAccountInfoActivity.class);
        intent.putExtra("username", userName);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account extra takes priority; only without it is the username extra used. A blank
        // username or an unknown account ends the screen before any view is built, so later code
        // can assume account is non-null.
        account = (PublicAccountContact) getIntent().getSerializableExtra("account");
        if (account == null) {
            username = getIntent().getStringExtra("username");
            if (TextUtils.isEmpty(username)) {
                finish();
                return;
            }
            account = PMPublicAccountManager.getInstance().getPublicAccount(username);
            if (account == null) {
                finish();
                return;
            }
        }
        // The session id joins the account username and the public space name with "@", e.g.
        // username "abc" and space "pub" give "abc@pub".
        chatSession = PMChatBaseManager.getInstace().createChatSession(account.getUsername() + "@" + PMDataManager.getInstance().getPublicSpaceName());
        PALog.i("headview", "PublicAccountInfoActivity:" + account.getImagePath());
        PALog.i(tag, account.toString());
        // The layout must be set before initViews looks up views, and initViews must run before
        // bindData and bindListeners, which use those fields.
        setContentView(R.layout.public_account_info);
        initTitleBar();
        initViews();
        bindData();
        bindListeners();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setTitle(account.getNickname());
        setRightBtnEnabled(false);
    }

    /**
     * 初始化 Views
     */
    private void initViews() {
        avatarView = (RoundAngleImageView) findViewById(R.id.public_account_avatar);
        nameView = (TextView) findViewById(R.id.public_account_name);
        descriptionView = (TextView) findViewById(R.id.public_account_description);
        subscribeButton = (Button) findViewById(R.id.public_subscribe);
        unsubscribeButton = (Button) findViewById(R.id.public_unsubscribe);
        clearRecordView = (TextView) findViewById(R.id.clear_record);
        msgContainer = (ViewGroup) findViewById(R.id.public_view_msg);
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // 显示名称、描述
        nameView.setText(TextUtils.isEmpty(account.getNickname()) ? "" : account.getNickname());
        descriptionView.setText(TextUtils.isEmpty(account.getCompendium()) ? "" : account.getCompendium());
        // Subscription state comes from a fresh local lookup by username rather than from the
        // passed object. An account not found locally counts as not subscribed, and enable 1 means
        // subscribed.
        PublicAccountContact temp = PMPublicAccountManager.getInstance().getPublicAccount(account.getUsername());
        updateSubscribeViews(temp == null ? false : 1 == temp.getEnable());
        // 固定的几个公众号不显示取消关注按钮
        if (null != temp) {
            // updateSubscribeViews already hides the button for the fixed accounts when
            // subscribed; this repeats the check using the looked-up copy.
            hideUnsubscribeForSystemAccount(temp);
        }
        // 显示头像
        PAImageFetcher.getInstance().loadImage((new LoadImageUrl(getWorkspace(), account.getImagePath(),
                (int) getResources().getDimension(R.dimen.avatar_content_middle),
                (int) getResources().getDimension(R.dimen.avatar_content_middle))), avatarView, R.mipmap.common_contact_avatar_bg);
    }

    private void hideUnsubscribeForSystemAccount(PublicAccountContact temp) {
        String userName = temp.getUsername();
        // These three usernames never get an unsubscribe button; any other account keeps whatever
        // visibility it already had.
        if ("10001".equals(userName) || "10003".equals(userName) || "10005".equals(userName)) {
            unsubscribeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between two layouts. Subscribed shows unsubscribe, clear record and the message
     * entry; not subscribed shows only the subscribe button. The fixed-account check runs after
     * unsubscribe is made visible so it can hide it again.
     */
    private void updateSubscribeViews(boolean isSub) {
        subscribed = isSub;
        if (isSub) {
            subscribeButton.setVisibility(View.GONE);
            unsubscribeButton.setVisibility(View.VISIBLE);
            hideUnsubscribeForSystemAccount(account);
            clearRecordView.setVisibility(View.VISIBLE);
            msgContainer.setVisibility(View.VISIBLE);
        } else {
            unsubscribeButton.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.VISIBLE);
            clearRecordView.setVisibility(View.GONE);
            msgContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定 Listeners
     */
    private void bindListeners() {
        subscribeButton.setOnClickListener(this);
        unsubscribeButton.setOnClickListener(this);
        clearRecordView.setOnClickListener(this);
        msgContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_view_msg:
                // Opens the chat with this account as a public conversation, bringing an existing
                // chat screen in the task to the front if there is one.
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("extra_username", account.getUsername());
                intent.putExtra("extra_type", "public");
                intent.putExtra("extra_title", account.getNickname());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.clear_record:
                // Deletion runs only on confirm. The result is set to OK with CLEAR_RECORD only
                // when the delete reports success, and the screen stays open.
                DialogUtils.showConfirmDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isDeleteSuccess = PMChatBaseManager.getInstace().deleteAllChatMessage(account.getUsername(), "public");
                        if (isDeleteSuccess) {
                            // The result reuses the launching Intent with the extra added, so its
                            // original extras go back to the caller too.
                            Intent intent = getIntent().putExtra(CLEAR_RECORD, true);
                            setResult(Activity.RESULT_OK, intent);
                        }
                    }
                }, null, getResources().getString(R.string.dialog_clear_msg_chat),
                        getResources().getString(R.string.sure), getResources().getString(R.string.cancel));
                break;
            case R.id.public_subscribe:
                subscribeAccount();
                break;
            case R.id.public_unsubscribe:
                unsubscribeAccount();
                break;
        }
    }

    /**
     * 展示进度
     */
    private void showProgress(String message) {
        // Each call creates a new dialog and replaces the field, so dismissProgress only reaches
        // the latest one.
        progressDialog = DialogUtils.createProgressDialog(PublicAccountInfoActivity.this, message);
        progressDialog.show();
    }

    /**
     * 关闭进度
     */
    private void dismissProgress() {
        // The null and isShowing checks let both the listeners and handleMessage call this for the
        // same operation.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 取消关注公众号
     */
    private void unsubscribeAccount() {
        // The listener dismisses the dialog in its callback and handleMessage dismisses it again;
        // the second call does nothing because of the isShowing check.
        showProgress("正在取消");
        PMPublicAccountManager.getInstance().unsubscribePublicAccount(account.getUsername(), new PublicAccountListener() {
            @Override
            public void onExecuteSuccess(int methodType) {
                dismissProgress();
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onExecuteError(int methodType, ChatProcessResult chatProcessResult) {
                dismissProgress();
                // The error result travels in msg.obj. handleMessage does not read it and picks
                // its message from network availability instead.
                Message mgs = handler.obtainMessage(103, chatProcessResult);
                handler.sendMessage(mgs);
            }
        });
    }

    /**
     * 关注公众号
     */
    private void subscribeAccount() {
        showProgress("正在关注");
        // Unlike unsubscribe, these callbacks leave dismissing the dialog to handleMessage.
        PMPublicAccountManager.getInstance().attentionPublicAccount(account.getUsername(), new PublicAccountListener() {
            @Override
            public void onExecuteSuccess(int methodType) {
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onExecuteError(int methodType, ChatProcessResult chatProcessResult) {
                Message mgs = handler.obtainMessage(101, chatProcessResult);
                handler.sendMessage(mgs);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message closes the progress dialog first, whichever code it carries.
        dismissProgress();
        switch (msg.what) {
            case 100:// 关注公众号成功
                Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
                // The local account copy is updated to match, so after success it reads 1 for
                // subscribed and 0 for unsubscribed.
                account.setEnable(1);
                updateSubscribeViews(true);
                break;
            case 101:// 关注公众号失败
                // A failure is reported as no network when the device has no connection, and
                // otherwise as a plain failure.
                if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case 102:// 取消关注公众号成功
                Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
                account.setEnable(0);
                updateSubscribeViews(false);
                break;
            case 103:// 取消关注公众号失败
                if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or it will not reach the
        // caller.
        setResultOnExit();
        super.onBackPressed();
    }

    @Override
    protected void onLeftClick() {
        setResultOnExit();
        super.onLeftClick();
    }

    /**
     * Only the unsubscribed state sets a result here. When the account is subscribed, any result
     * already set, such as from clearing records, is left as it is.
     */
    private void setResultOnExit() {
        if (!subscribed) {
            Intent intent = getIntent().putExtra(UNSUBSCRIBE, true);
            setResult(Activity.RESULT_OK, intent);
        }
    }

}
