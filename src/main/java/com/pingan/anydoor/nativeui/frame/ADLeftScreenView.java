/*
 * A horizontally scrolling overlay frame that stacks an app mask view under a personal-center view
 * and clamps its scroll offset between 0 (home, fully open) and its width minus the arc distance
 * (end). Every offset change goes through scrollTo. It clamps the offset, posts a bus event,
 * reports the visible plugin item's centre to the callback and widens the header slider in step
 * with the offset. smoothScrollTo starts a Scroller that computeScroll steps frame by frame; when
 * a snap to 0 ends with messages pending, the message center is built and shown. While attached,
 * bus events 8 and 70 create or remove that message view, and header visibility follows autoShow,
 * the message count and the current screen.
 */
package com.pingan.anydoor.nativeui.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.module.msgcenter.MsgCenterManager;
import com.pingan.anydoor.nativeui.app.AppMaskView;
import com.pingan.anydoor.nativeui.msgcenter.BottomMsgCenterView;
import com.pingan.anydoor.nativeui.msgcenter.MsgCenterView;
import com.pingan.anydoor.nativeui.msgcenter.TopMsgCenterView;
import com.pingan.anydoor.nativeui.pcenter.MsgPlantDoraemonView;
import com.pingan.anydoor.nativeui.pcenter.PCenterHeaderView;
import com.pingan.anydoor.nativeui.pcenter.PCenterView;

public class ADLeftScreenView extends FrameLayout
{
	private static final String TAG = "ADLeftScreenView";

	private static final int MSG_LIMIT = 11;//消息数量阈值，低于该值时才显示头部视图
	/**
	 * Created in init with an accelerate-decelerate curve; smoothScrollTo starts it and
	 * computeScroll consumes it.
	 */
	private Scroller mScroller;
	private PCenterView pCenterView;
	/**
	 * Null until a type-8 event or a finished snap home builds it; reset to null whenever it is
	 * removed.
	 */
	public MsgCenterView msgCenterView;
	private MsgPlantDoraemonView msgPlantView;
    private AppMaskView appMaskView;
    /**
     * Shadow bounds and paint are created lazily on first draw and then reused, so the shader is
     * rebuilt only when bounds change.
     */
    private RectF shadowRect;
    private Paint mPaint;

    private boolean autoShow = true;

    /**
     * 设置pcenter头部视图是否自动显示
     * 
     * @param autoShow true：根据当前状态显示，false：隐藏
     */
	public final void setAutoShow(boolean autoShow)
	{
		this.autoShow = autoShow;
		if (autoShow) {
			refreshPCenterVisibility();
		} else {
			// Hiding ignores count and screen; passing true again recomputes from the stored
			// msgCount and mCurrentScreen.
			setPCenterVisibility(View.INVISIBLE);
		}
	}

