/*
 * Hosts two query screens as tabs on one page. A LocalActivityManager runs the embedded
 * activities, PeiHaoActivity for the drawn tab and NewStockIPOQueryActivity for the pay tab, and
 * this activity forwards its pause, resume, stop and destroy events to it. Picking a radio button
 * starts that tab's child once, keeps its decor view and swaps it into the query_content frame.
 * The "checkid" extra picks the first tab, and activity results are passed on to the current
 * child.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.newStock;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.PeiHaoActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.EventTracker;

public class NewStockQueryActivity extends PABaseActivity implements RadioGroup.OnCheckedChangeListener {

    private LocalActivityManager activityManager;
    private FrameLayout queryContent;
    private RadioGroup stockQueryGroup;
    private View drawnQueryView, payQueryView;
    private RadioButton drawnQueryButton, payQueryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newstock_query);
        // In single mode the manager keeps only one embedded child active at a time.
        activityManager = new LocalActivityManager(this, true);
        // Must run before any child is started; the saved state is handed on so the children can
        // restore theirs.
        activityManager.dispatchCreate(savedInstanceState);

        TextView tvNewStockBack = (TextView) findViewById(R.id.stock_query_back);
        tvNewStockBack.setOnClickListener(this);
        TextView tvNewStockInfo = (TextView) findViewById(R.id.stock_query_info);
        tvNewStockInfo.setOnClickListener(this);
        queryContent = (FrameLayout) findViewById(R.id.query_content);
        stockQueryGroup = (RadioGroup) findViewById(R.id.stock_query_group);
        stockQueryGroup.setOnCheckedChangeListener(this);
        drawnQueryButton = (RadioButton) findViewById(R.id.drawn_query);
        payQueryButton = (RadioButton) findViewById(R.id.pay_query);
        // Any value other than pay_query, including a missing extra, opens the drawn tab.
        int flag = getIntent().getIntExtra("checkid", R.id.drawn_query);

        if (flag == R.id.pay_query) {
            // performClick checks the button, which fires onCheckedChanged and builds the first
            // child view; without it the frame would stay empty.
            payQueryButton.performClick();
        } else {
            drawnQueryButton.performClick();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the children are being paused because the parent
        // is closing.
        activityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.dispatchDestroy(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent always returns to the drawn tab and ignores its checkid extra. If that tab
        // is already checked, the group reports no change and the shown view stays as it is.
        drawnQueryButton.performClick();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stock_query_back:
                finish();
                break;
            case R.id.stock_query_info:
                Intent intent = new Intent();
                intent.putExtra("key_url", "file:///android_asset/xgcx.html");
                PageNavigator.openPage(this, "8-94", intent);
                break;
            default:
                break;
        }
        // Runs for every click, but only ids listed in reportPage send an event, so the back
        // button is not reported.
        reportPage(v.getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The parent's own intent is modified and reused, so each child receives the parent's
        // extras plus isview="true"; setClass retargets this same object.
        Intent intent = getIntent();
        intent.putExtra("isview", "true");
        switch (checkedId) {
            case R.id.drawn_query:
                drawnQueryButton.setTextColor(getResources().getColor(R.color.title_bg));
                payQueryButton.setTextColor(getResources().getColor(R.color.white));
                // Each child is started only once, under the fixed id "drawnQuery" or "payQuery",
                // and its view is cached, so switching back shows the same instance with its state
                // instead of restarting it.
                if (drawnQueryView == null) {
                    intent.setClass(this, PeiHaoActivity.class);
                    drawnQueryView = activityManager.startActivity("drawnQuery", intent).getDecorView();
                }
                // The frame holds one child view at a time; clearing it first keeps the other
                // tab's view from staying underneath.
                queryContent.removeAllViews();
                queryContent.addView(drawnQueryView);
                break;
            case R.id.pay_query:
                payQueryButton.setTextColor(getResources().getColor(R.color.title_bg));
                drawnQueryButton.setTextColor(getResources().getColor(R.color.white));
                if (payQueryView == null) {
                    intent.setClass(this, NewStockIPOQueryActivity.class);
                    payQueryView = activityManager.startActivity("payQuery", intent).getDecorView();
                }
                queryContent.removeAllViews();
                queryContent.addView(payQueryView);
                break;
        }
        reportPage(checkedId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that reaches the parent is handed to the current embedded child first. The cast
        // requires each embedded child to be an AbstractActivity.
        AbstractActivity childActivity = (AbstractActivity) activityManager.getCurrentActivity();
        if (childActivity != null) {
            childActivity.onChildActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上报页面统计
     *
     * @param pageFlag 子页面的标记
     */
    private void reportPage(int pageFlag) {
        // Each listed id maps to one event name under the parent "newStockSubscribe"; any other id
        // logs nothing.
        String name = "";
        String parent = "newStockSubscribe";
        switch (pageFlag) {
            case R.id.drawn_query:
                name = "peiHaoQuery";
                EventTracker.onEvent(this, name, parent);
                break;
            case R.id.pay_query:
                name = "payMoneyQuery";
                EventTracker.onEvent(this, name, parent);
                break;
            case R.id.stock_query_info:
                name = "PayMoneyQueryDes";
                EventTracker.onEvent(this, name, parent);
                break;
        }
    }
}
