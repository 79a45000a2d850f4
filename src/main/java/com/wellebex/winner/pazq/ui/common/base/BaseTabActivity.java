/*
 * Hosts tab pages as embedded activities through a LocalActivityManager, forwarding the host's
 * saved state and its create, pause, resume, stop and destroy events so the embedded pages follow
 * the host's lifecycle. A page is started by id: ActivityRegistry resolves the id to a class, the
 * id is stored in the intent as "activity_id" (which PABaseActivity reads back as the page's id),
 * and the page's decor view is returned for the subclass to place in its tab. Results delivered to
 * the host are handed on to whichever embedded page is current.
 */
package com.wellebex.winner.pazq.ui.common.base;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.common.activity.ActivityRegistry;

/**
 * Tab页Activity基类
 */
public abstract class BaseTabActivity extends PABaseActivity {

    /**
     * Key for the embedded pages' combined state, nested inside the host's own saved Bundle;
     * onCreate and onSaveInstanceState must use the same key.
     */
    private static final String TAB_STATES_KEY = "tab_activity_states";

    protected LocalActivityManager localActivityManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 通过LocalActivityManager实现Activity之间的管理
        localActivityManager = new LocalActivityManager(this, true);
        // Hands the embedded pages' saved state to the manager before any tab page starts, so
        // embedded pages can restore their own state.
        Bundle tabStates = savedInstanceState != null
                ? savedInstanceState.getBundle(TAB_STATES_KEY) : null;
        localActivityManager.dispatchCreate(tabStates);        
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle tabStates = localActivityManager.saveInstanceState();
        // The entry is written only when the manager returns a bundle, so on re-creation getBundle
        // yields null and dispatchCreate starts with no embedded state.
        if (tabStates != null) {
            outState.putBundle(TAB_STATES_KEY, tabStates);
        }
    }

    @Override
    protected void onPause() {
        // isFinishing tells the manager whether the embedded pages are being finished along with
        // the host or only paused.
        localActivityManager.dispatchPause(isFinishing());
        super.onPause();
    }

    @Override
    protected void onResume() {
        localActivityManager.dispatchResume();
        super.onResume();
    }


    @Override
    protected void onStop() {
        localActivityManager.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Passing true finishes every embedded page together with the host.
        localActivityManager.dispatchDestroy(true);
        super.onDestroy();
    }

    /**
     * 启动Tab下的Activity
     */
    protected View startTabActivity(String activityId, Intent intent) {
        
        if (intent == null) {
            intent = new Intent();
        }

        Class<? extends Activity> activity = ActivityRegistry.getInstance().getActivityClass(activityId);
        
        // 将activityId存入intent
        intent.putExtra("activity_id", activityId);
        intent.setClass(this, activity);

        // The same activityId is the key that getActivity and destroyActivity later use to reach
        // this page.
        return localActivityManager.startActivity(activityId, intent)
                .getDecorView();           
    }
    
    /**
     * 根据activityId拿Activity
     */
    public Activity getActivity(String activityId) {
        return localActivityManager.getActivity(activityId);
    }
    
    /**
     * 根据activityId销毁Activity
     */
    public void destroyActivity(String activityId) {
        localActivityManager.destroyActivity(activityId, true);
    }
    
    /**
     * 将结果转交给Tab下当前的页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every embedded page must extend PABaseActivity, or this cast throws; the result reaches
        // the current page before the host's own handling runs.
        PABaseActivity activity = (PABaseActivity) localActivityManager.getCurrentActivity();
        if(activity != null) {
            activity.onChildActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }    
}
