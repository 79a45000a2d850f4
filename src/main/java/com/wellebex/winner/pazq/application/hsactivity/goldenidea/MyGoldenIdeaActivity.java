/*
 * Shows a client's golden idea subscriptions in two sections, a product section and a card
 * section. On create it decides which sections start visible from the login and experience state,
 * then sends one GoldenIdeaQueryPacket: in experience mode it is keyed by the stored experience
 * number and password, otherwise by the session's client id. queryCallback parses a 710114
 * response and, on the UI thread, fills the product section from rows of type "1" and the card
 * section from every other row.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.trade.goldenidea.GoldenIdeaQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.business.goldenidea.TradeManager;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.util.HsMessageHandler;

public class MyGoldenIdeaActivity extends AbstractActivity {
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {

        setContentView(R.layout.golden_idea_myself_activity);

        // With the trade_login_card extra set, a button appears that leaves experience mode, opens
        // page 1-21-1 and closes this screen.
        boolean tradeLoginCard = getIntent().getBooleanExtra("trade_login_card", false);
        if (tradeLoginCard) {
            Button button = (Button) findViewById(R.id.card_myself_tradelogin);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PASApplication.getInstance2().getUserDataStore().clearExperience();
                    PageNavigator.openPage(MyGoldenIdeaActivity.this, "1-21-1");
                    finish();
                }
            });
        }

        // When logged in, both sections are shown; in experience mode without a login the product
        // section is hidden; otherwise both keep their layout visibility. Rows in the query
        // response can still make either section visible later.
        boolean canSel = PASApplication.getInstance2().getDataStore().isLoggedIn();
        if (canSel) {
            findViewById(R.id.golden_idea_product).setVisibility(View.VISIBLE);
            findViewById(R.id.golden_idea_product_card).setVisibility(View.VISIBLE);
        } else if (PASApplication.getInstance2().getUserDataStore().isExperienceMode()) {
            findViewById(R.id.golden_idea_product).setVisibility(View.GONE);
            findViewById(R.id.golden_idea_product_card).setVisibility(View.VISIBLE);
        }

        nameView = (TextView) findViewById(R.id.name);
        productLevelView = (TextView) findViewById(R.id.golden_idea_product_level);
        productRateView = (TextView) findViewById(R.id.golden_idea_product_rate);
        productDateView = (TextView) findViewById(R.id.golden_idea_product_date);
        productStateView = (TextView) findViewById(R.id.golden_idea_product_state);
        cardLevelView = (TextView) findViewById(R.id.golden_idea_product_level_card);
        cardRateView = (TextView) findViewById(R.id.golden_idea_product_rate_card);
        cardDateView = (TextView) findViewById(R.id.golden_idea_product_date_card);
        cardStateView = (TextView) findViewById(R.id.golden_idea_product_state_card);


        // Experience mode is tested before the session, so a client in experience mode is queried
        // by experience credentials even when also logged in.
        if (PASApplication.getInstance2().getUserDataStore().isExperienceMode()) {
            GoldenIdeaQueryPacket query = new GoldenIdeaQueryPacket();
            query.setExperienceNo(PASApplication.getInstance2().getUserDataStore().getString("experience_no"));
            query.setExperiencePassword(PASApplication.getInstance2().getUserDataStore().getString("experience_pwd"));
            RequestSender.send(query, queryCallback);
        } else {
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            GoldenIdeaQueryPacket query = new GoldenIdeaQueryPacket();
            query.setClientId(session.getClientId());
            RequestSender.send(query, queryCallback);
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        return ActivityRegistry.getInstance().getActivityStruct(getActivityId()).getTitle();
    }

    private TextView nameView, productLevelView, productRateView, productDateView, productStateView;
    private TextView cardLevelView, cardRateView, cardDateView, cardStateView;

    private HsMessageHandler queryCallback = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            if (event.getFunctionId() == 710114) {
                final GoldenIdeaQueryPacket query = new GoldenIdeaQueryPacket(event.getMessageBody());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String date;
                        // Rows are applied in order, so when several rows share a type the last
                        // one's values remain, and nameView ends with the client name of the last
                        // row of either type.
                        for (int i = 0; i < query.getRowCount(); ++i) {
                            query.setIndex(i);
                            // A type-1 row reveals the product section even if onWellebexCreate
                            // hid it for experience mode.
                            if (query.getInfoByParam("type").equals("1")) {
                                findViewById(R.id.golden_idea_product).setVisibility(View.VISIBLE);
                                nameView.setText(query.getClientName());
                                productLevelView.setText(TradeManager.getInstance().getLevelName(query.getAssetLevel()));
                                productRateView.setText(query.getCommission() + "‰");
                                // A begin or end date of "0" leaves the date blank; otherwise the
                                // text reads begin 至 end.
                                if (query.getBeginDate().equals("0") || query.getEndDate().equals("0")) {
                                    productDateView.setText("");
                                } else {
                                    date = query.getBeginDate() + " 至 " + query.getEndDate();
                                    productDateView.setText(date);
                                }
                                productStateView.setText(query.getStatus());
                            } else {
                                findViewById(R.id.golden_idea_product_card).setVisibility(View.VISIBLE);
                                nameView.setText(query.getClientName());
                                cardLevelView.setText(TradeManager.getInstance().getLevelName(query.getAssetLevel()));
                                cardRateView.setText(query.getCommission() + "‰");
                                if (query.getBeginDate().equals("0") || query.getEndDate().equals("0")) {
                                    cardDateView.setText("");
                                } else {
                                    date = query.getBeginDate() + " 至 " + query.getEndDate();
                                    cardDateView.setText(date);
                                }
                                cardStateView.setText(query.getStatus());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void errorResult() {

        }
    };
}
