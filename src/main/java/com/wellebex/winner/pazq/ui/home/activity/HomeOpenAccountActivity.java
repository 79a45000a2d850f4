/*
 * Shows a menu of account-opening entries and sends each tapped button to its flow: a stock
 * account through ShareHelper, web pages through PageNavigator.openUrl, or a GEM status check. For
 * the GEM button the session picks the path. No session leads to login, trade type 3 gets a
 * message, and login state 1 leads to binding or a tab page. Any other state calls initViews2,
 * whose AccountBusiness request answers through onDataRefresh. A successful response with function
 * id 3002 is stored in cyStatus, and chuangYeStatus turns its gemstatus into a web page, a message
 * or a retry dialog.
 */
package com.wellebex.winner.pazq.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.response.CYStatusResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class HomeOpenAccountActivity extends PABaseActivity {

  /**
   * Holds the last successful 3002 response; chuangYeStatus reads it and depends on it having been
   * set first.
   */
  private CYStatusResponseBean cyStatus;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_open_account_main);
  }

  @Override
  public void setTitleView(PATitleView titleView) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.self_account_btn:
      case R.id.home_open_btn:
        // The four empty arguments open the default stock-account flow. This screen is then
        // finished so back does not return here, and the event is still logged after finish().
        ShareHelper.openAccount(this, "", "", "", "");
        finish();
        EventTracker.onEvent(this, "openaccount_stockaccount", "Function_openaccount");
        break;
      case R.id.finance_opening:
        PageNavigator.openUrl(this, UrlConstants.LicaiUrls.financialOpening, "理财账户开通");
        EventTracker.onEvent(this, "openaccount_financial", "Function_openaccount");
        break;
      case R.id.and_signed_gem:
        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        // With no session, login opens with next_activity_id "1-2-1" in its intent, and no GEM
        // request is made.
        if (session == null) {
          Intent mIntent = new Intent();
          mIntent.putExtra("next_activity_id", "1-2-1");
          PageNavigator.toLogin(this, mIntent);
        } else {
          // Trade type value 3 only gets a message dialog, with no request and no navigation.
          if (session.getTradeType().getTypeValue() == 3) {
            DialogUtil.showMessage(HomeOpenAccountActivity.this, "两融用户请登录普通资金帐号进行操作");
          } else if (AccountUtil.getLoginState() == 1) {
            // Binding is offered only when the session has neither a fund account nor a PA session
            // account number and the forget-bind flag is false; otherwise page "1-1:1" opens,
            // which MainContainerActivity maps to its second tab.
            if (TextUtils.isEmpty(session.getFundAccount())
                    && TextUtils.isEmpty(session.getPASession().getAccountNo())
                    && !session.isForgetBindStatus()) {
              AccountUtil.toBindAccount(this);
            } else {
              PageNavigator.openPage(this, "1-1:1", null);
            }
          } else {
            // Every other login state asks the server for the GEM status; the answer arrives later
            // in onDataRefresh, so nothing changes on screen here.
            initViews2();
          }
        }
        EventTracker.onEvent(this, "openaccount_signedbusiness", "Function_openaccount");
        break;
      case R.id.futures_appointment:// 期货预约开户
        PageNavigator.openUrl(this, UrlConstants.WebUrls.futuresOpening, "期货预约开户");
        EventTracker.onEvent(this, "openaccount_futures", "Function_openaccount");
        break;
      case R.id.margin_kh:// 融资融券预约开户
        PageNavigator.openUrl(this, UrlConstants.FeatureConstants.marginTrading, "两融预约开户");
        EventTracker.onEvent(this, "openaccount_margintrading", "Function_openaccount");
        break;
      case R.id.baodan_opening:
        PageNavigator.openUrl(this, UrlConstants.FeatureConstants.policy, "保单开户");
        EventTracker.onEvent(this, "openaccount_policy", "Function_openaccount");
        break;
      case R.id.quanerong_openning:// 券E融
        Session mSession = PASApplication.getInstance2().getAppConfig().getSession();
        // Without a session disableKh is false and the page opens; only a margin-type session gets
        // the tip, and then no event is logged.
        boolean hasSession = mSession != null;
        // 两融用户不能开通券e融
        boolean disableKh = hasSession && mSession.isMarginType();
        if (!disableKh) {
          PageNavigator.openUrl(this, UrlConstants.FeatureConstants.efinance, "券e融");
          EventTracker.onEvent(this, "openaccount_efinance", "Function_openaccount");
        } else {
          DialogUtil.showTip(this, R.string.tip_not_support_margin);
        }
        break;
      default:
        break;
    }
  }

  // Requests the GEM status; the result arrives in onDataRefresh
  private void initViews2() {
    AccountBusiness.requestGemStatus(this, true);
  }

  /**
   * Null data is ignored. Data is cast to PAResponseBaseBean before the function id is checked, so
   * every response passed here must be one. A status other than 1 shows errmsg as a toast whatever
   * the id, and only id 3002 with status 1 reaches chuangYeStatus.
   */
  @Override
  public void onDataRefresh(int functionId, Object data) {
    if (data != null) {
      PAResponseBaseBean responseBean = (PAResponseBaseBean) data;
      if (responseBean.status == 1) {
        switch (functionId) {
          case 3002:
            cyStatus = (CYStatusResponseBean) data;
            if (cyStatus != null) {
              chuangYeStatus();
            }
            break;
        }
      } else {
        StringUtil.showToast(responseBean.errmsg);
      }
    }
  }

  /**
   * Maps gemstatus: 0 opens the GEM opening page with no title, 1 and 2 show message dialogs, and
   * 3 shows a dialog whose confirm button opens the same page and whose cancel button has no
   * listener; any other value does nothing.
   */
  public void chuangYeStatus() {
    switch (cyStatus.gemstatus) {
      case 0://未开通
        PageNavigator.openUrl(HomeOpenAccountActivity.this,
                UrlConstants.WebUrls.gemOpening, (String) null);
        break;
      case 1://正在审核中
        DialogUtil.showMessage(HomeOpenAccountActivity.this, "您提交的申请正在审核中，我们会尽快处理并短信通知您结果");
        break;
      case 2://已经开通
        DialogUtil.showMessage(HomeOpenAccountActivity.this, "您已经成功开通创业板，无需再次申请");
        break;
      case 3://拒绝
        DialogUtil.showDialog(this, null, "您上次提交的申请未通过，请重新申请转签创业板", "重新申请", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PageNavigator.openUrl(HomeOpenAccountActivity.this,
                    UrlConstants.WebUrls.gemOpening, (String) null);
          }
        }, "取消", null);
        break;
    }
  }
}
