/*
 * Shows one app as a tile with a name, a width-trimmed description, an icon, a background and a
 * round download progress bar, in one of two states. In the light state the app is installed or
 * its file is present locally, and a click opens the app or installs it after checking the file's
 * MD5. In the dark state a click shows the progress bar, and a click on the bar starts a download.
 * While attached, the tile listens on the event bus, and events that match its frontDisplayIndex
 * drive progress, success (flip to light, then install) and failure (reverse flip to dark). Flips
 * swap the state at the 90-degree midpoint and persist a per-package "_isLight" preference, which
 * lets a tile first show the old state and then flip to the real one.
 */
package com.pingan.anydoor.nativeui.app;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.FileUtils2;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.module.app.AppItemProgressBarManager;
import com.pingan.anydoor.module.app.AppDownloader;
import com.pingan.anydoor.module.app.AppManager;
import com.pingan.anydoor.module.app.model.AppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Subclasses must create every view field in initView. The constructor calls it after mItemWidth
 * is chosen and before any data is bound, and the methods here dereference those fields without
 * null checks.
 */
public abstract class AppItemView extends RelativeLayout {

    /**
     * Appended to androidPkg to form the preference key that stores whether the tile was last left
     * in the light state.
     */
    public static final String IS_LIGHT_STATE = "_isLight";
    /**
     * Multiplies the inner tile width to get the pixel budget for the description in
     * getProcessDetail; big tiles get 2.32 widths and small tiles 1.32.
     */
    public static final float LEN_FACTOR_OF_BIG = 2.32f;
    public static final float LEN_FACTOR_OF_SMALL = 1.32f;
    private static final String TAG = "UninstallItem";
    // 两个状态,变亮和变暗
    private static final int STATE_LIGHT = 0;
    /**
     * mState holds one of these two values and is read by the event handler to decide whether the
     * idle progress bar may be hidden.
     */
    private static final int STATE_DARK = 1;
    protected ImageView mBackImgView, mMaskImgView;
    protected TextView mAppnameTextView;
    protected TextView mAppdetailTextView;
    protected RoundProgressBar mProgressBar;
    protected ImageView mIcon;
    /**
     * Stays 0 if resources are unavailable at construction; otherwise chosen from the screen width
     * in the constructor.
     */
    public int mItemWidth = 0;
    public int mState;
    /**
     * When false, state changes, text, icon, image and progress updates and event handling are all
     * skipped.
     */
    public boolean mCanRun = true;
    /**
     * A clone of the last bound data, compared in setViewData so rebinding equal data does
     * nothing.
     */
    protected AppInfo mCurrentAppInfo;
    /**
     * Run at the end and at the midpoint of startRotateAnimate. They are not cleared after
     * running, so a later flip reruns them unless they are replaced first.
     */
    private RotateTask mRotateEndTask;
    private RotateTask mRotateHalfTask;
    /**
     * Set only by startRotateReverse, for the whole reverse flip; onPrograssBarClick refuses to
     * start a download while it is true.
     */
    private boolean isRotateAnimating = false;

    public AppItemView(Context context) {
        super(context);
        if (AppResources.getResources() != null) {
            // Screens at least 720 px wide use the middle size; narrower screens use the
            // three-column size.
            if (720 <= ScreenUtils.getScreenWidth(getContext())) {
                mItemWidth = (int) AppResources.getResources().getDimension(R.dimen.rym_middle_size);
            } else {
                mItemWidth = (int) AppResources.getResources().getDimension(R.dimen.rym_middle_size_three_col);
            }
        }
        // Runs last so subclass view setup can rely on mItemWidth.
        initView();
    }

    public AppItemView(Context context, AppInfo appInfo) {
        this(context);
        // Binding needs the views that initView has just created.
        setViewData(appInfo);
    }

