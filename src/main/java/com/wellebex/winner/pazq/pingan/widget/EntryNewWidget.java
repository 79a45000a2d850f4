/*
 * Builds a home-screen entry panel from the entry list in ConfigRepository. The first four entries
 * fill a top grid, and the rest are split into pages of eight for a ViewPager, with a row of dot
 * indicators below. init inflates the views, hooks the pager listener and then calls rebuildPages.
 * refresh reloads the list and runs the same rebuild. Each grid gets an EntryGridAdapter that pads
 * its list with placeholder entries, and an EntryItemClickListener that routes taps by entry id
 * and logs an event. The adapters and view holders share the outer context and the single
 * bitmapUtils field.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.EntryBean;
import com.wellebex.winner.pazq.imchat.ImChatLauncher;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.common.util.EntryRouter;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.model.ConfigRepository;
import com.wellebex.winner.pazq.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntryNewWidget extends LinearLayout {
    private Context context;
    private GridView topGrid;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    /**
     * The four arrays below are indexed by pager page and are reallocated on every rebuild, so
     * they always have pageCount slots.
     */
    private View[] gestureViews;
    private BaseAdapter[] gestureAdapters;
    private GridView[] gestureGrids;
    private BaseAdapter topAdapter;

    /**
     * Holds the list returned by ConfigRepository itself; refresh clears and refills it in place,
     * so the top grid's listener, which keeps this reference, sees the new contents.
     */
    private List<EntryBean> allEntries;
    private List<EntryBean> topEntries;
    private List<EntryBean>[] bottomEntries;

    private LinearLayout iconLayout;
    private LinearLayout indicatorLayout;
    private int pageCount;
    /**
     * Page whose dot is drawn as selected; it is set by the pager listener and reset to 0 on each
     * rebuild.
     */
    private int currentPage = 0;
    /**
     * Reassigned by every EntryGridAdapter constructor, so all view holders load images through
     * the most recently created instance.
     */
    private BitmapUtils bitmapUtils;

    public EntryNewWidget(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EntryNewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.home_entry_layout, this);
        topGrid = (GridView) findViewById(R.id.home_top_view);

        // At least four entries are assumed here, since indices 0 to 3 are read without a size
        // check.
        allEntries = ConfigRepository.getInstance().getEntryList();

        topEntries = new ArrayList<>();
        // Positions are 1-based and match the entry's index in allEntries plus one; the click
        // handler reports this value and treats -1 as a placeholder.
        for (int i = 0; i < 4; i++) {
            EntryBean e = allEntries.get(i);
            e.setPosition(i + 1);
            topEntries.add(e);
        }

        topAdapter = new EntryGridAdapter(topEntries, R.layout.home_top_gridview_item);
        topGrid.setAdapter(topAdapter);
        // The listener indexes allEntries, not topEntries, so grid positions 0 to 3 map to the
        // same four entries shown.
        topGrid.setOnItemClickListener(new EntryItemClickListener(allEntries));

        viewPager = (ViewPager) findViewById(R.id.home_item_viewpage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
        indicatorLayout = createIndicatorLayout();
        iconLayout.addView(indicatorLayout);

        // rebuildPages clears and refills topEntries and notifies topAdapter, so both must already
        // exist here.
        rebuildPages();
    }

    private LinearLayout createIndicatorLayout() {
        LinearLayout indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        indicatorLayout.setPadding(0, 5, 0, 5);
        return indicatorLayout;
    }

    /**
     * Rebuilds every dot from scratch rather than toggling two of them, which also copes with a
     * page count that changed since the last call.
     */
    private void updateIndicators() {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setPadding(8, 0, 8, 0);
            if (i == currentPage) {
                iv.setImageResource(R.drawable.icon_page_selected);
            } else {
                iv.setImageResource(R.drawable.icon_page_inselected);
            }
            indicatorLayout.addView(iv);
        }
        // INVISIBLE rather than GONE keeps the indicator's height reserved when there are zero or
        // one pages.
        if (pageCount <= 1)
            indicatorLayout.setVisibility(INVISIBLE);
        else
            indicatorLayout.setVisibility(VISIBLE);
    }

    /**
     * Pages hold eight entries each after the first four, rounded up; for example 21 entries gives
     * 17 remaining, 17 % 8 is 1, so 17 / 8 + 1 = 3 pages, and 12 entries gives exactly 1.
     */
    private int computePageCount() {
        if (allEntries == null) {
            return 0;
        }

        if ((allEntries.size() - 4) % 8 == 0) {
            return (allEntries.size() - 4) / 8;
        } else {
            return (allEntries.size() - 4) / 8 + 1;
        }
    }

    private void rebuildPages() {
        // Re-reads the top four because refresh may have replaced the list's contents; the adapter
        // pads topEntries again only when it is constructed, not here.
        topEntries.clear();
        for (int i = 0; i < 4; i++) {
            EntryBean e = allEntries.get(i);
            e.setPosition(i + 1);
            topEntries.add(e);
        }
        topAdapter.notifyDataSetChanged();

        pageCount = computePageCount();

        gestureViews = new View[pageCount];
        gestureAdapters = new BaseAdapter[pageCount];
        gestureGrids = new GridView[pageCount];
        bottomEntries = new List[pageCount];

        // This runs before the pager adapter is set. The new adapter starts on page 0, so the
        // highlighted dot is reset to match.
        currentPage = 0;
        updateIndicators();

        pageViews = new ArrayList<>();
        for (int j = 0; j < pageCount; j++) {
            gestureViews[j] = inflate(context, R.layout.home_gesture_item, null);
            gestureGrids[j] = (GridView) gestureViews[j]
                    .findViewById(R.id.home_gesture_view);
            // Page j covers entries 4 + 8j up to 4 + 8(j + 1), and the last page takes whatever is
            // left; with 21 entries the pages are 4–11, 12–19 and 20 alone, which its adapter then
            // pads to eight cells.
            int start = 4 + j * 8;
            int end;
            if (j < pageCount - 1) {
                end = 4 + (j + 1) * 8;
            } else {
                end = allEntries.size();
            }

            bottomEntries[j] = new ArrayList<>();
            for (int i = start; i < end; i++) {
                EntryBean e = allEntries.get(i);
                e.setPosition(i + 1);
                bottomEntries[j].add(e);
            }

            gestureAdapters[j] = new EntryGridAdapter(bottomEntries[j], R.layout.home_gridview_item);
            gestureGrids[j].setAdapter(gestureAdapters[j]);
            gestureGrids[j].setOnItemClickListener(new EntryItemClickListener(bottomEntries[j]));
            // The GridView itself becomes the page, not the inflated wrapper around it, so the
            // wrapper is left with no visible role.
            pageViews.add(gestureGrids[j]);
        }

        // Setting a fresh adapter makes the pager rebuild all its pages from the new pageViews
        // list.
        viewPager.setAdapter(new EntryPagerAdapter(pageViews));
    }

    /**
     * 刷新入口数据.
     */
    public void refresh() {

        allEntries.clear();
        allEntries.addAll(ConfigRepository.getInstance().getEntryList());

        rebuildPages();
    }

    /**
     * Changes only the on-screen views of the first top entry whose id matches; the EntryBean is
     * untouched, so the next adapter rebind restores its icon and title. An icon of 0 or less, or
     * a null name, leaves that part unchanged.
     */
    public void updateEntryView(int id, int icon, String name) {
        for (int i = 0; i < topEntries.size(); i++) {
            EntryBean e = topEntries.get(i);
            if (e.id == id) {
                // Child index equals adapter position only while every top cell is laid out, since
                // GridView children are the visible cells.
                View entryView = topGrid.getChildAt(i);
                ImageView imageView = (ImageView) entryView.findViewById(R.id.item_icon);
                TextView textView = (TextView) entryView.findViewById(R.id.item_text);

                if (icon > 0) {
                    imageView.setImageResource(icon);
                }

                if (name != null) {
                    textView.setText(name);
                }
                break;
            }
        }


    }

    /**
     * Each grid gets its own listener over the same list its adapter shows, so the tap position
     * maps directly to an entry.
     */
    private class EntryItemClickListener implements AdapterView.OnItemClickListener {

        private List<EntryBean> entries;

        public EntryItemClickListener(List<EntryBean> entryBeen) {
            entries = entryBeen;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EntryBean entryBean = entries.get(position);
            if (entryBean == null) {
                return;
            }
            // Placeholder cells added by EntryGridAdapter carry position -1 and ignore taps,
            // without logging an event.
            if (entryBean.getPosition() == -1) {
                return;
            }

            HashMap<String, Integer> map = new HashMap<>();
            map.put("position", entryBean.getPosition());

            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            // A missing session counts as a non-margin account.
            boolean isMargin = session != null && session.isMarginType();
            // For a margin account, entry 119 shows a not-supported tip and stops before any event
            // is logged; every other id continues as normal.
            if (isMargin && entryBean.id != 111) {
                if (entryBean.id == 119) {
                    DialogUtils.showMessage(getContext(), R.string.tip_not_support_margin);
                    return;
                }
            }

            if (entryBean.id == 120) {
                ImChatLauncher.launch(getContext(), "1", null, null);
            } else if (!EntryRouter.route(getContext(), entryBean)) {
                if (entryBean.id == 117) {
                    String configStr = PASApplication.getInstance2().getDataManager().get(2, "new_home_config");
                    AppMainConfBean configBean = JSON.parseObject(configStr, AppMainConfBean.class);
                    // A missing or unparseable config, or one without Switch, opens the same page
                    // as openAccount == 0.
                    if (configBean != null && configBean.Switch != null) {
                        if (configBean.Switch.openAccount == 0) {
                            PageNavigator.openPage(getContext(), "1-21-15-19", null);
                        } else {
                            ShareHelper.openAccountPage((Activity) getContext());
                        }
                    } else {
                        PageNavigator.openPage(getContext(), "1-21-15-19", null);
                    }
                }
            }
            // Logged for every tap that gets this far, including ids that nothing above handled.
            EventTracker.onEvent(getContext(), entryBean.eventId, entryBean.eventLabel, map);
        }
    }

    /**
     * Each grid cell shows one EntryBean; the list it is given is padded in place up to eight
     * items.
     */
    public class EntryGridAdapter extends BaseAdapter {
        private List<EntryBean> items;
        private int layoutRes;

        public EntryGridAdapter(List<EntryBean> viplist, int layoutRes) {
            items = viplist;
            int count = viplist.size();
            // Adds 8 - count blank entries marked with position -1; for the top grid's 4 entries
            // this adds 4, and a list that already holds 8 or more is left alone.
            if (count != 8) {
                for (int i = 0; i < 8 - count; i++) {
                    EntryBean entryBean = new EntryBean();
                    entryBean.setPosition(-1);
                    viplist.add(entryBean);
                }
            }
            this.layoutRes = layoutRes;
            // 初始化图片加载类
            String path;
            // Uses external storage when it is mounted and the app cache directory otherwise, then
            // appends a fixed subfolder for the image cache.
            boolean sdCardExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                path = Environment.getExternalStorageDirectory().getPath();
            } else {
                path = context.getCacheDir().getPath();
            }
            path += "/pazq/home/entries";
            bitmapUtils = new BitmapUtils(context, path);
            bitmapUtils.configDiskCacheEnabled(true);  //启用磁盘
            bitmapUtils.configMemoryCacheEnabled(true);  // 启用内存
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            EntryViewHolder holder;
            if (convertView == null) {
                convertView = inflate(context, layoutRes,
                        null);
                holder = new EntryViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EntryViewHolder) convertView.getTag();
            }

            int entryHeight = 0;
            // Bottom-page cells are 70dp high and top cells 90dp; any other layout would get a
            // height of 0.
            if (layoutRes == R.layout.home_gridview_item) {
                entryHeight = StringUtils.dip2px(70);
            } else if (layoutRes == R.layout.home_top_gridview_item) {
                entryHeight = StringUtils.dip2px(90);
            }
            LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.home_item_layout);
            ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
            // bind runs only when the item layout already has layout params, so an item without
            // them keeps its old content.
            if (params != null) {
                params.height = entryHeight;
                itemLayout.setLayoutParams(params);
                holder.bind(items.get(position));
            }

            return convertView;
        }

    }

    public class EntryViewHolder {
        public ImageView icon;
        public TextView title;

        public EntryViewHolder(View itemLayout) {
            if (itemLayout != null) {
                icon = (ImageView) itemLayout.findViewById(R.id.item_icon);
                title = (TextView) itemLayout.findViewById(R.id.item_text);
            }
        }

        public void bind(EntryBean entry) {
            if (entry != null) {
                // An entry without an image URL uses its bundled icon resource; placeholder
                // entries fall into this branch.
                if (TextUtils.isEmpty(entry.imgUrl)) {
                    icon.setImageResource(entry.iconId);
                } else {
                    bitmapUtils.display(icon, entry.imgUrl);
                }
                title.setText(entry.title);
            }
        }

    }

    /**
     * Serves the prebuilt page views by index; pages are never inflated here.
     */
    public class EntryPagerAdapter extends PagerAdapter {

        ArrayList<View> pages;

        public EntryPagerAdapter(ArrayList<View> viewlist) {
            pages = viewlist;
        }

        @Override
        public int getCount() {
            return pages.size();// 滑动页的个数
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                // A View can have only one parent, so a page still attached from an earlier
                // instantiate is detached by clearing its old parent first.
                ViewGroup owner = (ViewGroup) pages.get(position)
                        .getParent();
                if (owner != null) {
                    owner.removeAllViews();
                }
                ((ViewPager) container).addView(pages.get(position), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning the page itself is what lets isViewFromObject match by identity.
            return pages.get(position);// 返回当前的view
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            try {
                ((ViewPager) container).removeView(pages.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
