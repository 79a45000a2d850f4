/*
 * Builds a horizontal personal-centre strip: a profile area (photo and name, or a placeholder
 * photo and text) on the left, up to three plugin items on the right, and a slider header view.
 * `initLayout` creates every child view once. It then calls `refreshPluginItems` and
 * `updatePersonInfo` to fill them from the plugin data manager and the personal-centre manager.
 * After that, event-bus callbacks re-run the same two methods, and only visibility, text and
 * images change. Remote images load through the shared image fetcher, and each result is posted
 * back to the UI thread. `PluginClickHandler` maps a tapped view's id back to an index in the same
 * plugin list, so list order decides which plugin each slot opens.
 */
package com.pingan.anydoor.nativeui.pcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonia.hyperion.core.hfbitmapfun.util.FailReason;
import com.garnonia.hyperion.core.hfbitmapfun.util.ImageFetcher;
import com.garnonia.hyperion.core.hfbitmapfun.util.ImageLoadingListener;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.common.utils.uikit.UiKitUtils;
import com.pingan.anydoor.module.pcenter.PersonalCenterManager;
import com.pingan.anydoor.module.pcenter.model.PersonalData;
import com.pingan.anydoor.module.plugin.PluginDataManager;
import com.pingan.anydoor.module.plugin.PluginManager3;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 个人中心容器
 *
 */
@SuppressLint("ViewConstructor")
public class PCenterView extends LinearLayout {
    private static final String TAG = "PCenterView";
    /**
     * Outer horizontal container holding the profile row and the plugin row; it carries the
     * background and the width, height and gravity given to `initLayout`.
     */
    private LinearLayout contentRow;

    private LinearLayout profileRow;
    PortraitView portraitView;
    private ImageView defaultPortraitView;
    private TextView nameView;
    private TextView defaultNameView;

    private LinearLayout pluginRow;
    private PluginItemView secondPluginItem;
    private PluginItemView thirdPluginItem;
    private PluginItemView fourthPluginItem;
    /**
     * 插件栏位置
     */
    private static final int PLUGIN_SLOT_1 = 1;
    /**
     * These values become view ids of the profile row and the three plugin items, and the click
     * handler tells slots apart by comparing `getId()`. Slot 1 is list index 0, slot 2 is index 1,
     * and so on.
     */
    private static final int PLUGIN_SLOT_2 = 2;
    private static final int PLUGIN_SLOT_3 = 3;
    private static final int PLUGIN_SLOT_4 = 4;
    /**
     * Gravity used by the two-argument constructor, so the strip sits at the bottom of its parent.
     */
    private static final int BOTTOM = Gravity.BOTTOM;
    private PCenterHeaderView sliderView;
    /**
     * Set by `refreshPluginItems` to the last plugin item it filled (null when only the header
     * slot is filled or the list is empty), and by `initLayout` to the fourth item before the
     * first refresh.
     */
    private PluginItemView activePluginItem;
    /**
     * Fallback header text loaded from resources; it is shown by `defaultNameView` and replaces an
     * empty title for plugin index 0.
     */
    private String defaultInfo;
    /**
     * Filled at the end of `initLayout` and only read by `getPluginAnchorX` when the plugin views
     * are missing.
     */
    private int screenWidth;

    /**
     * 默认底部对齐
     *
     * @param context
     */
    private PCenterView(Context context, int height) {
        // Delegates to `initLayout` with bottom gravity; the whole view tree is built inside the
        // constructor.
        super(context);
        initLayout(BOTTOM, height);
    }

    /**
     * 带gravity参数的初始化
     *
     * @param context
     * @param gravity
     */
    public PCenterView(Context context, int gravity, int height) {
        // All layout work, including the first data refresh, happens here, so the managers that
        // supply data must be usable before construction.
        super(context);
        initLayout(gravity, height);
    }


