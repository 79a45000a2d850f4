/*
 * Content reports whether it may be pulled down or up right now.
 */
package com.wellebex.winner.pazq.ui.common.view.pullandload;

/**
 * PullToRefreshLayout 里的内容控件：此刻能否下拉（刷新）、上拉（加载更多）
 */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
