/*
 * Shows a colored block with a centered title and a corner mark. All content comes from setTag, so
 * a view without a PluginInfo tag stays blank.
 */
package com.pingan.anydoor.nativeui.plugin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

/**
 * 新插件提示时滑入磁贴位置的视图：插件的底色上写着插件名，角上一个"新"字。视图的 tag 为该插件的
 * PluginInfo，设 tag 时按它显示。
 */
public class PluginItemView extends FrameLayout {

    /** 新插件提示 */
    public static final int TYPE_NEW_PLUGIN = 1;

    private final TextView titleView;
    private final TextView markView;

    public PluginItemView(Context context, int type) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        markView = new TextView(context);
        markView.setTextColor(Color.WHITE);
        markView.setBackgroundColor(0xFFE53935);
        markView.setText("新");
        // Only TYPE_NEW_PLUGIN shows the mark; any other type hides it with GONE.
        markView.setVisibility(type == TYPE_NEW_PLUGIN ? VISIBLE : GONE);
        addView(markView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    @Override
    public void setTag(Object tag) {
        // Every tag is stored, but only a PluginInfo also updates the display; other tags keep the
        // previous text and color.
        super.setTag(tag);
        if (tag instanceof PluginInfo) {
            PluginInfo info = (PluginInfo) tag;
            titleView.setText(info.getTitle());
            // A null icon color falls back to a fixed blue; otherwise the string goes through
            // ScreenUtils.parseColor.
            setBackgroundColor(info.getIconColor() == null ? 0xFF3366CC : ScreenUtils.parseColor(info.getIconColor()));
        }
    }
}