    /**
     * 处理个人中心用户图像及姓名变更
     *
     */
    private void updatePersonInfo(final PersonalData personinfo) {
        // Either the real photo and name views or the placeholder pair is shown, never both, and
        // the choice hangs on the login flag and non-null data.
        HFLogger.i(TAG, "onPersonInfoChanged---------------");
        // Both conditions are required: a logged-in state with null data falls to the else branch
        // and shows the placeholders, the same as a logged-out user.
        if (PersonalCenterManager.getInstance().isLogin() && personinfo != null) {
            final String name = personinfo.getName();
            final String headurl = personinfo.getHeadurl();
            HFLogger.i(TAG, "name=" + name + "headurl=" + headurl);

            // Hiding the placeholders and showing the real views happens before any image loads,
            // so the photo view is visible at once with whatever drawable it already holds.
            defaultPortraitView.setVisibility(View.GONE);
            defaultNameView.setVisibility(View.GONE);
            portraitView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);

            // The name is shortened by the manager to fit the `rym_pcenter_name_max` width before
            // display; a null name is passed through as is.
            nameView.setText(PersonalCenterManager.fitTextToWidth(true, name, nameView, DeviceInfoUtils.getInstance().getDimensionPixel(R.dimen.rym_pcenter_name_max)));
            // An empty or null head URL skips the network and shows the bundled default portrait.
            // A missing image fetcher leaves the current portrait unchanged.
            if (!TextUtils.isEmpty(headurl)) {
                ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                if (imageFetcher != null) {
                    // The listener may be called off the main thread, so both result callbacks
                    // post their view changes through `runOnUiThread`, because Android views may
                    // only be touched on the UI thread.
                    imageFetcher.loadImage(headurl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, FailReason failReason) {
                            HFLogger.i(TAG, "PersonInfo headurl onLoadingFailed");
                            // On failure the default portrait is restored with `CENTER_INSIDE`
                            // scaling, unlike the `CENTER` scaling set in `initLayout`.
                            UiKitUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    portraitView.setImageDrawable(AppResources.getResources().getDrawable(R.drawable.rym_pcenter_defaultpotrait));
                                    portraitView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                }
                            });
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, final Bitmap b) {
                            // The decoded bitmap replaces the drawable; the scale type is left as
                            // set before, so it may still be `CENTER_INSIDE` from an earlier
                            // failure.
                            UiKitUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    portraitView.setImageBitmap(b);
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri) {
                        }
                    });
                }
            } else {
                // Runs only in the logged-in branch, so the real portrait view shows the bundled
                // default image rather than switching to the placeholder view.
                portraitView.setImageDrawable(AppResources.getResources().getDrawable(R.drawable.rym_pcenter_defaultpotrait));
            }
        } else {    //显示默认图片和默认文字信息
            // The logged-out or no-data state reverts to the placeholder photo and text set up in
            // `initLayout` or overwritten by `refreshPluginItems`.
            defaultPortraitView.setVisibility(View.VISIBLE);
            defaultNameView.setVisibility(View.VISIBLE);
            portraitView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        }
    }

    private PluginItemView getActivePluginItem() {
        return activePluginItem;
    }

    /**
     * 根据插件数据刷新个人中心头部栏和插件栏
     */
    private void refreshPluginItems() {
        // Re-reads the personal-centre plugin list and rebuilds the header text and the three
        // plugin slots; list index 0 feeds the header, and indexes 1 to 3 feed slots 2 to 4.
        HFLogger.i(TAG, "onPluginDataChanged-----------");
        // The list is fetched fresh on every call; nothing from a previous refresh is kept except
        // names and icons already set on the item views.
        List<PluginInfo> list = PluginDataManager.getInstance().getPCenterPlugins();
        // Every plugin slot and the row itself start hidden, so a shorter list than last time
        // leaves the extra slots out of view. For example, a list of 2 shows only the header and
        // the second item.
        pluginRow.setVisibility(GONE);
        secondPluginItem.setVisibility(GONE);
        thirdPluginItem.setVisibility(GONE);
        fourthPluginItem.setVisibility(GONE);
        // A null or empty list goes to the else branch, which forces the placeholder profile even
        // for a logged-in user.
        if (list != null && list.size() != 0) {
            // At most four entries are used: a list of 6 gives `pluginCount` 4, while a list of 3
            // gives 3 and leaves the fourth item hidden.
            final int pluginCount = list.size() >= 4 ? 4 : list.size();
            HFLogger.i(TAG, "pluginCount = " + pluginCount);
            for (int i = 0; i < pluginCount; i++) {
                PluginInfo pluginInfo = list.get(i);
                // A null entry is skipped, so its slot stays hidden while later slots are still
                // filled.
                if (pluginInfo == null) {
                    continue;
                }
                pluginInfo.getName();
                String text = pluginInfo.getTitle();
                final String url = pluginInfo.getIconImg();
                HFLogger.i(TAG, "PluginInfo : text = " + text + "  ##### url = " + url);
                // Index 0 has no plugin item of its own; it only sets the placeholder text, and
                // its plugin is opened by tapping the profile row.
                if (i == 0) {
                    // 头部栏
                    if (!PersonalCenterManager.getInstance().isLogin()) {
                        defaultPortraitView.setVisibility(VISIBLE);
                        defaultNameView.setVisibility(VISIBLE);
                        nameView.setVisibility(GONE);
                        portraitView.setVisibility(GONE);
                    }
                    // 标题为空时显示默认文字
                    if (TextUtils.isEmpty(text)) {
                        text = defaultInfo;
                    }
                    // The header title is written into the placeholder text view, so it is seen
                    // only while the placeholder pair is visible (logged out or no personal data).
                    defaultNameView.setText(PersonalCenterManager.fitTextToWidth(true, text, defaultNameView, DeviceInfoUtils.getInstance().getDimensionPixel(R.dimen.rym_pcenter_name_max)));
                    // Cleared here because later indexes, if present, overwrite it with their own
                    // item.
                    activePluginItem = null;
                } else if (i == 1) {
                    // 二号位
                    pluginRow.setVisibility(VISIBLE);
                    secondPluginItem.setVisibility(VISIBLE);
                    // An empty title keeps whatever name the item already has, which is the
                    // default from `initLayout` or the title from an earlier refresh.
                    if (!TextUtils.isEmpty(text)) {
                        secondPluginItem.setName(text);
                    }
                    final ImageView pluginIcon = secondPluginItem.getIconView();
                    // A null icon view returns from the whole method, so slots after this one stay
                    // hidden from the reset above.
                    if (pluginIcon == null) {
                        return;
                    }
                    pluginIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    // With no icon URL the item keeps its current icon, and `FIT_XY` from the line
                    // above still applies to it.
                    if (!TextUtils.isEmpty(url)) {
                        ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                        if (imageFetcher != null) {
                            imageFetcher.loadImage(url, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(final String imageUri) {

                                }

                                @Override
                                public void onLoadingFailed(final String imageUri, final FailReason reason) {
                                    UiKitUtils.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The failure fallback for this slot is the same
                                            // assets drawable the item was built with in
                                            // `initLayout`.
                                            Drawable defaultDrawable = AppResources.getResources().getDrawable(R.drawable.rym_pcenter_asserts);
                                            pluginIcon.setImageDrawable(defaultDrawable);
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingComplete(final String imageUri, final Bitmap b) {
                                    UiKitUtils.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            pluginIcon.setImageBitmap(b);
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingCancelled(final String imageUri) {

                                }
                            });
                        }
                    }
                    // Records this slot as the last one filled; a longer list replaces it on the
                    // next iterations.
                    activePluginItem = secondPluginItem;
                } else if (i == 2) {
                    // 三号位
                    pluginRow.setVisibility(VISIBLE);
                    thirdPluginItem.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(text)) {
                        thirdPluginItem.setName(text);
                    }

                    final ImageView pluginIcon = thirdPluginItem.getIconView();
                    if (pluginIcon == null) {
                        return;
                    }
                    pluginIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (!TextUtils.isEmpty(url)) {
                        ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                        if (imageFetcher != null) {
                            imageFetcher.loadImage(url, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(final String imageUri) {

                                }

                                @Override
                                public void onLoadingFailed(final String imageUri, final FailReason reason) {
                                    UiKitUtils.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The third slot falls back to the message drawable,
                                            // matching the default icon it was created with,
                                            // unlike the second and fourth slots.
                                            Drawable defaultDrawable = AppResources.getResources().getDrawable(R.drawable.rym_pcenter_message);
                                            pluginIcon.setImageDrawable(defaultDrawable);
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingComplete(final String imageUri, final Bitmap b) {
                                    UiKitUtils.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            pluginIcon.setImageBitmap(b);
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingCancelled(final String imageUri) {

                                }
                            });
                        }
                    }
                    // Third slot recorded as the most recent filled item.
                    activePluginItem = thirdPluginItem;
                } else if (i == 3) {
                    // 四号位
                    pluginRow.setVisibility(VISIBLE);
                    fourthPluginItem.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(text)) {
                        fourthPluginItem.setName(text);
                    }

                    final ImageView pluginIcon = fourthPluginItem.getIconView();
                    if (pluginIcon == null) {
                        return;
                    }
                    pluginIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (!TextUtils.isEmpty(url)) {
                        ImageFetcher imageFetcher = PAAnydoor.getInstance().getImageFetcher();
                        if (imageFetcher != null) {
                            imageFetcher.loadImage(url, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(final String imageUri) {

                                }

                                @Override
                                public void onLoadingFailed(final String imageUri, final FailReason reason) {
                                    UiKitUtils.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Drawable defaultDrawable = AppResources.getResources().getDrawable(R.drawable.rym_pcenter_asserts);
                                            pluginIcon.setImageDrawable(defaultDrawable);
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingComplete(final String imageUri, final Bitmap b) {
                                    UiKitUtils.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            pluginIcon.setImageBitmap(b);
                                        }
                                    });
                                }

                                @Override
                                public void onLoadingCancelled(final String imageUri) {

                                }
                            });
                        }
                    }
                    // The fourth slot is the highest possible, so with four or more entries this
                    // always ends as the active item.
                    activePluginItem = fourthPluginItem;
                }
            }
        } else {
            // 应该显示默认的信息
            HFLogger.i(TAG, "mPcenterPlugin is null");
            // The empty-list state shows the placeholder pair with whatever text it last held,
            // which is `defaultInfo` unless an earlier refresh set a title.
            defaultPortraitView.setVisibility(VISIBLE);
            defaultNameView.setVisibility(VISIBLE);
            nameView.setVisibility(GONE);
            portraitView.setVisibility(GONE);
            activePluginItem = null;
        }
    }

    /**
     * 具体页面布局的初始化
     *
     * @param gravity
     */
    private void initLayout(int gravity, int height) {
        // One handler instance is shared by the profile row and all three plugin items; it tells
        // them apart by view id.
        PluginClickHandler listener = new PluginClickHandler();

        DeviceInfoUtils deviceInfoUtils = DeviceInfoUtils.getInstance();

        // Width comes from the dimension resource, while height is the caller's value; both are
        // applied to `contentRow` through `lparams` below.
        final int width = (int) AppResources.getResources().getDimension(R.dimen.rym_pcenter_width);
        final int bgColor = AppResources.getResources().getColor(R.color.rym_pcenter_background);

        final int potraitWidth = deviceInfoUtils.getDimensionPixel(R.dimen.rym_portrait_width);
        final int defaultRightMargin = (int) AppResources.getResources().getDimension(R.dimen.rym_default_rightmargin);
        final int defaultpotraitWidth = deviceInfoUtils.getDimensionPixel(R.dimen.rym_defaultportrait_width);
        final Drawable defaultIcon = AppResources.getResources().getDrawable(R.drawable.rym_pcenter_asserts);
        final Drawable redMessageIcon = AppResources.getResources().getDrawable(R.drawable.rym_pcenter_message);

        final int textSize = deviceInfoUtils.getDimensionPixel(R.dimen.rym_pcenter_name);
        final String defaultText1 = AppResources.getResources().getString(R.string.rym_pcenter_asserttitle);
        final String defaultText2 = AppResources.getResources().getString(R.string.rym_pcenter_messagetitle);
        defaultInfo = AppResources.getResources().getString(R.string.rym_pcenter_defaultinfo);

        // Gravity from the constructor is applied to `contentRow` inside this view, not to this
        // view itself.
        LayoutParams lparams = new LayoutParams(width, height);
        lparams.gravity = gravity;


        /* 整体内容 */
        contentRow = new LinearLayout(getContext());
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        contentRow.setOrientation(HORIZONTAL);
        // API 11 and above get a plain background colour; older releases use a drawable resource
        // instead.
        if (Build.VERSION.SDK_INT >= 11) {
            contentRow.setBackgroundColor(bgColor);
        } else {
            contentRow.setBackgroundDrawable(AppResources.getResources().getDrawable(R.drawable.rym_pcenter_background));
        }

        /* 个人信息部分 */
        profileRow = new LinearLayout(getContext());
        profileRow.setOrientation(HORIZONTAL);
        // Id 1 marks the profile row; the click handler reaches it through the `LinearLayout`
        // branch and opens plugin index 0.
        profileRow.setId(PLUGIN_SLOT_1);
        profileRow.setOnClickListener(listener);
        profileRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams prParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // This weight of 10 and the plugin row's 9 decide how `contentRow` shares its width
        // between the profile area and the plugin area.
        prParam.weight = 10;
        // 设置用户头像
        LinearLayout.LayoutParams potraitParam = new LinearLayout.LayoutParams(potraitWidth, potraitWidth);
        portraitView = new PortraitView(getContext());
        // Both the real portrait and the placeholder start with the same default image;
        // `updatePersonInfo` then hides one of them.
        portraitView.setImageDrawable(AppResources.getResources().getDrawable(R.drawable.rym_pcenter_defaultpotrait));
        portraitView.setScaleType(ImageView.ScaleType.CENTER);
        profileRow.addView(portraitView, potraitParam);
        // 设置用户姓名
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParam.leftMargin = defaultRightMargin;
        nameView = new TextView(getContext());
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        profileRow.addView(nameView, nameParam);
        // 默认图片
        LinearLayout.LayoutParams defaultPotraitParam = new LinearLayout.LayoutParams(defaultpotraitWidth, defaultpotraitWidth);
        // The placeholder photo has its own size resource (`rym_defaultportrait_width`), separate
        // from the real portrait size.
        defaultPortraitView = new ImageView(getContext());
        defaultPortraitView.setImageDrawable(AppResources.getResources().getDrawable(R.drawable.rym_pcenter_defaultpotrait));
        profileRow.addView(defaultPortraitView, defaultPotraitParam);
        // 默认名字
        LinearLayout.LayoutParams defaultNameParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        defaultNameParam.leftMargin = defaultRightMargin;
        defaultNameView = new TextView(getContext());
        defaultNameView.setText(defaultInfo);
        defaultNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        defaultNameView.setTextColor(Color.WHITE);
        profileRow.addView(defaultNameView, defaultNameParam);

        contentRow.addView(profileRow, prParam);


        /* 插件资源部分 */
        pluginRow = new LinearLayout(getContext());
        pluginRow.setOrientation(HORIZONTAL);
        pluginRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams plRowParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        plRowParam.weight = 9.0f;
        plRowParam.rightMargin = (int) AppResources.getResources().getDimension(R.dimen.rym_redmsgicon_max_size);
        // Zero width with weight 1 on each item splits the plugin row evenly among the items that
        // are visible.
        LinearLayout.LayoutParams pluginParam2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, Gravity.START);
        pluginParam2.weight = 1.0f;
        // The default icon and title given here stay in place until a refresh supplies a non-empty
        // title or a loaded icon.
        secondPluginItem = new PluginItemView(getContext(), defaultIcon, defaultText1);
        secondPluginItem.setId(PLUGIN_SLOT_2);
        secondPluginItem.setOnClickListener(listener);
        pluginRow.addView(secondPluginItem, pluginParam2);
        LinearLayout.LayoutParams pluginParam3 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, Gravity.END);
        pluginParam3.weight = 1.0f;
        // Slot 3 is built with the message icon and the message title; slot 2 uses the assets
        // pair.
        thirdPluginItem = new PluginItemView(getContext(), redMessageIcon, defaultText2);
        thirdPluginItem.setId(PLUGIN_SLOT_3);
        thirdPluginItem.setOnClickListener(listener);
        pluginRow.addView(thirdPluginItem, pluginParam3);
        LinearLayout.LayoutParams pluginParam4 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, Gravity.END);
        pluginParam4.weight = 1.0f;
        // Slot 4 reuses the assets icon but takes the message title as its default text.
        fourthPluginItem = new PluginItemView(getContext(), defaultIcon, defaultText2);
        fourthPluginItem.setId(PLUGIN_SLOT_4);
        fourthPluginItem.setOnClickListener(listener);
        pluginRow.addView(fourthPluginItem, pluginParam4);
        contentRow.addView(pluginRow, plRowParam);

        addView(contentRow, lparams);

        sliderView = new PCenterHeaderView(getContext(), height);
        // `generateViewId` exists only from API 17, so on older releases the slider keeps no
        // explicit id.
        if (Build.VERSION.SDK_INT >= 17) {
            sliderView.setId(generateViewId());
        }
        addView(sliderView);
        sliderView.setShowSlide(true);

        // Set before the first refresh; `refreshPluginItems` then replaces it based on the list it
        // reads.
        activePluginItem = fourthPluginItem;


        // Personal data is read before the refresh but applied after it. When logged in with data,
        // the real portrait and name win over the placeholder that an empty plugin list would
        // show.
        PersonalData personalData = PersonalCenterManager.getInstance().getPersonalData();
        // 初始化时刷新一次插件栏和个人信息
        refreshPluginItems();
        updatePersonInfo(personalData);

        // Read last and used only as the anchor fallback.
        screenWidth = ScreenUtils.getScreenWidth(PAAnydoor.getInstance().getContext());
    }

    /**
     * Toggles the slider's slide flag and redraws at once so the change shows without waiting for
     * another layout pass.
     */
    private void updateSlider(boolean showSlide) {
        if (sliderView != null) {
            sliderView.setShowSlide(showSlide);
            sliderView.invalidate();
        }
    }

    /**
     * 设置slider的位置
     *
     * @param slidePos
     */
    public final void setSliderPosition(int slidePos) {
        // Does nothing when the slider is absent; otherwise the position is handed straight to the
        // header view.
        if (sliderView != null) {
            sliderView.setSlidePosition(slidePos);
        }
    }

    /**
     * 获取Slider
     *
     * @return
     */
    public final PCenterHeaderView getSliderView() {
        return sliderView;
    }

    /**
     * 获取插件落脚位置
     *
     * @return
     */
    public final int getPluginAnchorX() {
        if (thirdPluginItem != null && pluginRow != null) {

            // The sum is an x position in `contentRow`'s coordinates: the row's left edge, plus
            // the item's offset in the row, plus a third of its width. For example, 600 + 200 +
            // 150 / 3 = 850.
            return pluginRow.getLeft() + thirdPluginItem.getLeft() + thirdPluginItem.getWidth() / 3;
        }
        // Fallback at five-sixths of the screen width with integer division: a 1080 px screen
        // gives 1080 - 180 = 900.
        return screenWidth - screenWidth / 6;
    }

    /**
     * 获取当前显示的插件Item
     *
     * @return
     */
    public final View getVisiblePluginItem() {
        // Checks from the rightmost item leftwards and returns the first visible one. With three
        // list entries, slots 2 and 3 show and the third item is returned; with only a header
        // entry the result is null.
        return fourthPluginItem.getVisibility() == View.VISIBLE ? fourthPluginItem
                : thirdPluginItem.getVisibility() == View.VISIBLE ? thirdPluginItem
                : secondPluginItem.getVisibility() == View.VISIBLE ? secondPluginItem : null;
    }

    /**
     * 获取Plugin Row
     *
     * @return
     */
    public final View getPluginRow() {
        return pluginRow;
    }

    /**
     * Opens the plugin tied to the tapped slot and records the click; it reads the plugin list
     * again at tap time instead of keeping what the last refresh saw.
     */
    final class PluginClickHandler implements OnClickListener {

        @Override
        public void onClick(View v) {

            // Null views, views without a context, and taps the click guard flags as a fast repeat
            // for the 500 interval are all ignored before any lookup.
            if (v == null || v.getContext() == null || DbCipher.ClickGuard.isFastDoubleClick(500L)) return;
            // 插件点击事件
            List<PluginInfo> pnInfos = PluginDataManager.getInstance().getPCenterPlugins();
            // A null list stops here, while an empty list goes on; only the profile branch guards
            // against an empty list.
            if (pnInfos == null) {
                return;
            }

            final Boolean login = PersonalCenterManager.getInstance().isLogin();
            HFLogger.i(TAG, "点击个人中心插件 clickId = " + v.getId());
            HashMap<String, String> map = new HashMap<>();
            // `PluginItemView` is tested first, so an item view is never handled by the
            // `LinearLayout` branch below.
            if (v instanceof PluginItemView) {
                String url = null;
                String pluginId = null;
                PluginInfo pluginInfo = null;
                // Item ids 2, 3 and 4 map to list indexes 1, 2 and 3, the same mapping
                // `refreshPluginItems` used when it filled each slot.
                if (v.getId() == secondPluginItem.getId()) {
                    pluginInfo = pnInfos.get(1);
                } else if (v.getId() == thirdPluginItem.getId()) {
                    pluginInfo = pnInfos.get(2);
                } else if (v.getId() == fourthPluginItem.getId()) {
                    pluginInfo = pnInfos.get(3);
                }
                // 插件的Talking Data事件监听
                if (pluginInfo != null) {
                    // The URL and plugin id are read only for logging and analytics; opening is
                    // left to the plugin manager with the whole `PluginInfo`.
                    url = pluginInfo.getUrl();
                    pluginId = pluginInfo.getPluginUid();
                    DbCipher.TalkingDataHelper.setTalkingData(  AppResources.getResources().getString(R.string.rym_pcenter), "点击"+pluginId,null);
                    HFLogger.i(TAG, "点击个人中心插件 url = " + url + " ####  pluginId = " + pluginId);
                    DbCipher.TalkingDataHelper.recordPluginClick(pluginInfo);
                    // 内置插件与Url打开的插件需要处理的地方
                    PluginManager3.getInstance().openPlugin(v.getContext(), pluginInfo);
                }
            } else if (v instanceof LinearLayout) {
                String pluginId = null;
                String url = null;
                // Only the profile row is handled among plain layouts; any other `LinearLayout`
                // with this listener falls through without action.
                if (v.getId() == profileRow.getId()) {
                    // An empty list yields null here, and that null is still passed to the
                    // recorder and to `openPlugin`.
                    PluginInfo pluginInfo = pnInfos.isEmpty() ? null : pnInfos.get(0);
                    if (pluginInfo != null) {
                        url = pluginInfo.getUrl();
                        pluginId = pluginInfo.getPluginUid();
                    }

                    HFLogger.i(TAG, "点击个人中心 url = " + url + " ####  pluginId = " + pluginId);

                    // The analytics map carries "Y" or "N" under "Login", taken from the login
                    // state read at tap time.
                    if(login){
                        map.put("Login" ,"Y");
                    }else{
                        map.put("Login", "N");
                    }
                    DbCipher.TalkingDataHelper.setTalkingData(AppResources.getResources().getString(R.string.rym_pcenter),AppResources.getResources().getString(R.string.rym_pcenter_info) ,map);
                    DbCipher.TalkingDataHelper.recordPluginClick(pluginInfo);
                    PluginManager3.getInstance().openPlugin(v.getContext(), pluginInfo);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and paired with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops event delivery once the view leaves the window; this pairs with the register in
        // onAttachedToWindow.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BusEvent busEvent) {
        // Dispatches on the numeric event type; each handled case re-runs one of the refresh paths
        // on the main thread, and other types are ignored.
        switch (busEvent.getType()) {
            
            // Type 10 carries the new personal data, which is cast and passed straight to
            // `updatePersonInfo`; a null parameter leads to the placeholder state.
            case 10:
                // 个人信息变更
                updatePersonInfo((PersonalData) busEvent.getParam());
                break;
            // Type 3 carries no parameter here; the plugin list is re-read from the data manager.
            case 3:
                // 插件信息设置
                HFLogger.i(TAG,"------------->url info set");
                refreshPluginItems();
                break;
            // Type 18 sets this view's own visibility from an `Integer` parameter.
            case 18:
                // 更新本视图的可见性
                if (null != busEvent.getParam()) {
                    // The null check above keeps the unboxing of the `Integer` from throwing when
                    // the event has no parameter.
                    int visibility = (Integer) busEvent.getParam();
                    setVisibility(visibility);
                }
                break;
            default:
                break;
        }
    }
}
