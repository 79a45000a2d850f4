/*
 * Drives the agency entrust form with three tabs (登记, 修改, 取消), whose tags 0, 1 and 2 become
 * currentTab. initViews must run first: it binds every field, fills the stock-account spinner from
 * the session, and sends a code query whose reply fills the code field's suggestion list.
 * Switching tabs clears the inputs, enables or disables them and shows or hides the rows.
 * currentTab then decides which inputs isValid demands.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.query.CodeQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价回购代理委托界面（登记、修改、取消）
 */
public class BjhgAgencyEntrustView extends TradeEntrustMainView {
    public AutoCompleteTextView codeEdit;
    private TextView codeNameView;
    private EditText amountEdit;
    private TextView enableBalanceView;
    private TableRow stateRow;
    private TextView stateView;
    private RadioButton checkedTab;
    /**
     * Starts at 0, the tag of the first tab, so the first tab's setup branch in onTabChecked is
     * skipped when that tab is first clicked.
     */
    private int currentTab = 0;
    /** 不包含请选择*/
    private ArrayAdapter<String> accountAdapter;
    private Spinner stockAccountSpinner;
    private RadioGroup tabGroup;
    /**
     * Receives the asynchronous code-query reply sent at the end of initViews.
     */
    private HsMessageHandler queryCallback;
    private CompoundButton.OnCheckedChangeListener tabCheckListener;
    /**
     * Created once by the first addTab call and shared by all three tabs.
     */
    private RadioGroup.LayoutParams tabLayoutParams;
    /**股东账号行*/
    private TableRow accountRow;
    /**输入金额*/
    private TableRow inputRow;

