/*
 * Hosts a hybrid web view that loads either a URL from the intent or a bundled page chosen by
 * activity id, and takes its title from the intent or the activity registry. onCreate sets a load
 * timeout on the intent before base-class creation and makes the home button go back in the web
 * view, using the title-bar click listener when goBack returns false. onWellebexCreate picks the
 * page, and onResume closes pages that need a logged-in session once that session is gone.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.wellebex.hybrid.HybridView;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class InfoHybridActivity extends AbstractActivity {

    /**
     * Set from the "title" extra or, failing that, from the registry entry for the activity id;
     * null means the base title is used.
     */
    String title = null;
    /**
     * When true, onResume finishes the page once there is no session with user info.
     */
    boolean needCheckTrade = false;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.info_hybrid_main_activity);
        final HybridView droidGapView = ((HybridView) findViewById(R.id.gapview));

        Intent intent = getIntent();
        // Written onto the activity's own intent, so anything reading getIntent() later sees a
        // white background.
        intent.putExtra("backgroundColor", Color.WHITE);
        needCheckTrade = intent.getBooleanExtra("need_check_trade", false);
        title = intent.getStringExtra("title");

        if (title == null) {
            String id = intent.getStringExtra("activity_id");
            if (id != null) {
                title = ActivityRegistry.getInstance().getActivityStruct(id).getTitle();
            }
        }

        String activity_id = intent.getStringExtra("activity_id");
        String url = intent.getStringExtra("web_url");

        // A non-empty web_url takes priority over the activity id and is trimmed before loading.
        if (url != null && url.length() != 0) {
            droidGapView.loadUrl(url.trim());
        } else if (activity_id.equals("1-24")) {
            droidGapView.loadUrl("file:///android_asset/www/pazq/ANDROID/caopan/index.html");
        } else if (activity_id.equals("1-25")) {
            droidGapView.loadUrl("file:///android_asset/www/pazq/ANDROID/research/index.html");
        } else if (activity_id.equals("1-93")) {
            droidGapView.loadUrl("file:///android_asset/www/pazq/ANDROID/data/index.html");
        } else if (activity_id.equals("1-34")) { // 积分商城
            droidGapView.loadUrl("file:///android_asset/www/cpzx/mall/index.html");
        } else if (activity_id.equals("1-33")) { // 账户管理
            // The account page needs a session with user info; without one it opens the login page
            // and finishes without loading anything.
            if (!PASApplication.getInstance2().getDataStore().hasCurrentSession() || PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo() == null) {
                PageNavigator.openPage(this, "my_info_login", null);
                finish();
                return;
            }
            // Marks the account page so that a logout while it is in the background closes it on
            // resume.
            needCheckTrade = true;
            droidGapView.loadUrl("file:///android_asset/www/cpzx/information/account.html");
            
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the timeout is already on the intent during base-class
        // creation.
        getIntent().putExtra("loadUrlTimeoutValue", 60000);
        super.onCreate(savedInstanceState);
        final HybridView droidGapView = ((HybridView) findViewById(R.id.gapview));
        final View.OnClickListener listener = getTitleClickListener();

        ImageButton btnBack = (ImageButton) findViewById(R.id.home_button);
        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.home_button:
                    if (!(droidGapView.goBack())) {
                        listener.onClick(v);
                    }
                    break;
                default:
                    break;
                }
            }
        });

    }

    @Override
    public CharSequence getCustomeTitle() {
        return title != null ? title : super.getCustomeTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheckTrade) {
            if (!PASApplication.getInstance2().getDataStore().hasCurrentSession() || PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo() == null) {
                finish();
            }
        }
    }

}
