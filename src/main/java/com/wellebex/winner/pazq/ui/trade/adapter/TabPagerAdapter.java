/*
 * ViewPager adapter over views supplied by the caller, with optional titles. instantiateItem adds
 * a page's view to the container after detaching it from any earlier parent, and destroyItem
 * removes it. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged makes the pager
 * drop and rebuild every page, which lets setViews and setPages swap views.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 标签页的 ViewPager 适配器：每页一个视图（列表中的视图可被替换，替换后 notifyDataSetChanged）。
 */
public class TabPagerAdapter extends PagerAdapter {

    private List<View> views;
    /** 各页标题，没有时为null */
    private List<String> titles;

    public TabPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * 先没有页，之后用setViews或setPages给出
     */
    public TabPagerAdapter() {
        // Starts with an empty list, so getCount is 0 until pages are given.
        this(new java.util.ArrayList<View>());
    }

    /**
     * 换成这些页
     */
    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    /**
     * 换成这些页及其标题
     */
    public void setPages(List<View> views, List<String> titles) {
        // Titles are set before setViews, so the notify inside it already sees them.
        this.titles = titles;
        setViews(views);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With null titles, or fewer titles than pages, the extra pages have a null title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, and adding one that is still attached elsewhere throws
        // IllegalStateException, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 视图被替换后重新实例化
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
