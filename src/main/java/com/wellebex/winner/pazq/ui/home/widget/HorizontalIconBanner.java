/*
 * Builds a horizontally scrolling row of image cards that stays hidden until a good response is
 * bound. On construction it sizes the cards from the screen width, adds an inner LinearLayout, and
 * calls getData. getData binds any bean that requestBanner returns directly and passes this view
 * as the listener, so replies with id 3032 also reach bindData through onDataRefresh. bindData
 * rebuilds the cards and shows the row only for response code "0". Card images load through a
 * BitmapUtils with disk and memory caching, and a tap opens page "1-1:3" with the card's link and
 * logs an event.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.LicaiBannerRequest;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.ui.home.bean.LicaiBannerItem;
import com.wellebex.winner.pazq.ui.home.bean.LicaiBannerResponseBean;
import com.lidroid.xutils.BitmapUtils;

/**
 * 横划icon图片
 */
public class HorizontalIconBanner extends HorizontalScrollView implements DataRefreshListener {

    /**
     * The scroll view's only child; the cards are laid out side by side in it.
     */
    private LinearLayout container;
    /**
     * itemWidth and itemHeight are computed once in calculateSize and given to every card in
     * bindData.
     */
    private int itemWidth;
    private int itemHeight;
    private int itemMargin;

    private BitmapUtils bitmapUtils;

    /**
     * The context must be an Activity, because calculateSize casts it to one.
     */
    public HorizontalIconBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalIconBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        // Hidden at the start; only bindData with response code "0" makes the row visible.
        setVisibility(View.GONE);

        bitmapUtils = new BitmapUtils(getContext(), AppCacheConfig.CacheDirConfig.IMAGE_CACHE_PATH);
        bitmapUtils.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);

        // Must be set before calculateSize runs, since the card width subtracts four of these
        // margins.
        itemMargin = (int) getResources().getDimension(R.dimen.margin_10dp);
        setPadding(itemMargin, 0, itemMargin, 0);
        setBackgroundResource(R.color.banner_bg);
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);

        // The order matters: sizes need itemMargin, and the container must exist before getData
        // can bind cards into it.
        calculateSize();
        createContainer();
        getData();
    }

    /**
     * 计算宽显
     */
    private void calculateSize() {
        // The cast throws ClassCastException when the view is created with a context that is not
        // an Activity.
        int layoutWidth = ScreenUtil.getScreenSize((Activity) getContext())[0];
        // For a 1080 px screen with a 30 px margin: (1080 - 120) / 2.5 = 384 px wide, and 384 *
        // 132 / 248 = 204 px high after truncation.
        itemWidth = (int) ((layoutWidth - itemMargin * 4) / 2.5); // layoutWidth - 4 * margin : 容器可用宽度， 2.5 : 屏幕展示2.5个item
        itemHeight = (int) (1.0 * itemWidth * 132 / 248);  // 图片宽高比 248 : 132
    }

    /**
     * 创建容器
     */
    private void createContainer() {
        container = new LinearLayout(getContext());
        // FrameLayout params are used because HorizontalScrollView is a FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, lp);
    }

    /**
     * 创建每一个item
     */
    private View createItemView(final LicaiBannerItem item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_icon_banner_item, null);

        BannerItemHolder viewHolder = new BannerItemHolder(view);
        viewHolder.bind(item);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The card's link is passed to the opened page as the "url" extra.
                intent.putExtra("url", item.link);
                PageNavigator.openPage(getContext(), "1-1:3", intent);
                EventTracker.onEvent(getContext(), "advertfinancing", "pahomepage");
            }
        });
        return view;
    }

    /**
     * 获取数据
     */
    public void getData() {
        // A bean that is not null is bound at once; replies that arrive later come through
        // onDataRefresh because this view is the listener.
        LicaiBannerResponseBean bean = LicaiBannerRequest.requestBanner(this);
        if (bean != null) {
            bindData(bean);
        }
    }


    /**
     * 绑定数据
     */
    private void bindData(LicaiBannerResponseBean bean) {
        if (bean != null) {
            // Cleared before the code check. A response with a code other than "0" empties and
            // hides the banner.
            container.removeAllViews();

            if ("0".equals(bean.responseCode)) {

                // Each card gets the fixed size. The left margin is set only from the second card
                // on, so three cards have two gaps and no gap before the first.
                for (int i = 0; i < bean.data.size(); i++) {
                    View view = createItemView(bean.data.get(i));
                    // The item is inflated without a parent, so its params are normally null and
                    // new ones of the computed size are made.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    }
                    lp.width = itemWidth;
                    lp.height = itemHeight;
                    if (i != 0) {
                        lp.leftMargin = itemMargin;
                    }
                    container.addView(view, lp);
                }
                // Shown while a response with code "0" is bound.
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }
    }


    // -------------------------------刷新数据--------------------------------------//


    @Override
    public boolean onReceiveError(int httpId, PABaseBean responseBean) {
        // Errors change nothing, so the banner keeps whatever it last showed, or stays hidden.
        return false;
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        switch (httpId) {
            // Only request id 3032 is bound; replies with any other id are ignored.
            case 3032:
                LicaiBannerResponseBean bean = (LicaiBannerResponseBean) responseBean;
                if (bean != null) {
                    bindData(bean);
                }
                break;
        }
    }


    // -------------------------------ViewHolder--------------------------------------//


    /**
     * item <br/>
     */
    class BannerItemHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView rateView;
        public TextView subtitleView;

        public BannerItemHolder(View parent) {
            if (parent != null) {
                iconView = (ImageView) parent.findViewById(R.id.banner_item_icon);
                nameView = (TextView) parent.findViewById(R.id.banner_item_name);
                rateView = (TextView) parent.findViewById(R.id.banner_item_rate);
                subtitleView = (TextView) parent.findViewById(R.id.banner_item_subtitle);
            }
        }

        public void bind(LicaiBannerItem item) {
            if (item != null) {
                nameView.setText(item.title);
                rateView.setText(item.value);
                subtitleView.setText(item.subtitle);
                // Loads the image from item.bg into iconView through the cached BitmapUtils set up
                // in initView.
                bitmapUtils.display(iconView, item.bg);
            }
        }
    }
}
