/*
 * Lets the user place an ordinary futures order. A contract code comes from the intent or is typed
 * in, price and quantity are entered, and one of four buttons sends a buy or sell, open or close
 * entrust. Typing sends a code lookup; its reply fills the suggestion list and, when the
 * conditions hold, calls loadContract. loadContract sends a combined quote request plus holding,
 * bail and fund queries. All replies come back through the one handler, which switches on the
 * function id and fills the quote, holding, fund, price-step and exchange fields, while live
 * pushes arrive through ReceiveAuto between onResume and onPause. submitEntrust needs the bail
 * reply to have set exchangeType and the session account map to be loaded.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.armo.sdk.common.packet.quote.MacsStockExQuery;
import com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.comm.packet.data.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.sdk.comm.packet.data.quote.QuoteTool;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.comm.packet.biz.core.trade.futures.FutsAccountQuery;
import com.wellebex.sdk.comm.packet.data.trade.futures.FutsClientFundQuery;
import com.wellebex.sdk.comm.packet.data.trade.futures.FutsContractBailQuery;
import com.wellebex.sdk.comm.packet.data.trade.futures.FutsEntrustConfirmPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockCodeAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.StockAccountSelector;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.business.RequestAPI;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.NumberUtils;
import com.wellebex.winner.pazq.common.util.ScreenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is shared between the click listener, the handler and the push callback, all of
 * which run their UI work on the main thread.
 */
public class FuturesPuTongWeiTuoActivity extends TradeAbstractActivity implements AutoPushListener {
    /**
     * Set only when the intent supplies a positive price. While true, loadContract does not clear
     * the price box and non-push quotes do not overwrite it. Nothing in this class sets it back to
     * false.
     */
    private boolean keepPrice;
    /**
     * Set when the intent supplies a non-blank amount. loadContract keeps the amount box once and
     * then clears this flag, so only the first contract load after launch preserves the amount.
     */
    private boolean keepAmount;
    private String intentAmount;
    /**
     * Its adapter is replaced on every accepted code-lookup reply, and loadContract casts that
     * adapter back to StockCodeAdapter to resolve the typed text into a contract.
     */
    private AutoCompleteTextView codeEditText;
    private EditText amountEditText;
    private EditText priceEditText;
    private ImageButton priceDownButton;
    private ImageButton priceUpButton;
    private ImageButton amountDownButton;
    private ImageButton amountUpButton;
    private CheckBox hedgeCheckBox;
    private CheckBox closeTodayCheckBox;
    private TextView enableBalanceText;
    private TextView riskText;
    private TextView buyHoldingText;
    private TextView sellHoldingText;
    private TextView sell1PriceText;
    private TextView sell1AmountText;
    private TextView buy1PriceText;
    private TextView buy1AmountText;
    private TextView newPriceText;
    private TextView upLimitText;
    private TextView lastCloseText;
    private TextView downLimitText;
    /**
     * The contract being traded. It is set from the intent, rebuilt or set to null by
     * loadContract, and every quote reply and push is matched against its code info before any
     * label is updated.
     */
    private StockInfo stock;
    /**
     * Starts as the intent price (0 when absent, so not positive) and is then reused as scratch
     * storage by the price up and down buttons.
     */
    private double currentPrice = -1;
    /**
     * Cleared by loadContract and filled from the single-row bail reply. submitEntrust writes it
     * onto the packet and also uses it as the key into the session account map.
     */
    private String exchangeType = null;
    /**
     * 价格调整步长，大于0时用于加减价格
     */
    private double priceStep = 0;
    private Button buyOpenButton;
    private Button saleOpenButton;
    private Button buyCloseButton;
    private Button saleCloseButton;
    /**
     * Event id of the most recent code lookup. Lookup replies carrying any other event id are
     * ignored, so an answer to an earlier keystroke cannot replace the suggestion list.
     */
    private int codeQueryId;
    /**
     * True when the contract arrived in the intent. This lets the first matching lookup reply call
     * loadContract without the user picking a row.
     */
    private boolean stockFromIntent;
    /**
     * Raised by a suggestion pick and cleared by the next lookup reply that triggers loadContract.
     */
    private boolean itemClicked;

