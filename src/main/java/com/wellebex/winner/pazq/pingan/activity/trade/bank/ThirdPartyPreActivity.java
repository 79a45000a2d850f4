/*
 * Is the first step of changing the depository bank. It shows the current bank name and masked
 * card number from the "bankBean" extra. On submit it opens the confirm page, passing on the card
 * count and the account, and logs a tracking event.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class ThirdPartyPreActivity extends PABaseActivity {

    private Button submitButton;
    private TextView bankNameView, bankCardNoView;
    private int cardCount;
    /**
     * Must be present in the starting Intent, since initViews reads its fields without a null
     * check.
     */
    MyBankCardResponseBean.BankBean bankBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_pre);
        getIntentData();
        initViews();

    }

    public void getIntentData() {
        bankBean = (MyBankCardResponseBean.BankBean) getIntent().getSerializableExtra("bankBean");
        // Defaults to 1 when absent and is forwarded unchanged to the confirm page.
        cardCount = getIntent().getIntExtra("myCardCount", 1);
    }

    public void initViews() {
        bankNameView = (TextView) findViewById(R.id.bank_name);
        bankCardNoView = (TextView) findViewById(R.id.bank_card_no);
        submitButton = (Button) findViewById(R.id.btn_submit);

        bankNameView.setText(bankBean.bankname);
        bankCardNoView.setText(formatBankCard(bankBean.cardno));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("myCardCount", cardCount);
                // The confirm page reads these values under the same "myCardCount" and
                // "currentAccount" keys.
                intent.putExtra("currentAccount", bankBean.account);
                PageNavigator.openPage(ThirdPartyPreActivity.this, "8-9-1-2-2", intent);
                EventTracker.onEvent(ThirdPartyPreActivity.this, "changebankcardnext", "business_management");

            }
        });
    }


    // Keeps the first 5 and last 4 digits and masks the rest with '*'
    public String formatBankCard(String cardNo) {
        // Numbers shorter than 10 characters are returned unmasked, and a null number would throw.
        // For example, "6222021234567890" has 16 characters, so 16-5-4 gives 7 stars and the
        // result is "62220*******7890".
        if (cardNo.length() >= 10) {
            int len = cardNo.length();
            int n = len - 5 - 4;
            StringBuffer stars = new StringBuffer("");
            for (int i = 0; i < n; i++) {
                stars.append("*");
            }
            cardNo = cardNo.substring(0, 5) + stars.toString() + cardNo.substring(len - 4);
        }
        return cardNo;
    }


    @Override
    public void setTitleView(PATitleView titleView) {

    }

}
