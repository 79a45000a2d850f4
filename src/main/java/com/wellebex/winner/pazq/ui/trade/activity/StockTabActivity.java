/*
 * Hosts the stock-trade tabs: a scrolling menu bar of titles from getTabTitles above a ViewPager.
 * The pager's pages start as blank placeholder views, one per id from getTabIds. Checking a menu
 * item moves the pager. Selecting a page starts that tab's activity with the pending intent, swaps
 * its view in for the placeholder, syncs the menu bar and logs a tracking event. applyIntent reads
 * the "index" extra in onCreate and onNewIntent to pick the first tab. The title's refresh button
 * calls the current tab's public onRefresh by reflection.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.common.base.BaseTabActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.ui.common.widget.TradeScrollMenuBar;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票交易主tab容器
 */
public class StockTabActivity extends BaseTabActivity implements ViewPager.OnPageChangeListener,
        ScrollMenuOnCheckedListener {

    /******************* 控件 ************************/
    private TradeScrollMenuBar menuBar;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<View> pageViews;
    /**
     * Intent for the next tab started. It is set in onCreate and onNewIntent and cleared after one
     * use in onPageSelected, so its extras reach only the first tab selected after it arrives.
     */
    private Intent intent;

    /******************* 数据 ************************/
    private int selectedIndex = 0;
    /**
     * Id returned by getCurrentActivityId until a page is selected.
     */
    protected String currentActivityId2 = "3-1-1:3";
    private String[] activityIds = null;
    /**
     * Marks views that are still placeholders; applyIntent checks it to tell whether page 0 has
     * been started yet.
     */
    private final String placeholderTag = "nullView";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_hk_stock_tab_activity);
        // Must run before initViews, which sizes the placeholder list from activityIds.
        activityIds = getTabIds();

        // 初始交易页面
        initViews();
        intent = getIntent();
        applyIntent(getIntent());
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setRightButton(null, R.mipmap.icon_refresh);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        applyIntent(intent);
    }

    protected String[] getTabIds() {
        // The order must match the tab titles from getTabTitles and the page positions. Subclasses
        // override both together.
        String[] list = { "3-1-1:0", "3-1-1:1", "3-1-1:2", "3-1-1:3", "3-1-1:4" };
        return list;
    }

    protected String[] getTabTitles() {
        return getResources().getStringArray(R.array.stock_tab_items);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        menuBar = (TradeScrollMenuBar) findViewById(R.id.trade_hk_stock_tab_top_bar);
        viewPager = (ViewPager) findViewById(R.id.trade_hk_stock_tab_viewpager);

        String[] tabItems = getTabTitles();
        menuBar.setText(tabItems);
        menuBar.setCheckedListener(this);
        viewPager.setCurrentItem(-1);

        viewPager.setOnPageChangeListener(this);

        // One placeholder per tab id, so the pager has the full page count before any tab activity
        // is started.
        pageViews = createPlaceholderViews();
        pagerAdapter = new TabPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    private void applyIntent(Intent intent) {
        // Out-of-range indexes, including negative ones, are ignored and leave the current tab as
        // it is. Example: index 2 with five menu items checks item 2, which moves the pager and
        // leads to onPageSelected(2).
        selectedIndex = intent.getIntExtra("index", 0);
        if (selectedIndex >= 0 && selectedIndex < menuBar.getCount()) {
            menuBar.setChecked(selectedIndex);
            // 如果先跳转到第一页是沒有设定checked，setChecked不触发OnCheckedListener
            if (selectedIndex == 0 && placeholderTag.equals(pageViews.get(0).getTag())) {
                onPageSelected(selectedIndex);
            }
        }
    }

    private List<View> createPlaceholderViews() {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < activityIds.length; i++) {
            View view = new View(this);
            view.setTag(placeholderTag);
            views.add(view);
        }
        return views;
    }

    @Override
    public void onTitleClick(int which, View view) {
        super.onTitleClick(which, view);

        switch (which) {
            // A which value of 3 refreshes the current tab; every other value only reaches the
            // base handler.
            case 3:
                refresh();
                break;

            default:
                break;
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // getMethod finds only public methods, so the tab activity must declare a public onRefresh
        // with no parameters. Lookup and invocation failures are printed and ignored.
        Activity activity = localActivityManager.getCurrentActivity();
        Class<? extends Activity> clazz = activity.getClass();
        try {
            Method refreshMethod = clazz.getMethod("onRefresh");
            refreshMethod.invoke(activity, (Object[]) null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public String getCurrentActivityId() {
        return currentActivityId2;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is used directly as the page index, so menu ids must run from zero in tab
        // order.
        viewPager.setCurrentItem(checkedId, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: position 2 gives "3-1-1:2", which is started as the tab activity and logged as
        // "cancel_tab".
        String activityId = activityIds[position];
        currentActivityId2 = activityIds[position];
        View view = startTabActivity(activityId, intent);
        // Cleared so later tab switches start without the launching intent's extras.
        intent = null;
        // Replaces the placeholder, or the earlier view, at this position with the started
        // activity's view, and then tells the adapter the page list changed.
        pageViews.remove(position);
        pageViews.add(position, view);
        pagerAdapter.notifyDataSetChanged();
        // 滚动标题
        menuBar.setChecked(position);

        // 埋点
        if (currentActivityId2.equals("3-1-1:0")) {
            EventTracker.onEvent(this, "buy_tab", "trade");
        } else if (currentActivityId2.equals("3-1-1:1")) {
            EventTracker.onEvent(this, "sell_tab", "trade");
        } else if (currentActivityId2.equals("3-1-1:2")) {
            EventTracker.onEvent(this, "cancel_tab", "trade");
        } else if (currentActivityId2.equals("3-1-1:3")) {
            EventTracker.onEvent(this, "position_tab", "trade");
        } else if (currentActivityId2.equals("3-1-1:4")) {
            EventTracker.onEvent(this, "query_tab", "trade");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
