/*
 * Hosts three transfer tabs, in, out and query, as fragments stacked in one frame, and shows the
 * fragment whose radio button is checked. onCreate first creates and hides the fragments, then
 * binds the tab group, requests bank rule info and reads the intent. The intent's page extra
 * checks a tab and so shows its fragment. The card list comes from the intent or from
 * BankBusiness, is kept in bankBeans, and is handed, with an optional selected bank, only to the
 * fragment at currentPage. Card-list replies with certain states show a dialog or open another
 * page and finish. An app config notification of 1, or a set isMyBankList flag, reloads the cards.
 */
package com.wellebex.winner.pazq.ui.bank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.ui.bank.helper.BankCardManager;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.bank.bean.BankRuleInfoBean;
import com.wellebex.winner.pazq.ui.bank.bean.MyBankCardResponseBean;
import com.wellebex.winner.pazq.ui.bank.fragment.BankTransferFragment;
import com.wellebex.winner.pazq.ui.bank.fragment.BankTransferInFragment;
import com.wellebex.winner.pazq.ui.bank.fragment.BankTransferOutFragment;
import com.wellebex.winner.pazq.ui.bank.fragment.BankTransferQueryFragment;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 证券公司转账页面
 */
public class BankSecurityTransferActivity extends BankBaseActivity implements RadioGroup.OnCheckedChangeListener, Observer {

    private RadioGroup tabGroup;
    private FrameLayout bodyLayout2;
    /**
     * Rebuilt for each page switch, since a committed transaction cannot be used again.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Indexed by page, 0 in, 1 out, 2 query, matching the child order that selectTab uses.
     */
    private BankTransferFragment[] fragments;
    private List<BankBean> bankBeans;

    /**
     * Static so another screen can set it; the next onResume here reloads the cards and clears it.
     */
    public static boolean isMyBankList = false;

