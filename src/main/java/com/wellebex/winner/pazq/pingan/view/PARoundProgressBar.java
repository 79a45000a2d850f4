/*
 * Draws four concentric rings and animates coloured arcs on them for a portfolio's total,
 * market-value, available and withdrawable amounts in one of three currency types. setAssetValue
 * stores the two asset beans and caches the combined RMB total. onDraw reads these through the
 * get*Value and get*Ratio helpers, which pick fields by moneyType and divide by the matching
 * total. When the static isNeedStartThread flag is set, onDraw starts a thread that posts 271
 * messages, 5 ms apart, to an application-wide handler, and it skips the arcs for that frame. Each
 * later draw grows every unfinished arc by one degree through the progress counter, and all
 * instances share the flag and currMoneyType.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.beans.response.LICAIAssetsBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyAssetsBean;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 带有进度和记录的环形进度条
 */
public class PARoundProgressBar extends View {
	/**
	 * Application-wide handler that receives the animation messages; when it is null the runnable
	 * sends nothing.
	 */
	private Handler mHandler;
	private MyAssetsBean myAssetsBean;
	private LICAIAssetsBean licaiAssetsBean;
	/**
	 * Canvas of the current onDraw call; it is only drawn on inside that call.
	 */
	private Canvas mCanvas;
	/**
	 * RMB stock assets plus the licai balance fund, cached by setAssetValue; it is both the CN
	 * total and the divisor of every CN ratio.
	 */
	private float rmbAsset;

	private int progressName;
	/**
	 * Compared with moneyType to choose the RMB, HK or US fields of MyAssetsBean.
	 */
	private final int cnType = 0;
	private final int hkType = 1;
	private final int usType = 2;
	/**
	 * Selects the currency whose figures are drawn; onDraw draws only when it equals the static
	 * currMoneyType.
	 */
	private int moneyType = 0;

	/**
	 * Degrees swept so far; onDraw adds one on each pass that draws arcs, and every arc clamps its
	 * sweep, so values above 270 leave all arcs full.
	 */
	private int progress = 0;
	/**
	 * Per-instance monitor held by the runnable for its whole loop, so two threads started from
	 * the same view send their runs one after another, not interleaved.
	 */
	Object lock = new Object();
	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int totalProgressColor;

	private int max;

	private boolean textIsDisplayable;

	private int style;

	/**
	 * Arc bounds rebuilt on each draw; ovalTotal is the outer ring and each following one is inset
	 * by another dis pixels.
	 */
	private RectF ovalMarket;
	private RectF ovalFetch;
	private RectF ovalAva;
	private RectF ovalTotal;

	public static final int STROKE = 0;
	public static final int FILL = 1;

	public PARoundProgressBar(Context context) {
		this(context, null);
	}

