/*
 * Draws count evenly spaced dots centred in the view, then one active dot on top whose position is
 * current plus the swipe offset, so it slides between dots while the user pages.
 */
package com.android.dzhlibjar.ui.widget.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页的圆点指示：每页一个圆点，当前页（含滑动中的偏移）实心高亮
 */
public class DzhCircleFlowIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    private float offset;
    private int activeColor = 0xffffffff;
    private int inactiveColor = 0x66ffffff;

    public DzhCircleFlowIndicator(Context context) {
        this(context, null);
    }

    public DzhCircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setColors(int active, int inactive) {
        activeColor = active;
        inactiveColor = inactive;
        invalidate();
    }

    /**
     * 翻到第index页，offset为向下一页滑过的比例（0到1）
     */
    public void onSwitched(int index, float offset) {
        this.current = index;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // Radius is 3dp and centres are 4 radii apart; at density 2 with 5 dots that is radius
        // 6px, gap 24px and total 96px, so in a 200px view the first centre sits at 52px.
        float radius = 3 * getResources().getDisplayMetrics().density;
        float gap = radius * 4;
        float total = gap * (count - 1);
        float left = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inactiveColor);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + gap * i, cy, radius, paint);
        }
        // Wraps any index into 0..count-1, including negatives: current -1 with 5 dots gives ((-1
        // % 5) + 5) % 5 = 4.
        int index = count == 0 ? 0 : ((current % count) + count) % count;
        paint.setColor(activeColor);
        canvas.drawCircle(left + gap * (index + offset), cy, radius, paint);
    }
}
