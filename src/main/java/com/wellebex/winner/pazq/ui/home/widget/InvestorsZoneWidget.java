/*
 * Shows a header above a horizontally scrolling row of tiles, one tile per configured entry. At
 * construction it computes the tile size from the screen width and builds a fixed frame: a
 * divider, the header, a second divider, and a HorizontalScrollView holding a horizontal
 * LinearLayout. setData fills that container with one inflated tile per entry, and each tile's
 * click opens a URL or a page depending on its type. The widget stays hidden until a non-empty
 * list is bound. The Context must be an Activity.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 投资圈子
 */

public class InvestorsZoneWidget extends LinearLayout {
    private HorizontalScrollView scrollView;
    private LinearLayout container;
    private BitmapUtils imageLoader;
    /**
     * Computed once at construction; every tile uses these values.
     */
    private int itemWidth, itemHeight, itemMargin;
    private LookFace lookFace;
    private View headView, divider;
    private TextView titleView;

    public InvestorsZoneWidget(Context context) {
        super(context);
        init();
    }

    public InvestorsZoneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters here. itemMargin must be read before computeItemSize uses it, and buildLayout
     * creates scrollView, titleView and divider, which ItemViewHolder.bind later recolors.
     */
    private void init() {
        setVisibility(View.GONE);
        imageLoader = new BitmapUtils(getContext(), AppCacheConfig.CacheDirConfig.IMAGE_CACHE_PATH);
        imageLoader.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
        itemMargin = (int) getResources().getDimension(R.dimen.margin_10dp);
        setBackgroundResource(R.color.c_fff);

        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);

        computeItemSize();
        buildLayout();
    }

    /**
     * 动态计算每个item的宽度，高度
     */
    private void computeItemSize() {
        int layoutWidth = ScreenUtil.getScreenSize((Activity) getContext())[0];
        itemWidth = (int) ((layoutWidth - itemMargin * 4) / 4.5);
        itemHeight = (int) (1.0 * itemWidth * 150.0 / 100.0);
    }

    /**
     * Because addDivider overwrites the divider field, after this method it refers to the second
     * divider, below the header. That is the only divider bind recolors.
     */
    private void buildLayout() {
        setOrientation(VERTICAL);

        headView = LayoutInflater.from(getContext()).inflate(R.layout.investors_zone_widget_head, null);
        titleView = (TextView) headView.findViewById(R.id.tv);
        addDivider();
        addView(headView);
        addDivider();
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(scrollView, lp);
        container = new LinearLayout(getContext());
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(container, lp1);
    }

    /**
     * 创建单个item
     */
    private View createItemView(final AppMainConfBean.InvestmentArea item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.investors_zone_item, null);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        viewHolder.bind(item);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (item.type == 0) {
                    PageNavigator.openUrl(getContext(), item.action, item.pageTitle);
                } else if (item.type == 1) {
                    PageNavigator.openPage(getContext(), item.action, null);
                } else if (item.type == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("key_url", item.action);
                    intent.putExtra("activity_title_key", item.pageTitle);
                    PageNavigator.openPage(getContext(), "1-1:3", intent);
                }
                EventTracker.onEvent(getContext(), "tz_investorIcon_" + item.id, "pahomepage");
            }
        });
        return view;
    }

    public void setData(ArrayList<AppMainConfBean.InvestmentArea> config) {
        bindData(config);
    }

    /**
     * A null list leaves the existing tiles alone. An empty list clears the tiles but keeps the
     * current visibility. lookFace is read before any tile is created because bind uses it for
     * colors.
     */
    private void bindData(ArrayList<AppMainConfBean.InvestmentArea> bean) {
        if (bean != null) {
            container.removeAllViews();
            lookFace = AppConfig.getInstance().getLookFace();
            if (bean != null && bean.size() > 0) {
                for (int i = 0; i < bean.size(); i++) {
                    AppMainConfBean.InvestmentArea entryBean = bean.get(i);
                    View view = createItemView(bean.get(i));
                    // The tile is inflated without a parent, so this is usually null and new
                    // params are created. Every tile is forced to itemWidth by itemHeight, and
                    // every tile except the first gets a left margin.
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    if (lp == null) {
                        lp = new LayoutParams(itemWidth, itemHeight);
                    }
                    lp.width = itemWidth;
                    lp.height = itemHeight;
                    if (i != 0) {
                        lp.leftMargin = itemMargin;
                    }
                    // Type-1 entries are not registered here; every other type records its
                    // loginType against its action.
                    if (entryBean.type != 1) {
                        AccountUtil.registerLoginType(entryBean.action, entryBean.loginType);
                    }
                    container.addView(view, lp);
                }
                this.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call replaces the divider field, so only the divider from the most recent call can be
     * recolored later.
     */
    private void addDivider() {
        divider = new View(getContext());
        divider.setBackgroundResource(R.color.c_ededed);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(divider, lp);
    }

    /**
     * item的容器
     */
    class ItemViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView subtitleView;

        public ItemViewHolder(View parent) {
            if (parent != null) {
                iconView = (ImageView) parent.findViewById(R.id.banner_item_icon);
                nameView = (TextView) parent.findViewById(R.id.banner_item_name);
                subtitleView = (TextView) parent.findViewById(R.id.banner_item_subtitle);
            }
        }

        /**
         * Besides filling the tile, this recolors the whole widget, the scroll view, the header
         * title and the tracked divider on every call, once per tile. If item is null, only the
         * colors are applied.
         */
        public void bind(AppMainConfBean.InvestmentArea item) {
            if (item != null) {
                nameView.setText(item.title);
                subtitleView.setText(item.subtitle);
                imageLoader.display(iconView, item.imgUrl);
            }
            //根据皮肤类型着色
            if (lookFace == LookFace.BLACK) {
                setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                scrollView.setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                titleView.setTextColor(getResources().getColor(R.color.c_ededed));
                nameView.setTextColor(getResources().getColor(R.color.c_ededed));
                divider.setBackgroundResource(R.color.c_333746);
            } else {
                setBackgroundColor(getResources().getColor(R.color.c_fff));
                scrollView.setBackgroundColor(getResources().getColor(R.color.c_fff));
                titleView.setTextColor(getResources().getColor(R.color.c_333333));
                nameView.setTextColor(getResources().getColor(R.color.c_333333));
                divider.setBackgroundResource(R.color.c_ededed);
            }
        }
    }
}