    /**
     * Reads the contract, price and amount extras before bindViews, because bindViews uses them to
     * prefill the inputs. A missing price extra defaults to 0, which the prefill step treats as no
     * price.
     */
    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.trade_futures_putongweituo_activity);
        Intent intent = getIntent();
        this.stock = (StockInfo) intent.getSerializableExtra("stock_key");
        if (this.stock != null) {
            this.stockFromIntent = true;
        }
        this.currentPrice = intent.getDoubleExtra("stock_price_key", 0);
        this.intentAmount = intent.getStringExtra("amount");

        bindViews();

        // The futures account list is requested only when the session has no account map yet. Its
        // reply (function id 1500) is stored in the session, where submitEntrust later reads the
        // accounts.
        if (PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccountMap() == null) {
            RequestAPI.queryFuturesAccount(this.handler);
        }
        // A threshold of 1 opens suggestions after the first character, and the dropdown is capped
        // at a quarter of the screen height.
        this.codeEditText.setThreshold(1);
        this.codeEditText.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
    }

    /**
     * 初始化界面控件
     */
    private void bindViews() {
        // Every quote, limit and holding label shares clickListener. Tapping one of them copies
        // its text into the price or amount box.
        this.buyHoldingText = (TextView) findViewById(R.id.chicang_buy_tv);
        this.sellHoldingText = (TextView) findViewById(R.id.chicang_sell_tv);
        this.downLimitText = (TextView) findViewById(R.id.limitdown_tv);
        this.upLimitText = (TextView) findViewById(R.id.dailylimit_tv);
        this.lastCloseText = (TextView) findViewById(R.id.last_close_tv);
        this.buy1PriceText = (TextView) findViewById(R.id.ftt_buy1_price_tv);
        this.sell1PriceText = (TextView) findViewById(R.id.ftt_sell1_price_tv);
        this.buy1AmountText = (TextView) findViewById(R.id.ftt_buy1_amount_tv);
        this.sell1AmountText = (TextView) findViewById(R.id.ftt_sell1_amount_tv);
        this.newPriceText = (TextView) findViewById(R.id.zuixin_tv);
        this.riskText = (TextView) findViewById(R.id.fengxian_amount_tv);
        this.enableBalanceText = (TextView) findViewById(R.id.keyong_amount_tv);
        this.downLimitText.setOnClickListener(this.clickListener);
        this.upLimitText.setOnClickListener(this.clickListener);
        this.lastCloseText.setOnClickListener(this.clickListener);
        this.buy1PriceText.setOnClickListener(this.clickListener);
        this.sell1PriceText.setOnClickListener(this.clickListener);
        this.buy1AmountText.setOnClickListener(this.clickListener);
        this.sell1AmountText.setOnClickListener(this.clickListener);
        this.newPriceText.setOnClickListener(this.clickListener);
        this.buyHoldingText.setOnClickListener(this.clickListener);
        this.sellHoldingText.setOnClickListener(this.clickListener);

        this.buyOpenButton = (Button) findViewById(R.id.buy_open);
        this.buyCloseButton = (Button) findViewById(R.id.buy_close);
        this.saleOpenButton = (Button) findViewById(R.id.sale_open);
        this.saleCloseButton = (Button) findViewById(R.id.sale_close);

        this.buyOpenButton.setOnClickListener(this.clickListener);
        this.buyCloseButton.setOnClickListener(this.clickListener);
        this.saleOpenButton.setOnClickListener(this.clickListener);
        this.saleCloseButton.setOnClickListener(this.clickListener);

        this.codeEditText = (AutoCompleteTextView) findViewById(R.id.heyue_code_name_et);
        this.amountEditText = (EditText) findViewById(R.id.weituo_amount_et);
        this.amountEditText.setSingleLine();
        // Both input boxes are single-line and limited to 10 characters.
        this.amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        this.priceEditText = (EditText) findViewById(R.id.price_et);
        this.priceEditText.setSingleLine();
        this.priceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        this.priceEditText = (EditText) findViewById(R.id.price_et);
        this.amountEditText = (EditText) findViewById(R.id.weituo_amount_et);

        // ImageButton01 and ImageButton02 step the price down and up, and ImageButton03 and
        // ImageButton04 step the amount. The shared listener tells them apart by view id.
        this.priceDownButton = (ImageButton) findViewById(R.id.ImageButton01);
        this.priceUpButton = (ImageButton) findViewById(R.id.ImageButton02);
        this.amountDownButton = (ImageButton) findViewById(R.id.ImageButton03);
        this.amountUpButton = (ImageButton) findViewById(R.id.ImageButton04);
        this.priceDownButton.setOnClickListener(this.clickListener);
        this.amountDownButton.setOnClickListener(this.clickListener);
        this.priceUpButton.setOnClickListener(this.clickListener);
        this.amountUpButton.setOnClickListener(this.clickListener);

        this.hedgeCheckBox = (CheckBox) findViewById(R.id.taobao_box);
        this.closeTodayCheckBox = (CheckBox) findViewById(R.id.pinjin_box);
        // The watcher is built with TYPE_CODE and length 6. On top of its own handling, each
        // change whose trimmed text is 1 to 6 characters sends a code lookup and stores the new id
        // in codeQueryId. The lookup is sent with the untrimmed text.
        InputLengthWatcher mFuturesQueryWatcher = new InputLengthWatcher(InputLengthWatcher.TYPE_CODE, 6) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.toString().trim().length() > 0 && s.toString().trim().length() <= 6) {
                    codeQueryId = RequestAPI.queryStockCode(handler, 1, s.toString());
                }
            }
        };

        this.codeEditText.addTextChangedListener(mFuturesQueryWatcher);
        // A pick only raises itemClicked. The contract is resolved later, in the lookup reply
        // handler, which reads the picked text from the box.
        this.codeEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                itemClicked = true;
            }

        });

        ScrollView mFuturesScrollView = (ScrollView) findViewById(R.id.qhsv);
        // One soft keyboard, built with argument 3, serves the code, amount and price boxes and
        // scrolls the given ScrollView.
        softKeyBoard = new MySoftKeyBoard(this, 3);
        softKeyBoard.setScrollView(mFuturesScrollView);
        softKeyBoard.bindEditText(codeEditText);
        softKeyBoard.bindEditText(amountEditText);
        softKeyBoard.bindEditText(priceEditText);
        // The prefill runs after the watcher is attached, so setting the code text below fires a
        // lookup. keepAmount and keepPrice then stop loadContract from clearing these prefilled
        // values.
        if (this.intentAmount != null && this.intentAmount.trim().length() > 0) {
            this.amountEditText.setText(this.intentAmount);
            this.keepAmount = true;
        }
        // When a price is already given, focus moves straight to the amount box.
        if (currentPrice > 0) {
            this.priceEditText.setText("" + currentPrice);
            keepPrice = true;
            amountEditText.requestFocus();
        }
        if (this.stock != null) {
            String mCodeName = this.stock.getCode();
            this.codeEditText.setText(mCodeName);
        }
    }

    /**
     * 根据输入的代码确定合约，并请求行情、持仓、保证金和资金
     */
    private void loadContract() {
        // The adapter exists only after a lookup reply. Once it exists, the typed text decides the
        // contract, and text not found in the adapter sets stock to null so nothing loads. Before
        // any reply, the stock from the intent is used as is.
        if (this.codeEditText.getAdapter() != null) {
            final StockInfo userNameRequestObject = ((StockCodeAdapter) this.codeEditText.getAdapter())
                    .getStockInfo(this.codeEditText.getText().toString());
            if (userNameRequestObject != null) {
                // A fresh StockInfo is built from the code, code type and name rather than reusing
                // the adapter's object.
                this.stock = new StockInfo();
                this.stock.setCodeInfo(new CodeInfo(userNameRequestObject.getCode(), userNameRequestObject.getCodeType()));
                this.stock.setStockName(userNameRequestObject.getStockName());
            } else {
                this.stock = null;
            }
        }
        // Nothing is requested when no contract was resolved. A contract with any other code type
        // shows a toast and stock is cleared.
        if (this.stock != null) {
            // 期货代码类型
            if (this.stock.getCodeInfo().getCodeType() == 16384) {
                // exchangeType is cleared so the previous contract's exchange is not used for this
                // one. It is filled again by the bail reply.
                this.exchangeType = null;
                clearDisplay();
                showProgressDialog();
                // The simple info and real-time quote go out as one combo packet. The handler
                // splits a combo reply, under id 36862, back into its parts.
                QuoteComboPacket futures = new QuoteComboPacket();

                QuoteSimpleStockInfoPacket futsFuturesInfo = new QuoteSimpleStockInfoPacket();
                futsFuturesInfo.setCodeInfo(this.stock.getCodeInfo());
                QuoteRealTimePacket quoteRealTimePacket = new QuoteRealTimePacket();
                quoteRealTimePacket.setCodeInfo(this.stock.getCodeInfo());

                futures.addPacket(futsFuturesInfo);
                futures.addPacket(quoteRealTimePacket);
                TradeRequestSender.sendRequest(futures, handler);
                // The holding, bail and fund queries go out together, and each reply fills only
                // its own fields in the handler.
                RequestAPI.queryFuturesHolding(this.handler);
                RequestAPI.queryContractBail(this.stock.getCode(), this.handler);
                RequestAPI.queryFuturesFund(this.handler);
                // The price box is cleared unless the intent fixed the price. The amount box is
                // kept once and the flag is then dropped, so any later contract change clears it.
                if (!this.keepPrice) {
                    this.priceEditText.setText("");
                }
                if (!this.keepAmount) {
                    this.amountEditText.setText("");
                } else {
                    this.keepAmount = false;
                }
            } else {
                showToast("非期货代码,请重新输入!");
                this.stock = null;
            }
        }

    }

    /**
     * Handles every tappable view by id. Labels copy their text into an input, the arrow buttons
     * step the price or amount, and the four order buttons call submitEntrust with the direction
     * and open/close words.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chicang_buy_tv:
                    // Holding labels and level-1 amount labels fill the amount box. The price,
                    // latest, limit and previous-close labels fill the price box.
                    FuturesPuTongWeiTuoActivity.this.amountEditText.setText(FuturesPuTongWeiTuoActivity.this.buyHoldingText.getText());
                    break;
                case R.id.chicang_sell_tv:
                    FuturesPuTongWeiTuoActivity.this.amountEditText.setText(FuturesPuTongWeiTuoActivity.this.sellHoldingText.getText());
                    break;
                case R.id.ftt_sell1_price_tv:
                    FuturesPuTongWeiTuoActivity.this.priceEditText.setText(FuturesPuTongWeiTuoActivity.this.sell1PriceText.getText());
                    break;
                case R.id.ftt_sell1_amount_tv:
                    FuturesPuTongWeiTuoActivity.this.amountEditText.setText(FuturesPuTongWeiTuoActivity.this.sell1AmountText.getText());
                    break;
                case R.id.ftt_buy1_price_tv:
                    FuturesPuTongWeiTuoActivity.this.priceEditText.setText(FuturesPuTongWeiTuoActivity.this.buy1PriceText.getText());
                    break;
                case R.id.ftt_buy1_amount_tv:
                    FuturesPuTongWeiTuoActivity.this.amountEditText.setText(FuturesPuTongWeiTuoActivity.this.buy1AmountText.getText());
                    break;
                case R.id.zuixin_tv:
                    FuturesPuTongWeiTuoActivity.this.priceEditText.setText(FuturesPuTongWeiTuoActivity.this.newPriceText.getText());
                    break;
                case R.id.dailylimit_tv:
                    FuturesPuTongWeiTuoActivity.this.priceEditText.setText(FuturesPuTongWeiTuoActivity.this.upLimitText.getText());
                    break;
                case R.id.last_close_tv:
                    FuturesPuTongWeiTuoActivity.this.priceEditText.setText(FuturesPuTongWeiTuoActivity.this.lastCloseText.getText());
                    break;
                case R.id.limitdown_tv:
                    FuturesPuTongWeiTuoActivity.this.priceEditText.setText(FuturesPuTongWeiTuoActivity.this.downLimitText.getText());
                    break;
                case R.id.ImageButton01:// 降低价格
                    DecimalFormat mFormat;
                    String s = FuturesPuTongWeiTuoActivity.this.priceEditText.getText().toString();
                    // When the bail reply gave a price step, the price moves by exactly that step
                    // through NumberUtils.subtract and is floored at 0. For example, 3550 with
                    // step 1 becomes "3549.0", because String.valueOf of a double keeps a decimal.
                    if (priceStep > 0) {
                        try {
                            currentPrice = Double.parseDouble(s);
                            currentPrice = NumberUtils.subtract(currentPrice, priceStep);
                            if (currentPrice < 0)
                                currentPrice = 0;
                            FuturesPuTongWeiTuoActivity.this.priceEditText.setText(String.valueOf(currentPrice));
                            Editable etext = FuturesPuTongWeiTuoActivity.this.priceEditText.getText();
                            Selection.setSelection(etext, etext.length());
                        } catch (NumberFormatException e) {
                            // A duration of 0 is the value of Toast.LENGTH_SHORT.
                            Toast.makeText(FuturesPuTongWeiTuoActivity.this, "价格格式有误，请检查", 0).show();
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Without a step, a whole number drops by 1 but is left unchanged when the
                    // result would be 0 or below. For example, 5 becomes 4 and 1 stays 1. Empty or
                    // non-numeric text fails to parse and is left as is.
                    Integer n = null;
                    if (s.indexOf(".") == -1) {
                        try {
                            n = Integer.parseInt(s);
                            n = n - 1;
                            if (n > 0) {
                                FuturesPuTongWeiTuoActivity.this.priceEditText.setText("" + n);
                                Editable etext = FuturesPuTongWeiTuoActivity.this.priceEditText.getText();
                                Selection.setSelection(etext, etext.length());
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Input such as "1.2.3" that does not parse is left as is.
                    if (s.indexOf(".") != -1) {
                        try {
                            currentPrice = Double.parseDouble(s);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            break;
                        }
                        // Without a step, the decrement follows the number of typed decimals,
                        // counted as the characters after the point. For example, "12.35" has 2
                        // decimals and becomes 12.34 with pattern 0.00. The char cases '\001' to
                        // '\004' compare as the ints 1 to 4. With more than 4 decimals no case
                        // matches, and the text is written back unchanged.
                        int digit = (s.length() - s.indexOf(".")) - 1;
                        switch (digit) {
                            case '\001':
                                currentPrice = currentPrice - 0.1;
                                // When the result is 0 or below, s keeps the original text. For
                                // example, "0.1" stays "0.1".
                                if (currentPrice > 0) {
                                    mFormat = new DecimalFormat("0.0");
                                    s = mFormat.format(currentPrice);
                                }
                                break;
                            case '\002':
                                currentPrice = currentPrice - 0.01;
                                if (currentPrice > 0) {
                                    mFormat = new DecimalFormat("0.00");
                                    s = mFormat.format(currentPrice);
                                }
                                break;
                            case '\003':
                                currentPrice = currentPrice - 0.001;
                                if (currentPrice > 0) {
                                    mFormat = new DecimalFormat("0.000");
                                    s = mFormat.format(currentPrice);
                                }
                                break;
                            case '\004':
                                currentPrice = currentPrice - 0.0001;
                                if (currentPrice > 0) {
                                    mFormat = new DecimalFormat("0.0000");
                                    s = mFormat.format(currentPrice);
                                }
                                break;
                        }
                        // The caret is moved to the end after each rewrite so that further typing
                        // appends.
                        FuturesPuTongWeiTuoActivity.this.priceEditText.setText(s);
                        Editable etext = FuturesPuTongWeiTuoActivity.this.priceEditText.getText();
                        Selection.setSelection(etext, etext.length());

                    }
                    break;
                case R.id.ImageButton02:// 提高价格
                    DecimalFormat mFormat1;
                    String priceString = FuturesPuTongWeiTuoActivity.this.priceEditText.getText().toString();
                    // Uses the same step logic as the down button, through NumberUtils.add, with
                    // no upper cap.
                    if (priceStep > 0) {
                        try {
                            currentPrice = Double.parseDouble(priceString);
                            currentPrice = NumberUtils.add(currentPrice, priceStep);
                            FuturesPuTongWeiTuoActivity.this.priceEditText.setText(String.valueOf(currentPrice));
                            Editable etext = FuturesPuTongWeiTuoActivity.this.priceEditText.getText();
                            Selection.setSelection(etext, etext.length());
                        } catch (NumberFormatException e) {
                            Toast.makeText(FuturesPuTongWeiTuoActivity.this, "价格格式有误，请检查", 0).show();
                            e.printStackTrace();
                        }
                        break;
                    }
                    Integer mm = null;
                    // Without a point, the whole number goes up by 1. For example, "99" becomes
                    // "100". Empty or non-numeric text fails to parse and is left unchanged.
                    if (priceString.indexOf(".") == -1) {
                        try {
                            mm = Integer.parseInt(priceString);
                            mm = mm + 1;
                            FuturesPuTongWeiTuoActivity.this.priceEditText.setText("" + mm);
                            Editable etext = FuturesPuTongWeiTuoActivity.this.priceEditText.getText();
                            Selection.setSelection(etext, etext.length());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    if (priceString.indexOf(".") != -1) {
                        try {
                            currentPrice = Double.parseDouble(priceString);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            break;
                        }
                        // The increment matches the typed decimals. For example, "0.995" has 3
                        // decimals and becomes 0.996 with pattern 0.000. With more than 4 decimals
                        // the text is rewritten unchanged.
                        int digit = (priceString.length() - priceString.indexOf(".")) - 1;
                        switch (digit) {
                            case '\001':
                                currentPrice = currentPrice + 0.1;
                                mFormat1 = new DecimalFormat("0.0");
                                priceString = mFormat1.format(currentPrice);
                                break;
                            case '\002':
                                currentPrice = currentPrice + 0.01;
                                mFormat1 = new DecimalFormat("0.00");
                                priceString = mFormat1.format(currentPrice);
                                break;
                            case '\003':
                                currentPrice = currentPrice + 0.001;
                                mFormat1 = new DecimalFormat("0.000");
                                priceString = mFormat1.format(currentPrice);
                                break;
                            case '\004':
                                currentPrice = currentPrice + 0.0001;
                                mFormat1 = new DecimalFormat("0.0000");
                                priceString = mFormat1.format(currentPrice);
                                break;
                        }
                        FuturesPuTongWeiTuoActivity.this.priceEditText.setText(priceString);
                        Editable etext = FuturesPuTongWeiTuoActivity.this.priceEditText.getText();
                        Selection.setSelection(etext, etext.length());
                    }
                    break;
                // The amount never goes below 1 here. For example, 1 stays 1 and 3 becomes 2.
                // Empty or non-integer text is left unchanged.
                case R.id.ImageButton03:
                    String amountString = FuturesPuTongWeiTuoActivity.this.amountEditText.getText().toString().trim();
                    try {
                        Integer amount = Integer.parseInt(amountString);
                        amount = amount - 1;
                        if (amount > 0) {
                            FuturesPuTongWeiTuoActivity.this.amountEditText.setText("" + amount);
                            Editable etext = FuturesPuTongWeiTuoActivity.this.amountEditText.getText();
                            Selection.setSelection(etext, etext.length());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                // An empty amount starts at 1. Otherwise the integer goes up by 1, and non-integer
                // text is left as is.
                case R.id.ImageButton04:
                    String amountString2 = FuturesPuTongWeiTuoActivity.this.amountEditText.getText().toString().trim();
                    if (amountString2.trim().length() <= 0) {
                        FuturesPuTongWeiTuoActivity.this.amountEditText.setText("1");
                        Editable etext = FuturesPuTongWeiTuoActivity.this.amountEditText.getText();
                        Selection.setSelection(etext, etext.length());
                        break;
                    }
                    try {
                        Integer amount = Integer.parseInt(amountString2);
                        amount = amount + 1;
                        FuturesPuTongWeiTuoActivity.this.amountEditText.setText("" + amount);
                        Editable etext = FuturesPuTongWeiTuoActivity.this.amountEditText.getText();
                        Selection.setSelection(etext, etext.length());
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                    break;
                // The words mean buy or sell and open or close. getEntrustbs and getKaiPing turn
                // them into codes, and the same words appear unchanged in the confirm dialog.
                case R.id.buy_open:
                    submitEntrust("买入", "开仓");
                    break;
                case R.id.sale_open:
                    submitEntrust("卖出", "开仓");
                    break;
                case R.id.buy_close:
                    submitEntrust("买入", "平仓");
                    break;
                case R.id.sale_close:
                    submitEntrust("卖出", "平仓");
                    break;
            }
        }
    };
    /**
     * Receives every network reply for this screen: code lookup, account, entrust, fund, bail,
     * holding and combined quote. It re-posts the work to the UI thread and casts the message
     * object to INetworkEvent. A non-zero return code shows the error text; otherwise the handler
     * dispatches on the function id. The progress dialog is dismissed on both paths.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FuturesPuTongWeiTuoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
                    if (iNetworkEvent.getReturnCode() != 0) {
                        dismissProgressDialog();
                        Toast.makeText(FuturesPuTongWeiTuoActivity.this, iNetworkEvent.getErrorInfo(), Toast.LENGTH_SHORT).show();
                    } else {
                        int funcID = iNetworkEvent.getFunctionId();
                        byte[] data = iNetworkEvent.getMessageBody();
                        dismissProgressDialog();
                        // A successful reply with no body only closes the dialog.
                        if (data != null) {
                            switch (funcID) {
                                case 217:
                                    // Only the reply to the most recent lookup is used.
                                    if (iNetworkEvent.getEventId() == FuturesPuTongWeiTuoActivity.this.codeQueryId) {
                                        MacsStockExQuery mFuturesResponse = new MacsStockExQuery(data);
                                        if (mFuturesResponse != null && mFuturesResponse.getAnsDataObj() != null) {
                                            // The rows fill both a code-to-StockInfo map and an
                                            // ordered code array. The adapter can then list codes
                                            // in server order and look each one up by code. A
                                            // repeated code keeps only its last StockInfo in the
                                            // map but appears twice in the array.
                                            HashMap<String, StockInfo> codeList = new HashMap<String, StockInfo>(
                                                    mFuturesResponse.getRowCount());
                                            String[] seq = new String[mFuturesResponse.getRowCount()];
                                            int j = 0;
                                            while (mFuturesResponse.nextRow()) {
                                                StockInfo mStockInfo = new StockInfo(mFuturesResponse.getStockCode(),
                                                        (short) mFuturesResponse.getCodeType());
                                                mStockInfo.setStockName(mFuturesResponse.getStockName());
                                                codeList.put(mStockInfo.getCode(), mStockInfo);
                                                seq[j++] = mFuturesResponse.getStockCode();
                                            }
                                            StockCodeAdapter baseAdapter = new StockCodeAdapter(
                                                    FuturesPuTongWeiTuoActivity.this.getApplicationContext(), codeList, seq);
                                            // The list is filtered with the current text before it
                                            // is attached, so the dropdown opens on matching rows.
                                            baseAdapter.getFilter().filter(FuturesPuTongWeiTuoActivity.this.codeEditText.getText());
                                            FuturesPuTongWeiTuoActivity.this.codeEditText.setAdapter(baseAdapter);
                                            // Auto-resolving the contract only happens once the
                                            // typed code is 5 or 6 characters long and one of
                                            // three things holds: the suggestion list came back
                                            // empty, the user picked a row, or the contract came
                                            // in with the intent. Both flags are cleared first, so
                                            // each pick or intent hand-off triggers
                                            // loadContract at most once.
                                            if ((FuturesPuTongWeiTuoActivity.this.codeEditText.getText().toString().length() == 5 || FuturesPuTongWeiTuoActivity.this.codeEditText
                                                    .getText().toString().length() == 6)
                                                    && (baseAdapter.getCount() == 0 || itemClicked || stockFromIntent)) {
                                                itemClicked = false;
                                                stockFromIntent = false;
                                                loadContract();
                                            }
                                        }
                                    }
                                    break;
                                case 1500:
                                    // The account reply is stored in the current session, and
                                    // submitEntrust later reads the account map from there.
                                    FutsAccountQuery futsAccountQuery = new FutsAccountQuery(data);
                                    if (futsAccountQuery != null && futsAccountQuery.getAnsDataObj() != null) {
                                        PASApplication.getInstance2().getDataStore().getCurrentSession().setCurStockAccount(futsAccountQuery);
                                    }
                                    break;

                                case 1004:
                                    // On success the dialog shows the entrust number when one is
                                    // present. Both inputs are then cleared, and holdings are
                                    // queried again so the available amounts reflect the new
                                    // order.
                                    FutsEntrustConfirmPacket mFutsEntrustConfirmPacket = new FutsEntrustConfirmPacket(data);
                                    if (mFutsEntrustConfirmPacket != null
                                            && mFutsEntrustConfirmPacket.getAnsDataObj() != null) {
                                        String warnstr = "委托成功";
                                        String dx_no = mFutsEntrustConfirmPacket.getEntrustNo();
                                        if (dx_no != null && dx_no.trim().length() > 0)
                                            warnstr = warnstr + ",委托编号：" + dx_no;
                                        new AlertDialog.Builder(FuturesPuTongWeiTuoActivity.this).setTitle(
                                                R.string.trade_dialog_title).setNegativeButton("确定", null).setIcon(
                                                android.R.drawable.ic_menu_agenda).setMessage(warnstr).show();
                                        FuturesPuTongWeiTuoActivity.this.priceEditText.setText("");
                                        FuturesPuTongWeiTuoActivity.this.amountEditText.setText("");
                                        RequestAPI.queryFuturesHolding(FuturesPuTongWeiTuoActivity.this.handler);

                                    }
                                    break;
                                case 1508:
                                    // The fund labels are updated only when at least one row came
                                    // back. Otherwise they keep their previous text, which is
                                    // empty after clearDisplay.
                                    FutsClientFundQuery mClientFundQuery = new FutsClientFundQuery(data);
                                    if (mClientFundQuery != null && mClientFundQuery.getAnsDataObj() != null
                                            && mClientFundQuery.getRowCount() > 0) {
                                        FuturesPuTongWeiTuoActivity.this.enableBalanceText.setText(NumberUtils.formatAmount(mClientFundQuery.getEnableBalance()));
                                        FuturesPuTongWeiTuoActivity.this.riskText.setText(mClientFundQuery.getRiskDegree());
                                    }
                                    break;
                                case 1510:
                                    // Only a single-row reply is used. It sets priceStep for the
                                    // arrow buttons and exchangeType for the account lookup and
                                    // packet. A reply with zero or several rows leaves both
                                    // unchanged.
                                    FutsContractBailQuery mFutsContractBailQuery = new FutsContractBailQuery(data);
                                    if (mFutsContractBailQuery != null
                                            && mFutsContractBailQuery.getAnsDataObj() != null
                                            && mFutsContractBailQuery.getRowCount() == 1) {
                                        String bailRate = mFutsContractBailQuery.getPriceStep();

                                        priceStep = Double.parseDouble(bailRate);
                                        exchangeType = mFutsContractBailQuery.getExchangeType();

                                    }
                                    break;
                                case 1503:
                                    // setChiCang filters the holding rows down to the current
                                    // contract.
                                    TradeQuery mFuturesPositionQueryPacket = new TradeQuery(
                                            data);
                                    if (mFuturesPositionQueryPacket != null
                                            && mFuturesPositionQueryPacket.getAnsDataObj() != null) {
                                        setChiCang(mFuturesPositionQueryPacket);
                                    }
                                    break;
                                case 36862:
                                    // QuotePacketFactory splits the combo reply back into packets.
                                    // The simple info sets the contract name and previous close,
                                    // and the real-time part goes to updateQuote. Either part is
                                    // skipped unless it matches the current stock, so a reply for
                                    // a contract that has since been replaced is ignored.
                                    QuoteComboPacket mComboPacket = new QuoteComboPacket(data);
                                    if (mComboPacket != null && mComboPacket.getAnsDataObj() != null) {
                                        QuotePacket mRspPacket = null;
                                        int count = mComboPacket.getPacketCount();
                                        for (int index = 0; index < count; ++index) {
                                            mRspPacket = QuotePacketFactory.createPacket(mComboPacket.getPacketData(index));
                                            if (mRspPacket != null && mRspPacket.getAnsDataObj() != null) {
                                                if (mRspPacket instanceof QuoteSimpleStockInfoPacket) {
                                                    // 简要信息
                                                    final QuoteSimpleStockInfoPacket quoteSimpleStockInfoPacket = (QuoteSimpleStockInfoPacket) mRspPacket;
                                                    if (quoteSimpleStockInfoPacket != null
                                                            && quoteSimpleStockInfoPacket.getAnsDataObj() != null
                                                            && stock != null && quoteSimpleStockInfoPacket.matchesCode(stock.getCodeInfo())) {
                                                        stock.setStockName(quoteSimpleStockInfoPacket.getStockName());
                                                        lastCloseText.setText(quoteSimpleStockInfoPacket.getPrevClosePriceStr());
                                                    }
                                                } else if (mRspPacket instanceof QuoteRealTimePacket) {// 涨跌实时行情
                                                    final QuoteRealTimePacket quoteRealTimePacket = (QuoteRealTimePacket) mRspPacket;
                                                    if (quoteRealTimePacket != null
                                                            && quoteRealTimePacket.getAnsDataObj() != null
                                                            && stock != null && quoteRealTimePacket.matchesCode(stock.getCodeInfo())) {
                                                        updateQuote(quoteRealTimePacket);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }

            });
        }
    };

    /**
     * Maps a direction word to the entrust code. Any text containing 买 gives "1", other non-blank
     * text gives "2", and null or blank text falls back to "1". For example, "卖出" gives "2".
     */
    public String getEntrustbs(String t) {
        String entrustbs = "1";
        if (t != null && t.trim().length() > 0) {
            if (t.contains("买"))
                entrustbs = "1";
            else
                entrustbs = "2";
        }
        return entrustbs;
    }

    /**
     * Maps an open/close word to a direction code. 开仓 gives "1"; 平仓 gives "4" when the close-today
     * box is checked and "2" otherwise. Null, blank or any other text gives "1".
     */
    public String getKaiPing(String t) {
        String kp = "1";
        if (t != null && t.trim().length() > 0) {
            if (t.contains("开仓"))
                kp = "1";
            else if (t.contains("平仓")) {
                if (closeTodayCheckBox.isChecked()) {
                    kp = "4";
                } else {
                    kp = "2";
                }
            }
        }
        return kp;
    }

    /**
     * The hedge box decides the hedge type code: "1" when checked, "0" when unchecked.
     */
    public String getTaoBao() {
        String tb = "0";
        if (hedgeCheckBox.isChecked()) {
            tb = "1";
        } else {
            tb = "0";
        }
        return tb;
    }

    /**
     * Validates the inputs, builds the entrust packet, picks the trading account and shows a
     * confirm dialog. The request goes out only when the user confirms. Each failed check shows a
     * toast and returns without building or sending anything.
     */
    private void submitEntrust(String bs, String kp) {
        // The packet carries the raw text of the code box, not the code of stock.
        final String codeNo = codeEditText.getText().toString();
        if (TextUtils.isEmpty(codeNo)) {
            showToast(R.string.codeisnull);
            return;
        }
        final String mPrice = priceEditText.getText().toString();
        final String amount = amountEditText.getText().toString();
        if (TextUtils.isEmpty(mPrice)) {
            showToast(R.string.priceisnull);
            return;
        } else {
            // The price must parse as a double above 0 and must also pass
            // NumberUtils.isIllegalNumber. For example, "0" and "-1" are rejected by the first
            // check and "abc" by the parse.
            double price = 0;
            try {
                price = Double.parseDouble(mPrice);

                if (price <= 0) {

                    showToast("委托价格输入错误！");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast(R.string.priceiserror);
                return;
            }

            if (NumberUtils.isIllegalNumber(mPrice)) {
                showToast(R.string.priceiserror);
                return;
            }

        }
        if (TextUtils.isEmpty(amount)) {
            showToast(R.string.amountisnull);
            return;
        } else {
            // The amount must parse as an int and must not be 0. For example, "2.0" or "abc" fails
            // the parse. It must then also pass NumberUtils.isIllegalNumber.
            int iAmount = 0;
            try {
                iAmount = Integer.parseInt(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast(R.string.amountiserror);
                return;
            }

            if (iAmount == 0) {
                showToast(R.string.amountiszero);
                return;
            }

            if (NumberUtils.isIllegalNumber(amount)) {
                showToast(R.string.amountiserror);
                return;
            }

        }

        // The direction, open/close and hedge codes come from the helper methods. These read the
        // close-today and hedge boxes at this moment, not when the dialog is confirmed.
        final FutsEntrustConfirmPacket futsEntrustConfirmPacket = new FutsEntrustConfirmPacket();
        futsEntrustConfirmPacket.setContractCode(codeNo);
        futsEntrustConfirmPacket.setEntrustBs(getEntrustbs(bs));
        futsEntrustConfirmPacket.setFuturesDirection(getKaiPing(kp));
        futsEntrustConfirmPacket.setHedgeType(getTaoBao());
        futsEntrustConfirmPacket.setEntrustAmount(amount);
        futsEntrustConfirmPacket.setEntrustPrice(mPrice);
        futsEntrustConfirmPacket.setExchangeType(exchangeType);

        // The account list is looked up by the exchangeType that came from the 1510 reply, so that
        // reply has to arrive before submitting. With a single account it is used directly. With
        // more than one, the user picks one, and nothing is sent if nothing is chosen.
        Map<String, List<String>> accountMap = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccountMap();
        List<String> tmpAccounts = accountMap == null ? null : accountMap.get(exchangeType);
        if (tmpAccounts == null || tmpAccounts.isEmpty()) {
            showToast("未获取到期货账户，请稍后再试");
            return;
        }
        String tradeAccount = null;

        if (tmpAccounts.size() > 1) {
            StockAccountSelector mAccountSelector = new StockAccountSelector(FuturesPuTongWeiTuoActivity.this, tmpAccounts);
            Object sel = mAccountSelector.select();
            if (sel != null)
                tradeAccount = sel.toString();
            if (tradeAccount == null)
                return;
        } else {
            tradeAccount = tmpAccounts.get(0);
        }

        futsEntrustConfirmPacket.setFuturesAccount(tradeAccount);

        // The confirmed flag stops a repeated click from sending the entrust twice. The reply
        // comes back to handler under id 1004.
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle(R.string.tradeconfirm_dialog_title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    private boolean confirmed = false;

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!confirmed) {
                            confirmed = true;
                            dialog.dismiss();
                            showProgressDialog();
                            RequestAPI.futuresEntrust(futsEntrustConfirmPacket, handler);

                        }
                    }
                }).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);

        // The summary starts with the contract name only when stock has one, then lists the code,
        // price, amount and the raw direction words.
        String contents = "";

        if (stock != null) {
            String name = stock.getStockName();
            if (name != null) {
                contents = contents + "合约名称：" + name;
            }

        }

        contents = contents + "\n合约代码：" + codeNo + "\n委托价格：" + mPrice + "\n委托数量：" + amount;
        contents = contents + "\n买卖方向：" + bs;
        contents = contents + "\n开平方向：" + kp;

        // The hedge line mirrors getTaoBao: checked shows hedging (套保) and unchecked shows
        // speculation (投机).
        if (hedgeCheckBox.isChecked()) {
            contents = contents + "\n投机套保：套保";
        } else {
            contents = contents + "\n投机套保：投机";
        }
        // The summary sits in a vertical layout with 5-pixel margins, shown in 18sp near-white
        // text.
        LinearLayout s_ll = new LinearLayout(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1);
        p.setMargins(5, 5, 5, 5);
        s_ll.setLayoutParams(p);
        s_ll.setOrientation(LinearLayout.VERTICAL);

        TextView tx = new TextView(this);
        tx.setText(contents);
        tx.setPadding(20, 10, 10, 0);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tx.setTextColor(0xFFF8F8F8);
        s_ll.addView(tx);
        alert.setView(s_ll);

        alert.show();
    }

    @Override
    public CharSequence getCustomeTitle() {
        return this.getResources().getString(R.string.ftt_putongweituo);
    }

    /**
     * Returns a one-element list holding the current contract's code info. Precondition: stock is
     * non-null when this is called.
     */
    @Override
    public List<CodeInfo> getCodeInfos() {
        ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
        list.add(stock.getCodeInfo());
        return list;
    }

    /**
     * 显示当前合约的买、卖持仓可用数量
     */
    public void setChiCang(TradeQuery mStockHolderQueryPacket) {
        // Both labels start as "--" so the end of the method can tell which side had no matching
        // row and show 0 for it.
        buyHoldingText.setText("--");
        sellHoldingText.setText("--");

        if (mStockHolderQueryPacket.getRowCount() > 0 && stock != null) {
            // beforeFirst rewinds the row cursor so the loop reads from the first row.
            mStockHolderQueryPacket.beforeFirst();
            for (int i = 0; i < mStockHolderQueryPacket.getRowCount(); i++) {
                mStockHolderQueryPacket.nextRow();
                String contractcode = mStockHolderQueryPacket.getInfoByParam("contract_code");
                if (contractcode != null) {
                    if (contractcode.equalsIgnoreCase(stock.getCode())) {
                        // The side may come as a code ("1"/"2") or as a word (买入/卖出). Its enable
                        // amount is parsed as a double, so "5" shows as "5.0". If several rows
                        // match one side, the last one wins. A row that fails to parse is skipped,
                        // and that side keeps its previous text.
                        String bs = mStockHolderQueryPacket.getInfoByParam("entrust_bs");
                        try {
                            if ("1".equals(bs) || "买入".equals(bs)) {
                                String v = mStockHolderQueryPacket.getInfoByParam("enable_amount");
                                double vv = Double.parseDouble(v);
                                buyHoldingText.setText(String.valueOf(vv));
                            } else if ("2".equals(bs) || "卖出".equals(bs)) {
                                String v = mStockHolderQueryPacket.getInfoByParam("enable_amount");
                                double vv = Double.parseDouble(v);
                                sellHoldingText.setText(String.valueOf(vv));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        if ("--".equals(buyHoldingText.getText())) {
            buyHoldingText.setText("0");
        }

        if ("--".equals(sellHoldingText.getText())) {
            sellHoldingText.setText("0");
        }
    }

    /**
     * Fills the level-1, latest and limit price labels from a quote. It is called for both combo
     * replies and pushes.
     */
    private void updateQuote(final QuoteRealTimePacket quoteRealTimePacket) {
        // Pushed quotes are AutoDataPacket instances. Only a non-push quote may write the latest
        // price into the price box, and only while keepPrice is false.
        boolean isPush = false;
        if (quoteRealTimePacket instanceof AutoDataPacket)
            isPush = true;

        buy1AmountText.setText(String.valueOf(quoteRealTimePacket.getBuyAmount1()));
        sell1AmountText.setText(String.valueOf(quoteRealTimePacket.getSellAmount1()));
        buy1PriceText.setText(quoteRealTimePacket.getBuyPriceStr1());
        // Level-1 prices are colored against the previous close of stock. Coloring is skipped when
        // either value is 0.
        if (quoteRealTimePacket.getBuyPrice1() != 0 && this.stock.getPrevClosePrice() != 0)
            buy1PriceText.setTextColor(ColorUtil.getUpDownColor(quoteRealTimePacket.getBuyPrice1(), this.stock.getPrevClosePrice()));
        sell1PriceText.setText(quoteRealTimePacket.getSellPriceStr1());
        if (quoteRealTimePacket.getSellPrice1() != 0 && this.stock.getPrevClosePrice() != 0)
            sell1PriceText.setTextColor(ColorUtil.getUpDownColor(quoteRealTimePacket.getSellPrice1(),
                    this.stock.getPrevClosePrice()));
        newPriceText.setText(quoteRealTimePacket.getNewPriceStr());
        if (!keepPrice && !isPush)
            priceEditText.setText(quoteRealTimePacket.getNewPriceStr());

        // The limit prices use the contract's decimal digits from QuoteTool. Counts from 0 to 3
        // get a matching pattern, and any other count keeps 0.00. For example, 3 digits formats
        // 4123.5 as "4123.500".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        int nDecimal = QuoteTool.getDecimalDigits(this.stock.getCodeInfo());

        if (nDecimal == 2) {
            decimalFormat = new DecimalFormat("0.00");
        } else if (nDecimal == 3) {
            decimalFormat = new DecimalFormat("0.000");
        } else if (nDecimal == 0) {
            decimalFormat = new DecimalFormat("0");
        } else if (nDecimal == 1) {
            decimalFormat = new DecimalFormat("0.0");
        }
        // A limit price of 0 is shown as "--".
        if (quoteRealTimePacket.getDownLimitPrice() == 0)
            downLimitText.setText("--");
        else
            downLimitText.setText(decimalFormat.format(quoteRealTimePacket.getDownLimitPrice()));

        if (quoteRealTimePacket.getUpLimitPrice() == 0)
            upLimitText.setText("--");
        else
            upLimitText.setText(decimalFormat.format(quoteRealTimePacket.getUpLimitPrice()));

    }

    /**
     * 清空资金、持仓和行情显示
     */
    private void clearDisplay() {
        // Only labels are cleared; the price and amount inputs are left alone.
        this.enableBalanceText.setText("");
        this.riskText.setText("");
        this.buyHoldingText.setText("");
        this.sellHoldingText.setText("");
        this.sell1PriceText.setText("");
        this.sell1AmountText.setText("");
        this.buy1PriceText.setText("");
        this.buy1AmountText.setText("");
        this.newPriceText.setText("");
        this.upLimitText.setText("");
        this.lastCloseText.setText("");
        this.downLimitText.setText("");
    }

    /**
     * Pushes are received only while the screen is resumed: registered here and unregistered in
     * onPause. The labels are cleared on every resume and refilled by the next reply or push.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AutoPushRegistry.register(this);
        clearDisplay();
    }

    @Override
    protected void onPause() {
        AutoPushRegistry.unregister(this);
        super.onPause();
    }

    /**
     * 接收期货实时行情推送
     */
    @Override
    public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
        // The update is posted to the UI thread. stock is checked again inside because
        // loadContract can change it or set it to null before the runnable runs.
        if (rtdAutoPacket != null && rtdAutoPacket.getAnsDataObj() != null && this.stock != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (stock != null && rtdAutoPacket.matchesCode(stock.getCodeInfo())) {
                        // The pushed new price is stored on stock, and its cached price text is
                        // reset to null.
                        stock.setNewPrice(rtdAutoPacket.getNewPrice());
                        stock.setPriceText(null);
                        updateQuote(rtdAutoPacket);
                    }
                }
            });
        }
    }

    /**
     * Pushes of these two types are received but ignored on this screen.
     */
    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

    }
}
