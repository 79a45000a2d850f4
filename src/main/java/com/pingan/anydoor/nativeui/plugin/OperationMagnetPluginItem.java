/*
 * Keeps the default tile layout and changes only the text styling.
 */
package com.pingan.anydoor.nativeui.plugin;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 运营磁贴：布局同默认磁贴，标题加粗，说明（运营文案）可占两行
 */
public class OperationMagnetPluginItem extends DefaultPluginItem {

    public OperationMagnetPluginItem(Context context, float columnWidth) {
        super(context, columnWidth);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        // Clears the single-line mode set by the parent before allowing two lines.
        detailText.setSingleLine(false);
        detailText.setMaxLines(2);
    }
}
