/*
 * Hosts an app-icon view (AppView) and a black shade ImageView in one frame, anchored to the top
 * or bottom edge depending on the Anydoor position read once in init into mIsTop. Bus events,
 * handled in onEventMainThread, drive it: reloading app data, sizing the shade to the app view's
 * measured height, and running the shrink, grow and padding-shift steps. Shrinking scales the app
 * view to 0.8 and shows the shade at half alpha as a tap target. Growing scales it back to 1 and
 * hides the shade. mIsTop decides both the scroll end and the sign of every vertical offset. The
 * view registers on the bus on attach and unregisters and drops its animators on detach.
 */
package com.pingan.anydoor.nativeui.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.module.app.AppManager;
import com.pingan.anydoor.module.msgcenter.MsgCenterManager;

@SuppressLint("ViewConstructor")
public class AppMaskView extends FrameLayout {
	private static final String TAG = "ParentLeftView";

	/** 未安装app视图 */
	private AppView mUninstallAppView;
	/**
	 * Resting vertical offset of the app view, read from a dimension: positive (downward) in top
	 * mode, negative in bottom mode; the getAppView* methods subtract it back out.
	 */
	private int mBottomPading;
	/** 缩小动画 */
	private ValueAnimator mReduceScale;
	/** 放大动画 */
	private ValueAnimator mEnlargeScale;
	private FrameLayout.LayoutParams mShadeLayoutLp;
	private ImageView mShadeLayout;

	/**
	 * Read once in init; later position changes are not seen here, though getAppViewBottom/Top
	 * re-read the position on each call.
	 */
	private boolean mIsTop;
	/**
	 * Preference key; a missing value reads as true, so the first startShuff call takes the
	 * first-install branch and clears it.
	 */
	public static final String SDK_FIRST_INSTALL = "sdk_first_install";

	public AppMaskView(Activity activity) {
		super(activity);
		init(activity);
	}

	/**
	 * Shifts the app view by image height plus enlarge margin, replacing the resting offset; e.g.
	 * 40 + 10 gives +50 in top mode or -50 in bottom mode. It then posts type 40, which this view
	 * also receives to resize the shade.
	 */
	private void enlargePading() {
		if (mIsTop) {
			ViewHelper.setTranslationY(
					mUninstallAppView,
					AppResources.getResources().getDimension(
							R.dimen.rym_msgcenter_imgview_height)
							+ AppResources
									.getResources()
									.getDimension(
											R.dimen.rym_msgcenter_margin_pcenter_enlarge));
		} else {
			ViewHelper.setTranslationY(
					mUninstallAppView,
					-(AppResources.getResources().getDimension(
							R.dimen.rym_msgcenter_imgview_height) + AppResources
							.getResources()
							.getDimension(
									R.dimen.rym_msgcenter_margin_pcenter_enlarge)));
		}
		EventBus.getDefault().post(new BusEvent(40, null));
	}

