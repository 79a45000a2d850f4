/*
 * Draws a two-line stock title centred in the view. The name is in white 16sp just above the
 * vertical middle, and the formatted code is in grey 11sp just below it. An orange 融 tag follows
 * the name when setHasRong(true) was called. The setters for the name, the code and the tag redraw
 * the view, while the stored StockVo is only kept for callers and is not drawn. The view is
 * created in code, since there is no (Context, AttributeSet) constructor for layout inflation.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 个股标题：上面一行名称，下面一行代码；可融资融券的股票在名称后面画一个"融"字
 */
public class StockChartHeaderTitleView extends View {

    private String name = "";
    private String code = "";
    private boolean hasRong;
    private StockVo stockVo;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StockChartHeaderTitleView(Context context) {
        super(context);
    }

    public void setStockVo(StockVo vo) {
        stockVo = vo;
    }

    public StockVo getStockVo() {
        return stockVo;
    }

    public void setNameAndCode(String name, String code) {
        // A null name becomes empty, so drawText and measureText never receive null.
        this.name = name == null ? "" : name;
        this.code = DebugLog.formatCode(code);
        invalidate();
    }

    public void setHasRong(boolean value) {
        hasRong = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sd = getResources().getDisplayMetrics().scaledDensity;
        float cx = getWidth() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * sd);
        float nameBaseline = getHeight() / 2f - 2;
        canvas.drawText(name, cx, nameBaseline, paint);
        if (hasRong) {
            // Width is measured at the 16sp name size, before the size changes below, so the tag
            // starts 4px past the right end of the centred name.
            float nameWidth = paint.measureText(name);
            paint.setTextSize(10 * sd);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(0xffff9900);
            canvas.drawText("融", cx + nameWidth / 2 + 4, nameBaseline, paint);
            // Centre alignment is restored so the code line below is centred again.
            paint.setTextAlign(Paint.Align.CENTER);
        }
        paint.setColor(0xffbdbdbd);
        paint.setTextSize(11 * sd);
        // ascent is negative, so this puts the top of the code about 2px below the middle,
        // mirroring the name's baseline 2px above it.
        canvas.drawText(code, cx, getHeight() / 2f - paint.ascent() + 2, paint);
    }
}
