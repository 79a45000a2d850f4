/*
 * Shows each bank card with its bank name, its masked number and a main-card badge; cards that are
 * not main get "set main" and "delete" buttons. Either button first records the current main
 * card's position and the tapped position in the static fields. It then shows a loading dialog and
 * sends the request with the hosting activity as the callback, so that activity must implement
 * IDataCallBack. The static fields are shared by every instance, so the page can read them when
 * the reply arrives.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;

import java.util.List;

/**
 * 我的银行卡：每张卡一行（银行、卡号、主账户标记），非主卡的行上可"设为主账户"或"删除"。
 * 操作的卡及其位置记在静态字段中，页面收到应答（1006设主卡、1007删除）后据此更新列表。
 */
public class BankCardAdapter extends BaseAdapter {

    /** 变更前主卡的位置 */
    public static int oldMainIndex = 0;
    /**
     * Set to the same value as oldMainIndex in select.
     */
    public static int previousMainIndex = 0;
    /** 要设为主卡（或要删除）的卡的位置 */
    public static int newMainIndex = 0;

    private final Activity activity;
    private final List<MyBankCardResponseBean.BankBean> cards;
    /**
     * The card whose button was tapped last; it is null until any button is tapped.
     */
    private MyBankCardResponseBean.BankBean selectedCard;

    public BankCardAdapter(Activity activity, List<MyBankCardResponseBean.BankBean> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    public MyBankCardResponseBean.BankBean getSelectedCard() {
        return selectedCard;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans the whole list. If several cards are marked main, the last one wins; if none is, the
     * index fields keep their earlier values. It runs before the request is sent, so the reply
     * handler sees these positions.
     */
    private void select(int position) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).ismain) {
                oldMainIndex = i;
                previousMainIndex = i;
            }
        }
        newMainIndex = position;
        selectedCard = cards.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bank_card_slide_item, parent, false);
        }
        final MyBankCardResponseBean.BankBean card = cards.get(position);
        ((TextView) convertView.findViewById(R.id.bank_card_name)).setText(card.bankname);
        // A null number becomes empty text. Longer numbers are masked, e.g. "123456789" shows as
        // "尾号6789", and numbers of four or fewer characters are shown whole.
        String no = card.cardno == null ? "" : card.cardno;
        ((TextView) convertView.findViewById(R.id.bank_card_no)).setText(no.length() > 4 ? "尾号" + no.substring(no.length() - 4) : no);
        convertView.findViewById(R.id.bank_card_main).setVisibility(card.ismain ? View.VISIBLE : View.GONE);
        View setMain = convertView.findViewById(R.id.bank_card_set_main);
        View delete = convertView.findViewById(R.id.bank_card_delete);
        // The main card hides both actions, so it cannot be set as main again or deleted from its
        // row.
        setMain.setVisibility(card.ismain ? View.GONE : View.VISIBLE);
        delete.setVisibility(card.ismain ? View.GONE : View.VISIBLE);
        setMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
                LoadingDialogUtils.show(activity);
                TradeManager.isFastWithdrawal((IDataCallBack) activity, card.bankid);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
                LoadingDialogUtils.show(activity);
                TradeManager.removeCard((IDataCallBack) activity, card);
            }
        });
        return convertView;
    }
}
