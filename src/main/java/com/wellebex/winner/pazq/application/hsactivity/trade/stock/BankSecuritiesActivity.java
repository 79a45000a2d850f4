/*
 * Runs the screen that moves money between a bank account and the trading account in either
 * direction, for the session's trade type. onWellebexCreate reads the direction and calling route
 * from the intent, wires the views, then calls loadBanks. loadBanks either fills the bank spinner
 * from the session's cached BankBody list or sends a bank query; transferCallback parses the
 * answer, stores it back into the session and calls loadBanks again. Picking a bank builds the
 * currency choice, shows the password rows that bank's password type asks for and clears the
 * inputs. The submit button checks the passwords and amount, builds one of four transfer packets
 * chosen by trade type and a config flag, and sends it through the same callback, which reports
 * the result. Between creation and destruction the activity observes the application data store,
 * and any change there reloads the banks.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.common.packet.trade.margin.MarginBankTransferPacket;
import com.wellebex.sdk.common.packet.trade.margin.MarginBankAccountQueryPacket;
import com.wellebex.sdk.common.packet.trade.business.futures.FuturesBankAccountQueryPacket;
import com.wellebex.sdk.common.packet.trade.business.futures.FuturesBankTransferPacket;
import com.wellebex.sdk.common.packet.trade.business.multibank.BankQueryPacket;
import com.wellebex.sdk.common.packet.trade.business.bank.BankAccountQueryPacket;
import com.wellebex.sdk.common.packet.trade.business.bank.BankTransferPacket;
import com.wellebex.sdk.common.packet.trade.business.stock.CommBankQueryPacket;
import com.wellebex.sdk.common.business.packet.trade.fund.FundTransferPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.data.model.BankBody;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 银证转账界面
 */
public class BankSecuritiesActivity extends TradeAbstractActivity implements Observer {

    /**
     * 普通银证转账
     */
    public static final byte COMMON_YZ = 1;

    /**
     * 多银行转账
     */
    public static final byte MULTI_BANK_YZ = 2;

    /**
     * 是否是银行转证券
     */
    private boolean isBankToStock = false;

    /**
     * 转账银行选择。SPINNER类型
     */
    private Spinner bankTypeSpinner;

    /**
     * 银行密码编辑框
     */
    private EditText bankPwdEdit;

    /**
     * 证券密码编辑框
     */
    private EditText securitiesPwdEdit;

    /**
     * 银行密码所在tablerow
     */
    private TableRow bankPwdRow;

    /**
     * 证券密码所在tablerow
     */
    private TableRow securitiesPwdRow;

    /**
     * 转账金额编辑框
     */
    private EditText balanceEdit;

    /**
     * 币种选择轮换按钮
     */
    private Spinner moneyTypeSpinner;
    /**
     * Route string of the calling screen, read from the "fromActivity" extra; getBankListKind maps
     * it to the bank list kind, and null means kind 1.
     */
    private String fromActivity;

    /**
     * 币种Table
     */
    private TableRow moneyTypeRow;

    /**
     * 银行信息集合
     */
    private BankBody[] bankBodies;

    /**
     * 交易类型
     */
    private int tradeType;

    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 当前选中的银行币种
     */
    private List<String> moneyTypes = null;

    /**
     * 自定义标题
     */
    private String customTitle;

    @Override
    public CharSequence getCustomeTitle() {
        // Picks the stock-to-bank title unless isBankToStock is set, and keeps the result in
        // customTitle. The empty-bank and transfer-result dialogs use customTitle as their title,
        // so they show whatever title this method computed last.
        String titleString = getResources().getString(R.string.st_stocktobank);
        if (isBankToStock) {
            titleString = getResources().getString(R.string.st_banktostock);
        }
        customTitle = titleString;
        return titleString;
    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing "key_bank" extra defaults to true, so the screen opens as a bank-to-stock
        // transfer unless the caller passes false; this overwrites the field's false initializer.
        isBankToStock = intent.getBooleanExtra("key_bank", true);
        fromActivity = intent.getStringExtra("fromActivity");
        setContentView(R.layout.trade_bank_transfer_activity);
        // Trade type 1 is used when there is no current session; otherwise the session's value is
        // taken. The submit handler builds a packet only for 1, 2 or 3, and the callback handles
        // only those values, so with any other type the screen sends nothing.
        tradeType = 1;
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null)
            tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();

        // initViews must run before loadBanks, because that method sets an adapter on
        // bankTypeSpinner. The item listener is installed first, so setting the adapter fires the
        // first selection and sets up the currency and password rows.
        initViews();
        loadBanks();

