/*
 * Hosts three full-size child screens (left, center, right) stacked at the same bounds and
 * switches between them by scrolling the children rather than moving them. onInterceptTouchEvent
 * claims a gesture only when it starts on the current screen's content. onTouchEvent then turns
 * horizontal drags into child scrolls through moveContent. On release it picks a target screen
 * from fling velocity or position and hands it to switchScreen, which sets each child's final
 * offset, updates mCurrentScreen and notifies the OnScreenChangeListener. The listener classes
 * built in init and onLayout read this view's package-private fields directly, and the view is
 * registered on EventBus from onAttachedToWindow to onDetachedFromWindow, reacting to messages in
 * onEventMainThread.
 */
package com.pingan.anydoor.nativeui.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.ADControlAnimaManager;
import com.pingan.anydoor.common.AnydoorSettings;
import com.pingan.anydoor.common.db.DbCipher.TalkingDataHelper;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.module.app.AppManager;
import com.pingan.anydoor.module.banner.BannerManager;
import com.pingan.anydoor.module.msgcenter.MsgCenterManager;
import com.pingan.anydoor.module.plugin.PluginManager;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.nativeui.plugin.ADPluginViewPresenter;
import com.pingan.anydoor.nativeui.plugin.secondmenu.SecondMenuDialog;

import java.util.HashMap;

public class ADFrameView extends ViewGroup {

    /**
     * Package-private so CenterScrollListener, HomeResetCheck and the other listener classes in
     * this package can reach the child screens through their frame reference. init adds them in
     * the order center, right, left, so the left screen is drawn on top.
     */
    ADCenterScreenView centerScreenView;
    ADRightLayout rightScreenView;
    ADLeftScreenView leftScreenView;

	private static final String TAG ="ADFrameView";

    /**
     * Holds references to the right and center screens for plugin content; onDetachedFromWindow
     * sets it to null, which is why the single-line checks test it for null.
     */
    ADPluginViewPresenter pluginPresenter;
    /**
     * Obtained lazily on the first handled touch event and fed every event after that;
     * onTouchEvent recycles it on ACTION_CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * In onTouchEvent it advances with each drag step; onInterceptTouchEvent sets it only on
     * ACTION_DOWN, so its slop test measures from the down point.
     */
    private float mLastMotionX;
    /**
     * Set from pointer index 0 on ACTION_DOWN and reset to MotionEvent.INVALID_POINTER_ID once a
     * release has been handled, which makes later up events of the same gesture return early.
     */
    private int mActivePointerId;

    /**
     * Becomes true once horizontal travel reaches touchSlop; until then move events scroll
     * nothing.
     */
    private boolean isDragging;
    /**
     * Read in init from ViewConfiguration in scaled pixels; it stays 0 if ViewConfiguration.get
     * returns null.
     */
    private int touchSlop;

    /**
     * Upper bound passed to computeCurrentVelocity on release and to the center's scrollToFinalX;
     * 0 if ViewConfiguration.get returned null in init.
     */
    private int maxFlingVelocity;
    /**
     * Drives computeScroll, which scrolls this frame itself rather than a child; ACTION_DOWN
     * aborts any run in progress.
     */
    private Scroller mScroller;

    /**
     * True until the first onLayout, which uses it to apply the starting child offsets exactly
     * once.
     */
    private boolean needsInitialLayout = true;
    /**
     * Device width from ScreenUtils; switchScreen uses it for the center's snap targets, while the
     * left and right targets use this view's own getWidth().
     */
    private int screenWidth;

    /**
     * X velocity in px/s from the last handled release, bounded by ±maxFlingVelocity.
     */
    private float xVelocity = 0; //手势离开的速度


    /**
     * Result of the latest onInterceptTouchEvent content check; onTouchEvent returns false for
     * every event while it is false.
     */
    private boolean touchInterceptActive = false;

    /**
     * Set by event 67 carrying "cancelbyclick"; the next event 66 clears it and skips
     * restoreScroll once.
     */
    private boolean cancelledByClick = false;

    /** Talking Data的右侧菜单名称 */
    private String rightTalkingName;
    /**
     * Loaded from resources in init and passed with the center name to
     * TalkingDataHelper.setTalkingData when switchScreen lands on a new left or right screen.
     */
    private String centerTalkingName;
    private String leftTalkingName;

    /** 屏幕切换监听器 */
    OnScreenChangeListener screenListener = null;

    /**
     * 1 is the left screen, 2 the center and 3 the right; starting at 2 matches onLayout's first
     * pass, which scrolls the left screen to width and the right one to -width so neither shows.
     */
    int mCurrentScreen = 2;



