/*
 * A tabbed market screen that pairs a ViewPager of child fragments with a TabPageIndicator row.
 * onCreate reads whether to ignore the server menu, onCreateView inflates the themed layout and
 * picks the starting tab from an intent extra, and onActivityCreated wires adapter and indicator
 * before calling updateTabs. updateTabs either builds a fixed page set from the SGT flag or builds
 * pages from the server menu in menuVo, then installs a page-change listener that logs events,
 * opens URL-type items and pauses every page but the selected one. The pages, tabTitles and
 * menuItems fields are shared between the adapter, that listener and the lifecycle methods, which
 * forward refresh, pause and resume to the current page.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.network.NetworkManager2.RequestSender;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.model.stock.MarketMenuVo.MenuItem2;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGlobalFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHGTFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketMoresFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketSGTFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketUSFragment;
import com.android.dazhihui.ui.widget.AdapterCallback;
import com.android.dzhlibjar.ui.widget.DzhMyViewPager;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.TabPageIndicator.OnTabReselectedListener;
import com.android.dazhihui.ui.widget.adv.AdvRecordHelper;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;

import java.util.List;

/**
 * Implements RequestSender so it can be registered with NetworkManager2 in onResume and removed
 * again in onPause.
 */
public class MarketStockFragment extends BaseFragment implements RequestSender {
    private View rootView;
    private DzhMyViewPager viewPager;
    private TabPageIndicator tabIndicator;
    /**
     * Tab to show once tabs are rebuilt. It is set from the intent extra or from the server menu's
     * default item, and it is applied at the end of updateTabs only when it differs from the
     * pager's current item.
     */
    private int selectedIndex = 0;
    /**
     * One fragment per tab, index-aligned with tabTitles. updateTabs replaces the whole array, and
     * the adapter hands out these same instances instead of creating new ones.
     */
    private BaseFragment[] pages;
    private List<MenuItem2> menuItems;
    /**
     * Placeholder titles that updateTabs replaces before the adapter is first notified.
     */
    private String[] tabTitles = new String[]{"自选", "板块", "沪深", "股指", "全球", "其他"};
    private int defaultIndex = 0;
    private MarketPagerAdapter pagerAdapter;
    private MarketMenuVo menuVo;
    private FragmentManager fragmentManager;
    /**
     * Any message triggers a MarketManager refresh. The handler is bound to the looper of the
     * thread that constructs this fragment, and the only message posted here is the delayed one
     * from onActivityCreated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MarketManager.getInstance().refresh();
        }
    };
    /**
     * Defaults to true, so the fixed tab set is used unless arguments are supplied. When arguments
     * exist but lack the key, onCreate sets this to false.
     */
    private boolean ignoreServerMenu = true;

    /**
     * Pager adapter over the pages array that hides and shows fragments instead of detaching them,
     * so page views stay in the child manager while off screen.
     */
    private class MarketPagerAdapter extends FragmentPagerAdapter implements AdapterCallback {
        private FragmentManager manager;

        public MarketPagerAdapter(FragmentManager fm) {
            super(fm);
            this.manager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the position's tag is
            // already in the manager, so a page is added once and then looked up by tag.
            return MarketStockFragment.this.pages[position];
        }

        @Override
        public int getCount() {
            // A null array gives zero pages, so the pager can be attached before updateTabs runs.
            return MarketStockFragment.this.pages == null ? 0 : MarketStockFragment.this.pages.length;
        }

