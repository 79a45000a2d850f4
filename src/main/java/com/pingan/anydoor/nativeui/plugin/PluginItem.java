/*
 * Abstract Android view group for one plugin tile, whose subclasses supply the title, detail,
 * badge and icon child views. bindInfo stores a PluginInfo as the view tag, paints the icon
 * background, decides from per-plugin state saved in preferences whether to load the corner icon,
 * and fills the title, detail and badge from business message data. While attached, the view is
 * registered on the event bus, and onEventMainThread reads the tag back, so bindInfo must run
 * before events can affect the tile. The saved icon state is kept under the plugin uid as a
 * comma-separated string of version, type, time span, start time and a flag.
 */
package com.pingan.anydoor.nativeui.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnonia.hyperion.core.hfbitmapfun.util.ImageFetcher;
import com.garnonia.hyperion.core.hfbitmapfun.util.SimpleImageLoadingListener;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.bizmsg.BizMessageManager;
import com.pingan.anydoor.common.bizmsg.model.BizData;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.common.utils.uikit.UiKitUtils;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class PluginItem extends ViewGroup {

	/**
	 * Child views are assigned by subclasses; onMeasure and refreshTitleAndDetail use several of
	 * them without null checks, so they must be set before layout or events.
	 */
	protected TextView titleText;
	protected TextView detailText;
	protected View badgeContainer;
	protected TextView badgeCount;
	protected ImageView iconImage;
	private static final String TAG = "PluginItem";
	public String packageName;
	/**
	 * Inset in pixels, subtracted once per side from the measured size when sizing the generated
	 * shape drawable.
	 */
	public int iconInset;
	protected TextView versionText;
	/**
	 * Parses the absolute start and end times of type 2 icons in bindInfo.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Stored time spans are in hours and are multiplied by this to get milliseconds, e.g. a span
	 * of 2 gives 7,200,000 ms.
	 */
	private static final int HOUR_MILLIS = 1000 * 60 * 60;
	/**
	 * A hide timer is scheduled only for type 1 icons whose whole span is below this, 600,000 ms.
	 */
	private static final int TEN_MINUTES_MILLIS = 1000 * 60 * 10; // 10分钟

	public PluginItem(Context context) {
		super(context);

	}

	/**
	 * Called on the main thread for bus events while attached; most branches read the bound
	 * PluginInfo from the view tag and ignore the event when the tag is missing or belongs to
	 * another plugin.
	 */
	public void onEventMainThread(BusEvent busEvent) {
		switch (busEvent.getType()) {
		case 63:
			PluginInfo pluginInfo = (PluginInfo) getTag();
			String pluginUid = busEvent.getStrParam();
			// Hides the corner icon and saves the state with flag Y, which makes the type 0 branch
			// of bindInfo skip loading the icon for this icon version from then on.
			if (pluginInfo != null && !TextUtils.isEmpty(pluginUid) && pluginUid.equals(pluginInfo.getPluginUid())) {
				if (iconImage != null)
					iconImage.setVisibility(View.INVISIBLE);//隐藏
				if (pluginInfo != null) {
					String iconState = pluginInfo.getIconVersion() + "," + pluginInfo.getIconType() + "," + pluginInfo.getIconTimeSpan() + "," + pluginInfo.getIconStartTime() + "," + "Y";
					PreferenceUtils.putString(getContext(), pluginInfo.getPluginUid(), iconState);
				}
			}
			break;
		case 65:
			// Delegates to a hook that does nothing here; subclasses can override it.
			onRefreshEvent();
			break;
		case 4:
			PluginInfo pluginInfoArg = (PluginInfo) getTag();
			String pluginUidArg = (String) busEvent.getParam();
			// Refreshes only when the message manager currently holds a message for this plugin's
			// uid.
			boolean isInsert = hasBizMessage(pluginInfoArg);
			if (pluginInfoArg != null && isInsert && pluginUidArg.equals(pluginInfoArg.pluginUid)) {
				// 设置icon的角标数字
				updateBadgeAndText(pluginInfoArg);
			}
			break;
		case 1:
			String pluginUidParam = (String) busEvent.getParam();
			PluginInfo pluginInfoParam = (PluginInfo) getTag();
			List<String> pluginUidList = DbCipher.PluginUidDao.getPluginUids();
			// Acts only for plugins whose uid is listed by the DAO; the parameter "ALL" matches
			// every such tile, otherwise the uids must be equal.
			if (pluginInfoParam != null && pluginUidList.contains(pluginInfoParam.pluginUid)) {
				String tagUid = pluginInfoParam.pluginUid;
				boolean isClear = pluginUidParam.equals(tagUid) || "ALL".equals(pluginUidParam);
				if (isClear) {
					refreshTitleAndDetail(pluginInfoParam);
				}
			}
		default:
			break;
		}
	}

	/**
	 * Rewrites title and detail from the plugin info alone, each truncated to the tile width and
	 * left untouched when empty, then hides both badge views.
	 */
	private void refreshTitleAndDetail(PluginInfo pluginInfoParam) {
		if (pluginInfoParam != null && !TextUtils.isEmpty(pluginInfoParam.title)) {
			String title = fitTextToWidth(pluginInfoParam.title, titleText);
			titleText.setText(title);
		}
		if (pluginInfoParam != null && !TextUtils.isEmpty(pluginInfoParam.detail)) {
			String detail = fitTextToWidth(pluginInfoParam.detail, detailText);
			detailText.setText(detail);
		}
		badgeContainer.setVisibility(View.INVISIBLE);
		badgeCount.setVisibility(View.INVISIBLE);
	}

	/**
	 * Null-safe check: false for a null info or uid, otherwise whether the message manager holds a
	 * message for that uid.
	 */
	private static boolean hasBizMessage(PluginInfo info) {
		return info != null && info.pluginUid != null && BizMessageManager.getInstance().containsMessage(info.pluginUid);
	}

	/**
	 * Returns the longest prefix of msg that fits the tile's measured width minus a margin on each
	 * side, measured with a Paint at the view's text size. The first guess scales the length by
	 * the width ratio and is then corrected by one character: for a 20-character msg measuring 200
	 * px in 150 px, count is 15; if those 15 fit, 16 is tried and kept when it also fits,
	 * otherwise 14 is returned. A null view returns msg unchanged, and an exception is logged and
	 * returns the whole message.
	 */
	private String fitTextToWidth(String msg, TextView view) {
		float viewWidth;
		String tagetMsg = "";
		msg = msg == null ? "" : msg;
		if (view == null) {
			return msg;
		}

		try {
			float dtl = view.getTextSize();
			Paint paint = new Paint();
			paint.setTextSize(dtl);

			float msgWidth = paint.measureText(msg);
			// An empty message measures 0 and yields an empty string.
			if (msgWidth <= 0) {
				return "";
			}
			DeviceInfoUtils infoutils = DeviceInfoUtils.getInstance();
			// Measuring with unspecified specs refreshes this view's measured width, which
			// onMeasure takes from the layout params.
			measure(0, 0);
			viewWidth = this.getMeasuredWidth()
					- (infoutils.getDimensionPixelSize(R.dimen.rym_plugindefault_title_to_left) << 1);
			if (msgWidth <= viewWidth) {
				return msg;
			}

			int count = (int) (viewWidth / msgWidth * msg.length());
			float countWidth = paint.measureText(msg.substring(0, count));
			if (countWidth <= viewWidth) {
				if (count + 1 <= msg.length()) {
					String adjustStr = msg.substring(0, count + 1);
					if (paint.measureText(adjustStr) <= viewWidth) {
						return msg.substring(0, count + 1);
					}
				}
				return msg.substring(0, count);
			} else {
				// When the guessed prefix is already too wide, one character fewer is returned
				// without measuring it again.
				return msg.substring(0, count - 1);
			}

		} catch (Exception ex) {
			HFLogger.e(TAG, ex);
			tagetMsg = msg;
		}

		return tagetMsg;
	}

	/**
	 * The tag is set first because the event handlers read the info from it. The corner icon is
	 * considered only when iconImg contains "http", and the icon type decides the rule: no type
	 * means always load, "2" a fixed date range, "1" a start time plus a span in hours, and "0"
	 * until the icon is marked seen.
	 */
	public void bindInfo(PluginInfo info) {
		if (info == null)
			return;
		setTag(info);
		setIconBackground(info);

		String iconUrl = info.iconImg;
		long currentTime = System.currentTimeMillis();
		if (!TextUtils.isEmpty(iconUrl) && iconUrl.toLowerCase(Locale.CHINA).contains("http")) {
			if (!TextUtils.isEmpty(info.getIconType()) && !"".equals(info.getIconType()))
			{
				// Type 2: both times are parsed with dateFormat, and the icon loads only when now
				// lies between them inclusive; a missing or malformed time is logged and the icon
				// stays unloaded.
				if ("2".equals(info.getIconType()))//指定开始时间和结束时间
				{
					try {
						Long startTime = dateFormat.parse(info.getIconStartTime()).getTime();
						Long endTime = dateFormat.parse(info.getIconEndTime()).getTime();
						if (startTime <= currentTime && currentTime <= endTime) {
							ImageFetcher fetcher = PAAnydoor.getInstance().getImageFetcher();
							if (fetcher != null) {
								fetcher.loadImage(iconUrl, iconImage);
							}
						}
					} catch (Exception e) {
						HFLogger.i(TAG, "PluginItem " + e.toString());
					}
				} else if ("1".equals(info.getIconType()))//开始时间+时长
				{
					// Type 1: "nan" marks no saved state. A missing state, one with fewer than
					// five fields, or one from another icon version is reset with the current time
					// as start and the icon loads. Otherwise the icon loads only while now is
					// within start plus span hours, e.g. start 1,000,000 and span 1 gives an end
					// of 4,600,000.
					String iconState = PreferenceUtils.getString(getContext(), info.getPluginUid(), "nan");
					String[] timeSpanItem = iconState.split(",");
					if ("nan".equals(iconState)) {
						saveIconInitState(info);
						ImageFetcher fetcher = PAAnydoor.getInstance().getImageFetcher();
						if (fetcher != null) {
							fetcher.loadImage(iconUrl, iconImage);
						}
					} else if (timeSpanItem.length < 5) {
						saveIconInitState(info);//开始状态
						ImageFetcher fetcher = PAAnydoor.getInstance().getImageFetcher();
						if (fetcher != null) {
							fetcher.loadImage(iconUrl, iconImage);
						}
					} else {
						if (String.valueOf(info.getIconVersion()).equals(timeSpanItem[0])) {
							try {
								double startTime = Double.valueOf(timeSpanItem[3]);
								double endTime = startTime + Double.valueOf(timeSpanItem[2]) * HOUR_MILLIS;
								if (startTime <= currentTime && currentTime <= endTime) {
									ImageFetcher fetcher = PAAnydoor.getInstance().getImageFetcher();
									if (fetcher != null) {
										fetcher.loadImage(iconUrl, iconImage);
									}
								}
							} catch (Exception e) {
								HFLogger.e(TAG + "  " + e.toString());
							}
						} else {//开始状态
							saveIconInitState(info);
							ImageFetcher fetcher = PAAnydoor.getInstance().getImageFetcher();
							if (fetcher != null) {
								fetcher.loadImage(iconUrl, iconImage);
							}
						}
					}
					//计时器，当时间到了时，需要将自己隐藏掉
					try {
						// Uses the state as read before any reset. remaining defaults to the whole
						// span and, for a matching saved state, becomes start + span - now; a
						// parse or index failure is logged and no timer is posted.
						double timeSpan = Double.valueOf(timeSpanItem[2]) * HOUR_MILLIS;
						double remaining = timeSpan;
						if (timeSpanItem.length >= 5 && String.valueOf(info.getIconVersion()).equals(timeSpanItem[0])) {
							remaining = Double.valueOf(timeSpanItem[3]) + timeSpan - currentTime;
						}
						// Only spans under ten minutes get a hide timer, e.g. a span of 0.1 hours
						// is 360,000 ms, so setting the icon to GONE is posted after remaining ms.
						if ((long) timeSpan < TEN_MINUTES_MILLIS) {
							postDelayed(new Runnable() {
								@Override
								public void run() {
									iconImage.setVisibility(View.GONE);
								}
							}, (long) remaining);
						}
					} catch (Exception e) {
						HFLogger.e(TAG + "  " + e.toString());
					}

				} else if ("0".equals(info.getIconType()))//0:首次运行
				{
					// Type 0: the icon loads when no valid state exists or the saved version
					// differs, and both cases write a fresh state with an empty flag; with a
					// matching version the icon loads until the flag becomes "Y".
					String iconState = PreferenceUtils.getString(getContext(), info.getPluginUid(), "nan");
					if ("nan".equals(iconState)) {
						saveIconInitState(info);
						ImageFetcher fetcher = PAAnydoor.getInstance().getImageFetcher();
						if (fetcher != null) {
							fetcher.loadImage(iconUrl, iconImage);
						}
					} else {
						String[] fistRunArr = iconState.split(",");
						if (fistRunArr.length < 5) {
							saveIconInitState(info);
							ImageFetcher fetcher = PAAnydoor.getInstance().getImageFetcher();
							if (fetcher != null) {
								fetcher.loadImage(iconUrl, iconImage);
							}
						} else {
							if (!TextUtils.isEmpty(info.getIconVersion()) && info.getIconVersion().equals(fistRunArr[0])) {
								if (!"Y".equals(fistRunArr[4])) {
									ImageFetcher fetcher = PAAnydoor.getInstance().getImageFetcher();
									if (fetcher != null) {
										fetcher.loadImage(iconUrl, iconImage);
									}
								}
							} else {
								saveIconInitState(info);
								ImageFetcher fetcher = PAAnydoor.getInstance().getImageFetcher();
								if (fetcher != null) {
									fetcher.loadImage(iconUrl, iconImage);
								}
							}
						}
					}
				}
			} else {
				// With no icon type, the icon loads with no time rule and no state is written.
				if (PAAnydoor.getInstance().getImageFetcher() != null) {
					PAAnydoor.getInstance().getImageFetcher().loadImage(iconUrl, iconImage);
				}
			}
		}
		// Runs whether or not an icon was loaded, so title, detail and badge reflect the latest
		// business data for every bound info.
		updateBadgeAndText(info);

	}

	/**
	 * 设置插件图标的背景色、背景图或形状
	 */
	private void setIconBackground(PluginInfo info) {
		if (info == null)
			return;
		// Child 0 is taken as the icon background view; the base colour is applied first, so it
		// still shows when no image or shape is set.
		ImageView imgView = (ImageView) getChildAt(0);
		if (imgView == null)
			return;
		final String colspan, iconcolor;
		imgView.setBackgroundColor(ScreenUtils.parseColor(info.iconColor));
		List<String> bgImages = info.getBgImgs();

		String bgImage = "";
		// Only the first background image is used; an empty or missing list falls through to the
		// generated shape.
		if (bgImages != null && bgImages.size() > 0) {
			bgImage = bgImages.get(0);
		}

		if (TextUtils.isEmpty(bgImage)) {
			// The shape is sized from this view's measured size minus iconInset on each side. A
			// circle gets a corner radius of half the height and a rounded rectangle a quarter,
			// e.g. height 120 gives 60 or 30; other shape values keep a plain coloured drawable.
			measure(0, 0);
			int height = this.getMeasuredHeight();
			int width = this.getMeasuredWidth();

			GradientDrawable gd = new GradientDrawable();// 创建drawable
			gd.setColor(ScreenUtils.parseColor(info.iconColor));
			if ("Circular".equals(info.shape)) // 类型:圆形
			{
				gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
				gd.setSize(width - (this.iconInset * 2),
						height - (this.iconInset * 2));
				gd.setCornerRadius(height / 2.0f);
			} else if ("RoundedCorner".equals(info.shape)) // 类型:圆角矩形
			{
				gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				gd.setSize(width - (this.iconInset * 2),
						height - (this.iconInset * 2));
				gd.setCornerRadius(height / 4.0f);
			}
			imgView.setImageDrawable(gd);
		} else //http
		  if (bgImage.toLowerCase(Locale.CHINA).contains("http")) { 
			// A remote background also needs colspan and iconColor; without them nothing is loaded
			// and only the base colour remains.
			colspan = info.getColSpan();
		iconcolor = info.getIconColor();
		if (!TextUtils.isEmpty(bgImage) && !TextUtils.isEmpty(colspan)
				&& !TextUtils.isEmpty(iconcolor)) {
			loadColoredBackground(bgImage, colspan, iconcolor);
		}
		}else if (this.packageName != null) {
			// Otherwise bgImage names a bundled drawable, looked up as packageName +
			// ".R.drawable.rym_" + the lowercase name, e.g. "Star" becomes rym_star; an exception
			// from the lookup is logged and ignored.
			String bgName = bgImage.toLowerCase(Locale.CHINA);
			int resid = AppResources.getInnerRIdValue(this.packageName + ".R.drawable." + "rym_" + bgName);
			try {
				Drawable drawable = AppResources.getResources().getDrawable(resid);
				if (drawable != null) {
					imgView.setBackgroundDrawable(drawable);
				}
			} catch (Exception e) {
				HFLogger.e(TAG, "not foundException Resources " + e);
			}
		} 
	}

	public void onRefreshEvent() {
		// do nothing
	}

	private void saveIconState(PluginInfo info) {
		if (info != null) {
			String iconState = info.getIconVersion() + "," + info.getIconType() + "," + info.getIconTimeSpan() + "," + info.getIconStartTime() + "," + "Y";
			PreferenceUtils.putString(getContext(), info.getPluginUid(), iconState);
		}
	}

	/**
	 * Writes the fresh state for a newly seen icon version: type 1 records now as the start with
	 * flag y, type 0 keeps the configured start with an empty flag, and other types write an empty
	 * string. Neither flag equals "Y", so type 0 icons show until the hide event writes Y.
	 */
	private void saveIconInitState(PluginInfo info) {
		if (info != null) {
			String iconState = "";
			if ("1".equals(info.getIconType())) {
				String currentTime = System.currentTimeMillis() + "";
				iconState = info.getIconVersion() + "," + info.getIconType() + "," + info.getIconTimeSpan() + "," + currentTime + "," + "y";
			} else if ("0".equals(info.getIconType())) {
				iconState = info.getIconVersion() + "," + info.getIconType() + "," + info.getIconTimeSpan() + "," + info.getIconStartTime() + "," + "";
			}
			PreferenceUtils.putString(getContext(), info.getPluginUid(), iconState);
		}
	}

	public abstract void refreshContent();

	public final ImageView getImageView() {
		return (ImageView) getChildAt(0);
	}

	/**
	 * Reads badgeContainer, so it must be set before this is called.
	 */
	public final boolean isBadgeVisible() {
		return badgeContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Unregisters from the bus so a detached tile stops receiving events, and drops the background
	 * drawables of both image views.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		ImageView imageView = (ImageView) getChildAt(0);
		if (imageView != null) {
			imageView.setBackgroundDrawable(null);
		}

		if (iconImage != null) {
			iconImage.setBackgroundDrawable(null);
		}
	}

	/**
	 * Pairs with the unregister in onDetachedFromWindow, so events reach onEventMainThread only
	 * while the view is attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
	}

	/**
	 * Each call creates and adds a new label with opaque red text on a white background (ARGB ints
	 * -65536 and -1); an empty string leaves the label blank.
	 */
	public final void setVersion(String versionStr) {
		versionText = new TextView(this.getContext());
		versionText.setTextColor(-65536);
		if (!TextUtils.isEmpty(versionStr)) {
			versionText.setText(versionStr);
		}
		versionText.setBackgroundColor(-1);
		addView(versionText);

	}

	/**
	 * Children are measured with unspecified specs, while the tile takes exactly the width and
	 * height of its layout params, so those params must be set before measuring.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		badgeContainer.measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
		badgeCount.measure(0, 0);
		detailText.measure(0, 0);
		titleText.measure(0, 0);
		ImageView itemimage = (ImageView) getChildAt(0);
		itemimage.measure(0, 0);
		if (versionText != null)
			versionText.measure(0, 0);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		setMeasuredDimension(layoutParams.width, layoutParams.height);
	}

	/**
	 * 加载插件图标的背景图 bgImage 背景图链接, colspan 为"1"时叠加背景色,
	 * iconcolor 背景色
	 */
	private void loadColoredBackground(String bgImage, final String colspan, final String iconcolor) {
		// Loads the image asynchronously; on completion the listener looks up child 0 again and
		// posts the bitmap work to the UI thread.
		if (!TextUtils.isEmpty(bgImage) && !TextUtils.isEmpty(colspan) && !TextUtils.isEmpty(iconcolor)) {
			ImageFetcher fech = PAAnydoor.getInstance().getImageFetcher();

			if (fech != null) {
				fech.loadImage(bgImage, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, final Bitmap loadedImage) {

						super.onLoadingComplete(imageUri, loadedImage);
						ImageView imageView = (ImageView) getChildAt(0);
						if (imageView == null) {
							return;
						}
						UiKitUtils.runOnUiThread(new Runnable() {
							public void run() {

								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								// With colspan "1" and a landscape or square image, the image is
								// drawn over a same-sized canvas filled with iconcolor, and the
								// view's own background colour is cleared to 0; portrait images
								// and other colspan values are shown unchanged.
								if ("1".equals(colspan)) {
									if (width >= height) {
										Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
										Canvas canvas = new Canvas(result);
										int color = ScreenUtils.parseColor(iconcolor);
										canvas.drawColor(color);
										canvas.drawBitmap(loadedImage, 0, 0,null);
										// 将背景色一并设置
										ImageView imageView = (ImageView) getChildAt(0);
										if (imageView != null) {
											((ImageView) (getChildAt(0))).setImageBitmap(result);
											((ImageView) (getChildAt(0))).setBackgroundColor(0);
										}
									}else {
										ImageView imageView = (ImageView) getChildAt(0);
										if (imageView != null) {
											((ImageView) (getChildAt(0))).setImageBitmap(loadedImage);
										}
									}

								} else {
									ImageView imageView = (ImageView) getChildAt(0);
									if (imageView != null) {
										((ImageView) (getChildAt(0))).setImageBitmap(loadedImage);
									}
								}
							}
						});
					}
				});
			}
		}
	}

	/**
	 * 设置插件消息红点
	 */
	private void updateBadgeAndText(PluginInfo info) {
		// Business data, when present, supplies title, subtitle and count; an empty title or
		// detail falls back to the plugin info, and a failed lookup is logged and treated as no
		// data.
		if (info == null)
			return;
		String badgeValue = null;
		String title = null;
		String detail = null;
		BizData bizData = null;
		try {
			bizData = BizMessageManager.getInstance().getBizData(info.getPluginUid());
		} catch (Exception e) {
			HFLogger.e(TAG, "Exception=" + e.toString());
		}

		if (bizData != null) {
			title = bizData.getDisTitle();
			detail = bizData.getDisSubTitle();
			badgeValue = bizData.getDisMsgCount();
		}
		if (TextUtils.isEmpty(title)) {
			title = info.getTitle();
		}

		if (titleText != null) {
			if (!TextUtils.isEmpty(title)) {
				String tilteStr = fitTextToWidth(title, titleText);
				titleText.setText(tilteStr);
			}
			if (!TextUtils.isEmpty(info.getTitleColor())) {
				titleText.setTextColor(ScreenUtils.parseColor(info.titleColor));
			}
		}

		if (TextUtils.isEmpty(detail)) {
			detail = info.getDetail();
		}

		if (detailText != null) {
			if (!TextUtils.isEmpty(detail)) {
				String detailStr = fitTextToWidth(detail, detailText);
				detailText.setText(detailStr);
			}
			if (!TextUtils.isEmpty(info.getDetailColor())) {
				detailText.setTextColor(ScreenUtils.parseColor(info.detailColor));
			}
		}

		// Text is already updated above, so missing badge views skip only the badge.
		if (badgeContainer == null || badgeCount == null)
			return;

		// An empty count or "0" hides the badge.
		if (TextUtils.isEmpty(badgeValue) || "0".equals(badgeValue)) {
			badgeContainer.setVisibility(View.INVISIBLE);
			badgeCount.setVisibility(View.INVISIBLE);
		} else {
			/**
			 * 通知（红点）的展示统计
			 */
			if (badgeCount.getText() != null && !badgeValue.equalsIgnoreCase(badgeCount.getText().toString().trim())) {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("Pluginid", info.pluginUid);
				data.put("Loc", info.getLoc());
				DbCipher.TalkingDataHelper.setTalkingData("\u901a\u77e5", "\u7ea2\u70b9\u63d0\u9192", data);
			}
			badgeContainer.setVisibility(View.VISIBLE);
			badgeCount.setVisibility(View.VISIBLE);
			badgeCount.setText(badgeValue);
			badgeCount.getText();
		}
	}

}