	public PARoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// 在后台线程中逐步发送进度消息，驱动圆弧动画
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Sends message i for i from 0 to assetProgress inclusive (271 messages), each
			// carrying the current moneyType in arg2, with 5 ms sleeps that add up to 1.355 s.
			if (mHandler != null) {
				synchronized (lock) {
					// Clears the shared flag again once the lock is held, undoing a myInvalidate
					// request made while this thread waited.
					isNeedStartThread = false;
					for (int i = 0; i <= assetProgress; i++) {
						Message msg = mHandler.obtainMessage();
						msg.arg1 = i;
						msg.arg2 = moneyType;
						totalProgressColor = roundProgressColor;
						mHandler.sendMessage(msg);

						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	/**
	 * Static, so one request covers every instance; volatile so writes from the UI thread and the
	 * animation thread are seen by each other.
	 */
	public static volatile boolean isNeedStartThread = true;

	public PARoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		// Each new instance resets the shared currMoneyType to 0, which changes which instances
		// draw at all.
		currMoneyType = 0;
		// Attributes are read by position in the RoundProgressBar styleable: colours at 0, 1 and
		// 3, dimensions at 4 and 2, max at 5 (default 360), the display flag at 6 and style at 7.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		roundColor = mTypedArray.getColor(0, Color.RED);
		roundProgressColor = mTypedArray.getColor(1, Color.GREEN);
		textColor = mTypedArray.getColor(3, Color.GREEN);
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		max = mTypedArray.getInteger(5, 360);
		textIsDisplayable = mTypedArray.getBoolean(6, true);
		style = mTypedArray.getInt(7, 0);

		totalProgressColor = roundProgressColor;

		// Fetched once; a null handler stops the thread's messages but not the drawing.
		mHandler = PASApplication.getInstance2().getProgressHandler();

		// After recycle the TypedArray must not be read again.
		mTypedArray.recycle();
	}

	public void myInvalidate() {
		// Requests a fresh animation: the next onDraw starts the message thread instead of drawing
		// arcs.
		isNeedStartThread = true;
		invalidate();
	}

	public void myAnimInvalidate() {
		// Draws arcs on the next pass without starting a thread, advancing progress by one.
		isNeedStartThread = false;
		invalidate();
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate(l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mCanvas = canvas;

		// Views whose moneyType differs from currMoneyType draw nothing, not even the background
		// rings.
		if (moneyType == currMoneyType) {
			/**
			 * 画最外层的大圆环
			 */
			radius = (getHeight() - 24) / 2;// 圆环的半径
			centreX = getWidth() / 2; // 获取圆心的x坐标
			centreY = getHeight() / 2;

			// Rings are spaced one stroke width plus 2 pixels apart. For a 300 by 224 view with
			// roundWidth 5, radius = (224 - 24) / 2 = 100, the centre is (150, 112) and dis = 7,
			// so the rings have radii 100, 93, 86 and 79.
			dis = (int) roundWidth + 2;

			ovalTotal = new RectF(centreX - radius, // 左上角x
					centreY - radius, // 左上角y
					centreX + radius, // 右下角x
					centreY + radius); // 右下角y

			ovalMarket = new RectF(centreX - radius + dis, // 左上角x
					centreY - radius + dis, // 左上角y
					centreX + radius - dis, // 右下角x
					centreY + radius - dis); // 右下角y

			ovalFetch = new RectF(centreX - radius + (dis * 2),// 左上角x
					centreY - radius + (dis * 2), // 左上角y
					centreX + radius - (dis * 2), // 右下角x
					centreY + radius - (dis * 2)); // 右下角y

			ovalAva = new RectF(centreX - radius + (dis * 3), // 左上角x
					centreY - radius + (dis * 3), // 左上角y
					centreX + radius - (dis * 3), // 右下角x
					centreY + radius - (dis * 3)); // 右下角y

			/**
			 * 画背景圆环
			 */
			paint.setColor(roundColor); // 设置圆环的颜色
			paint.setStyle(Paint.Style.STROKE); // 设置空心
			paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
			paint.setAntiAlias(true); // 消除锯齿
			mCanvas.drawCircle(centreX, centreY, radius, paint); // 画出圆环
			mCanvas.drawCircle(centreX, centreY, radius - dis, paint);
			mCanvas.drawCircle(centreX, centreY, radius - (dis * 2), paint);
			mCanvas.drawCircle(centreX, centreY, radius - (dis * 3), paint);

			// With a zero total only the empty rings are drawn. This return also keeps the ratios
			// below from dividing by zero, because each ratio's divisor is the same figure
			// getAssetValue returns for the current moneyType.
			if (this.getAssetValue() == 0) {
				return;
			}

			/**
			 * 画总资产圆弧
			 */

			try {
				// The frame that starts the thread returns before any arc, so arcs first appear on
				// a later redraw.
				if (isNeedStartThread) {
					isNeedStartThread = false;
					new Thread(runnable).start();
					return;
				}
			} catch (IllegalThreadStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
			paint.setColor(getResources().getColor(com.wellebex.winner.pazq.R.color._af292e));
			paint.setStyle(Paint.Style.STROKE); // 用于定义的圆弧的形状和大小的界限

			// The total arc starts at 3 o'clock and sweeps clockwise by progress degrees, capped
			// at 270; a negative total takes the zero-sweep branch.
			if (getAssetValue() > 0 && progress <= assetProgress) {
				mCanvas.drawArc(ovalTotal, 0, progress, false, paint);
			} else if (getAssetValue() > 0 && progress > assetProgress) {
				mCanvas.drawArc(ovalTotal, 0, assetProgress, false, paint);
			} else {
				mCanvas.drawArc(ovalTotal, 0, 0, false, paint);
			}

			/**
			 * 画市值圆弧
			 */

			paint.setColor(getResources().getColor(com.wellebex.winner.pazq.R.color.c_ec3706));
			paint.setStyle(Paint.Style.STROKE); // 用于定义的圆弧的形状和大小的界限

			// Each inner arc targets ratio * 270 truncated to int. If that is 0 for a nonzero
			// amount, a 1-degree sliver keeps the amount visible; otherwise the sweep follows
			// progress up to the target. For example, ratio 0.25 gives (int) 67.5 = 67, so
			// progress 30 draws 30 degrees and progress 100 draws 67.
			if ((int) (getMarketAssetRatio() * assetProgress) < 1
					&& getMarketAssetValue() != 0) {
				mCanvas.drawArc(ovalMarket, 0, 1, false, paint);
			} else if (progress <= (int) (getMarketAssetRatio() * assetProgress)) {
				mCanvas.drawArc(ovalMarket, 0, progress, false, paint);
			} else {
				mCanvas.drawArc(ovalMarket, 0,
						(int) (getMarketAssetRatio() * assetProgress), false,
						paint);
			}

			/**
			 * 画可用资金圆弧
			 */

			paint.setColor(getResources().getColor(com.wellebex.winner.pazq.R.color.c_ff8000));
			paint.setStyle(Paint.Style.STROKE); // 用于定义的圆弧的形状和大小的界限

			// The second inner ring, ovalFetch, shows the available-funds ratio under the same
			// rules.
			if ((int) (getAvaAssetRatio() * assetProgress) < 1
					&& getAvaAssetValue() != 0) {
				mCanvas.drawArc(ovalFetch, 0, 1, false, paint);
			} else if (progress <= (int) (getAvaAssetRatio() * assetProgress)) {
				mCanvas.drawArc(ovalFetch, 0, progress, false, paint);
			} else {
				mCanvas.drawArc(ovalFetch, 0,
						(int) (getAvaAssetRatio() * assetProgress), false,
						paint);
			}

			/**
			 * 画可取资金圆弧
			 */

			paint.setColor(getResources().getColor(com.wellebex.winner.pazq.R.color.c_0073ff));
			paint.setStyle(Paint.Style.STROKE); // 用于定义的圆弧的形状和大小的界限

			// The innermost ring, ovalAva, shows the withdrawable-cash ratio.
			if ((int) (getFetchAssetRatio() * assetProgress) < 1
					&& getFetchAssetValue() != 0) {
				mCanvas.drawArc(ovalAva, 0, 1, false, paint);
			} else if (progress <= (int) (getFetchAssetRatio() * assetProgress)) {
				mCanvas.drawArc(ovalAva, 0, progress, false, paint);
			} else {
				mCanvas.drawArc(ovalAva, 0,
						(int) (getFetchAssetRatio() * assetProgress), false,
						paint);
			}

			// Advancing after drawing means the next redraw extends each unfinished arc by one
			// degree.
			progress++;
		}
	}

	/**
	 * rmbAsset is recomputed only when both beans are non-null. Otherwise the old value stays, but
	 * getAssetValue then returns 0 and onDraw stops before any ratio. This setter does not redraw.
	 */
	public void setAssetValue(MyAssetsBean stockAssets,
			LICAIAssetsBean licaiAssets) {
		myAssetsBean = stockAssets;
		licaiAssetsBean = licaiAssets;
		if (myAssetsBean != null && licaiAssetsBean != null) {
			rmbAsset = StringUtils.toFloat(myAssetsBean.results.rmb.asset)
					+ StringUtils.toFloat(licaiAssetsBean.balanceFund);
		}
	}

	/**
	 * Returns the cached rmbAsset for CN and the hk or us asset field otherwise; it returns 0 when
	 * either bean is null or moneyType is not 0, 1 or 2.
	 */
	private float getAssetValue() {
		float value = 0;
		if (myAssetsBean != null && licaiAssetsBean != null) {
			if (moneyType == cnType) {
				value = rmbAsset;
			} else if (moneyType == hkType) {
				value = StringUtils.toFloat(myAssetsBean.results.hk.asset);
			} else if (moneyType == usType) {
				value = StringUtils.toFloat(myAssetsBean.results.us.asset);
			}
		}
		return value;
	}

	/**
	 * Returns RMB stock plus fund for CN, and only the stock field for HK and US.
	 */
	private float getMarketAssetValue() {
		float value = 0;
		if (myAssetsBean != null && licaiAssetsBean != null) {
			if (moneyType == cnType) {
				value = StringUtils.toFloat(myAssetsBean.results.rmb.stock)
						+ StringUtils.toFloat(myAssetsBean.results.rmb.fund);
			} else if (moneyType == hkType) {
				value = StringUtils.toFloat(myAssetsBean.results.hk.stock);
			} else if (moneyType == usType) {
				value = StringUtils.toFloat(myAssetsBean.results.us.stock);
			}
		}
		return value;
	}

	/**
	 * For CN, licai availableFund is added to the RMB available balance. Only myAssetsBean is
	 * checked here; in onDraw it runs after getAssetValue has confirmed both beans.
	 */
	private float getAvaAssetValue() {
		float value = 0;
		if (myAssetsBean != null) {
			if (moneyType == cnType) {
				value = StringUtils.toFloat(myAssetsBean.results.rmb.availBalance)
						+ StringUtils.toFloat(licaiAssetsBean.availableFund);
			} else if (moneyType == hkType) {
				value = StringUtils.toFloat(myAssetsBean.results.hk.availBalance);
			} else if (moneyType == usType) {
				value = StringUtils.toFloat(myAssetsBean.results.us.availBalance);
			}
		}
		return value;
	}

	/**
	 * Returns RMB drawAvlCash plus licai reflectFund for CN, and the hk or us drawAvlCash
	 * otherwise.
	 */
	private float getFetchAssetValue() {
		float value = 0;
		if (myAssetsBean != null) {
			if (moneyType == cnType) {
				value = StringUtils.toFloat(myAssetsBean.results.rmb.drawAvlCash)
						+ StringUtils.toFloat(licaiAssetsBean.reflectFund);
			} else if (moneyType == hkType) {
				value = StringUtils.toFloat(myAssetsBean.results.hk.drawAvlCash);
			} else if (moneyType == usType) {
				value = StringUtils.toFloat(myAssetsBean.results.us.drawAvlCash);
			}
		}
		return value;
	}

	/**
	 * Divides each amount by the matching total; onDraw scales the result by 270 to get each inner
	 * arc's target sweep.
	 */
	private float getMarketAssetRatio() {
		float value = 0;
		if (myAssetsBean != null && licaiAssetsBean != null) {
			if (moneyType == cnType) {
				value = (StringUtils.toFloat(myAssetsBean.results.rmb.stock) + StringUtils.toFloat(myAssetsBean.results.rmb.fund))
						/ rmbAsset;
			} else if (moneyType == hkType) {
				value = StringUtils.toFloat(myAssetsBean.results.hk.stock)
						/ StringUtils.toFloat(myAssetsBean.results.hk.asset);
			} else if (moneyType == usType) {
				value = StringUtils.toFloat(myAssetsBean.results.us.stock)
						/ StringUtils.toFloat(myAssetsBean.results.us.asset);
			}
		}
		return value;
	}

	private float getAvaAssetRatio() {
		float value = 0;
		if (myAssetsBean != null) {
			if (moneyType == cnType) {
				value = (StringUtils.toFloat(myAssetsBean.results.rmb.availBalance) + StringUtils.toFloat(licaiAssetsBean.availableFund))
						/ rmbAsset;
			} else if (moneyType == hkType) {
				value = StringUtils.toFloat(myAssetsBean.results.hk.availBalance)
						/ StringUtils.toFloat(myAssetsBean.results.hk.asset);
			} else if (moneyType == usType) {
				value = StringUtils.toFloat(myAssetsBean.results.us.availBalance)
						/ StringUtils.toFloat(myAssetsBean.results.us.asset);
			}
		}
		return value;
	}

	private float getFetchAssetRatio() {
		float value = 0;
		if (myAssetsBean != null) {
			if (moneyType == cnType) {
				value = (StringUtils.toFloat(myAssetsBean.results.rmb.drawAvlCash) + StringUtils.toFloat(licaiAssetsBean.reflectFund))
						/ rmbAsset;
			} else if (moneyType == hkType) {
				value = StringUtils.toFloat(myAssetsBean.results.hk.drawAvlCash)
						/ StringUtils.toFloat(myAssetsBean.results.hk.asset);
			} else if (moneyType == usType) {
				value = StringUtils.toFloat(myAssetsBean.results.us.drawAvlCash)
						/ StringUtils.toFloat(myAssetsBean.results.us.asset);
			}
		}
		return value;
	}

	public void setProgressName(int name) {
		progressName = name;
	}

	/**
	 * Does not redraw; the new type shows on the next onDraw, and only if it matches
	 * currMoneyType.
	 */
	public void setMoneyType(int type) {
		moneyType = type;
	}

	/**
	 * Full sweep of the total arc in degrees, and the last index the runnable sends.
	 */
	public static final int assetProgress = 270;
	public static int currMoneyType = 0;
	/**
	 * Recomputed at the start of each drawing pass from the current width, height and roundWidth.
	 */
	int centreX;
	int centreY;
	int dis;
	int radius;

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * 
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw, and values above max are clamped, so setProgress(400) stores 360
		// with the default max. onDraw's own increment bypasses this check.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
		}
	}

	/**
	 * 获取圆环颜色
	 * 
	 * @return
	 */
	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * 设置圆环的颜色
	 * 
	 * @param cricleColor
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	/**
	 * 获取圆环进度条颜色
	 * 
	 * @return
	 */
	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	/**
	 * 设置圆环进度条颜色
	 * 
	 * @param cricleProgressColor
	 */
	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	/**
	 * 获取中间进度百分比的字符串的颜色
	 * 
	 * @return
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 设置中间进度百分比的字符串的颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 获取中间进度百分比的字符串的字体
	 * 
	 * @return
	 */
	public float getTextSize() {
		return textSize;
	}

	/**
	 * 设置中间进度百分比的字符串的字体
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * 获取圆环的宽度
	 * 
	 * @return
	 */
	public float getRoundWidth() {
		return roundWidth;
	}

	/**
	 * 设置圆环的宽度
	 * 
	 * @param roundWidth
	 */
	public void setRoundWidth(float roundWidth) {
		// Changes both the stroke width and the ring spacing on the next draw, since dis is
		// derived from it.
		this.roundWidth = roundWidth;
	}

}