	/**
	 * 放大动画
	 */
	private void enlargeScale() {
		if (mIsTop) {
			mUninstallAppView.fullScroll(ScrollView.FOCUS_UP);
		} else {
			mUninstallAppView.fullScroll(ScrollView.FOCUS_DOWN);
		}
		// Shade goes fully transparent and stops taking clicks, so taps no longer reach its
		// listener.
		mShadeLayout.setClickable(false);
		ViewHelper.setAlpha(mShadeLayout, 0);
		// Cancels a running shrink so the two animators do not write scale at the same time.
		if (mReduceScale != null && mReduceScale.isRunning()) {
			mReduceScale.cancel();
		}
		mEnlargeScale = ValueAnimator.ofFloat(0.8f, 1f);
		mEnlargeScale.setDuration(200);
		mEnlargeScale
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						float scaleValue = (Float) animator.getAnimatedValue();
						ViewHelper
								.setScaleX(mUninstallAppView, scaleValue);
						ViewHelper
								.setScaleY(mUninstallAppView, scaleValue);
					}
				});

		mEnlargeScale.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			// Calls showDuolaameng only when isInScreen holds; type 57 with false is posted either
			// way.
			@Override
			public void onAnimationEnd(Animator animator) {
				if (isInScreen()) {
					mUninstallAppView.showDuolaameng();
				}
				EventBus.getDefault().post(
						new BusEvent(57, false));
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		// Starts only when the view is currently scaled below 1. At full size neither the end
		// listener nor its 57 event runs.
		if (ViewHelper.getScaleX(mUninstallAppView) < 1) {
			mEnlargeScale.start();
		}
	}

	private boolean hasMsg() {
		return MsgCenterManager.getInstance().getSize() > 0;
	}

	/**
	 * 初始化
	 */
	private void init(Activity activity) {
		// Without resources no children are created and every field stays null.
		if (AppResources.getResources() == null) {
			return;
		}
		// app未安装
		mUninstallAppView = new AppView(activity);

		// 上下定位
		mIsTop = "top".equals(PAAnydoor.getInstance().getPosition());
		mShadeLayout = new ImageView(getContext());
		mShadeLayout.setBackgroundColor(Color.BLACK);
		mShadeLayoutLp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Shade starts transparent and, from the setClickable below, non-clickable; only
		// reduceScale makes it visible and clickable.
		ViewHelper.setAlpha(mShadeLayout, 0);
		// Status bar height is used as the margin on the anchored edge for both children.
		int paddingTop = DeviceInfoUtils.getInstance().getStatusBarHeight();
		mBottomPading = (int) AppResources.getResources().getDimension(
				R.dimen.rym_msgcenter_margin_pcenter);
		FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 取边距
		int layoutMargin = (int) AppResources.getResources().getDimension(
				R.dimen.rym_layout_margin);
		// Top mode anchors both children below the status bar, pads the app view at its bottom and
		// shifts it down by mBottomPading. Bottom mode mirrors this.
		if (mIsTop) {

			// 子view往下走，消息往上走
			mShadeLayoutLp.topMargin = paddingTop;
			menuParams.topMargin = paddingTop;
			menuParams.gravity = Gravity.TOP;
			mShadeLayoutLp.gravity = Gravity.TOP;
			mUninstallAppView.setPadding(0, 0, 0, layoutMargin);
			ViewHelper.setTranslationY(mUninstallAppView, mBottomPading);
		} else {
			// 消息在上，底部view在下
			mShadeLayoutLp.bottomMargin = paddingTop;
			menuParams.bottomMargin = paddingTop;
			mShadeLayoutLp.gravity = Gravity.BOTTOM;
			menuParams.gravity = Gravity.BOTTOM;
			mUninstallAppView.setPadding(0, layoutMargin, 0, 0);
			ViewHelper.setTranslationY(mUninstallAppView, -mBottomPading);
		}
		// Shade is added second so it draws above the app view.
		addView(mUninstallAppView, menuParams);
		addView(mShadeLayout, mShadeLayoutLp);

		mShadeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				enlargePading();
				EventBus.getDefault().post(
						new BusEvent(37, null));
			}
		});
		// setOnClickListener makes a view clickable, so this restores the non-clickable start
		// state.
		mShadeLayout.setClickable(false);

		// 如果第三方设置不可见,变为不可见
		if (!PAAnydoor.getInstance().isModuleViewVisible(
				"appModule", true)) {
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * False when not shown or when the window x is below -20 px; e.g. -30 gives false and -10
	 * gives true.
	 */
	private boolean isInScreen() {
		if (!isShown()) {
			return false;
		}
		int[] location = new int[2];
		this.getLocationInWindow(location);
		if (location[0] < -20) {
			HFLogger.i(TAG, "isInScreen() : false");
			return false;
		} else {
			HFLogger.i(TAG, "isInScreen() : true");
			return true;
		}
	}

	/**
	 * 上下padding站回去
	 */
	private void reducePading() {
		// Restores the resting ±mBottomPading offset set in init, undoing enlargePading, then
		// posts 40 to resize the shade.
		if (mIsTop) {
			ViewHelper.setTranslationY(mUninstallAppView, mBottomPading);
			mUninstallAppView.fullScroll(ScrollView.FOCUS_UP);
		} else {
			ViewHelper.setTranslationY(mUninstallAppView, -mBottomPading);
			mUninstallAppView.fullScroll(ScrollView.FOCUS_DOWN);
		}
		EventBus.getDefault().post(new BusEvent(40, null));
	}

	/**
	 * 缩小动画
	 */
	private void reduceScale() {
		if (mEnlargeScale != null && mEnlargeScale.isRunning()) {
			mEnlargeScale.cancel();
		}
		// Half-alpha, clickable shade makes a tap run enlargePading and post 37. This animator has
		// no end listener.
		ViewHelper.setAlpha(mShadeLayout, 0.5f);
		mShadeLayout.setClickable(true);
		mReduceScale = ValueAnimator.ofFloat(1f, 0.8f);
		mReduceScale.setDuration(200);
		mReduceScale
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						float scaleValue = (Float) animator.getAnimatedValue();
						ViewHelper.setScaleX(mUninstallAppView, scaleValue);
						ViewHelper.setScaleY(mUninstallAppView, scaleValue);
					}
				});
		mReduceScale.start();
	}

	/**
	 * 获取app图标层底部位置
	 */
	public int getAppViewBottom() {
		// 若appview未显示返回0
		if ((mUninstallAppView.getHeight()
				- mUninstallAppView.getPaddingTop() - mUninstallAppView
				.getPaddingBottom()) < 10) {
			// A content height (height minus vertical padding) under 10 px counts as not shown.
			return 0;
		}
		// At rest the translation equals mBottomPading, so this gives getBottom(). With
		// mBottomPading 20 and translation 60 it gives bottom + 40.
		if ("top".equals(PAAnydoor.getInstance().getPosition())) {
			return (int) (mUninstallAppView.getBottom()
					+ ViewHelper.getTranslationY(mUninstallAppView) - mBottomPading);
		} else {
			return mUninstallAppView.getBottom();
		}
	}

	/**
	 * 获取app图标层顶部位置
	 */
	public int getAppViewTop() {
		// 若appview未显示返回0
		if ((mUninstallAppView.getHeight()
				- mUninstallAppView.getPaddingTop() - mUninstallAppView
				.getPaddingBottom()) < 10) {
			return 0;
		}
		// At rest the translation is -mBottomPading, so this gives getTop(). A negative sum is
		// clamped to 0.
		if ("bottom".equals(PAAnydoor.getInstance().getPosition())) {
			float top = mUninstallAppView.getTop()
					+ ViewHelper.getTranslationY(mUninstallAppView)
					+ mBottomPading;
			if (top < 0) {
				return 0;
			}
			return (int) top;
		} else {
			return mUninstallAppView.getTop();
		}
	}

	@Override
	protected void onAttachedToWindow() {

		// Registration is what lets onEventMainThread receive posts, including those this view
		// sends itself.
		EventBus.getDefault().register(this);

		if (mUninstallAppView != null
				&& AppManager.getInstance().isAppDataReady()) {
			mUninstallAppView.setAppData(
					AppManager.getInstance().getAppInfoList(), false);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Animators are released here; the next shrink or grow builds new ones.
		EventBus.getDefault().unregister(this);
		if (mUninstallAppView != null) {
			mUninstallAppView.removeAllSons();
		}
		if (mReduceScale != null) {
			mReduceScale.removeAllListeners();
			mReduceScale = null;
		}
		if (mEnlargeScale != null) {
			mEnlargeScale.removeAllListeners();
			mEnlargeScale = null;

		}
		super.onDetachedFromWindow();
	}

	public void onEventMainThread(BusEvent busEvent) {
		switch (busEvent.getType()) {
		case 35:
			// A null param reloads with false; any non-null param reloads with true.
			if ((Boolean)busEvent.getParam()==null) {
				mUninstallAppView.setAppData(
						AppManager.getInstance().getAppInfoList(), false);	
			}else {
				mUninstallAppView.setAppData(
						AppManager.getInstance().getAppInfoList(), true);	
			}
			
			break;
		case 40:
			mShadeLayoutLp = (FrameLayout.LayoutParams) mShadeLayout
					.getLayoutParams();
			// measure(0, 0) passes UNSPECIFIED specs, so the shade takes the app view's full
			// unconstrained height.
			mUninstallAppView.measure(0, 0);
			mShadeLayoutLp.height = mUninstallAppView.getMeasuredHeight();
			mShadeLayout.setLayoutParams(mShadeLayoutLp);

			if (mIsTop) {
				mUninstallAppView.fullScroll(ScrollView.FOCUS_UP);
			} else {
				mUninstallAppView.fullScroll(ScrollView.FOCUS_DOWN);
			}
			break;
		case 41:
			// Param must be an Integer: 0 shrinks, 1 grows, 2 restores the offset, 3 enlarges it;
			// other values do nothing.
			int type = (Integer) busEvent.getParam();
			if (type == 0) {
				// 缩小动画
				reduceScale();
			} else if (type == 1) {
				// 放大动画
				enlargeScale();
			} else if (type == 2) {
				// 缩小padding
				reducePading();
			} else if (type == 3) {
				enlargePading();
			}
			break;
		case 64:
			// After 500 ms it reports whether the shade is visible (alpha > 0), which is true
			// after a shrink.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(
							new BusEvent(57, ViewHelper.getAlpha(mShadeLayout)>0));
				}
			}, 500);
			break;
		case 72:
			if (mUninstallAppView != null) {
				mUninstallAppView.dismissDuolaameng();
			}
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Each layout pass scrolls the app view back to its anchored end.
		super.onLayout(changed, left, top, right, bottom);
		if (mUninstallAppView == null) {
			return;
		}
		if (mIsTop) {
			mUninstallAppView.fullScroll(ScrollView.FOCUS_UP);
		} else {
			mUninstallAppView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}

	/**
	 * 控制背景显示隐藏
	 */
	public void setBackgroundVisibility(int visibility) {
		// Only applied when it differs from the current visibility.
		if (mShadeLayout != null && visibility != mShadeLayout.getVisibility()) {
			mShadeLayout.setVisibility(visibility);
		}
	}

	public void startShuff() {
		if (mIsTop) {
			mUninstallAppView.fullScroll(ScrollView.FOCUS_UP);
		} else {
			mUninstallAppView.fullScroll(ScrollView.FOCUS_DOWN);
		}
		// Message state is captured at call time and reused by both delayed runnables.
		final boolean hasMsg = hasMsg();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!hasMsg) {
					mUninstallAppView.showDuolaameng();
				}
			}
		}, 200);
		// On first install it posts 58 at once and clears the flag. Later calls post 57 with
		// hasMsg after 300 ms.
		if (PreferenceUtils.getBoolean(getContext(), SDK_FIRST_INSTALL, true)) {
			EventBus.getDefault().post(new BusEvent(58, null));
			PreferenceUtils.putBoolean(getContext(), SDK_FIRST_INSTALL, false);
		} else {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(
							new BusEvent(57, hasMsg));
				}
			}, 300);
		}
	}
}
