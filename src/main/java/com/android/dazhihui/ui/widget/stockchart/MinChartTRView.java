/*
 * Draws a two-row text panel for a minute chart. Each row has a fixed label on the left in
 * topTextColor and, after it, a value read from the container's StockVo: getPctText on the first
 * row and getValueText on the second. When the holder has no model, both values are "--" in white.
 * The height is split into three equal gaps around the two text rows, and nothing is drawn until
 * setHolder supplies a holder.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.gw.live.R;

public class MinChartTRView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();
    private MinChartContainer holder;
    /**
     * 10dp offset used both as the left margin and as the gap between a label and its value.
     */
    private int padding;
    private int textSize;
    private int riseColor;
    private int fallColor;
    private int topTextColor;

    public MinChartTRView(Context context) {
        super(context);
        initView();
    }

    public MinChartTRView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public MinChartTRView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }

    private void initView() {
    	applyLookFace(AppConfig.getInstance().getLookFace());
        this.textSize = getResources().getDimensionPixelSize(R.dimen.tlineMin);
        this.padding = getResources().getDimensionPixelOffset(com.wellebex.winner.pazq.R.dimen.dip10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (this.holder != null) {
            int tmpx = 0;
            int height = getHeight();
            // Three equal gaps around two rows of text; e.g. height 90 and textSize 20 give h1 =
            // 16, so the rows start at 16 and 52 with 16px left below.
            int h1 = (height - (this.textSize * 2)) / 3;
            this.paint.setTextSize((float) this.textSize);
            this.paint.setColor(this.topTextColor);
            this.paint.setTextAlign(Paint.Align.LEFT);
            tmpx = this.padding;
            // Ascent is negative, so h1 - ascent puts the baseline where the text's top lands at
            // h1.
            int ascent = (int) this.paint.getFontMetrics().ascent;
            canvas.drawText("\u6da8\u505c:", (float) tmpx, (float) (h1 - ascent), this.paint);
            canvas.drawText("\u8dcc\u505c:", (float) tmpx, (float) ((h1 * 2) + this.textSize - ascent), this.paint);
            this.paint.getTextBounds("\u6da8\u505c:", 0, "\u6da8\u505c:".length(), this.textBounds);
            // Both values start at this x, measured from the first label only.
            tmpx += this.textBounds.width() + this.padding;
            String zt = "--";
            String dt = "--";
            StockVo stockVo = this.holder.getDataModel();
            if (stockVo != null) {
                zt = stockVo.getPctText();
                dt = stockVo.getValueText();
            }
            // A placeholder is drawn in white; otherwise the first value uses fallColor and the
            // second riseColor.
            if (zt.equals("--")) {
                this.paint.setColor(getResources().getColor(com.pakh.app.sdk.R.color.white));
            } else {
                this.paint.setColor(this.fallColor);
            }
            canvas.drawText(zt, (float) tmpx, (float) (h1 - ascent), this.paint);
            if (dt.equals("--")) {
                this.paint.setColor(getResources().getColor(com.pakh.app.sdk.R.color.white));
            } else {
                this.paint.setColor(this.riseColor);
            }
            canvas.drawText(dt, (float) tmpx, (float) ((h1 * 2) + this.textSize - ascent), this.paint);
        }
        canvas.restore();
    }

    public void setHolder(MinChartContainer holder) {
        this.holder = holder;
    }

	public void applyLookFace(LookFace lookface) {
		// BLACK selects the dark palette and any other theme the light one; postInvalidate lets
		// this be called off the UI thread.
		if (lookface == LookFace.BLACK) {
            this.topTextColor = getResources().getColor(R.color.gray);
            this.fallColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_default_zd_color);
            this.riseColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_default_zt_color);
        } else {
            this.topTextColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_top_text);
            this.fallColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_zd_color);
            this.riseColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_zt_color);
        }
		postInvalidate();
    }
}