    /**
     * -1 until a page has been shown; while it is -1, switchPage skips hiding a previous fragment.
     */
    private int currentPage = -1;

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setRightText(getString(R.string.bank_transfer_help), 0);
    }

    @Override
    public void onTitleClick(int index, View v) {
        super.onTitleClick(index, v);
        // Title index 3 opens the transfer help web page; other indices are left to the base
        // class.
        if (index == 3) {
            PageNavigator.openUrl(this, "http://stock.example/beta/help/app58/queDetails.shtml?articleId=4841701", "转账帮助");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_sec_transfer_main);
        // initWidgets must run first, because checking a tab in handleIntent switches pages, and
        // switching pages indexes the fragments array.
        initWidgets();
        initViews2();
        initData();
        handleIntent(getIntent());
        // The observer is removed in onDestroy so the app config keeps no reference to a finished
        // activity.
        PASApplication.getInstance2().getAppConfig().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PASApplication.getInstance2().getAppConfig().deleteObserver(this);
    }

    private void initViews2() {
        tabGroup = (RadioGroup) findViewById(R.id.bank_sec_transfer_tab);
        bodyLayout2 = (FrameLayout) findViewById(R.id.bank_sec_transfer_body);

        tabGroup.setOnCheckedChangeListener(this);
    }

    private void initWidgets() {
        // All three fragments are added hidden in one transaction; switchPage then shows one at a
        // time.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragments = new BankTransferFragment[3];
        fragments[0] = new BankTransferInFragment();
        fragments[1] = new BankTransferOutFragment();
        fragments[2] = new BankTransferQueryFragment();
        for (int i = 0; i < fragments.length; i++) {
            fragmentTransaction.add(R.id.bank_sec_transfer_body, fragments[i]);
            fragmentTransaction.hide(fragments[i]);
        }
        fragmentTransaction.commit();
    }

    protected void handleIntent(Intent intent) {
        // The page defaults to 0, the transfer-in tab. Checking its radio button fires
        // onCheckedChanged, which calls switchPage. currentPage is also set here for the case
        // where no change event fires, such as when the button is already checked.
        final int page = intent.getIntExtra("bankTransferPage", 0);
        selectTab(page);
        currentPage = page;
        final BankBean bean = (BankBean) intent.getSerializableExtra("selectedbankcard");
        List<BankBean> list = (List<BankBean>) intent.getSerializableExtra("mybankaccount");
        // A list passed by the caller is used as is. Otherwise the cards are fetched, and they may
        // also arrive later through onDataRefresh.
        if(list!=null){
            fillData(list);
        }else {
            reloadBankCards();
        }
        // Runs even when neither source has produced a list yet, so the fragment may first get a
        // null list together with the bank from the intent, which may be null too.
        setViewData(bean);
    }

    private void initData() {
        BankBusiness.requestBankRuleInfo(this);
    }

    private void selectTab(int page) {
        // The page number is used as a child index of the tab group; an index with no child checks
        // nothing.
        RadioButton btn = (RadioButton) tabGroup.getChildAt(page);
        if (btn != null) {
            btn.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_transfer_in:
                switchPage(0);
                EventTracker.onEvent(this, "transfer_in","securities_banktrans");
                break;
            case R.id.tab_transfer_out:
                switchPage(1);
                EventTracker.onEvent(this, "transfer_out","securities_banktrans");
                break;
            // This tab shows fragments[2], the query fragment.
            case R.id.tab_transfer_inter_acount:
                switchPage(2);
                EventTracker.onEvent(getApplicationContext(),"transfer_list","securities_banktrans");
                break;
        }
    }

    private void switchPage(int page) {
        // The old fragment is told it is hidden before the swap; reselecting the same page skips
        // this notice.
        if (currentPage != -1 && currentPage != page) {
            BaseFragment fragment = fragments[currentPage];
            if (fragment != null) {
                fragment.setPageVisible(false);
            }
        }
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentPage != -1)
            fragmentTransaction.hide(fragments[currentPage]);
        fragmentTransaction.show(fragments[page]);
        fragmentTransaction.commit();
        currentPage = page;
        fragments[page].setPageVisible(true);
    }

    @Override
    public void onDataRefresh(int sHandlerID, Object data) {
        // The base class sees every reply before the cases below.
        super.onDataRefresh(sHandlerID, data);
        switch (sHandlerID) {
            // my bank card list
            case 1003:
                if (data != null) {
                    MyBankCardResponseBean bean=(MyBankCardResponseBean) data;
                    // Each state is matched as a string. "2" and "4" offer one button that opens
                    // another page and one that only finishes. "3" offers a single button that
                    // finishes. "1" opens page "4-2" when the card list is empty, and otherwise
                    // stores and shows the cards. Other states change nothing but still dismiss
                    // the loading indicator.
                    if("2".equals(bean.mainThirdBankState)){
                        DialogUtil.showDialog(this, null, ((MyBankCardResponseBean) data).errmsg, "去完善", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PageNavigator.openPage(BankSecurityTransferActivity.this, "8-9-1-2", new Intent());
                                finish();
                            }
                        },
                                "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, false);
                    }else if("3".equals(bean.mainThirdBankState)){
                        DialogUtil.showDialog(this, null, ((MyBankCardResponseBean) data).errmsg, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, null, null);
                    }else if("4".equals(bean.mainThirdBankState)){
                        DialogUtil.showDialog(this, null, ((MyBankCardResponseBean) data).errmsg, "去绑卡", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PageNavigator.openPage(BankSecurityTransferActivity.this, "4-2", null);
                                finish();
                            }
                        },
                                "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }, false);
                    }else if("1".equals(bean.mainThirdBankState)){
                        if(bean.result.size()==0){
                            PageNavigator.openPage(BankSecurityTransferActivity.this, "4-2", null);
                            finish();
                            // Zero animation values drop the transition, so this screen closes
                            // without a visible animation.
                            overridePendingTransition(0, 0);
                        } else {
                            fillData(bean.result);
                            setViewData(null);
                        }
                    }
                    // Only reached for a non-null reply; a null reply leaves the indicator
                    // showing.
                    LoadingUtil.dismiss();
                }
                break;
            // bank transfer rule info
            case 1014:
                BankRuleInfoBean infoBean = (BankRuleInfoBean) data;
                if (data != null) {
                    // A status of 1 stores the rules in the shared BankCardManager for other
                    // screens to read; any other status shows the server message instead.
                    if (infoBean.status == 1) {
                        BankCardManager.getInstance().setBankRuleInfo(infoBean);
                    } else {
                        StringUtil.showToast(infoBean.errmsg);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onReceiveError(int sHandlerID, PABaseBean bean) {
        // Any failed request closes the screen after a generic toast. Returning true without
        // calling the base handler skips the base class's own error handling.
        LoadingUtil.dismiss();
        StringUtil.showToast("服务有点忙，请稍后重试！");
        finish();
        return true;
    }

    public void fillData(List<BankBean> results) {
        // A null list keeps the previous one; a given list is kept by reference.
        if (results != null) {
            this.bankBeans = results;
        }
    }

    private void reloadBankCards(){
        // Cards are only fetched in login state 2; otherwise nothing happens, not even the loading
        // indicator.
        if (AccountUtil.getLoginState() == 2) {
            LoadingUtil.showLoading(this);
            MyBankCardResponseBean bean = BankBusiness.getMyBankCards(this);
            // A non-empty answer returned at once is shown now. The indicator is dismissed when
            // the card-list reply reaches onDataRefresh or an error reaches onReceiveError.
            if (bean != null && bean.result != null && !bean.result.isEmpty()) {
                fillData(bean.result);
                setViewData(null);
            }
        }
    }

    public void setViewData(BankBean bean) {
        // Only the fragment on screen receives the list and bank, so currentPage must already name
        // a page. Fragments switched to later keep whatever they were last given.
        fragments[currentPage].setBankList(bankBeans);
        fragments[currentPage].setBank(bean);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMyBankList) {
            reloadBankCards();
            isMyBankList = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press starts the keyboard check; the press is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other events take the same path as Activity's default dispatch, window first and then
        // onTouchEvent; that default only adds user-interaction handling for presses.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public  boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true when the focused view is an EditText and the touch lies outside its bounds
        // in the window. Event coordinates at this level are relative to the window, so they
        // compare directly with getLocationInWindow. The comparisons are strict, so a touch on an
        // edge counts as outside. For example, an EditText at (40, 200) sized 300 by 80 keeps the
        // keyboard for a touch at (100, 250) but hides it for a touch at (100, 300). A null or
        // non-EditText focus returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only an Integer value of 1 triggers a reload; other values and payload types are
        // ignored.
        if(data!=null && data instanceof Integer){
            Integer action = (Integer) data;
            if(action == 1){
                reloadBankCards();
            }
        }
    }
}
