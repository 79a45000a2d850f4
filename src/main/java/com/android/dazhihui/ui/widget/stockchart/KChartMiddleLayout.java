/*
 * Builds, in code, a one-row horizontal strip with a left label that starts as "VOL" and a
 * single-line text that fills the rest of the width. Callers reach both text views through the
 * getters to change their text and attach behaviour, and setTextColor recolours the two together.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * K线图和副图之间的一栏：左边是副图指标的切换按钮（VOL、MACD……），右边是该指标的参数和当前值
 */
public class KChartMiddleLayout extends LinearLayout {

    /** K线周期，value为行情请求里的周期号：1到5为分钟，6日、7周、8月 */
    public enum KLinePeriod {
        PERIOD_MIN_1(1),
        PERIOD_MIN_5(2),
        PERIOD_MIN_15(3),
        PERIOD_MIN_30(4),
        PERIOD_MIN_60(5),
        PERIOD_DAY(6),
        PERIOD_WEEK(7),
        PERIOD_MONTH(8);

        /**
         * Request code of each period, from 1 to 8, while ordinal() runs from 0 to 7, so callers
         * need getValue() rather than the ordinal.
         */
        private final int value;

        KLinePeriod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final TextView paramSwitchBtn;
    private final TextView paramSettingData;

    public KChartMiddleLayout(Context context) {
        this(context, null);
    }

    public KChartMiddleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 6 dp to pixels for the side padding of both texts; for example, on a density-2
        // screen this is 12 px, and the cast truncates any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        paramSwitchBtn = new TextView(context);
        paramSwitchBtn.setTextSize(12);
        paramSwitchBtn.setPadding(pad, 0, pad, 0);
        paramSwitchBtn.setGravity(Gravity.CENTER);
        paramSwitchBtn.setText("VOL");
        // Wrap-content width with match-parent height makes the label span the full height of the
        // strip.
        addView(paramSwitchBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        paramSettingData = new TextView(context);
        paramSettingData.setTextSize(11);
        paramSettingData.setSingleLine(true);
        paramSettingData.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 gives this text all the width the label leaves over.
        addView(paramSettingData, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public TextView getParamSwitchBtn() {
        return paramSwitchBtn;
    }

    public TextView getParamSettingData() {
        return paramSettingData;
    }

    public void setTextColor(int color) {
        paramSwitchBtn.setTextColor(color);
        paramSettingData.setTextColor(color);
    }
}
