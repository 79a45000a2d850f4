/*
 * Builds and drives the new-stock apply list. init lays out one row per stock in
 * stocksList.haslist and records each row's check box in boxes, so box i belongs to row i. Edits
 * in a row are written straight back into its bean. The selection helpers and the one-key apply
 * read those beans, using isApplicable to skip stocks already applied for or without quota. The
 * one-key apply validates each checked amount with checkAmount, stops at the first bad one, and
 * otherwise packs all of them into a single '|'-separated batch request.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.common.view.newstockcenterscrollview.NewStockCenterScrollView;
import com.wellebex.winner.pazq.ui.trade.bean.NewStocksList;

import java.util.ArrayList;
import java.util.List;

/**
 * The 申购中 tab: today's new stocks, each with its apply limit, the account's quota of its exchange,
 * a check box and the amount to apply for. The one-key apply ({@link #onekeyBuyListener}) checks the
 * amounts of the checked stocks and sends them in one batch apply (1731); the answer goes to the
 * listener given to {@link #init}.
 */
public class ApplyListManager {

    /** function of the batch new-stock apply */
    public static final int FUNCTION_APPLY = 1731;

    /**
     * Shared instance; init must run before the other methods, which read the stocksList and
     * context it sets.
     */
    private static ApplyListManager instance;

    private NewStocksList stocksList;
    private Context context;
    private NetworkCallback.NetworkEventListener listener;
    private LinearLayout listView;
    private final List<CheckBox> boxes = new ArrayList<CheckBox>();

    public static synchronized ApplyListManager getInstance() {
        if (instance == null) {
            instance = new ApplyListManager();
        }
        return instance;
    }

    public void init(NewStocksList stocksList, Context context, View bottomView, NewStockCenterScrollView scrollView,
            NetworkCallback.NetworkEventListener listener) {
        this.stocksList = stocksList;
        this.context = context;
        this.listener = listener;
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        // Boxes are cleared before rebuilding so their indices match the new rows.
        boxes.clear();
        for (int i = 0; i < getCount(); i++) {
            listView.addView(row(i));
        }
    }

    public View getView() {
        return listView;
    }

    public int getCount() {
        return stocksList == null || stocksList.haslist == null ? 0 : stocksList.haslist.size();
    }

    private NewStocksList.OneKeyApplyBean bean(int position) {
        return stocksList.haslist.get(position);
    }

