/*
 * Runs the screen for changing the third-party custody bank: it shows the user's bank cards in a
 * slide list, with a collapsible note that links to the cash reserve setting steps. onCreate wires
 * the views first and then starts loading; answers come back through onDataRefresh, keyed by
 * httpId. A 1003 answer fills the card list. A 3053 answer acts on the card at the static
 * BankCardAdapter2.selectedPosition. The bankCards list is shared with the adapter and also read
 * by that 3053 handling, so it must stay the same instance for the life of the screen.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.adapter.BankCardAdapter2;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.beans.response.CheckAccountResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import android.text.method.LinkMovementMethod;
import com.wellebex.winner.pazq.pingan.model.AccountModel;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.slidelistview.SlideListView;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 三方存管业务
 */
public class ThirdPartyActivity extends PABaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IDataCallBack {
    static final String tag = ThirdPartyActivity.class.getSimpleName();
    private SlideListView bankListView;
    private BankCardAdapter2 adapter;
    /**
     * The adapter is given this exact list instance in initViews, and the 3053 handling indexes
     * into it, so it is refilled in place and never reassigned.
     */
    private ArrayList<MyBankCardResponseBean.BankBean> bankCards = new ArrayList<>();
    private ImageButton toggleButton;
    private TextView explainText;
    private TextView explainTextThird;