        initSoftKeyboard();
        // From here on any notification from the data store runs update and so loadBanks again;
        // onDestroy removes this observer, and the two calls must stay paired.
        PASApplication.getInstance2().getDataStore().addObserver(this);
    }

    /**
     * 绑定软键盘
     */
    private void initSoftKeyboard() {
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        // secondSoftKeyBoard is inherited from the base activity. One instance serves both
        // password fields and the amount field, and it needs the ScrollView from the layout, so
        // setContentView must already have run.
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(sv);
        secondSoftKeyBoard.bindEditText(bankPwdEdit);
        secondSoftKeyBoard.bindEditText(securitiesPwdEdit);
        secondSoftKeyBoard.bindEditText(balanceEdit);
    }

    /**
     * Hides the inherited popButton each time the screen returns to the foreground; the null guard
     * is there because this class never assigns it.
     */
    protected void onResume() {
        super.onResume();
        if (popButton != null) {
            popButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据来源页面确定银行列表类型
     *
     * @return 0、1或2
     */
    private int getBankListKind() {
        // Maps fromActivity to the kind passed to the session. Null, "1-21-6-1" and "1-21-6-2"
        // give 1; "1-21-7-2" and "1-21-7-3" give 2; any other non-null route gives 0. For example
        // "1-21-7-3" passes the outer test, matches the inner test and returns 2, while "1-21-5"
        // returns 0.
        if (fromActivity != null && !fromActivity.equals("1-21-6-2") && !fromActivity.equals("1-21-6-1")) {
            if (fromActivity.equals("1-21-7-3") || fromActivity.equals("1-21-7-2")) {
                return 2;
            } else {
                return 0;
            }
        }
        return 1;
    }

    /**
     * 获取所有的银行数据
     */
    private void loadBanks() {
        // Without a current session this does nothing: the spinner is not filled and no query is
        // sent. getBankListKind is evaluated on each use below, but it always gives the same
        // answer here, because fromActivity is set only once, in onWellebexCreate.
        Session session = getWinnerApplication().getDataStore().getCurrentSession();
        if (session != null) {
            // A null array means the session holds no list for this kind yet and the server has to
            // be asked. An empty array means there are no banks to offer. A non-empty array fills
            // the spinner.
            bankBodies = getWinnerApplication().getDataStore().getCurrentSession().getBankBodies(getBankListKind());
            if (bankBodies == null) {
                // transferCallback closes this progress dialog when a NetworkEvent arrives, or
                // errorResult closes it; for kind 0 this branch sends no query.
                showProgressDialog();
                // Kind 1 sends the per-trade-type bank account query and kind 2 the query for all
                // banks. Both answer through transferCallback, whose parsing branches store the
                // list in the session and call this method again.
                if (getBankListKind() == 1) {
                    TradeRequestSender.queryBankAccounts(tradeType, transferCallback);
                } else if (getBankListKind() == 2) {
                    TradeRequestSender.queryAllBankAccounts(transferCallback);
                }
            } else if (bankBodies.length == 0) {
                // With no banks the screen cannot be used, so the dialog's only button finishes
                // the activity.
                WaringDialogMessage = "您没有银证转账相关银行！请确认";
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setTitle(customTitle).setMessage(WaringDialogMessage).show();
            } else {
                // 初始化银行SPINNER
                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                        android.R.layout.simple_spinner_item, getWinnerApplication().getDataStore().getCurrentSession()
                        .getAllBankNames(getBankListKind()));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The selection listener, updatePwdRowVisibility and the submit handler use
                // positions in this adapter directly as indices into bankBodies. getAllBankNames
                // must therefore list names in the same order as the BankBody array read above.
                bankTypeSpinner.setAdapter(adapter);
            }
        }
    }

    /**
     * 初始化控件、控件数据、以及添加事件
     */
    private void initViews() {

        moneyTypeSpinner = (Spinner) findViewById(R.id.moneytypespinner);
        bankPwdEdit = (EditText) findViewById(R.id.bankpwd);
        securitiesPwdEdit = (EditText) findViewById(R.id.securitiespwd);
        bankPwdRow = (TableRow) findViewById(R.id.bankpwdRow);
        // When the "payment_password_mode" config flag is set, both password labels show the same
        // payment-password text and the bank label is renamed. Only the labels change;
        // updatePwdRowVisibility still decides which rows appear.
        if (PASApplication.getInstance2().getConfigManager().getBoolean("payment_password_mode")) {
            ((TextView) findViewById(R.id.securitiespwd_lable)).setText("支付密码");
            ((TextView) findViewById(R.id.bankpwd_lable)).setText("支付密码");
            ((TextView) findViewById(R.id.bankType_lable)).setText("转账银行");
        }
        securitiesPwdRow = (TableRow) findViewById(R.id.securitiespwdRow);
        balanceEdit = (EditText) findViewById(R.id.balance);
        moneyTypeRow = (TableRow) findViewById(R.id.moneyTypeRow);
        bankTypeSpinner = (Spinner) findViewById(R.id.bankTypeSpinner);
        // 初始化币种SPINNER由于初始化银行SPINNER来控制 需要手动隐藏
        moneyTypeRow.setVisibility(View.GONE);

        // This listener must be installed before loadBanks sets the adapter. Each selection
        // rebuilds the currency choice from the selected BankBody, updates the password rows and
        // clears the inputs.
        bankTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Before any bank list is loaded bankBodies is null, and only reset runs.
                if (bankBodies != null) {
                    // The row view is the TextView from android.R.layout.simple_spinner_item, so
                    // its text is the displayed bank name. A currency is offered only when that
                    // name equals the name of the BankBody at the same position, which confirms
                    // the adapter and the array are in step.
                    String currentBank = ((TextView) view).getText().toString();
                    List<String> tempList = new ArrayList<String>();
                    moneyTypes = new ArrayList<String>();

                    // The selected bank contributes at most one currency, so the currency spinner
                    // holds zero or one item. A bank whose money type code has a display name
                    // yields one item. A blank code, or a code for which getMoneyTypeName returns
                    // null or blank, leaves both lists empty.
                    if (currentBank.equals(bankBodies[position].getBankName())
                            && bankBodies[position].getMoneyType() != null
                            && bankBodies[position].getMoneyType().trim().length() > 0) {
                        // tempList receives the display name for the spinner and moneyTypes the
                        // raw code sent in the packet. Adding both in one step keeps their indices
                        // aligned, which the submit handler relies on when it reads moneyTypes by
                        // spinner position.
                        String moneyType = StringUtils.getMoneyTypeName(bankBodies[position].getMoneyType());
                        if (moneyType != null && moneyType.trim().length() > 0) {
                            tempList.add(moneyType);
                            moneyTypes.add(bankBodies[position].getMoneyType());
                        }
                    }

                    if (moneyTypes.size() > 0) {
                        String[] ret = new String[tempList.size()];
                        tempList.toArray(ret);
                        ArrayAdapter<CharSequence> moneyTypeAdapter = new ArrayAdapter<CharSequence>(
                                BankSecuritiesActivity.this, android.R.layout.simple_spinner_item, ret);
                        moneyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        moneyTypeSpinner.setAdapter(moneyTypeAdapter);
                        moneyTypeRow.setVisibility(View.VISIBLE);
                    } else {
                        // With no currency the row stays hidden, and the submit handler sends an
                        // empty money type.
                        moneyTypeRow.setVisibility(View.GONE);
                    }
                    // updatePwdRowVisibility reads the selected position from the spinner itself
                    // rather than taking this callback's position argument.
                    updatePwdRowVisibility();
                }
                // Runs on every selection, even before banks are loaded. It clears both passwords
                // and the amount, so nothing typed for the previous bank carries into a transfer
                // with the new one.
                reset();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        submitButton = (Button) findViewById(R.id.submit_ok_button);
        // The handler returns at the first failed check, so each press shows at most one toast or
        // dialog, and nothing is sent unless every check passes.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passwords are read untrimmed. The checks below trim them only to test for blank
                // input, so the text is sent exactly as typed, surrounding spaces included.
                String bankPwd = bankPwdEdit.getText().toString();
                String secuPwd = securitiesPwdEdit.getText().toString();
                // The spinner returns -1 (AdapterView.INVALID_POSITION) when nothing is selected;
                // this is caught below before bankBodies is indexed.
                int bkSelected = bankTypeSpinner.getSelectedItemPosition();
                String money_type = "";
                // A currency is read only when the selected bank offered one; otherwise money_type
                // stays "" and that empty code goes into whichever packet is built.
                if (moneyTypes != null && moneyTypes.size() > 0) {
                    int mtSelected = moneyTypeSpinner.getSelectedItemPosition();
                    if (mtSelected == -1 && moneyTypes != null && mtSelected > moneyTypes.size() - 1) {
                        WaringDialogMessage = "币种选择错误！";
                        showDialog(3);
                        return;
                    }
                    // moneyTypes and the currency adapter were filled together, so the spinner
                    // position indexes the matching code; with one item this is always index 0.
                    money_type = moneyTypes.get(mtSelected);
                }
                // Selection and precision errors set WaringDialogMessage first and then call
                // showDialog(3); the same pair is used for the currency and decimal-place errors.
                if (bkSelected == -1) {
                    WaringDialogMessage = "银行选择错误！";
                    showDialog(3);
                } else {
                    // bank_no, fundAccount and bankAccount come from the selected BankBody.
                    // fundAccount may be null or empty, and in that case each packet branch below
                    // falls back to the session's fund account.
                    BankBody currentBankBody = bankBodies[bkSelected];
                    String bank_no = currentBankBody.getBankNo();
                    String fundAccount = currentBankBody.getFundAccount();
                    String bankAccount = currentBankBody.getBankAccount();
                    // Password type codes are checked by direction: InPasswordType for bank to
                    // stock, OutPasswordType for stock to bank. Code 1 needs the fund password, 2
                    // the bank password, and 3 both. Any other value, such as 4, where both rows
                    // are hidden, needs none. For example, with type 3 a blank bank password stops
                    // at the first toast, and the fund password is never checked.
                    if (isBankToStock) {
                        if (currentBankBody.getInPasswordType() == 2) {
                            // 输入银行密码
                            if (bankPwd.trim().length() <= 0) {
                                showToast("银行密码不能为空！");
                                return;
                            }
                        } else if (currentBankBody.getInPasswordType() == 1) {
                            // 输入资金密码
                            if (secuPwd.trim().length() <= 0) {
                                showToast("资金密码不能为空！");
                                return;
                            }
                        } else if (currentBankBody.getInPasswordType() == 3) {
                            // 输入银行密码+资金密码
                            if (bankPwd.trim().length() <= 0) {
                                showToast("银行密码不能为空！");
                                return;
                            }
                            if (secuPwd.trim().length() <= 0) {
                                showToast("资金密码不能为空！");
                                return;
                            }
                        }
                    } else {
                        // Same rules as above, keyed on OutPasswordType for money leaving the
                        // trading account; because the blank test uses trim, a password made only
                        // of spaces is refused.
                        if (currentBankBody.getOutPasswordType() == 2) {
                            // 输入银行密码
                            if (bankPwd.trim().length() <= 0) {
                                showToast("银行密码不能为空！");
                                return;
                            }
                        } else if (currentBankBody.getOutPasswordType() == 1) {
                            // 输入资金密码
                            if (secuPwd.trim().length() <= 0) {
                                showToast("资金密码不能为空！");
                                return;
                            }
                        } else if (currentBankBody.getOutPasswordType() == 3) {
                            // 输入银行密码+资金密码
                            if (bankPwd.trim().length() <= 0) {
                                showToast("银行密码不能为空！");
                                return;
                            }
                            if (secuPwd.trim().length() <= 0) {
                                showToast("资金密码不能为空！");
                                return;
                            }
                        }
                    }

                    // The amount is passed on as the raw string after only a decimal-places check.
                    // A result above 2 shows the precision error. A result below 0 shows the
                    // generic incorrect-amount dialog and stops the transfer.
                    String balance = balanceEdit.getText().toString();
                    try {
                        if (FormatUtils.getDecimalPlaces(balance) > 2) {
                            WaringDialogMessage = "转账金额不能超过2位小数点";
                            showDialog(3);
                            return;
                        }
                        if (FormatUtils.getDecimalPlaces(balance) < 0) {
                            new AlertDialog.Builder(BankSecuritiesActivity.this).setMessage("转账金额不正确").setNegativeButton(
                                    "确定", null).show();
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception from getDecimalPlaces lands here with the same
                        // incorrect-amount dialog as a negative result. The dialog button only
                        // closes it, and the typed input stays.
                        new AlertDialog.Builder(BankSecuritiesActivity.this).setMessage("转账金额不正确").setNegativeButton(
                                "确定", null).show();
                        return;
                    }

                    // Packet choice: trade type 1 uses BankTransferPacket when the
                    // "bank_merchant_transfer" config flag is set and FundTransferPacket
                    // otherwise; type 3 uses MarginBankTransferPacket and type 2
                    // FuturesBankTransferPacket. Every branch fills the same fields and sends
                    // through transferCallback, whose reply handling also branches on tradeType.
                    if (tradeType == 1) {
                        if (PASApplication.getInstance2().getConfigManager().getBoolean("bank_merchant_transfer")) {
                            BankTransferPacket transferPacket = new BankTransferPacket();
                            // Only the passwords the type calls for go into the packet, with the
                            // same code mapping as the checks above; with type 4 or any unlisted
                            // code neither password is set.
                            if (isBankToStock) {
                                // 输入银行密码
                                if (currentBankBody.getInPasswordType() == 2) {
                                    transferPacket.setBankPassword(bankPwd);
                                } else if (currentBankBody.getInPasswordType() == 1) {
                                    transferPacket.setFundPassword(secuPwd);
                                } else if (currentBankBody.getInPasswordType() == 3) {
                                    transferPacket.setBankPassword(bankPwd);
                                    transferPacket.setFundPassword(secuPwd);
                                }
                            } else {
                                if (currentBankBody.getOutPasswordType() == 2) {
                                    transferPacket.setBankPassword(bankPwd);
                                } else if (currentBankBody.getOutPasswordType() == 1) {
                                    transferPacket.setFundPassword(secuPwd);
                                } else if (currentBankBody.getOutPasswordType() == 3) {
                                    transferPacket.setBankPassword(bankPwd);
                                    transferPacket.setFundPassword(secuPwd);
                                }
                            }
                            // money_type is "" when the bank had no currency, and the amount goes
                            // in as the unmodified text from the field.
                            transferPacket.setMoneyType(money_type);
                            transferPacket.setBankNo(bank_no);
                            transferPacket.setOccurBalance(balance);

                            // A null or empty fundAccount falls back to the session's fund
                            // account. Bank lists parsed on the merchant path store "" here, so
                            // for those banks the session account is always used.
                            if (!(fundAccount == null || "".equals(fundAccount))) {
                                transferPacket.setFundAccount(fundAccount);
                            } else {
                                transferPacket.setFundAccount(PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount());
                            }
                            // BankTransferPacket receives the bank account through the generic
                            // "bank_account" parameter, while FundTransferPacket below uses
                            // setBankAccount.
                            transferPacket.setInfoByParam("bank_account", currentBankBody.getBankAccount());
                            // Direction codes are the same for all four packet types: "1" means
                            // bank to stock and "2" means stock to bank.
                            String type = "2";
                            if (isBankToStock) {
                                type = "1";
                            }
                            transferPacket.setTransferDirection(type);
                            // The progress dialog goes up before sending, so it is already showing
                            // when any reply arrives; the callback closes it for every
                            // NetworkEvent, and errorResult closes it on failure.
                            showProgressDialog();
                            TradeRequestSender.sendRequest(transferPacket, transferCallback);
                        } else {
                            // Without the merchant flag, trade type 1 fills the same fields into a
                            // FundTransferPacket, except that the bank account is set directly.
                            FundTransferPacket pv = new FundTransferPacket();
                            if (isBankToStock) {
                                // 输入银行密码
                                if (currentBankBody.getInPasswordType() == 2) {
                                    pv.setBankPassword(bankPwd);
                                } else if (currentBankBody.getInPasswordType() == 1) {
                                    pv.setFundPassword(secuPwd);
                                } else if (currentBankBody.getInPasswordType() == 3) {
                                    pv.setBankPassword(bankPwd);
                                    pv.setFundPassword(secuPwd);
                                }
                            } else {
                                if (currentBankBody.getOutPasswordType() == 2) {
                                    pv.setBankPassword(bankPwd);
                                } else if (currentBankBody.getOutPasswordType() == 1) {
                                    pv.setFundPassword(secuPwd);
                                } else if (currentBankBody.getOutPasswordType() == 3) {
                                    pv.setBankPassword(bankPwd);
                                    pv.setFundPassword(secuPwd);
                                }
                            }
                            pv.setMoneyType(money_type);
                            pv.setBankNo(bank_no);
                            pv.setOccurBalance(balance);
                            if (!(fundAccount == null || "".equals(fundAccount))) {
                                pv.setFundAccount(fundAccount);
                            } else {
                                pv.setFundAccount(
                                        PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount());
                            }
                            pv.setBankAccount(bankAccount);
                            String transfer_direction = "2";
                            if (isBankToStock) {
                                transfer_direction = "1";
                            }
                            pv.setTransferDirection(transfer_direction);
                            showProgressDialog();
                            TradeRequestSender.sendRequest(pv, transferCallback);
                        }
                    } else if (tradeType == 3) {
                        // Trade type 3 mirrors the type 1 packets, passing the bank account as the
                        // "bank_account" parameter. The fund-account test is written the other way
                        // round here but has the same outcome.
                        MarginBankTransferPacket pv = new MarginBankTransferPacket();
                        if (isBankToStock) {
                            // 输入银行密码
                            if (currentBankBody.getInPasswordType() == 2) {
                                pv.setBankPassword(bankPwd);
                            } else if (currentBankBody.getInPasswordType() == 1) {
                                pv.setFundPassword(secuPwd);
                            } else if (currentBankBody.getInPasswordType() == 3) {
                                pv.setBankPassword(bankPwd);
                                pv.setFundPassword(secuPwd);
                            }
                        } else {
                            if (currentBankBody.getOutPasswordType() == 2) {
                                pv.setBankPassword(bankPwd);
                            } else if (currentBankBody.getOutPasswordType() == 1) {
                                pv.setFundPassword(secuPwd);
                            } else if (currentBankBody.getOutPasswordType() == 3) {
                                pv.setBankPassword(bankPwd);
                                pv.setFundPassword(secuPwd);
                            }
                        }
                        pv.setMoneyType(money_type);
                        pv.setBankNo(bank_no);
                        pv.setOccurBalance(balance);
                        pv.setInfoByParam("bank_account", currentBankBody.getBankAccount());

                        if (fundAccount == null || "".equals(fundAccount)) {
                            pv.setFundAccount(PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount());
                        } else {
                            pv.setFundAccount(fundAccount);
                        }

                        String transfer_direction = "2";
                        if (isBankToStock) {
                            transfer_direction = "1";
                        }
                        pv.setTransferDirection(transfer_direction);
                        showProgressDialog();
                        TradeRequestSender.sendRequest(pv, transferCallback);
                    } else if (tradeType == 2) {
                        // Trade type 2 builds the same fields into a FuturesBankTransferPacket,
                        // with the bank account passed as the "bank_account" parameter.
                        FuturesBankTransferPacket pv = new FuturesBankTransferPacket();
                        if (isBankToStock) {
                            if (currentBankBody.getInPasswordType() == 2) {
                                pv.setBankPassword(bankPwd);
                            } else if (currentBankBody.getInPasswordType() == 1) {
                                pv.setFundPassword(secuPwd);
                            } else if (currentBankBody.getInPasswordType() == 3) {
                                pv.setBankPassword(bankPwd);
                                pv.setFundPassword(secuPwd);
                            }
                        } else {
                            if (currentBankBody.getOutPasswordType() == 2) {
                                pv.setBankPassword(bankPwd);
                            } else if (currentBankBody.getOutPasswordType() == 1) {
                                pv.setFundPassword(secuPwd);
                            } else if (currentBankBody.getOutPasswordType() == 3) {
                                pv.setBankPassword(bankPwd);
                                pv.setFundPassword(secuPwd);
                            }
                        }
                        pv.setMoneyType(money_type);
                        pv.setBankNo(bank_no);
                        pv.setOccurBalance(balance);

                        pv.setInfoByParam("bank_account",currentBankBody.getBankAccount());

                        if (!(fundAccount == null || "".equals(fundAccount))) {
                            pv.setFundAccount(fundAccount);
                        } else {
                            pv.setFundAccount(PASApplication.getInstance2()
                                    .getDataStore()
                                    .getCurrentSession()
                                    .getFundAccount());
                        }
                        String transfer_direction = "2";
                        if (isBankToStock) {
                            transfer_direction = "1";
                        }
                        pv.setTransferDirection(transfer_direction);
                        showProgressDialog();
                        TradeRequestSender.sendRequest(pv, transferCallback);
                    }
                }
            }
        });

    }

    /**
     * 更新密码行的可见性
     */
    private void updatePwdRowVisibility() {
        // Only onItemSelected calls this, after checking bankBodies for null, and it indexes the
        // array by the spinner's current position. Code 1 shows only the securities password row,
        // 2 only the bank password row, 3 both and 4 neither. Any other code leaves both rows as
        // they were, while the submit checks then require no password.
        BankBody currentBankBody = bankBodies[bankTypeSpinner.getSelectedItemPosition()];
        if (isBankToStock) {
            // 输入银行密码
            if (currentBankBody.getInPasswordType() == 2) {
                // 银行密码可见
                bankPwdRow.setVisibility(View.VISIBLE);
                // 券商密码不可见
                securitiesPwdRow.setVisibility(View.GONE);
            } else if (currentBankBody.getInPasswordType() == 1) {
                // 银行密码不可见
                bankPwdRow.setVisibility(View.GONE);
                // 券商密码可见
                securitiesPwdRow.setVisibility(View.VISIBLE);
            } else if (currentBankBody.getInPasswordType() == 3) {
                // 银行密码可见
                bankPwdRow.setVisibility(View.VISIBLE);
                // 券商密码可见
                securitiesPwdRow.setVisibility(View.VISIBLE);
            } else if (currentBankBody.getInPasswordType() == 4) {
                // 银行密码不可见
                bankPwdRow.setVisibility(View.GONE);
                // 券商密码不可见
                securitiesPwdRow.setVisibility(View.GONE);
            }
        } else {
            // Stock-to-bank transfers take visibility from OutPasswordType with the same four
            // codes. This mapping must match the submit handler's checks, or a required password
            // would sit in a hidden row.
            if (currentBankBody.getOutPasswordType() == 2) {
                // 银行密码可见
                bankPwdRow.setVisibility(View.VISIBLE);
                // 券商密码不可见
                securitiesPwdRow.setVisibility(View.GONE);
            } else if (currentBankBody.getOutPasswordType() == 1) {
                // 银行密码不可见
                bankPwdRow.setVisibility(View.GONE);
                // 券商密码可见
                securitiesPwdRow.setVisibility(View.VISIBLE);
            } else if (currentBankBody.getOutPasswordType() == 3) {
                // 银行密码可见
                bankPwdRow.setVisibility(View.VISIBLE);
                // 券商密码可见
                securitiesPwdRow.setVisibility(View.VISIBLE);
            } else if (currentBankBody.getOutPasswordType() == 4) {
                // 银行密码不可见
                bankPwdRow.setVisibility(View.GONE);
                // 券商密码不可见
                securitiesPwdRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求回调
     */
    private HsMessageHandler transferCallback = new HsMessageHandler() {
        // Everything is posted through runOnUiThread, because the work dismisses dialogs, shows
        // alerts and resets the spinner; msg is final so the Runnable can read it.
        public void hsHandleMessage(final Message msg) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // A message whose obj is null or not a NetworkEvent is ignored, and the
                    // progress dialog is not closed.
                    if (msg.obj != null) {
                        if (msg.obj instanceof NetworkEvent) {
                            // The progress dialog is closed for every NetworkEvent, whether it
                            // carries an error, a bank list or a transfer reply.
                            dismissProgressDialog();// 取消进度条
                            NetworkEvent event = (NetworkEvent) msg.obj;
                            // A non-zero return code shows the server's error text. The dialog
                            // title is the fixed merchant-transfer string when
                            // "bank_merchant_transfer" is set, and customTitle otherwise. Closing
                            // the dialog leaves the screen open so the user can try again.
                            if (event.getReturnCode() != 0) {
                                // 请求出错，弹框提示
                                WaringDialogMessage = event.getErrorInfo();
                                if (PASApplication.getInstance2().getConfigManager().getBoolean("bank_merchant_transfer")) {
                                    new AlertDialog.Builder(BankSecuritiesActivity.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).setTitle("银商转账").setMessage(WaringDialogMessage).show();
                                } else {
                                    new AlertDialog.Builder(BankSecuritiesActivity.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).setTitle(customTitle).setMessage(WaringDialogMessage).show();
                                }
                            } else {
                                // Replies are dispatched by trade type and function id. For type
                                // 1, 9601 is parsed as the multi-bank list, 452 as the bank list,
                                // and 500 and 1011 as transfer results. For type 3 the ids are 452
                                // and 500, and for type 2 they are 452 and 1011. Any other pair is
                                // dropped after the progress dialog has been closed.
                                int funcNo = event.getFunctionId();
                                byte[] data = event.getMessageBody();
                                if (tradeType == 1 && funcNo == 9601) {
                                    // 普通股票交易的银证资金查询(显示所有的银行)
                                    if (data != null) {
                                        // Rows become BankBody objects, and a row whose default
                                        // flag is "1" goes to the front. For example, rows A (flag
                                        // 0), B (flag 1) and C (flag 0) give the order B, A, C. If
                                        // several rows carry "1", the later one ends up first.
                                        BankQueryPacket bank = new BankQueryPacket(data);
                                        int rownum = bank.getRowCount();
                                        // With zero rows or no answer data, the no-banks dialog
                                        // below finishes the activity. A null data body skips both
                                        // branches and leaves the screen without banks.
                                        if (rownum != 0 && bank != null && bank.getAnsDataObj() != null) {
                                            bank.beforeFirst();
                                            LinkedList<BankBody> listBank = new LinkedList<BankBody>();
                                            for (int i = 0; i < rownum; i++) {
                                                bank.nextRow();
                                                // Inside this loop the local bankBodies shadows the
                                                // field and holds a single row; the field is
                                                // replaced only after the loop finishes.
                                                BankBody bankBodies = new BankBody();
                                                bankBodies.setBankName(bank.getBankName());
                                                bankBodies.setMoneyType(bank.getMoneyType());
                                                bankBodies.setBankNo(bank.getBankNo());
                                                bankBodies.setBankAccount(bank.getBankAccount());
                                                bankBodies.setFundAccount(bank.getFundAccount());
                                                // The password requirement comes from
                                                // "bank_password_require", falling back to
                                                // "showpassword" when that is null or blank;
                                                // setPasswordRequire receives the raw string.
                                                String tmpPasswdRequire = bank.getInfoByParam("bank_password_require");
                                                if (tmpPasswdRequire == null || tmpPasswdRequire.trim().length() <= 0) {
                                                    tmpPasswdRequire = bank.getInfoByParam("showpassword");
                                                }
                                                bankBodies.setPasswordRequire(tmpPasswdRequire);
                                                if (!bank.getDefaultFlag().equals("1")) { // 默认银行排在前面
                                                    listBank.add(bankBodies);
                                                } else {
                                                    listBank.add(0, bankBodies);
                                                }
                                            }
                                            // Stores the list in the session with
                                            // setMultiBankBodies, then reruns loadBanks,
                                            // which reads the list back and fills the spinner.
                                            bankBodies = listBank.toArray(new BankBody[0]);
                                            // This list goes to setMultiBankBodies. The type 1
                                            // list from function 452 and the type 2 and type 3
                                            // lists go to setCommBankBodies instead.
                                            getWinnerApplication().getDataStore().getCurrentSession().setMultiBankBodies(bankBodies);
                                            loadBanks();
                                        } else {
                                            WaringDialogMessage = "您没有银证转账相关银行！请确认";
                                            new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                    .setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            finish();
                                                        }
                                                    }).setTitle(customTitle).setMessage(WaringDialogMessage).show();

                                        }

                                    }
                                } else if (tradeType == 1
                                        && (funcNo == 452 || funcNo == 452)) {
                                    if (data != null) {
                                        // With "bank_merchant_transfer" set, the reply is parsed
                                        // as a BankAccountQueryPacket, otherwise as a
                                        // CommBankQueryPacket. Both fill the field in server
                                        // order, without the default-first ordering of the 9601
                                        // branch.
                                        if (PASApplication.getInstance2().getConfigManager().getBoolean("bank_merchant_transfer")) {
                                            BankAccountQueryPacket pv1 = new BankAccountQueryPacket(data);
                                            int rowCount = pv1.getRowCount();
                                            if (rowCount != 0 && pv1 != null && pv1.getAnsDataObj() != null) {
                                                pv1.beforeFirst();
                                                // The field is replaced by a new array sized to the
                                                // row count before the rows are read. It is then
                                                // handed to the session before loadBanks runs again.
                                                bankBodies = new BankBody[rowCount];
                                                for (int i = 0; i < rowCount; i++) {
                                                    pv1.nextRow();
                                                    bankBodies[i] = new BankBody();
                                                    bankBodies[i].setBankName(pv1.getBankName());
                                                    bankBodies[i].setMoneyType(pv1.getMoneyType());
                                                    bankBodies[i].setBankNo(pv1.getBankNo());
                                                    // On the merchant path the bank account comes from
                                                    // the "bank_account" parameter and the fund account
                                                    // is set to "", so every transfer from such a bank
                                                    // uses the session's fund account. The password
                                                    // requirement has no fallback here.
                                                    bankBodies[i].setBankAccount(pv1.getInfoByParam("bank_account"));
                                                    bankBodies[i].setFundAccount("");
                                                    String tmpPasswdRequire = pv1.getPasswordRequire();
                                                    bankBodies[i].setPasswordRequire(tmpPasswdRequire);
                                                }
                                                // Stores the list in the session, then reruns
                                                // loadBanks so the spinner is filled from it.
                                                getWinnerApplication().getDataStore().getCurrentSession().setCommBankBodies(bankBodies);
                                                loadBanks();
                                            } else {
                                                WaringDialogMessage = "您没有银商转账相关银行！请确认";
                                                // Same finishing dialog as the other empty-list
                                                // cases, but titled with the fixed merchant-transfer
                                                // string instead of customTitle.
                                                new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                            }
                                                        }).setTitle("银商转账").setMessage(WaringDialogMessage).show();

                                            }

                                        } else {
                                            CommBankQueryPacket pv1 = new CommBankQueryPacket(data);
                                            int rowCount = pv1.getRowCount();
                                            if (rowCount != 0 && pv1 != null && pv1.getAnsDataObj() != null) {
                                                pv1.beforeFirst();
                                                bankBodies = new BankBody[rowCount];
                                                for (int i = 0; i < rowCount; i++) {
                                                    pv1.nextRow();
                                                    bankBodies[i] = new BankBody();
                                                    bankBodies[i].setBankName(pv1.getBankName());
                                                    bankBodies[i].setMoneyType(pv1.getMoneyType());
                                                    bankBodies[i].setBankNo(pv1.getBankNo());
                                                    bankBodies[i].setBankAccount(pv1.getBankAccount());
                                                    bankBodies[i].setFundAccount(pv1.getFundAccount());
                                                    // The password requirement falls back to
                                                    // getShowPassword when the first value is null or
                                                    // blank.
                                                    String tmpPasswdRequire = pv1.getPasswordRequire();
                                                    if (tmpPasswdRequire == null || tmpPasswdRequire.trim().length() <= 0) {
                                                        tmpPasswdRequire = pv1.getShowPassword();
                                                    }
                                                    bankBodies[i].setPasswordRequire(tmpPasswdRequire);
                                                }
                                                getWinnerApplication().getDataStore().getCurrentSession().setCommBankBodies(bankBodies);
                                                loadBanks();
                                            } else {
                                                WaringDialogMessage = "您没有银证转账相关银行！请确认";
                                                new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                finish();
                                                            }
                                                        }).setTitle(customTitle).setMessage(WaringDialogMessage).show();

                                            }

                                        }
                                    }
                                } else if (tradeType == 1 && funcNo == 500) {

                                    // 做银证转账响应回来了
                                    FundTransferPacket pv1 = new FundTransferPacket(data);
                                    // The result is read from the reply's own error number. "0"
                                    // shows the success text and clears the inputs. Any other
                                    // value shows the server's error text, or a generic failure
                                    // text when that is empty, and keeps the inputs so the user
                                    // can correct and resend.
                                    String message = "";

                                    if (pv1.getErrorNo().equals("0")) {
                                        message = "转账委托成功，请查询流水！";
                                        new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭",
                                                null).setTitle(customTitle).setMessage(message).show();
                                        reset();
                                    } else {
                                        message = pv1.getErrorInfo();
                                        if (TextUtils.isEmpty(message))
                                            message = "转账委托失败！";
                                        new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭",
                                                null).setTitle(customTitle).setMessage(message).show();
                                    }

                                } else if (tradeType == 1 && funcNo == 1011) {
                                    // 做银证转账(StockTransfer )响应回来了
                                    BankTransferPacket pv1 = new BankTransferPacket(data);
                                    String message = "";
                                    // The transfer succeeds when the error number is "0", and the
                                    // inputs are then cleared. On failure the inputs are kept.
                                    boolean success = "0".equals(pv1.getErrorNo());
                                    message = "转账委托成功，请查询流水！";
                                    if (!success) {
                                        message = pv1.getErrorInfo();
                                        if (TextUtils.isEmpty(message))
                                            message = "转账委托失败！";
                                    }
                                    // Unlike the other result dialogs, this one always carries the
                                    // fixed merchant-transfer title rather than customTitle.
                                    new AlertDialog.Builder(BankSecuritiesActivity.this)
                                            .setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭", null)
                                            .setTitle("银商转账").setMessage(message).show();
                                    if (success) {
                                        reset();
                                    }
                                } else if (tradeType == 3
                                        && funcNo == 452) {
                                    // 融资融券的普通银证转账银行读取
                                    if (data != null) {

                                        // For trade type 3 the fund account comes from the
                                        // "fund_account" parameter and the password requirement
                                        // falls back to getShowPassword; the list is stored with
                                        // setCommBankBodies.
                                        MarginBankAccountQueryPacket pv1 = new MarginBankAccountQueryPacket(data);
                                        int rowCount = pv1.getRowCount();
                                        if (rowCount != 0 && pv1 != null && pv1.getAnsDataObj() != null) {
                                            pv1.beforeFirst();
                                            bankBodies = new BankBody[rowCount];
                                            for (int i = 0; i < rowCount; i++) {
                                                pv1.nextRow();
                                                bankBodies[i] = new BankBody();
                                                bankBodies[i].setBankName(pv1.getBankName());
                                                bankBodies[i].setMoneyType(pv1.getMoneyType());
                                                bankBodies[i].setBankNo(pv1.getBankNo());
                                                bankBodies[i].setBankAccount(pv1.getBankAccount());
                                                bankBodies[i].setFundAccount(pv1.getInfoByParam("fund_account"));
                                                String tmpPasswdRequire = pv1.getPasswordRequire();
                                                if (tmpPasswdRequire == null || tmpPasswdRequire.trim().length() <= 0) {
                                                    tmpPasswdRequire = pv1.getShowPassword();
                                                }
                                                bankBodies[i].setPasswordRequire(tmpPasswdRequire);
                                            }
                                            getWinnerApplication().getDataStore().getCurrentSession().setCommBankBodies(bankBodies);
                                            loadBanks();
                                        } else {
                                            WaringDialogMessage = "您没有银证转账相关银行！请确认";
                                            new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                    .setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            finish();
                                                        }
                                                    }).setTitle(customTitle).setMessage(WaringDialogMessage).show();

                                        }

                                    }
                                } else if (tradeType == 3
                                        && funcNo == 500) {
                                    // 融资融券的普通银证转账
                                    MarginBankTransferPacket pv1 = new MarginBankTransferPacket(data);
                                    String message = "";
                                    String error_no;
                                    error_no = pv1.getErrorNo();
                                    // Success shows the standard text and clears the inputs. On
                                    // failure only the generic failure text appears, the server's
                                    // error info is not read, and the inputs stay.
                                    if (error_no.equals("0")) {
                                        message = "转账委托成功，请查询流水！";
                                        new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭",
                                                null).setTitle(customTitle).setMessage(message).show();
                                        reset();
                                    } else {
                                        message = "转账委托失败！";
                                        new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭",
                                                null).setTitle(customTitle).setMessage(message).show();
                                    }
                                } else if (tradeType == 2 && funcNo == 452) {
                                    if (data != null) {

                                        // Trade type 2 parses like type 3, except that the
                                        // password fallback is read from the "showpassword"
                                        // parameter.
                                        FuturesBankAccountQueryPacket pv1 = new FuturesBankAccountQueryPacket(data);
                                        int rowCount = pv1.getRowCount();
                                        if (rowCount != 0 && pv1 != null && pv1.getAnsDataObj() != null) {
                                            pv1.beforeFirst();
                                            bankBodies = new BankBody[rowCount];
                                            for (int i = 0; i < rowCount; i++) {
                                                pv1.nextRow();
                                                bankBodies[i] = new BankBody();
                                                bankBodies[i].setBankName(pv1.getBankName());
                                                bankBodies[i].setMoneyType(pv1.getMoneyType());
                                                bankBodies[i].setBankNo(pv1.getBankNo());
                                                bankBodies[i].setBankAccount(pv1.getBankAccount());
                                                bankBodies[i].setFundAccount(pv1.getInfoByParam("fund_account"));
                                                String tmpPasswdRequire = pv1.getPasswordRequire();
                                                if (tmpPasswdRequire == null || tmpPasswdRequire.trim().length() <= 0) {
                                                    tmpPasswdRequire = pv1.getInfoByParam("showpassword");
                                                }
                                                bankBodies[i].setPasswordRequire(tmpPasswdRequire);
                                            }
                                            getWinnerApplication().getDataStore().getCurrentSession().setCommBankBodies(bankBodies);
                                            loadBanks();
                                        } else {
                                            WaringDialogMessage = "您没有银证转账相关银行！请确认";
                                            new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                    .setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            finish();
                                                        }
                                                    }).setTitle(customTitle).setMessage(WaringDialogMessage).show();

                                        }

                                    }
                                } else if (tradeType == 2 && funcNo == 1011) {
                                    FuturesBankTransferPacket pv1 = new FuturesBankTransferPacket(data);
                                    String message = "";
                                    // Error number "0" means success and clears the inputs; any
                                    // other value shows only the generic failure text and keeps
                                    // them.
                                    if (pv1.getErrorNo().equals("0")) {
                                        message = "转账委托成功，请查询流水！";
                                        new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭",
                                                null).setTitle(customTitle).setMessage(message).show();
                                        reset();
                                    } else {
                                        message = "转账委托失败！";
                                        new AlertDialog.Builder(BankSecuritiesActivity.this)
                                                .setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭",
                                                null).setTitle(customTitle).setMessage(message).show();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        // Only closes the progress dialog. No message is shown and bankBodies stays as it was, so
        // a failed first bank query leaves the spinner without items.
        @Override
        public void errorResult() {
            dismissProgressDialog();
        }
    };

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        // Returns a new listener on each call; its only action is dismissing the dialog it is
        // attached to.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        };
    }

    /**
     * 清空密码和金额输入
     */
    public void reset() {
        // Clears only the two passwords and the amount; the bank and currency selections and the
        // loaded list stay. It runs on every bank selection and after each successful transfer.
        bankPwdEdit.setText("");
        securitiesPwdEdit.setText("");
        balanceEdit.setText("");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Ignores which observable fired and its data: every data store notification reloads the
        // bank list, which can set a new adapter on the bank spinner or start a new query.
        loadBanks();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onWellebexCreate, so the data store no longer calls
        // loadBanks on this activity after it is destroyed.
        PASApplication.getInstance2().getDataStore().deleteObserver(this);
    }

}
