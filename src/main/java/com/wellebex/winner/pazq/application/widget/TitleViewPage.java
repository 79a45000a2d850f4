/*
 * Shows a horizontally scrollable row of tab titles above a ViewPager, and keeps a colored
 * indicator and the scroll position in step with the selected page. setTitles stores the titles
 * and builds everything in initView: it inflates the layout, adds one title button per title, and
 * creates one page per title through the overridable createPages. Clicking a title selects its
 * page. Selecting a page recolors the indicators, scrolls the title row, and calls onPageChanged
 * with the previous and new positions, which currentPosition keeps between selections.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

public class TitleViewPage extends LinearLayout {

    private ViewPager viewPager;

    private HorizontalScrollView titleScrollView;
    private LinearLayout titleLayout;
    /**标题*/
    protected ArrayList<String> titles;
    /** 标题的指示图标*/
    private ArrayList<ImageView> titleImages;
    /** 屏幕的宽度*/
    private int screenWidth;
    /** 标题布局参数*/
    private LayoutParams titleParams;

    public TitleViewPage(Context context) {
        super(context);
    }

    public TitleViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(ArrayList<String> titles) {
        // The titles must be stored before initView, because the title buttons and the number of
        // pages are both built from this list.
        this.titles = titles;
        initView();
    }

    private void addTitleButtons() {
        titleImages = new ArrayList<>();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Every title button is a third of the screen wide, for example 1080 / 3 = 360 px, so
        // three titles fit on screen at once.
        int width = screenWidth / 3;
        titleParams = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        for (int i = 0; i < titles.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.title_view_page_title_button, null);
            view.setLayoutParams(titleParams);
            TextView textView = (TextView) view.findViewById(R.id.title_tv);
            textView.setText(titles.get(i));
            // The tag holds the title's index, which the click handler reads back to select the
            // matching page.
            textView.setTag(i);
            textView.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    int p = (Integer)v.getTag();
                    viewPager.setCurrentItem(p);
                }
            });
            ImageView imageView = (ImageView) view.findViewById(R.id.title_image);
            // Only the first indicator starts highlighted, which matches the ViewPager's initial
            // page 0.
            if (i == 0) {
                imageView.setBackgroundResource(R.color.red);
            }
            titleImages.add(imageView);
            titleLayout.addView(view);
        }
    }

    /**
     * Builds one simple list per title. Each list shows two rows of the index written twice, so
     * index 2 shows "22" twice. Subclasses can override this method to supply real pages.
     */
    protected List<View> createPages(){
        List<View> list = new ArrayList<>();
        for (int i = 0; i< titles.size(); i++){
            ListView listView = new ListView(getContext());
            String s = "" + i + i;
            String[] items = new String[]{s, s};
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_dropdown_item, items);
            listView.setAdapter(adapter);
            list.add(listView);
        }
        return list;
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.title_view_page_widget, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewpage);
        titleScrollView = (HorizontalScrollView) view.findViewById(R.id.viewpage_scrollview);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_linearlayout);
        addTitleButtons();
        PagerViewAdapter adapter = new PagerViewAdapter(createPages());
        viewPager.setAdapter(adapter);
        // Selecting a page marks only its indicator red and clears the others. The title row is
        // then scrolled so that the selected title is centred. For example, with 1080 px screen
        // and 360 px indicators, page 3 has offset 1080 and scrolls to 1080 - (1080 - 360) / 2 =
        // 720.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i< titleImages.size(); i++) {
                    if (position == i) {
                        titleImages.get(i).setBackgroundResource(R.color.red);
                        int indexX = getTitleOffset(position);
                        titleScrollView.smoothScrollTo(indexX - (screenWidth - titleImages.get(i).getMeasuredWidth()) / 2, 0);
                    } else {
                        titleImages.get(i).setBackgroundResource(R.color.transparent);
                    }
                }
                onPageChanged(currentPosition, position);
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        addView(view);
    }

    /**
     * Holds the last selected page, so onPageChanged receives the previous position before this
     * field is updated.
     */
    int currentPosition = 0;

    /**
     * A hook for subclasses; it does nothing here.
     */
    protected void onPageChanged(int previousPosition, int selectPostion){
    }

    /**
     * Sums the measured widths of the indicators before index to find the left edge of that title;
     * index 0 gives 0.
     */
    private int getTitleOffset(int index) {
        int indexx = 0;
        for (int i = 0; i <= index - 1; i++) {
            indexx += titleImages.get(i).getMeasuredWidth();
        }
        return indexx;
    }

    class PagerViewAdapter extends PagerAdapter {

        List<View> pages;

        public PagerViewAdapter(List<View> pages) {
            this.pages = pages;
        }

        private boolean hasPage(int position) {
            // Reports whether a page exists at position, and treats a null list as empty.
            return pages != null && pages.size() > position;
        }

        @Override
        public void destroyItem(View viewPage, int position, Object object) {
            if (hasPage(position)) {
                ((ViewPager) viewPage).removeView(pages.get(position));
            }
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            // A null or empty page list gives a count of 0.
            return hasPage(0) ? pages.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(pages.get(position));
            return hasPage(position) ? pages.get(position) : null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Compares by identity, because instantiateItem returns the page view itself as the
            // key object.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so nothing is restored either.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

}
