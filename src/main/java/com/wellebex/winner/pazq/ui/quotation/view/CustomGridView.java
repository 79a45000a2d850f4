/*
 * A GridView that reports the full height of all its rows instead of scrolling, so it can sit
 * inside a scrolling page, and whose pressed-item selector color follows the light or dark look
 * face.
 */
package com.wellebex.winner.pazq.ui.quotation.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * 不滚动、按内容撑开全部行的网格（放在可滚动的页面里），选中时的底色跟随皮肤
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        this(context, null);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec. With AT_MOST, the grid measures every row rather than one screen's worth.
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }

    public void applyLookFace(LookFace face) {
        int color = ColorUtil.getColor(face == LookFace.WHITE ? R.color.c_ededed : R.color.c_333746);
        setSelector(new ColorDrawable(color));
    }
}
