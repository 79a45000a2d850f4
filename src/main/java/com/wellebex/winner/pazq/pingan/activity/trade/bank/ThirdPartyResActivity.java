/*
 * Shows the outcome of a depository bank change from the "status" extra. Status 4 swaps in the
 * in-progress images and text, and 802 the failure ones. Any other value, including the default 1,
 * leaves the layout's own content. The button opens a fixed page and logs a tracking event.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class ThirdPartyResActivity extends PABaseActivity {

    private int status;
    private Button submitButton;
    private ImageView resultImageView, changeResultImage;
    private TextView resultTextView, detailTopView, detailBottomView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party);
        // Defaults to 1 when the extra is missing, which falls through both branches below.
        status = getIntent().getIntExtra("status", 1);
        submitButton = (Button) findViewById(R.id.btn_submit);
        changeResultImage = (ImageView) findViewById(R.id.change_result);
        resultImageView = (ImageView) findViewById(R.id.res_img);
        resultTextView = (TextView) findViewById(R.id.res_text);
        detailTopView = (TextView) findViewById(R.id.about1);
        detailBottomView = (TextView) findViewById(R.id.about2);
        // Only 4 and 802 change the views; the confirm page sends 1, 4 or 802 here.
        if (4 == status) {
            changeResultImage.setImageResource(R.drawable.sf_ing);
            resultImageView.setImageResource(R.drawable.sf_process);
            resultTextView.setText("变更中");
            detailTopView.setText("您的三方存管银行变更正在处理中,");
            detailBottomView.setText("我们会短信告知您结果。");
        } else if (802 == status) {
            changeResultImage.setImageResource(R.drawable.sf_ing);
            resultImageView.setImageResource(R.drawable.sf_fail);
            resultTextView.setText("变更失败");
            detailTopView.setText("抱歉，您的三方存管银行变更操作失败，");
            detailBottomView.setText("请致400-000-0000详询。");
        }
        // The button leads to the same fixed page whatever the status was.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openPage(ThirdPartyResActivity.this, "8-93-0-1");
                EventTracker.onEvent(ThirdPartyResActivity.this, "changebankcardback", "business_management");

            }
        });
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

}
