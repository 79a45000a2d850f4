/*
 * Draws a filled circle with a progress ring around it, a percentage in the centre and a fixed
 * loading label below. The constructor reads sizes and colours once from styled attributes and
 * builds the paints from them. setProgress stores a value and schedules the next onDraw.
 */
package com.wellebex.winner.pazq.imchat.imui.views.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.R;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View {
	// 画笔对象
	private Paint loadingPaint, circlePaint, progressPaint, textPaint;
	// 圆的颜色
	private int circleColor;
	// 圆环进度的颜色
	private int progressColor;
	private int max = 100;
	// 圆半径
	private float radius;
	// 进度圆环半径
	private float arcRadius;
	// 圆环的宽度
	private float strokeWidth;
	// 控件的中心点x坐标
	private int centerX;
	// 控件的中心点y坐标
	private int centerY;
	// 字的长度
	private float textWidth;
	// 字的高度
	private float textHeight;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);

		// Indices 0 to 3 are radius, ring width and the two colours, with defaults 80, 10 and
		// opaque white.
		radius = typeArray.getDimension(0, 80);
		strokeWidth = typeArray.getDimension(1, 10);
		circleColor = typeArray.getColor(2, 0xFFFFFFFF);
		progressColor = typeArray.getColor(3, 0xFFFFFFFF);
		typeArray.recycle();
		// The stroke is centred on the arc path, so adding half the width puts the ring's inner
		// edge on the circle: radius 80 and width 10 give a path at 85 and a ring from 80 to 90.
		arcRadius = radius + strokeWidth / 2;

		initPaints();
	}

	private void initPaints() {
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.FILL);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		textPaint.setTextSize(radius / 2);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Full text height from ascent to descent, rounded up; onDraw uses it to place the
		// percentage baseline.
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);

		loadingPaint = new Paint();
		loadingPaint.setAntiAlias(true);
		loadingPaint.setStyle(Paint.Style.FILL);
		loadingPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		loadingPaint.setTextSize(radius / 3);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		centerX = getWidth() / 2;
		// The centre sits 5 pixels above the middle of the view.
		centerY = (getHeight() - 10) / 2;
		canvas.drawCircle(centerX, centerY, radius, circlePaint);
		// A negative progress draws only the circle, with no ring or text.
		if (progress >= 0) {
			RectF oval = new RectF();
			oval.left = (centerX - arcRadius);
			oval.top = (centerY - arcRadius);
			oval.right = (centerX - arcRadius) + arcRadius * 2;
			oval.bottom = (centerY - arcRadius) + arcRadius * 2;

			// Starts at the top and sweeps clockwise; with max 100, progress 25 sweeps 90 degrees.
			canvas.drawArc(oval, -90, ((float) progress / max) * 360, false, progressPaint);

			String txt = progress + "%";
			textWidth = textPaint.measureText(txt, 0, txt.length());
			// Lowering the baseline by a quarter of the text height below the centre roughly
			// centres the digits vertically.
			canvas.drawText(txt, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);

			String loadingStr = "正在加载";
			textWidth = loadingPaint.measureText(loadingStr, 0, loadingStr.length());
			// Placed 60 pixels below the ring's path, not below its outer edge.
			canvas.drawText(loadingStr, centerX - textWidth / 2, oval.bottom + 60, loadingPaint);
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate allows this to be called from a thread other than the UI thread.
		postInvalidate();
	}

}