    public BjhgAgencyEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public BjhgAgencyEntrustView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bjhg_agency_entrust_view;
    }


    /**
     * 初始化view
     */
    @Override
    protected void initViews() {
        stockAccountSpinner = (Spinner) findViewById(R.id.bjhg_agency_account_sp);
        codeEdit = (AutoCompleteTextView) findViewById(R.id.trade_code);
        codeNameView = (TextView) findViewById(R.id.bjhg_agency_code_name_tv);
        enableBalanceView = (TextView) findViewById(R.id.bjhg_agency_enable_balance_tv);
        stateRow = (TableRow) findViewById(R.id.bjhg_agency_state_tr);
        accountRow = (TableRow) findViewById(R.id.bjhg_agency_account_tr);
        inputRow = (TableRow) findViewById(R.id.bjhg_agency_input_tr);
        stateView = (TextView) findViewById(R.id.bjhg_agency_state_sp);
        ArrayList<CharSequence> arr = new ArrayList<>();
        arr.add("0");
        arr.add("1");
        amountEdit = (EditText) findViewById(R.id.bjhg_agency_remainder_money_ed);

        tabGroup = (RadioGroup) findViewById(R.id.trade_tabs);
        // Runs on check only: every child not being pressed gets the default tab background back,
        // then the tab setup happens in onTabChecked.
        tabCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    final int count = tabGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (!tabGroup.getChildAt(i).isPressed()) {
                            tabGroup.getChildAt(i).setBackgroundResource(R.drawable.tabs_item_bg);
                        }
                    }
                    onTabChecked(buttonView);
                }
            }
        };
        // Clicking the first tab sets checkedTab before getLabelView(viewtab) is asked. Because
        // currentTab is already 0, onTabChecked skips its clear, notify and row-visibility steps,
        // so the initial rows keep their layout defaults.
        addTab("登记", 0, tabGroup, tabCheckListener).performClick();
        addTab("修改", 1, tabGroup, tabCheckListener);
        addTab("取消", 2, tabGroup, tabCheckListener);

        // The list stored under key "2" is copied into accounts, but that array is never read
        // again. A null entry for that key leaves the array empty.
        List<String> exchange = (List<String>) PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccountMap().get("2");
        String[] accounts = new String[exchange == null ? 0 : exchange.size()];
        for(int i = 0 ;exchange != null && i < exchange.size(); i++) {
            accounts[i] = exchange.get(i);
        }
        loadStockAccounts();
        addLimitedWatcher(codeEdit, 3);
        registerEditText(amountEdit);
        queryCallback = new HsMessageHandler() {
            @Override
            public void hsHandleMessage(Message msg) {
                // Messages without a NetworkEvent payload are dropped.
                if (msg.obj == null || !(msg.obj instanceof NetworkEvent)) {
                    return;
                }
                NetworkEvent event = (NetworkEvent) msg.obj;
                switch (event.getFunctionId()) {
                    // Only replies with function id 7700 are handled; all others fall to default
                    // and are ignored.
                    case 7700:
                        //查询结果填充代码下拉列表
                        CodeQueryPacket codequery = new CodeQueryPacket(event.getMessageBody());
                        List<String> accList = new ArrayList<>();
                        // Rows with an empty stock code are skipped. With three rows, one of them
                        // empty, the suggestion list holds two codes.
                        for (int i = 0; i < codequery.getRowCount(); i++) {
                            codequery.setIndex(i);
                            if (!StringUtils.isEmpty(codequery.getStockCode())) {
                                accList.add(codequery.getStockCode());
                            }
                        }
                        // Kept in a field so that initLayout's watcher can put the same list back
                        // after hiding it.
                        accountAdapter = new ArrayAdapter<String>(getContext(),
                                R.layout.trade_login_account_dropdown_item, accList);
                        codeEdit.setAdapter(accountAdapter);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void errorResult() {

            }
        };

        // The reply arrives later through queryCallback. Until then accountAdapter is null, so the
        // watcher's restore branch sets no suggestions.
        CodeQueryPacket codeQuery = new CodeQueryPacket();
        TradeRequestSender.sendRequest(codeQuery, queryCallback);
        // Suggestions appear after one typed character, in a drop-down capped at a quarter of the
        // screen height.
        codeEdit.setThreshold(1);
        codeEdit.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);

        initLayout();
    }

    private void initLayout() {
        InputLengthWatcher watcher = new InputLengthWatcher(3, 6);
        watcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                // At exactly six characters the drop-down is switched off (null adapter, height
                // 0). Any other length restores the stored adapter and the quarter-screen height.
                // "123456" hides the suggestions and deleting one character shows them again.
                if (s.length() == 6) {
                    codeEdit.setAdapter(null);
                    codeEdit.setDropDownHeight(0);
                } else {
                    codeEdit.setAdapter(accountAdapter);
                    codeEdit.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
                }
            }
        });
        codeEdit.addTextChangedListener(watcher);
    }

    /**
     * 获得该标签对应的TextView的引用
     */
    @Override
    public TextView getLabelView(EntrustField label) {
        // Labels not listed here return null. viewtab gives the last checked tab.
        TextView view = null;
        switch (label) {
            case name:
                view = codeNameView;
                break;
            case code:
                view = codeEdit;
                break;
            case enable_balance:
                view = enableBalanceView;
                break;
            case amount://下单框内的输入金额
                view = amountEdit;
                break;
            case viewtab://当前所选业务
                view = checkedTab;
                break;
            case state:
                view = stateView;
                break;
        }
        return view;
    }

    @Override
    public RadioGroup findRadioGroup(EntrustField label) {
        // Only viewtab maps to a group; every other label returns null.
        RadioGroup view = null;
        switch (label) {
            case viewtab:
                view = tabGroup;
                break;
        }
        return view;
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        // Only stockaccount maps to a spinner; other labels return null.
        Spinner view = null;
        switch (label) {
            case stockaccount:
                view = stockAccountSpinner;
                break;
        }
        return view;
    }

    @Override
    public boolean isValid() {
        // The code is required on every tab. The amount is required and must pass isAmountValid
        // only when the current tab is not 2, whose input row is hidden. Example: on tab 2 with a
        // code and an empty amount, checking falls through to super.isValid.
        if (StringUtils.isEmpty(codeEdit.getText().toString())) {
            StringUtils.showToast("股票代码不能为空!");
            return false;
        } else if (currentTab != 2 && StringUtils.isEmpty(amountEdit.getText().toString())) {
            StringUtils.showToast("预留金额不能为空!");
            return false;
        } else if ((currentTab != 2 && !StringUtils.isEmpty(amountEdit.getText().toString()) && !isAmountValid(amountEdit))) {
            StringUtils.showToast("预留金额不合法，请重新输入");
            return false;
        }
        return super.isValid();
    }

    @Override
    public void onClear() {
        // Clears only the code, name and amount; the balance and state views keep their text.
        codeEdit.setText("");
        codeNameView.setText("");
        amountEdit.setText("");
    }

    @Override
    protected void onCodeIncomplete() {
        // Leaves the partly typed code in place but drops the name and amount that belonged to the
        // last full code.
        codeNameView.setText("");
        amountEdit.setText("");
    }

    protected RadioButton addTab(String text, Object tag, RadioGroup radioGroup,
                                 CompoundButton.OnCheckedChangeListener changeListener) {
        RadioButton tab = new RadioButton(getContext());
        // A transparent button drawable hides the radio circle, so only the background shows the
        // tab state.
        tab.setButtonDrawable(android.R.color.transparent);
        tab.setBackgroundResource(R.drawable.tabs_item_bg);
        tab.setTextColor(getResources().getColorStateList(R.color.color_list_trade_main_tab));
        tab.setGravity(Gravity.CENTER);
        tab.setText(text);
        tab.setTag(tag);
        tab.setOnCheckedChangeListener(changeListener);
        // Width 0 with weight 1 splits the group's width evenly among the tabs.
        if (tabLayoutParams == null) {
            tabLayoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.weight = 1;
        }
        radioGroup.addView(tab, tabLayoutParams);
        return tab;
    }

    /**
     * TAB界面发生变化后调用此方法进行初始化
     */
    private void onTabChecked(CompoundButton buttonView) {
        checkedTab = (RadioButton) buttonView;
        // The tag must be an Integer; addTab receives the autoboxed 0, 1 or 2.
        int id = (Integer) buttonView.getTag();
        // Checking the tab that is already current changes nothing.
        if (currentTab != id) {
            switch (id) {
                // Tab 0 shows the account and input rows, hides the state row and puts focus on
                // the code field.
                case 0:
                    stateRow.setVisibility(View.GONE);
                    // Each case clears the inputs before notifying listeners of the tab change.
                    onClear();
                    codeEdit.setEnabled(true);
                    // setFocusableInTouchMode(true) also makes the field focusable again after tab
                    // 2 turned that off.
                    codeEdit.setFocusableInTouchMode(true);
                    amountEdit.setEnabled(true);
                    notifyAction(EntrustViewAction.VIEW_TAB_CHANGED);
                    codeEdit.requestFocus();
                    accountRow.setVisibility(View.VISIBLE);
                    inputRow.setVisibility(View.VISIBLE);
                    break;
                // Tab 1 shows the state row, hides the account row and puts focus on the amount
                // field.
                case 1:
                    stateRow.setVisibility(View.VISIBLE);
                    onClear();
                    codeEdit.setEnabled(true);
                    codeEdit.setFocusableInTouchMode(true);
                    amountEdit.setEnabled(true);
                    notifyAction(EntrustViewAction.VIEW_TAB_CHANGED);
                    amountEdit.requestFocus();
                    accountRow.setVisibility(View.GONE);
                    inputRow.setVisibility(View.VISIBLE);
                    break;
                // Tab 2 disables the code and amount fields and hides both the account and input
                // rows. Focus moves to the balance view.
                case 2:
                    stateRow.setVisibility(View.GONE);
                    onClear();
                    codeEdit.setEnabled(false);
                    codeEdit.setFocusable(false);
                    amountEdit.setEnabled(false);
                    notifyAction(EntrustViewAction.VIEW_TAB_CHANGED);
                    enableBalanceView.requestFocus();
                    accountRow.setVisibility(View.GONE);
                    inputRow.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            currentTab = id;
        }
    }

    private void loadStockAccounts() {
        // Row 0 holds the exchange values and row 1 the account numbers at matching indices. Row 1
        // must be at least as long as row 0.
        CharSequence[][] stockaccount = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
        // With no accounts, a toast is shown and the spinner gets no adapter.
        if (stockaccount == null || stockaccount[0].length == 0) {
            StringUtils.showToast("股东代码不存在!");
            return;
        }
        final int length = stockaccount[0].length;
        CharSequence[] arr = new CharSequence[length];
        for (int i = 0; i < length; i++) {
            // Each entry reads as exchange name, a hyphen, then the account. Two accounts give a
            // two-item spinner.
            arr[i] = StringUtils.getExchangeName(stockaccount[0][i]).toString() + "-" + stockaccount[1][i];
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.spinner_item_mktbuy, arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockAccountSpinner.setAdapter(adapter);
    }
}
