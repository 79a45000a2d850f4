/*
 * Shows the outcome of an asset certification review, chosen by the "flag" extra of the launching
 * intent. onCreate inflates the layout and binds the views in initViews3, and only then calls
 * showStatus, which needs those fields and the stored intent. For "success" the layout stays as
 * inflated and the tip shows the expiry time from the "time" extra. For "fail" and "expire" the
 * page swaps in the second submit button, a result image and new texts. Both submit buttons lead
 * through onClick to logAndFinish, which opens another page and closes this one.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.view.NoLineClickSpan;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 资产认证界面
 */
public class AssetEvaluatedActivity extends PABaseActivity {
    public static final String TAG = AssetEvaluatedActivity.class.getSimpleName();
    private Button submitButton;
    private Button secondSubmitButton;
    /**
     * Launching intent, kept from onCreate so showStatus can read its "flag" and "time" extras.
     */
    private Intent intent;

    private TextView tipText;
    private TextView checkTipView;
    private TextView checkContentView;
    private ImageView resultImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asset_evaluated_layout);

        intent = getIntent();
        initViews3();
        showStatus();
    }


    @Override
    public void setTitleView(PATitleView titleView) {

    }

    private void initViews3() {
        resultImage = ((ImageView) findViewById(R.id.showImg));
        tipText = ((TextView) findViewById(R.id.show_tip));
        submitButton = (Button) findViewById(R.id.btn_submit);
        secondSubmitButton = (Button) findViewById(R.id.btn_submit2);
        checkTipView = (TextView) findViewById(R.id.check_tip);
        checkContentView = (TextView) findViewById(R.id.check_content);

    }

    /**
     * A null flag, or any value other than the three handled, leaves the layout as inflated.
     */
    private void showStatus() {
            String flag = intent.getStringExtra("flag");
            if (flag != null) {
                if (flag.equals("success")) {
                    tipText.setText("有效期至" + intent.getStringExtra("time"));
                } else if (flag.equals("fail")) {
                    submitButton.setVisibility(View.GONE);
                    secondSubmitButton.setVisibility(View.VISIBLE);
                    resultImage.setImageResource(R.drawable.asset_fail);
                    checkTipView.setText("审核未通过");
                    checkContentView.setText("抱歉，您的资产审核未通过。");
                    SpannableString spannableString = new SpannableString("请查看合格投资者认证条件后重新提交审核");
                    // Offsets 3 to 12 (end exclusive) cover the nine characters of the
                    // qualified-investor certification conditions phrase, which is drawn as a
                    // link.
                    spannableString.setSpan(new NoLineClickSpan(),3,12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipText.setText(spannableString);
                    // The listener is on the whole tip view, so a tap anywhere on it opens the
                    // requirements page, not only on the spanned phrase.
                    tipText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loading dialog is shown and dismissed around the openUrl call
                            // within the same click.
                            LoadingDialogUtils.show(AssetEvaluatedActivity.this);
                            PageNavigator.openUrl(AssetEvaluatedActivity.this, "http://stock.example/beta/help/app58/queDetails.shtml?articleId=6610078", "资产认证材料要求");
                            LoadingDialogUtils.dismiss();
                        }
                    });
                } else if (flag.equals("expire")){
                    submitButton.setVisibility(View.GONE);
                    secondSubmitButton.setVisibility(View.VISIBLE);
                    resultImage.setImageResource(R.drawable.asset_outtime);
                    checkTipView.setText("资产证明已过期");
                    checkContentView.setText("您的资产证明已过期，请更新资产证明材料。");
                    // There is no tip for this case, so the view is hidden instead of keeping its
                    // layout text.
                    tipText.setVisibility(View.GONE);
                }
            }
    }


    @Override
    public void onClick(View v) {
        // Both submit buttons have the same outcome; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_submit:
                logAndFinish();
                break;
            case R.id.btn_submit2:
                logAndFinish();
                break;
            default:
                break;
        }
    }

    /**
     * 打开功能 8-9-2-1 后关闭当前页面
     */
    private void logAndFinish(){
        // A fresh, empty intent is passed, so none of this page's extras reach the opened page.
        Intent intent = new Intent();
        PageNavigator.openPage(this, "8-9-2-1",intent);
        finish();
    }

}