    @Override
    public void setTitleView(PATitleView titleView) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_change_layout);
        // Must run before initData, because loadMyBankCards can call setBankCards, which uses the
        // adapter created here; in the other order that call would hit a null adapter.
        initViews();
        initData();
    }

    public void initData() {
        initViews3();
        loadMyBankCards();

    }

    /**
     * Builds no views. It refreshes AccountModel only when it reports needsRefresh, then asks
     * TradeManager for the supported bank rule list, with this activity as callback. Any exception
     * is printed and swallowed, so the card list still loads afterwards.
     */
    private void initViews3() {
        try {
            if (AccountModel.needsRefresh()) {
                AccountModel.refresh();
            }
            TradeManager.getSupportedBankRuleList(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        toggleButton = (ImageButton) findViewById(R.id.toggle);
        explainText = (TextView) findViewById(R.id.explain_text_third);
        // The reserve setting page address is the help base URL plus the reserve setting path; it
        // becomes the href of the link below.
        String url = AppConstants.UrlConstants.helpBaseUrl + AppConstants.UrlConstants.reserveSettingPath;
        Log.i(tag, "现金宝的URL： " + url);
        String third_html = "<html><head><title></title></head><body><div>3.若您的现金宝保留额度不为0，请先将保留额度设为0(<a "
                + "href='" + url + "' " + "style='text-decoration:none;'> " +
                "<span " + "color='#007aff'>" +
                "查看设置步骤 " +
                "</span> " +
                "</a>)" +
                "再操作三方存管银行变更。" + "" + "</div></body></html>";
        Log.i(tag, third_html);
        // Without LinkMovementMethod, the anchor produced by Html.fromHtml would be drawn but
        // would not respond to taps.
        explainText.setMovementMethod(LinkMovementMethod.getInstance());
        explainText.setText(Html.fromHtml(third_html));
        explainTextThird = (TextView) findViewById(R.id.explain_text_third0);
        bankListView = (SlideListView) findViewById(R.id.bank_list);
        // Only right slides are enabled, and they scroll the row.
        bankListView.setSlideRightAction(SlideListView.SlideAction.SCROLL);
        bankListView.setSlideMode(SlideListView.SlideMode.RIGHT);
        adapter = new BankCardAdapter2(this, bankCards);
        bankListView.setAdapter(adapter);
        bankListView.setOnItemClickListener(this);
        toggleButton.setOnClickListener(this);
    }

    /**
     * A non-null bean with a result from getMyBankListExpand is shown at once. The loading dialog
     * is shown in every case and is closed in the 1003 branch of onDataRefresh.
     */
    private void loadMyBankCards() {
        MyBankCardResponseBean bean = TradeManager.getMyBankListExpand(this);
        LoadingDialogUtils.show(this);  //加载进度条

        if (bean != null && bean.result != null) {
            setBankCards(bean.result);
        }
    }

    /**
     * Clears and refills the shared list, then notifies the adapter, so the adapter keeps its
     * reference. data must not be null, because addAll throws on null.
     */
    private void setBankCards(List<MyBankCardResponseBean.BankBean> data) {
        bankCards.clear();
        bankCards.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // A null response only matters for 1003: the user gets a toast and the screen closes. A
        // null for any other httpId is ignored.
        if (responseBean != null) {

            if (httpId == 1003) {
                LoadingDialogUtils.dismiss();  //加载进度条
                MyBankCardResponseBean response = (MyBankCardResponseBean) responseBean;
                // On status 1, an empty card list opens page 8-9-1-2-4 instead of showing an empty
                // list; otherwise the received cards replace the shown ones.
                if (1 == response.status) {
                    Log.i(tag, "结果");
                    if (response.result.size() == 0) {
                        PageNavigator.openPage(this, "8-9-1-2-4");
                    } else {
                        setBankCards(response.result);
                    }
                } else if (5 == response.status) {

                    // Status 5 asks the user to update their ID. Confirm opens page 8-94-1-1, and
                    // cancel closes this screen.
                    DialogUtils.showConfirmDialog(this, "您的身份证信息已过期，请先更新证件有效期后再来办理此项业务。", "去更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageNavigator.openPage(ThirdPartyActivity.this, "8-94-1-1");
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);

                } else if (6 == response.status) {//交易暂停

                    // Status 6 shows errmsg, and dismissing it closes the screen; any other status
                    // only shows errmsg and leaves the screen open.
                    DialogUtils.showMessage(this, response.errmsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    DialogUtils.showMessage(this, response.errmsg);
                }
            } else if (httpId == 3053) {
                Log.i(tag, "请求成功");
                LoadingDialogUtils.dismiss();  //加载进度条
                // The selected row comes from the adapter's static selectedPosition, not from
                // onItemClick. For example, with three cards and selectedPosition 1, the second
                // card is sent to page 8-9-1-2-1 with myCardCount 3.
                CheckAccountResponseBean response = (CheckAccountResponseBean) responseBean;
                if (1 == response.status) {
                    CheckAccountResponseBean bean = (CheckAccountResponseBean) responseBean;
                    Log.i(tag, "检测结果");
                    Log.i(tag, bean.status + "");
                    Log.i(tag, "点击以后的列表选项" + BankCardAdapter2.selectedPosition);
                    MyBankCardResponseBean.BankBean bankBean = bankCards.get(BankCardAdapter2.selectedPosition);
                    Intent intent = new Intent();
                    intent.putExtra("bankBean", bankBean);
                    intent.putExtra("myCardCount", bankCards.size());
                    PageNavigator.openPage(this, "8-9-1-2-1", intent);
                } else if (response.status == 0) {
                    // Status 0 with accountState 2 offers a transfer out, which opens page 9-2-3
                    // with the same selected card. Cancel does nothing, so the user stays on this
                    // screen. Any other accountState shows errmsg and then closes. A status other
                    // than 0 or 1 does nothing beyond closing the loading dialog.
                    if (2 == response.accountState) {
                        DialogUtils.showConfirmDialog(this, response.errmsg, "去转出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyBankCardResponseBean.BankBean bankBean = bankCards.get(BankCardAdapter2.selectedPosition);
                                Intent intent = new Intent();
                                intent.putExtra("bankBean", bankBean);
                                PageNavigator.openPage(ThirdPartyActivity.this, "9-2-3", intent);
                            }
                        }, "取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }, false);
                    } else {
                        DialogUtils.showMessage(this, response.errmsg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }

                        });
                    }
                }
            }
        } else {
            if (httpId == 1003) {
                StringUtils.showToast("获取不到银行卡列表，请稍后重试！");
                finish();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(tag, "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(tag, "onRestart");
        // Coming back from another activity reloads the cards, so changes made on pages opened
        // through PageNavigator show up here.
        loadMyBankCards();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.toggle:
                Log.i(tag, "点击" + explainText.getVisibility());
                // Both explanation texts follow the visibility of explainText. When they are
                // hidden the button shows sf_up, and when they are shown it shows sf_down.
                if (explainText.getVisibility() == View.VISIBLE) {
                    toggleButton.setImageResource(R.drawable.sf_up);
                    explainText.setVisibility(View.GONE);
                    explainTextThird.setVisibility(View.GONE);
                } else {
                    toggleButton.setImageResource(R.drawable.sf_down);
                    explainText.setVisibility(View.VISIBLE);
                    explainTextThird.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(tag, "requestCode" + requestCode + "resultCode" + resultCode);

        // Only request code 1 with RESULT_OK triggers a reload; other results leave the list
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadMyBankCards();
        }
    }
}
