/*
 * Shows the card the user picked for a bank change, with its number masked, and moves on. The card
 * arrives as the bankBean extra and the count as myCardCount; the next button forwards the count
 * and the card's account to the page with id 8-9-1-2-2 and records an event.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.response.MyBankCardResponseBeanExpand;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * @ClassName: ThirdPartyPreActivity
 */
public class ThirdPartyPreActivity extends PABaseActivity {
    MyBankCardResponseBeanExpand.BankBean selectedBank;
    private TextView bankNameText;
    private TextView bankCardNoText;
    private Button nextButton;
    private int cardCount;

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_pre);
        getIntentData();
        initViews();
    }

    public void getIntentData() {
        selectedBank = (MyBankCardResponseBeanExpand.BankBean) getIntent().getSerializableExtra("bankBean");
        // Defaults to 1 when the extra is absent.
        cardCount = getIntent().getIntExtra("myCardCount", 1);
    }

    public void initViews() {
        bankNameText = (TextView) findViewById(R.id.bank_name);
        bankCardNoText = (TextView) findViewById(R.id.bank_card_no);
        nextButton = (Button) findViewById(R.id.btn_submit);
        // selectedBank must be present in the intent; its name and masked card number fill the two
        // text views.
        bankNameText.setText(selectedBank.bankname);
        bankCardNoText.setText(formatBankCard(selectedBank.cardno));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("myCardCount", cardCount);
                intent.putExtra("currentAccount", selectedBank.account);
                PageNavigator.openPage(ThirdPartyPreActivity.this, "8-9-1-2-2", intent);
                EventTracker.onEvent(ThirdPartyPreActivity.this, "changebankcardnext", "business_management");
            }
        });
    }

    // 卡号至少10位时，保留前5位和后4位，中间用*遮盖
    public String formatBankCard(String card) {
        if (card.length() >= 10) {
            int len = card.length();
            int commonTailLen = 4;
            // Stars fill everything between the first five and last four characters: a
            // 16-character number gives 16 - 4 - 5 = 7 stars, a 10-character one gives 1. Shorter
            // numbers, for example 9 characters, come back unmasked.
            int stars = len - commonTailLen - 5;
            StringBuffer starBuffer = new StringBuffer("");
            for (int i = 0; i < stars; i++) {
                starBuffer.append("*");
            }
            return card.substring(0, 5) + starBuffer.toString() + card.substring(len - commonTailLen);
        }
        return card;
    }
}
