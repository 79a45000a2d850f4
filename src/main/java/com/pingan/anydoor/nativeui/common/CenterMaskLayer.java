/*
 * A RelativeLayout overlay that holds the layout-switch button, the message bar, the red
 * unread-message icon, an optional banner, and a chain of first-use guides drawn over a
 * translucent mask. Construction reads configuration and builds the button, bar and banner. The
 * banner runnable ends by posting event 71, which onEventMainThread turns into showRightDoraemon;
 * that guide's listener ends in showGuideScreens, which shows either the red-message guide or the
 * left guide. AnydoorState showing marks and stored flags gate each step, with keys 1, 2, 4 and 5
 * used by the left guide, right guide, banner and red-message guide. The mask, images and fades
 * are built lazily and reused, and event handling runs only between attach and detach.
 */
package com.pingan.anydoor.nativeui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.AnydoorState;
import com.pingan.anydoor.common.AppConfig;
import com.pingan.anydoor.common.db.util.ClickUtils;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.DisplayUtils;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.common.utils.ToastUtils;
import com.pingan.anydoor.module.banner.BannerManager;
import com.pingan.anydoor.module.msgcenter.MsgCenterManager;
import com.pingan.anydoor.module.msgcenter.MsgCenterTracker;
import com.pingan.anydoor.nativeui.banner.BannerView;
import com.pingan.anydoor.nativeui.home.MsgBarView;
import com.pingan.anydoor.nativeui.home.SwitchButton;
import com.pingan.anydoor.nativeui.pcenter.RedMsgIconView;
import com.pingan.anydoor.nativeui.plugin.secondmenu.SecondMenuManager;

public class CenterMaskLayer extends RelativeLayout {
	private SwitchButton switchButton;
	public RedMsgIconView redMsgIcon;
	private MsgBarView msgBar;

	/**
	 * Package-private so the banner runnable can add and animate it; stays null when the banner
	 * feature is disabled at construction, and event 79 removes it from the layout.
	 */
	BannerView bannerView;

	/**
	 * Shared dark overlay behind both slide guides; created on first use, then only toggled
	 * between VISIBLE and GONE.
	 */
	private LinearLayout maskLayer;
	/**
	 * Package-private because the guide animation listeners fade these images out.
	 */
	ImageView leftDoraemonView;
	ImageView rightDoraemonView;
	private ImageView redMsgDoraemonView;

	private TranslateAnimation leftSlideAnimation;
	private TranslateAnimation rightSlideAnimation;
	/**
	 * Shared 500 ms fade from opaque to clear, built lazily here or by the guide listeners,
	 * whichever runs first.
	 */
	AlphaAnimation fadeOutAnimation;
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation redMsgFadeIn;
	private AlphaAnimation redMsgFadeOut;

	/**
	 * Height of one item row plus the gap between rows, in pixels; createSwitchLayoutParams
	 * multiplies it by the row count.
	 */
	private int itemSpan;
	private int layoutMargin;
	/**
	 * Number of rows the switch button is placed above: 1 in single-line mode, otherwise 3.
	 */
	private int switchLines;
	private int switchBottomOffset = 40;
	private int switchSize = LayoutParams.WRAP_CONTENT;

	/**
	 * Left inset of the red icon in pixels, also added into getRedMsgIconCenterOffset and passed
	 * to setMessageCount.
	 */
	private int redMsgMargin = 0;

	private int unusedIntOne;
	private boolean unusedFlag = false;
	private int unusedIntTwo;
	private int unusedIntThree;
	private int unusedIntFour;
	private int unusedIntFive = 0;

	private boolean isTopPosition;
	private boolean mSingleLine = false;
	private String TAG;

	/**
	 * Minimum gap between accepted switch-button clicks, handed to ClickUtils.isFastDoubleClick.
	 */
	private int clickIntervalMs = 1000;

	/**
	 * Set true by a touch on the right guide's mask, and set to the given value by
	 * setUserInteracted. While it is true, the right guide hides the mask and does not hand over to
	 * showGuideScreens.
	 */
	boolean userInteracted = false;

	private CenterMaskLayer(Context context) {
		super(context);
		initLayout();
	}

	/**
	 * Takes an AttributeSet, the form a layout inflater calls; every constructor ends in
	 * initLayout, so the children exist once construction returns.
	 */
	public CenterMaskLayer(Context context, AttributeSet set) {
		super(context, set);
		initLayout();
	}

