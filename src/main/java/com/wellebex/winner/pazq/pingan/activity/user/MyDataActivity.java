/*
 * Shows the logged-in user's profile: name, sex, masked account, formatted phone, ID type,
 * formatted ID number and risk grade, plus rows that open pages for editing parts of it. The text
 * views are bound once at create. Each resume sets the title and calls `applyTextScale`, which
 * fills the views from `UserManager` at once or shows a loading dialog and leaves the filling to
 * `onDataRefresh`. The raw ID number kept in `idNo` is passed on when the video-info row is
 * clicked.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.beans.UserInfoType;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserInfoResponseBean;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;

public class MyDataActivity extends AbstractActivity implements
        View.OnClickListener, IDataCallBack {

    @Override
    public void onWellebexCreate(Bundle arg0) {
        setContentView(R.layout.my_data);

        // `cancelNotification` binds the text views here, which must happen before any
        // `showUserInfo` call writes to them.
        cancelNotification();
    }

    /**
     * A non-null bean fills the views immediately. A null one shows a loading dialog, which
     * `onDataRefresh` dismisses when a response arrives.
     */
    private void applyTextScale() {
        UserInfoResponseBean bean = UserManager.getUserInfo(this, true);
        if (bean != null) {
            showUserInfo(bean);
        } else {
            LoadingDialogUtils.show(this);
        }
    }

    private TextView nameView;
    private TextView sexView;
    private TextView moneyView;
    private TextView phoneView;
    private TextView cardTypeView;
    private TextView cardNumView;
    private TextView gradeView;

    /**
     * Unformatted ID number from the last displayed info. It stays null until a bean with
     * `userinfo` is shown, and until then the video-info click passes a null "IdCardNo" extra.
     */
    private String idNo;

    private void cancelNotification() {
        nameView = (TextView) findViewById(R.id.my_data_name);
        sexView = (TextView) findViewById(R.id.my_data_sex);
        moneyView = (TextView) findViewById(R.id.my_data_money);
        phoneView = (TextView) findViewById(R.id.my_data_phone_num);
        cardTypeView = (TextView) findViewById(R.id.my_data_card_type);
        cardNumView = (TextView) findViewById(R.id.my_data_card_num);
        gradeView = (TextView) findViewById(R.id.my_data_grade);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.my_data_test:
                intent.putExtra("key_url", AppConstants.UrlConstants.RETEST_URL);
                PageNavigator.openPage(this, "8-94", intent);
                EventTracker.onEvent(this,"retest","wanSanGuDongZiliao");
                break;
            case R.id.my_data_base_info:
                intent.putExtra("key_url", AppConstants.UrlConstants.BASE_INFO_URL);
                PageNavigator.openPage(this, "8-94", intent);
                EventTracker.onEvent(this,"Basic information","wanSanGuDongZiliao");
                break;
            case R.id.my_data_connection_info:
                intent.putExtra("key_url",
                        AppConstants.UrlConstants.CONTACT_INFO_URL);
                PageNavigator.openPage(this, "8-94", intent);
                EventTracker.onEvent(this,"Contact Information","wanSanGuDongZiliao");
                break;
            case R.id.my_data_card_info:
                intent.putExtra("key_url", AppConstants.UrlConstants.CARD_INFO_URL);
                PageNavigator.openPage(this, "8-94", intent);
                EventTracker.onEvent(this,"Information documents","wanSanGuDongZiliao");
                break;
            case R.id.my_data_video_info:
                intent.putExtra("IdCardNo", idNo);
                PageNavigator.openPage(this, "8-94-1-1",
                        intent);
                EventTracker.onEvent(this,"Validity modify Securities","business_management");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `titleText` and `searchButton` are inherited from `AbstractActivity`. They are set on
        // each resume, before the data fetch.
        titleText.setText("我的资料");
        searchButton.setVisibility(View.GONE);

        applyTextScale();
    }

    private void showUserInfo(UserInfoResponseBean bean) {
        if (bean != null) {
            UserInfoType infoBean = bean.userinfo;
            if (infoBean != null) {
                String mobileString = infoBean.contactinfo.phones.mobile;
                mobileString = FormatUtils.formatPhone(mobileString);
                // `id` is reformatted for display, while `idNo` keeps the raw value for the intent
                // sent to page "8-94-1-1".
                String id = infoBean.idno;
                idNo = infoBean.idno;
                id = FormatUtils.formatIdNo(id);

                nameView.setText(infoBean.name);
                // A `sex` of 0 shows "男"; every other value shows "女".
                sexView.setText((infoBean.sex == 0) ? "男" : "女");
                moneyView.setText(com.wellebex.winner.pazq.common.util.ShareHelper.maskAccount(infoBean.account));
                phoneView.setText(mobileString);
                cardTypeView.setText(infoBean.idtype);
                cardNumView.setText(id);
                gradeView.setText(infoBean.risk);
            }
        }
    }

    @Override
    public void onDataRefresh(int httpId, Object obj) {
        // The loader is dismissed first whatever arrives. Any httpId with status 1 is treated as a
        // user-info response, so each request using this callback must return
        // `UserInfoResponseBean`. Other statuses only show the server message.
        PAResponseBaseBean bean = (PAResponseBaseBean) obj;
        LoadingDialogUtils.dismiss();

        if (bean != null) {
            if (bean.status == 1) {
                UserInfoResponseBean bean2 = (UserInfoResponseBean)obj;
                showUserInfo(bean2);
            } else {
                StringUtils.showToast(bean.errmsg);
            }
        }

    }
}
