package com.wellebex.winner.pazq.ui.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.ui.widget.KeyboardController;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.armo.sdk.common.packet.quote.MacsStockExQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.ExchangeNameUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.ui.common.listener.DashListener;
import com.wellebex.winner.pazq.ui.common.listener.TextChangeListener;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.util.InputLimitWatcher;
import com.wellebex.winner.pazq.ui.common.view.RefreshScrollView.RefreshScrollView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.trade.adapter.StockSuggestAdapter;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.ui.common.adapter.AccountListAdapter;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.model.stock.StockQuoteVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for every view bound in bindClickListeners, as the ContributeListener
 * that receives quote packets in handleResponse, netException and handleTimeout, and as the
 * NetworkEventListener that receives code-query results and the add-order reply.
 */
public class PresetEntrustAddFragment extends BaseFragment implements View.OnClickListener, ContributeListener, NetworkCallback.NetworkEventListener {
    /**
     * 提示协议
     */
    private TextView tvProtocol;
    /**
     * 委托设置layout
     */
    private RelativeLayout presetInputLayout;
    /**
     * 股票输入框
     */
    private AutoCompleteTextView codeEdit;
    /**
     * 股票名称提示
     */
    private TextView stockNameHint;
    /**
     * 手动输入预设价格layout
     */
    private RelativeLayout editPriceLayout;
    /**
     * 股票信息框
     */
    private LinearLayout stockInfoLayout;
    /**
     * 股票信息清理内容
     */
    private ImageView clearCodeImg;
    /**
     * 股票名称
     */
    private TextView stockNameText;
    /**
     * 股票代码
     */
    private TextView stockCodeText;
    /**
     * 股票价格
     */
    private TextView stockPriceText;
    /**
     * 股票指数
     */
    private TextView stockIndexText;
    /**
     * 股票涨幅
     */
    private TextView stockRoseText;
    /**
     * 股票价格ll
     */
    private LinearLayout priceRoseLayout;
    /**
     * 预设价格
     */
    private EditText presetPriceEdit;
    /**
     * 输入方式
     */
    private TextView inputModeText;
    /**
     * 选择预设价格
     */
    private ImageView selectPriceImg;
    /**
     * 选择预设价格
     */
    private ImageView selectPriceImg2;
    /**
     * 截至日期
     */
    private LinearLayout endDateLayout;
    /**
     * 截至日期
     */
    private TextView endDateText;
    /**
     * 预设数量
     */
    private EditText presetAmountEdit;
    /**
     * 协议
     */
    private CheckBox agreeCheck;
    /**
     * 确认按钮
     */
    private Button confirmButton;
    /**
     * 账号
     */
    private TextView accountText;
    /**
     * 提示字符串
     */
    private TextView tipText;
    /**
     * 委托方向 0:买入 1:卖出
     */
    private String direction = "0";
    /**
     * 股票代码所选对象
     */
    private Stock selectedStock = new Stock();
    /**
     * 股票账户
     */
    private List<String> stockAccounts = new ArrayList<>();
    /**
     * 股票市场
     */
    private String stockSection;
    /**
     * 股票查询
     */
    private MacsStockExQuery stockQuery;
    /**
     * 请求Id
     */
    private int requestId;
    /**
     * 预设价格类型
     */
    private String priceType;
    /**
     * 预设价格类型Index
     */
    private int priceTypeIndex;
    /**
     * 预设价格类型list
     */
    private String[] priceTypeNames = {"手动输入", "上一交易日收盘价", "当天涨停价", "当天跌停价"};
    /**
     * 所有证券账户的名字list(格式：上海证券-AA12345)
     */
    private ArrayList<String> accountNames = new ArrayList<>();
    /**
     * 股票联想条高度
     */
    private int dropDownHeight;
    /**
     * 窗口宽和高
     */
    private int screenWidth, screenHeight;
    /**
     * 账户适配器
     */
    private AccountListAdapter accountAdapter;
    /**
     * 账户Popup
     */
    private android.widget.PopupWindow accountPopup;
    /**
     * 标识账户是否已加载.就加载一次
     */
    private boolean hasLoadedAccounts = false;
    /**
     * 等待代码查询标识
     */
    private boolean waitingCodeQuery = false;
    /**
     * 是否由外部带入股票
     */
    private boolean fromStockSelection;
    /**
     * 代码最大长度
     */
    protected int maxCodeLength = 6;
    /**
     * 忽略一次变化
     */
    protected boolean skipNextWatch = false;
    /**
     * 查询到的搜索框股票列表
     */
    private ArrayList<Stock> searchResults = new ArrayList<>();
    /*
	 * 是否正在清除输入框内容
	 */
    protected boolean isClearingInput;
    /**
     * 内容视图
     */
    private View contentView;
    /**
     * 输入框容器
     */
    private LinearLayout inputLayout;
    /**
     * 键盘帮助类
     */
    private KeyboardController keyboardHelper;
    /**
     * 刷新ScrollView
     */
    private RefreshScrollView refreshScrollView;
    /**
     * 添加成功后需要在onResume时重置界面
     */
    private boolean needRefreshOnResume;
    /**
     * Screen Y of inputLayout, measured the first time the keyboard opens; while it is still 0 the
     * keyboard toggle listener measures again and recomputes the dropdown height.
     */
    private int savedLocationY = 0;
    /**
     * NetworkCallback bound to this fragment; code queries and their results are posted through
     * it, so it must exist before initViews attaches the code watcher.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is read once here; the width sizes the suggestion dropdown and the height
        // feeds both dropDownHeight and the keyboard overlap calculation in initKeyboardHelper.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 菜单高度为屏幕高度的1/3
        dropDownHeight = screenHeight / 3;
        handler = new NetworkCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preset_delegate_add_layout;
    }

    @Override
    protected void initViews() {
        // The form is inflated separately and handed to RefreshScrollView, so most views are
        // looked up in contentView, while tipText and the view with id ll come from rootView.
        contentView = getActivity().getLayoutInflater().inflate(R.layout.preset_entrust_add_content, null);
        refreshScrollView = (RefreshScrollView) rootView.findViewById(R.id.preset_entrust_add_refresh_scrollview);
        refreshScrollView.setupContainer(contentView);
        refreshScrollView.setEnableRefresh(true);
        stockNameText = (TextView) contentView.findViewById(R.id.preset_entrust_add_tv_name);
        stockCodeText = (TextView) contentView.findViewById(R.id.preset_entrust_add_tv_code);
        stockPriceText = (TextView) contentView.findViewById(R.id.preset_entrust_add_tv_price);
        stockIndexText = (TextView) contentView.findViewById(R.id.preset_entrust_add_stock_index);
        stockRoseText = (TextView) contentView.findViewById(R.id.preset_entrust_add_tv_rose);
        presetPriceEdit = (EditText) contentView.findViewById(R.id.preset_entrust_add_preset_price);
        tvProtocol = (TextView) contentView.findViewById(R.id.preset_entrust_add_xy);
        presetInputLayout = (RelativeLayout) contentView.findViewById(R.id.preset_entrust_add_rl_preset_input);
        codeEdit = (AutoCompleteTextView) contentView.findViewById(R.id.preset_entrust_add_code_et);
        // stockNameHint is looked up with the same id as stockNameText, so both fields refer to
        // one view; clearing the hint clears the shown name, and the submit check on the hint
        // tests that name.
        stockNameHint = (TextView) contentView.findViewById(R.id.preset_entrust_add_tv_name);
        editPriceLayout = (RelativeLayout) contentView.findViewById(R.id.preset_entrust_add_rl_edit_price);
        clearCodeImg = (ImageView) contentView.findViewById(R.id.preset_entrust_add_clear_code_img);
        stockInfoLayout = (LinearLayout) contentView.findViewById(R.id.preset_entrust_add_ll_stock_info);
        priceRoseLayout = (LinearLayout) contentView.findViewById(R.id.preset_entrust_add_ll_price_rose);
        inputModeText = (TextView) contentView.findViewById(R.id.preset_entrust_add_tv_input);
        codeEdit.setOnItemClickListener(suggestionClickListener);
        // A threshold of 1 lets the dropdown open after a single typed character, matching the
        // watcher, which queries on every non-empty change.
        codeEdit.setThreshold(1);
        codeEdit.setDropDownHeight(dropDownHeight);
        codeEdit.setDropDownWidth(screenWidth);
        codeEdit.setDropDownBackgroundResource(R.color.white);
        presetPriceEdit.addTextChangedListener(priceWatcher);
        selectPriceImg = (ImageView) contentView.findViewById(R.id.preset_entrust_add_setect_preset_price);
        selectPriceImg2 = (ImageView) contentView.findViewById(R.id.preset_entrust_add_setect_preset_price_2);
        endDateLayout = (LinearLayout) contentView.findViewById(R.id.preset_entrust_add_end_date_layout);
        endDateText = (TextView) contentView.findViewById(R.id.preset_entrust_add_preset_enddate);
        presetAmountEdit = (EditText) contentView.findViewById(R.id.preset_entrust_add_preset_amount);
        presetAmountEdit.addTextChangedListener(amountWatcher);
        agreeCheck = (CheckBox) contentView.findViewById(R.id.preset_entrust_add_agree_ck);
        confirmButton = (Button) contentView.findViewById(R.id.preset_entrust_add_btn);
        accountText = (TextView) contentView.findViewById(R.id.preset_entrust_add_account);
        tipText = (TextView) rootView.findViewById(R.id.preset_entrust_add_tip_text);
        codeEdit.setOnFocusChangeListener(focusListener);
        inputLayout = (LinearLayout) contentView.findViewById(R.id.ll_input_layout);
        // setupViews attaches listeners and loads accounts, so it must run after every view above
        // is bound; initKeyboardHelper comes last because it needs the three edit fields.
        setupViews();
        initKeyboardHelper();
    }

    private void initKeyboardHelper() {
        // The controller manages the amount, price and code fields; the fields below it call its
        // showKeyboard and hideKeyboard rather than the system soft input.
        keyboardHelper = new KeyboardController(getActivity(), rootView, presetAmountEdit, presetPriceEdit, codeEdit);
        keyboardHelper.setOnToggleListener(new KeyboardController.OnToggleListener() {
            @Override
            public void onToggle(Boolean isShow) {
                // While the keyboard is shown the view with id ll is hidden, and it is shown again
                // when the keyboard closes.
                rootView.findViewById(R.id.ll).setVisibility(isShow ? View.GONE : View.VISIBLE);
                if (isShow && savedLocationY == 0) {
                    //如果第一次打开键盘 记录下Y坐标
                    inputLayout.getLocationOnScreen(location);
                    savedLocationY = location[1];
                    //如果键盘把输入股票给挡住了，那么就要把弹出框的高度减掉多出来的
                    int tmp = screenHeight - keyboardHelper.getKeyboardHeight() - savedLocationY;
                    dropDownHeight = Math.min(dropDownHeight, tmp);
                    //弹出框高度额外加11
                    codeEdit.setDropDownHeight(dropDownHeight + StringUtil.dip2px(11.0F));
                }
            }
        });
        // A second watcher on the amount field, beside amountWatcher: every keystroke scrolls the
        // container to the bottom of the content view.
        presetAmountEdit.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        refreshScrollView.smoothScrollTo(0, contentView.getBottom());
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                }
        );
    }

    private void setupViews() {
        // The order matters: updateDirectionUi sets the default price type before loadAccounts
        // creates accountAdapter, which matchStockAccount later needs whenever accountNames is
        // non-empty.
        bindClickListeners();
        setupTipText();
        setupCodeWatcher();
        updateDirectionUi(direction);
        loadAccounts();
        setupRefreshListener();
    }

    private void bindClickListeners() {
        // Every view bound here is routed to onClick, which switches on the view id; a view bound
        // here without a case in that switch does nothing when clicked.
        tvProtocol.setOnClickListener(this);
        presetInputLayout.setOnClickListener(this);
        priceRoseLayout.setOnClickListener(this);
        stockInfoLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        selectPriceImg.setOnClickListener(this);
        selectPriceImg2.setOnClickListener(this);
        clearCodeImg.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        accountText.setOnClickListener(this);
        codeEdit.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The code field gets focus each time the page resumes, but the system soft input is
        // hidden because the fragment shows its own keyboard through keyboardHelper.
        codeEdit.setFocusable(true);
        codeEdit.requestFocus();
        codeEdit.setFocusableInTouchMode(true);
        codeEdit.setSelected(true);
        ShareHelper.hideSoftInput(codeEdit);
        //添加成功后返回时重置界面
        if (needRefreshOnResume) {
            selectedStock = emptyStock();
            resetStateIfNotFromStock();
            clearStockInfo();
            needRefreshOnResume = false;
        }
    }

    private void resetStateIfNotFromStock() {
        // A stock passed in through presetFromStock keeps its filled inputs; only a form the user
        // filled by hand is reset to defaults.
        if (!fromStockSelection) resetInputs();
    }

    @Override
    public void onPause() {
        super.onPause();
        keyboardHelper.hideKeyboard();
        // Clearing the flag here limits fromStockSelection to the visit in which presetFromStock
        // was called, so later resumes and code edits follow the normal rules.
        fromStockSelection = false;
    }

    private void setupRefreshListener() {
        refreshScrollView.setOnRefreshScrollViewListener(new RefreshScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh only re-requests the quote; emptyStock still has a CodeInfo,
                // so requestStockQuote itself skips the request when the derived code is blank.
                if (selectedStock != null && selectedStock.getCodeInfo() != null) {
                    requestStockQuote();
                }
            }
        });
    }

    /**
     * 设置代码框输入监听器
     */
    private void setupCodeWatcher() {
        // The listener below runs on each change the watcher passes through; the DashListener
        // receives input the watcher reports as other, and a dash there makes the next change be
        // ignored.
        InputLimitWatcher watcher = new InputLimitWatcher(3, maxCodeLength);
        watcher.setTextChangeListener(new TextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s) {
                // An empty field means no stock: the clear icon is hidden and selectedStock
                // becomes the empty placeholder, so later checks on getCode() and getCodeInfo() do
                // not hit null.
                if (s.length() == 0) {
                    clearCodeImg.setVisibility(View.GONE);
                    //重置Stock为空
                    selectedStock = emptyStock();
                } else {
                    clearCodeImg.setVisibility(View.VISIBLE);
                    // The flag set by the DashListener is used once and then cleared, so only the
                    // first change after a dash is skipped.
                    if (skipNextWatch) {
                        skipNextWatch = false;
                        return;
                    }
                    //正在清除或代码未变化时不重复查询(外部带入时除外)
                    if ((isClearingInput || (selectedStock != null && selectedStock.getCode().equals(s.toString()))) && !fromStockSelection)
                        return;
                    // Trimmed text longer than maxCodeLength (6) never starts a query.
                    if (s.toString().trim().length() > maxCodeLength) return;
                    // A full six-character code sets waitingCodeQuery, so handleQueryResult takes
                    // a single-row reply as the chosen stock instead of showing suggestions.
                    // Example: typing 60 only shows suggestions, while the sixth digit closes the
                    // dropdown and expects a direct match.
                    if (s.length() == maxCodeLength) {
                        waitingCodeQuery = true;
                        codeEdit.dismissDropDown();
                        // Passing false keeps the typed code and only resets selectedStock and the
                        // name view, so no stale name stays on screen while the query runs.
                        clearInputs(false);
                    } else {
                        stockNameHint.setText("");
                        codeEdit.showDropDown();
                    }
                    if (s.length() > 0) {
                        stockInfoLayout.setVisibility(View.GONE);
                        selectedStock = emptyStock();
                        // The stock info panel is hidden and selectedStock reset before each
                        // query, so a stock counts as selected only after a reply or a suggestion
                        // click sets it again.
                        queryStockByCode(s.toString());
                    }
                }
            }
        });
        watcher.setDashListener(new DashListener() {
            @Override
            public void onOtherInput(CharSequence other) {
                if (other.toString().equals("-")) {
                    skipNextWatch = true;
                }
            }
        });

        codeEdit.addTextChangedListener(watcher);
    }

    private void queryStockByCode(final String codeOrName) {
        // requestId keeps the id of the newest query, and onNetworkEvent drops any 217 reply whose
        // event id differs, so replies to earlier keystrokes are ignored.
        handler.removeMessages(-2);
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestId = TradeRequests.queryCode(codeOrName, 4, 20L, PresetEntrustAddFragment.this);
            }
        });
    }

    /**
     * 清空TextView内容
     *
     * @param et
     */
    public void clearText(TextView et) {
        // Setting text only when there is some avoids firing the watchers of an already empty
        // field.
        if (!TextUtils.isEmpty(et.getText())) {
            et.setText("");
        }
    }

    /**
     * 清除股票的输入
     *
     * @param isClearCode 是否清除代码
     */
    public void clearInputs(boolean isClearCode) {
        // The flag is raised while the fields are cleared so that the code watcher's non-empty
        // branch returns early and does not start a query; it is lowered again before returning.
        isClearingInput = true;
        selectedStock = emptyStock();
        if (isClearCode) clearText(codeEdit);
        clearText(stockNameHint);
        isClearingInput = false;
    }

    /**
     * 设置提示文字
     */
    private void setupTipText() {
        String s = getString(R.string.preset_entrust_add_tip_part1);
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        // The first colored span covers the four characters after the first 日 in part one, and the
        // second covers four characters after the last 日. Example: 日 at index 5 gives the span 6
        // to 10. With a single 日 both spans cover the same range, and the appended part two stays
        // uncolored.
        ForegroundColorSpan fs = new ForegroundColorSpan(getResources().getColor(R.color.c_ff8000));
        builder.setSpan(fs, s.indexOf("日") + 1, s.indexOf("日") + 1 + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fs2 = new ForegroundColorSpan(getResources().getColor(R.color.c_ff8000));
        builder.setSpan(fs2, s.lastIndexOf("日") + 1, s.lastIndexOf("日") + 1 + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(getString(R.string.preset_entrust_add_tip_part2));
        tipText.setText(builder);
    }

    /**
     * 更新界面和账户
     */
    private void refreshStockInfo() {
        // The quote reply arrives later in handleResponse; until then showStockInfo's placeholders
        // stay on screen.
        requestStockQuote();
        //账户为空时重新加载账户
        if (StringUtil.isEmptyList(accountNames)) loadAccounts();
        // When a session exists but no accounts are loaded yet, a listener matches the account
        // once loading ends; hasLoadedAccounts is only ever set to true in this fragment, so that
        // body runs at most once per instance.
        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        if (session != null && accountNames.size() == 0) {
            AccountUtil.addLoadListener(new AccountUtil.AccountLoadListener() {
                @Override
                public void onLoaded() {
                    if (!hasLoadedAccounts) {
                        hasLoadedAccounts = true;
                        matchStockAccount();
                        fillDefaultAccount(stockAccounts);
                        updateDirectionUi(direction);
                    }
                }
            });
        }
        // Matching also runs at once for the case where accounts are already loaded;
        // fillDefaultAccount then writes only if the account text is still blank.
        matchStockAccount();
        fillDefaultAccount(stockAccounts);
        clearCodeImg.setVisibility(View.GONE);
    }

    /**
     * 匹配股票账户：根据账户类型匹配股东账户
     */
    private void matchStockAccount() {
        // stockAccounts holds the accounts for the chosen stock's section, taken from the section
        // the query reply or the suggestion set in stockSection; the account popup later allows
        // only these once a code is entered.
        stockAccounts = AccountUtil.getStockAccounts(stockSection);
        if (!StringUtil.isEmptyList(stockAccounts)) {
            String stockAccount = stockAccounts.get(0);
            if (!accountNames.isEmpty()) {
                for (int i = 0; i < accountNames.size(); i++) {
                    // Entries look like exchange name, dash, account number, so a substring match
                    // on the first account picks its row. Without a match the current selection
                    // and text stay as they are.
                    if (accountNames.get(i).contains(stockAccount)) {
                        accountAdapter.setSelectedIndex(i);
                        accountText.setText(accountNames.get(i));
                        accountText.setText(accountNames.get(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * 检验输入的预设价格是否正确
     *
     * @param str
     * @return
     */
    private boolean isValidPrice(String str) {
        // Examples traced: .5 is rejected by the first check, 05 by the second, 0.5 and 1234.56
        // pass the pattern, 12345 fails (more than four integer digits), 1.234 fails (more than
        // two decimals), and the empty string passes because both parts of the pattern are
        // optional.
        boolean z = false;
        if (str.startsWith(".")) {// 第一个是.
            z = false;
        } else if (str.startsWith("0") && str.length() == 2 && !str.substring(1).startsWith(".")) {// 0后面不是.
            z = false;
        } else {
            Pattern pattern = Pattern.compile("^[0-9]{0,4}(\\.[0-9]{0,2})?$");
            Matcher isNum = pattern.matcher(str);
            if (isNum.matches()) {
                z = true;
            } else {
                z = false;
            }
        }
        return z;
    }

    /**
     * 数量输入监听，最多9位
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nine digits are kept at most, so the Integer.parseInt at submit stays within int
            // range (999999999 is below 2147483647). The setText call fires this method again with
            // nine characters, which stops the truncation.
            if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 9) {
                presetAmountEdit.setText(s.toString().substring(0, 9));
                presetAmountEdit.setSelection(presetAmountEdit.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * 预设价格输入监听，去掉不合法的输入
     */
    private TextWatcher priceWatcher = new TextWatcher() {

        private boolean isReverting = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (isReverting) {

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // isReverting blocks the re-entry caused by setText below, so one invalid change trims
            // only one character. Example: typing 12.345 gives 12.34.
            if (!isReverting) {
                boolean isNumber = isValidPrice(s.toString());
                if (!isNumber) {
                    isReverting = true;
                    if (s.length() > 0) {
                        presetPriceEdit.setText(s.toString().substring(0, s.length() - 1));
                        presetPriceEdit.setSelection(presetPriceEdit.getText().length());
                    }
                    isReverting = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };


    /**
     * 填充默认账户
     */
    private void fillDefaultAccount(List<String> list) {
        // Writes only into a blank account field, so a choice the user already made is never
        // replaced. Callers pass either accountNames entries (exchange name, dash, number) or raw
        // stockAccounts entries, and that entry's text is what submit checks later.
        if (StringUtil.isEmptyList(list) || accountText.getText().toString().trim().length() != 0)
            return;
        accountText.setText(list.get(0));
    }

    /**
     * 根据方向刷新界面
     *
     * @param direction
     */
    private void updateDirectionUi(String direction) {
        // Any direction other than 0 or 1 leaves the price type, hint and button text unchanged.
        // In both branches priceType is the index as a string and the manual price field is
        // disabled.
        if ("0".equals(direction)) {
            //买入方向默认为当天跌停价
            priceType = "3";
            priceTypeIndex = 3;
            presetAmountEdit.setHint(getString(R.string.preset_entrust_please_input_buy_amount));
            showPriceMode(priceTypeIndex);
            presetPriceEdit.setEnabled(false);
            confirmButton.setText(getString(R.string.preset_entrust_confirm_buy));
        } else if ("1".equals(direction)) {
            //卖出方向默认为当天涨停价
            priceType = "2";
            priceTypeIndex = 2;
            presetAmountEdit.setHint(getString(R.string.preset_entrust_please_input_sell_amount));
            showPriceMode(priceTypeIndex);
            presetPriceEdit.setEnabled(false);
            confirmButton.setText(getString(R.string.preset_entrust_confirm_sell));
        }
    }

    /**
     * 显示预设价格输入内容
     *
     * @param flag
     */
    private void showPriceMode(int flag) {
        // flag must be 0 to 3 because it indexes priceTypeNames. Any non-manual type empties the
        // price field, so only inputModeText shows the chosen type.
        if (flag == 0) {
            editPriceLayout.setVisibility(View.VISIBLE);
            inputModeText.setText(getString(R.string.preset_entrust_input_by));
        } else {
            presetPriceEdit.setText("");
            editPriceLayout.setVisibility(View.GONE);
            inputModeText.setText(priceTypeNames[flag]);
        }
    }

    /**
     * 获取账户信息
     */
    private void loadAccounts() {
        // accounts[0] holds account types and accounts[1] the matching numbers at the same index;
        // D and G types are skipped. When null comes back the method returns before creating the
        // adapter and popup, and accountNames stays empty, which is why showAccountPopup returns
        // early on an empty list.
        CharSequence accounts[][] = AccountUtil.getAllAccounts();
        if (accounts == null) return;
        List<String> accountList = new ArrayList<>();
        // A new list is assigned here, so each call rebuilds the names, the adapter and the popup
        // from scratch.
        this.accountNames = new ArrayList<>();
        if (accounts.length > 0 && accounts[0].length > 0) {
            for (int i = 0; i < accounts[0].length; i++) {
                //过滤D、G类型账户
                if (!"D".equals(accounts[0][i]) && !"G".equals(accounts[0][i])) {
                    accountList.add(com.wellebex.winner.pazq.util.StringUtils.getExchangeName(accounts[0][i]) + "-" + accounts[1][i]);
                    accountNames.add(com.wellebex.winner.pazq.util.StringUtils.getExchangeName(accounts[0][i]) + "-" + accounts[1][i]);
                }
            }
        }
        accountAdapter = new AccountListAdapter(getActivity(), accountList);
        accountPopup = AccountPopupHelper.createListPopup(
                getActivity(),
                getString(R.string.switch_account),
                accountAdapter,
                getString(R.string.cancel_switch_account),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The entry is split on dashes and tmp[1] is compared with stockAccounts;
                        // an entry without a dash is ignored.
                        String[] tmp = accountNames.get(position).split("-");
                        if (tmp.length < 2) return;
                        //有选择的股票时需要检测是否支持选择的账号,没股票时随便选
                        if (StringUtil.isBlank(codeEdit.getText().toString()) || stockAccounts.contains(tmp[1])) {
                            accountAdapter.setSelectedIndex(position);
                            accountText.setText(accountNames.get(position));
                        } else {
                            DialogUtil.showMessageById(getActivity(), R.string.cannot_support_stock_account);
                        }
                    }
                });
        //默认取第一个证券
        if (!accountNames.isEmpty()) {
            accountAdapter.setSelectedIndex(0);
            accountText.setText(accountNames.get(0));
        }
    }

    /**
     * 获取行情信息
     */
    private void requestStockQuote() {
        Vector<String> stockList = new Vector<>();
        // The quote request carries only this one code, and the reply is decoded in handleResponse
        // under type 2955.
        String code = StockDetailLauncher.toStockCode(selectedStock);
        if (!StringUtil.isBlank(code)) {
            stockList.add(code);
            NetworkRequester.requestQuote(stockList, PresetEntrustAddFragment.this, 0);
        }
    }

    /**
     * 处理股票代码查询时返回的信息
     *
     * @param event
     */
    private void handleQueryResult(NetworkEvent event) {
        stockQuery = new MacsStockExQuery(event.getMessageBody());
        if (stockQuery == null || stockQuery.getAnsDataObj() == null) return;
        int count = stockQuery.getRowCount();
        // Only a query started by a full six-character code treats a single row as the chosen
        // stock; otherwise any rows only become suggestions.
        if (waitingCodeQuery) {
            if (count == 1) {
                //唯一匹配
                selectedStock = new Stock();
                //根据代码类型判断是否支持
                short codeType = (short) stockQuery.getCodeType();
                boolean availability = isSupportedMarket(codeType);
                selectedStock.setCodeInfo(new CodeInfo(stockQuery.getStockCode(), codeType));
                selectedStock.setStockName(stockQuery.getStockName());
                stockSection = stockQuery.getExchangeType();
                codeEdit.dismissDropDown();
                // Removing the adapter keeps the dropdown from reopening with suggestions from
                // earlier keystrokes once a unique match is found.
                codeEdit.setAdapter(null);
                if (stockQuery.getStockName().trim().length() > 0 && stockQuery.getStockCode().trim().length() > 0 && availability) {
                    //更新UI，同时更新账户
                    showStockInfo(selectedStock.getCode(), selectedStock.getStockName(), "--", "--");
                    refreshStockInfo();
                } else {
                    DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_no_code), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            codeEdit.setText("");
                            stockNameHint.setText("");
                            stockInfoLayout.setVisibility(View.GONE);
                        }
                    });
                }
            } else if (count > 1) {
                parseStockList(stockQuery);
            } else if (count > 0) {
                return;
            } else {
                // A zero-row reply to a full-code query shows a toast and then clears
                // waitingCodeQuery.
                StringUtil.showToast(getString(R.string.preset_entrust_no_input_code));
            }
            waitingCodeQuery = false;
        } else if (count > 0) {
            parseStockList(stockQuery);
        }
    }

    @Override
    public void onNetworkEvent(final NetworkEvent event) {
        switch (event.getFunctionId()) {
            case 217:
                // Replies are matched to the newest query id; the matching one is posted to the
                // handler before handleQueryResult changes the views.
                if (requestId == event.getEventId()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleQueryResult(event);
                        }
                    });
                }
                break;
            case 10101:

                // 添加预设委托成功
                LoadingUtil.dismiss();
                StringUtil.showToast(getString(R.string.preset_entrust_add_suc));
                Intent intent = new Intent();
                intent.putExtra("0", direction);
                needRefreshOnResume = true;
                PageNavigator.openPage(getActivity(), "3-3-2", intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        // Any failed request dismisses the loading dialog; no form state is changed.
        LoadingUtil.dismiss();
        return false;
    }

    /**
     * 解析股票列表
     *
     * @param macsStockExQuery
     */
    private void parseStockList(MacsStockExQuery macsStockExQuery) {
        ArrayList<Stock> stocks = new ArrayList<>();
        // The cursor is rewound so every row is read; rows in unsupported markets are dropped, so
        // the list can be shorter than the row count.
        macsStockExQuery.beforeFirst();
        while (macsStockExQuery.nextRow()) {
            short codeType = (short) macsStockExQuery.getCodeType();
            if (!isSupportedMarket(codeType)) {
                continue;
            }
            String stockName = StringUtil.formatStockName(macsStockExQuery.getStockName().trim());
            Stock stock = new Stock();
            stock.setCodeInfo(new CodeInfo(macsStockExQuery.getStockCode(), codeType));
            stock.setStockName(stockName);
            stock.setStockSection(macsStockExQuery.getExchangeType());
            stocks.add(stock);
        }
        // searchResults is the list the suggestion click indexes by position, so it is refilled in
        // place in the same order the adapter gets.
        searchResults.clear();
        searchResults.addAll(stocks);
        showSuggestions(stocks);
    }

    /**
     * 显示联想词
     *
     * @param list 数据
     */
    private void showSuggestions(ArrayList<Stock> list) {
        // With no supported rows the adapter is removed, so no dropdown appears; otherwise the new
        // adapter is filtered against the current text before it is shown.
        if (list.size() == 0) {
            codeEdit.setAdapter(null);
        } else {
            StockSuggestAdapter adapter = new StockSuggestAdapter(getActivity(), list);
            adapter.getFilter().filter(codeEdit.getText());
            codeEdit.setAdapter(adapter);
            codeEdit.showDropDown();
        }
    }

    @Override
    protected void onFirstEnter(boolean firstEnter) {

    }

    protected void onDataLoad() {

    }

    /**
     * 在SelectedStock表格显示股票信息
     *
     * @param code
     * @param name
     * @param price
     * @param rose
     */
    private void showStockInfo(String code, String name, String price, String rose) {
        // Also shows the panel, which other paths hide while a new query runs.
        stockInfoLayout.setVisibility(View.VISIBLE);
        stockCodeText.setText(code);
        stockPriceText.setText(price);
        stockNameText.setText(name);
        stockRoseText.setText(rose);
    }

    /**
     * 清除股票信息框
     */
    private void clearStockInfo() {
        stockInfoLayout.setVisibility(View.GONE);
        // Emptying the code field fires the watcher's empty branch, which hides the clear icon and
        // resets selectedStock.
        codeEdit.setText("");
        stockCodeText.setText("");
        stockPriceText.setText("");
        stockNameText.setText("");
        stockRoseText.setText("");
    }

    /**
     * 是否支持预设
     *
     * @param codeType
     * @return
     */
    private boolean isSupportedMarket(long codeType) {
        // Only the low 16 bits are compared. Example: emptyStock's type (short) -1 widens to -1,
        // masks to 0xFFFF and is rejected. Submit maps 0x1101 to market 10 and the other three
        // types to 00.
        codeType = codeType & 0x0000ffff;
        return codeType == 0x1101 || codeType == 0x1201 || codeType == 0x120D || codeType == 0x1206;
    }

    /**
     * 显示账户列表
     */
    private void showAccountPopup() {
        ShareHelper.hideSoftInput(getActivity());
        // With no accounts the popup may never have been built, so the method returns before using
        // it.
        if (accountNames.size() == 0) return;
        accountPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.preset_entrust_add_rl_preset_input:
            case R.id.preset_entrust_add_setect_preset_price:
            case R.id.preset_entrust_add_setect_preset_price_2:
                /* 弹出预设价格选择 */
                ShareHelper.hideSoftInput(getActivity());
                AccountPopupHelper.showListPopup(getActivity(), null, priceTypeNames, null, new ItemSelectListener() {

                    @Override
                    public void onItemSelected(Object selectText, int index) {
                        // priceType is the index written as a string, the same values
                        // updateDirectionUi and resetInputs use for the defaults.
                        priceTypeIndex = index;
                        // 设定type
                        switch (index) {
                            case 0:
                                priceType = "0";
                                break;
                            case 1:
                                priceType = "1";
                                break;
                            case 2:
                                priceType = "2";
                                break;
                            case 3:
                                priceType = "3";
                                break;
                            default:
                                break;
                        }
                        // 显示预设价格结果框
                        if (index == 0) {
                            //手动输入
                            presetPriceEdit.setText("");
                            // The manual type enables the price field and opens the fragment's
                            // keyboard on it; the other types disable it, and showPriceMode then
                            // empties the text written just before.
                            presetPriceEdit.setEnabled(true);
                            presetPriceEdit.setCursorVisible(true);
                            presetPriceEdit.setFocusable(true);
                            presetPriceEdit.setFocusableInTouchMode(true);
                            presetPriceEdit.requestFocus();
                            keyboardHelper.showKeyboard(presetPriceEdit);
                        } else {
                            presetPriceEdit.setText((String) selectText);
                            presetPriceEdit.setEnabled(false);
                        }
                        showPriceMode(index);
                    }
                });
                break;
            case R.id.preset_entrust_pop_finish_text:
                if (accountPopup != null && accountPopup.isShowing()) accountPopup.dismiss();
                break;
            case R.id.preset_entrust_pop_empty_view:
                if (accountPopup != null) accountPopup.dismiss();
                break;
            case R.id.preset_entrust_add_xy:
                //预设委托协议
                Intent intent = new Intent();
                intent.putExtra("key_url", "file:///android_asset/yswt.html");
                PageNavigator.openUrl(getActivity(), "file:///android_asset/yswt.html", getString(R.string.preset_entrust_protocol_title));
                break;
            case R.id.preset_entrust_add_end_date_layout:
                //选择截至日期
                getActivity().showDialog(1);
                break;
            case R.id.preset_entrust_add_ll_price_rose:
            case R.id.preset_entrust_add_ll_stock_info:
                //重新输入股票代码
                codeEdit.setFocusable(true);
                codeEdit.requestFocus();
                codeEdit.setFocusableInTouchMode(true);
                codeEdit.setSelected(true);
                ShareHelper.hideSoftInput(codeEdit);
                codeEdit.performClick();
                keyboardHelper.hideKeyboard();
                break;
            case R.id.preset_entrust_add_clear_code_img:
                //清除股票代码 & 股票信息
                clearStockInfo();
                break;
            case R.id.preset_entrust_add_code_et:
                // After a 200 ms delay, clicking the code field while the stock panel is visible
                // hides the panel and shows the clear icon.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (stockInfoLayout.getVisibility() == View.VISIBLE) {
                            ShareHelper.hideSoftInput(codeEdit);
                            stockInfoLayout.setVisibility(View.GONE);
                            clearCodeImg.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200L);
                break;
            case R.id.preset_entrust_add_btn:
                //提交
                Session session = PASApplication.getInstance2().getAppConfig().getSession();
                // The checks below run in a fixed order, and each failure shows a message and
                // stops with break: account, stock name, code info, supported market and a
                // six-character code, account prefix, manual price, end date, amount, lot size,
                // then the protocol box.
                if (session == null)
                    session = new Session();
                String account = accountText.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    String tips;
                    if (accountNames.size() == 0) {
                        tips = getString(R.string.preset_entrust_no_stock_account);
                    } else {
                        tips = getString(R.string.preset_entrust_select_account);
                    }
                    DialogUtil.showMessage(getActivity(), tips);
                    break;
                }
                if (stockNameHint.getText().toString().equals("")) {
                    DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_input_entrust_stock));
                    selectedStock = emptyStock();
                    break;
                }
                if (selectedStock == null || selectedStock.getCodeInfo() == null) {
                    DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_code_error));
                    break;
                }
                // emptyStock passes the null check above but its type -1 fails here, so a cleared
                // stock is rejected at this step.
                if (!isSupportedMarket(selectedStock.getCodeInfo().getCodeType()) || codeEdit.getText().toString().length() != 6) {
                    DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_no_code), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            codeEdit.setText("");
                            stockNameHint.setText("");
                            stockInfoLayout.setVisibility(View.GONE);
                        }
                    });
                    break;
                }
                if (selectedStock.getCodeInfo().getCodeType() == 0x1101) {
                    // The account text must start with 沪A for type 0x1101 and with 深A for the
                    // other supported types; the prefix comes from the exchange name loadAccounts
                    // puts before the dash.
                    if (!"沪A".equals(account.substring(0, 2))) {
                        DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_select_right_account));
                        break;
                    }
                } else {
                    if (!"深A".equals(account.substring(0, 2))) {
                        DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_select_right_account));
                        break;
                    }
                }
                String dueDate = endDateText.getText().toString();
                String stockName = stockNameText.getText().toString();
                int userCode = 0;
                // An empty user code is sent as 0; otherwise it is parsed as a decimal int.
                if (!TextUtils.isEmpty(session.getPASession().getUserCode())) {
                    userCode = Integer.parseInt(session.getPASession().getUserCode());
                }
                String market = "";
                if (selectedStock.getCodeInfo().getCodeType() == 0x1101) {
                    market = "10";
                } else if (selectedStock.getCodeInfo().getCodeType() == 0x1201
                        || selectedStock.getCodeInfo().getCodeType() == 0x120D
                        || selectedStock.getCodeInfo().getCodeType() == 0x1206) {
                    market = "00";
                }
                String secuAcc = "";
                if (!TextUtils.isEmpty(accountText.getText().toString())) {
                    // Skips the two-character exchange name and the dash: 沪A-A12345 gives A12345.
                    secuAcc = accountText.getText().toString().substring(3);
                }
                String stockCode = stockCodeText.getText().toString();
                String trdId = "";

                if ("0".equals(direction)) {
                    trdId = "0B";
                    // 事件：添加预设买入点击
                    EventTracker.onEvent(getActivity(), "addbuy", "stock_default");
                } else if ("1".equals(direction)) {
                    trdId = "0S";
                    // 事件：添加预设卖出点击
                    EventTracker.onEvent(getActivity(), "addsell", "stock_default");
                }
                // Only manual mode sends a parsed price; the other types send 0.0 together with
                // their priceType.
                Double price = 0.00;
                if ("0".equals(priceType)) {
                    if (TextUtils.isEmpty(presetPriceEdit.getText().toString())) {
                        DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_input_stock_preset_price));
                        break;
                    }
                    try {
                        price = Double.parseDouble(presetPriceEdit.getText().toString());
                    } catch (Exception e) {
                        DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_error_preset_price));
                        break;
                    }
                }
                if (TextUtils.isEmpty(dueDate)) {
                    DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_select_last_date));
                    break;
                }
                if (TextUtils.isEmpty(presetAmountEdit.getText().toString())) {
                    DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_input_preset_count));
                    break;
                }
                // The amount is at most nine digits because of amountWatcher, so this parse fits
                // in an int.
                int qty = Integer.parseInt(presetAmountEdit.getText().toString());
                if (qty == 0) {
                    DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_preset_amount_no_empty));
                    break;
                }
                if ("0".equals(direction)) {
                    // Only buy orders must be whole lots of 100: 250 is rejected and 300 passes;
                    // sell amounts are not checked for lots.
                    if (qty % 100 != 0) {
                        DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_preset_amount_must_100));
                        break;
                    }
                }
                if (!agreeCheck.isChecked()) {
                    DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_please_accept_protocol));
                    break;
                }
                //加载动画
                LoadingUtil.showLoading(getActivity());
                String mobile = "";
                if (session.getPASession() != null) {
                    mobile = session.getPASession().getMobileNo();
                }
                // 添加预设委托
                TradeRequests.addPresetEntrust(direction, priceType, dueDate, stockName, userCode, market, secuAcc, stockCode, trdId, price, qty, mobile, this);
                break;
            case R.id.preset_entrust_add_account:
                //账户选择
                showAccountPopup();
                break;
            default:
                break;
        }
    }

    /**
     * 联想点击事件
     */
    private AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 选择列表项监听
            selectedStock = searchResults.get(position);
            showStockInfo(selectedStock.getCode(), selectedStock.getStockName(), "--", "--");
            codeEdit.dismissDropDown();
            stockSection = selectedStock.getStockSection();
            ShareHelper.hideSoftInput(codeEdit);
            // parseStockList skips unsupported codes, so a stock in this list with an empty name
            // or code is shown as not found.
            if (selectedStock.getStockName().trim().length() > 0 && selectedStock.getCode().length() > 0) {
                //不支持的类型返回时没名字不进这个分支
                //更新UI，同时更新账户
                refreshStockInfo();
            } else {
                stockInfoLayout.setVisibility(View.GONE);
                StringUtil.showToast(getString(R.string.preset_entrust_no_this_code));
            }
            // Writing the code fires the watcher, which returns early because the text equals
            // selectedStock's code, unless fromStockSelection is set, in which case it queries
            // again.
            codeEdit.setText(selectedStock.getCode());
        }
    };
    /**
     * Reused buffer for getLocationOnScreen in the keyboard toggle listener.
     */
    private int[] location = new int[2];
    /**
     * 输入框焦点监听
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When focus leaves a full six-character code whose panel was hidden, the panel is
            // shown again, except for a stock passed in through presetFromStock.
            if (!hasFocus && stockInfoLayout.getVisibility() == View.GONE && !fromStockSelection && codeEdit.getText().toString().length() == 6) {
                stockInfoLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 外部带入股票
     *  @param stock
     * @param direction 0：买入  1：卖出
     * @param showFailedToast
     */
    public void presetFromStock(Stock stock, String direction, boolean showFailedToast) {
        // The views must already be bound. Setting fromStockSelection lets the code watcher query
        // even though the code equals selectedStock's, so the passed stock is checked again by the
        // server query.
        this.direction = direction;
        selectedStock = stock;
        this.fromStockSelection = true;
        if (selectedStock.getCodeInfo() != null) {
            // Fills the first account name only if the account field is blank, and applies the
            // direction's default price type and labels.
            fillDefaultAccount(accountNames);
            updateDirectionUi(this.direction);
            if (isSupportedMarket(selectedStock.getCodeInfo().getCodeType())) {
                codeEdit.setText(selectedStock.getCodeInfo().getCode());
            } else if (showFailedToast) {
                codeEdit.setText(selectedStock.getCodeInfo().getCode());
                DialogUtil.showMessage(getActivity(), getString(R.string.preset_entrust_no_code), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        codeEdit.setText("");
                        stockNameHint.setText("");
                        stockInfoLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    /**
     * 设置默认的方向
     *
     * @param direction
     */
    public void setDirection(String direction) {
        // Only stores the value; reloadDirection or a later updateDirectionUi call applies it to
        // the views.
        this.direction = direction;
    }

    /**
     * 重载方向
     */
    public void reloadDirection() {
        updateDirectionUi(direction);
    }

    /**
     * 设置截至日期
     *
     * @param endDate
     */
    public void setEndDate(String endDate) {
        endDateText.setText(endDate);
    }

    /**
     * 获取截至日期控件
     *
     * @return
     */
    public TextView getEndDateText() {
        return endDateText;
    }

    /**
     * 填充默认值
     */
    private void resetInputs() {
        // Uses the same direction defaults as updateDirectionUi but leaves the amount hint and
        // button text alone; emptying the code field fires the watcher's empty branch.
        stockInfoLayout.setVisibility(View.GONE);
        codeEdit.setText("");
        if ("0".equals(direction)) {
            priceTypeIndex = 3;
            showPriceMode(3);
            priceType = "3";
        } else if ("1".equals(direction)) {
            priceTypeIndex = 2;
            showPriceMode(2);
            priceType = "2";
        }
        endDateText.setText("");
        presetAmountEdit.setText("");
    }

    /**
     * 返回空的Stock
     *
     * @return
     */
    private Stock emptyStock() {
        // The placeholder has a non-null CodeInfo with an empty code and type -1, so getCode()
        // comparisons never hit null and isSupportedMarket always rejects it.
        Stock stock = new Stock();
        stock.setStockName("");
        CodeInfo codeInfo = new CodeInfo("", (short) -1);
        stock.setCodeInfo(codeInfo);
        return stock;
    }

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {
        ResponsePacket2 resp = (ResponsePacket2) response;
        ResponsePacket2.ResponseData data = resp.getResponseData();
        if (data != null) {
            if (data.content != null) {
                if (data.type == 2955) {
                    PacketReader in = new PacketReader(data.content);
                    StockQuoteVo vo = new StockQuoteVo();
                    // The content starts with three shorts: request id, request type and one value
                    // that is read and skipped; only request id 107 is decoded.
                    int reqId = in.readShort();
                    int reqType = in.readShort();
                    in.readShort();
                    if (107 == reqId) {// 个股
                        vo.decode(in, reqId, reqType);
                        // Prices come in hundredths: 1234 becomes 12.34. The text uses
                        // Double.toString, so 1230 shows as 12.3.
                        double newPrice = vo.latestPrice / 100.0;
                        if (newPrice == 0) {
                            // 涨幅
                            stockRoseText
                                    .setText("--");
                            stockPriceText.setText("--");
                            if (getHost() != null) {
                                stockPriceText.setTextColor(getResources().getColor(R.color.c_333333));
                                stockRoseText.setTextColor(getResources().getColor(R.color.c_333333));
                            }
                        } else {
                            // 昨收
                            double preClosePrice = vo.preClosePrice / 100.0;
                            // Change percent is (latest - previous close) * 100 / previous close,
                            // computed in long so the multiplication cannot overflow an int.
                            // Example: 1100 against 1000 gives 100, then 10000 / 1000 = 10.0,
                            // shown as +10.00%.
                            int tmp = vo.latestPrice - vo.preClosePrice;
                            String s = ShareHelper
                                    .formatDecimal((double) ((long) tmp * 100) / vo.preClosePrice,
                                            "0.00");
                            // 涨幅
                            stockRoseText
                                    .setText((tmp > 0 ? "+" : "") + s + "%");
                            stockPriceText.setText(newPrice + "");

                            // 涨幅颜色
                            double priceupdown = (newPrice - preClosePrice);
                            // getHost() is checked before getResources() so a reply arriving after
                            // the fragment is detached only updates text. Rising, falling and flat
                            // prices each get their own color.
                            if (getHost() != null) {
                                if (priceupdown > 0.00) {
                                    stockPriceText.setTextColor(getResources().getColor(R.color.c_e2233e));
                                    stockRoseText.setTextColor(getResources().getColor(R.color.c_e2233e));
                                } else if (priceupdown < 0.00) {
                                    stockPriceText.setTextColor(getResources().getColor(R.color.c_006441));
                                    stockRoseText.setTextColor(getResources().getColor(R.color.c_006441));
                                } else {
                                    stockPriceText.setTextColor(getResources().getColor(R.color.c_333333));
                                    stockRoseText.setTextColor(getResources().getColor(R.color.c_333333));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void netException(RequestPacket request, Exception ex) {
        // Network failures and timeouts of quote requests are only logged; the price and change
        // keep their last text.
        LogUtil.debug("dev", ex.toString());
    }

    @Override
    public void handleTimeout(RequestPacket request) {
        LogUtil.debug("dev", "handleTimeout");
    }
}