    /**
     * 判断纵坐标是否落在pcenter或应用区域内，全屏遮罩时总是返回true
     * 
     * @return true:是，false：否
     */
    public final boolean isPointInContent(float yAxis)
    {
		// Starts true so that under a full-screen shade every point counts as content.
		boolean result = true;
		if (!PAAnydoor.getInstance().isFullScreenShade()) {
			int top = getTop();
			// Child bounds are relative to this view, so getTop() is added to compare them with
			// yAxis; e.g. top 100 and pcenter 0..200 accept y from 100 to 300.
			if (((yAxis <= (pCenterView.getBottom() + top)) && (yAxis >= (pCenterView.getTop() + top)))
					|| ((yAxis <= (appMaskView.getAppViewBottom() + top)) && (yAxis >= (top + appMaskView
							.getAppViewTop())))) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
    }

	@Override
	public void computeScroll()
	{
		// computeScrollOffset is true while the animation runs; each frame moves to the current X
		// and postInvalidate requests the next frame.
		if (null != mScroller && mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else {
			// computeScroll also runs on ordinary redraws, so the flag is cleared on first use and
			// the message center is prepared once per snap.
			if (isSnapping) {
				isSnapping = false;
				// arrived at home (fully open): the message area shows the messages there are
				if (MsgCenterManager.getInstance().getSize() > 0) {
					prepareMsgCenter();
				}
			}
		}
	}

    private boolean isSnapping = false;	//smoothScrollTo()滚动到0时置为true，滚动结束后复位。

    /**
	 * 判断页面是否处于滚动区间内
	 * 
	 * @return true：是，false：否
	 */
	public final boolean isScrolling()
	{
		int scrollX = this.getScrollX();
		HFLogger.d(TAG, "isScrolling(), scrollX = " + scrollX);
		int width = this.getWidth();
		HFLogger.d(TAG, "isScrolling(), width = " + width);
		// Strict bounds: with width 1080 and arc distance 120 this is true only for 1..959.
		return (scrollX < width - arcViewDistance) && (scrollX > 0);
	}

    public final boolean isAtHome()
    {
    	return getScrollX() == 0;
    }

	public final boolean isInLeftHalf()
	{
		return getScrollX() < getWidth() / 2;
	}

	public final boolean isAtEnd()
	{
		return getScrollX() >= getWidth() - arcViewDistance;
	}

	public final void updateRedDotState()
	{
		int scrollX = getScrollX();
		PCenterHeaderView sliderView = null;
		if (null != pCenterView) {
			sliderView = pCenterView.getSliderView();
		}
		if (null != sliderView) {
			// The red dot shows only at the exact end offset with no messages waiting.
			if (scrollX == getWidth() - arcViewDistance && MsgCenterManager.getInstance().getSize() <= 0) {
				sliderView.setRedDotVisible(true);
			} else {
				sliderView.setRedDotVisible(false);
			}
		}
	}

	private static final int ANIMATION_DURATION = 300;
	/**
	 * newX is not clamped here; scrollTo clamps each animated frame. A negative time means the 300
	 * ms default.
	 */
	public final void smoothScrollTo(int newX, int time)
	{
		int currentX = getScrollX();
		int delta = newX - currentX;
		// Already at the target, so no scroll starts and isSnapping stays false even for newX 0.
		if (0 == delta) {
			HFLogger.d(TAG, "No need to snapTo()!");
		} else {
			HFLogger.d(TAG, "x = " + currentX + ", delta = " + delta + ", newX = " + newX);

			if (newX == 0) {
				isSnapping = true;
			}
			int duration = time;
			if (time < 0) {
				duration = ANIMATION_DURATION;
			}
			mScroller.startScroll(currentX, 0, delta, 0, duration);
			invalidate();
		}
	}

    public ADLeftScreenView(Context context)
    {
        super(context);
        init();
    }

	private ADLeftScreenView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        init();
    }

	private ADLeftScreenView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        init();
    }

	/**
	 * 弧形视图的距离，最大滚动值为宽度减去该值
	 */
	private int arcViewDistance;
    //gradient改变
	private boolean gradientChanged;
	/**
	 * Shadow fades from dark at the first two stops to fully transparent at the last, with stops
	 * at the matching fractions below.
	 */
	private final int[] mColors = new int[] { 0xb1000000, 0xb1000000, 0x18000000, 0x00000000 };
	private final float[] gradientPositions = new float[] { 0, 0.4f, 0.86f, 1 };
	/**
	 * Cached shadow bounds; outside full-screen shade lastHeight holds the app view's bottom edge,
	 * not a height.
	 */
	private int lastHeight, lastTop;

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Paired with the unregister on detach so onEventMainThread is delivered only while
		// attached.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

