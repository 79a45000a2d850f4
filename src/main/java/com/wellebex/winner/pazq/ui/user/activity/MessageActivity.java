/*
 * Hosts five fragments in a ViewPager under a row of five text tabs and a sliding cursor image.
 * createFragments builds the list the pager adapter reads, initViews2 binds each tab to a page
 * index through TabClickListener, and initWidgets reads the screen width and pads the cursor.
 * Tapping a tab and swiping both go through the pager, whose callbacks move the cursor in
 * onPageScrolled and recolour the tabs in onPageSelected. The starting page comes from the
 * stock_info_checked_item Intent extra, default 0.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.user.fragment.LiCaiFragment;
import com.wellebex.winner.pazq.ui.user.fragment.LiveFragment;
import com.wellebex.winner.pazq.ui.user.fragment.NewsFragment;
import com.wellebex.winner.pazq.ui.user.fragment.StockFragment;
import com.wellebex.winner.pazq.ui.user.fragment.WechatFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends PABaseActivity  implements ViewPager.OnPageChangeListener {
    private TextView newsTab;//xinwen
    private TextView stockTab;
    private TextView licaiTab;
    private TextView accountTab;
    private TextView liveTab;
    private ImageView cursorView;
    private ViewPager viewPager;
    /**
     * Page order is news, live, stock, licai, wechat; the tab indexes in initViews2 and the cases
     * in highlightTab follow the same order.
     */
    private List<Fragment> fragments;

    private NewsFragment newsFragment;
    private StockFragment stockFragment;
    private LiCaiFragment licaiFragment;
    private WechatFragment wechatFragment;
    private LiveFragment liveFragment;

    private MessagePagerAdapter pagerAdapter;
    /**
     * Set in initWidgets; onPageScrolled divides it by 5, so it must be set before the pager first
     * scrolls.
     */
    private int screenWidth;


    // 当前页面索引值, 初始值为0
    private int currentPage = 0;

    @Override public void setTitleView(PATitleView titleView) {

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Fragments are created before the adapter is attached, because getCount and getItem read
        // the fragments list.
        createFragments();
        initViews2();
        initWidgets();
        int checkedItem = getIntent().getIntExtra("stock_info_checked_item", 0);
        // The tabs are coloured here directly, because the pager doesn't report a selection when
        // the requested item is already current, as with the default 0.
        viewPager.setCurrentItem(checkedItem);
        highlightTab(checkedItem);
    }

    /**
     * 用于初始化控件以及添加事件监听
     */
    private void initViews2() {
        viewPager = (ViewPager) findViewById(R.id.message_vPager);
        viewPager.setBackgroundColor(Color.WHITE);

        // tab
        newsTab = (TextView) findViewById(R.id.message_xinwen);
        stockTab = (TextView) findViewById(R.id.message_zixuangu);
        licaiTab = (TextView) findViewById(R.id.message_licai);
        accountTab = (TextView) findViewById(R.id.message_pagzh);
        liveTab = (TextView) findViewById(R.id.message_live);

        // 点击标签事件
        newsTab.setOnClickListener(new TabClickListener(0));
        // Tab-to-index mapping: news 0, live 1, stock 2, licai 3, account 4; at index 4 the list
        // holds the WechatFragment, so the account tab shows it.
        accountTab.setOnClickListener(new TabClickListener(4));
        stockTab.setOnClickListener(new TabClickListener(2));
        licaiTab.setOnClickListener(new TabClickListener(3));
        liveTab.setOnClickListener(new TabClickListener(1));

        pagerAdapter = new MessagePagerAdapter(this.getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

    }

    /**
     * 初始化游标，使其在第一个标签内居中
     */
    private void initWidgets() {
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        //移动游标
        cursorView = (ImageView) findViewById(R.id.message_cursor);
        // Centres a 50dp cursor inside the first fifth of the screen: on a 1080 px screen where
        // 50dp is 150 px, (216 - 150) / 2 = 33 px of left padding.
        int margin = (screenWidth/5 - StringUtil.dip2px(50.0F)) / 2;
        cursorView.setPadding(margin, cursorView.getPaddingTop(), cursorView.getPaddingRight(), cursorView.getPaddingBottom());
    }

    private void createFragments() {
        fragments = new ArrayList<Fragment>();
        newsFragment = new NewsFragment();
        liveFragment = new LiveFragment();
        stockFragment = new StockFragment();
        licaiFragment = new LiCaiFragment();
        wechatFragment = new WechatFragment();

        newsFragment.setContext(this);
        stockFragment.setContext(this);
        licaiFragment.setContext(this);
        wechatFragment.setContext(this);
        liveFragment.setContext(this);

        fragments.add(newsFragment);
        fragments.add(liveFragment);
        fragments.add(stockFragment);
        fragments.add(licaiFragment);
        fragments.add(wechatFragment);
    }

    private void highlightTab(int index) {
        // Resets all five tabs to the dark colour before colouring the chosen one red; an index
        // outside 0 to 4 leaves every tab dark.
        newsTab.setTextColor(Color.rgb(17, 17, 17));
        stockTab.setTextColor(Color.rgb(17, 17, 17));
        licaiTab.setTextColor(Color.rgb(17, 17, 17));
        accountTab.setTextColor(Color.rgb(17, 17, 17));
        liveTab.setTextColor(Color.rgb(17, 17, 17));
        switch (index) {
            case 0:
                newsTab.setTextColor(Color.rgb(175, 41, 46));
                break;
            case 1:
                liveTab.setTextColor(Color.rgb(175, 41, 46));
                break;
            case 2:
                stockTab.setTextColor(Color.rgb(175, 41, 46));
                break;
            case 3:
                licaiTab.setTextColor(Color.rgb(175, 41, 46));
                break;
            case 4:
                accountTab.setTextColor(Color.rgb(175, 41, 46));
                break;
            default:
                break;
        }
    }

    /**
     * Tab点击监听器
     */
    public class

            TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int i) {
            this.tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; the tab colours and cursor follow through the page-change
            // callbacks.
            viewPager.setCurrentItem(tabIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int one = screenWidth/5;// 共5个分类,每个分类占屏幕宽度的五分之一
        // The cursor tracks the swipe: position 1 with offset 0.5 on a 1080 px screen gives 216 *
        // 1.5 = 324 px left margin, and the left padding from initWidgets adds to it.
        int offset = (int) (one * (position + positionOffset));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
        params.leftMargin = offset;
        cursorView.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 页面选中后高亮对应的标签，并记录当前页面索引
     */
    @Override
    public void onPageSelected(int position) {
        highlightTab(position);
        currentPage = position;
    }

    /**
     * fragment的适配器
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The adapter keeps no list of its own; it serves the activity's fragments by
            // position.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

}
