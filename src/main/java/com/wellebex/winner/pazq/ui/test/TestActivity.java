/*
 * Test screen that shows the test_main layout and starts a TestPresenterImpl as soon as it is
 * created.
 */
package com.wellebex.winner.pazq.ui.test;

import android.app.Activity;
import android.os.Bundle;

import com.wellebex.winner.pazq.R;

public class TestActivity extends Activity {

    private TestPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_main);
        // A new presenter is built on every onCreate, including when the activity is recreated.
        presenter = new TestPresenterImpl();
        presenter.start();
    }
}
