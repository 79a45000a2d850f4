/*
 * Shows the user's third-party custody bank cards in a list and reacts to two server replies: the
 * card list and an account check. On create it clears and reloads the bank configuration held by
 * BankCardManager, then asks BankBusiness for the cards. Replies come back through onDataRefresh
 * keyed by request id, and onReceiveError routes error beans into the same method. The bankCards
 * field is the one list shared with the adapter, so every update goes through updateBankList. A
 * reply with request id 3100 reads BankSelection.selectedIndex to pick the card forwarded to the
 * next page, and the list is reloaded on onRestart and on an OK result for request code 1.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.CheckAccountResponseBean;
import com.wellebex.winner.pazq.data.bean.response.MyBankCardResponseBeanExpand;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.ui.bank.helper.BankCardManager;
import com.wellebex.winner.pazq.ui.bank.state.BankSelection;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.user.adapter.BankCardListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ThirdPartyActivity
 * @Description:三方存管主页
 */
public class ThirdPartyActivity extends PABaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, DataRefreshListener {
    final static String logTag = ThirdPartyActivity.class.getSimpleName();
    private ImageButton toggleButton;
    private TextView explainText;
    private ScrollListView bankListView;
    private TextView explainTextExtra;
    /**
     * Backing list handed to the adapter in initWidgets; it is refilled in place and never
     * replaced, so the adapter keeps seeing the current cards.
     */
    private ArrayList<MyBankCardResponseBeanExpand.BankBean> bankCards = new ArrayList<MyBankCardResponseBeanExpand.BankBean>();
    private BankCardListAdapter bankAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_layout);
        // Widgets must exist before initData, because a card list returned at once by
        // loadBankCards goes straight into bankListView through updateBankList.
        initWidgets();
        initData();
    }

    public void initData() {
        initBankInfo();
        loadBankCards();
    }

    private void initBankInfo() {
        try {
            // Any cached bank data is dropped before reloading, so the configuration reflects the
            // latest load; an exception here is only printed, letting the screen open without it.
            if (BankCardManager.getInstance().hasData() == true) {
                BankCardManager.getInstance().clearData();
            }
            BankBusiness.loadBankConfig(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initWidgets() {
        toggleButton = (ImageButton) findViewById(R.id.third_toggle);
        explainText = (TextView) findViewById(R.id.third_explain_text_third);

        // The settings address is the feature base URL joined with the settings path, then
        // embedded as the link in the third explanation item.
        String settingUrl = UrlConstants.FeatureConstants.baseUrl+ UrlConstants.LicaiUrls.settingsUrl;
        Log.i(logTag, "现金宝的URL： " + settingUrl);
        String third_html = "<html><head><title></title></head><body><div>3.若您的现金宝保留额度不为0，请先将保留额度设为0(" +
                "<a href='"+ settingUrl +"' style='text-decoration:none;'> <span color='#007aff'>查看设置步骤 </span> </a>" +
                ")再操作三方存管银行变更。</div></body></html>";

        Log.i(logTag,third_html);
        // LinkMovementMethod is what makes the anchor in the rendered HTML respond to taps;
        // without it the link text would show but not open.
        explainText.setMovementMethod(LinkMovementMethod.getInstance());
        explainText.setText(Html.fromHtml(third_html));
        explainTextExtra = (TextView) findViewById(R.id.third_explain_text_third0);
        bankListView = (ScrollListView) findViewById(R.id.third_bank_list);
        bankAdapter = new BankCardListAdapter(this, bankCards);
        bankListView.setAdapter(bankAdapter);
        toggleButton.setOnClickListener(this);
    }


    private void loadBankCards() {
        // The loading indicator is dismissed in onDataRefresh when a request-1003 reply arrives. A
        // non-null result returned directly by getThirdPartyCards is shown at once; this local
        // variable shadows the field of the same name.
        LoadingUtil.showLoading(this);
        MyBankCardResponseBeanExpand bankCards = BankBusiness
                .getThirdPartyCards(this);
        if (bankCards != null && bankCards.result != null) {
            updateBankList(bankCards.result);
        }
    }

    private void updateBankList(List<MyBankCardResponseBeanExpand.BankBean> cards) {
        // Clearing and refilling the same list, rather than assigning a new one, keeps the adapter
        // bound to it; refresh on the ScrollListView then redraws the rows.
        bankCards.clear();
        bankCards.addAll(cards);
        bankListView.refresh();
    }

    @Override
    public boolean onReceiveError(int requestId, PABaseBean responseBean) {
        // Only PAResponseBaseBean errors are claimed: status 998 is first passed to the base
        // handler too, then the bean is run through onDataRefresh so error replies hit the same
        // status branches as normal ones. Other bean types return false.
        boolean handled = false;
        if (responseBean instanceof PAResponseBaseBean) {
            PAResponseBaseBean baseBean = (PAResponseBaseBean) responseBean;
            if (baseBean.status == 998) {
                super.onReceiveError(requestId, responseBean);
            }
            onDataRefresh(requestId, responseBean);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onDataRefresh(int requestId, Object responseBean) {
        if (responseBean != null) {
            // Request 1003 carries a MyBankCardResponseBeanExpand. Status 1 with an empty result
            // opens the page with id 8-9-1-2-4 instead of showing an empty list; status 5 offers
            // to open the page with id 2-1-1-5, and its cancel button does nothing; status 6 shows
            // errmsg and closes this screen once acknowledged; any other status shows errmsg only.
            if (requestId == 1003) {
                LoadingUtil.dismiss();
                final MyBankCardResponseBeanExpand bankCards = (MyBankCardResponseBeanExpand) responseBean;
                if (1 == bankCards.status) {
                    Log.i(logTag, "结果");
                    if (bankCards.result.size() == 0) {
                        PageNavigator.openPage(this,"8-9-1-2-4",null);
                    } else {
                        updateBankList(bankCards.result);
                    }
                } else if (5 == bankCards.status) {
                    DialogUtil.showDialog(this, null, "您的身份证信息已过期，请先更新证件有效期后再来办理此项业务。", "去更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageNavigator.openPage(ThirdPartyActivity.this, "2-1-1-5", null);
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, false);
                } else if (6 == bankCards.status) {
                    DialogUtil.showMessage(this, bankCards.errmsg,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                } else {
                    DialogUtil.showMessage(this, bankCards.errmsg);
                }
            } else if (requestId == 3100) {
                Log.i(logTag, "请求成功");
                LoadingUtil.dismiss();
                CheckAccountResponseBean result = (CheckAccountResponseBean) responseBean;
                if (1 == result.status) {
                    CheckAccountResponseBean bean = (CheckAccountResponseBean) responseBean;
                    Log.i(logTag, "检测结果");
                    Log.i(logTag, bean.status + "");
                    Log.i(logTag, "点击以后的列表选项" + BankSelection.selectedIndex);
                    MyBankCardResponseBeanExpand.BankBean bankBean = bankCards.get(BankSelection.selectedIndex);
                    Intent intent = new Intent();
                    intent.putExtra("bankBean", bankBean);
                    intent.putExtra("myCardCount", bankCards.size());
                    PageNavigator.openPage(ThirdPartyActivity.this, "8-9-1-2-1", intent);
                } else if (result.status == 0) {
                    if (2 == result.accountState) {
                        DialogUtil.showDialog(this, null,
                                result.errmsg,
                                "去转出", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyBankCardResponseBeanExpand.BankBean bankBean = bankCards.get(BankSelection.selectedIndex);
                                        Intent intent = new Intent();
                                        intent.putExtra("bankBean", bankBean);
                                        PageNavigator.openPage(ThirdPartyActivity.this, "4-1", intent);
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }, false);
                    } else {
                        DialogUtil.showMessage(this,
                                result.errmsg,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                    }
                }
            }
        } else {
            // A null reply is only acted on for the card list: the user sees a toast and the
            // screen closes, since there is nothing to show.
            if (requestId == 1003) {
                StringUtil.showToast("获取不到银行卡列表，请稍后重试！");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(logTag, "onResume");
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(logTag, "onRestart");
        // Coming back to this activity from another one reloads the cards, so changes made
        // elsewhere appear.
        loadBankCards();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.third_toggle:
                Log.i(logTag, "点击" + explainText.getVisibility());
                // Both explanation texts switch together and the arrow icon flips: visible texts
                // are hidden and get sf_up, hidden ones are shown and get sf_down.
                if (explainText.getVisibility() == View.VISIBLE) {
                    toggleButton.setImageResource(R.mipmap.sf_up);
                    explainText.setVisibility(View.GONE);
                    explainTextExtra.setVisibility(View.GONE);
                } else {
                    toggleButton.setImageResource(R.mipmap.sf_down);
                    explainText.setVisibility(View.VISIBLE);
                    explainTextExtra.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(logTag, "requestCode" + requestCode + "resultCode" + resultCode);
        // Only request code 1 with RESULT_OK triggers a reload; other results are logged and
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadBankCards();
        }
    }

}
