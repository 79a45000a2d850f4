/*
 * Binds each depository card row with its name, a masked number and a main-card marker. A tap
 * stores the row position in BankSelection and shows a loading indicator. It then posts request
 * 3100 with the fund account, card number and bank code. The hosting context must be both an
 * Activity and a DataRefreshListener, because the reply goes to the context.
 */
package com.wellebex.winner.pazq.ui.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.data.bean.response.CheckAccountResponseBean;
import com.wellebex.winner.pazq.data.bean.response.MyBankCardResponseBeanExpand;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.bank.state.BankSelection;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The third-party depository cards of the account. Tapping a card picks it (BankSelection) and asks
 * the server whether its depository can be changed (3100); the answer goes to the screen, which is
 * the request's listener.
 */
public class BankCardListAdapter extends ItemListAdapter<MyBankCardResponseBeanExpand.BankBean> {

    public BankCardListAdapter(Context context, List<MyBankCardResponseBeanExpand.BankBean> cards) {
        super(context, cards, R.layout.third_bank_card_item);
    }

    @Override
    protected void bind(View convertView, final MyBankCardResponseBeanExpand.BankBean card, final int position) {
        ((TextView) convertView.findViewById(R.id.third_bank_card_name)).setText(card.bankname);
        // The number is masked to its last four digits: "6222001234" shows as "**** 1234". Numbers
        // of four characters or fewer show whole.
        String no = card.cardno == null ? "" : card.cardno;
        ((TextView) convertView.findViewById(R.id.third_bank_card_no)).setText(
                no.length() > 4 ? "**** " + no.substring(no.length() - 4) : no);
        convertView.findViewById(R.id.third_bank_card_main).setVisibility(card.ismain ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is saved in a static field before the request goes out, so the
                // screen handling the reply can tell which card was tapped.
                BankSelection.selectedIndex = position;
                Map<String, String> p = new HashMap<String, String>();
                Session session = PASApplication.getInstance2().getAppConfig().getSession();
                // Missing session or account values are sent as empty strings, as are a missing
                // card number and bank code.
                p.put("account", session == null || session.getFundAccount() == null ? "" : session.getFundAccount());
                p.put("cardno", card.cardno == null ? "" : card.cardno);
                p.put("extorg", card.extorg == null ? "" : card.extorg);
                // The context is cast to Activity here and to DataRefreshListener below; any other
                // context throws ClassCastException on tap.
                LoadingUtil.showLoading((Activity) context);
                NetworkRequester.post(3100, UrlConstants.CHECK_ACCOUNT_INFO, p, CheckAccountResponseBean.class,
                        (DataRefreshListener) context);
            }
        });
    }
}
