/*
 * Embeds one fixed child activity, id "1-1:1:1", through a LocalActivityManager and uses that
 * child's window decor view as its own content. The child's class comes from ActivityRegistry. The
 * launching intent is tagged with the id under "activity_id" and reused to start the child on
 * create and again on each new intent. Pause, resume and destroy are forwarded to the manager so
 * the child follows this activity's lifecycle.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 交易类型类型选择界面
 *
 */
public class TradeMainActivity extends TradeBaseActivity {
    private LocalActivityManager activityManager;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The true argument puts the manager in single mode, so only one embedded activity is
        // active at a time; dispatchCreate restores its saved state.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState);
        launchActivity(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        launchActivity(intent);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(false);
    }

    private void launchActivity(Intent intent) {
        String activityId = "1-1:1:1";
        ActivityStruct activityStruct = ActivityRegistry.getInstance().getActivityStruct(activityId);
        intent.putExtra("activity_id", activityId);
        // If the id is not registered, the intent keeps the class it arrived with.
        if (activityStruct != null) {
            intent.setClass(this, activityStruct.getActivityClass());
        }

        // An old copy with this id is destroyed only when it is not the current one; when it is
        // current, startActivity works on the existing record.
        if (!activityId.equals(activityManager.getCurrentId())) {
            activityManager.destroyActivity(activityId, true);
        }
        contentView = activityManager.startActivity(activityId, intent).getDecorView();
        setContentView(contentView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes whether this activity is finishing, so the child is paused the same way.
        activityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityManager.dispatchResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.dispatchDestroy(true);
    }
}
