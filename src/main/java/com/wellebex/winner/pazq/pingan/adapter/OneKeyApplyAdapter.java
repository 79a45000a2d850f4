/*
 * Binds new stock rows and places one-tap apply entrusts, sending each request with the handler
 * given at construction. Construction also fires a quota query on that handler. Once the page
 * passes the reply to setQueryResult, rows are redrawn and the default amount becomes the smaller
 * of the issue's limit and that market's quota. A typed amount is stored on the bean, so a rebind
 * keeps it instead of the default.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.NewStocksList;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

/**
 * The new stocks of the one-key apply page: name, apply code, price, apply limit and date. On the
 * in-publish tab each row takes an amount (filled with the most the account may apply for: the
 * issue's limit, capped by the account's apply quota of that market) and applies with one tap (an
 * entrust, function 302, answered to the page's handler). On the waiting tab the rows only show the
 * issue, marked when a calendar reminder was added.
 */
public class OneKeyApplyAdapter extends ItemListAdapter<NewStocksList.OneKeyApplyBean> {
    private final Handler handler;
    /**
     * Switches between the apply tab, which shows the amount field and the button, and the waiting
     * tab, which hides them.
     */
    private boolean inPublish;
    private String availableMoney;
    /**
     * Matched against the stock name, not the code, to add the reminder mark.
     */
    private ArrayList<String> remindedTitles = new ArrayList<String>();
    /** apply quota (shares) of each market: exchange type -> amount, from function 28525 */
    private TradeQueryResult quota;

    public OneKeyApplyAdapter(Context context, ArrayList<NewStocksList.OneKeyApplyBean> items, Handler handler,
                              boolean inPublish) {
        super(context, items, R.layout.one_key_apply_item);
        this.handler = handler;
        this.inPublish = inPublish;
        TradeRequestSender.queryNewStockQuota(null, null, handler);
    }

    public void setAvailableMoney(String availableMoney) {
        this.availableMoney = availableMoney;
    }

    public void setInPublish(boolean inPublish) {
        this.inPublish = inPublish;
    }

    public void setRemindedTitles(ArrayList<String> titles) {
        // Null is replaced by an empty list, so contains in bind never runs on null.
        this.remindedTitles = titles == null ? new ArrayList<String>() : titles;
    }

    public void setQueryResult(TradeQueryResult quota) {
        this.quota = quota;
        // Redraws so the default amounts account for the new quota; rows with a typed amount keep
        // it.
        notifyDataSetChanged();
    }

    /** "1" Shanghai, "2" Shenzhen: Shanghai apply codes start with 7. */
    static String exchangeType(String code) {
        // Null and codes not starting with 7 count as Shenzhen, e.g. "780001" gives "1" and
        // "300001" gives "2".
        return code != null && code.startsWith("7") ? "1" : "2";
    }

    /**
     * Returns -1 while no quota reply has arrived, meaning no cap. It returns 0 when the market
     * has no row, which caps the default at 0. Otherwise it returns enable_amount cut to a whole
     * number.
     */
    private long quotaOf(String exchangeType) {
        if (quota == null) {
            return -1;
        }
        for (int i = 0; i < quota.getRowCount(); i++) {
            quota.setIndex(i);
            if (exchangeType.equals(quota.getInfoByParam("exchange_type"))) {
                return (long) StringUtils.toDouble(quota.getInfoByParam("enable_amount"));
            }
        }
        return 0;
    }

    @Override
    protected void bind(View convertView, final NewStocksList.OneKeyApplyBean item, int position) {
        final String exchangeType = exchangeType(item.getCode());
        ((TextView) convertView.findViewById(R.id.one_apply_item_name)).setText(item.getName() + " " + item.getCode()
                + (remindedTitles.contains(item.getName()) ? "（已提醒）" : ""));
        ((TextView) convertView.findViewById(R.id.one_apply_item_info)).setText("发行价 " + item.getPrice()
                + "  申购上限 " + item.getSgsx() + "  申购日 " + item.getSgdate());
        final EditText amountEdit = (EditText) convertView.findViewById(R.id.one_apply_item_amount);
        Button applyButton = (Button) convertView.findViewById(R.id.one_apply_item_button);
        amountEdit.setVisibility(inPublish ? View.VISIBLE : View.GONE);
        applyButton.setVisibility(inPublish ? View.VISIBLE : View.GONE);
        // The default is filled only when the bean has no typed amount, so recycled rows never
        // overwrite input.
        if (inPublish && TextUtils.isEmpty(item.getInputTakeNum())) {
            long max = (long) StringUtils.toDouble(item.getSgsx());
            long q = quotaOf(exchangeType);
            // Only caps downward: a limit of 10000 with a quota of 5000 gives 5000, and with a
            // quota of -1 the limit of 10000 stays.
            if (q >= 0 && q < max) {
                max = q;
            }
            amountEdit.setText(String.valueOf(max));
        } else if (inPublish) {
            amountEdit.setText(item.getInputTakeNum());
        }
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountEdit.getText().toString().trim();
                // Saved before validation, so even a rejected value survives a rebind.
                item.setInputTakeNum(amount);
                // Stops with a prompt unless the amount is an integer above zero.
                if (!StringUtils.isInteger(amount) || Long.parseLong(amount) <= 0) {
                    DialogUtils.showMessage(context, "请输入申购数量");
                    return;
                }
                String stockAccount = AccountUtils.getStockAccount(exchangeType);
                // Without a stock account for this market, nothing is sent and a message is shown.
                if (stockAccount == null) {
                    DialogUtils.showMessage(context, "没有该市场的股东账号");
                    return;
                }
                EntrustConfirmPacket packet = new EntrustConfirmPacket();
                packet.setExchangeType(exchangeType);
                packet.setStockAccount(stockAccount);
                packet.setStockCode(item.getCode());
                packet.setEntrustPrice(item.getPrice());
                packet.setEntrustAmount(amount);
                // Fixed codes are sent for every apply, and the price is the issue price taken
                // from the row.
                packet.setEntrustBs("1");
                packet.setEntrustProp("0");
                // The reply goes to the page's handler, not to this adapter.
                TradeRequestSender.sendRequest(packet, handler);
            }
        });
    }
}