    @Override
    protected void onDraw(Canvas canvas)
    {
    	// At the end offset the mask background is hidden and no shadow is drawn.
    	if (getScrollX() >= getWidth() - arcViewDistance) {
			if (null != appMaskView) {
				appMaskView.setBackgroundVisibility(View.INVISIBLE);
			}
    	} else {
    		if (null != appMaskView) {
    			appMaskView.setBackgroundVisibility(View.VISIBLE);
    		}
    		boolean isFullScreenShade = PAAnydoor.getInstance().isFullScreenShade();
    		// Full-screen shade covers 0..height; otherwise the shadow spans the app view's top to
    		// bottom, keeping old values if the mask view is null.
    		if (isFullScreenShade) {
				int tmpHeight = getHeight();
				lastTop = 0;
				if (lastHeight != tmpHeight) {
					gradientChanged = true;
					lastHeight = tmpHeight;
					lastTop = 0;
				} else {
					gradientChanged = false;
				}
    		} else {
				if (null != appMaskView) {
					int tmpBottom = appMaskView.getAppViewBottom();
					int tmpTop = appMaskView.getAppViewTop();
					if (lastHeight != tmpBottom || lastTop != tmpTop) {
						gradientChanged = true;
						lastHeight = tmpBottom;
						lastTop = tmpTop;
					} else {
						gradientChanged = false;
					}
				}
    		}

        	if (null == shadowRect) {
        		shadowRect = new RectF(0, lastTop, this.getRight(), lastHeight);
        	}

        	// Bounds are updated only on change, since shadowRect already holds the last bounds.
        	if (gradientChanged) {
				shadowRect.set(0, lastTop, this.getRight(), lastHeight);
        	}

            if (null == mPaint) {
            	mPaint = new Paint();
            	mPaint.setAntiAlias(true);
            }
            if (gradientChanged) {
				// For a bottom-docked layout the gradient runs upward so its dark end sits at the
				// bottom edge.
				if ("bottom".equals(PAAnydoor.getInstance().getPosition())) {
					// 自下而上渐变
					mPaint.setShader(new LinearGradient(shadowRect.left, shadowRect.bottom, shadowRect.left,
							shadowRect.top, mColors, gradientPositions,

							Shader.TileMode.CLAMP));
				} else {
					// 设置渐变色
					mPaint.setShader(new LinearGradient(shadowRect.left, shadowRect.top, shadowRect.left,
							shadowRect.bottom, mColors, gradientPositions,

							Shader.TileMode.CLAMP));
				}
            }
	    	canvas.drawRect(shadowRect, mPaint);
    	}
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		HFLogger.d(TAG, "onMeasure(), widthMeasureSpec = " + widthMeasureSpec + ", heightMeasureSpec = "
				+ heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Slider x is measured width minus the pcenter width, e.g. 1080 - 300 = 780.
		if (null != pCenterView) {	//根据测量宽度设置Slider位置。
			pCenterView.setSliderPosition(getMeasuredWidth()
					- (int)AppResources.getResources().getDimension(R.dimen.rym_pcenter_width));
		}
	}

	private boolean isTopPosition;

	private void init()
	{
		// Read first because scrollTo, onDraw and the position checks all depend on it.
		arcViewDistance = (int) AppResources.getResources().getDimension(R.dimen.rym_arcview_dis);
        setClipChildren(false);
        setClipToPadding(false);
        // A FrameLayout skips onDraw by default; this enables the shadow drawing.
        setWillNotDraw(false);
		String position = PAAnydoor.getInstance().getPosition();
		// Docking side is fixed here and decides gravity for pcenter and which message view class
		// is built.
		isTopPosition = "top".equalsIgnoreCase(position);
		mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
        FrameLayout.LayoutParams marsViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		if (null == appMaskView) {
			// The cast requires the context to be an Activity.
			appMaskView = new AppMaskView((Activity)getContext());
		}
		// Added before pcenter so the mask sits below it in drawing order.
		addView(appMaskView, marsViewParams);
		int statusBarHeight = DeviceInfoUtils.getInstance().getStatusBarHeight();
		int gravity = isTopPosition ? Gravity.TOP : Gravity.BOTTOM;
		if (null == pCenterView) {
			pCenterView = new PCenterView(getContext(), gravity, statusBarHeight);
		}
		pCenterView.setClipChildren(false);
		pCenterView.setClipToPadding(false);
		FrameLayout.LayoutParams pcenterLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pcenterLayoutParams.gravity = isTopPosition ? Gravity.TOP : Gravity.BOTTOM;
		addView(pCenterView, pcenterLayoutParams);
	}

	@Override
	public void scrollTo(int x, int y)
	{
		HFLogger.d(TAG, "scrollTo(), x = " + x + ", y = " + y);
		// We parse the x for our own, since we don't want to scroll out of range!
		int min = 0;
		// Valid range is 0 (home) to width minus arc distance (end).
		int max = getWidth() - arcViewDistance;
		int[] range = new int[] { min, max };
		if (x < range[0]) {
			x = range[0];
		}
		if (x > range[1]) {
			x = range[1];
		}

		// After clamping, an unchanged offset skips the event, callback and slider update.
		if (x == getScrollX()) {	//临界状态时将不再scroll。
			HFLogger.d(TAG, "new x = " + x + ", current x = " +x + ", no need to scroll!");
			return;
		}

		super.scrollTo(x, y);
		// Event type 84 is posted on every real move.
		EventBus.getDefault().post(new BusEvent(84, null));
		if (null != pCenterView) {
			//红点跟随pcenter移动
			int redMsgpX = pCenterView.getPluginAnchorX();
			// disRedMsg is the anchor's distance to the right edge and forRate the offset's; e.g.
			// width 1080, anchor 780, x 900 gives 299 and 179, rate 120/299 ≈ 0.40, clamped to
			// 0..1 and only logged.
			int disRedMsg = getWidth() - 1 - redMsgpX;
			int forRate = getWidth() - 1 - x;
			View view = pCenterView.getVisiblePluginItem();
			int distance = 0;
			if(view != null) {
				// Distance from the right edge to the visible item's centre in this view's
				// coordinates; with no item, to the row's left edge.
				distance = getWidth() - (pCenterView.getPluginRow().getLeft() + pCenterView.getVisiblePluginItem()
								.getLeft() + pCenterView.getVisiblePluginItem().getWidth() / 2);
			} else {
				distance = getWidth() - pCenterView.getPluginRow().getLeft();
			}
			float rate = 0;
			rate = (float)(disRedMsg - forRate) / disRedMsg;
			if (rate < 0) {
			    rate = 0;
			} else if (rate > 1) {
			    rate = 1;
			}
			HFLogger.i("redmsg", "x:" + x + ",forRate:" + forRate + ",disRedMsg:" + disRedMsg + ",rate:" + rate);
			HFLogger.d(TAG, "x = " + x + ", newx = "
			        + (x == range[1] ? 0 : (forRate > disRedMsg ? -(redMsgpX - x) : 0)));
			int[] location = new int[2];
			int left = 0;
			boolean isOkShow = false;
			if (view != null) {
				// left becomes the item's centre x in window coordinates.
				view.getLocationInWindow(location);
				HFLogger.d(TAG, "view in window, x = " + location[0] + ", y = " + location[1]);
				location[0] += view.getWidth() / 2;
				HFLogger.d(TAG, "Left = " + view.getLeft() + ", Right" + view.getRight());
				left = location[0];
				isOkShow = true;
			}

			// The callback fires only when a plugin item is visible.
			if(mCallback != null && isOkShow) {
				mCallback.onPositionChanged(distance, left);
			}
		}

		PCenterHeaderView sliderView = null;
		if (null != pCenterView) {
			sliderView = pCenterView.getSliderView();
		}
		if (null != sliderView) {
			// Slider width scales with offset: maxWidth 200 at x 540 of width 1080 gives 100.
			float width = sliderView.getMaxWidth() * ((float) x / getWidth());
			sliderView.setWidthRatio(width);
			updateRedDotState();
		}
	}

	private Callback mCallback;
	public interface Callback {
		void onPositionChanged(int distance, int postionH);
	}

	/**
	 * Replaces any earlier callback; null stops notifications.
	 */
	public final void setScrollCallback(Callback l) {
		mCallback = l;
	}

    public final void startShuff() {
        appMaskView.startShuff();
    }

    /**
     * Header shows only on screen 2; screen 1 keeps its current state.
     */
    private int mCurrentScreen = 2;

    public final void setCurrentScreen(int screen) {
        if (mCurrentScreen != screen) {
            mCurrentScreen = screen;
            refreshPCenterVisibility();
        }
    }

    private int msgCount = 0;

    public final void setMsgCount(int count) {
        // Only a changed count triggers a visibility refresh.
        if (msgCount != count) {
            msgCount = count;
            refreshPCenterVisibility();
        }
    }

    private void refreshPCenterVisibility() {
        //判断PCenterHeaderView 是否显示此处
        boolean show;
        if(!autoShow) {
        	show = false;
        } else {
        	// E.g. 10 messages on screen 2 shows the header; 11, or screen 3, hides it.
        	show = (msgCount < MSG_LIMIT && mCurrentScreen == 2);
        }

        if (autoShow && mCurrentScreen == 1) {	//自动显示且处于屏幕1时，保持当前状态。
        } else {
            setPCenterVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setPCenterVisibility(int visibility) {
        PCenterHeaderView sliderView = null;
		if (null != pCenterView) {
			sliderView = pCenterView.getSliderView();
		}
		if (null != sliderView) {
	        // Skips setVisibility when the state already matches.
	        if (visibility != sliderView.getVisibility()) {
	        	sliderView.setVisibility(visibility);
			}
		}
    }

    public void onEventMainThread(BusEvent event) {
        switch (event.getType()) {
        // Builds the message view lazily, same as buildMsgCenter, then at home loads data and
        // shows it.
        case 8:
			if (null == msgCenterView) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				params.leftMargin = (int) AppResources.getResources().getDimension(
						R.dimen.rym_msgcenter_left_margin);
				params.rightMargin = (int) AppResources.getResources().getDimension(
						R.dimen.rym_msgcenter_left_margin);
				if (isTopPosition) {
					msgCenterView = new TopMsgCenterView(getContext());
					params.topMargin = DeviceInfoUtils.getInstance().getStatusBarHeight()
							+ (int) AppResources.getResources()
									.getDimension(R.dimen.rym_msgcenter_margin_pcenter);
				} else {
					msgCenterView = new BottomMsgCenterView(getContext());
					params.bottomMargin = DeviceInfoUtils.getInstance().getStatusBarHeight()
							+ (int) AppResources.getResources()
									.getDimension(R.dimen.rym_msgcenter_margin_pcenter);
				}
				addView(msgCenterView, params);
				msgCenterView.setVisibility(View.INVISIBLE);//在initData后再显示VISIBLE
				// 添加MsgPlant，兼容以前的写法
				if (!isTopPosition && null == msgPlantView) {
					LinearLayout.LayoutParams plant = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					plant.gravity = Gravity.BOTTOM;
					msgPlantView = new MsgPlantDoraemonView(getContext());
					addView(msgPlantView, plant);//下面位置增加空间用来PlantDoraemon
				} else if (null != msgPlantView) {
					msgPlantView.bringToFront();
				}

            }
            if (getScrollX() == 0) {
            	if (null != msgCenterView) {
					msgCenterView.initData();
					// showMsgCenter runs 50 ms later and rechecks for null, since a type-70 event
					// may remove the view in between.
					postDelayed(new Runnable() {
                        public final void run() {
                            showMsgCenter();
                        }
					}, 50);
				}
            }
			break;
		case 70:
			// The view is removed only when the manager holds no messages; the class-object lock
			// is shared with show and hide.
			if (MsgCenterManager.getInstance().getSize() <= 0) {
				synchronized (ADLeftScreenView.class) {
					if (null != msgCenterView) {
						msgCenterView.setVisibility(View.INVISIBLE);
						removeView(msgCenterView);
						msgCenterView = null;
					}
				}
			}
			break;

		default:
			break;
		}
    }

    // 若消息中心不存在则创建，在首页时初始化数据并延迟显示
    private void prepareMsgCenter() {
        if (null == msgCenterView) {
            buildMsgCenter();
        }
        // Called after a snap home ends, so the offset check normally passes; data loads before
        // the delayed show.
        if (getScrollX() == 0 && null != msgCenterView) {
            msgCenterView.initData();
            postDelayed(new Runnable() {
                public final void run() {
                    showMsgCenter();
                }
            }, 50);
        }
    }

    private void showMsgCenter() {
    	synchronized (ADLeftScreenView.class) {
    		if (null != msgCenterView) {
    			msgCenterView.setVisibility(View.VISIBLE);
    			msgCenterView.onExpand();
			}
		}
    }

    private void hideMsgCenter() {
    	synchronized (ADLeftScreenView.class) {
    		// Removing and nulling means the next build creates a fresh view.
    		if (null != msgCenterView) {
    			msgCenterView.setVisibility(View.INVISIBLE);
    			removeView(msgCenterView);
    			msgCenterView = null;
    		}
    	}
    }

    private void buildMsgCenter() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Both side margins use the left-margin dimension; the docked side's margin adds the
        // status bar height to the pcenter gap.
        params.leftMargin = (int) AppResources.getResources().getDimension(R.dimen.rym_msgcenter_left_margin);
        params.rightMargin = (int) AppResources.getResources().getDimension(R.dimen.rym_msgcenter_left_margin);
        if (isTopPosition) {
            msgCenterView = new TopMsgCenterView(getContext());
            params.topMargin = DeviceInfoUtils.getInstance().getStatusBarHeight()
                    + (int)AppResources.getResources().getDimension(R.dimen.rym_msgcenter_margin_pcenter);
        } else {
            msgCenterView = new BottomMsgCenterView(getContext());
            params.bottomMargin = DeviceInfoUtils.getInstance().getStatusBarHeight()
                    + (int)AppResources.getResources().getDimension(R.dimen.rym_msgcenter_margin_pcenter);
        }
        addView(msgCenterView, params);
        msgCenterView.setVisibility(View.INVISIBLE);//在initData后再显示VISIBLE
        // 添加MsgPlant，兼容以前的写法
        if (!isTopPosition && null == msgPlantView) {
            LinearLayout.LayoutParams plant = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            plant.gravity = Gravity.BOTTOM;
            msgPlantView = new MsgPlantDoraemonView(getContext());
            addView(msgPlantView, plant);//下面位置增加空间用来PlantDoraemon
        } else if (null != msgPlantView) {
            msgPlantView.bringToFront();
        }
    }
}
