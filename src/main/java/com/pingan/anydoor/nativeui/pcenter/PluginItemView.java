/*
 * Stacks a square icon over a single-line white name, both centered horizontally, with sizes taken
 * from DeviceInfoUtils dimensions. Callers can later change the name through setName or the image
 * through the exposed icon view.
 */
package com.pingan.anydoor.nativeui.pcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;

/**
 * 个人中心插件栏的一项：图标在上，名字在下。
 */
public class PluginItemView extends LinearLayout {

    private final ImageView iconView;
    private final TextView nameView;

    public PluginItemView(Context context, Drawable icon, String name) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = DeviceInfoUtils.getInstance().getDimensionPixel(R.dimen.rym_pcenter_icon_size);
        iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        // Width and height are both the icon size, so the icon is square.
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        // The size is given in raw pixels (COMPLEX_UNIT_PX), so no further sp scaling is applied.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfoUtils.getInstance().getDimensionPixel(R.dimen.rym_pcenter_item_name));
        nameView.setSingleLine(true);
        nameView.setText(name);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Changes only the text; the icon stays as it is.
     */
    public void setName(String name) {
        nameView.setText(name);
    }

    public ImageView getIconView() {
        return iconView;
    }
}
