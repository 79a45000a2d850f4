/*
 * Shows the user's bound bank cards and the actions around them: adding a card, opening transfers
 * between cards, collecting funds into the main card, and handling main-card checks, changes and
 * deletions whose row indices come from BankCardAdapter. Every server reply comes back through
 * onDataRefresh, keyed by request id. The card list always passes through filterMenuItems, which
 * refills bankList and sets which parts of the page show from the card count. bankList is the
 * shared state: the adapter draws it, click handlers check its size, and change or delete replies
 * edit it in place before the list is requested again. Returning from the add page with RESULT_OK,
 * or resuming after opening transfers, reloads the list.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.adapter.BankCardAdapter;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.response.CheckRapidWithdrawResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.listview.slidelistview.SlideListView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 第三方银行账户
 */
public class MyBankAccountActivity extends PATradeAbstractActivity implements
        AdapterView.OnItemClickListener, IDataCallBack {
    private SlideListView bankListView;
    private BankCardAdapter bankAdapter;
    private LinearLayout rootLayout;
    private TextView addTipText;
    private RelativeLayout addBankLayout;
    private View headDivider, footDivider;
    private TextView transfersText;
    private TextView transfersHint;// 银行转账
    private View dividerLine;
    private LinearLayout myBankLayout;

    /**
     * Set when the transfers page is opened; onResume reloads the list once and then clears it.
     */
    private boolean needReload;// 刷新银行列表数据
    /**
     * This same list object is handed to BankCardAdapter, so it is only cleared and refilled,
     * never replaced, and notifyDataSetChanged must follow each change.
     */
    private ArrayList<MyBankCardResponseBean.BankBean> bankList = new ArrayList<MyBankCardResponseBean.BankBean>();
    private int pageState = 1;
    private boolean isLoad = true;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);

        setContentView(R.layout.bankseq_my_bank_account);
        isActivityInMenu();
        Intent intent = getIntent();
        // isLoad is true when the caller sets no extra.
        isLoad = intent.getBooleanExtra("isLoad", true);
        loadBankList();

    }

    /**
     * 页面加载
     */
    private void isActivityInMenu() {
        bankListView = (SlideListView) findViewById(R.id.bank_list);
        bankListView.setSlideRightAction(SlideListView.SlideAction.SCROLL);
        bankListView.setSlideMode(SlideListView.SlideMode.RIGHT);
        headDivider = findViewById(R.id.list_head_divider);
        footDivider = findViewById(R.id.list_foot_divider);
        addTipText = (TextView) findViewById(R.id.bank_add_tip);
        myBankLayout = (LinearLayout) findViewById(R.id.my_bank_layout);
        addBankLayout = (RelativeLayout) findViewById(R.id.bank_add_layout);
        dividerLine = findViewById(R.id.divider_line);
        rootLayout = (LinearLayout) findViewById(R.id.myRoot);
        transfersText = (TextView) findViewById(R.id.account_transfers_tv);
        transfersHint = (TextView) findViewById(R.id.transfers_hint);
        bankAdapter = new BankCardAdapter(this, bankList);
        bankListView.setAdapter(bankAdapter);
        bankListView.setOnItemClickListener(this);
    }

    /**
     * 加载银行卡列表
     */
    private void loadBankList() {
        // Shows any returned list at once and always raises the loading dialog, which
        // onDataRefresh dismisses on the next reply of any id. A null bean or null result leaves
        // the screen as it was until that reply.
        MyBankCardResponseBean respBean = TradeManager.getMyBankList(this);
        LoadingDialogUtils.show(this);
        if (null != respBean && null != respBean.result) {
            filterMenuItems(respBean.result);
        }
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.bank_add_layout:
                // 添加
                intent = new Intent();
                // The add page gets the current card count, and its result comes back under
                // request code 1 to onActivityResult.
                intent.putExtra("myCardCount", bankList.size());
                PageNavigator.openPageForResult(this, "9-2-2", intent, 1);
                EventTracker.onEvent(this, "bankadd", "securities_banktrans");
                break;
            case R.id.account_transfers:
                // 账户互转
                if (bankList.size() >= 2) {
                    PageNavigator.openPage(MyBankAccountActivity.this,
                            "9-1-2");
                    // Marks the list for reload in onResume when the user comes back from the
                    // transfers page.
                    needReload = true;
                }
                EventTracker.onEvent(this, "bankfunchange_in", "securities_banktrans");
                break;
            case R.id.bind_to_main_account:
                // 银行账户资金汇集
                if (bankList.size() <= 1) {
                    DialogUtils.showMessage(this, "请先绑定一张以上银行卡再进行本次操作！");
                } else {
                    showPasswordDialog();
                }
                EventTracker.onEvent(this, "collectmoney", "securities_banktrans");
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleClick(int which, View view) {
        super.onTitleClick(which, view);
        switch (which) {
            case 3:
                // 交易查询
                Intent intent = new Intent();
                // The whole card list goes to the query page in the intent.
                intent.putExtra("MyBankList", bankList);
                PageNavigator.openPage(this, "9-2-5", intent);
                EventTracker.onEvent(this, "securitiestransferquery", "securities_banktrans");
                break;
            default:
                break;
        }
    }

    // 弹出资金密码输入框
    private void showPasswordDialog() {
        final PAAlertDialog alertDialog = new PAAlertDialog(this);
        View view = getLayoutInflater().inflate(
                R.layout.bank_transfer_to_main_account_input, null);
        final EditText pwdText = (EditText) view.findViewById(R.id.password);
        alertDialog.setLayout(view)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input keeps the dialog open with a toast; otherwise the trimmed
                        // password is sent and the dialog closes.
                        if (!TextUtils.isEmpty(pwdText.getText().toString())) {
                            LoadingDialogUtils.show(MyBankAccountActivity.this);
                            TradeManager.oneKeyList(MyBankAccountActivity.this,
                                    pwdText.getText().toString().trim());
                            alertDialog.dismiss();
                        } else {
                            StringUtils.showToast("请输入资金密码");
                        }
                    }
                }, false).setNegtiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // The dialog is dismissed first for every reply, so each request that showed it closes it
        // here, including null replies.
        LoadingDialogUtils.dismiss();
        if (null != responseBean) {
            if (httpId == 1003) {
                if (1 == ((PAResponseBaseBean) responseBean).status) {
                    MyBankCardResponseBean resBean = (MyBankCardResponseBean) responseBean;
                    filterMenuItems(resBean.result);
                }
            } else if (httpId == 1006 || httpId == 1007) {
                if (1 == ((PAResponseBaseBean) responseBean).status) {
                    if (httpId == 1006) {
                        // On a successful main change, the flags are flipped in place at the
                        // indices BankCardAdapter keeps in static fields, so the list redraws
                        // before the refreshed list arrives.
                        bankList.get(BankCardAdapter.oldMainIndex).ismain = false;
                        bankList.get(BankCardAdapter.newMainIndex).ismain = true;
                        DialogUtils.showMessage(this,"主账户变更成功，重新登录后生效！");
                        // One second after the message, page 8-94-0 opens with setMainAccount "1";
                        // the task cancels its own Timer, so the timer stops after this single
                        // run.
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("setMainAccount", "1");
                                PageNavigator.openPage(MyBankAccountActivity.this, "8-94-0", intent);
                                timer.cancel();
                            }
                        };
                        timer.schedule(task, 1000);
                    } else if (httpId == 1007) {
                        // Deletion uses newMainIndex as the index of the card to remove.
                        bankList.remove(BankCardAdapter.newMainIndex);
                        StringUtils.showToast("恭喜您，删除成功！");
                    }
                    // For both change and delete, the adapter and root layout are redrawn, and the
                    // list is requested again with this activity as callback while the returned
                    // bean is ignored.
                    bankAdapter.notifyDataSetChanged();
                    rootLayout.invalidate();
                    rootLayout.postInvalidate();
                    TradeManager.getMyBankList(this);
                } else {
                    DialogUtils.showMessage(this, ((PAResponseBaseBean) responseBean).errmsg);
                }
            } else if (httpId == 1005) {
                if (1 == ((PAResponseBaseBean) responseBean).status) {
                    DialogUtils.showMessage(this, " 主账户资金汇集操作成功，请您稍候查看主账户余额！");
                } else {
                    DialogUtils.showMessage(this, ((PAResponseBaseBean) responseBean).errmsg);
                }
            } else if (httpId == 3068) {
                if (1 == ((PAResponseBaseBean) responseBean).status) {
                    CheckRapidWithdrawResponseBean bean = (CheckRapidWithdrawResponseBean) responseBean;
                    if (bean != null){
                        // Value 2 from the rapid-withdraw check first asks the user to confirm
                        // with the server's message; any other value changes the main card at
                        // once. Either way, changeMainCard gets the adapter's selected card and
                        // the loading dialog shows.
                        int isRapidWithdraw = bean.result.isRapidWithdraw;
                        String message = bean.result.message;
                        if (2 == isRapidWithdraw) {
                            DialogUtils.showDialog(this, null, message, "变更", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TradeManager.changeMainCard(MyBankAccountActivity.this, bankAdapter.getSelectedCard());
                                    LoadingDialogUtils.show(MyBankAccountActivity.this);
                                }
                            }, "取消", null);
                        }else {
                            TradeManager.changeMainCard(this, bankAdapter.getSelectedCard());
                            LoadingDialogUtils.show(this);
                        }
                    }
                } else {
                    DialogUtils.showMessage(this, ((PAResponseBaseBean) responseBean).errmsg);
                }
            }
        } else {
            // A null list reply toasts and closes the page; null replies to other ids only close
            // the loading dialog.
            if (httpId == 1003) {
                StringUtils.showToast("获取不到银行卡列表，请稍后重试！");
                this.finish();
            }
        }
    }

    /**
     * 刷新银行卡列表及页面显示
     */
    private void filterMenuItems(List<MyBankCardResponseBean.BankBean> data) {
        // Replaces the list contents, then sets page state from the card count n. The head divider
        // shows only when n > 0, and the transfers text turns gray with its hint when n <= 1.
        // Example: n = 3 hides the add tip and shows the add row; n = 5 hides the add row and
        // shows the full-list tip.
        bankList.clear();
        bankList.addAll(data);
        bankAdapter.notifyDataSetChanged();
        if (bankAdapter.getCount() > 0) {
            headDivider.setVisibility(View.VISIBLE);
            footDivider.setVisibility(View.GONE);
        } else {
            headDivider.setVisibility(View.GONE);
            footDivider.setVisibility(View.GONE);
        }
        //判断是否显示灰色
        if (bankAdapter.getCount() <= 1) {
            transfersText.setTextColor(Color.GRAY);
            transfersHint.setVisibility(View.VISIBLE);
        } else {
            transfersText.setTextColor(Color.parseColor("#111111"));//黑色
            transfersHint.setVisibility(View.GONE);
        }
        // Zero cards shows the add prompt but leaves myBankLayout's padding and background as they
        // were.
        if (data.size() == 0) {
            addTipText.setText(R.string.third_tip_add_bank);
            addTipText.setVisibility(View.VISIBLE);
            addBankLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        } else if (data.size() > 0 && data.size() < 5) {
            // Cards the tip view as GONE. The 0 and full branches set its text and show it again.
            addTipText.setVisibility(View.GONE);
            addBankLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            myBankLayout.setPadding(0, StringUtils.dip2px(15.0F), 0, 0);
            myBankLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            // Five or more cards: the add row is hidden and the full-list tip is shown.
            addBankLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            myBankLayout.setPadding(0, StringUtils.dip2px(15.0F), 0, 0);
            myBankLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            addTipText.setText(R.string.tip_bank_full);
            addTipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the add page; an add that does not return RESULT_OK does not reload.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                loadBankList();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads only after the transfers page was opened; the flag is cleared on every
        // resume, so later resumes do not reload again.
        if (needReload) {
            loadBankList();
        }
        needReload = false;
    }
}
