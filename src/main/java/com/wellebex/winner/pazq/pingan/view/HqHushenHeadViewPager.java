/*
 * Shows six entries as an endlessly swipeable strip of pages with three entries per page, where
 * neighbouring pages alternate between the first and the second half of the data. setContext must
 * come before initData, because initData inflates the page views with that context. initData
 * builds the reusable page grid and starts the pager deep inside a near-infinite position range.
 * notifyDataChanged splits six maps into two halves in imgIdArray and pushes them into the live
 * pages through updateView, which hands the halves to each cell's Holder. instantiateItem does the
 * same for pages created later, and tapping a filled cell opens that entry's stock page.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.stock.activity.StockActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HqHushenHeadViewPager extends ViewPager {

    private Context context;

    /**
     * Pages as [copy][half]: instantiateItem picks the column by position % 2 and the row by
     * (position / 2) % 2, so any four consecutive positions get four distinct views.
     */
    private View[][] mImageViews;
    @SuppressWarnings("rawtypes")
    private List[] imgIdArray = new List[2];

    private OnPageSelectListener onPageSelectListener;
    /**
     * The six fixed entries built by the constructor; a tap stores this whole list in the user
     * data store before opening a stock page.
     */
    private List<StockInfo> stocks = new ArrayList<StockInfo>();

    public void setContext(Context context) {
        this.context = context;
    }

    @SuppressWarnings("rawtypes")
    public void notifyDataChanged(List imgId) {
        // A list that is not exactly six items long keeps the previous halves, but the visible
        // pages are still refreshed below.
        if (imgId != null && imgId.size() == 6) {
            imgIdArray = new List[2];
            // Items 0-2 become the first half and items 3-5 the second, each cast to a map of
            // strings.
            List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
            list1.add((Map<String, String>) imgId.get(0));
            list1.add((Map<String, String>) imgId.get(1));
            list1.add((Map<String, String>) imgId.get(2));
            List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
            list2.add((Map<String, String>) imgId.get(3));
            list2.add((Map<String, String>) imgId.get(4));
            list2.add((Map<String, String>) imgId.get(5));
            imgIdArray[0] = list1;
            imgIdArray[1] = list2;
        }

        int index = getCurrentItem();

        // The adapter keeps PagerAdapter's default item positions, so this call does not rebuild
        // pages that already exist; the lines below refresh them in place instead.
        adapter.notifyDataSetChanged();

        // Pages carry their adapter position as their view id, set in instantiateItem, so the
        // current page and the pages at position + 1 and position - 1 are found by id; a position
        // with no live page gives null and is skipped.
        View v = findViewById(index);
        View pre_v = findViewById(index + 1);
        View next_v = findViewById(index - 1);

        if (v != null) {
            updateView(v);
        }

        if (pre_v != null) {
            updateView(pre_v);
        }

        if (next_v != null) {
            updateView(next_v);
        }

    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void updateView(View v) {
        // Expects the tag map built by initView and ignores a view without a tag; all three cells
        // get the same two halves, and each Holder picks its own map by its index and flag.
        if (v != null && v.getTag() != null) {
            HashMap<String, View> map = (HashMap) v.getTag();
            if (map != null) {
                View mView1 = map.get("view1");
                Holder mHolder1 = (Holder) mView1.getTag();
                mHolder1.setData(imgIdArray);

                View mView2 = map.get("view2");
                Holder mHolder2 = (Holder) mView2.getTag();
                mHolder2.setData(imgIdArray);

                View mView3 = map.get("view3");
                Holder mHolder3 = (Holder) mView3.getTag();
                mHolder3.setData(imgIdArray);
            }
        }
    }

    public void initData() {
        // mImageViews[i][j] is built by initView(j), so the cells in column j read half j; the two
        // rows are copies, so adjacent positions never need the same view instance.
        mImageViews = new View[2][3];

        for (int i = 0; i < mImageViews.length; i++) {
            for (int j = 0; j < mImageViews[i].length; j++) {
                mImageViews[i][j] = initView(j);
            }
        }

        adapter = new MyAdapter();
        // Attaches a fresh adapter in place of the one created with the field.
        this.setAdapter(adapter);// 设置填充ViewPager页面的适配器
        // 设置一个监听器，当ViewPager中的页面改变时调用
        this.setOnPageChangeListener(new MyPageChangeListener());
        // 9000 leaves thousands of pages to swipe back through; as a multiple of 4 it opens on row
        // 0, column 0 (the first half), and onPageSelected reports 9000 % 2 = 0 for it.
        this.setCurrentItem(9000);// 设置ViewPager起始位置9000
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private LinearLayout initView(int index) {
        // Builds one page: a horizontal row of three equal-weight cells for flags 0, 1 and 2 of
        // the half given by index.
        LinearLayout root = new LinearLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
        root.setOrientation(LinearLayout.HORIZONTAL);

        View v1 = initChildView(index, 0);
        View v2 = initChildView(index, 1);

        View v3 = initChildView(index, 2);
        // Hides the line view in the third cell only.
        View line = v3.findViewById(R.id.line);
        line.setVisibility(View.GONE);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);

        root.addView(v1, p);
        root.addView(v2, p);
        root.addView(v3, p);

        HashMap<String, View> map = new HashMap<String, View>();
        // updateView looks up these exact keys, so the names must stay in step.
        map.put("view1", v1);
        map.put("view2", v2);
        map.put("view3", v3);
        root.setTag(map);

        return root;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private View initChildView(int index, int flag) {
        // Inflated without a parent; initView supplies the layout params when adding it.
        final View v = LayoutInflater.from(context).inflate(R.layout.horizontallistview_item, null);
        final Holder mHolder = new Holder();

        mHolder.nameText = (TextView) v.findViewById(R.id.name);
        mHolder.worthText = (TextView) v.findViewById(R.id.worth);
        mHolder.priceText = (TextView) v.findViewById(R.id.price);
        mHolder.percentText = (TextView) v.findViewById(R.id.percent);

        // index selects the half (imgIdArray[index]) and flag the map inside it, both fixed for
        // the life of the cell.
        mHolder.index = index;
        mHolder.flag = flag;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockInfo currentStock = new StockInfo();
                currentStock.setCodeInfo(mHolder.codeInfo);
                currentStock.setStockName(mHolder.name);

                // The tap only proceeds once setData has given the cell a non-empty name and code.
                if (!StringUtils.isEmpty(currentStock.getStockName()) && !StringUtils.isEmpty(currentStock.getCodeInfo().getCode())) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("indexname", mHolder.name);
                    EventTracker.onEvent(getContext(), "exponent", "myselfstock", hashMap);

                    // Hands the six fixed entries, not just the tapped one, to the user data store
                    // before opening the stock page.
                    PASApplication.getInstance2().getUserDataStore().setStocks(stocks);
                    PageNavigator.openStockPage(context, "1-6", currentStock);
                }
            }
        });
        v.setTag(mHolder);
        return v;
    }

    /**
     * Per-cell view references plus the name and code of the last data shown, which the click
     * handler reads.
     */
    class Holder {
        CodeInfo codeInfo;
        String name;
        int index;
        int flag;

        TextView nameText;// 名称
        TextView worthText;// 最新点位
        TextView percentText;// 涨跌幅
        TextView priceText;// 涨跌额

        public void setData(List<Map<String, String>>[] list) {
            // Anything but two lists of exactly three maps leaves the cell unchanged.
            if (list == null || list.length != 2 || list[0] == null || list[0].size() != 3 || list[1] == null || list[1].size() != 3) {
                return;
            }

            // The map must hold name, currentlevel, updownvalue, updownrange, color and info; a
            // missing updownrange or color makes the lines below throw.
            Map<String, String> map = list[index].get(flag);

            if (nameText != null) {
                nameText.setText(map.get("name"));
            }

            if (worthText != null) {
                worthText.setText(map.get("currentlevel"));
            }

            if (priceText != null) {
                priceText.setText(map.get("updownvalue"));
            }

            // A trailing minus also counts as a sign, so "1.2-" is shown unchanged.
            String updownrange = map.get("updownrange");
            // Values without a sign get a plus sign, so "1.2" shows as "+1.2".
            if (updownrange.startsWith("-") || updownrange.endsWith("-") || updownrange.startsWith("+")) {
                if (percentText != null) {
                    percentText.setText(updownrange);
                }
            } else {
                if (percentText != null) {
                    percentText.setText("+" + updownrange);
                }
            }

            String cor = map.get("color");
            // color is decimal integer text; two specific values are swapped for fixed RGB colours
            // and any other value is applied as is, and only the level text is coloured.
            int color =Integer.parseInt(cor);
            if(color==-1957058){
                worthText.setTextColor(Color.rgb(226, 35, 62));
            }else if(color==-16729520){
                worthText.setTextColor(Color.rgb(0, 186, 80));
            }else{
                worthText.setTextColor(color);
            }

            // Kept for the click handler, which builds its StockInfo from these two fields.
            codeInfo = new CodeInfo(map.get("info"));
            name = map.get("name");
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with an unconstrained height and the pager is fixed to the
        // tallest one, so it takes the height of its pages; with no children the height is 0.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height)
                height = h;
        }

        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Created with the field, so notifyDataChanged has an adapter to notify even before initData
     * replaces it with the attached one.
     */
    private MyAdapter adapter = new MyAdapter();

    public class MyAdapter extends PagerAdapter {

        public int getCount() {
            // The huge count makes the pager effectively endless; positions map back onto four
            // page views by modulo.
            return Integer.MAX_VALUE;// 设置成最大值
        }

        // 判断页面视图是否与instantiateItem返回的对象对应
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 页面超出缓存范围时调用，移除对应的视图
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the view that instantiateItem chose for this position, using the same row
            // and column formula.
            if (imgIdArray.length == 1) {
                ((ViewPager) container).removeView(mImageViews[(position / imgIdArray.length) % 2][0]);
            } else {
                ((ViewPager) container).removeView(mImageViews[(position / imgIdArray.length) % 2][position % imgIdArray.length]);
            }
        }

        // 这个方法用来实例化页卡
        @Override
        public Object instantiateItem(View container, int position) {
            if (imgIdArray.length == 1) {
                return mImageViews[(position / imgIdArray.length) % 2][0];
            }
            // Position 9001 gives row (9001 / 2) % 2 = 0 and column 9001 % 2 = 1, while 9002 gives
            // row 1 and column 0; the column is the data half the page shows.
            View v = mImageViews[(position / imgIdArray.length) % 2][position % imgIdArray.length];
            v.setId(position);

            // Fills the page with the current halves before it is added, so pages created after a
            // data change are already up to date.
            updateView(v);

            ((ViewPager) container).addView(v, 0);
            return mImageViews[(position / imgIdArray.length) % 2][position % imgIdArray.length];
        }

    }

    // ViewPager的监听器
    // 当ViewPager中页面的状态发生改变时调用
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageSelected(int position) {
            if (null != onPageSelectListener) {
                // position % 2 is the data half on screen: 0 for the first three entries, 1 for
                // the last three.
                onPageSelectListener.onPageSelected(position % 2);
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int state) {
            // Logs one event per drag start, labelled by whether the host context is a
            // StockActivity.
            if (state == SCROLL_STATE_DRAGGING) {
                if (context instanceof StockActivity) {
                    EventTracker.onEvent(context, "slide", "myselfstock");
                } else {
                    EventTracker.onEvent(context, "slide", "market");
                }
            }
        }
    }

    public HqHushenHeadViewPager(Context context, AttributeSet attrs) {
        // The context field used for inflation and navigation is not set here; setContext sets it.
        super(context, attrs);

        String[] fiveCodes = new String[]{"4352-1A0001", "4608-2A01", "4608-399006", "4352-1B0300", "4608-399005", "4352-1B0905",};
        String[] fiveCodesName = new String[]{"上证指数", "深证成指", "创业板指", "沪深300", "中小板指", "中证500"};
        int i = 0;
        // The code and name arrays run in parallel, so i keeps each name paired with its code.
        for (String code : fiveCodes) {
            StockInfo stock = new StockInfo();
            stock.setStockName(fiveCodesName[i]);
            stock.setCodeInfo(new CodeInfo(code));
            stocks.add(stock);
            i++;
        }
    }

    public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
        this.onPageSelectListener = onPageSelectListener;
    }

    /**
     * Receives the half on screen, 0 or 1, rather than the raw adapter position.
     */
    public interface OnPageSelectListener {
        void onPageSelected(int position);
    }

}
