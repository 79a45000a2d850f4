/*
 * Presenter contract for the test page: the page calls start once it has been built.
 */
package com.wellebex.winner.pazq.ui.test;

/**
 * 测试页面的处理：页面建好后 start
 */
public interface TestPresenter {
    void start();
}
