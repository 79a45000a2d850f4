/*
 * Shows a swipeable run of three full-screen guide images and, when the last image is tapped,
 * either plays the cached launch advertisement or goes straight on. onCreate inflates the layout
 * and calls initViews2, which builds the image views in initWidgets and hands them to
 * ImagePagerAdapter. It also sizes the PageIndicator to the page count, and onPageSelected keeps
 * the indicator in step with the pager. Both exits from the last page end in onCountDownFinish,
 * which opens page "1-1" and finishes this activity.
 */
package com.wellebex.winner.pazq.ui.init.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.bean.response.AdvertisingBean;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PageIndicator;
import com.wellebex.winner.pazq.ui.home.widget.FullScreenAdvertiseWidget;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends PABaseActivity
        implements ViewPager.OnPageChangeListener, FullScreenAdvertiseWidget.CountDownListener {

    /**
     * 引导图列表
     */
    private final int[] guideImages = {
            R.mipmap.guide_1,
            R.mipmap.guide_2,
            R.mipmap.guide_3
    };

    private ViewPager viewPager;
    private PageIndicator pageIndicator;

    /**
     * 开屏广告
     */
    private FullScreenAdvertiseWidget advertiseWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_activity);
        // Must run after setContentView, because every findViewById in initViews2 needs the
        // inflated layout.
        initViews2();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // 隐藏标题
        titleView.setVisibility(View.GONE);
    }


    /**
     * 初始化视图
     */
    private void initViews2() {
        viewPager = findViewById(R.id.guide_viewpager);
        pageIndicator = findViewById(R.id.guide_indicator);
        advertiseWidget = findViewById(R.id.guide_advertise);
        // Registering here lets the advertisement's countdown end call back into
        // onCountDownFinish, the same method onClick uses when there is no advertisement.
        advertiseWidget.setCountDownListener(this);

        viewPager.setOnPageChangeListener(this);
        List<View> viewList = initWidgets();
        viewPager.setAdapter(new ImagePagerAdapter(viewList));

        // The dot count comes from the built list, so three images give three dots; select(0)
        // matches the pager, which starts at position 0.
        pageIndicator.setNum(viewList.size());
        pageIndicator.select(0);
    }

    /**
     * 初始化图片控件
     */
    private List<View> initWidgets() {
        List<View> viewList = new ArrayList<View>();

        // 加载图片
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guideImages[i]);
            viewList.add(imageView);
            // Only the last image is tagged and clickable; with three images, index 2 is the last.
            // The other pages ignore taps.
            if (i == guideImages.length - 1) {
                // 最后一页，设置Tag
                imageView.setTag("lastPage");
                // 设置点击事件
                imageView.setOnClickListener(this);
            }
        }

        return viewList;
    }

    /**
     * Hands out the same prebuilt View objects each time instead of creating new ones.
     * isViewFromObject can compare by identity because instantiateItem returns the view itself as
     * the page key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages rather than failing.
            return views == null ? 0 : views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(view, lp);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view detaches it from the pager, so instantiateItem can add the same
            // view again later.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onCountDownFinish() {
        Log.d(simpleName, "广告显示结束，跳转~");
        PageNavigator.openPage(this, "1-1", null);
        // Finishing keeps the guide off the back stack after navigation.
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pageIndicator.select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Views without the "lastPage" tag fall through and nothing happens.
        if ("lastPage".equals(v.getTag())) {
            // 最后一页
            String advertise = cacheManager.get(2, "launch_advertise");
            AdvertisingBean advertisingBean = BeanFormatter.parse(advertise, AdvertisingBean.class);
            if (advertisingBean != null) {
                advertiseWidget.setAppAdBean(advertisingBean.getAppAd());
                // 开始倒计时
                advertiseWidget.start();
            } else {
                // When nothing can be parsed, no countdown runs and the activity leaves at once
                // through the same path the countdown would take.
                onCountDownFinish();
            }
        }
    }
}
