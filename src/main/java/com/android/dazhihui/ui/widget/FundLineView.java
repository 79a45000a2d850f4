/*
 * Draws a line chart of a series read from a binary packet, with a gradient fill under the main
 * curve, a dotted grid, value labels and a touch-driven cursor. loadData parses records of up to
 * three ints per point: a label value, a primary value, and a second value unless currency mode is
 * on. It then fills zero gaps. onSizeChanged fixes the plot area, and onDraw recomputes the
 * min/max range and renders every layer from the shared data array. Touches map x to a point index
 * through setIndex, which builds info texts and colours for the listener and posts a message that
 * clears the selection two seconds later.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.CanvasDrawUtil;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.screen.LookFace;
import com.gw.live.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FundLineView extends View
{
    /**
     * Decimal places handed to PriceFormat for the axis labels and the info texts.
     */
    private byte decLen;
    private Paint fillPaint;
    private Path fillPath;
    private boolean hasInfo;
    private Handler handler;
    private boolean isCurrency;
    /**
     * Parallel lists rebuilt by updateInfo and handed to the listener, one colour per text.
     */
    private ArrayList<Integer> infoColors;
    private ArrayList<String> infoTexts;
    private IndexChangeListener listener;
    /**
     * Recomputed on every draw by computeRange over column 1 and, outside currency mode, column 2.
     */
    private int maxValue;
    private int minValue;
    private int padding1;
    private int padding2;
    private int plotHeight;
    private int position;
    /**
     * -1 means no cursor and no info.
     */
    private int selectedIndex;
    private long timestamp;
    private int viewHeight;
    private int viewWidth;

    /**
     * Index of the point whose first column is printed at the bottom left; nothing here changes it
     * from 0.
     */
    private int leftIndex;
    private boolean enabled;
    private int dataCount;
    private int textSize;
    private int leftPad;
    private int topPad;
    private int plotWidth;

    /**
     * One row per point as [label, primary, secondary]; in currency mode column 2 is never read
     * from the packet and stays 0.
     */
    private int[][] data;

    /**
     * Added to most drawing coordinates; they stay 0 in this class.
     */
    private int offsetX;
    private int offsetY;

    public FundLineView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.position = 0;
        this.data = null;
        this.dataCount = 0;
        this.selectedIndex = -1;
        this.maxValue = 0;
        this.minValue = 0;
        this.padding1 = 0;
        this.padding2 = 0;
        this.leftIndex = 0;
        this.infoTexts = new ArrayList();
        this.infoColors = new ArrayList();
        this.timestamp = 0L;
        this.enabled = true;
        this.offsetX = 0;
        this.offsetY = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPath = new Path();//填充路径
        // Message 1000 is the delayed clear posted by setIndex; it resets the selection and
        // repaints.
        this.handler = new Handler() {
            public void handleMessage(final Message message) {
                if (message.what == 1000) {
                    FundLineView.this.setIndex(-1);
                    FundLineView.this.invalidate();
                }
            }
        };
        // Used as the height of one text row; the plot leaves room for two rows below it.
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
    }

    public FundLineView(final Context context) {
        // Both shorter constructors chain to the three-argument one, so all the field setup lives
        // there.
        this(context, null);
    }

    public FundLineView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void onDraw(final Canvas canvas) {
        this.drawGrid(canvas);
        // Without data only the grid is drawn, which also keeps the layers below from indexing an
        // empty array.
        if (this.dataCount != 0) {
            this.computeRange();
            this.drawPriceCurve(canvas);
            this.drawYLabels(canvas);
            this.drawBottomLabels(canvas);
            this.drawCursor(canvas);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Any height mode other than EXACTLY falls back to 200 px, while the
        // width is always taken from the spec.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            measuredHeight = 200;
        }
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    protected void onSizeChanged(final int viewWidth, final int viewHeight, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(viewWidth, viewHeight, oldWidth, oldHeight);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.leftPad = 0;
        // With a 480x400 view and textSize 30 this gives plotWidth 480 and plotHeight 340.
        this.plotWidth = this.viewWidth - this.leftPad;
        this.topPad = 0;
        this.plotHeight = this.viewHeight - this.topPad - this.textSize *2;
    }

    public void loadData(final byte[] bytes, final byte decLen) {
        final PacketReader packetReader = new PacketReader(bytes);
        this.decLen = decLen;
        // The packet starts with a short record count, followed by the int fields of each record.
        this.dataCount = packetReader.readShort();
        this.data = new int[this.dataCount][3];
        for (int i = 0; i < this.data.length; ++i) {
            // Currency mode reads two ints per record and the other mode three, so setIsCurrency
            // has to be called before loadData or the records are misaligned.
            if (this.isCurrency) {
                this.data[i][0] = packetReader.readInt();
                this.data[i][1] = packetReader.readInt();
            }
            else {
                this.data[i][0] = packetReader.readInt();
                this.data[i][1] = packetReader.readInt();
                this.data[i][2] = packetReader.readInt();
            }
        }
        this.fillMissingValues();
    }

    // Zero values are replaced by a neighbour's value.
    private void fillMissingValues() {
        try {
            // The forward pass copies each zero from the previous point, so a run of zeros takes
            // the last non-zero value before it. For example, [0,0,5,0,7] becomes [0,0,5,5,7].
            for (int i = 1; i < this.data.length; ++i) {
                if (this.data[i] != null) {
                    if (this.data[i][1] == 0) {
                        this.data[i][1] = this.data[i - 1][1];
                    }
                    if (this.data[i][2] == 0) {
                        this.data[i][2] = this.data[i - 1][2];
                    }
                }
            }
        }
        catch (Exception ex) {}

        try {
            // The backward pass then fills leading zeros from the next point, turning [0,0,5,5,7]
            // into [5,5,5,5,7]. Column 0 is left untouched.
            for (int j = this.data.length - 2; j >= 0; --j) {
                if (this.data[j] != null) {
                    if (this.data[j][1] == 0) {
                        this.data[j][1] = this.data[j + 1][1];
                    }
                    if (this.data[j][2] == 0) {
                        this.data[j][2] = this.data[j + 1][2];
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    private void drawBottomLabels(final Canvas canvas) {
        if (AppConfig.getInstance().getLookFace() == LookFace.BLACK) {
            CanvasDrawUtil.textPaint.setColor(-2236963);
        }
        else {
            CanvasDrawUtil.textPaint.setColor(-14540254);
        }
        // The first column of the leftIndex point is printed at the left edge, and that of the
        // last point at the right edge. Both sit 5 px above the bottom of the view.
        PriceFormat.drawText(canvas, String.valueOf(this.data[this.leftIndex][0]), this.offsetX + this.leftPad, this.offsetY + this.topPad + this.viewHeight - 5, 36, this.textSize);
        PriceFormat.drawText(canvas, String.valueOf(this.data[this.data.length - 1][0]), this.offsetX + this.viewWidth - 2, this.offsetY + this.topPad + this.viewHeight - 5, 40, this.textSize);
    }

    private void drawCursor(final Canvas canvas) {
        if (this.selectedIndex != -1) {
            final int x = this.leftPad + this.plotWidth * this.selectedIndex / this.data.length;
            CanvasDrawUtil.drawColorLine((float)(this.offsetX + x), (float)(this.offsetY + this.topPad), (float)(this.offsetX + x), (float)(this.offsetY + this.topPad + this.plotHeight - 2), -9994619, canvas);
            CanvasDrawUtil.drawColorLine((float)(this.offsetX + x + 1), (float)(this.offsetY + this.topPad), (float)(this.offsetX + x + 1), (float)(this.offsetY + this.topPad + this.plotHeight - 2), -15255217, canvas);
        }
    }

    private void drawGrid(final Canvas canvas) {
        CanvasDrawUtil.rectPaint.setColor(-10000537);
        CanvasDrawUtil.linePaint.setColor(-10000537);
        // Outline of the plot area.
        CanvasDrawUtil.drawRect(this.offsetX + 1, this.offsetY + this.topPad - 1, this.viewWidth - 2, this.plotHeight, canvas);
        // Three horizontal dotted lines at the quarters of plotHeight, each dot a zero-length line
        // every 3 px. With plotHeight 340 they fall at 85, 170 and 255.
        for (int i = 0; i < 3; ++i) {
            for (int j = this.offsetX + this.leftPad + 1; j < this.viewWidth - 1; j += 3) {
                CanvasDrawUtil.drawLine(j, this.offsetY + this.topPad + this.plotHeight / 4 * (i + 1), j, this.offsetY + this.topPad + this.plotHeight / 4 * (i + 1), canvas);
            }
        }
        // Two vertical dotted lines at the thirds of plotWidth, at 160 and 320 for a width of 480.
        for (int k = 0; k < 2; ++k) {
            for (int l = this.offsetY + this.topPad + 1; l < this.viewHeight - this.textSize * 2 - 1; l += 3) {
                CanvasDrawUtil.drawLine(this.offsetX + this.leftPad + this.plotWidth / 3 * (k + 1), l, this.offsetX + this.leftPad + this.plotWidth / 3 * (k + 1), l, canvas);
            }
        }
    }

    private void computeRange() {
        // Starting at the opposite extremes lets the first point set both bounds.
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;
        for (int i = 0; i < this.dataCount ; ++i) {
            if (this.data[i][1] > this.maxValue) {
                this.maxValue = this.data[i][1];
            }
            if (this.data[i][1] < this.minValue) {
                this.minValue = this.data[i][1];
            }
                // Outside currency mode the second series shares the same range, so both curves
                // use one scale.
                if (!this.isCurrency) {
                if (this.data[i][2] > this.maxValue) {
                    this.maxValue = this.data[i][2];
                }
                if (this.data[i][2] < this.minValue) {
                    this.minValue = this.data[i][2];
                }
            }

        }
    }

    private void drawPriceCurve(final Canvas canvas) {
        int prevX = this.leftPad + 2;
        // The y values of the first point seed the previous-point variables for the segment loop.
        int prevY1 = this.toY(this.data[0][1] - this.minValue, this.maxValue - this.minValue);

        int prevY2 = this.toY(this.data[0][2] - this.minValue, this.maxValue - this.minValue);
        this.fillPath.reset();

        if (AppConfig.getInstance().getLookFace() == LookFace.BLACK) {//黑色皮肤
            // The gradient runs vertically from the plot bottom to its top and is mirrored beyond
            // that span.
            this.fillPaint.setShader(new LinearGradient((float)prevX, (float)(this.topPad + this.plotHeight), (float)prevX, (float)this.topPad, 6243092, -295746796, Shader.TileMode.MIRROR));
        }
        else {
            this.fillPaint.setShader(new LinearGradient((float)prevX, (float)(this.topPad + this.plotHeight), (float)prevX, (float)this.topPad, 4090565, -297899323, Shader.TileMode.MIRROR));
        }
        // The fill outline starts at the plot bottom below the first point.
        this.fillPath.moveTo((float)prevX, (float)(this.topPad + this.plotHeight));
        this.fillPath.lineTo((float)(this.offsetX + prevX), (float)(this.offsetY + prevY2));
        for (int i = 0; i < this.dataCount; ++i) {
            // With plotWidth 480 and 120 points, i=60 gives x = 2 + 480*60/120 = 242.
            final int x = this.leftPad + 2 + this.plotWidth * i / this.data.length;
            final int y1 = this.toY(this.data[i][1] - this.minValue, this.maxValue - this.minValue);
            final int y2 = this.toY(this.data[i][2] - this.minValue, this.maxValue - this.minValue);

            // The second series is drawn only outside currency mode, before the primary line of
            // the same step.
            if (!this.isCurrency) {
                if (AppConfig.getInstance().getLookFace() == LookFace.BLACK) {
                    CanvasDrawUtil.linePaint.setColor(Color.YELLOW);
                }
                else {

                    CanvasDrawUtil.linePaint.setColor(-30720);
                }
                CanvasDrawUtil.drawLine(this.offsetX + prevX, this.offsetY + prevY2, this.offsetX + x, this.offsetY + y2, canvas);
            }
            if (AppConfig.getInstance().getLookFace() == LookFace.BLACK) {
                CanvasDrawUtil.linePaint.setColor(Color.WHITE);

            }
            else {

                CanvasDrawUtil.linePaint.setColor(-12686651);

            }
            // prevX, prevY1 and prevY2 hold the previous point, so each pass draws one segment. The first
            // pass draws from a point to itself.
            CanvasDrawUtil.drawLine(this.offsetX + prevX, this.offsetY + prevY1, this.offsetX + x, this.offsetY + y1, canvas);
            // The fill outline follows the primary series only.
            this.fillPath.lineTo((float)(this.offsetX + x), (float)(this.offsetY + y1));
            prevY1 = y1;
            prevX = x;
            prevY2 = y2;
        }
        // The outline drops back to the plot bottom one step past the last point. When dataCount
        // equals data.length this is x = 482 for a width of 480. Closing the path then completes
        // the filled area.
        this.fillPath.lineTo((float)(this.offsetX + this.leftPad + 2 + this.plotWidth * this.dataCount / this.data.length), (float)(this.topPad + this.plotHeight));
        this.fillPath.close();
        canvas.drawPath(this.fillPath, this.fillPaint);
    }

    private void drawYAxis(final Canvas canvas, final int high, final int low, final int decimals, final boolean b) {

        // Five labels are placed at equal steps from high down to low, e.g. max 1200 and min 1000 give
        // 1200, 1150, 1100, 1050, 1000. Negative values get no label.
        for (int i = 0; i < 5; ++i) {
            final int value = high - (high - low) * i / 4;
            if (value >= 0) {
                // Label rows span plotHeight minus one text row and 4 px. With plotHeight 340 and
                // textSize 30, i=4 gives y = 2 + 306 = 308.
                final int yTmp = this.topPad + 2 + (this.plotHeight - this.textSize - 4) * i / 4;
                final String label = PriceFormat.formatValue(value, decimals);
                CanvasDrawUtil.textPaint.setColor(Color.RED);
                PriceFormat.drawText(canvas, label,this.offsetX + this.leftPad + 3, this.offsetY + yTmp, 20, this.textSize);
            }
        }
        CanvasDrawUtil.textPaint.setColor(Color.WHITE);
        // The latest primary value is printed just above the top of the plot.
        PriceFormat.drawText(canvas,PriceFormat.formatValue(this.data[this.dataCount - 1][1], decimals), this.offsetX + this.leftPad, this.offsetY + this.topPad - 3, 36, this.textSize);

    }

    private void drawYLabels(final Canvas canvas) {
        this.drawYAxis(canvas, this.maxValue, this.minValue, this.decLen, true);
    }

    private void updateInfo() {
        if (this.selectedIndex != -1) {
            this.infoTexts.clear();
            this.infoColors.clear();
            // A point whose first column is 0 shows three dashes instead of values.
            if (this.data[this.selectedIndex][0] == 0) {
                this.infoTexts.addAll(Arrays.asList("-", "-", "-"));
                if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
                    this.infoColors.addAll(Arrays.asList(new Integer[]{-14540254, -14540254, -30720}));
                } else {
                    this.infoColors.addAll(Arrays.asList(new Integer[]{-1, -1, -256}));
                }
            }
            else {
                // There are three texts with matching colours, or two in currency mode, where
                // column 2 is skipped.
                this.infoTexts.add(String.valueOf(this.data[this.selectedIndex][0]));
                this.infoTexts.add(PriceFormat.formatPrice(this.data[this.selectedIndex][1], this.decLen));
                if (!this.isCurrency) {
                    this.infoTexts.add(PriceFormat.formatPrice(this.data[this.selectedIndex][2], this.decLen));
                }
                if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
                    this.infoColors.add(-14540254);
                    this.infoColors.add(-14540254);
                    if (!this.isCurrency) {
                        this.infoColors.add(-30720);
                    }
                } else {
                    this.infoColors.add(-1);
                    this.infoColors.add(-1);
                    if (!this.isCurrency) {
                        this.infoColors.add(-256);
                    }
                }
            }
        }
    }

    /**
     * Maps the offset within range to a y coordinate, with 4 px kept clear at the bottom.
     * With plotHeight 340 and topPad 0: offset=0 gives 336, offset=range gives 0, and half the range gives 168.
     */
    private int toY(final int offset, final int range) {
        if (range == 0) {
            return this.topPad + this.plotHeight - 4;
        }
        return this.topPad + this.plotHeight - 4 - (this.plotHeight - 4) * offset / range;
    }

    public boolean getHasInfo() {
        return this.hasInfo;
    }

    /**
     * Returns column 2 of the last point. If there is no data, the exception from indexing is
     * swallowed and 0 is returned.
     */
    public int getLastPositionAvgPrice() {
        int i = 0;
        try {
            i = this.data[this.dataCount - 1][2];
        }
        catch (Exception ex) {}
        return i;
    }

    public int getPosition() {
        return this.position;
    }

    public void setOnChangeListener(final IndexChangeListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(final MotionEvent motionEvent) {
        final int x = (int)motionEvent.getX();
        switch (motionEvent.getAction()) {
            default: {
                return super.onTouchEvent(motionEvent);
            }
            // DOWN and MOVE both move the cursor; ACTION_UP leaves
            // the current selection to the timed clear.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                if (this.data != null) {
                    // x maps proportionally to an index. With plotWidth 480 and 120 points, x=242
                    // gives 60. A negative x is clamped to 0. An x at or past the right edge
                    // yields an index of at least dataCount, which setIndex turns into a cleared
                    // selection.
                    int id = this.data.length * x / this.plotWidth;
                    if (id < 0) {
                        id = 0;
                    }
                    this.setIndex(id);
                    this.invalidate();
                    return true;
                }
                return super.onTouchEvent(motionEvent);
            }
            case MotionEvent.ACTION_UP: {
                return super.onTouchEvent(motionEvent);
            }
        }
    }

    public void setIndex(int selectedIndex) {
        if (this.dataCount != 0) {
            // An index below -1 wraps to the last point, and one at or past dataCount clears the
            // selection.
            if (selectedIndex < -1) {
                selectedIndex = this.dataCount - 1;
            }
            else if (selectedIndex >= this.dataCount) {
                selectedIndex = -1;
            }
            this.selectedIndex = selectedIndex;
            if (this.selectedIndex != -1) {
                this.updateInfo();
                // The listener is called without a check, so setOnChangeListener has to come
                // before any selection on loaded data.
                this.listener.indexChanged(this.infoTexts, this.infoColors);
                // Dropping the pending clear restarts the timer, so the cursor stays while the
                // finger moves and vanishes 2 seconds after the last selection.
                this.handler.removeMessages(1000);
                this.handler.sendMessageDelayed(this.handler.obtainMessage(1000), 2000L);
            }
            else {
                // Null lists tell the listener that nothing is selected.
                this.listener.indexChanged(null, null);
            }
        }
    }

    /**
     * Decides both how loadData splits the packet and whether the second series is ranged, drawn
     * and reported.
     */
    public void setIsCurrency(final boolean isCurrency) {
        this.isCurrency = isCurrency;
    }

    /**
     * Receives the parallel text and colour lists for the selected point, or two nulls when the
     * selection clears.
     */
    public interface IndexChangeListener
    {
        void indexChanged(ArrayList<String> infoTexts, ArrayList<Integer> infoColors);
    }
}
