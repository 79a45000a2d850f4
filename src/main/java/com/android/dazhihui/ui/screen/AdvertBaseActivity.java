/*
 * Subclass of BaseActivity whose init hook is empty, adding no behaviour.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;

public class AdvertBaseActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
    }
}