    /**
     * While SecondMenuDialog is showing, the event is taken only to close it, with
     * touchInterceptActive cleared so onTouchEvent drops it. Otherwise the touch must land on the
     * current screen's content. ACTION_DOWN is then taken if the center's plugin row is idle, and
     * ACTION_MOVE once travel from the down point reaches touchSlop. For example, with slop 16 and
     * a down at 200, a move to 215 is not taken and 216 is.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        boolean intercept = true;
        final SecondMenuDialog instance = SecondMenuDialog.getInstance();
        if (instance.isShowing()) {
            instance.dismiss();
            touchInterceptActive = false;
        } else {
            boolean touchOnContent = false;

			// A null event leaves touchOnContent false, so the gesture is not intercepted and
			// onTouchEvent will ignore it.
			if (motionEvent != null) {
				switch (this.mCurrentScreen) {
				case 1:  // 左屏
					if (this.leftScreenView != null) {
						touchOnContent = this.leftScreenView.isPointInContent(motionEvent.getY());
					}
					break;
				case 2:  // 中间屏
					if (this.centerScreenView != null) {
						touchOnContent = centerScreenView.isTouchInside(motionEvent.getX(), motionEvent.getY());
					}
					break;
				case 3:  // 右屏
					if (this.rightScreenView != null) {
						touchOnContent = rightScreenView.isTouchOnPlugin(motionEvent.getX(), motionEvent.getY());
					}
					break;
				default:
					touchOnContent = false;
					break;
				}
			}
			/** touchOnContent是用来表示，触摸到相应屏幕的相应点*/
			touchInterceptActive = touchOnContent;
			if (!touchInterceptActive) {
				intercept = false;
			} else {
				/** 通知父容器不要拦截事件 */
				getParent().requestDisallowInterceptTouchEvent(true);
				// The base class result stands for any event that is not a down on an idle plugin
				// row or a move past the slop.
				intercept = super.onInterceptTouchEvent(motionEvent);
				final int action = motionEvent.getAction();
				final float x = motionEvent.getX();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Animations are paused for the length of the touch and turned back on by
					// ACTION_UP here or in the release handling of onTouchEvent.
					ADControlAnimaManager.getInstance().setAllAnimationAvailable(false);
					this.mLastMotionX = x;
					if (this.centerScreenView != null && this.centerScreenView.isPluginScrollIdle()) {
						intercept = true;
					}
					if (motionEvent.getPointerCount() > 0) {
						this.mActivePointerId = motionEvent.getPointerId(0);
					}
					this.isDragging = false;
					break;
				case MotionEvent.ACTION_UP:
					ADControlAnimaManager.getInstance().setAllAnimationAvailable(true);
					break;
				case MotionEvent.ACTION_MOVE:
					if (Math.abs(x - this.mLastMotionX) >= this.touchSlop) {
						intercept = true;
					}
					break;
				default:
					break;
				}
			}
        }

		return intercept;
	}


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Besides the intercept gate, nothing is handled while BannerManager reports a banner
        // showing.
        if (!touchInterceptActive || BannerManager.getInstance().isShowing())
            return false;

        // Events 69 and 77 are posted and SecondMenuDialog closed on every event that passes the
        // gate, not only on ACTION_DOWN; RightScreenScrollListener.dismissMenuAndNotify performs
        // the same three steps.
        EventBus.getDefault().post(new com.pingan.anydoor.common.eventbus.BusEvent(69, null));

        EventBus.getDefault().post(new com.pingan.anydoor.common.eventbus.BusEvent(77, null));
        if(SecondMenuDialog.getInstance().isShowing()) {
            SecondMenuDialog.getInstance().dismiss();
        }

        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();

        if (mVelocityTracker != null)
            mVelocityTracker.addMovement(ev);

        // Touching stops a running plugin animation on the center or right screen through
        // stopCurrentAnimation.
        if (PluginManager.getInstance().isAnimating()) {
            stopCurrentAnimation();
        }

        // Masking strips the pointer index bits so ACTION_POINTER_UP from a second finger reaches
        // the release case.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Paired with pluginScrollRight in the release case.
                centerScreenView.pluginScrollLeft();

                mLastMotionX = ev.getX();
                if (ev.getPointerCount() > 0) {
                    mActivePointerId = ev.getPointerId(0);
                }

                isDragging = false;

                // A new touch stops the frame's own Scroller so computeScroll does not keep moving
                // the frame under the finger.
                if (!mScroller.isFinished())
                    mScroller.abortAnimation();
                break;

            /** 表示移动 */
            case MotionEvent.ACTION_MOVE: {
                HFLogger.d(TAG, "mActivePointerId = " + mActivePointerId
                        +  "    ev.getPointerCount() = " + ev.getPointerCount());
                int activePointerIndex = -1;
                // findPointerIndex is tried only when the pointer count exceeds the id; otherwise
                // the index stays -1 and the move is ignored, e.g. pointer id 1 with only one
                // finger down.
                if (ev.getPointerCount() > mActivePointerId) {
                    activePointerIndex =  ev.findPointerIndex(mActivePointerId);
                }
                if(activePointerIndex != -1 ) {
                    float x = ev.getX(activePointerIndex);
                    // dx is positive when the finger moves left; passed to scrollBy it raises
                    // scrollX, so the content follows the finger, e.g. last 500 and now 480 give
                    // dx 20.
                    final int dx = (int) (mLastMotionX - x);
                    HFLogger.d(TAG, "x = " + x + ", mLastMotionX = " + mLastMotionX + ", deltaX = " + dx);

                    if (isDragging) {
                        mLastMotionX = x;
                        moveContent(dx,0);
                        break;
                    } else if (Math.abs(x - mLastMotionX) >= touchSlop) {
                        isDragging = true;
                        mLastMotionX = x;
                        moveContent(dx,0);
                    }
                }
                break;
            }

            /** 表示滑动结束 */
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                centerScreenView.pluginScrollRight();

                HFLogger.d(TAG, "FOR_TEST_HEF ev.getPointerCount() = " + ev.getPointerCount());
                // After a release is handled the id is INVALID_POINTER_ID (-1), so a second up for
                // the same gesture stops here.
                if (mActivePointerId < 0)
                    break;

                for(int i = 0 ; i < ev.getPointerCount(); i ++) {
                    HFLogger.d(TAG, "FOR_TEST_HEF, i = " + i +": " + ev.getPointerId(i));
                }
                ADControlAnimaManager.getInstance().setAllAnimationAvailable(true);

                int pointerIndex2 = -1;
                if (ev.getPointerCount() > mActivePointerId)
                    pointerIndex2 = ev.findPointerIndex(mActivePointerId);
                // Only the lifting of the tracked pointer ends the drag; a POINTER_UP from another
                // finger leaves it running.
                if ((pointerIndex2 != -1)
                        && ev.getPointerId(ev.getActionIndex()) == mActivePointerId) {

                    if (mVelocityTracker != null) {
                        // Units of 1000 give pixels per second, bounded by maxFlingVelocity.
                        mVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        xVelocity = mVelocityTracker.getXVelocity(); //返回X轴手势的速率
                    }

                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;

                    /** 正数表示手往右滑动，负数表示手往左滑动 */
                    final int xVel = (int) xVelocity;
                    boolean direction;
                    // Speeds above 1000 px/s count as a rightward fling (direction false) and
                    // below -1000 as a leftward one (direction true); anything in between snaps by
                    // position and skips the fling handling.
                    if (xVel > 1000) {
                        direction = false;
                    } else if (xVel >= -1000) {
                        HFLogger.d(TAG, "process scorll stop!");

                        // Slow release: the left screen wins if more than half of it shows, e.g.
                        // width 1080 and left scrollX 400 (< 540). Otherwise the right screen wins
                        // if its scrollX is above -540, e.g. -300. Otherwise the center wins.
                        boolean isLeftScreen = (leftScreenView.getScrollX() < (leftScreenView.getWidth()/2) ? true : false);
                        if (isLeftScreen) {
                            switchScreen(1, -1);
                        } else {
                            boolean isCenterScreen = (rightScreenView.getScrollX() > (-rightScreenView.getWidth()/2) ? true : false);
                            if (isCenterScreen) {
                                switchScreen(3, -1);
                            } else {
                                switchScreen(2, -1);
                            }
                        }
                        break;
                    } else {
                        direction = true;
                    }

                    /**  完成中间首页 */
                    if (centerScreenView.isScrolling()) {
                        HFLogger.d(TAG, "onTouchStop(), mCenterScreenView.isScrolling() = " + centerScreenView.isScrolling());
                        centerScreenView.scrollToFinalX(xVel, maxFlingVelocity);

                        /** 完成右侧菜单 */
                    } else if (rightScreenView.isPluginViewScrolling()) {
                        HFLogger.d(TAG, "onTouchStop(), mRightScreenView.isPluginViewScrolling() = " + rightScreenView.isPluginViewScrolling());
                        rightScreenView.snapPlugin(xVel);

                        /** 完成其他 */
                    } else {
                        int nextScreen;
                        // The base is the screen being dragged: 1 if the left screen is moving or
                        // fully shown, else 3 if the right screen is fully shown (scrollX 0), else
                        // 2. A leftward fling adds one, so base 2 becomes 3 and base 3 becomes 4.
                        if (leftScreenView.isScrolling() || (leftScreenView.getScrollX() == 0)) {
                            nextScreen = 1;
                        } else {
                            nextScreen = (rightScreenView.getScrollX() == 0) ? 3 : 2;
                        }

                        if (direction) { /** true表示从右手往左手的方向滑动 */
                            nextScreen++;
                        }

                        ADControlAnimaManager.getInstance().setmCurrentScreen(nextScreen);

                        // Single-line when the presenter reports few plugins or PluginManager2
                        // says so, the same test as isSingleLineMode.
                        boolean isSingleLine = false;
                        if((pluginPresenter != null && !pluginPresenter.hasManyPlugins()) || PluginManager2.getInstance().getSingleLine()) {
                            isSingleLine = true;
                        }
                        HFLogger.d(TAG,"isSingleLine = " + isSingleLine +", nextScreen = " + nextScreen);

                        // 4 means a leftward fling on the right screen, so it stays on 3 and the
                        // right screen's plugin view takes the fling; in single-line mode a target
                        // of 3 is refused and the center's plugin row takes the fling instead.
                        if ((nextScreen > 3)) {
                            switchScreen(3, -1);
                            rightScreenView.snapPlugin(xVel);

                        } else if ((nextScreen == 3) &&
                                isSingleLine) {
                            switchScreen(2, -1);
                            centerScreenView.scrollToFinalX(xVel, maxFlingVelocity);
                        } else if ((nextScreen <= 3) && (nextScreen > 0)) {
                            switchScreen(nextScreen, -1);
                        }
                    }
                }
                break;

            /** 表示取消，父容器或其他容器处理事件 */
            case MotionEvent.ACTION_CANCEL:
                // The tracker is given back here; a later event obtains a fresh one.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }

        // Every event that passes the gate is consumed.
        return true;
    }




    /**
     * Applies one drag step dx to the child that owns the gesture on mCurrentScreen, then folds
     * the center by the gap that child leaves; nothing happens while centerScreenView is null.
     */
    private void moveContent(int dx, int dy) {
        HFLogger.d(TAG, "onTouchMove(), x = " + dx + ", y = " + 0 + ", mCurrentScreen = " + mCurrentScreen);

        if(centerScreenView != null ){
            int childGap = 0;
            switch(mCurrentScreen) {
                case 1:
                    // The left screen takes the step only while it is partly hidden (scrollX > 0)
                    // or the finger moves left (dx > 0), so a rightward drag at scrollX 0 is
                    // ignored.
                    if (leftScreenView.getScrollX() > 0 || dx > 0) {
                        leftScreenView.scrollBy( dx, dy);
                        // The gap is the visible part of the left screen: width 1080 and scrollX
                        // 300 give 780 for fold2; at scrollX equal to width it is 0 and the center
                        // is not folded.
                        childGap = getWidth() - leftScreenView.getScrollX();
                        if (childGap != 0) {
                            centerScreenView.fold2(childGap, 0);
                        }
                    }
                    break;
                case 2:
                    if (leftScreenView == null || rightScreenView == null) {
                        break;
                    }

                    // A child already moving or sitting at scrollX 0 keeps the drag, checked left
                    // first, then right, then the center's plugin row. When none applies, dx > 0
                    // opens the right screen, or scrolls the center's plugin row in single-line
                    // mode, and dx <= 0 pulls in the left screen.
                    if (leftScreenView.isScrolling() || (leftScreenView.getScrollX() == 0)) {
                        leftScreenView.scrollBy(dx, dy);
                        AppManager.getInstance().refreshApps();
                    } else if (rightScreenView.isScrolling() || (rightScreenView.getScrollX() == 0)) {
                        rightScreenView.scrollBy(dx, dy);
                    } else if (centerScreenView.isScrolling()) {
                        centerScreenView.scrollPluginBy(dx, dy);
                    } else {
                        boolean isSingleLine = false;
                        if((pluginPresenter != null && !pluginPresenter.hasManyPlugins()) || PluginManager2.getInstance().getSingleLine()) {
                            isSingleLine = true;
                        }
                        if (dx > 0) {
                            if(isSingleLine) {
                                centerScreenView.scrollPluginBy(dx, dy);
                            } else {
                                rightScreenView.scrollBy(dx, dy);
                            }
                        } else {
                            leftScreenView.scrollBy(dx, dy);
                        }
                    }

                    int childGapx = 0;

                    if (leftScreenView.isScrolling() || (leftScreenView.getScrollX() == 0)){
                        childGapx = getWidth() - leftScreenView.getScrollX();
                    } else if (rightScreenView.isScrolling() || (rightScreenView.getScrollX() == 0)) {
                        // For the right screen the gap is negative: scrollX -700 with width 1080
                        // gives -380; at -1080, fully hidden, it is 0 and no fold runs.
                        childGapx = -rightScreenView.getScrollX() - getWidth();
                    }
                    if (childGapx != 0)
                        centerScreenView.fold2(childGapx, 0);
                    break;
                case 3:
                    // On the right screen a drag already in progress continues with whichever part
                    // is moving; otherwise a rightward drag (dx < 0) slides the screen back out
                    // and a leftward one moves the plugin view.
                    if (rightScreenView.isScrolling()) {
                        rightScreenView.scrollBy(dx, dy);
                        childGap = -rightScreenView.getScrollX() - getWidth();
                    } else if (rightScreenView.isPluginViewScrolling()) {
                        rightScreenView.movePlugin(dx, dy);
                    } else {
                        if (dx < 0) {
                            rightScreenView.scrollBy(dx, dy);
                            childGap = -rightScreenView.getScrollX() - getWidth();
                        } else if (dx > 0) {
                            rightScreenView.movePlugin(dx, dy);
                        }
                    }
                    if (childGap != 0)
                        centerScreenView.fold2(childGap, 0);
                    break;
                default:
                    break;
            }
        }


    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the presenter is null, so the single-line checks fall back on PluginManager2
        // alone.
        EventBus.getDefault().unregister(ADFrameView.this);
        if (pluginPresenter != null) {
              EventBus.getDefault().unregister(pluginPresenter);
              pluginPresenter = null;
        }
    }





    /** 移动屏幕 */
    private void moveScreens(int dx, int dy) {
        // Routes the step and folds the center exactly as case 2 of moveContent does, without its
        // null checks on the side screens.
        int childGap = 0;

        if (leftScreenView.isScrolling() || (leftScreenView.getScrollX() == 0)) {
            leftScreenView.scrollBy(dx, dy);
            AppManager.getInstance().refreshApps();
        } else if (rightScreenView.isScrolling() || (rightScreenView.getScrollX() == 0)) {
            rightScreenView.scrollBy(dx, dy);
        } else if (centerScreenView.isScrolling()) {
            centerScreenView.scrollPluginBy(dx, dy);
        } else {

            boolean isSingleLine = false;
            if ((pluginPresenter != null && !pluginPresenter.hasManyPlugins()) || PluginManager2.getInstance().getSingleLine()) {
                isSingleLine = true;
            }
            if (dx > 0) {
                if (isSingleLine) {
                    centerScreenView.scrollPluginBy(dx, dy);
                } else {
                    rightScreenView.scrollBy(dx, dy);
                }
            } else {
                leftScreenView.scrollBy(dx, dy);
            }

        }

        if (leftScreenView.isScrolling() || (leftScreenView.getScrollX() == 0)) {
            childGap = getWidth() - leftScreenView.getScrollX();
        } else if (rightScreenView.isScrolling() || (rightScreenView.getScrollX() == 0)) {
            childGap = -rightScreenView.getScrollX() - getWidth();
        }

        if (childGap != 0) {
            centerScreenView.fold2(childGap, 0);
        }
    }


    /**
     * Holds the same release decision as the up branch of onTouchEvent, taking the velocity as a
     * parameter: slow releases snap by position, and flings go to a running inner scroll or to the
     * base screen, plus one for a leftward fling.
     */
    private void handleTouchStop(final int xVel) {
        boolean isAtExtreme;
        int nextScreen;
        final boolean direction;
        if (xVel > 1000) {
            direction = false;
        } else if (xVel >= -1000) {
            HFLogger.d(TAG, "process scorll stop!");

            boolean isLeftScreen = (leftScreenView.getScrollX() < (leftScreenView.getWidth()/2) ? true : false);
            if (isLeftScreen) {
                switchScreen(1, -1);
            } else {
                boolean isCenterScreen = (rightScreenView.getScrollX() > (-rightScreenView.getWidth()/2) ? true : false);
                if (isCenterScreen) {
                    switchScreen(3, -1);
                } else {
                    switchScreen(2, -1);
                }
            }

            return;
        } else {
            direction = true;
        }
        if (centerScreenView.isScrolling()) {
            HFLogger.d(TAG, "onTouchStop(), mCenterScreenView.isScrolling() = " + centerScreenView.isScrolling());
            centerScreenView.scrollToFinalX(xVel, maxFlingVelocity);
        } else if (rightScreenView.isPluginViewScrolling()) {
            HFLogger.d(TAG, "onTouchStop(), mRightScreenView.isPluginViewScrolling() = " + rightScreenView.isPluginViewScrolling());
            rightScreenView.snapPlugin(xVel);
        } else {
            if (leftScreenView.isScrolling() || (leftScreenView.getScrollX() == 0)) {
                isAtExtreme = false;
                nextScreen = 1;
            } else {
                isAtExtreme = (rightScreenView.getScrollX() == 0);
                if (isAtExtreme) {
                    nextScreen = 3;
                } else {
                    nextScreen = 2;
                }
            }

            if (direction) {
                nextScreen++;
            }


            ADControlAnimaManager.getInstance().setmCurrentScreen(nextScreen);


            boolean isSingleLine = false;
            if((pluginPresenter != null && !pluginPresenter.hasManyPlugins()) || PluginManager2.getInstance().getSingleLine()) {
                isSingleLine = true;
            }
            HFLogger.d(TAG,"isSingleLine = "+isSingleLine +", nextScreen = "+nextScreen);


            if (nextScreen > 3)  {
                switchScreen(3, -1);
                rightScreenView.snapPlugin(xVel);
            } else if ((nextScreen == 3)
                    && (isSingleLine == true)) {
                switchScreen(2, -1);
                centerScreenView.scrollToFinalX(xVel, maxFlingVelocity);
            } else if (nextScreen <= 3 && nextScreen > 0) {

                switchScreen(nextScreen, -1);
            }
        }
    }

    /**
     * 中止当前屏的动画
     */
    private void stopCurrentAnimation() {
        // Only the center and right screens have an animation to stop here; on the left screen
        // this does nothing.
        if (mCurrentScreen == 2) {
            centerScreenView.stopCurrentScreenScroll();
        } else if (mCurrentScreen == 3) {
            rightScreenView.stopScroll();
        }

    }


    /**
     * Each constructor runs init, which builds and adds the three children.
     */
    public ADFrameView(Context context) {
        super(context);
        init(context);
    }

    private ADFrameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private ADFrameView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }




    /**
     * The same content test that onInterceptTouchEvent performs inline.
     */
    private boolean isTouchOnCurrentScreen(MotionEvent ev) {
		boolean onContent = false;
		/* 是否触摸到当前页面上 */
		if (ev != null) {
			switch (this.mCurrentScreen) {
				case 1:
					if (this.leftScreenView != null) {
						onContent = this.leftScreenView.isPointInContent(ev.getY());
					}
					break;
				case 2:
					if (this.centerScreenView != null)
						onContent = this.centerScreenView.isTouchInside(ev.getX(), ev.getY());
					break;
				case 3:
					if (this.rightScreenView != null)
						onContent = this.rightScreenView.isTouchOnPlugin(ev.getX(), ev.getY());
					break;
			}
		}
		return onContent;
	}

	private void recycleVelocityTracker() {
		if (this.mVelocityTracker != null) {
			this.mVelocityTracker.recycle();
			this.mVelocityTracker = null;
		}
	}

	/**
	 * The same test as the inline single-line checks in onTouchEvent, moveContent, moveScreens and
	 * handleTouchStop.
	 */
	private boolean isSingleLineMode() {
		return (this.pluginPresenter != null && !this.pluginPresenter.hasManyPlugins()) || PluginManager2.getInstance().getSingleLine();
	}

	private void stopRightScreen() {
		this.rightScreenView.stopScroll();
	}

	/**
	 * Same step and fold as case 1 of moveContent.
	 */
	private void scrollLeftScreen(final int deltaX, final int deltaY) {
		if (this.leftScreenView.getScrollX() > 0 || deltaX > 0) {
			this.leftScreenView.scrollBy(deltaX, deltaY);
			final int childGap = this.getWidth() - this.leftScreenView.getScrollX();
			if (childGap != 0) {
				this.centerScreenView.fold2(childGap, 0);
			}
		}
	}

	/**
	 * Same step and fold as case 3 of moveContent, with childGap left at 0 whenever the plugin
	 * view moves instead of the screen.
	 */
	private void scrollRightScreen(final int deltaX, final int deltaY) {
        int childGap;
		if (this.rightScreenView.isScrolling()) {
			this.rightScreenView.scrollBy(deltaX, deltaY);
			childGap = -this.rightScreenView.getScrollX() - this.getWidth();
		} else if (this.rightScreenView.isPluginViewScrolling()) {
			this.rightScreenView.movePlugin(deltaX, deltaY);
			childGap = 0;
		} else if (deltaX < 0) {
			this.rightScreenView.scrollBy(deltaX, deltaY);
			childGap = -this.rightScreenView.getScrollX() - this.getWidth();
		} else {
			childGap = 0;
			if (deltaX > 0) {
				this.rightScreenView.movePlugin(deltaX, deltaY);
			}
		}
		if (childGap != 0) {
			this.centerScreenView.fold2(childGap, 0);
		}
	}

	private void init(final Context context) {
		this.screenWidth = ScreenUtils.getScreenWidth(context);
		this.mScroller = new Scroller(this.getContext(), new AccelerateDecelerateInterpolator());
		final ViewConfiguration value = ViewConfiguration.get(this.getContext());
		if (value != null) {
			this.maxFlingVelocity = value.getScaledMaximumFlingVelocity();
			this.touchSlop = value.getScaledTouchSlop();
		}
		// Gravity 48 is used when PAAnydoor reports the position "top", ignoring case, and 80
		// otherwise.
		final boolean equalsIgnoreCase = "top".equalsIgnoreCase(PAAnydoor.getInstance().getPosition());
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
		int gravity;
		if (equalsIgnoreCase) {
			gravity = 48;
		} else {
			gravity = 80;
		}
		layoutParams.gravity = gravity;
		if (this.centerScreenView == null) {
			this.centerScreenView = new ADCenterScreenView(context);
		}
		// The add order center, right, left sets the drawing order: left over right over center,
		// all at the same bounds.
		this.addView(this.centerScreenView, layoutParams);
		if (this.rightScreenView == null) {
			this.rightScreenView = new ADRightLayout(context);
		}
		this.addView(this.rightScreenView, layoutParams);
		if (this.leftScreenView == null) {
			this.leftScreenView = new ADLeftScreenView(context);
		}
		this.addView(this.leftScreenView, layoutParams);
		// The presenter gets both plugin-hosting screens and a reference back to this frame.
		this.pluginPresenter = new ADPluginViewPresenter(this.getContext());
		this.pluginPresenter.setRightLayout(this.rightScreenView);
		this.pluginPresenter.setCenterLayout(this.centerScreenView);
		this.pluginPresenter.setFrameView(this);
		// Each listener keeps this frame and reads its fields; the right screen's listener is
		// installed later, in onLayout.
		final CenterScrollListener centerScrollListener = new CenterScrollListener(this);
		final LeftScrollCallback leftScrollCallback = new LeftScrollCallback(this);
		final HomeChangeListener homeActionListener = new HomeChangeListener(this);
		this.centerScreenView.setEventListener(centerScrollListener);
		this.leftScreenView.setScrollCallback(leftScrollCallback);
		this.centerScreenView.setContainerListener(homeActionListener);

		centerTalkingName = AppResources.getResources().getString(R.string.rym_TalkingData_mian_interface);
		rightTalkingName = AppResources.getResources().getString(R.string.rym_TalkingData_The_right_panel_display);
		leftTalkingName = AppResources.getResources().getString(R.string.rym_TalkingData_The_left_panel_display);
    }

    public final void startCenterAnimation(Animation animation) {
        if(centerScreenView != null) {
            centerScreenView.startAnimation(animation);
        }
    }

    public final void setOnScreenChangeListener(final OnScreenChangeListener listener) {
        this.screenListener = listener;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each pass moves this view to the current position, and
        // postInvalidate requests another draw, which calls computeScroll again.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }


	/**
	 * Moves every child to the offsets for screen 1, 2 or 3 and runs that screen's side effects,
	 * some only when the screen actually changes. A call with the current screen still re-snaps
	 * the children and notifies the listener.
	 */
	public final boolean switchScreen(final int screen, final int n) {
		boolean screenChanged = false;
		final int width = this.getWidth();
		if (screen != this.mCurrentScreen) {
			screenChanged = true;
			// Leaving the left screen for the center while its message center view is showing
			// clears MsgCenterManager.
			if (this.mCurrentScreen == 1 && screen == 2 && this.leftScreenView != null &&

					this.leftScreenView.msgCenterView != null && this.leftScreenView.msgCenterView.isShowing()) {
				MsgCenterManager.getInstance().clear();
			}
			// Any value is stored, including one outside 1 to 3, for which the switch below moves
			// nothing.
			this.mCurrentScreen = screen;
			/** 储存当前屏幕 */
			PAAnydoor.getInstance().setmCurrentScreen(this.mCurrentScreen);
		}
		switch (screen) {
			case 1: // 第一屏
				if (screenChanged) {
				// The recording runs later on the UI thread and adds Status "notice" when the
				// message center holds at least one message.
				post(new Runnable() {
					@Override
					public final void run() {
						/** 增加Talking Data */
						String message = null;
						HashMap<String, String> hashMap = new HashMap<String, String>();
						if (MsgCenterManager.getInstance().getSize() > 0) {
							message = "notice";
							hashMap.put("Status", message);
						}
						TalkingDataHelper.setTalkingData(centerTalkingName, leftTalkingName, hashMap);
					}
				});
				}
				/** 平滑滑动到某位置 */
				this.leftScreenView.smoothScrollTo(0, -1);
				/** 跳转到x位置，主界面移动 */
				this.centerScreenView.snapTo2(-screenWidth + this.centerScreenView.getFoldWidth(), -1, screenChanged);
				/** 跳转到x位置，插件RightLayout移动 */
				this.rightScreenView.snapTo(-width, -1, screenChanged);
				AppManager.getInstance().refreshApps();
				/** 修改“哆啦A梦”形象显示状态： true表示显示，false表示隐藏 */
				ADControlAnimaManager.getInstance().setDoraemonAnimaIshowed(getContext(), 1, true);
				this.leftScreenView.startShuff();
				break;
			case 2: // 第二屏
				/** 平滑滑动到某位置 */
				this.leftScreenView.smoothScrollTo(width, -1);
				/** 跳转到x位置，插件RightLayout移动 */
				this.rightScreenView.snapTo(-width, -1, screenChanged);
				/** 跳转到x位置，主界面移动 */
				this.centerScreenView.snapTo2(0, -1, screenChanged);
				// Event 71 is posted on every switch to screen 2; the plugin list check and the
				// settings apply run only on an actual change.
				EventBus.getDefault().post(new com.pingan.anydoor.common.eventbus.BusEvent
						(71, null));
				if (screenChanged) {
					PluginManager2.getInstance().checkAndUpdatePluginList();
					AnydoorSettings.getInstance(PAAnydoor.getInstance().getContext()).apply();
				}
				break;
			case 3: // 第三屏
				/**平滑滑动到某位置 */
				this.leftScreenView.smoothScrollTo(width, -1);
				/** 跳转到x位置，主界面移动 */
				this.centerScreenView.snapTo2(this.screenWidth, -1, screenChanged);
				/** 跳转到x位置，插件RightLayout移动 */
				this.rightScreenView.snapTo(0, -1, screenChanged);
				// The plugin animation starts 350 ms after the snaps are requested.
				this.postDelayed(new Runnable() {
					@Override
					public final void run() {
						ADFrameView.this.rightScreenView.startPluginAnimation();
					}
				}, 350L);
				if (screenChanged) {
					TalkingDataHelper.setTalkingData(centerTalkingName, rightTalkingName, null);
				}
				break;
			default:
				break;
		}
		// Notified on every call, whether or not the screen changed.
		if (this.screenListener != null) {
			this.screenListener.onScreenSwitched(screen);
		}
		if (screenChanged) {
			// The left screen is told the new screen only when it changed.
			this.leftScreenView.setCurrentScreen(this.mCurrentScreen);
		}
		return true;
	}



	final public void restoreScroll() {
		// Restarts the current screen's plugin animation: on the center only when its plugin view
		// reports finished, on the right without a check, and on the left not at all.
		if (this.mCurrentScreen == 2) {
			if (this.centerScreenView != null && this.centerScreenView.getPluginView() != null &&
					this.centerScreenView.getPluginView().isFinished()) {
				this.centerScreenView.addPluginWithAnimation();
			}
		} else if (this.mCurrentScreen == 3 && this.rightScreenView != null) {
			this.rightScreenView.startPluginAnimation();
		}
	}

	public final void setCenterVisible(final boolean visible) {
		if (this.centerScreenView != null) {
			int visibility;
			// Invisible keeps the layout space.
			if (visible) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.INVISIBLE;
			}
			this.centerScreenView.setVisibility(visibility);
		}
	}

    public final int getCurrentScreen() {
        return mCurrentScreen;
    }

	public final boolean isCenterAtHome() {
		// With no center view this reports true.
		return (this.centerScreenView == null) || this.centerScreenView.isPluginAtStart();
	}

	public final int getCenterScrollX() {
		int scrollX;
		if (this.centerScreenView != null) {
			scrollX = this.centerScreenView.getScrollX();
		} else {
			scrollX = 0;
		}
		return scrollX;
	}

	public final int getCenterVisibility() {
		int visibility;
		if (this.centerScreenView != null) {
			visibility = this.centerScreenView.getVisibility();
		} else {
			// With no center view this reports INVISIBLE.
			visibility = View.INVISIBLE;
		}
		return visibility;
	}

	public final void stopCenterScroll() {
		this.centerScreenView.stopCurrentScreenScroll();
	}

	public final void setLeftScreenEnabled(final boolean autoShow) {
		if (this.leftScreenView != null) {
			this.leftScreenView.setAutoShow(autoShow);
		}
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(ADFrameView.this);
    }

    /** 接收EventBus消息 */
    public void onEventMainThread(BusEvent event) {
        // Message types are matched by number: 26 opens the left screen, 21 sets the center
        // background from an Integer param, 66 and 67 coordinate the plugin animation, and 70
        // refreshes the left screen's red dot.
        switch (event.getType()) {

            case 26:
                switchScreen(1, -1);
                break;

            /** 配置头部背景 */
            case 21:
                if(centerScreenView != null) {
                    centerScreenView.setContainerBackgroundColor((Integer) event.getParam());
                }
                break;

            case 66:
                HFLogger.i(TAG, "收到检查新状态磁铁动画的EventBus");
                // A 66 that follows a 67 marked "cancelbyclick" is skipped once, and the flag is
                // cleared.
                if(cancelledByClick) {
                    cancelledByClick = false;
                    break;
                }

                // Otherwise the animation is restored only when no plugin animation is running and
                // ADControlAnimaManager reports availability for index 0.
                if(!PluginManager.getInstance().isAnimating()) {
                    if(ADControlAnimaManager.getInstance().getAnimationAvailable(getContext(), 0)) {
                        restoreScroll();
                    }
                }
                break;

            case 67:
                String EVENT_CANCEL_BY_CLICK = "cancelbyclick";
                // Only the exact string "cancelbyclick" sets the flag, while every 67 stops the
                // current animation.
                if(EVENT_CANCEL_BY_CLICK.equals(event.getStrParam())){
                    cancelledByClick = true;
                }
                stopCurrentAnimation();
                break;

            case 70:
                leftScreenView.updateRedDotState();
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getWidth();
        final int height = getHeight();

        // All three children take the full bounds; only their scroll offsets separate them.
        if (leftScreenView != null && centerScreenView != null && rightScreenView != null) {
            leftScreenView.layout(0, 0, width, height);
            centerScreenView.layout(0, 0, width, height);
            rightScreenView.layout(0, 0, width, height);
        }

        // On the first layout the left screen goes to scrollX width and the right to -width, e.g.
        // 1080 and -1080, the values at which moveContent's gap formulas give 0. The right
        // listener is installed only after the right screen sits at -width, so the test in
        // RightScreenScrollListener (scrollX > -width) starts false.
        if (needsInitialLayout) {
            leftScreenView.scrollTo(width, 0);
            rightScreenView.scrollTo(-width, 0);
            needsInitialLayout = false;
            pluginPresenter.update();
            final RightScreenScrollListener rightScrollListener = new RightScreenScrollListener(this);
            rightScreenView.setScrollListener(rightScrollListener);
        }
    }





    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame takes its size from the specs and measures each child with the parent's specs;
        // measureChildWithMargins needs MarginLayoutParams, which the LinearLayout.LayoutParams
        // from init provide.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        setMeasuredDimension(width, height);
    }


    /**
     * switchScreen calls onScreenSwitched after every switch, LeftScrollCallback forwards the left
     * screen's position changes to onScreenScrolled, and CenterScrollListener passes the center's
     * scroll value to onCenterScrolled.
     */
    public interface OnScreenChangeListener {

        void onScreenSwitched(int screen);

        /**
         * 屏幕左右滑动的时候调用
         *
         * @param screen   当前屏幕
         * @param distance 滑动的距离
         */
        void onScreenScrolled(int screen, int distance);



        void onCenterScrolled(int msgCount);
    }
}