        // Always recreate pages on notifyDataSetChanged (POSITION_NONE)
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Without a manager or object, falls back to the default detach. Otherwise it only
            // hides the page, and commitAllowingStateLoss lets this run even after state has been
            // saved.
            if (this.manager == null || object == null) {
                super.destroyItem(container, position, object);
            } else {
                this.manager.beginTransaction().hide((Fragment) object).commitAllowingStateLoss();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super finds the fragment by tag or calls getItem and adds it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragment.getTag();
            // A page hidden by destroyItem would stay invisible when re-attached, so it is shown
            // again here.
            if (fragment != null && this.manager != null && fragment.isHidden()) {
                this.manager.beginTransaction().show(fragment).commitAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes tabTitles is at least as long as pages; updateTabs always sizes both
            // together.
            return MarketStockFragment.this.tabTitles[position];
        }

        @Override
        public int getTabIconRes(int index) {
            // Only the last tab gets the market_more icon, and not when its title equals the
            // compared string. For example, with 5 pages, index 4 returns the icon and indices 0
            // to 3 return 0.
            return (MarketStockFragment.this.pages == null || index != MarketStockFragment.this.pages.length + -1 || (MarketStockFragment.this.tabTitles != null && "指数".equals(MarketStockFragment.this.tabTitles[index]))) ? 0 : R.drawable.market_more;
        }

        /**
         * Removes every non-null page in one transaction and runs it at once with
         * executePendingTransactions. Otherwise, when updateTabs builds the new array,
         * instantiateItem would still find the old fragments by tag and show stale pages.
         */
        public void removeAllPages() {
            if (MarketStockFragment.this.pages != null && this.manager != null) {
                FragmentTransaction ft = this.manager.beginTransaction();
                for (int i = 0; i < MarketStockFragment.this.pages.length; i++) {
                    if (MarketStockFragment.this.pages[i] != null) {
                        ft.remove(MarketStockFragment.this.pages[i]);
                    }
                }
                ft.commitAllowingStateLoss();
                this.manager.executePendingTransactions();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Child manager, so the pages are owned by this fragment and go away with it.
        this.fragmentManager = getChildFragmentManager();
        // The adapter must exist before updateTabs, which registers the listeners only when
        // pagerAdapter is non-null.
        this.pagerAdapter = new MarketPagerAdapter(this.fragmentManager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabIndicator.setViewPagerScrollSmooth(false);
        this.tabIndicator.setViewPager(this.viewPager);
        // pages survives a recreated view, so the tabs are built again here for the new tab row
        // and pager. The adapter must be set before updateTabs, which checks pagerAdapter before
        // adding listeners and notifying.
        updateTabs(null, true);
        // Schedules a single MarketManager refresh 5.5 seconds after the tabs are built.
        this.handler.sendEmptyMessageDelayed(0, 5500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clones the inflater with the MarketPageIndicator theme so the inflated layout resolves
        // its attributes from that style.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator));
        this.rootView = inflater.inflate(R.layout.market_stock_layout, container, false);
        this.viewPager = (DzhMyViewPager) this.rootView.findViewById(R.id.market_pager);
        this.tabIndicator = (TabPageIndicator) this.rootView.findViewById(R.id.market_tab);
        // The visible tab count follows the same flag updateTabs uses. "false" yields the 5-tab
        // fixed set and any other value, including null, yields the 6-tab set.
        if ("false".equals(ShareHelper.getSgtFlag())) {
            this.tabIndicator.setTabDisplayNumber(5);
        } else {
            this.tabIndicator.setTabDisplayNumber(6);
        }
        // A non-empty extra is turned into a tab index by DebugLog.parseMarketIndex; otherwise
        // both indices stay 0.
        String marketHomeType = getActivity().getIntent().getStringExtra("marketHomeType");
        if (!TextUtils.isEmpty(marketHomeType)) {
            this.defaultIndex = DebugLog.parseMarketIndex(marketHomeType);
            this.selectedIndex = this.defaultIndex;
        }
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as false, so any arguments bundle enables the server menu unless
            // the key is set to true.
            this.ignoreServerMenu = bundle.getBoolean("BUNDLE_KEY_MARKET_IGNORE_SERVER", false);
        }
    }

    @Override
    public void setLookFace(LookFace face) {
        super.setLookFace(face);
        // Needs an attached activity for resources. Only the current page receives the new face,
        // and only if it is added; the other pages keep their old face here.
        if (face != null && getActivity() != null) {
            this.tabIndicator.refreshTheme();
            switch (face) {
                case BLACK:
                    this.lookFace = LookFace.BLACK;
                    if (this.rootView != null) {
                        this.rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                        break;
                    }
                    break;
                case WHITE:
                    this.lookFace = LookFace.WHITE;
                    if (this.rootView != null) {
                        this.rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                        break;
                    }
                    break;
            }
            if (this.viewPager != null && this.pages != null) {
                int current = this.viewPager.getCurrentItem();
                if (current >= 0 && current < this.pages.length && this.pages[current].isAdded()) {
                    this.pages[current].setLookFace(face);
                }
            }
        }
    }

    @Override
    public void netException(RequestPacket request, Exception ex) {
        super.netException(request, ex);
    }

    @Override
    public void handleTimeout(RequestPacket request) {
        super.handleTimeout(request);
    }

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {
        if (getActivity() == null) {
        }
    }

    private void updateTabs(Bundle bundle, boolean moren) {
        // Runs only while the child manager, if set, is not destroyed and the activity is alive
        // and not finishing.
        if ((this.fragmentManager == null || !this.fragmentManager.isDestroyed()) && getActivity() != null && !getActivity().isFinishing()) {
            // Old pages must leave the manager before the array is replaced (see removeAllPages).
            if (!(this.pages == null || this.fragmentManager == null || this.pagerAdapter == null)) {
                this.pagerAdapter.removeAllPages();
            }
            // The fixed set is used when the menu is incomplete, its status is not "0", moren is
            // true or ignoreServerMenu is set. Because onActivityCreated passes moren true, that
            // call always builds the fixed set.
            if (this.menuVo == null || this.menuVo.header == null || this.menuVo.data == null || !"0".equals(this.menuVo.header.status) || this.menuVo.data.items == null || moren || this.ignoreServerMenu) {
                if ("false".equals(ShareHelper.getSgtFlag())) {
                    this.tabTitles = new String[]{"沪深", "港股", "沪港通", "股指", "更多"};
                    this.pages = new BaseFragment[this.tabTitles.length];
                    this.pages[0] = new MarketHSPlateFragment();
                    this.pages[1] = new MarketHKFragment();
                    this.pages[2] = new MarketHGTFragment();
                    this.pages[3] = new MarketIndexFragment();
                    this.pages[4] = new MarketMoresFragment();
                } else {
                    this.tabTitles = new String[]{"沪深", "深港通", "沪港通", "港股", "股指", "更多"};
                    this.pages = new BaseFragment[this.tabTitles.length];
                    this.pages[0] = new MarketHSPlateFragment();
                    this.pages[1] = new MarketSGTFragment();
                    this.pages[2] = new MarketHGTFragment();
                    this.pages[3] = new MarketHKFragment();
                    this.pages[4] = new MarketIndexFragment();
                    this.pages[5] = new MarketMoresFragment();
                }
            } else {
                // Server path: titles come from item names, and the default tab is a type "1" item
                // with defaultFlag 1. When several match, the last one wins; for example, flags
                // [1, 1] give defaultIndex 1.
                this.menuItems = this.menuVo.data.items;
                int tabsLength = this.menuItems.size();
                this.tabTitles = new String[tabsLength];
                for (int i = 0; i < tabsLength; i++) {
                    this.tabTitles[i] = this.menuItems.get(i).getName();
                    if ("1".equals(this.menuItems.get(i).getType()) && 1 == this.menuItems.get(i).getDefaultFlag()) {
                        this.defaultIndex = i;
                        this.selectedIndex = this.defaultIndex;
                    }
                }
                this.pages = new BaseFragment[this.tabTitles.length];
                // Reuses tabsLength as the loop counter. Every slot of the fresh array is null; a
                // missing menu item gets a plain MarketListScreenFragment instead of failing.
                for (tabsLength = 0; tabsLength < this.pages.length; tabsLength++) {
                    if (this.pages[tabsLength] == null) {
                        if (this.menuItems == null || this.menuItems.size() <= 0 || tabsLength >= this.menuItems.size() || this.menuItems.get(tabsLength) == null) {
                            DebugLog.debug("GUH", "Market Config Menu ERROR");
                            this.pages[tabsLength] = MarketListScreenFragment.newInstance((Bundle) null);
                        } else {
                            MenuItem2 menu = this.menuItems.get(tabsLength);
                            this.pages[tabsLength] = MarketManager.getInstance().createFragment(menu);
                        }
                    }
                }
            }
            if (this.pagerAdapter != null) {
                this.tabIndicator.setOnTabReselectedListener(new OnTabReselectedListener() {
                    @Override
                    public void onTabReselected(int position) {
                    }
                });
                // This listener holds all per-tab behaviour, and its closure reads the fields at
                // call time, so it sees any later replacement of pages or menuItems.
                this.tabIndicator.setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int index) {
                        MarketStockFragment.this.tabIndicator.setCurrentItem(index);
                        if (!(MarketStockFragment.this.menuVo == null || MarketStockFragment.this.menuItems == null || MarketStockFragment.this.menuVo.header == null || index >= MarketStockFragment.this.menuItems.size())) {
                            // Badge key is header version, item id and item name concatenated; for
                            // example, version "5", id 12 and name "X" give "512X". Saving it
                            // under record type 15 matches the check in the badge loop below, so a
                            // type "3" badge stays cleared until that key changes.
                            String vs = MarketStockFragment.this.menuVo.header.version + MarketStockFragment.this.menuItems.get(index).getId() + MarketStockFragment.this.menuItems.get(index).getName();
                            if ("3".equals(MarketStockFragment.this.menuItems.get(index).getBadgeType())) {
                                AdvRecordHelper.saveRecord(15, vs);
                                MarketStockFragment.this.tabIndicator.clearTabRedHot(index);
                            }
                        }
                        // First match wins, so the order of the instanceof checks matters. Only
                        // pages that are none of the listed classes reach the menu-item branch
                        // that can open a URL.
                        if (MarketStockFragment.this.pages[index] instanceof MarketHSFragment) {
                            DebugLog.countEvent("", 1246);
                        } else if (MarketStockFragment.this.pages[index] instanceof MarketPlateFragment) {
                            DebugLog.countEvent("", 1384);
                        } else if (MarketStockFragment.this.pages[index] instanceof MarketMoresFragment) {
                            DebugLog.countEvent("", 1250);
                            EventTracker.onEvent(MarketStockFragment.this.getActivity(), "pasmarketmorepage", "market");
                        } else if (MarketStockFragment.this.pages[index] instanceof MarketGlobalFragment) {
                            DebugLog.countEvent("", 1249);
                        } else if (MarketStockFragment.this.pages[index] instanceof MarketIndexFragment) {
                            DebugLog.countEvent("", 20000);
                            EventTracker.onEvent(MarketStockFragment.this.getActivity(), "pasmarketglobalpage", "market");
                        } else if (MarketStockFragment.this.pages[index] instanceof MarketUSFragment) {
                            DebugLog.countEvent("", 1248);
                        } else if (MarketStockFragment.this.pages[index] instanceof MarketHKFragment) {
                            DebugLog.countEvent("", 1247);
                            EventTracker.onEvent(MarketStockFragment.this.getActivity(), "pasmarkethkpage", "market");
                        } else if (MarketStockFragment.this.pages[index] instanceof MarketHSPlateFragment) {
                            DebugLog.countEvent("", 1246);
                            EventTracker.onEvent(MarketStockFragment.this.getActivity(), "pasmarkethspage", "market");
                        } else if (MarketStockFragment.this.pages[index] instanceof MarketHGTFragment) {
                            EventTracker.onEvent(MarketStockFragment.this.getActivity(), "pasmarketshhkconnectpage", "market");
                        } else if (!(MarketStockFragment.this.menuItems == null || index >= MarketStockFragment.this.menuItems.size() || MarketStockFragment.this.menuItems.get(index) == null)) {
                            MenuItem2 menu = MarketStockFragment.this.menuItems.get(index);
                            // A type "3" item opens its URL. A type "2" item opens its URL only
                            // when parseUrl returns "0" first; otherwise it refreshes its page
                            // like any other type.
                            if ("3".equals(menu.getType())) {
                                StockNavigator.open(MarketStockFragment.this.getActivity(), null, menu.getUrl(), null);
                            } else if ("2".equals(menu.getType())) {
                                String[] str = StockNavigator.parseUrl(menu.getUrl(), "");
                                if (str == null || str.length <= 0 || !"0".equals(str[0])) {
                                    MarketStockFragment.this.pages[index].onDataUpdated();
                                } else {
                                    StockNavigator.open(MarketStockFragment.this.getActivity(), null, menu.getUrl(), null);
                                }
                            } else {
                                MarketStockFragment.this.pages[index].onDataUpdated();
                            }
                            // Logs the menu item's id as the event number.
                            DebugLog.countEvent("", menu.getId());
                        }
                        // Keeps only the selected page issuing requests.
                        for (int i = 0; i < MarketStockFragment.this.pages.length; i++) {
                            if (i != index) {
                                MarketStockFragment.this.pages[i].pauseRequests();
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
            if (this.pagerAdapter != null) {
                // With POSITION_NONE, this makes the pager drop its current items and instantiate
                // the new pages.
                this.pagerAdapter.notifyDataSetChanged();
            }
            this.viewPager.requestLayout();
            this.viewPager.postInvalidate();
            if (this.tabIndicator != null) {
                // Rebuilds the tab views from the adapter's titles, which is why it follows
                // notifyDataSetChanged.
                this.tabIndicator.populateTabs();
            }
            if (!(this.menuItems == null || this.tabIndicator == null)) {
                int i = 0;
                while (i < this.menuItems.size()) {
                    // Badge type "2" always shows its red dot. Type "3" shows only until the key
                    // built the same way as in onPageSelected has been recorded.
                    if ("2".equals(this.menuItems.get(i).getBadgeType())) {
                        this.tabIndicator.setTabRedHot(i, 2);
                    } else if ("3".equals(this.menuItems.get(i).getBadgeType())) {
                        String vs = this.menuVo.header.version + this.menuItems.get(i).getId() + this.menuItems.get(i).getName();
                        if (!AdvRecordHelper.hasRecord(15, vs)) {
                            this.tabIndicator.setTabRedHot(i, 3);
                        } else {
                            this.tabIndicator.clearTabRedHot(i);
                        }
                    }
                    i++;
                }
            }
            // Nothing happens when the pager is already on the wanted tab. An out-of-range index
            // is otherwise ignored unless it matches the value checked below.
            if (this.selectedIndex != this.viewPager.getCurrentItem() && this.pages != null) {
                if (this.selectedIndex < 0 || this.selectedIndex >= this.pages.length) {
                    // 2457 is a special value that requests the index page
                    if (2457 == this.selectedIndex) {
                        showIndexPage();
                    }
                } else {
                    this.viewPager.setCurrentItem(this.selectedIndex, false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and removal in onPause limit network callbacks to the resumed state.
        NetworkManager2.getInstance().addSender(this);
        // Refreshes the current page on return, except browser pages. The index is taken from the
        // pager without a range check.
        if (isVisible() && this.viewPager != null && this.pages != null) {
            int index = this.viewPager.getCurrentItem();
            if (this.pages[index] != null && !(this.pages[index] instanceof BrowserFragment)) {
                this.pages[index].onDataUpdated();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkManager2.getInstance().removeSender(this);
    }

    @Override
    public void onDataUpdated() {
        super.onDataUpdated();
        // A MarketBaseFragment page only scrolls to top. Any other non-null page gets
        // onDataUpdated, and a null slot does nothing because instanceof fails.
        if (this.viewPager != null && this.pagerAdapter != null && this.pages != null) {
            int current = this.viewPager.getCurrentItem();
            if (current >= 0 && current < this.pages.length) {
                BaseFragment fragment = this.pages[current];
                if (fragment instanceof MarketBaseFragment) {
                    ((MarketBaseFragment) fragment).scrollToTop(false);
                } else if (fragment instanceof BaseFragment) {
                    fragment.onDataUpdated();
                }
            }
        }
    }

    /**
     * Selects the first MarketIndexFragment tab if one exists. Otherwise it opens
     * MarketListScreenActivity with a MarketVo under the "market_vo" key.
     */
    private void showIndexPage() {
        if (this.viewPager != null && this.pages != null && getActivity() != null) {
            boolean exist = false;
            for (int i = 0; i < this.pages.length; i++) {
                if (this.pages[i] != null && (this.pages[i] instanceof MarketIndexFragment)) {
                    this.selectedIndex = i;
                    exist = true;
                    this.viewPager.setCurrentItem(this.selectedIndex, false);
                    break;
                }
            }
            if (!exist) {
                Bundle bd = new Bundle();
                bd.putParcelable("market_vo", new MarketVo("股指", false, false, -100));
                Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
                intent.putExtras(bd);
                startActivity(intent);
            }
        }
    }

    @Override
    public void pauseRequests() {
        // Pauses every page, not just the visible one.
        super.pauseRequests();
        if (this.viewPager != null && this.pages != null) {
            for (int i = 0; i < this.pages.length; i++) {
                if (this.pages[i] != null) {
                    this.pages[i].pauseRequests();
                }
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (this.viewPager != null && this.pages != null) {
            // Only the current page is resumed; the others stay paused until selected or
            // refreshed.
            this.pages[this.viewPager.getCurrentItem()].resume();
        }
    }

    @Override
    public void onRefresh() {
        // Refreshes the current page only while this fragment is visible.
        if (isVisible() && this.viewPager != null && this.pages != null) {
            this.pages[this.viewPager.getCurrentItem()].onDataUpdated();
        }
    }
}
