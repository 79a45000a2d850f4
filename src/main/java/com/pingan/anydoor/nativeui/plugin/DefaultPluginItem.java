/*
 * Builds the six tile children once, in the constructor, and positions them in onLayout using
 * fixed fractions of the tile size plus dimension-based insets. Text placement is split out into
 * layoutTexts, so a subclass can move just the texts. refreshContent rebinds the tile from the
 * view's tag.
 */
package com.pingan.anydoor.nativeui.plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

/**
 * 默认磁贴：底色块铺满（四周留 iconInset），左上角图标，下半部标题和说明左对齐，右上角角标。
 * 子视图 0 为底色块（PluginItem 在上面画底色或背景图）。
 */
public class DefaultPluginItem extends PluginItem {

    protected final float columnWidth;
    protected final int titleToLeft;

    public DefaultPluginItem(Context context, float columnWidth) {
        super(context);
        this.columnWidth = columnWidth;
        DeviceInfoUtils info = DeviceInfoUtils.getInstance();
        // iconInset sets the background inset, the badge's corner position and the lowest point
        // the detail text may reach.
        iconInset = info.getDimensionPixelSize(R.dimen.rym_plugin_default_icon_margin);
        titleToLeft = info.getDimensionPixelSize(R.dimen.rym_plugindefault_title_to_left);

        // Add order matters, because onLayout takes the background as child 0.
        ImageView background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(background);

        iconImage = new ImageView(context);
        iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconImage);

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getDimensionPixelSize(R.dimen.rym_plugin_title_size));
        addView(titleText);

        detailText = new TextView(context);
        detailText.setTextColor(Color.WHITE);
        detailText.setSingleLine(true);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getDimensionPixelSize(R.dimen.rym_plugin_detail_size));
        addView(detailText);

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getResources().getColor(R.color.rym_badge_background));
        badgeContainer = new View(context);
        badgeContainer.setBackgroundDrawable(dot);
        badgeContainer.setVisibility(View.INVISIBLE);
        addView(badgeContainer);

        badgeCount = new TextView(context);
        badgeCount.setTextColor(Color.WHITE);
        badgeCount.setGravity(Gravity.CENTER);
        badgeCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.getDimensionPixelSize(R.dimen.rym_plugin_detail_size));
        badgeCount.setVisibility(View.INVISIBLE);
        addView(badgeCount);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        // Example: a 200x180 tile with iconInset 8 gets a background from (8, 8) to (192, 172).
        getChildAt(0).layout(iconInset, iconInset, w - iconInset, h - iconInset);
        int icon = h / 3;
        // The icon is a square one third of the tile height (60 in the example above), offset by
        // titleToLeft from the top-left corner.
        iconImage.layout(titleToLeft, titleToLeft, titleToLeft + icon, titleToLeft + icon);
        layoutTexts(w, h);
        // The badge is a square whose side is the larger measured side of the count text, pinned
        // inside the top-right inset. The dot and the count share one rect, so the number sits
        // centered on the dot.
        int badge = Math.max(badgeCount.getMeasuredWidth(), badgeCount.getMeasuredHeight());
        badgeContainer.layout(w - iconInset - badge, iconInset, w - iconInset, iconInset + badge);
        badgeCount.layout(w - iconInset - badge, iconInset, w - iconInset, iconInset + badge);
    }

    /** 标题在下半部，说明在标题下，都左对齐 */
    protected void layoutTexts(int w, int h) {
        int titleTop = h / 2;
        titleText.layout(titleToLeft, titleTop, w - titleToLeft, titleTop + titleText.getMeasuredHeight());
        int detailTop = titleTop + titleText.getMeasuredHeight();
        // The detail's bottom is capped at h - iconInset so it stays inside the background. In a
        // 180 tile, a title height of 30 and a detail height of 70 give detailTop 120 and a bottom
        // of min(172, 190) = 172.
        detailText.layout(titleToLeft, detailTop, w - titleToLeft, Math.min(h - iconInset, detailTop + detailText.getMeasuredHeight()));
    }

    @Override
    public void refreshContent() {
        // Only a PluginInfo tag is rebound; any other tag, or null, leaves the content as it is.
        Object tag = getTag();
        if (tag instanceof PluginInfo) {
            bindInfo((PluginInfo) tag);
        }
    }
}
