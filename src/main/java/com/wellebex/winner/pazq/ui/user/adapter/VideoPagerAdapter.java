/*
 * Feeds a pager from the caller's list of fragments, one page per fragment, holding that list
 * itself rather than a copy of it.
 */
package com.wellebex.winner.pazq.ui.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 直播首页广告轮播：每页一个广告 Fragment
 */
public class VideoPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public VideoPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
