/*
 * Draws a 270-degree ring split into four coloured arcs, each sized by its asset class's share of
 * the total, over a background arc in EMPTY_COLOR. setAssets and setMoneyType both recompute the
 * four shares from the current beans and currency, so they can be called in either order. Neither
 * setter redraws, so refreshProgress or startProgress must follow. onDraw clips the coloured arcs
 * to progress, which startProgress animates up from 0. The static currentMoneyType is not read by
 * this class; the drawn currency comes from the instance field moneyType.
 */
package com.wellebex.winner.pazq.ui.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.response.GetLiCaiAssetsResponseBean;
import com.wellebex.winner.pazq.data.bean.response.GetMyAssetsResponseBean;

/**
 * 资产环形图：270度的环按股票、基金、理财、现金四类资产的占比分段着色，
 * progress（0～270）为画出的角度，用于展开动画。currentMoneyType 为显示的币种（0 人民币，1 港币，2 美元）。
 */
public class PARoundProgressBar extends View {

    /** 环的总角度 */
    public static final int MAX_PROGRESS = 270;
    /** 显示的币种：0 人民币，1 港币，2 美元 */
    public static int currentMoneyType = 0;

    /**
     * One colour per parts index, in the same order.
     */
    private static final int[] COLORS = {0xffe2233e, 0xffff8000, 0xff3399ff, 0xff00ba50};
    private static final int EMPTY_COLOR = 0xffdddddd;
    /** 动画每帧增加的角度 */
    private static final int ANIM_STEP = 15;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** 四类资产：股票、基金、理财、现金 */
    private final double[] parts = new double[4];
    /**
     * Starts full, so a view drawn without startProgress shows the whole ring.
     */
    private int progress = MAX_PROGRESS;
    private GetMyAssetsResponseBean assets;
    private GetLiCaiAssetsResponseBean licai;
    /**
     * A value other than 0, 1 or 2 matches no branch, so all shares stay zero and only the
     * background arc is drawn.
     */
    private int moneyType;

    public PARoundProgressBar(Context context) {
        super(context);
        init();
    }

    public PARoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(StringUtil.dip2px(10));
    }

    /**
     * 资产数据；按 setMoneyType 选的币种取股票、基金、现金，理财只算在人民币里。没有数据时为空环
     */
    public void setAssets(GetMyAssetsResponseBean assets, GetLiCaiAssetsResponseBean licai) {
        this.assets = assets;
        this.licai = licai;
        computeParts();
    }

    /** 0 人民币，1 港币，2 美元 */
    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
        computeParts();
    }

    /** 从0开始把环画到 MAX_PROGRESS（动画） */
    public void startProgress() {
        progress = 0;
        // post runs the first step on the UI thread. Each frame adds 15 degrees, so it takes 270 /
        // 15 = 18 frames, spaced 16 ms apart, to reach the full ring.
        post(new Runnable() {
            @Override
            public void run() {
                progress = Math.min(MAX_PROGRESS, progress + ANIM_STEP);
                invalidate();
                if (progress < MAX_PROGRESS) {
                    postDelayed(this, 16);
                }
            }
        });
    }

    private void computeParts() {
        for (int i = 0; i < parts.length; i++) {
            parts[i] = 0;
        }
        GetMyAssetsResponseBean.Result r = assets == null ? null : assets.results;
        if (r != null) {
            // Only the chosen currency's block is read; if that block is null, the shares stay
            // zero.
            if (moneyType == 1 && r.hk != null) {
                fill(r.hk.stock, r.hk.fund, r.hk.balance);
            } else if (moneyType == 2 && r.us != null) {
                fill(r.us.stock, r.us.fund, r.us.balance);
            } else if (moneyType == 0 && r.rmb != null) {
                fill(r.rmb.stock, r.rmb.fund, r.rmb.balance);
            }
        }
        // Wealth products are added only for RMB and separately from the results block, so an RMB
        // ring can show that share even when assets is null.
        if (moneyType == 0 && licai != null) {
            parts[2] = Math.max(0, StringUtil.toDouble(licai.mkt_value));
        }
    }

    private void fill(String stock, String fund, String balance) {
        // Negative values count as zero, so they cannot shrink the total and inflate the other
        // segments.
        parts[0] = Math.max(0, StringUtil.toDouble(stock));
        parts[1] = Math.max(0, StringUtil.toDouble(fund));
        parts[3] = Math.max(0, StringUtil.toDouble(balance));
    }

    /**
     * Clamps to 0..270 but does not redraw; refreshProgress posts the invalidate and can be called
     * from any thread.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
    }

    public int getProgress() {
        return progress;
    }

    public void refreshProgress() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // The stroke is centred on the oval's edge, so subtracting its width keeps the whole ring
        // inside the view.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        // 从左下方开始顺时针画 270 度
        float start = 135;
        paint.setColor(EMPTY_COLOR);
        // The background arc is drawn only up to progress, so it grows with the animation.
        canvas.drawArc(oval, start, progress, false, paint);
        double total = parts[0] + parts[1] + parts[2] + parts[3];
        if (total <= 0) {
            return;
        }
        float drawn = 0;
        for (int i = 0; i < parts.length && drawn < progress; i++) {
            // For example, parts 300, 100, 0 and 200 give a total of 600 and sweeps of 135, 45, 0
            // and 90. At progress 150 the first arc draws 135, the second is clipped to 15, and
            // the loop stops.
            float sweep = (float) (parts[i] / total * MAX_PROGRESS);
            sweep = Math.min(sweep, progress - drawn);
            paint.setColor(COLORS[i]);
            canvas.drawArc(oval, start + drawn, sweep, false, paint);
            drawn += sweep;
        }
    }
}
