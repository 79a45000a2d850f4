/*
 * Hosts a buy tab and a sell tab for preset orders, each backed by its own
 * PresetEntrustAddFragment that is added once and afterwards only shown or hidden. onCreate reads
 * the incoming stock, builds and hides both fragments, and wires the radio tab group. onResume
 * then picks a tab: it either presets both fragments from a stock passed in the intent, or
 * restores a direction kept under the key preset_entrust_direction. The direction field also links
 * the tabs to the date picker dialog, because it decides which fragment's end date seeds the
 * picker and which fragment receives the chosen date. Both init steps must finish before onResume,
 * which indexes the fragments array and clicks the tab group.
 */
package com.wellebex.winner.pazq.ui.trade.adapter.preset;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.fragment.PresetEntrustAddFragment;

import java.util.Calendar;

public class PresetEntrustActivity extends TradeBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /** 交易模块买入标记 */
    private final int buyPage = 0;
    /** 交易模块卖出标记 */
    private final int sellPage = 1;

    private RadioGroup tabGroup;

    /**
     * Holds two fragments, indexed by buyPage (0) and sellPage (1); the array is filled once in
     * initWidgets and never resized.
     */
    private PresetEntrustAddFragment[] fragments;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    /**
     * "0" selects buy and "1" selects sell; any other value makes onResume click no tab and makes
     * the date handlers do nothing.
     */
    private String direction;

    /**
     * Stays -1 until the first showPage call, so that call has no previous fragment to hide or
     * notify.
     */
    private int currentPage = -1;

    private Stock stock;
    /**
     * Read from the intent and cleared on the first onResume, so the stock preset runs once per
     * creation rather than on every resume.
     */
    private boolean isFromStockDetail;

    /**
     * Set in the constructor and cleared on the first onResume, which gates the one-time direction
     * setup of both fragments.
     */
    private boolean initialized;

    public PresetEntrustActivity() {
        stock = new Stock();
        direction = "0";//默认买卖标记
        initialized = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_preset_entrust_activity);

        // Clears any direction left by an earlier visit, so onResume only restores a direction
        // stored after this activity was created.
        SharedPrefs.put("preset_entrust_direction", null);

        readIntent(getIntent());

        initWidgets();
        initViews2();
    }

    private void initViews2() {
        tabGroup = (RadioGroup) findViewById(R.id.trade_preset_entrust_activity_tab);
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void readIntent(Intent intent) {
        Stock stock = (Stock) intent.getSerializableExtra("stock_key");
        isFromStockDetail = intent.getBooleanExtra("is_from_stock_detail", false);
        // Keeps the empty Stock built in the constructor when the intent carries no stock, so
        // later presetFromStock calls never receive null from here.
        if (stock != null)
            this.stock = stock;
    }

    private void initWidgets() {

        fragmentManager = getSupportFragmentManager();

        fragments = new PresetEntrustAddFragment[2];
        fragments[buyPage] = new PresetEntrustAddFragment();
        fragments[sellPage] = new PresetEntrustAddFragment();

        // Adds both fragments and hides them in one transaction, so showPage only has to toggle
        // visibility; the commit is skipped while the activity is finishing.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.trade_preset_entrust_activity_content, fragments[i]);
            transaction.hide(fragments[i]);
        }
        if (!this.isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Colours the checked radio button white and every other radio button with c_af292e;
        // non-RadioButton children are left alone.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View view = radioGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;
                if (checkedId == rb.getId()) {
                    rb.setTextColor(getResources().getColor(R.color.white));
                } else {
                    rb.setTextColor(getResources().getColor(R.color.c_af292e));
                }
            }
        }

        // Ids other than the buy and sell buttons change colours only; direction and the visible
        // page stay as they were.
        switch (checkedId) {
            case R.id.trade_preset_entrust_activity_buy:
                direction = "0";
                showPage(buyPage);

                break;
            case R.id.trade_preset_entrust_activity_sell:
                direction = "1";
                showPage(sellPage);
                break;
        }
    }

    private void showPage(int page) {
        // Tells the outgoing fragment it is no longer visible, but only when switching to a
        // different page; reselecting the current page skips this.
        if (currentPage != -1 && currentPage != page) {
            BaseFragment fragment = fragments[currentPage];
            if (fragment != null)
                fragment.setPageVisible(false);
        }

        transaction = getSupportFragmentManager().beginTransaction();
        // On the first call currentPage is -1, so nothing is hidden and only the target fragment
        // is shown.
        if (currentPage != -1) {
            transaction.hide(fragments[currentPage]);
        }
        transaction.show(fragments[page]);
        transaction.commit();
        currentPage = page;
        // Marks the new fragment visible right after commit, which only schedules the transaction,
        // so the fragment may be flagged before the show actually takes effect.
        fragments[page].setPageVisible(true);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitle(getString(R.string.preset_entrust_title), 0);
        titleView.setRightText(getString(R.string.preset_entrust_right), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming from stock detail, the buy page is shown directly, and both fragments get the
        // same stock with directions "0" and "1"; only the buy fragment gets true as the last
        // argument.
        if (isFromStockDetail) {
            isFromStockDetail = false;
            showPage(buyPage);
            fragments[buyPage].presetFromStock(stock, "0", true);
            fragments[sellPage].presetFromStock(stock, "1", false);
        } else {
            // A stored direction wins over the current one and is removed after use; performClick
            // on the matching tab then runs onCheckedChanged, which calls showPage.
            String directionTmp = SharedPrefs.get("preset_entrust_direction");
            if (directionTmp != null) {
                direction = directionTmp;
                SharedPrefs.put("preset_entrust_direction", null);
            }

            if ("0".equals(direction)) {
                tabGroup.getChildAt(buyPage).performClick();
            } else if ("1".equals(direction)) {
                tabGroup.getChildAt(sellPage).performClick();
            }
        }

        // On the first resume this block runs after the branch above, so clicking the first child
        // of the tab group can override the tab chosen there, for example a restored "1".
        if (initialized) {
            initialized = false;

            fragments[buyPage].setDirection("0");
            fragments[buyPage].reloadDirection();
            fragments[sellPage].setDirection("1");
            fragments[sellPage].reloadDirection();

            tabGroup.getChildAt(0).performClick();
        }
    }

    /** 日期选择回调 */
    private DatePickerDialog.OnDateSetListener createDateListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds a yyyy-MM-dd string from the 0-based month, padding month and day to two
                // digits; for example, month index 2 and day 5 become "03" and "05".
                String buff = String.valueOf(year) + '-';
                if (monthOfYear + 1 < 10) {
                    buff += '0';
                }

                buff += (monthOfYear + 1) + "-";
                if (dayOfMonth < 10) {
                    buff += '0';
                }
                buff += dayOfMonth;

                // Compares the chosen date and today numerically, after removing the dashes from
                // the chosen date; a date earlier than today shows a toast and is not applied to
                // either fragment.
                String now = StringUtil.formatDate(Calendar.getInstance());
                int nowValue = Integer.parseInt(now);
                int endDate = Integer.parseInt(buff.replace("-", ""));
                if (nowValue > endDate) {
                    StringUtil.showToast(getString(R.string.preset_entrust_deadline_not_later_cur_time));
                } else {
                    // Sends the accepted date to the fragment of the current direction, which is
                    // the tab that was active when the picker opened.
                    if ("0".equals(direction)) {
                        fragments[buyPage].setEndDate(buff);
                    } else if ("1".equals(direction)) {
                        fragments[sellPage].setEndDate(buff);
                    }
                }
            }
        };
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            // Id 1 is the date picker built in onCreateDialog; this runs before each display, so
            // the picker reopens on the current fragment's end date.
            case 1:
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                if ("0".equals(direction)) {
                    // Prefers the end date view's tag over its visible text; only a 10-character
                    // value is parsed, with the year from indices 0–4, the month from 5–7 minus 1
                    // for DatePicker's 0-based months, and the day from index 8.
                    if (fragments[buyPage].getEndDateText() != null) {
                        String editText = fragments[buyPage].getEndDateText().getText().toString();
                        if (fragments[buyPage].getEndDateText().getTag() != null) {
                            editText = (String) fragments[buyPage].getEndDateText().getTag();
                        }
                        if (editText.length() == 10) {
                            try {
                                mYear = Integer.parseInt(editText.substring(0, 4));
                                mMonth = Integer.parseInt(editText.substring(5, 7)) - 1;
                                mDay = Integer.parseInt(editText.substring(8));
                            } catch (Exception e) {
                                // A parse failure resets only mYear to 0, which sends control into
                                // the fallback to today's date below.
                                mYear = 0;
                            }
                        }
                    }
                } else if ("1".equals(direction)) {
                    // Mirrors the buy branch for the sell fragment, with the same 10-character
                    // rule and the same fallback on parse failure.
                    if (fragments[sellPage].getEndDateText() != null) {
                        String editText = fragments[sellPage].getEndDateText().getText().toString();
                        if (fragments[sellPage].getEndDateText().getTag() != null) {
                            editText = (String) fragments[sellPage].getEndDateText().getTag();
                        }
                        if (editText.length() == 10) {
                            try {

                                mYear = Integer.parseInt(editText.substring(0, 4));
                                mMonth = Integer.parseInt(editText.substring(5, 7)) - 1;
                                mDay = Integer.parseInt(editText.substring(8));
                            } catch (Exception e) {
                                mYear = 0;
                            }
                        }
                    }
                }
                // With no usable stored date, the picker opens on the current day.
                if (mYear == 0) {
                    Calendar calendar = Calendar.getInstance();
                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);
                }
                DatePickerDialog dd = (DatePickerDialog) dialog;
                dd.updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                // The initial date passed here is replaced by onPrepareDialog before the dialog is
                // shown; the dialog itself is the click listener for the relabelled positive
                // button.
                dialog = new DatePickerDialog(this, createDateListener(), 2010, 0, 1);
                ((DatePickerDialog) dialog).setButton("\u786e\u5b9a", (DatePickerDialog) dialog);
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onTitleClick(int which, View view) {
        // Title action 1 closes the activity, and action 3 opens page "3-3-2" through
        // PageNavigator; other values are ignored.
        switch (which) {
            case 1:
                finish();
                break;
            case 3:
                PageNavigator.openPage(this, "3-3-2", null);
                break;
        }
    }

}