    private View row(final int position) {
        final NewStocksList.OneKeyApplyBean bean = bean(position);
        View row = LayoutInflater.from(context).inflate(R.layout.new_stock_apply_item, listView, false);
        ((TextView) row.findViewById(R.id.new_stock_apply_item_name)).setText(bean.getName());
        ((TextView) row.findViewById(R.id.new_stock_apply_item_code)).setText(bean.getCode());
        ((TextView) row.findViewById(R.id.new_stock_apply_item_price)).setText(bean.getPrice());
        ((TextView) row.findViewById(R.id.new_stock_apply_item_limit)).setText(bean.getSgsx());
        String quota = enableAmount(bean);
        ((TextView) row.findViewById(R.id.new_stock_apply_item_quota)).setText(TextUtils.isEmpty(quota) ? "--" : quota);
        TextView status = (TextView) row.findViewById(R.id.new_stock_apply_item_status);
        status.setText(statusText(bean));
        final EditText amount = (EditText) row.findViewById(R.id.new_stock_apply_item_amount);
        // A row with no typed amount starts with the largest allowed whole-unit amount, but only
        // when the exchange quota is known and positive.
        if (TextUtils.isEmpty(bean.getInputTakeNum()) && toLong(quota) > 0) {
            bean.setInputTakeNum(defaultAmount(bean));
        }
        amount.setText(bean.getInputTakeNum());
        amount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps the bean's amount in step with the field, trimmed, so the one-key apply reads
            // what was typed.
            public void afterTextChanged(Editable s) {
                bean.setInputTakeNum(s.toString().trim());
            }
        });
        CheckBox box = (CheckBox) row.findViewById(R.id.new_stock_apply_item_cb);
        // Rows that cannot be applied for have both box and amount disabled and are never shown
        // checked, whatever the bean says.
        boolean applicable = isApplicable(position);
        box.setEnabled(applicable);
        amount.setEnabled(applicable);
        box.setChecked(applicable && "1".equals(bean.getIsChecked()));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setIsChecked(isChecked ? "1" : "0");
            }
        });
        boxes.add(box);
        return row;
    }

    private String statusText(NewStocksList.OneKeyApplyBean bean) {
        String s = bean.getMacsTakeStatus();
        // Status 1 or 2 shows as applied with the entrust number and 0 as failed; any other value,
        // including empty, shows nothing.
        if ("1".equals(s) || "2".equals(s)) {
            return context.getString(R.string.new_stock_center_status_applied, TextUtils.isEmpty(bean.getEntrustNum()) ? "" : bean.getEntrustNum());
        }
        if ("0".equals(s)) {
            return context.getString(R.string.new_stock_center_status_failed);
        }
        return "";
    }

    /** Exchange of a stock: the one the session gave it, else by its category (沪市 = "1"). */
    private static String exchangeType(NewStocksList.OneKeyApplyBean bean) {
        // Example: with no session exchange, category 沪市 gives "1" and any other category gives
        // "2".
        if (!TextUtils.isEmpty(bean.getMacsExchangeType())) {
            return bean.getMacsExchangeType();
        }
        return "沪市".equals(bean.getCategory()) ? "1" : "2";
    }

    /** The account's quota (shares) on the stock's exchange, null before it is known. */
    private String enableAmount(NewStocksList.OneKeyApplyBean bean) {
        // Exchange "1" reads the Shanghai quota; every other value reads the Shenzhen one.
        return "1".equals(exchangeType(bean)) ? stocksList.MacsShEnableNum : stocksList.MacsSzEnableNum;
    }

    /** Shares per apply unit: 1000 in Shanghai, 500 in Shenzhen. */
    static long unit(String exchangeType) {
        return "1".equals(exchangeType) ? 1000 : 500;
    }

    /** The most one may apply for: the stock's limit and the account's quota, whichever is smaller. */
    private long maxAmount(NewStocksList.OneKeyApplyBean bean) {
        long limit = toLong(bean.getSgsx());
        long quota = toLong(enableAmount(bean));
        // A missing, unreadable or zero limit leaves only the quota, which may be -1 when unknown.
        // With both known, the smaller wins, e.g. limit 10000 and quota 6000 give 6000.
        if (limit <= 0) {
            return quota;
        }
        return quota < 0 ? limit : Math.min(limit, quota);
    }

    private String defaultAmount(NewStocksList.OneKeyApplyBean bean) {
        long max = maxAmount(bean);
        long unit = unit(exchangeType(bean));
        // Rounds down to whole units, e.g. max 7800 gives 7000 in Shanghai and 7500 in Shenzhen;
        // no positive maximum gives an empty string.
        return max > 0 ? String.valueOf(max - max % unit) : "";
    }

    private static long toLong(String s) {
        try {
            // Null or unparsable text gives -1; decimals are cut off, so "1500.9" gives 1500.
            return s == null ? -1 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Not applied for yet (no result) and the account has quota on its exchange. */
    public boolean isApplicable(int position) {
        if (position < 0 || position >= getCount()) {
            return false;
        }
        NewStocksList.OneKeyApplyBean bean = bean(position);
        String status = bean.getMacsTakeStatus();
        // Only an empty status or "3" still allows applying; any other status means a result
        // already exists.
        if (!TextUtils.isEmpty(status) && !"3".equals(status)) {
            return false;
        }
        // An unknown quota (-1) or a quota of 0 also blocks the stock.
        return toLong(enableAmount(bean)) > 0;
    }

    public boolean isNoneApplicable() {
        for (int i = 0; i < getCount(); i++) {
            if (isApplicable(i)) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllSelected() {
        boolean any = false;
        for (int i = 0; i < getCount(); i++) {
            if (isApplicable(i)) {
                if (!"1".equals(bean(i).getIsChecked())) {
                    return false;
                }
                any = true;
            }
        }
        // False when no stock is applicable, so an empty list never counts as all selected.
        return any;
    }

    public void selectAll() {
        check(true);
    }

    public void unselectAll() {
        check(false);
    }

    private void check(boolean on) {
        for (int i = 0; i < getCount(); i++) {
            if (isApplicable(i)) {
                bean(i).setIsChecked(on ? "1" : "0");
                // After clear, boxes is empty and only the beans change until init builds the rows
                // again.
                if (i < boxes.size()) {
                    boxes.get(i).setChecked(on);
                }
            }
        }
    }

    /** Drops the selections and typed amounts. */
    public void clear() {
        for (int i = 0; i < getCount(); i++) {
            bean(i).setIsChecked("0");
            bean(i).setInputTakeNum(null);
            // stocksList.NONE marks a bean with no amount error, as the one-key apply also stores
            // it.
            bean(i).setEntrustNumError(stocksList.NONE);
        }
        boxes.clear();
    }

    /**
     * The amount rule: a whole number of apply units (1000 shares in Shanghai, 500 in Shenzhen), at
     * least one unit, at most the stock's limit and the account's quota. Returns the message for a
     * wrong amount, null for a right one.
     */
    public String checkAmount(NewStocksList.OneKeyApplyBean bean) {
        String input = bean.getInputTakeNum();
        long unit = unit(exchangeType(bean));
        long n = toLong(input);
        // The regex rejects signs and decimals that toLong would accept. E.g. in Shenzhen, 1200
        // fails because 1200 % 500 is 200, while 1500 passes this check.
        if (TextUtils.isEmpty(input) || !input.matches("\\d+") || n <= 0 || n % unit != 0) {
            return context.getString(R.string.new_stock_center_amount_unit, bean.getName(), String.valueOf(unit));
        }
        long max = maxAmount(bean);
        // A negative max means neither limit nor quota is known, so no upper bound is checked;
        // e.g. 1500 against a max of 1000 gives the over-limit message.
        if (max >= 0 && n > max) {
            return context.getString(R.string.new_stock_center_amount_over, bean.getName(), String.valueOf(max));
        }
        return null;
    }

    /** 一键申购: the checked stocks, each amount checked, in one apply request. */
    public final View.OnClickListener onekeyBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StringBuilder batch = new StringBuilder();
            for (int i = 0; i < getCount(); i++) {
                NewStocksList.OneKeyApplyBean bean = bean(i);
                // Only checked, applicable stocks go into the batch; the rest are skipped
                // silently.
                if (!isApplicable(i) || !"1".equals(bean.getIsChecked())) {
                    continue;
                }
                String error = checkAmount(bean);
                // Each checked bean's error is stored, and reset to NONE when its amount is right.
                bean.setEntrustNumError(error == null ? stocksList.NONE : error);
                if (error != null) {
                    DialogUtil.showMessage(context, error);
                    // The first wrong amount aborts the whole apply, so nothing is sent.
                    return;
                }
                if (batch.length() > 0) {
                    batch.append('|');
                }
                // Each record is exchange,account,code,amount,price, and records are joined with
                // '|'; a missing account or price leaves that field empty.
                batch.append(exchangeType(bean)).append(',').append(bean.getMacsAccount() == null ? "" : bean.getMacsAccount())
                        .append(',').append(bean.getCode()).append(',').append(bean.getInputTakeNum())
                        .append(',').append(bean.getPrice() == null ? "" : bean.getPrice());
            }
            if (batch.length() == 0) {
                DialogUtil.showMessage(context, context.getString(R.string.new_stock_center_none_selected));
                return;
            }
            // A credit session sends to the margin subsystem; any other session sends to the trade
            // subsystem.
            TradeQueryResult p = new TradeQueryResult(RequestSender.isCreditSession()
                    ? TradeRequestSender.SUB_SYSTEM_MARGIN : TradeRequestSender.SUB_SYSTEM_TRADE, FUNCTION_APPLY);
            p.setInfoByParam("entrust_bs", "1");
            p.setInfoByParam("commbatchentrustinfo", batch.toString());
            LoadingUtil.showLoading(context);
            TradeRequests.sendRequest(p, listener);
        }
    };
}
