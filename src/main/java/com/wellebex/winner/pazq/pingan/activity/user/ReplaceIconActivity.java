/*
 * Shows the replace-user-icon layout, setting it as the content view when the base activity's
 * onWellebexCreate hook runs.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;

public class ReplaceIconActivity extends AbstractActivity {
    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.my_replace_user_icon);
    }
}
