/*
 * Draws a paged table of tick details (time, price, volume) laid out in columns, reading
 * mingXiList from its end so the last-appended entry sits at the top. init builds a gesture
 * detector whose vertical drags call showUpData or showDownData, gated by the shared canMove,
 * hasNextPage and offsetList state. onDraw fills mCounts rows split evenly over column columns,
 * choosing a three-field layout for type 1 or a price/volume layout with time-title bands for type
 * 2. An empty or null list draws "--" placeholders instead.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiView;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.TickDetailItem;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class PAChengjiaomingxiView extends ChengjiaomingxiView {
    /**
     * Added to the font height to give the row height; at zero, rows are exactly one font height
     * tall.
     */
    protected final int LIST_PADDING = 16;
    protected final int PADDING_V = 0;
    protected static final int ITEM_PADDING = 5;
    /**
     * Replaced in init by the font_smaller dimension; onDraw sizes text from a different
     * dimension.
     */
    protected float mTextSize = 12;

	public PAChengjiaomingxiView(Context context) {
		super(context);
	}

	public PAChengjiaomingxiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    protected void init() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(false);
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            // Anchor of the current drag, set on each down and moved after every 50 px step, so
            // one long drag can request several page changes, each still gated by canMove.
            private float startY;

            @Override
            public boolean onDown(MotionEvent e) {
                startY = e.getY();
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float endY = e2.getY();
                // A drag of more than 50 px downward, for example from 100 to 160, pages up, but
                // only when offsetList does not hold exactly one entry.
                if (endY - startY > 50) {
                    startY = endY;
                    if (offsetList.size() != 1 && PAChengjiaomingxiView.this.canMove) {
                        showUpData();
                        // Cleared so later scroll events cannot page again until canMove is set
                        // true once more.
                        PAChengjiaomingxiView.this.canMove = false;
                    }
                } else if (endY - startY < -50) {
                    startY = endY;
                    if (PAChengjiaomingxiView.this.canMove && PAChengjiaomingxiView.this.hasNextPage) {
                        showDownData();
                        PAChengjiaomingxiView.this.canMove = false;
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        mingXiList = new ArrayList();
        mTextSize = StringUtils.getDimension(R.dimen.font_smaller);
        mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mingxi_text_size);
        // With PADDING_V at zero the item height equals the font pixel size.
        mItemHeight = mFontHeight + PADDING_V;
    }

	/**
	 * Shared across frames; reset at the start of each draw so colour, alignment and typeface from
	 * the last row don't carry over.
	 */
	Paint paint = new Paint();
	@Override
	protected void onDraw(Canvas canvas) {
		paint.reset();
		int paddingLeft = 0;
		int paddingTop = 0;
		int width = getWidth();
		int height = getHeight();
		width = width - getPaddingLeft() - getPaddingRight();
		height = height - getPaddingTop() - getPaddingBottom();
		paddingLeft += getPaddingLeft();
		paddingTop += getPaddingTop();
		// Content width is split equally, e.g. 300 px over 2 columns gives 150 px each.
		int mItemWidth = width / column;

		initFontHeight();

        paint.setAntiAlias(true);
        paint.setTextSize(mContext.getResources().getDimension(R.dimen.kline_wudang_mingxi_text));
        paint.setColor(ColorUtil.textColor);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(false);
        String temp = "";
        int x = paddingLeft, y = paddingTop, xOffset = 0, yOffset = 0;
        // Rows per column; with mCounts 20 and column 2 that is 10, so at i = 10 drawing jumps one
        // column right, restarts at the top and the next jump waits until i = 20.
        int count = mCounts / column;
        int max = count;
        // Width of one field slot, e.g. (150 - 10) / 3 = 46 px when itemNum is 3.
        mNumWidth = (mItemWidth - 10) / itemNum;
        float numWidth1 = mNumWidth, numWidth2;

        // With no data every row gets "--" in all three positions, then drawing stops.
        if (mingXiList == null || mingXiList.size() == 0) {
            for (int i = 0; i < mCounts; i++) {
                if (i >= max) {
                    yOffset = 0;
                    x += mItemWidth;
                    max += count;
                }
                paint.setTextAlign(Paint.Align.LEFT);
                temp = "--";
                numWidth1 = paint.measureText(temp);
                // A field wider than its slot takes its own width plus 3 px of gap; otherwise it
                // takes the full slot.
                if (numWidth1 > mNumWidth) {
                    numWidth1 += 3;
                } else {
                    numWidth1 = mNumWidth;
                }
                xOffset = 0;
                // gray text
                paint.setColor(-10066330);
                paint.setTypeface(Typeface.DEFAULT);
                // Baseline sits half the spare row height above the row bottom, which is the row
                // bottom itself while PADDING_V is zero.
                canvas.drawText(temp, x + xOffset, y + yOffset + mItemHeight - ((mItemHeight - mFontHeight) / 2), paint);
                xOffset += (int) numWidth1;
                canvas.drawText(temp, x + xOffset, y + yOffset + mItemHeight - ((mItemHeight - mFontHeight) / 2), paint);
                xOffset += (int) mNumWidth * 2;
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(temp, x + xOffset, y + yOffset + mItemHeight - ((mItemHeight - mFontHeight) / 2), paint);
                yOffset += mItemHeight;
            }
            return;
        }

        for (int i = 0; i < mCounts; i++) {
            if (i >= max) {
                yOffset = 0;
                x += mItemWidth;
                max += count;
            }
            paint.setTextAlign(Paint.Align.LEFT);
            // Rows beyond the end of the list stay blank.
            if ((startIndex + i) >= mingXiList.size()) {
                return;
            }
            // Counting back from the end: with startIndex 0, row 0 shows the last element and row
            // 1 the one before it.
            TickDetailItem detail = mingXiList.get(mingXiList.size() - 1 - (startIndex + i));
            // Type 1 shows time, price and volume; the volume is right-aligned two slots past
            // where the price starts.
            if (type == 1) {
                xOffset = 0;
                // gray text
                paint.setColor(-10066330);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(Typeface.DEFAULT);

                temp = detail.getTime();
                numWidth1 = paint.measureText(temp);
                if (numWidth1 > mNumWidth) {
                    numWidth1 += 3;
                } else {
                    numWidth1 = mNumWidth;
                }
                canvas.drawText(detail.getTime(), x + xOffset, y + yOffset + mItemHeight - ((mItemHeight - mFontHeight) / 2), paint);
                xOffset += (int) numWidth1;
                paint.setColor(detail.getPriceColor());
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(Typeface.DEFAULT_BOLD);

                temp = detail.getPrice();
                numWidth1 = paint.measureText(temp);
                if (numWidth1 > mNumWidth) {
                    numWidth1 += 3;
                } else {
                    numWidth1 = mNumWidth;
                }
                canvas.drawText(detail.getPrice(), x + xOffset, y + yOffset + mItemHeight - ((mItemHeight - mFontHeight) / 2), paint);
                xOffset += (int) mNumWidth * 2;
                temp = detail.getVolume();
                // shorten the volume text when the price overflows into its space
                if (numWidth1 > mNumWidth) {
                    numWidth2 = numWidth1 - mNumWidth;
                    numWidth1 = paint.measureText(temp);
                    if (numWidth1 > (mNumWidth - numWidth2)) {
                        int totalLength = temp.length();
                        float avgWidth = numWidth1 / totalLength;
                        int allowLength = Math.max(0, (int) ((mNumWidth - numWidth2 - paint.measureText("...")) / avgWidth));
                        temp = temp.substring(0, allowLength) + "...";
                    }
                }
                paint.setColor(detail.getVolumeColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.drawText(temp, x + xOffset, y + yOffset + mItemHeight - ((mItemHeight - mFontHeight) / 2), paint);
                yOffset += mItemHeight;
            } else if (type == 2) {
                // Type 2 time-title rows fill the whole column width with a background band and a
                // centred time; other rows show only price and volume.
                if (detail.isTimeTitle()) {
                    paint.setColor(getResources().getColor(R.color.indexbar_marqueen_bg));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawRect(x, y + yOffset, x + mItemWidth, y + yOffset + mItemHeight, paint);
                    // gray text
                    paint.setColor(-10066330);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(detail.getTime(), (x + mItemWidth / 2), y + yOffset + mItemHeight - ((mItemHeight - mFontHeight) / 2), paint);
                    yOffset += mItemHeight;
                } else {
                    xOffset = 0;
                    paint.setColor(detail.getPriceColor());
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(detail.getPrice(), x + xOffset, y + yOffset + mItemHeight - ((mItemHeight - mFontHeight) / 2), paint);
                    xOffset += (int) mNumWidth * 2;
                    paint.setColor(detail.getVolumeColor());
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(detail.getVolume(), x + xOffset, y + yOffset + mItemHeight - ((mItemHeight - mFontHeight) / 2), paint);
                    yOffset += mItemHeight;
                }
            }
        }
	}
	
	
	
}
