/*
 * Test page presenter whose start only writes one info line to the Android log.
 */
package com.wellebex.winner.pazq.ui.test;

import android.util.Log;

/**
 * 测试页面的处理：开始时记一条日志
 */
public class TestPresenterImpl implements TestPresenter {

    @Override
    public void start() {
        Log.i("TestPresenter", "test page started");
    }
}
