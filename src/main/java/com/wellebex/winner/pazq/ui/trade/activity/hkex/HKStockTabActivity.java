/*
 * Hosts tab pages in a ViewPager kept in step with a TradeScrollMenuBar, each tab backed by one
 * activity id. Every page starts as a tagged placeholder view. When a page is selected, its slot
 * is replaced by the view that startTabActivity returns for that tab's id. Checking a menu button
 * moves the pager, and selecting a page checks the button. The launching intent's "index" extra
 * picks the starting tab, and that intent is handed once to the next tab started and then dropped.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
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
 * 港股通主界面<br>
 *
 * 这里使用ViewPager加TradeScrollMenuBar
 */
public class HKStockTabActivity extends BaseTabActivity implements ViewPager.OnPageChangeListener,
        ScrollMenuOnCheckedListener {

    /**
     * Marks a page whose tab has not been started yet; handleIntent checks it on page 0.
     */
    private final String placeholderTag = "nullView";

    private ViewPager viewPager;
    private TradeScrollMenuBar menuBar;

    private List<View> pageViews;
    private TabPagerAdapter pagerAdapter;
    /**
     * Starting tab read from the intent's "index" extra; it is only used inside handleIntent.
     */
    private int index = 0;
    // 跟Menu的按钮一一对应
    private String[] activityIds = null;
    // 完成页面跳转后，并不立即销毁，而是将之置空
    private Intent pendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trade_hk_stock_tab_activity);

        activityIds = getTabActivityIds();
        initViews();

        // Stored before handleIntent because handleIntent may select a page at once, and
        // onPageSelected forwards this intent to the tab it starts.
        pendingIntent = getIntent();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pendingIntent = intent;
        handleIntent(intent);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitle(getString(R.string.hkex_main_title), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each selection starts the tab again and swaps in its view, even if the page was already
        // shown. pendingIntent goes only with the first start after an intent arrives; later
        // selections pass null.
        String activityId = activityIds[position];
        View view = startTabActivity(activityId, pendingIntent);
        pendingIntent = null;

        // Removing and re-adding at the same position keeps the list the same length as
        // activityIds, so positions stay aligned with ids.
        pageViews.remove(position);
        pageViews.add(position, view);
        pagerAdapter.notifyDataSetChanged();
        // Checks the matching menu button so that swiping also updates the bar.
        menuBar.setChecked(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is used directly as a page position, so the menu buttons have to be
        // numbered 0 to n-1 in tab order.
        viewPager.setCurrentItem(checkedId, true);
    }

    /**
     * One id per tab, six in all; subclasses that override this or initWidgets must keep the
     * labels and ids the same in count and order.
     */
    protected String[] getTabActivityIds() {
        return new String[]{"3-4:0", "3-4:1", "3-4:2", "3-4:3", "3-4:4", "3-4:5"};
    }

    protected String[] initWidgets() {
        return getResources().getStringArray(R.array.hk_stock_tab_items);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        menuBar = (TradeScrollMenuBar) findViewById(R.id.trade_hk_stock_tab_top_bar);
        viewPager = (ViewPager) findViewById(R.id.trade_hk_stock_tab_viewpager);

        String[] tabItems = initWidgets();
        menuBar.setText(tabItems);
        menuBar.setCheckedListener(this);

        viewPager.setCurrentItem(-1);
        viewPager.setOnPageChangeListener(this);

        pageViews = createPageViews();
        pagerAdapter = new TabPagerAdapter(pageViews);
        // The adapter is set last with placeholders only, so no tab activity starts until a page
        // is selected.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 处理跳转逻辑
     */
    private void handleIntent(Intent intent) {
        // A missing extra means tab 0; values outside 0 to menuBar.getCount()-1 are ignored and
        // the current selection stays.
        index = intent.getIntExtra("index", 0);

        if (index >= 0 && index < menuBar.getCount()) {
            menuBar.setChecked(index);
            // For index 0 the pager is already at page 0, so selecting it is not relied on to
            // start the tab. While page 0 is still a placeholder, onPageSelected(0) is called
            // directly; for example, a launch with no extra starts "3-4:0".
            if (index == 0 && placeholderTag.equals(pageViews.get(0).getTag())) {
                onPageSelected(index);
            }
        }
    }

    @Override
    public void onTitleClick(int type, View v) {
        super.onTitleClick(type, v);
        switch (type) {
            // Title event type 3 refreshes the current tab; every other type is handled only by
            // the base class.
            case 3:
                invokeRefresh();
                break;
        }
    }

    /**
     * 创建占位View列表，与列表项目一一对应，初始均为空，后续通过notifyDataSetChanged()进入更新机制
     */
    private List<View> createPageViews() {
        List<View> views = new ArrayList<>();
        for (int j = 0; j < activityIds.length; j++) {
            View view = new View(this);
            view.setTag(placeholderTag);
            views.add(view);
        }
        return views;
    }

    /**
     * 刷新模块的当前页面。通过反射调用
     */
    @SuppressWarnings("unchecked")
    private void invokeRefresh() {
        // Looks up a public no-argument onRefresh on the current tab activity by reflection. If
        // the activity has none, the NoSuchMethodException is printed and nothing is refreshed.
        Activity activity = localActivityManager.getCurrentActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) activity.getClass();
        try {
            Method method = cls.getMethod("onRefresh");
            method.invoke(activity, (Object[]) null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
