/*
 * Tells the user that an asset review is pending and shows which mobile number will receive the
 * result, with a link to change it. onCreate binds the text view. onStart rebuilds its text each
 * time the activity starts, reading the number from the current session or, when there is none,
 * from the app config session.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.view.NoLineClickSpan;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.PageNavigator;

/**
 * 资产认证界面
 */
public class AssetEvaluateingActivity extends PABaseActivity {

    private Intent  intent;
    private TextView checkButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asset_evaluateing_layout);

        intent=getIntent();
        checkButton =  (TextView)findViewById(R.id.btn_check);
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running this here instead of in onCreate re-reads the number every time the page comes
        // back into view.
        initViews3();
    }

    private void initViews3() {
        String phoneStr = loadMobileNo();
        // A number that fails validation is shown as "--", so the colour span below still fits
        // inside the text.
        if (!FormatUtils.isValidMobileNo(phoneStr))
            phoneStr = "--";
        String content = "审核结果将发送至：" + phoneStr + "    更改手机号";
        SpannableString spanString = new SpannableString(content);
        // The nine-character prefix ends at index 9, so the colour span covers only the number;
        // with "--" it runs from 9 to 11.
        spanString.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x33, 0x33)), 9,
                9 + phoneStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last five characters are the change-number label, made clickable by NoLineClickSpan;
        // the listener itself is on the whole view.
        spanString.setSpan(new NoLineClickSpan(),
                content.length() - 5, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkButton.setText(spanString);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openUrl(AssetEvaluateingActivity.this, AppConstants.UrlConstants.CHANGE_MOBILE_URL, "更改手机号码");

            }
        });
    }


    private String loadMobileNo() {
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        return (session != null ? session.getPASession() : PASApplication.getInstance2().getAppConfig().getSession().getPASession()).getMobileNo();
    }

}
