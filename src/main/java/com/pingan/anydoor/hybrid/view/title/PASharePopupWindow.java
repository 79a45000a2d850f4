/*
 * Builds and drives a popup anchored at the top of the screen that offers share targets (WeChat
 * friend and moments, Weibo, QQ, email) and page operations (refresh, copy link) for a web page.
 * The constructor inflates the layout and fills two GridViews from parallel icon and name resource
 * arrays. It decides whether each share icon is enabled from whether the channel is registered in
 * PAAnydoorShare's identity info and whether its app is installed. A share click goes through the
 * host's ShareListener, wrapped in FileUtils2, when one exists and the channel is configured;
 * otherwise it uses a ShareToOther implementation from ShareImplFactory that is created, used and
 * destroyed for that action. A ShareEntity must be set before the title is shown or a share runs,
 * and show and dismiss pair a slide-in animation with a slide-out animation.
 */
package com.pingan.anydoor.hybrid.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfshare.ShareImplFactory;
import com.garnonia.hyperion.core.hfshare.ShareToOther;
import com.garnonia.hyperion.core.hfshare.model.ShareEntity;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.ShareAppInfo;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.FileUtils2;
import com.pingan.anydoor.module.share.PAAnydoorShare;
import com.pingan.anydoor.module.share.ShareIdentityInfo;
import com.pingan.anydoor.module.share.ShareCallback;
import com.pingan.anydoor.module.share.ShareListener;
import com.pingan.anydoor.module.share.ShareStatistics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享页面
 */

public class PASharePopupWindow extends PABasePopupWindow {

    /**
     * Tag for HFLogger messages.
     */
    private static final String TAG = PASharePopupWindow.class.getSimpleName();

    /**
     * Each constant is a grid position plus one. They must follow the order of mShareResId,
     * mShareStringResId and the isEnabled list, because the click handler compares position + 1
     * against them.
     */
    private static int SHARE_ICON_WX = 1;

    private static int SHARE_ICON_WX_CICLE = 2;

    private static int SHARE_ICON_WEIBO = 3;

    private static int SHARE_ICON_QQ = 4;

    private static int SHARE_ICON_EMAIL = 5;

    /**
     * Parallel resource arrays filled by initData. Index i of an icon array and index i of its
     * matching name array describe the same grid cell.
     */
    private int[] mShareResId;

    private int[] mShareStringResId;

    private int[] mWebOperationResId;

    private int[] mWebOperationStringResId;

    /**
     * Receives the refresh, personal-center and analytics callbacks. While it is null, both click
     * handlers do nothing, not even dismiss.
     */
    private ShareWindowListener mPASharePopWindowListener;

    /**
     * Per-icon enabled flags built by setShareIcons in mShareResId order: WeChat friend and WeChat
     * moments share the WeChat state, then come Weibo and QQ, and email is always true.
     */
    private List<Boolean> isEnabled;

    private TextView mShareTitleTxt;

    private TextView mShareWebDomainTxt;

    private View mShareView;

    /**
     * Duration in milliseconds of both the slide and the fade in every animation built by
     * getAnimation.
     */
    private final int ANIM_TIME = 300;

    /**
     * Becomes true only after setShareIcons and the share grid set-up finish without a
     * NoClassDefFoundError. initView requires it before showing the share row.
     */
    private boolean isSupportShare = false;

    /**
     * True from show until the next dismiss. It decides whether dismiss plays the collapse
     * animation or closes the window.
     */
    private boolean isShow = false;

    private ShareEntity mShareEntity;

    private Activity mActivity;

    /**
     * Wraps the host's ShareListener. It is null when there is no identity info or no listener,
     * and then every channel uses the SDK path.
     */
    private FileUtils2 mShareThroughHost = null;

    /**
     * Created once in setShareIcons and null before that. The click handler treats null as a
     * reason to drop the click.
     */
    private ShareIconState mQQShareIconState = null;

    private ShareIconState mWXShareIconState = null;

    private ShareIconState mWBShareIconState = null;

