/*
 * A user-center screen that, on every resume, reads the current session and login flag from the
 * application data store and switches between a logged-in layout (header, phone number, account
 * rows, transfer status) and a logged-out layout. Four fields carry state between these steps:
 * `session`, `loggedIn`, `accountType` and `gemStatus`. The transfer status comes from
 * `UserManager.getChuangYeStatus`; when that returns null a loading dialog is shown, and
 * `onDataRefresh` later dismisses it and applies whatever response it receives. `onClick` sends
 * each menu row to a page through `PageNavigator`, many of them via the login flow with the target
 * page code in the "toActivity" extra, and then hands the view id to `trackViewClick`.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.UserInfoType;
import com.wellebex.winner.pazq.pingan.beans.response.CYStatusResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserInfoResponseBean;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;

public class MyActivity extends AbstractActivity implements AbstractActivity.OwnTitleScreen, View.OnClickListener,
        IDataCallBack {

    /**
     * Copied from the data store in `isActivityInMenu` and forced to false by `showLoggedOutView`.
     * The transfer-row click reads it to decide whether a tap on an already-decided status (2 or
     * 3) should go to login.
     */
    private Boolean loggedIn = false;
    /**
     * Empty until the first logged-in view is built. It is not cleared on logout, so
     * `showLoggedOutView` can tell whether the previous logged-in view hid the account rows (value
     * "1") and must restore them.
     */
    private String accountType = "";
    /**
     * -1 until a status bean arrives. Values 1, 2 and 3 select a status label and any other value
     * shows the "未转签" label. The same value picks the action of the transfer row in `onClick`.
     */
    private int gemStatus = -1;

    @Override
    public void onWellebexCreate(Bundle arg0) {
        // Window features must be requested before any content view is added; Android throws if
        // this is called after `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.person_center);

        // The show methods write to these view fields, so they must be bound here before
        // `onResume` runs `isActivityInMenu`.
        initViews();
    }

    /**
     * Asks `UserManager` for the transfer status with false as the second argument. A non-null
     * bean is applied immediately. A null result leaves `gemStatus` unchanged and shows a loading
     * dialog, which `onDataRefresh` dismisses; for httpId 3002 it also applies the status.
     */
    private void applyTextScale() {
        CYStatusResponseBean bean = UserManager.getChuangYeStatus(this,
                false);

        if (bean != null) {
            gemStatus = bean.gemstatus;
            cancelNotification();
        } else {
            LoadingDialogUtils.show(this);
        }
    }

    /**
     * Maps `gemStatus` to the label text. For example, 2 gives "已成功转签", while 0 and the initial -1
     * both fall to "未转签".
     */
    private void cancelNotification() {
        if (gemStatus == 1) {
            cyeStatusView.setText("正在审核中");
        } else if (gemStatus == 2) {
            cyeStatusView.setText("已成功转签");
        } else if (gemStatus == 3) {
            cyeStatusView.setText("转签失败");
        } else {
            cyeStatusView.setText("未转签");
        }
    }

    private LinearLayout noEntryLayout;
    private LinearLayout entryLayout;
    private RelativeLayout assetLayout;
    private RelativeLayout fundLayout;
    private LinearLayout transferLayout;
    private RelativeLayout completeInfoLayout;
    private RelativeLayout accountManageLayout;
    private RelativeLayout resetPasswordLayout;
    private RelativeLayout findAccountLayout;
    private RelativeLayout openAccountLayout;
    private LinearLayout openProgressLayout;
    private RelativeLayout gangGuTongLayout;
    private LinearLayout transferMoneyLayout;
    private RelativeLayout activityLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout changePasswordLayout;
    private Button entryButton;
    private Button quitEntryButton;
    private ImageView userIconView;
    private LinearLayout userInfoLayout;
    private TextView userNameView;
    private TextView userPhoneView;
    private TextView middleGapView;
    private TextView middleLineView;
    private TextView downGapView;
    private TextView downLineView;

    private TextView cyeStatusView;

    private Session session;
    private ScrollView scrollView;

    /**
     * Takes a fresh snapshot of session and login state, then rebuilds the view from it. It runs
     * on every resume and again right after a confirmed logout, so the screen matches the data
     * store at those points.
     */
    private void isActivityInMenu() {
        session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        loggedIn = PASApplication.getInstance2().getDataStore().isLoggedIn();
        ensureMoreMenuDialog();
    }

    /**
     * The logged-in view needs both a non-null session and the logged-in flag, because
     * `showLoggedInView` dereferences `session`. A null session gives the logged-out view whatever
     * the flag says.
     */
    private void ensureMoreMenuDialog() {
        if (session != null) {
            if (loggedIn) {
                showLoggedInView();
            } else {
                showLoggedOutView();
            }
        } else {
            showLoggedOutView();
        }
    }

    /**
     * Only the phone line is updated. A null bean shows "Unknown" passed through `formatPhone`. A
     * bean whose `userinfo` is null leaves the previous text in place.
     */
    private void showUserInfo(UserInfoResponseBean bean) {
        if (bean != null) {
            UserInfoType infoBean = bean.userinfo;
            if (infoBean != null) {
                String phoneNum = infoBean.contactinfo.phones.mobile;

                userPhoneView.setText(FormatUtils.formatPhone(phoneNum));
            }
        } else {
            userPhoneView.setText(FormatUtils.formatPhone("Unknown"));
        }
    }

    private void showLoggedInView() {
        // Whatever `getUserInfo` returns is shown at once (null shows "Unknown"). A later response
        // delivered to `onDataRefresh` under any httpId other than 3002 also goes through
        // `showUserInfo` and overwrites it.
        UserInfoResponseBean bean = UserManager.getUserInfo(this, true);
        showUserInfo(bean);

        // Example: a session type of "0" with trade type value 3 becomes "1" and hides the rows.
        // Trade type value 1 becomes "2" and shows them. Any other trade type keeps the session's
        // own value.
        accountType = session.getAccountType();

        // the trade type overrides the account type of the session
        if (session.getTradeType().getTypeValue() == 1)
            accountType = "2";
        else if (session.getTradeType().getTypeValue() == 3)
            accountType = "1";

        // Type "1" hides every account row and skips the status fetch, so `gemStatus` keeps
        // whatever value it last had. Any other type shows the rows, fetches the status, and swaps
        // reset and find-account for change-password.
        if (accountType.equals("1")) {
            setAllVisibility(View.GONE);
        } else {
            setAllVisibility(View.VISIBLE);
            applyTextScale();

            // `setAllVisibility(VISIBLE)` just turned the reset and find-account rows on, so
            // hiding them must come after that call.
            resetPasswordLayout.setVisibility(View.GONE);
            findAccountLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.VISIBLE);
        }

        // The header switch to the logged-in form applies to every account type.
        noEntryLayout.setVisibility(View.GONE);
        quitEntryButton.setVisibility(View.VISIBLE);
        entryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also reached with a null session while the data store flag says logged in; `loggedIn` is
     * then forced to false here. Clearing the status label keeps a stale status from showing while
     * logged out.
     */
    private void showLoggedOutView() {
        noEntryLayout.setVisibility(View.VISIBLE);
        quitEntryButton.setVisibility(View.GONE);
        entryLayout.setVisibility(View.GONE);

        resetPasswordLayout.setVisibility(View.VISIBLE);
        findAccountLayout.setVisibility(View.VISIBLE);
        changePasswordLayout.setVisibility(View.GONE);

        cyeStatusView.setText("");

        loggedIn = false;

        // accountType keeps its value from the last logged-in view. Only after a type "1" session
        // were the rows hidden, so only then are they restored. This also turns
        // changePasswordLayout back on, so it is hidden again afterwards.
        if (accountType.equals("1")) {
            setAllVisibility(View.VISIBLE);
            changePasswordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the account rows and their gap and line separators together. The open-progress,
     * activity and help rows are not included, so they keep their layout visibility in every
     * state.
     */
    private void setAllVisibility(int visibity) {
        assetLayout.setVisibility(visibity);
        fundLayout.setVisibility(visibity);
        transferLayout.setVisibility(visibity);
        completeInfoLayout.setVisibility(visibity);
        accountManageLayout.setVisibility(visibity);
        resetPasswordLayout.setVisibility(visibity);
        findAccountLayout.setVisibility(visibity);
        openAccountLayout.setVisibility(visibity);
        gangGuTongLayout.setVisibility(visibity);
        transferMoneyLayout.setVisibility(visibity);
        shareLayout.setVisibility(visibity);
        middleGapView.setVisibility(visibity);
        middleLineView.setVisibility(visibity);
        downGapView.setVisibility(visibity);
        downLineView.setVisibility(visibity);
        changePasswordLayout.setVisibility(visibity);
    }

    /**
     * Each cast must match the view type declared for that id in the person_center layout, or
     * `findViewById` results throw `ClassCastException` here.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.my_scroll);

        noEntryLayout = (LinearLayout) findViewById(R.id.my_head_no_entry);
        entryLayout = (LinearLayout) findViewById(R.id.my_head_entry);

        assetLayout = (RelativeLayout) findViewById(R.id.my_zichan);
        fundLayout = (RelativeLayout) findViewById(R.id.my_jijin);
        transferLayout = (LinearLayout) findViewById(R.id.my_zhuanzhang);
        completeInfoLayout = (RelativeLayout) findViewById(R.id.my_wanshanziliao);
        accountManageLayout = (RelativeLayout) findViewById(R.id.my_zhanghuguanli);
        resetPasswordLayout = (RelativeLayout) findViewById(R.id.my_chongzhimima);
        findAccountLayout = (RelativeLayout) findViewById(R.id.my_zhaohuizhanghao);
        openAccountLayout = (RelativeLayout) findViewById(R.id.my_kaihu);
        openProgressLayout = (LinearLayout) findViewById(R.id.my_kaihujindu);
        gangGuTongLayout = (RelativeLayout) findViewById(R.id.my_ganggutong);
        transferMoneyLayout = (LinearLayout) findViewById(R.id.my_zhuanqian);
        activityLayout = (RelativeLayout) findViewById(R.id.my_huodong);
        shareLayout = (RelativeLayout) findViewById(R.id.my_shaidan);
        helpLayout = (RelativeLayout) findViewById(R.id.my_bangzhuzhongxin);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.my_xiugaimima);
        entryButton = (Button) findViewById(R.id.my_entry);
        quitEntryButton = (Button) findViewById(R.id.my_quit_entry);
        userIconView = (ImageView) findViewById(R.id.my_user_icon);
        userInfoLayout = (LinearLayout) findViewById(R.id.user_info);
        userNameView = (TextView) findViewById(R.id.my_user_name);
        userPhoneView = (TextView) findViewById(R.id.my_user_phone);
        middleGapView = (TextView) findViewById(R.id.my_middle_gap);
        middleLineView = (TextView) findViewById(R.id.my_middle_line);
        downGapView = (TextView) findViewById(R.id.my_down_gap);
        downLineView = (TextView) findViewById(R.id.my_down_line);

        cyeStatusView = (TextView) findViewById(R.id.my_cye_status);

    }

    @Override
    protected void onResume() {
        // Running the check on every resume means returning from the login page, or any other
        // page, rebuilds the view from the current login state.
        super.onResume();
        isActivityInMenu();
    }

    @Override
    public void onClick(View v) {
        // A single Intent serves every case. Cases that pass null or no intent to `PageNavigator`
        // ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.my_quit_entry:
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(true)
                        .setTitle("温馨提示")
                        .setMessage("是否注销当前账号");
                // This overrides the `setCancelable(true)` set in the chain above, so the dialog
                // closes only through its buttons.
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Logout must come before `isActivityInMenu` so that the rebuilt
                                // view reads the logged-out state. The scroll then returns the
                                // shorter layout to its top.
                                PASApplication.getInstance2().getDataStore().logout();
                                isActivityInMenu();
                                scrollView.scrollTo(0, 0);
                            }
                        });
                // A null listener means cancel only dismisses the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                break;
            case R.id.my_setting:
                PageNavigator.openPage(this, "1-20");
                break;
            case R.id.my_entry:
                PageNavigator.toLogin(this, null);
                break;
            case R.id.my_user_icon:
                intent.putExtra("toActivity", "8-94-2");
                PageNavigator.openPage(this, "8-94-2", intent);
                break;
            case R.id.my_zichan:
                intent.putExtra("key_url", AppConstants.UrlConstants.ASSET_URL);
                intent.putExtra("toActivity", "8-94");
                // Rows that go through `toLogin` carry their destination in "toActivity", and page
                // "8-94" also gets its URL in "key_url". The reset, change-password and
                // find-account rows instead open "8-94" directly with `openPage`.
                PageNavigator.toLogin(this, intent);
                break;
            case R.id.my_jijin:
                intent.putExtra("key_url", AppConstants.UrlConstants.FUND_URL);
                intent.putExtra("toActivity", "8-94");
                PageNavigator.toLogin(this, intent);
                break;
            case R.id.my_zhuanzhang:
                intent.putExtra("toActivity", "9-2-3");
                PageNavigator.toLogin(this, intent);
                break;
            case R.id.my_wanshanziliao:
                intent.putExtra("toActivity", "8-94-1");
                PageNavigator.toLogin(this, intent);
                break;
            case R.id.my_zhanghuguanli:
                intent.putExtra("key_url",
                        AppConstants.UrlConstants.ACCOUNT_MANAGE_URL);
                intent.putExtra("toActivity", "8-94");
                PageNavigator.toLogin(this, intent);
                break;
            case R.id.my_chongzhimima:
                intent.putExtra("key_url",
                        AppConstants.UrlConstants.RESET_PASSWORD_URL);
                PageNavigator.openPage(this, "8-94", intent);
                break;
            case R.id.my_xiugaimima:
                intent.putExtra("key_url",
                        AppConstants.UrlConstants.CHANGE_PASSWORD_URL);
                PageNavigator.openPage(this, "8-94", intent);
                break;
            case R.id.my_zhaohuizhanghao:
                intent.putExtra("key_url",
                        AppConstants.UrlConstants.FIND_ACCOUNT_URL);
                PageNavigator.openPage(this, "8-94", intent);
                break;
            case R.id.my_kaihu:
                String[] pdfReader = {"com.jalvirex.mobile.account_pa"};
                // A null result is taken to mean the package is not installed, so the web page
                // opens inside page "8-94". Otherwise the named activity of that package is
                // launched.
                String apkName = StringUtils.findInstalledPackage(this, pdfReader);
                // open the account opening app if installed, else its web page
                if (apkName == null) {
                    intent.putExtra("key_url", "https://account.broker.example/phone.jsp");
                    PageNavigator.openPage(this, "8-94", intent);
                } else {
                    StringUtils.launchApp("com.jalvirex.mobile.account_pa", "com.jalvirex.mobile.account_pa.activitys.HomeActivity", this);
                }
                break;
            case R.id.my_kaihujindu:
                intent.putExtra("key_url", "file:///android_asset/www/query/queryStatus.html");
                intent.putExtra("activity_title_key","开户进度查询");
                PageNavigator.openPage(this, "8-94", intent);
                break;
            case R.id.my_ganggutong:
                intent.putExtra("key_url", AppConstants.UrlConstants.GANG_GU_TONG_URL);
                intent.putExtra("toActivity", "8-94");
                PageNavigator.toLogin(this, intent);
                break;
            case R.id.my_zhuanqian:
                // Status 0 opens the guide and 1 opens the progress page, both through login. For
                // 2 and 3, only a logged-out user is sent to login, and a logged-in tap does
                // nothing. Any other value, including the initial -1, goes to login with no
                // destination.
                if (gemStatus == 0) {
                    intent.putExtra("key_url", AppConstants.UrlConstants.GEM_TRANSFER_GUIDE);
                    intent.putExtra("toActivity", "8-94");
                    PageNavigator.toLogin(this, intent);
                } else if (gemStatus == 1) {
                    intent.putExtra("key_url", AppConstants.UrlConstants.GEM_TRANSFER_PROGRESS);
                    intent.putExtra("toActivity", "8-94");
                    PageNavigator.toLogin(this, intent);
                } else if (gemStatus == 2) {
                    if (!loggedIn) {
                        PageNavigator.toLogin(this, null);
                    }
                } else if (gemStatus == 3) {
                    if (!loggedIn) {
                        PageNavigator.toLogin(this, null);
                    }
                } else {
                    PageNavigator.toLogin(this, null);
                }
                break;
            case R.id.my_huodong:
                intent.putExtra("key_url","https://account.broker.example/omm/activity.html");
                PageNavigator.openPage(this, "8-94",intent);
                break;
            case R.id.my_shaidan:
                intent.putExtra("key_url", AppConstants.UrlConstants.SHARE_URL);
                intent.putExtra("activity_title_key",
                        getResources().getString(R.string.my_shaidan));
                intent.putExtra("toActivity","8-94");
                PageNavigator.toLogin(this, intent);
                break;
            case R.id.my_bangzhuzhongxin:
                intent.putExtra("key_url","http://stock.broker.example/beta/help/index.shtml");
                intent.putExtra("activity_title_key","帮助中心");
                PageNavigator.openPage(this,"8-94",intent);
                break;
            default:
                break;
        }
        // Every click reaches this, including unmatched ids. Only the ids listed in
        // `trackViewClick` send an event, so taps on setting, login, user icon and logout report
        // nothing.
        trackViewClick(v.getId());
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // The cast needs `responseBean` to be null or a `PAResponseBaseBean`. Casting null
        // succeeds, which is why the null check can follow it.
        PAResponseBaseBean response = (PAResponseBaseBean) responseBean;
        // The loading dialog from `applyTextScale` is dismissed for every callback, including a
        // null response or an error status.
        LoadingDialogUtils.dismiss();

        if (responseBean != null) {
            if (response.status == 1) {
                // Only httpId 3002 is read as a transfer status. Every other id is cast to
                // `UserInfoResponseBean`, so any other request made with this callback must return
                // that type.
                switch (httpId) {
                    case 3002:
                        CYStatusResponseBean bean = (CYStatusResponseBean) responseBean;

                        if (bean != null) {
                            gemStatus = bean.gemstatus;
                            cancelNotification();
                        }
                        break;
                    default:
                        UserInfoResponseBean bean2 = (UserInfoResponseBean) responseBean;
                        showUserInfo(bean2);
                        break;
                }
            } else {
                // A status other than 1 only shows the server message and leaves the view and
                // `gemStatus` untouched.
                StringUtils.showToast(response.errmsg);
            }
        }
    }

    /**
     * Each listed id sends one event under the "usercenter" category; ids not listed send nothing.
     */
    private void trackViewClick(int viewID) {
        switch (viewID) {
            case R.id.my_zhuanzhang:
                EventTracker.onEvent(this, "transfer", "usercenter");
                break;
            case R.id.my_kaihujindu:
                EventTracker.onEvent(this, "queryopenaccount", "usercenter");
                break;
            case R.id.my_zhuanqian:
                EventTracker.onEvent(this, "gemboardsign", "usercenter");
                break;
            case R.id.my_zichan:
                EventTracker.onEvent(this, "mycapitalInfo", "usercenter");
                break;
            case R.id.my_jijin:
                EventTracker.onEvent(this, "fundmanagement", "usercenter");
                break;
            case R.id.my_wanshanziliao:
                EventTracker.onEvent(this, "myinformation", "usercenter");
                break;
            case R.id.my_zhanghuguanli:
                EventTracker.onEvent(this, "stockaccountmanagement", "usercenter");
                break;
            case R.id.my_chongzhimima:
                EventTracker.onEvent(this, "resetpassword", "usercenter");
                break;
            case R.id.my_xiugaimima:
                EventTracker.onEvent(this, "changepassword", "usercenter");
                break;
            case R.id.my_zhaohuizhanghao:
                EventTracker.onEvent(this, "findAccount", "usercenter");
                break;
            case R.id.my_kaihu:
                EventTracker.onEvent(this, "openaccount", "usercenter");
                break;
            case R.id.my_ganggutong:
                EventTracker.onEvent(this, "openganggutong", "usercenter");
                break;
            case R.id.my_huodong:
                EventTracker.onEvent(this, "activitycenter", "usercenter");
                break;
            case R.id.my_shaidan:
                EventTracker.onEvent(this, "shareorder", "usercenter");
                break;
            case R.id.my_bangzhuzhongxin:
                EventTracker.onEvent(this, "helpcenter", "usercenter");
        }
    }
}