    /**
     * Dims the tile: hides the progress bar, shows the mask, fades the text and replaces both
     * click listeners. Each call installs fresh listeners, so the latest state always owns the
     * clicks.
     */
    private void changeToDarkState() {
        if (mCanRun) {
            mState = STATE_DARK;
            mProgressBar.setVisibility(View.INVISIBLE, false);
            mMaskImgView.setVisibility(View.VISIBLE);
            changeTextAlpha(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防双击
                    if (!DbCipher.ClickGuard.isFastDoubleClick(700) && !mProgressBar.isAnimate()) {
                        onDarkStateClicked();
                    }
                }
            });
            mProgressBar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click on the bar during an active download is ignored, so no second
                    // download is started.
                    if (!mProgressBar.isDownloading()) {
                        AppInfo appInfo = (AppInfo) getTag();
                        onPrograssBarClick(appInfo);
                    }
                }
            });
        }
    }

    /**
     * Brightens the tile and routes clicks to onLightStateClicked with the AppInfo held in the
     * view tag.
     */
    private void changeToLightState() {
        if (mCanRun) {

            mState = STATE_LIGHT;
            mMaskImgView.setVisibility(View.INVISIBLE);
            changeTextAlpha(false);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLightStateClicked((AppInfo) v.getTag());
                }
            });
        }
    }

    /**
     * Shows the state that matches the real install state: installed is light, not installed is
     * dark.
     */
    private void correctStates(boolean isInstalled) {
        if (isInstalled) {
            changeToLightState();
        } else {
            changeToDarkState();
        }
    }

    /**
     * Refreshes the install state first, then counts the app as light when it is marked "Y" or its
     * file exists locally. A null argument gives false.
     */
    private boolean isLight(AppInfo appinfo) {
        boolean result = false;
        if (appinfo != null) {
            AppManager.getInstance().refreshInstallState(appinfo);
            if ("Y".equals(appinfo.isInstalled) || appinfo.localExists) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Acts only while the bar is hidden, so repeated clicks don't re-register the tile.
     */
    private void onDarkStateClicked() {
        if (mCanRun && mProgressBar != null && mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
            // 停止当前正在进行动画的View
            AppItemProgressBarManager.getInstance().playLastItemHide();
            // After 350 ms, registers this tile's frontDisplayIndex as the next bar to hide.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppItemProgressBarManager.getInstance().registerItemWaitToHide(
                            getAppinfoByTag().frontDisplayIndex);
                }
            }, 350);

            HashMap<String, String> proxyInfo = new HashMap<>();
            proxyInfo.put("TgtAppid", getAppinfoByTag().appId);
            proxyInfo.put("Loc", getAppinfoByTag().displayIndex);
            // Records a click event with the target app id and display index as extra parameters.
            DbCipher.TalkingDataHelper.setTalkingData(
                    AppResources.getResources().getString(R.string.rym_TalkingData_App_download_Center),
                    AppResources.getResources().getString(R.string.rym_TalkingData_Not_click_download), proxyInfo);
        }
    }

    private void onDownloadFailed() {
        HFLogger.i("wuming", "onDownloadFailed()");
        // 添加旋转动画, 切换回变暗的状态
        startRotateReverse(false);
    }

    /* 变亮状态下的点击事件 */
    private void onLightStateClicked(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }

        // 应用已安装时直接打开
        if (AppManager.getInstance().isAppInstalled(appInfo.androidPkg)) {
            AppDownloader.getInstance().openApp(appInfo.androidPkg);
            HashMap<String, String> proxyInfo = new HashMap<>();
            proxyInfo.put("TgtAppid", appInfo.appId);
            proxyInfo.put("Loc", appInfo.displayIndex);
            DbCipher.TalkingDataHelper.setTalkingData(
                    AppResources.getResources().getString(R.string.rym_TalkingData_App_download_Center),
                    AppResources.getResources().getString(R.string.rym_TalkingData_Have_to_installed_Click),
                    proxyInfo);
        }
        // 否则校验MD5, 校验成功,安装; 校验失败, 删除文件
        else {
            if (AppDownloader.getInstance().isFileExists(AppDownloader.getInstance().getApkPath(appInfo.androidPkg))) {
                // The expected hash is stored under the package name plus "md5"; the file's hash
                // is computed fresh and must match exactly.
                final String saveMd5 = PreferenceUtils.getString(PAAnydoor.getInstance().getContext(), appInfo.androidPkg + "md5",
                        "");
                File installFile = new File(AppDownloader.getInstance().getApkPath(appInfo.androidPkg));
                String installFileMd5 = FileUtils2.getFileMd5(installFile);
                if (!saveMd5.equals(installFileMd5)) {
                    // On a mismatch the file is deleted and the tile flips to dark. The end task
                    // clears the light flag, so later binds treat the tile as dark.
                    Toast.makeText(PAAnydoor.getInstance().getContext(), "文件可能已经被修改,无法安装", Toast.LENGTH_SHORT).show();
                    installFile.delete();
                    setRotateHalfTask(new RotateTask() {
                        @Override
                        public void run() {
                            changeToDarkState();
                        }
                    });

                    setRotateEndTask(new RotateTask() {
                        @Override
                        public void run() {
                            PreferenceUtils.putBoolean(getContext(), getAppinfoByTag().androidPkg + IS_LIGHT_STATE,
                                    false);
                        }
                    });
                    startRotateAnimate();
                } else {
                    AppDownloader.getInstance().installApk(appInfo.androidPkg);
                    HashMap<String, String> proxyInfo = new HashMap<>();
                    proxyInfo.put("TgtAppid", appInfo.appId);
                    proxyInfo.put("Loc", appInfo.displayIndex);
                    DbCipher.TalkingDataHelper.setTalkingData(
                            AppResources.getResources().getString(R.string.rym_TalkingData_App_download_Center),
                            AppResources.getResources().getString(R.string.rym_TalkingData_Have_to_download_Click),
                            proxyInfo);
                }
            } else {
                changeToDarkState();
                Toast.makeText(getContext(), AppResources.getResources().getString(R.string.rym_packge_is_not_found),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Gives up when the tile is disabled, resources are missing or there is no AppInfo.
     */
    private void onPrograssBarClick(AppInfo appInfo) {
        if (!mCanRun || AppResources.getResources() == null || appInfo == null) {
            return;
        }

        // 正在硬翻转,不执行下载
        if (isRotateAnimating) {
            return;
        }

        String androidUrl = appInfo.androidUrl;

        // Only a non-empty URL containing "http" is downloaded. Any other URL shows a toast, hides
        // the bar and drops this tile from the progress bar manager.
        if (!TextUtils.isEmpty(androidUrl) && androidUrl.contains("http")) {
            // Resets the bar before starting, so a retried download doesn't show the old progress.
            mProgressBar.setProgress(0);
            AppDownloader.getInstance().startDownload(appInfo);

            HashMap<String, String> proxyInfo = new HashMap<>();
            proxyInfo.put("TgtAppid", appInfo.appId);
            proxyInfo.put("Loc", appInfo.displayIndex);
            DbCipher.TalkingDataHelper.setTalkingData(
                    AppResources.getResources().getString(R.string.rym_TalkingData_App_download_Center),
                    AppResources.getResources().getString(R.string.rym_TalkingData_Not_click_download), proxyInfo);
        } else {
            Toast.makeText(getContext(), AppResources.getResources().getString(R.string.rym_unInvilid_url),
                    Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.INVISIBLE, false);
            AppItemProgressBarManager.getInstance().remove(appInfo.frontDisplayIndex);
        }
    }

    /**
     * Shows the opposite of the real install state. setItemState uses this to put back the
     * previously shown state, so that a later flip can move to the real one.
     */
    private void reverseSates(boolean isInstalled) {
        if (isInstalled) {
            changeToDarkState();
        } else {
            changeToLightState();
        }
    }

    /**
     * Parses the background color string. A result of -1 is treated as a parse failure: the
     * AppInfo gets its default color, which is then parsed again and applied.
     */
    private void setItemImg(AppInfo appinfo) {
        if (appinfo != null) {
            // 将颜色字符串解析为颜色值
            int bgColor2 = ScreenUtils.parseColor(appinfo.bgColor);
            if (bgColor2 != -1) {
                setBackgroundColor(bgColor2);
            } else {
                AppManager.getInstance();
                AppManager.setDefaultBgColor(appinfo);
                setBackgroundColor(ScreenUtils.parseColor(appinfo.bgColor));
            }

            // Only the first background image is loaded.
            if (appinfo.bgImgs != null && appinfo.bgImgs.size() > 0) {
                loadImage(appinfo.bgImgs.get(0).imgUrl);
            }
        }
    }

    private void setItemSize(String appsize) {
        if (mCanRun && mProgressBar != null && !TextUtils.isEmpty(appsize)) {
            mProgressBar.setSizeText(appsize);
        }
    }

    /**
     * Chooses between the real state and the previously shown one. The real state is used on first
     * run ("sdk_first_install" defaults to true), when the stored light flag equals the install
     * state, or when the tile is on screen.
     */
    private void setItemState(AppInfo appInfo) {
        if (appInfo != null) {
            boolean isInstall = isLight(appInfo);
            boolean first =
                    PreferenceUtils.getBoolean(getContext(), "sdk_first_install", true);
            boolean hasOpen =
                    PreferenceUtils.getBoolean(getContext(), getAppinfoByTag().androidPkg + IS_LIGHT_STATE, false);
            // Example: the stored flag is true, the app is now uninstalled, the tile is off screen
            // and it is not the first run; true ^ false is true, so reverseSates(false) shows the
            // light state again.
            if (first || !(hasOpen ^ isInstall) || isInScreen()) {
                correctStates(isInstall);
            } else {
                reverseSates(isInstall);
            }
        }
    }

    /**
     * 根据当前item的状态改变字体的颜色和透明度
     */
    protected void changeTextAlpha(boolean isDarkState) {
        if (!mCanRun) {
            return;
        }

        // Dark text uses alpha 0x99 (153 of 255, about 60%) over white; light text is opaque
        // white.
        int textColor = isDarkState ? 0x99FFFFFF : 0xFFFFFFFF;

        mAppnameTextView.setTextColor(textColor);
        mAppdetailTextView.setTextColor(textColor);
    }


    /**
     * Never returns null: with no tag it returns a new empty AppInfo, so callers can read fields
     * directly.
     */
    public AppInfo getAppinfoByTag() {
        AppInfo app = (AppInfo) getTag();
        if (app == null) {
            app = new AppInfo();
        }
        return app;
    }

    /**
     * 按item宽度截断描述文本,超出部分以"..."结尾
     */
    public String getProcessDetail(boolean isBig) {
        String result = "";
        try {
            int index = 0;
            // 获取控件的文本大小
            float textSize = mAppdetailTextView.getTextSize();
            // 创建一个画笔对象
            Paint paint = new Paint();
            // 设置画笔的文本大小和控件的一样
            paint.setTextSize(textSize);
            // 获取文本
            result = getAppinfoByTag().description;
            // 获取文本的宽度
            float measureText = paint.measureText(result);

            // 文本宽度小于0,直接返回空字符串
            if (measureText <= 0) {
                result = "";
            } else {
                // The budget is the tile width minus a left margin on both sides, times the size
                // factor. Example: width 200, margin 10, small tile gives (200 - 20) * 1.32 =
                // 237.6 px.
                float dimension = AppResources.getResources().getDimension(R.dimen.rym_appname_to_left);
                float factor = 0;
                if (isBig) {
                    factor = LEN_FACTOR_OF_BIG;
                } else {
                    factor = LEN_FACTOR_OF_SMALL;
                }
                factor = (mItemWidth - dimension * 2) * factor;
                // 判断文本长度是否大于因子长度,小于直接返回文本,不需要处理
                if (measureText > factor) {
                    // 按文本大小估算可容纳的字数
                    int maxIndex = (int) (factor / textSize);
                    int nextIndex = maxIndex + 1;
                    int length = result.length();
                    // If 9 characters are already too wide, keep 8; else if 10 still fit, keep 10;
                    // else keep 9. When maxIndex is 0 and too wide, index stays 0 and the result
                    // is just "...".
                    if (maxIndex < length && paint.measureText(result.substring(0, maxIndex)) > factor) {
                        if (maxIndex - 1 >= 0) {
                            index = maxIndex - 1;
                        }
                    } else if (maxIndex + 1 <= length
                            && paint.measureText(result.substring(0, maxIndex + 1)) <= factor) {
                        index = maxIndex + 1;
                    } else {
                        index = maxIndex;
                    }

                    if (index > length) {
                        index = length;
                    }
                    result = result.substring(0, index);
                    result += "...";

                }
            }
        } catch (Exception e) {
            // On any exception the full description is returned, untrimmed.
            HFLogger.e(TAG, e);
            result = getAppinfoByTag().description;
        }
        return result;
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * View是否在显示的整数屏
     */
    public boolean isInScreen() {
        boolean bRet = false;

        if (isShown()) {
            int[] pos = new int[2];
            getLocationInWindow(pos);
            if (pos[0] >= -20) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * 是否为大图标
     */
    public abstract boolean isBig();

    /**
     * 加载图片
     */
    protected void loadImage(String url) {
        // Loads the URL into the background image view through the shared image fetcher.
        if (mCanRun) {
            PAAnydoor.getInstance().getImageFetcher().loadImage(url, mBackImgView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts while attached; the handler below receives bus events only in this
        // period.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the bar's listener and animation before detaching, so no click or animation acts
        // on a detached tile.
        mProgressBar.setOnClickListener(null);
        mProgressBar.clearAnimation();
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the bar and hides it. On screen, the tile flips to light at the midpoint and installs
     * at the end, after storing the light flag. Off screen it installs straight away, with no
     * state change and no flag write.
     */
    public void onDownloadSuccess() {
        HFLogger.i("wuming", "onDownloadSuccess()");
        updateProgress(100);
        mProgressBar.setVisibility(View.INVISIBLE, false);
        if (isInScreen()) {
            // 立即改为变亮色状态,并启动旋转
            setRotateHalfTask(new RotateTask() {
                @Override
                public void run() {
                    changeToLightState();
                }
            });

            setRotateEndTask(new RotateTask() {
                @Override
                public void run() {
                    PreferenceUtils.putBoolean(getContext(),
                            getAppinfoByTag().androidPkg + IS_LIGHT_STATE, true);
                    AppDownloader.getInstance().installApk(getAppinfoByTag().androidPkg);

                }

            });
            startRotateAnimate();
        }
        // 非屏幕内实时刷新
        else {
            AppDownloader.getInstance().installApk(getAppinfoByTag().androidPkg);
        }
    }

    /**
     * 事件总线
     */
    public void onEventMainThread(BusEvent event) {
        if (!mCanRun) {
            return;
        }
        switch (event.getType()) {
            case 45:
                AppInfo appInfo = (AppInfo) event.getParam();
                // Type 45 carries the progress as its int parameter; updateProgress ignores values
                // outside 0 to 100.
                int progress = event.getIntParam();
                AppInfo curAppinfo = getAppinfoByTag();
                if (curAppinfo != null && appInfo != null && curAppinfo.frontDisplayIndex.equals(appInfo.frontDisplayIndex)) {
                    this.updateProgress(progress);

                }
                break;

            case 46:
                AppInfo appInfo2 = (AppInfo) event.getParam();
                AppInfo curAppinfo2 = getAppinfoByTag();
                if (curAppinfo2 != null && appInfo2 != null && curAppinfo2.frontDisplayIndex.equals(appInfo2.frontDisplayIndex)) {
                    this.onDownloadSuccess();
                }
                break;
            case 47:
                AppInfo appInfo3 = (AppInfo) event.getParam();
                AppInfo curAppinfo3 = getAppinfoByTag();
                if (curAppinfo3 != null && appInfo3 != null && curAppinfo3.frontDisplayIndex.equals(appInfo3.frontDisplayIndex)) {
                    this.onDownloadFailed();
                }

                break;
            case 56:
                // Type 56 carries a display index string. The matching tile leaves the progress
                // bar manager and hides its bar only if it is dark and not downloading.
                String curDisplayIndex = (String) event.getParam();
                AppInfo curAppinfo4 = getAppinfoByTag();
                if (curAppinfo4 != null && !TextUtils.isEmpty(curDisplayIndex) && curDisplayIndex.equals(curAppinfo4.frontDisplayIndex)) {
                    AppItemProgressBarManager.getInstance().remove(curDisplayIndex);
                    // 如果不再下载中,且View的按钮状态变暗了
                    if (mState == STATE_DARK && mProgressBar != null && !mProgressBar.isDownloading()) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case 57:
                Boolean response = (Boolean) event.getParam();
                // Type 57 acts only on a false parameter. If the stored flag and the real state
                // disagree and the tile is on screen, the tile flips to the real state.
                if (!response) {
                    boolean isChecked = PreferenceUtils.getBoolean(getContext(), getAppinfoByTag().androidPkg + IS_LIGHT_STATE, false);
                    if (isChecked ^ isLight(getAppinfoByTag()) && isInScreen()) {
                        // Clears any old end task so the flip doesn't rerun an earlier install or
                        // flag write.
                        setRotateEndTask(null);
                        setRotateHalfTask(new RotateTask() {
                            @Override
                            public void run() {
                                AppInfo app = getAppinfoByTag();
                                boolean isInstalled = isLight(app);
                                // The install state is read again at the midpoint, so a change
                                // during the 250 ms delay is still shown.
                                correctStates(isInstalled);

                            }
                        });
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                startRotateAnimate();

                            }
                        }, 250);

                        // Stores the real state right away, before the flip has even started.
                        PreferenceUtils.putBoolean(getContext(), getAppinfoByTag().androidPkg + IS_LIGHT_STATE, isLight(getAppinfoByTag()));
                    }
                }
                break;
            case 58:
                // Type 58 only syncs the stored flag with the real state, with no visual change.
                PreferenceUtils.putBoolean(getContext(), getAppinfoByTag().androidPkg + IS_LIGHT_STATE,
                        isLight(getAppinfoByTag()));
                break;
        }
    }

    /**
     * 在旋转半截后触发
     */
    public void onReverseRotateHalf() {
        AppItemProgressBarManager.getInstance().remove(getAppinfoByTag().frontDisplayIndex);
        changeToDarkState();

    }

    /**
     * 设置文本描述
     */
    public void setItemDescribetion(String describe) {
        if (mCanRun && mAppdetailTextView != null && !TextUtils.isEmpty(describe)) {
            mAppdetailTextView.setText(describe);
            String detail = getProcessDetail(isBig());
            mAppdetailTextView.setText(detail);
        }
    }

    /**
     * item图标,加载本地和远程图标
     */
    public void setItemIcon(AppInfo appInfo) {
        if (!mCanRun || AppResources.getResources() == null || TextUtils.isEmpty(appInfo.picSrc)) {
            return;
        }
        String lowerCase = appInfo.picSrc.toLowerCase(Locale.CHINA);
        // 判断路径名的组成   http:判断以http:为前缀
        if (lowerCase.startsWith("http")) {
            PAAnydoor.getInstance().getImageFetcher().loadImage(appInfo.picSrc, mIcon);
        } else {// 默认drawable包的图片
            Drawable drawable = null;
            int iconID =
                    AppResources.getInnerRIdValue("com.pingan.anydoor.R.drawable.rym_icon_" + appInfo.appId.toLowerCase(Locale.CHINA));
            if (iconID != -1) {
                drawable = AppResources.getResources().getDrawable(iconID);
            }
            if (drawable != null) {
                mIcon.setBackgroundDrawable(drawable);
            }
        }
        return;
    }

    /**
     * 设置item名称
     */
    public void setItemName(String itemName) {
        if (mCanRun && mAppnameTextView != null && !TextUtils.isEmpty(itemName)) {
            mAppnameTextView.setText(itemName);
        }
    }

    /**
     * Replaces the stored task; null means nothing runs when the flip ends.
     */
    public void setRotateEndTask(RotateTask mRotateEndTask) {
        this.mRotateEndTask = mRotateEndTask;
    }

    /**
     * 旋转半截后要执行任务的外界接口
     */
    public void setRotateHalfTask(RotateTask mRotateHalfTask) {
        this.mRotateHalfTask = mRotateHalfTask;
    }

    /**
     * 设置onView的可视信息
     */
    public void setViewData(AppInfo appInfo) {
        if (appInfo != null && !appInfo.equals(mCurrentAppInfo)) {
            try {
                // If cloning fails, the error is logged and the previous copy is kept, while the
                // new data is still bound.
                mCurrentAppInfo = (AppInfo) appInfo.clone();
            } catch (CloneNotSupportedException e) {
                HFLogger.i(TAG, e.toString());
            }

            // The tag holds the caller's object, not the clone.
            setTag(appInfo);
            setItemName(appInfo.appName);
            setItemDescribetion(appInfo.description);
            setItemIcon(appInfo);
            setItemSize(appInfo.appSize);
            setItemImg(appInfo);
            setItemState(appInfo);
        }
    }

    /**
     * Records a flip event, then turns the tile around its Y axis from 0 to 90 degrees in 300 ms,
     * runs the midpoint task, and turns it from -90 back to 0 in another 300 ms before running the
     * end task.
     */
    public void startRotateAnimate() {
        if (AppResources.getResources() == null) {
            return;
        }
        AppInfo appInfo = (AppInfo) getTag();

        if (appInfo != null) {
            HashMap<String, String> proxyInfo = new HashMap<>();
            proxyInfo.put("TgtAppid", appInfo.appId);
            proxyInfo.put("Loc", appInfo.displayIndex);
            DbCipher.TalkingDataHelper.setTalkingData(
                    AppResources.getResources().getString(R.string.rym_TalkingData_App_download_Center),
                    AppResources.getResources().getString(R.string.rym_TalkingData_App_download_rotate_click),
                    proxyInfo);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        final int start = 0;
        final int half = 90;
        final int entd = 0;

        ObjectAnimator oaBase1 =
                ObjectAnimator.ofFloat(AppItemView.this, "rotationY", new float[] { start, half });
        oaBase1.setDuration(300);
        oaBase1.setInterpolator(new LinearInterpolator());
        oaBase1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mRotateHalfTask != null) {
                    mRotateHalfTask.run();
                }

            }
        });

        ObjectAnimator oaBase2 =
                ObjectAnimator.ofFloat(AppItemView.this, "rotationY", new float[] { -half, entd });
        oaBase2.setDuration(300);
        oaBase2.setInterpolator(new LinearInterpolator());
        oaBase2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mRotateEndTask != null) {
                    mRotateEndTask.run();

                }
            }
        });

        // The second half starts only after the first ends, so the midpoint task runs while the
        // tile is edge-on.
        animatorSet.play(oaBase2).after(oaBase1);
        animatorSet.start();

    }

    /**
     * 反向翻转,半截时切换回变暗状态
     */
    public void startRotateReverse(boolean isInstalled) {
        if (!isInstalled) {
            AnimatorSet animatorSet = new AnimatorSet();
            final int start = 0;
            final int half = 90;
            final int entd = 0;
            ObjectAnimator oaBase1 =
                    ObjectAnimator.ofFloat(AppItemView.this, "rotationY", new float[] { start, -half });
            oaBase1.setDuration(500);
            oaBase1.setInterpolator(new LinearInterpolator());
            oaBase1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onReverseRotateHalf();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Set when the first half starts and cleared only when the second half ends,
                    // which blocks downloads for the whole one-second flip.
                    isRotateAnimating = true;
                }
            });

            ObjectAnimator oaBase2 =
                    ObjectAnimator.ofFloat(AppItemView.this, "rotationY", new float[] { +half, entd });
            oaBase2.setDuration(500);
            oaBase2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isRotateAnimating = false;

                }

            });
            oaBase2.setInterpolator(new LinearInterpolator());
            animatorSet.play(oaBase2).after(oaBase1);
            animatorSet.start();
        }
    }

    /**
     * Values outside 0 to 100 are ignored, and so is any call while the tile is disabled.
     */
    public void updateProgress(int progress) {
        if (mCanRun && progress >= 0 && progress <= 100) {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * A callback that animator listeners run at the midpoint or end of a flip.
     */
    public static interface RotateTask {
        public void run();
    }

}
