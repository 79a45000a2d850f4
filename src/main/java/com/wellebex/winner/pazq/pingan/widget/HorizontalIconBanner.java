/*
 * Shows a row of product cards that scrolls sideways and stays hidden until data arrives. On
 * construction it sets up a BitmapUtils image loader with disk and memory caching, sizes the cards
 * from the screen width, adds one LinearLayout container and requests banner data from
 * LicaiManager. The bean returned right away is bound at once, and later results come in through
 * onDataRefresh. bindData rebuilds the row from scratch each time, numbers the items from 1, and
 * shows the view only when the response code is "0". A click on a card opens a page with the
 * item's link and logs an event that carries the item's position.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.pingan.beans.LicaiBannerItem;
import com.wellebex.winner.pazq.pingan.beans.response.LicaiBannerResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.LicaiManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the IDataCallBack for the banner request, so the same instance that built
 * the row also receives refreshed data.
 */
public class HorizontalIconBanner extends HorizontalScrollView implements IDataCallBack {

    private LinearLayout container;

    private int margin;

    private int itemWidth;

    private int itemHeight;

    private BitmapUtils bitmapUtils;

    public HorizontalIconBanner(Context context) {
        super(context);
        init();
    }

    public HorizontalIconBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalIconBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The order matters here. The margin must be read before calculateItemSize, which uses it. The
     * container must exist before loadData, because bindData calls container.removeAllViews.
     */
    private void init() {
        setVisibility(GONE);
        String path;
        // 判断是否有SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        else
        {
            path = getContext().getCacheDir().getPath();
        }
        // Images are cached under this subfolder of external storage when it is mounted, otherwise
        // under the app's cache directory.
        bitmapUtils = new BitmapUtils(getContext(), path + "/pazq/finance/home/");
        bitmapUtils.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
        // Margin in pixels, used for the side padding, the gap between cards and the card width
        // calculation.
        margin = (int) getResources().getDimension(R.dimen.margin_10dp);
        setPadding(margin, 0, margin, 0);
        setBackgroundResource(R.color.banner_bg);
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        // calculateItemSize casts the context to Activity, so the view must be created with an
        // Activity context. With a 1080-pixel screen and a 30-pixel margin, width = (1080 - 120) /
        // 2.5 = 384 and height = 384 * 132 / 248 = 204 after truncation, so two full cards and
        // half of a third fit on screen.
        calculateItemSize();
        addContainer();
        loadData();
    }

    /**
     * 计算itemView的宽高.
     */
    private void calculateItemSize() {
        // 布局总宽度
        int layoutWidth = ScreenUtil.getScreenSize((Activity) getContext())[0];
        // 按比例计算出一屏能显示的宽度，计算方法：（总宽度-4个边距）/2.5
        itemWidth = (int) ((layoutWidth - margin * 4) / 2.5);
        // 宽高按比例0.53关系
        itemHeight = (int) (itemWidth * 1.0 * 132 / 248);
    }

    /**
     * 向布局中添加item容器.
     */
    private void addContainer() {
        container = new LinearLayout(getContext());
        // LayoutParams here is FrameLayout.LayoutParams, because HorizontalScrollView extends
        // FrameLayout. A HorizontalScrollView holds a single direct child, so every card goes into
        // this container.
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_10dp);
        addView(container, lp);
    }

    /**
     * 创建一个itemView
     * 
     * @param item
     *            理财产品，其position用于统计点击
     */
    private View createItemView(final LicaiBannerItem item) {
        // 加载布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_icon_banner_item, null);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        viewHolder.bind(item);
        
        // Built once per card and captured by the click listener. bindData sets the position
        // before calling createItemView, so the value is already final here.
        final Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("position", item.getPosition());
        
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key_url", item.link);
                // The page key is passed to PageNavigator as it stands, with the card link under
                // "key_url". The tracking call casts the context to Activity.
                PageNavigator.openPage(getContext(), "8-93", intent);
                EventTracker.onEvent((Activity)HorizontalIconBanner.this.getContext(), "advertfinancing", "pahomepage", map);
            }
        });
        return view;
    }

    public void loadData() {
        // Passes this as the callback, so later results arrive through onDataRefresh. The bean
        // returned now is bound immediately; a null return is ignored by bindData and the banner
        // stays hidden.
        LicaiBannerResponseBean responseBean = LicaiManager.getLicaiBannerData(this);
        bindData(responseBean);
    }

    private void bindData(LicaiBannerResponseBean licaiBanner) {
        if (licaiBanner != null) {
            // Clears and hides first, so repeated binds never duplicate cards. A response code
            // other than "0" leaves the row empty and hidden.
            container.removeAllViews();
            setVisibility(GONE);
            if ("0".equals(licaiBanner.responseCode)) {
                for (int i = 0; i < licaiBanner.data.size(); i++) {
                    LicaiBannerItem licaiBannerItem = licaiBanner.data.get(i);
                    // Positions are 1-based: the third item gets 3, and that is the value its
                    // click event reports.
                    licaiBannerItem.setPosition(i + 1);
                    View view = createItemView(licaiBannerItem);
                    // 获取当前布局参数
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // The item was inflated with a null parent, so it normally has no layout
                    // params yet; new ones are created at the computed card size.
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    }
                    // 重设布局宽高
                    lp.width = itemWidth;
                    lp.height = itemHeight;
                    // 非第一项设置左边距
                    if (i != 0) {
                        lp.leftMargin = margin;
                    }
                    // 添加到容器中
                    container.addView(view, lp);
                }
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Token expiry is ignored; the banner keeps whatever it last showed.
     */
    @Override
    public void onTokenExpired(String resultCode) {

    }

    @Override
    public void onDataRefresh(int action, Object object) {
        // Only action 3032 is handled. Other actions and null objects leave the current row
        // untouched.
        if (action == 3032) {
            LicaiBannerResponseBean licaiBanner = (LicaiBannerResponseBean) object;
            if (licaiBanner != null) {
                bindData(licaiBanner);
            }
        }
    }

    /**
     * A non-static inner class, so bind can use the outer bitmapUtils and its cache settings.
     */
    class ItemViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView rate;
        public TextView subtitle;

        public ItemViewHolder(View view) {
            if (view != null) {
                icon = (ImageView) view.findViewById(R.id.banner_item_icon);
                name = (TextView) view.findViewById(R.id.banner_item_name);
                rate = (TextView) view.findViewById(R.id.banner_item_rate);
                subtitle = (TextView) view.findViewById(R.id.banner_item_subtitle);
            }
        }

        public void bind(LicaiBannerItem item) {
            if (item != null) {
                name.setText(item.title);
                rate.setText(item.value);
                subtitle.setText(item.subtitle);
                // Loads the item's bg image into the icon through the cached loader set up in
                // init.
                bitmapUtils.display(icon, item.bg);
            }
        }
    }
}