	private CenterMaskLayer(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		initLayout();
	}
	
	private void initLayout() {
		// Children are not clipped, so guide slides and the banner translation can draw past this
		// view's bounds.
		setClipChildren(false);
		setClipToPadding(false);

		mSingleLine = PAAnydoor.getInstance().getSingleLine();

		switchSize = DisplayUtils.getInstance().getDimenPixelSize(R.dimen.rym_switchbutton_width);
		switchBottomOffset = DisplayUtils.getInstance().getDimenPixelSize(R.dimen.rym_switchbutton_to_bottom);
		layoutMargin = (int) ResourceUtils.getResources().getDimension(R.dimen.rym_layout_margin);
				
		redMsgMargin = (int) ResourceUtils.getResources().getDimension(R.dimen.rym_pcenter_arc_out_width);
		
		/* banner组件 */
		if (BannerManager.getInstance().isBannerEnabled()) {
			bannerView = new BannerView(getContext());
		}

		// itemSpan and isTopPosition must be set before the createSwitchLayoutParams call below,
		// which reads both.
		itemSpan = DisplayUtils.getInstance().getItemHeight() + DisplayUtils.getInstance().getItemGap();

		final Context context = getContext();
		isTopPosition = "top".equalsIgnoreCase(PAAnydoor.getInstance().getPosition());

		switchLines = mSingleLine ? 1 : 3;

		RelativeLayout.LayoutParams switchParams = createSwitchLayoutParams(1);

		if (switchButton == null) {
			switchButton = new SwitchButton(context);
		}

		switchButton.setSingleLineMode(mSingleLine);
		switchButton.setOnClickListener(switchClickListener);
		// Starts invisible; event 13 later shows or hides the button and places it again.
		switchButton.setVisibility(View.INVISIBLE);
		switchButton.setContentDescription("exchangeButton");
		addView(switchButton, switchParams);

		if (msgBar == null) {
			msgBar = new MsgBarView(context);
		}
		msgBar.setVisibility(View.INVISIBLE);
		msgBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HFLogger.i("blueMsg", "点击信息条");
				ToastUtils.trackEvent(
						getContext(),
						ResourceUtils.getResources().getString(
								R.string.rym_TalkingData_The_msgcenter),
						ResourceUtils.getResources().getString(R.string.rym_TalkingData_sdk_breath_bar),"","");

				// Posts event 25 with true and -1 after tracking the tap.
				EventBus.getDefault().post(
						new BusEvent(25,
								true, -1));
			}
		});
		RelativeLayout.LayoutParams vpParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The bar sits at the top for a position of "top" in any letter case, and at the bottom
		// for anything else, including null.
		if (isTopPosition) {
			vpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
		} else {
			vpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
		}
		addView(msgBar, vpParams);

		/* 接入广告条 */
		if (ToastUtils.isNetworkAvailable(getContext())) {
			BannerManager.getInstance().loadBanner();
			if (AnydoorState.getInstance().getFlag(getContext(), 4)) {
				FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				HFLogger.i("isUpdate", BannerManager.getInstance().isUpdate() + "O"
						+ BannerManager.getInstance().isBannerEnabled());
				if (BannerManager.getInstance().isBannerEnabled() && !BannerManager.getInstance().isUpdate()) {
					if (BannerManager.getInstance().hasBannerData() && bannerView != null) {
						// post puts the runnable on the view's message queue, so the banner is
						// added after the constructor returns, not during it.
						post(new CenterMaskLayer$3(this, bannerParams));
					}

				} else {
					BannerManager.getInstance().skipBanner();
				}
			}
		}
	}

	private View.OnClickListener switchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 二级菜单显示时先关闭
			if (SecondMenuManager.getInstance().isShowing()) {
				SecondMenuManager.getInstance().dismiss();
			}

			if (!ClickUtils.isFastDoubleClick(clickIntervalMs)) { // 忽略快速连击

				mSingleLine = !mSingleLine;

				// Event 3 carries the new single-line value; switching to multi-line leaves the
				// button in place until event 6 or 13 places it again.
				EventBus.getDefault().post(
						new BusEvent(3,
								mSingleLine));

				switchButton.setSingleLineMode(mSingleLine);

				if (mSingleLine) {// 单栏
					switchButton.setVisibility(View.GONE);
					RelativeLayout.LayoutParams switchParams = createSwitchLayoutParams(1);
					switchButton.setLayoutParams(switchParams);
				}

			}
		}
	};

	/* 显示右边栏的哆来A梦引导界面 */
	public final void showRightDoraemon() {
		
		// The right guide runs only when getFlag(2) is true; otherwise control goes straight to
		// showGuideScreens, so the chain still continues.
		if (AnydoorState.getInstance().getFlag(getContext(),
				2)) {

			// Full width and getMaskHeight tall from the bottom; black at alpha 164 of 255 leaves
			// it about 64% opaque.
			if (maskLayer == null) {
				maskLayer = new LinearLayout(getContext());
				maskLayer.setBackgroundColor(ResourceUtils.getResources()
						.getColor(R.color.rym_black));
				Drawable drawable = maskLayer.getBackground();
				drawable.setAlpha(164);

				RelativeLayout.LayoutParams maskLayerParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, ScreenUtils.getInstance()
								.getMaskHeight());
				maskLayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				addView(maskLayer, maskLayerParams);
			} else {
				if (maskLayer.getVisibility() == View.GONE) {
					maskLayer.setVisibility(View.VISIBLE);
				}
			}

			// One offset sets both the image's inset from the right edge and, halved, its slide:
			// with 80 px the image sits 80 px in and slides 40 px right.
			int offset = ScreenUtils.getInstance()
					.getRightGuideOffset();

			if (rightDoraemonView == null) {
				RelativeLayout.LayoutParams doraemonParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				doraemonParams.rightMargin = offset;

				rightDoraemonView = new ImageView(getContext());
				rightDoraemonView.setAdjustViewBounds(true);
				rightDoraemonView
						.setMaxHeight(ScreenUtils.getInstance()
								.getMaskHeight());
				rightDoraemonView.setImageDrawable(ResourceUtils.getResources()
						.getDrawable(R.drawable.rym_doraemon_right_screen));

				addView(rightDoraemonView, doraemonParams);

			} else {
				if (rightDoraemonView.getVisibility() == View.GONE) {
					rightDoraemonView.setVisibility(View.VISIBLE);
				}
			}

			// Built once and reused, so the offset is read for the slide only on that first build;
			// 1000 ms with repeat count 4 gives five passes.
			if (rightSlideAnimation == null) {
				rightSlideAnimation = new TranslateAnimation(0, offset / 2, 0,
						0);
				rightSlideAnimation
						.setDuration(1000L);
				rightSlideAnimation
						.setRepeatCount(4);
			}

			// false keeps each child's own interpolator; the fade-in and the slide start together.
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(getFadeInAnimation());
			animationSet.addAnimation(rightSlideAnimation);

			rightDoraemonView.startAnimation(animationSet);

			maskLayer.setOnTouchListener(new CenterMaskLayer$4(this));

			// startAnimation only schedules the set for the next draw, so a listener attached
			// afterwards still gets the start and end callbacks.
			animationSet.setAnimationListener(new CenterMaskLayer$5(this));

		} else {
			showGuideScreens();
		}
	}

	/**
	 * Picks the next guide: the red-message guide when the red icon is visible and getFlag(5) is
	 * true, else the left guide when getFlag(1) is true, else nothing. It is reached from
	 * showRightDoraemon when flag 2 is false and from the right guide's end unless the user
	 * touched the mask.
	 */
	final void showGuideScreens() {

		/* 显示红色消息数字的哆来A梦 */
		boolean isRedMsgIconVisiable = false;
		// A null icon counts as not visible, which skips the red-message guide.
		if (redMsgIcon != null) {
			isRedMsgIconVisiable = redMsgIcon.getVisibility() == View.VISIBLE;
		}

		if (isRedMsgIconVisiable
				&& AnydoorState.getInstance().getFlag(getContext(),
						5)) {
			showRedMsgDoraemon();
			return;

		} else if (AnydoorState.getInstance().getFlag(getContext(),
				1)) {

			if (maskLayer == null) {
				maskLayer = new LinearLayout(getContext());
				maskLayer.setBackgroundColor(ResourceUtils.getResources()
						.getColor(R.color.rym_black));
				Drawable drawable = maskLayer.getBackground();
				drawable.setAlpha(164);
				RelativeLayout.LayoutParams maskLayerParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, ScreenUtils.getInstance()
								.getMaskHeight());
				maskLayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				addView(maskLayer, maskLayerParams);
			} else {
				if (maskLayer.getVisibility() == View.GONE) {
					maskLayer.setVisibility(View.VISIBLE);
				}
			}

			int offset = ScreenUtils.getInstance()
					.getLeftGuideOffset();

			if (leftDoraemonView == null) {
				RelativeLayout.LayoutParams doraemonParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
				doraemonParams.leftMargin = offset;

				leftDoraemonView = new ImageView(getContext());
				leftDoraemonView.setAdjustViewBounds(true);
				leftDoraemonView
						.setMaxHeight(ScreenUtils.getInstance()
								.getMaskHeight());
				leftDoraemonView.setImageDrawable(ResourceUtils.getResources()
						.getDrawable(R.drawable.rym_doraemon_left_screen));

				addView(leftDoraemonView, doraemonParams);
			} else {
				if (leftDoraemonView.getVisibility() == View.GONE) {
					leftDoraemonView.setVisibility(View.VISIBLE);
				}
			}

			if (leftSlideAnimation == null) {
				// The left image slides its full offset toward the left edge, e.g. 80 px, where
				// the right image moves only half of its own.
				leftSlideAnimation = new TranslateAnimation(0, -offset, 0, 0);
				leftSlideAnimation
						.setDuration(1000L);
				leftSlideAnimation
						.setRepeatCount(4);
			}

			// true makes both children share the set's interpolator.
			AnimationSet lAnimationSet = new AnimationSet(true);
			lAnimationSet.addAnimation(getFadeInAnimation());
			lAnimationSet.addAnimation(leftSlideAnimation);

			leftDoraemonView.startAnimation(lAnimationSet);

			maskLayer.setOnTouchListener(new CenterMaskLayer$6(this));

			lAnimationSet.setAnimationListener(new CenterMaskLayer$7(this));
		}
	}

	/**
	 * Shared 500 ms fade-in used by both slide guides, built once.
	 */
	private AlphaAnimation getFadeInAnimation() {
		if (fadeInAnimation == null) {
			fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeInAnimation.setDuration(500L);
		}
		return fadeInAnimation;
	}

	private AlphaAnimation getFadeOutAnimation() {
		if (fadeOutAnimation == null) {
			fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(500L);
		}
		return fadeOutAnimation;
	}

	/**
	 * Same steps as the flag-2 branch of showRightDoraemon, without the flag check or the hand-off
	 * to showGuideScreens.
	 */
	private void showRightDoraemonGuide() {
		if (maskLayer == null) {
			maskLayer = new LinearLayout(getContext());
			maskLayer.setBackgroundColor(ResourceUtils.getResources()
					.getColor(R.color.rym_black));
			Drawable drawable = maskLayer.getBackground();
			drawable.setAlpha(164);
			RelativeLayout.LayoutParams maskLayerParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, ScreenUtils.getInstance()
							.getMaskHeight());
			maskLayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(maskLayer, maskLayerParams);
		} else {
			if (maskLayer.getVisibility() == View.GONE) {
				maskLayer.setVisibility(View.VISIBLE);
			}
		}

		int offset = ScreenUtils.getInstance()
				.getRightGuideOffset();

		if (rightDoraemonView == null) {
			RelativeLayout.LayoutParams doraemonParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// addRule with one argument sets the rule to true, the same as the two-argument calls
			// in showRightDoraemon.
			doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			doraemonParams.rightMargin = offset;

			rightDoraemonView = new ImageView(getContext());
			rightDoraemonView.setAdjustViewBounds(true);
			rightDoraemonView
					.setMaxHeight(ScreenUtils.getInstance()
							.getMaskHeight());
			rightDoraemonView.setImageDrawable(ResourceUtils.getResources()
					.getDrawable(R.drawable.rym_doraemon_right_screen));

			addView(rightDoraemonView, doraemonParams);
		} else {
			if (rightDoraemonView.getVisibility() == View.GONE) {
				rightDoraemonView.setVisibility(View.VISIBLE);
			}
		}

		if (rightSlideAnimation == null) {
			rightSlideAnimation = new TranslateAnimation(0, offset / 2, 0,
					0);
			rightSlideAnimation
					.setDuration(1000L);
			rightSlideAnimation
					.setRepeatCount(4);
		}

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(getFadeInAnimation());
		animationSet.addAnimation(rightSlideAnimation);

		rightDoraemonView.startAnimation(animationSet);

		maskLayer.setOnTouchListener(new CenterMaskLayer$4(this));

		animationSet.setAnimationListener(new CenterMaskLayer$5(this));
	}

	/**
	 * Same steps as the left branch of showGuideScreens, without the red-icon and flag checks.
	 */
	private void showLeftDoraemonGuide() {
		if (maskLayer == null) {
			maskLayer = new LinearLayout(getContext());
			maskLayer.setBackgroundColor(ResourceUtils.getResources()
					.getColor(R.color.rym_black));
			Drawable drawable = maskLayer.getBackground();
			drawable.setAlpha(164);
			RelativeLayout.LayoutParams maskLayerParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, ScreenUtils.getInstance()
							.getMaskHeight());
			maskLayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(maskLayer, maskLayerParams);
		} else {
			if (maskLayer.getVisibility() == View.GONE) {
				maskLayer.setVisibility(View.VISIBLE);
			}
		}

		int offset = ScreenUtils.getInstance()
				.getLeftGuideOffset();

		if (leftDoraemonView == null) {
			RelativeLayout.LayoutParams doraemonParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			doraemonParams.leftMargin = offset;

			leftDoraemonView = new ImageView(getContext());
			leftDoraemonView.setAdjustViewBounds(true);
			leftDoraemonView
					.setMaxHeight(ScreenUtils.getInstance()
							.getMaskHeight());
			leftDoraemonView.setImageDrawable(ResourceUtils.getResources()
					.getDrawable(R.drawable.rym_doraemon_left_screen));

			addView(leftDoraemonView, doraemonParams);
		} else {
			if (leftDoraemonView.getVisibility() == View.GONE) {
				leftDoraemonView.setVisibility(View.VISIBLE);
			}
		}

		if (leftSlideAnimation == null) {
			leftSlideAnimation = new TranslateAnimation(0, -offset, 0, 0);
			leftSlideAnimation
					.setDuration(1000L);
			leftSlideAnimation
					.setRepeatCount(4);
		}

		AnimationSet lAnimationSet = new AnimationSet(true);
		lAnimationSet.addAnimation(getFadeInAnimation());
		lAnimationSet.addAnimation(leftSlideAnimation);

		leftDoraemonView.startAnimation(lAnimationSet);

		maskLayer.setOnTouchListener(new CenterMaskLayer$6(this));

		lAnimationSet.setAnimationListener(new CenterMaskLayer$7(this));
	}

	public final void hideRightDoraemon() {
		
		// A stored rightDoraemonIsShowed preference of true makes the whole method do nothing.
		if (PreferenceUtils.getBoolean(getContext(),
				"rightDoraemonIsShowed")) {
			return;
		}
		// rightSlideAnimation is only built after rightDoraemonView exists, so the view is
		// non-null when this runs.
		if (rightSlideAnimation != null) {
			rightSlideAnimation.cancel();
			rightDoraemonView.clearAnimation();
		}

		// The mask stays up while the user has not touched it and getFlag(1) is true, the case in
		// which showGuideScreens can go on to the left guide and reuse the mask.
		if (maskLayer != null && maskLayer.getVisibility() == View.VISIBLE
				&& (userInteracted || !AnydoorState.getInstance().getFlag(getContext(), 1))) {
			maskLayer.setVisibility(View.GONE);
		}

		if (rightDoraemonView != null
				&& rightDoraemonView.getVisibility() == View.VISIBLE) {
			// Only a visible image clears showing mark 2 and stores flag 2 as true, so a second
			// call changes nothing more.
			rightDoraemonView.setVisibility(View.GONE);
			AnydoorState.getInstance().setShowing(
					2, false);
			AnydoorState.getInstance().setFlag(getContext(),
					2, true);
		}
	}

	public final void hideLeftDoraemon() {
		
		// Gated by the leftDoraemonIsShowed preference; unlike the right side, the mask is hidden
		// whenever it is visible.
		if (PreferenceUtils.getBoolean(getContext(),
				"leftDoraemonIsShowed")) {
			return;
		}
		if (leftSlideAnimation != null) {
			leftSlideAnimation.cancel();
			leftDoraemonView.clearAnimation();
		}

		if (maskLayer != null && maskLayer.getVisibility() == View.VISIBLE) {
			maskLayer.setVisibility(View.GONE);
		}

		if (leftDoraemonView != null
				&& leftDoraemonView.getVisibility() == View.VISIBLE) {
			leftDoraemonView.setVisibility(View.GONE);
			AnydoorState.getInstance().setShowing(
					1, false);
			AnydoorState.getInstance().setFlag(getContext(),
					1, true);
		}
	}

	private void showRedMsgDoraemon() {
		/* 遮罩层显示时先隐藏 */
		if (maskLayer != null && maskLayer.getVisibility() == View.VISIBLE) {
			maskLayer.setVisibility(View.GONE);
		}

		if (redMsgDoraemonView == null) {
			RelativeLayout.LayoutParams doraemonParams = new RelativeLayout.LayoutParams(
					(int) ResourceUtils.getResources().getDimension(
							R.dimen.rym_red_msg_doraemon_width),
					(int) ResourceUtils.getResources().getDimension(
							R.dimen.rym_red_msg_doraemon_height));
			doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			doraemonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Adds one item height to the resource margin, lifting the image above the bottom row:
			// 20 px plus a 120 px item gives 140 px.
			doraemonParams.bottomMargin = (int) ResourceUtils.getResources()
					.getDimension(R.dimen.rym_red_msg_doraemon_to_bottom)
					+ DisplayUtils.getInstance().getItemHeight();
			doraemonParams.leftMargin = (int) ResourceUtils.getResources()
					.getDimension(R.dimen.rym_red_msg_doraemon_to_left);

			redMsgDoraemonView = new ImageView(getContext());
			redMsgDoraemonView.setImageDrawable(ResourceUtils.getResources()
					.getDrawable(R.drawable.rym_redmsg_doraemon));
			addView(redMsgDoraemonView, doraemonParams);
		} else {
			if (redMsgDoraemonView.getVisibility() == View.GONE) {
				redMsgDoraemonView.setVisibility(View.VISIBLE);
			}
		}

		// Each call builds new fades, replacing any held from an earlier call; the image shows for
		// about 4000 ms: 500 in, 3000 hold, 500 out.
		redMsgFadeIn = new AlphaAnimation(0.0f, 1.0f);
		redMsgFadeIn.setDuration(500L);
		// fillAfter keeps the image opaque after the fade-in until the fade-out takes over.
		redMsgFadeIn.setFillAfter(true);
		redMsgDoraemonView.setAnimation(redMsgFadeIn);

		redMsgFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				AnydoorState.getInstance().setShowing(
						5, true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// redMsgFadeOut is assigned further down in this same call, before any frame runs
				// the fade-in, so it is set when this end callback reads it.
				redMsgDoraemonView.setAnimation(redMsgFadeOut);
				redMsgFadeOut.start();
			}
		});
		redMsgFadeIn.start();

		redMsgFadeOut = new AlphaAnimation(1.0f, 0.0f);
		redMsgFadeOut.setDuration(500L);
		// Holds the image fully visible for 3000 ms before fading.
		redMsgFadeOut.setStartOffset(3000L);
		redMsgFadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hideRedMsgDoraemon();
			}
		});
	}

	/**
	 * Each field is null-checked, so this may run before showRedMsgDoraemon ever has; a visible
	 * image is hidden, showing mark 5 cleared and flag 5 stored as true.
	 */
	public final void hideRedMsgDoraemon() {
		if (redMsgFadeIn != null) {
			redMsgFadeIn.cancel();
		}
		if (redMsgFadeOut != null) {
			redMsgFadeOut.cancel();
		}
		if (redMsgDoraemonView != null) {
			redMsgDoraemonView.clearAnimation();
		}

		/* 当红色消息哆来A梦显示时需要隐藏 */
		if (redMsgDoraemonView != null
				&& redMsgDoraemonView.getVisibility() == View.VISIBLE) {
			redMsgDoraemonView.setVisibility(View.GONE);
			AnydoorState.getInstance().setShowing(
					5, false);
			AnydoorState.getInstance().setFlag(getContext(),
					5, true);
		}
	}

	/**
	 * Builds a square icon sized by getIconSize, centered on the item row at the configured edge,
	 * and hidden until updateMsgCenterBadge shows it.
	 */
	private void createRedMsgIcon() {
		redMsgIcon = new RedMsgIconView(getContext());

		RelativeLayout.LayoutParams distParams = new RelativeLayout.LayoutParams(
				(int) redMsgIcon.getIconSize(), (int) redMsgIcon.getIconSize());
		distParams.leftMargin = redMsgMargin;
		if (isTopPosition) {
			// (itemHeight - iconSize) / 2, e.g. (120 - 60) / 2 = 30 px from the edge.
			distParams.topMargin = (DisplayUtils.getInstance().getItemHeight() - (int) redMsgIcon
					.getIconSize()) / 2;
			distParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
		} else {
			distParams.bottomMargin = (DisplayUtils.getInstance().getItemHeight() - (int) redMsgIcon
					.getIconSize()) / 2;
			distParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
		}

		redMsgIcon.setVisibility(View.INVISIBLE);

		redMsgIcon.setClickable(true);
		// Clicks go to the listener that tracks the tap and posts events 26 and 67.
		redMsgIcon.setOnClickListener(new CenterMaskLayer$8(this));

		addView(redMsgIcon, distParams);
	}

	private void removeRedMsgIcon() {
		if (redMsgIcon != null) {
			removeView(redMsgIcon);
			// Clearing the field lets updateMsgCenterBadge build a fresh icon next time.
			redMsgIcon = null;
		}
	}

	public final void refreshRedMsgIcon() {
		if (redMsgIcon != null) {
			redMsgIcon.refresh();
		}
	}

	public final void hideRedMsgIcon() {
		if (redMsgIcon != null) {
			// GONE rather than removal: the view stays attached and isRedMsgIconVisible turns
			// false.
			redMsgIcon.setVisibility(View.GONE);
			redMsgIcon.invalidate();
		}
	}

	public final boolean isRedMsgIconVisible() {
		return redMsgIcon != null && redMsgIcon.getVisibility() == View.VISIBLE;
	}

	private RedMsgIconView getRedMsgIcon() {
		return redMsgIcon;
	}

	/**
	 * Same decision as the network branch of initLayout, without the network or flag-4 checks.
	 */
	private void showBanner() {
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		HFLogger.i("isUpdate", BannerManager.getInstance().isUpdate() + "O"
				+ BannerManager.getInstance().isBannerEnabled());
		if (BannerManager.getInstance().isBannerEnabled() && !BannerManager.getInstance().isUpdate()) {
			if (BannerManager.getInstance().hasBannerData() && bannerView != null) {
				post(new CenterMaskLayer$3(this, bannerParams));
			}
		} else {
			BannerManager.getInstance().skipBanner();
		}
	}

	/* 提供红色消息更新的方式 */
	public final void updateRedMsgIcon() {
		if (redMsgIcon != null) {
			redMsgIcon.update();
		}
	}

	public final void updateMsgCenterBadge() {
		// The icon is shown only for a positive count with the message-center switch "Y" in any
		// case; every other path falls through to removal, so a count of zero clears the badge.
		int totalUnReadCount = MsgCenterManager.getInstance().getSize();

		if (totalUnReadCount > 0) {
			MsgCenterTracker.update();
			if ("Y".equalsIgnoreCase(AppConfig.getInstance().getMsgCenterSwitch())) {
				if (redMsgIcon == null) {
					createRedMsgIcon();
				}
				if (redMsgIcon != null) {
					redMsgIcon.setMessageCount(redMsgMargin,
							String.valueOf(totalUnReadCount));
					redMsgIcon.setVisibility(View.VISIBLE);

					// Posted on every update with a positive count, not only when the icon is
					// first created.
					EventBus.getDefault().post(
							new BusEvent(43, null));

					// The red-message guide starts here only while the message bar is hidden,
					// getFlag(5) is true and neither slide guide is visible, so it never overlaps
					// them.
					if (msgBar != null
							&& msgBar.getVisibility() != View.VISIBLE
							&& AnydoorState.getInstance().getFlag(getContext(),
									5)
							&& (rightDoraemonView == null
									|| rightDoraemonView.getVisibility() != View.VISIBLE) // 右滑引导时不显示
							&& (leftDoraemonView == null || leftDoraemonView
									.getVisibility() != View.VISIBLE)) { // 左滑引导时不显示
						showRedMsgDoraemon();
					}

					return;
				}
			}
		}

		if (redMsgIcon != null) {
			if (redMsgIcon != null) {
				removeRedMsgIcon();
			}
		}
	}

	public final MsgBarView getMsgBar() {
		return msgBar;
	}

	/**
	 * Square params on the right edge, offset from the top or bottom by the rows below. One row
	 * gives itemSpan + switchBottomOffset; more rows also add layoutMargin, so itemSpan 100,
	 * offset 40 and margin 10 give 140 for 1 row and 350 for 3.
	 */
	private RelativeLayout.LayoutParams createSwitchLayoutParams(int lines) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				switchSize, switchSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.rightMargin = 0;
		int bottomMargin = 0;
		if (lines > 1) {
			bottomMargin = lines * itemSpan + switchBottomOffset
					+ layoutMargin;
		} else {
			bottomMargin = lines * itemSpan + switchBottomOffset;
		}
		if (isTopPosition) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			params.topMargin = bottomMargin;
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			params.bottomMargin = bottomMargin;
		}
		return params;
	}

	public final int getRedMsgIconCenterOffset() {
		// The cast truncates before halving: a 61.5 px icon and an 8 px margin give 61 / 2 + 8 =
		// 38; with no icon the result is 0.
		return redMsgIcon != null ? (int) redMsgIcon.getIconSize() / 2 + redMsgMargin
				: 0;
	}

	public final void setUserInteracted(boolean interacted) {
		userInteracted = interacted;
	}

	public final void scrollRedMsgIconTo(int x, int y, float scaleRatio) {
		HFLogger.i("CenterMaskLayer", "scrollRedMsgIconTo-->x=" + x + ",y=" + y
				+ ",rate=" + scaleRatio);
		if (redMsgIcon != null) {
			redMsgIcon.clearAnimation();
			// Moves the content, then rescales the icon from its current getIconSize and the text
			// from getBaseTextSize, so a 0.5 ratio halves the base text size.
			redMsgIcon.scrollTo(x, y);
			redMsgIcon.setIconSize(redMsgIcon.getIconSize() * scaleRatio);
			redMsgIcon.setTextSize((redMsgIcon.getBaseTextSize() * scaleRatio));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with unregister in onDetachedFromWindow, so onEventMainThread runs only while
		// attached.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		// Detaching also resets AnydoorState.
		AnydoorState.getInstance().reset();
		if (switchButton != null) {
			switchButton.removeAllViews();
			switchButton.removeCallbacks(null);
		}
	}

	public void onEventMainThread(BusEvent event) {
		// Events are handled by type on the main thread; types not listed are ignored.
		switch (event.getType()) {
		case 79:
			// Removes the banner that the banner runnable added.
			removeView(bannerView);
			break;
		
		case 69:
			hideRedMsgDoraemon();
			// Hiding the red-message guide is followed by event 67, the same event a red-icon
			// click posts.
			EventBus.getDefault().post(new BusEvent(67, null));
			break;
			
		case 6:
			// Any non-null param moves the button to three-row placement.
			if (event.getParam() != null) {
				int[] rect = new int[2];
				switchButton.getLocationInWindow(rect);
				switchLines = 3;
				RelativeLayout.LayoutParams switchParams = createSwitchLayoutParams(switchLines);
				switchButton.setLayoutParams(switchParams);
			}
			break;
		case 71:
			// Posted when the banner slide ends, so the right guide follows the banner.
			showRightDoraemon();
			break;
			
		case 13:
			// A non-null param must be a Boolean, since the cast unboxes it; null or false hides
			// the button.
			if (event.getParam() != null && true == (boolean) event.getParam()) {
				switchButton.setVisibility(View.VISIBLE);
			} else {
				switchButton.setVisibility(View.GONE);
			}
			// Placement follows the current mode: 1 row in single-line mode, otherwise 3.
			switchLines = mSingleLine ? 1 : 3;
			RelativeLayout.LayoutParams switchParams = createSwitchLayoutParams(switchLines);
			switchButton.setLayoutParams(switchParams);
			break;
		}
	}

}
