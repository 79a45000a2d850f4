/*
 * Draws the institutional buy and sell summary from the LargeTradeInfo of a MinListTabView passed
 * to setHolder. With no holder or no trade info, only the title row with 更多 is measured and drawn.
 * With data, three rows appear: the title, then the buy and sell shares, then the net share. A
 * single Paint is reused for every text, so each drawing step sets its own alignment and colour
 * first. Touches in the top-right 更多 area are consumed, and lifting the finger there calls the
 * OnMoreClickListener.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.ui.model.stock.LargeTradeInfo;

import java.util.Locale;

/**
 * 机构买卖：持有者（MinListTabView）的大单统计里特大单和大单（机构）的主动买入、卖出占比及净额占比，
 * 右侧"更多"交给OnMoreClickListener。
 */
public class MinOrganizationTradeView extends View {

    /** 点"更多"时 */
    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private static final int BUY_COLOR = 0xffe2233e;
    private static final int SELL_COLOR = 0xff00ba50;
    private static final int TEXT_COLOR = 0xff999999;
    private static final String MORE = "更多";

    private MinListTabView holder;
    private OnMoreClickListener moreClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MinOrganizationTradeView(Context context) {
        this(context, null);
    }

    public MinOrganizationTradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size is 13sp converted to pixels, and every row height is derived from it.
        paint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setHolder(MinListTabView holder) {
        this.holder = holder;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    private float rowHeight() {
        // A row is twice the text height: at 13sp and scaledDensity 3 the text is 39px and a row
        // is 78px.
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row count uses the same null checks as onDraw, so the measured height matches what is
        // drawn: 78px for the title row alone, or 234px for three rows at the density above.
        int rows = holder == null || holder.getTradeInfo() == null ? 1 : 3;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight() * rows), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float row = rowHeight();
        // A baseline at 65% of a row places the text roughly in the middle of its row.
        float base = row * 0.65f;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(TEXT_COLOR);
        canvas.drawText("机构买卖", 0, base, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(MORE, w, base, paint);
        LargeTradeInfo info = holder == null ? null : holder.getTradeInfo();
        if (info == null) {
            return;
        }
        // Indexes 0 and 1 of the ratio arrays are summed as the institutional share; buy ratios of
        // 12.5 and 8.0 give 20.5, drawn as "机构买入 20.5%".
        float buy = info.getBuyRatios()[0] + info.getBuyRatios()[1];
        float sell = info.getSellRatios()[0] + info.getSellRatios()[1];
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(BUY_COLOR);
        canvas.drawText(String.format(Locale.US, "机构买入 %.1f%%", buy), 0, row + base, paint);
        paint.setColor(SELL_COLOR);
        canvas.drawText(String.format(Locale.US, "机构卖出 %.1f%%", sell), w / 2f, row + base, paint);
        // Net colour follows the sign: buy 20.5 and sell 25.0 give "净买入 -4.5%" in the sell colour.
        paint.setColor(buy >= sell ? BUY_COLOR : SELL_COLOR);
        canvas.drawText(String.format(Locale.US, "净买入 %.1f%%", buy - sell), 0, row * 2 + base, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the top row, from the right edge back twice the width of 更多, so it is
        // wider than the word itself.
        boolean onMore = event.getY() < rowHeight() && event.getX() > getWidth() - paint.measureText(MORE) * 2;
        if (onMore && event.getAction() == MotionEvent.ACTION_UP && moreClickListener != null) {
            moreClickListener.onMoreClick();
        }
        // Returning true for every event in that area, including ACTION_DOWN, is what lets the
        // view receive the later ACTION_UP that fires the listener.
        return onMore || super.onTouchEvent(event);
    }
}