    /**
     * Combines a vertical translate from startY to endY with an alpha fade from startAlpha to
     * endAlpha, both lasting ANIM_TIME and sharing one interpolator. Fill-after keeps the last
     * frame, so after the collapse animation the panel stays shifted up and transparent until the
     * next show restarts it.
     */
    private AnimationSet getAnimation(float startY, float endY, float startAlpha, float endAlpha) {
        TranslateAnimation transAnimation = new TranslateAnimation(0, 0, startY, endY);
        transAnimation.setDuration(ANIM_TIME);
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(ANIM_TIME);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(transAnimation);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        return animationSet;
    }

    /**
     * 分享页面所在域名
     */
    private String getName() {
        // Returns the authority of the entity URL, which includes any port; for example, host h
        // with port 8080 gives "h:8080". A malformed URL leaves the result empty. mShareEntity
        // must be non-null here.
        String host = "";
        URL pv;
        try {
            pv = new URL(mShareEntity.mUrl);
            host = pv.getAuthority();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    /**
     * Looks up the channel's app id in the identity info and asks ShareImplFactory for an
     * implementation of the given share type. When identity info is missing or the channel is not
     * registered, it logs the cause and returns null, so every caller checks for null; callers in
     * this class call destroy once they are done.
     */
    private ShareToOther getShareImpl(String shareChannel, int type) {
        ShareToOther shareImpl = null;
        ShareIdentityInfo info = PAAnydoorShare.getInstance().getShareIdentityInfo();

        if (info == null) {
            HFLogger.e(TAG, "This app do not support share!");
        } else {
            ShareAppInfo appInfo = info.getShareInfo(shareChannel);
            if (appInfo == null) {
                HFLogger.e(TAG, "No support " + shareChannel);
            } else {
                HFLogger.d(TAG, "appId = " + appInfo.mAppId + ", shareType = " + appInfo);
                shareImpl = ShareImplFactory.getShareImpl(mActivity, appInfo.mAppId,
                        type);
            }
        }

        return shareImpl;
    }

    /**
     * Fills the four parallel resource arrays, so it must run before initGridView reads them. The
     * share arrays follow the SHARE_ICON order: WeChat friend, WeChat moments, Weibo, QQ, email.
     */
    private void initData() {
        // 分享图标
        mShareResId = new int[] {
                R.drawable.rym_share_wx_selector,
                R.drawable.rym_share_wx_friend_selector,
                R.drawable.rym_share_wbo_selector,
                R.drawable.rym_share_qq_selector,
                R.drawable.rym_share_email_selector
        };

        // 图标名称资源
        mShareStringResId = new int[] {
                R.string.rym_share_wx,
                R.string.rym_share_wx_friend,
                R.string.rym_share_wbo,
                R.string.rym_share_qq,
                R.string.rym_share_email
        };

        // 操作图标
        mWebOperationResId = new int[] {
                R.drawable.rym_share_refresh_selector, R.drawable.rym_share_copy_selector
        };

        // 操作名称资源
        mWebOperationStringResId = new int[] {
                R.string.rym_web_refresh,
                R.string.rym_web_copy
        };
    }

    /**
     * Turns the parallel icon and name arrays into maps keyed icon, name and enable, passes them
     * to PAShareAdapter with the grid type, and sizes the grid as one row. Type 1 is the share
     * grid and reads enable from isEnabled, so setShareIcons must have run first. Any other type
     * is the operation grid, where every item is enabled.
     */
    private void initGridView(GridView shareGridView, int[] iconRes, int[] nameRes, final int type) {
        List<Map<String, Object>> list;
        final int length = iconRes.length;
        Map<String, Object> map;
        int imgWidth = (int) AppResources.getResources().getDimension(R.dimen.rym_share_img_width);

        HFLogger.d(TAG, "item width = " + imgWidth);

        // The transparent selector hides the default press highlight, and turning off over-scroll
        // keeps the single row from bouncing.
        shareGridView.setSelector(new ColorDrawable(0));
        shareGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < length; i++) {
            map = new HashMap<String, Object>();
            map.put("icon", iconRes[i]);
            map.put("name", nameRes[i]);
            if (type == 1) {
                map.put("enable", isEnabled.get(i));
            } else {
                map.put("enable", true);
                // For the operation grid, the entry at index 2 and any entries after it are left
                // out when PAAnydoor exists and reports pcenterModule as disabled.
                if ((i == 2)
                        && (PAAnydoor.getInstance() != null && !PAAnydoor.getInstance()
                                .isModuleEnable("pcenterModule", true))) {
                    break;
                }
            }

            list.add(map);
        }

        // 图标间距与左右边距
        int space = (int) AppResources.getResources().getDimension(R.dimen.comm_padding_size_3);

        // 根据图标数量，设置控件大小
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareGridView
                .getLayoutParams();
        // The width is the two outer margins plus, for each icon, the icon width and one spacing.
        // For example, 5 icons of 60 px with 10 px spacing give 20 + 300 + 50 = 370 px.
        params.width = (space << 1) + (imgWidth * length + space * length);
        shareGridView.setLayoutParams(params);
        shareGridView.setColumnWidth(imgWidth);
        shareGridView.setHorizontalSpacing(space);
        shareGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per icon keeps every item on a single row, and NO_STRETCH keeps each column
        // at the icon width.
        shareGridView.setNumColumns(length);

        shareGridView.setAdapter(new PAShareAdapter(mActivity, list, type));
    }

    /**
     * Uses the host's install check when a host wrapper exists and the channel is configured for
     * it. Otherwise it creates a temporary SDK implementation, asks isSupportAppShare and then
     * destroys it. The result is false when no implementation is found, for example for an
     * unregistered channel.
     */
    private boolean isAppInstalled(String shareChannel, int type) {
        ShareToOther shareImpl = null;
        boolean result = false;

        if (mShareThroughHost != null && FileUtils2.isChannelConfigured(shareChannel)) {
            result = mShareThroughHost.checkAppInstalled(mActivity, shareChannel);
        } else {
            shareImpl = getShareImpl(shareChannel, type);

            if (shareImpl != null) {
                result = shareImpl.isSupportAppShare();
                shareImpl.destroy();
            }
        }

        return result;
    }

    /**
     * True when no entity is set or its URL is the empty string. onShareCopy uses it to choose
     * between copying and showing the no-URL toast.
     */
    private boolean isShareEntityUrlEmpty() {
        return mShareEntity == null || mShareEntity.mUrl.equals("");
    }

    /**
     * True only when identity info exists and holds an entry for the channel. setShareIcons stores
     * this result once in ShareIconState.
     */
    private boolean isShareRegistered(String shareChannel) {
        boolean result = false;

        HFLogger.d(TAG, "Check whether " + shareChannel + " is registered.");

        ShareIdentityInfo info = PAAnydoorShare.getInstance().getShareIdentityInfo();
        if (info == null) {
            HFLogger.e(TAG, "ShareIdentityInfo is null");
        } else {
            if (info.getShareInfo(shareChannel) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 复制链接
     */
    @SuppressWarnings("deprecation")
    private void onShareCopy() {
        // Both toasts need resources, so when they are unavailable nothing is copied and no
        // statistics are reported.
        Resources res = AppResources.getResources();

        if (res != null) {
            if (!isShareEntityUrlEmpty()) {

                // Uses the deprecated android.text ClipboardManager, whose setText stores plain
                // text.
                ClipboardManager cmb = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                
                HFLogger.d(TAG, "API version = " + Build.VERSION.SDK_INT);
                
                cmb.setText(mShareEntity.mUrl);
                Toast.makeText(mActivity, res.getString(R.string.share_copy_success),
                        Toast.LENGTH_SHORT).show();  
            } else {
                Toast.makeText(mActivity, res.getString(R.string.share_copy_no_url),
                        Toast.LENGTH_SHORT).show();
                HFLogger.e(TAG, "There is no data to share!");
            }

            // Reported whether or not a URL was copied.
            ShareStatistics.getInstance().report();
        }
    }

    /**
     * 分享QQ用户好友
     */
    private void onShareQQUser() {

        // Sends with share type 3 through the host when the QQ channel is configured for it, and
        // otherwise through a one-shot SDK implementation. Statistics are reported only on the SDK
        // path, and only when an implementation was found.
        ShareToOther shareImpl = null;

        if (mShareThroughHost != null && FileUtils2.isChannelConfigured("share_channel_qq")) {
            mShareThroughHost.share(mActivity, mShareEntity, 3,
                    new ShareCallback());
        } else {
            shareImpl = getShareImpl("share_channel_qq", 3);
            if (shareImpl != null) {
                shareImpl.shareContent(mShareEntity);
                shareImpl.destroy();
                shareImpl = null;

                ShareStatistics.getInstance().reportChannel("QQ_USER");
            }
        }
    }

    /**
     * 分享QQ空间
     */
    private void onShareQQzone() {

        // Follows the same flow as onShareQQUser, but with share type 4 and the QQ_ZONE statistics
        // label.
        ShareToOther shareImpl = null;

        if (mShareThroughHost != null && FileUtils2.isChannelConfigured("share_channel_qq")) {
            mShareThroughHost.share(mActivity, mShareEntity, 4,
                    new ShareCallback());
        } else {
            shareImpl = getShareImpl("share_channel_qq", 4);
            if (shareImpl != null) {
                shareImpl.shareContent(mShareEntity);
                shareImpl.destroy();
                shareImpl = null;
                ShareStatistics.getInstance().reportChannel("QQ_ZONE");
            }
        }
    }

    /**
     * 分享到新浪微博，无缩略图时使用默认图标
     */
    private void onShareSinaWeibo() {

        ShareToOther shareImpl = null;

        // When there is no thumbnail data, the default Weibo icon is converted to a bitmap and
        // stored on the entity itself, so it stays there for later shares of the same entity.
        // drawable2Bitmap returns null for drawables that are neither bitmap nor nine-patch.
        if (mShareEntity.mThumbImageData == null) {
            Resources res = AppResources.getResources();
            Drawable resDraw = res.getDrawable(R.drawable.rym_share_wbo);
            mShareEntity.mBitmap = drawable2Bitmap(resDraw);
        }

        // The routing matches the QQ methods, using the Weibo channel and share type 6.
        if (mShareThroughHost != null
                && FileUtils2.isChannelConfigured("share_channel_sina_weibo")) {
            mShareThroughHost.share(mActivity, mShareEntity, 6,
                    new ShareCallback());

        } else {
            shareImpl = getShareImpl("share_channel_sina_weibo", 6);
            if (shareImpl != null) {
                shareImpl.shareContent(mShareEntity);
                shareImpl.destroy();
                shareImpl = null;

                ShareStatistics.getInstance().reportChannel("WEIBO");
            }
        }
    }

    /**
     * 微信朋友圈
     */
    private void onShareWeixinCircle() {

        ShareToOther shareImpl = null;

        // WeChat moments uses share type 2 and shares the WeChat channel configuration with the
        // friend action.
        if (mShareThroughHost != null
                && FileUtils2.isChannelConfigured("share_channel_weixin")) {
            mShareThroughHost.share(mActivity, mShareEntity, 2,
                    new ShareCallback());

        } else {
            shareImpl = getShareImpl("share_channel_weixin", 2);
            if (shareImpl != null) {
                shareImpl.shareContent(mShareEntity);
                shareImpl.destroy();
                shareImpl = null;

                ShareStatistics.getInstance().reportChannel("WX_CIRCLE");
            }
        }
    }

    /**
     * 微信好友
     */
    private void onShareWeixinFriend() {

        ShareToOther shareImpl = null;

        // WeChat friend uses share type 1, and the SHARE_ICON_WX click leads here.
        if (mShareThroughHost != null
                && FileUtils2.isChannelConfigured("share_channel_weixin")) {
            mShareThroughHost.share(mActivity, mShareEntity, 1,
                    new ShareCallback());
        } else {
            shareImpl = getShareImpl("share_channel_weixin", 1);

            if (shareImpl != null) {
                shareImpl.shareContent(mShareEntity);
                shareImpl.destroy();
                shareImpl = null;

                ShareStatistics.getInstance().reportChannel("WX_USER");
            }
        }
    }

    /**
     * 设置分享图标
     */
    private void setShareIcons() throws NoClassDefFoundError {

        // 存在为null的情况，需要判空
        if (AppResources.getResources() != null) {
            // 状态只在首次创建
            if (mWXShareIconState == null) {
                // The three states are built only on the first call, so registration is read once,
                // while install status below is checked again on every call. A
                // NoClassDefFoundError raised here reaches the constructor, which then hides the
                // share row.
                mWXShareIconState = new ShareIconState(isShareRegistered("share_channel_weixin"));
                mQQShareIconState = new ShareIconState(isShareRegistered("share_channel_qq"));
                mWBShareIconState = new ShareIconState(isShareRegistered("share_channel_sina_weibo"));
            }

            // Install checks run only for registered channels, so an unregistered channel keeps
            // both mIsAppInstalled and mIsEnabled false.
            if (mWXShareIconState.mIsShareRegistered) {
                mWXShareIconState.updateInstallState(isAppInstalled("share_channel_weixin",
                        1));
            }

            if (mQQShareIconState.mIsShareRegistered) {
                mQQShareIconState.updateInstallState(isAppInstalled("share_channel_qq",
                        3));
            }

            if (mWBShareIconState.mIsShareRegistered) {
                mWBShareIconState.updateInstallState(isAppInstalled(
                        "share_channel_sina_weibo",
                        6));
            }

            // Rebuilt on every call in icon order. WeChat appears twice because friend and moments
            // share one state. When resources are null, this list is not created.
            isEnabled = new ArrayList<Boolean>();
            isEnabled.add(mWXShareIconState.mIsEnabled);
            isEnabled.add(mWXShareIconState.mIsEnabled);
            isEnabled.add(mWBShareIconState.mIsEnabled);            
            isEnabled.add(mQQShareIconState.mIsEnabled);
            // 邮箱一直为可用
            isEnabled.add(true);
        }
    }

    private void setWebDomainTxt() {
        // Built from getName, so an unparsable URL leaves the domain empty inside the fixed text.
        mShareWebDomainTxt.setText("网页由 " + getName() + " 提供");
    }

    /**
     * Drops the references to the resource arrays, root view, activity and collapse listener. The
     * share click handler checks mActivity, so share clicks made afterwards are ignored.
     */
    public void clear() {
        mShareResId = null;
        mShareStringResId = null;
        mWebOperationResId = null;
        mWebOperationStringResId = null;

        if (popRootView != null) {
            popRootView = null;
        }

        if (mActivity != null) {
            mActivity = null;
        }

        if (animationListener != null) {
            animationListener = null;
        }
    }

    @Override
    public void dismiss() {
        // When isShow is false, the window closes through the base class. Otherwise this call only
        // clears isShow and plays the slide-up fade-out, whose listener posts event 92. Closing
        // the window then takes a later dismiss call.
        if (!isShow) {
            super.dismiss();
        } else {
            isShow = false;
            // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the panel's
            // natural height, which is used as the slide distance.
            mShareView.measure(0, 0);
            AnimationSet animationSet = getAnimation(0, -mShareView.getMeasuredHeight(), 1f,
                    0.0f);
            mShareView.startAnimation(animationSet);
            animationSet.setAnimationListener(animationListener);
        }
    }

    /**
     * Returns a BitmapDrawable's backing bitmap directly. A NinePatchDrawable is drawn at its
     * intrinsic size into a new bitmap, RGB_565 when opaque and ARGB_8888 otherwise. Any other
     * drawable gives null.
     */
    Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                    : Config.RGB_565;
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Shows the share row only when the caller allows it, the constructor set up sharing without
     * error, and identity info is present and non-empty. Identity info is read again at call time,
     * so this can hide a row that was set up earlier.
     */
    public void initView(boolean isEnableShare) {
        // 根据是否支持分享，显示分享图标模块
        ShareIdentityInfo info = PAAnydoorShare.getInstance().getShareIdentityInfo();
        if (isEnableShare && isSupportShare && info != null && !info.isEmpty()) {
            findViewById(R.id.rym_web_share_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rym_web_share_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 收起动画结束后通知更新页面状态
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Once the collapse animation ends, posts BusEvent code 92 with no payload from a new
            // background thread. The start and repeat callbacks do nothing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 通知重新设置页面状态信息
                     EventBus.getDefault().post(new BusEvent(92, null));
                }
            }).start();
        }
    };

    /**
     * 外部监听,需要调用重刷新与跳个人中心
     */
    public void setPASharePopWindowListener(ShareWindowListener listener) {
        // Until a listener is set, both grids ignore clicks.
        mPASharePopWindowListener = listener;
    }

    /**
     * 设置页面标题
     * 
     * @param title
     */
    public void setPopTitle(String title, RelativeLayout.LayoutParams params, int gravity) {
        // Also refreshes the domain line from the current entity, so setShareEntity or
        // updateShareEntity must already have been called.
        mShareTitleTxt.setText(title);
        mShareTitleTxt.setLayoutParams(params);
        mShareTitleTxt.setGravity(gravity);
        setWebDomainTxt();
    }

    public void setShareEntity(ShareEntity shareEntity) {
        // Keeps the caller's own object and overwrites its mMsgType with 4, and the caller sees
        // that change.
        mShareEntity = shareEntity;
        mShareEntity.mMsgType = 4;
    }

    /**
     * 展开动画
     * 
     * @param rootView
     */
    public void show(View rootView) {
        // isShow is set before the window shows, so a dismiss during the slide-in plays the
        // collapse animation. The panel starts one full height above its place and transparent,
        // then slides down to 0 and fades in.
        isShow = true;
        showAtLocation(rootView, Gravity.TOP, 0, 0);
        mShareView.measure(0, 0);
        AnimationSet animationSet = getAnimation(-mShareView.getMeasuredHeight(), 0.0f, 0f, 1.0f);
        mShareView.startAnimation(animationSet);
    }

    public void updateShareEntity(Bundle shareInfoBundle) {
        HFLogger.d(TAG, "updateShareEntity()");
        // Replaces the entity with one built from the bundle. Unlike setShareEntity, it does not
        // set mMsgType.
        mShareEntity = new ShareEntity(shareInfoBundle);
    }

    /**
     * Holds one channel's icon state: registration is fixed at construction, install status is
     * updated later, and the enabled flag is derived from both.
     */
    static final class ShareIconState {

        boolean mIsShareRegistered = false;

        boolean mIsAppInstalled = false;

        boolean mIsEnabled = false;

        /**
         * Set when the state is new or when the install status changes. In the shown code, only
         * toString reads it.
         */
        private boolean mNeedUpdateView = false;

        /**
         * A new state starts as not installed and not enabled, so a registered channel stays
         * disabled until updateInstallState runs.
         */
        ShareIconState(boolean isRegistered) {
            mIsShareRegistered = isRegistered;
            mIsAppInstalled = false;
            mIsEnabled = false;
            mNeedUpdateView = true;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("Enabled = ");
            sb.append(mIsEnabled);
            sb.append(", mIsShareRegistered = ");
            sb.append(mIsShareRegistered);
            sb.append(", mIsAppInstalled = ");
            sb.append(mIsAppInstalled);
            sb.append(", mNeedUpdateView = ");
            sb.append(mNeedUpdateView);

            return sb.toString();
        }

        /**
         * Marks the view for update when installed differs from the stored value, then enables the
         * icon only when the channel is both registered and installed. For example, registered
         * true and installed false give mIsEnabled false, and the click handler then shows the
         * no-app toast.
         */
        final void updateInstallState(boolean installed) {
            if (installed != mIsAppInstalled) {
                mNeedUpdateView = true;
            }

            mIsAppInstalled = installed;

            mIsEnabled = (mIsShareRegistered && mIsAppInstalled) ? true : false;
        }
    }

    /**
     * Callbacks the host implements for the refresh and personal-center operations and for
     * analytics. Each handled grid click reports an event id and label before acting.
     */
    public interface ShareWindowListener {

        void onRefresh();

        void onOpenPersonalCenter();

        void reportTalkingData(String eventID, String eventLabel);
    }

    /**
     * The context must be an Activity, because it is cast for inflation and stored. All set-up is
     * skipped when the inflated root is null.
     */
    public PASharePopupWindow(Context context) {
        super(AppResources.inflate((Activity)context, R.layout.rym_share_popwindow, null));

        if (popRootView != null) {
            mActivity = (Activity)context;
            GridView shareGridView = (GridView)findViewById(R.id.rym_web_share_gridview);
            GridView operationGridView = (GridView)findViewById(R.id.rym_web_operation_gridview);
            mShareTitleTxt = (TextView)findViewById(R.id.rym_share_title);
            mShareWebDomainTxt = (TextView)findViewById(R.id.rym_share_web_domain);
            mShareView = findViewById(R.id.rym_share_gridview_layout);

            // 点击外部区域关闭
            popRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the root view go through dismiss, so the collapse animation runs
                    // before the window closes.
                    dismiss();
                }
            });

            // initData must run before initGridView, and the host wrapper must exist before
            // setShareIcons so that isAppInstalled can choose the host path.
            initData();
            createShareThoughHost();

            ShareIdentityInfo info = PAAnydoorShare.getInstance().getShareIdentityInfo();
            if (info == null || info.isEmpty()) {
                findViewById(R.id.rym_web_share_layout).setVisibility(View.GONE);
            } else {
                // When a share SDK class is missing at runtime, the share row is hidden and
                // isSupportShare stays false, while the operation grid is still built.
                try {
                    setShareIcons();
                    isSupportShare = true;
                    initGridView(shareGridView, mShareResId, mShareStringResId, 1);
                } catch (NoClassDefFoundError e) {
                    isSupportShare = false;
                    findViewById(R.id.rym_web_share_layout).setVisibility(View.GONE);
                }
            }

            // The operation grid is built whether or not sharing is supported.
            initGridView(operationGridView, mWebOperationResId, mWebOperationStringResId, 2);

            shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position + 1 lines up with the SHARE_ICON constants.
                    int num = position + 1;
                    Resources res;

                    HFLogger.d(TAG, "View " + num + " is clicked!");

                    res = AppResources.getResources();
                    if (res != null && mPASharePopWindowListener != null && mActivity != null) {

                        // The analytics event is reported before the state check, so clicks on
                        // disabled icons are counted too.
                        if (num == SHARE_ICON_WX) {
                            // 反馈给talkingdata
                            mPASharePopWindowListener.reportTalkingData(
                                    res.getString(R.string.rym_talkingdata_title_wechat),
                                    res.getString(R.string.rym_talkingdata_title_wechat_str));

                            // A null state means setShareIcons never built it, so the click is
                            // dropped without dismissing the popup.
                            if (mWXShareIconState == null) {
                                return;
                            } else if (mWXShareIconState.mIsEnabled) {
                                onShareWeixinFriend();
                            } else {
                                // A disabled icon shows a toast for the first failing reason,
                                // checking registration before installation, and returns without
                                // dismissing the popup.
                                if (!mWXShareIconState.mIsShareRegistered) {
                                    Toast.makeText(mActivity,
                                            res.getString(R.string.wx_share_no_support),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!mWXShareIconState.mIsAppInstalled) {
                                    Toast.makeText(mActivity, res.getString(R.string.wx_share_no_app),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if (num == SHARE_ICON_WX_CICLE) {
                            // 反馈给talkingdata
                            mPASharePopWindowListener.reportTalkingData(res
                                    .getString(R.string.rym_talkingdata_title_moments), res
                                    .getString(R.string.rym_talkingdata_title_moments_str));

                            // Runs the same checks as the WeChat friend branch on the shared
                            // mWXShareIconState, but sends to moments.
                            if (mWXShareIconState == null) {
                                return;
                            } else if (mWXShareIconState.mIsEnabled) {
                                onShareWeixinCircle();
                            } else {
                                if (!mWXShareIconState.mIsShareRegistered) {
                                    Toast.makeText(mActivity, res.getString(R.string.wx_share_no_support),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!mWXShareIconState.mIsAppInstalled) {
                                    Toast.makeText(mActivity, res.getString(R.string.wx_share_no_app),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if (num == SHARE_ICON_WEIBO) {
                            // 反馈给talkingdata
                            mPASharePopWindowListener.reportTalkingData(res
                                    .getString(R.string.rym_talkingdata_title_weibo), res
                                    .getString(R.string.rym_talkingdata_title_weibo_str));
                            // Weibo follows the same order of enabled, registered and installed
                            // checks, with its own toasts.
                            if (mWBShareIconState == null) {
                                return;
                            }else if (mWBShareIconState.mIsEnabled) {
                                onShareSinaWeibo();
                            } else {
                                if (!mWBShareIconState.mIsShareRegistered) {
                                    Toast.makeText(mActivity,
                                            res.getString(R.string.weibo_share_no_support),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!mWBShareIconState.mIsAppInstalled) {
                                    Toast.makeText(mActivity, res.getString(R.string.weibo_share_no_app),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if (num == SHARE_ICON_QQ) {
                            // 反馈给talkingdata
                            mPASharePopWindowListener.reportTalkingData(
                                    res.getString(R.string.rym_talkingdata_title_QQ),
                                    res.getString(R.string.rym_talkingdata_title_QQ_str));

                            // QQ follows the same pattern and shares to QQ friends through
                            // onShareQQUser.
                            if (mQQShareIconState == null) {
                                return;
                            } else if (mQQShareIconState.mIsEnabled) {
                                onShareQQUser();
                            } else {
                                if (!mQQShareIconState.mIsShareRegistered) {
                                    Toast.makeText(mActivity, res.getString(R.string.qq_share_no_support),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!mQQShareIconState.mIsAppInstalled) {
                                    Toast.makeText(mActivity, res.getString(R.string.qq_share_no_app),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if (num == SHARE_ICON_EMAIL) {
                            // 反馈给talkingdata
                            mPASharePopWindowListener.reportTalkingData(
                                    res.getString(R.string.rym_talkingdata_title_email),
                                    res.getString(R.string.rym_talkingdata_title_email_str));

                            // Email has no enabled check. It sends a mailto SENDTO intent with the
                            // title as subject and "description, newline, URL" as body, or only
                            // the URL when there is no description.
                            Intent i = new Intent(Intent.ACTION_SENDTO);
                            i.setData(Uri.parse("mailto:"));
                            i.putExtra(android.content.Intent.EXTRA_SUBJECT, mShareEntity.mTitle);
                            i.putExtra(android.content.Intent.EXTRA_TEXT,
                                    mShareEntity.mDescription == null ? mShareEntity.mUrl
                                            : mShareEntity.mDescription + "\n" + mShareEntity.mUrl);
                            mActivity.startActivity(i);
                        }

                        // Reached after an enabled share or an email. The disabled branches return
                        // before this line.
                        dismiss();
                    }
                }
            });

            operationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppResources.getResources() != null
                            && mPASharePopWindowListener != null) {
                        // Position 0 refreshes through the listener, 1 copies the URL and 2 opens
                        // the personal center, matching the item order built in initGridView.
                        if (position == 0) {
                            mPASharePopWindowListener.reportTalkingData(AppResources
                                    .getResources().getString(
                                            R.string.rym_talkingdata_title_refresh),
                                    AppResources.getResources().getString(
                                            R.string.rym_talkingdata_title_refresh_str));
                            mPASharePopWindowListener.onRefresh();
                        } else if (position == 1) {
                            mPASharePopWindowListener.reportTalkingData(AppResources
                                    .getResources().getString(
                                            R.string.rym_talkingdata_title_copyurl),
                                    AppResources.getResources().getString(
                                            R.string.rym_talkingdata_title_copyurl_str));
                            onShareCopy();
                        } else if (position == 2) {
                            mPASharePopWindowListener.reportTalkingData(AppResources
                                    .getResources().getString(R.string.rym_talkingdata_title_my),
                                    AppResources.getResources().getString(
                                            R.string.rym_talkingdata_title_my_str));
                            mPASharePopWindowListener.onOpenPersonalCenter();
                        }
                        // Each handled operation closes the popup through dismiss, so its collapse
                        // animation plays.
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Creates the host wrapper only when identity info exists and supplies a ShareListener.
     * Otherwise mShareThroughHost stays null.
     */
    private void createShareThoughHost() {
        ShareIdentityInfo info = PAAnydoorShare.getInstance().getShareIdentityInfo();

        if (info == null) {
            HFLogger.e(TAG, "This app do not support share!");
        } else {
            ShareListener listener = info.getShareListener();
            if (listener != null) {
                mShareThroughHost = new FileUtils2(listener);
            }
        }
    }
}
