/*
 * Shown when the user has no custody bank card: its single button opens the add-card page with id
 * 4-3, and a title-bar tap returns the state manager to the page with id 8-9-1-2.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * @ClassName: ThirdPartyNoContent
 * @Description:处理三方存管没有银行卡的情况
 */
public class ThirdPartyNoContent extends PABaseActivity {
    /**
     * 添加银行卡按钮
     */
    private Button addCardButton;

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    @Override
    public void onTitleClick(int id, View v) {
        PASApplication.getInstance2().getStateManager().backTo("8-9-1-2");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_third_party);
        addCardButton = (Button) findViewById(R.id.my_bank_card_add_layout);
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The add-card page receives a card count of 0 under myCardCount, the same key the
                // other screens use for the user's card count.
                intent.putExtra("myCardCount", 0);
                PageNavigator.openPage(ThirdPartyNoContent.this, "4-3", intent);
            }
        });

    }
}
