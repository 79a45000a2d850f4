/*
 * A bottom share panel that fills up to six icon slots with the host's registered share channels
 * plus a copy-link entry, slides its container in, and sends each tap to one share path. Each
 * share goes through a FileUtils2 wrapper around the host's ShareListener when
 * FileUtils2.isHostShareChannel accepts the channel. Otherwise it goes through a ShareToOther
 * built by ShareImplFactory. init wires the slots when the view is attached, and onLayout measures
 * the slide distance, plays the slide-in and refreshes the icons. setActivity and
 * updateShareEntity must be called before a share icon is tapped, and withdrawShareView slides the
 * panel out and hides the whole view.
 */
package com.pingan.anydoor.nativeui.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfshare.ShareImplFactory;
import com.garnonia.hyperion.core.hfshare.ShareToOther;
import com.garnonia.hyperion.core.hfshare.model.ShareEntity;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.FileUtils2;
import com.pingan.anydoor.common.utils.ShareAppInfo;
import com.pingan.anydoor.module.share.PAAnydoorShare;
import com.pingan.anydoor.module.share.ShareCallback;
import com.pingan.anydoor.module.share.ShareIdentityInfo;
import com.pingan.anydoor.module.share.ShareListener;
import com.pingan.anydoor.module.share.ShareStatistics;

import java.util.HashMap;
import java.util.Map;

public class AnydoorShareView extends LinearLayout {
    /**
     * Duration in milliseconds for both the slide-in in displayShareView and the slide-out in
     * withdrawShareView.
     */
    private static int ANIMATION_PLAYBACK_TIME = 300;
    /**
     * Fallback slide distance, used only until the first onLayout replaces it with the container's
     * measured height.
     */
    private static final int DEFAULT_PLAYBACK_DISTANCE = 710;
    private static final String TAG = "AnydoorShareView";
    /**
     * Button codes stored in mButtonMap and matched in MyClickListener; they are separate from the
     * shareTo numbers the on-share methods pass on (1, 2, 3, 4 and 6), so the Weibo button is code
     * 5 but shares with shareTo 6.
     */
    private static int SHARE_ICON_WX_USER  = 1;
    private static int SHARE_ICON_WX_CICLE = 2;
    private static int SHARE_ICON_QQ_USER  = 3;
    private static int SHARE_ICON_QQ_ZONE  = 4;
    private static int SHARE_ICON_SINA_WEIBO = 5;
    private static int SHARE_COPY = 6;
    /**
     * Slot view ids filled strictly in order by init; mTextIds is parallel, so index i of both
     * arrays is the icon and label of the same slot.
     */
    private static int[] mImageIds = new int[] {
        R.id.share_image_1, R.id.share_image_2, R.id.share_image_3,
        R.id.share_image_4, R.id.share_image_5, R.id.share_image_6
    };
    private static int[] mTextIds = new int[] {
        R.id.share_text_1, R.id.share_text_2, R.id.share_text_3,
        R.id.share_text_4, R.id.share_text_5, R.id.share_text_6
    };

    private Activity mActivity;
    private ImageView mCancelShare;
    private ViewGroup mShareViewContainer;
    private ImageView mShareWeixin;
    private ImageView mShareWeixinCircle;
    private ImageView mShareQQ;
    private ImageView mShareQQZone;
    private ImageView mShareSinaWeibo;
    private ImageView mShareCopy;
    private ShareEntity mShareEntity;
    /**
     * Set only when the host's ShareIdentityInfo carries a ShareListener; while null, every
     * install check and share goes through ShareImplFactory instead.
     */
    private FileUtils2 mShareThroughHost = null;
    /**
     * How far the container travels in both animations; after layout this equals the container's
     * height, so it starts fully below its resting place.
     */
    private int mDistancePlayback = DEFAULT_PLAYBACK_DISTANCE;
    /**
     * When true, the next onLayout plays the slide-in; set on attach and at the end of the
     * slide-out, cleared as soon as the slide-in starts, so later relayouts do not replay it.
     */
    private boolean mNeedDisplay = true;
    /**
     * Created together on the first setShareIcons call and null before it; MyClickListener reads
     * them to decide between sharing and a toast.
     */
    private ShareIconState mQQShareIconState = null;
    private ShareIconState mWXShareIconState = null;
    private ShareIconState mWBShareIconState = null;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> mButtonMap = new HashMap<Integer, Integer>();

    public AnydoorShareView(Context context) {
        super(context);
    }

    public AnydoorShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without identity info, or with identity info but no listener, mShareThroughHost stays as it
     * was, so the factory path is used.
     */
    private void createShareThoughHost() {
        ShareIdentityInfo identityInfo = PAAnydoorShare.getInstance().getShareIdentityInfo();
        if (identityInfo == null) {
            HFLogger.e(TAG, "This app do not support share!");
            return;
        }

        ShareListener shareListener = identityInfo.getShareListener();
        if (shareListener != null) {
            mShareThroughHost = new FileUtils2(shareListener);
        }
    }

    /**
     * Returns null when the host gave no identity info or has no ShareAppInfo for the channel key;
     * every caller null-checks the result before use.
     */
    private ShareToOther getShareImpl(String channel, int shareTo) {
        ShareToOther shareToOther = null;
        ShareIdentityInfo identityInfo = PAAnydoorShare.getInstance().getShareIdentityInfo();
        if (identityInfo == null) {
            HFLogger.e(TAG, "This app do not support share!");
            return shareToOther;
        }

        //获取分享类型
        ShareAppInfo shareAppInfo = identityInfo.getShareInfo(channel);
        if (shareAppInfo == null) {
            HFLogger.e(TAG, "No support " + channel);
            return shareToOther;
        }

        //通过分享类型获取分享的impl分享专用
        shareToOther = ShareImplFactory.getShareImpl(mActivity, shareAppInfo.mAppId, shareTo);

        return shareToOther;
    }

    /**
     * Runs on every attach; if AppResources has no Resources, no slot, cancel button or container
     * is wired at all.
     */
    private void init() {
        MyClickListener clickListener = new MyClickListener();
        createShareThoughHost();
        int number = 0;
        Resources resources = AppResources.getResources();

        if (resources != null) {
            // Weixin takes two consecutive slots (friend, then circle) and QQ also takes two
            // (user, then zone), so number is the index of the next free slot.
            if (isShareRegistered("share_channel_weixin") == true) {
                mShareWeixin = (ImageView)findViewById(mImageIds[number]);
                mButtonMap.put(mImageIds[number], SHARE_ICON_WX_USER);
                ((TextView)findViewById(mTextIds[number])).setText(resources.getString(R.string.share_weixin));
                mShareWeixin.setOnClickListener(clickListener);
                number++;

                mShareWeixinCircle = (ImageView)findViewById(mImageIds[number]);
                mButtonMap.put(mImageIds[number], SHARE_ICON_WX_CICLE);
                ((TextView)findViewById(mTextIds[number])).setText(resources.getString(R.string.share_weixin_circle));
                mShareWeixinCircle.setOnClickListener(clickListener);
                number++;
            }

            if (isShareRegistered("share_channel_qq") == true) {
                mShareQQ = (ImageView)findViewById(mImageIds[number]);
                mButtonMap.put(mImageIds[number], SHARE_ICON_QQ_USER);
                ((TextView)findViewById(mTextIds[number])).setText(resources.getString(R.string.share_qq));
                mShareQQ.setOnClickListener(clickListener);
                number++;

                mShareQQZone = (ImageView)findViewById(mImageIds[number]);
                mButtonMap.put(mImageIds[number], SHARE_ICON_QQ_ZONE);
                ((TextView)findViewById(mTextIds[number])).setText(resources.getString(R.string.share_qq_zone));
                mShareQQZone.setOnClickListener(clickListener);
                number++;
            }

            if (isShareRegistered("share_channel_sina_weibo") == true) {
                mShareSinaWeibo = (ImageView)findViewById(mImageIds[number]);
                mButtonMap.put(mImageIds[number], SHARE_ICON_SINA_WEIBO);
                ((TextView)findViewById(mTextIds[number])).setText(resources.getString(R.string.share_sina_weibo));
                mShareSinaWeibo.setOnClickListener(clickListener);
                number++;
            }

            // The copy entry is always added, in the first slot left; with weixin, QQ and Weibo
            // all registered it lands at index 5 and number ends at 6, filling every slot.
            mShareCopy = (ImageView)findViewById(mImageIds[number]);
            mButtonMap.put(mImageIds[number], SHARE_COPY);
            ((TextView)findViewById(mTextIds[number])).setText(resources.getString(R.string.share_copy));
            mShareCopy.setOnClickListener(clickListener);
            number++;

            HFLogger.d(TAG, "The number of share icons = " + number);
            // Only share_line2 is hidden; e.g. with only weixin registered, the slots are weixin
            // friend, weixin circle and copy, number is 3, and the view is hidden.
            if (number <= 4) {
                findViewById(R.id.share_line2).setVisibility(View.GONE);
            }

            mShareViewContainer = (ViewGroup)findViewById(R.id.share_view_container);
            // Giving the container its own click listener makes it consume taps on the panel, so
            // they do not reach the root listener below that withdraws the view.
            mShareViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HFLogger.d(TAG, "Do not cancel the AnydoorShareView");
                }
            });
            mCancelShare = (ImageView)findViewById(R.id.share_view_cancel);
            mCancelShare.setOnClickListener(clickListener);

            // A tap on the root outside the panel slides the panel out and records a cancel, the
            // same result as the cancel button.
            findViewById(R.id.anydoor_share_view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HFLogger.d(TAG, "AnydoorShareView, exit");
                    withdrawShareView();
                    ShareStatistics.getInstance().recordCancel();
                }
            });
        }
    }

    /**
     * Asks the host wrapper when the host owns the channel, otherwise a throwaway ShareToOther;
     * returns false when neither path can answer, e.g. the channel is not registered.
     */
    private boolean isAppInstalled(String channel, int shareTo) {
        boolean installed = false;
        if ((mShareThroughHost != null) && (FileUtils2.isHostShareChannel(channel) == true)) {
            //判断是否有sdk
            installed = mShareThroughHost.isInstalled(getContext(), channel);
        } else {
            ShareToOther shareToOther = getShareImpl(channel, shareTo);
            if (shareToOther != null) {
                //判断是否有sdk
                installed = shareToOther.isSupportAppShare();
                // The impl is created only for this check, so it is destroyed at once; a share
                // later builds a fresh one.
                shareToOther.destroy();
            }
        }
        return installed;
    }

    private boolean isShareEntityUrlEmpty() {
        // True for a missing entity or a URL equal to the empty string, which sends onShareCopy to
        // its no-URL toast.
        return (mShareEntity == null) || mShareEntity.mUrl.equals("");
    }

    /**
     * A channel counts as registered exactly when the host's identity info returns a ShareAppInfo
     * for its key; with no identity info every channel is unregistered.
     */
    private boolean isShareRegistered(String channel) {
        boolean isRegistered = false;

        HFLogger.d(TAG, "Check whether " + channel + " is registered.");
        ShareIdentityInfo identityInfo = PAAnydoorShare.getInstance().getShareIdentityInfo();
        if (identityInfo == null) {
            HFLogger.e(TAG, "ShareIdentityInfo is null");
            return isRegistered;
        }

        if (identityInfo.getShareInfo(channel) != null) {
            isRegistered = true;
        } else {
            isRegistered = false;
        }
        return isRegistered;
    }

    /**
     * The copy statistic is recorded whether or not a URL was copied, but nothing is recorded or
     * shown when Resources is missing.
     */
    private void onShareCopy() {
        Resources resources = AppResources.getResources();
        if (resources == null) {
            return;
        }
        if (isShareEntityUrlEmpty() == false) {
            // Uses the older android.text.ClipboardManager, whose setText replaces the clipboard
            // with the plain URL.
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            HFLogger.d(TAG, "API version = " + Build.VERSION.SDK_INT);
            cmb.setText(mShareEntity.mUrl);
            Toast.makeText(getContext(), resources.getString(R.string.share_copy_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), resources.getString(R.string.share_copy_no_url), Toast.LENGTH_SHORT).show();
            HFLogger.e(TAG, "There is no data to share!");
        }
        ShareStatistics.getInstance().recordCopy();
    }

    /**
     * The host path returns right after handing off with a new ShareCallback, so the recordShare
     * call below runs only on the ShareImplFactory path and only when an impl was obtained.
     */
    private void onShareQQUser() {
        if ((mShareThroughHost != null) && (FileUtils2.isHostShareChannel("share_channel_qq") == true)) {
            mShareThroughHost.share(mActivity, mShareEntity, 3, new ShareCallback());
            return;
        }

        ShareToOther shareToOther = getShareImpl("share_channel_qq", 3);
        if (shareToOther != null) {
            shareToOther.shareContent(mShareEntity);
            shareToOther.destroy();
            ShareStatistics.getInstance().recordShare("QQ_USER");
        }
    }

    /**
     * Same routing as onShareQQUser, but with shareTo 4 and the QQ_ZONE statistic.
     */
    private void onShareQQzone() {
        if ((mShareThroughHost != null) && (FileUtils2.isHostShareChannel("share_channel_qq") == true)) {
            mShareThroughHost.share(mActivity, mShareEntity, 4, new ShareCallback());
            return;
        }

        ShareToOther shareToOther = getShareImpl("share_channel_qq", 4);
        if (shareToOther != null) {
            shareToOther.shareContent(mShareEntity);
            shareToOther.destroy();
            ShareStatistics.getInstance().recordShare("QQ_ZONE");
        }
    }

    /**
     * Routes the Weibo channel with shareTo 6 on both paths and records WEIBO after a factory
     * share.
     */
    private void onShareSinaWeibo() {
        if ((mShareThroughHost != null) && (FileUtils2.isHostShareChannel("share_channel_sina_weibo") == true)) {
            mShareThroughHost.share(mActivity, mShareEntity, 6, new ShareCallback());
            return;
        }

        ShareToOther shareToOther = getShareImpl("share_channel_sina_weibo", 6);
        if (shareToOther != null) {
            shareToOther.shareContent(mShareEntity);
            ShareStatistics.getInstance().recordShare("WEIBO");
        }
    }

    /**
     * Routes through the weixin channel with shareTo 2 and records WX_CIRCLE after a factory
     * share.
     */
    private void onShareWeixinCircle() {
        if ((mShareThroughHost != null) && (FileUtils2.isHostShareChannel("share_channel_weixin") == true)) {
            mShareThroughHost.share(mActivity, mShareEntity, 2, new ShareCallback());
            return;
        }

        ShareToOther shareToOther = getShareImpl("share_channel_weixin", 2);
        if (shareToOther != null) {
            shareToOther.shareContent(mShareEntity);
            shareToOther.destroy();
            ShareStatistics.getInstance().recordShare("WX_CIRCLE");
        }
    }

    /**
     * Routes through the weixin channel with shareTo 1 and records WX_USER after a factory share.
     */
    private void onShareWeixinFriend() {
        if ((mShareThroughHost != null) && (FileUtils2.isHostShareChannel("share_channel_weixin") == true)) {
            mShareThroughHost.share(mActivity, mShareEntity, 1, new ShareCallback());
            return;
        }

        ShareToOther shareToOther = getShareImpl("share_channel_weixin", 1);
        if (shareToOther != null) {
            shareToOther.shareContent(mShareEntity);
            shareToOther.destroy();
            ShareStatistics.getInstance().recordShare("WX_USER");
        }
    }

    /**
     * Called from every onLayout; refreshes install state for each registered channel and swaps
     * icon drawables only for channels whose state changed.
     */
    private void setShareIcons() {
        Resources resources = AppResources.getResources();
        if (resources == null) {
            return;
        }

        // The registered flags are read only here, on the first call, and kept from then on; the
        // copy icon is also set only once.
        if (mWXShareIconState == null) {
            mWXShareIconState = new ShareIconState(isShareRegistered("share_channel_weixin"));
            mQQShareIconState = new ShareIconState(isShareRegistered("share_channel_qq"));
            mWBShareIconState = new ShareIconState(isShareRegistered("share_channel_sina_weibo"));
            Drawable bg = resources.getDrawable(R.drawable.copy_share_icon);
            mShareCopy.setImageDrawable(bg);
        }

        // Install state is queried again on every call, but only for registered channels;
        // unregistered states keep mIsEnabled false, and their slots were never assigned by init.
        if (mWXShareIconState.mIsShareRegistered == true) {
            mWXShareIconState.updateInstallState(isAppInstalled("share_channel_weixin", 1));
        }
        if (mQQShareIconState.mIsShareRegistered == true) {
            mQQShareIconState.updateInstallState(isAppInstalled("share_channel_qq", 3));
        }
        if (mWBShareIconState.mIsShareRegistered == true) {
            mWBShareIconState.updateInstallState(isAppInstalled("share_channel_sina_weibo", 6));
        }

        HFLogger.d(TAG, "Before update share icons.");
        HFLogger.d(TAG, "mWXShareIconState = " + mWXShareIconState.toString());
        HFLogger.d(TAG, "mQQShareIconState = " + mQQShareIconState.toString());
        HFLogger.d(TAG, "mWBShareIconState = " + mWBShareIconState.toString());

        // Redraws only when the state asks for it; e.g. if weixin is installed on the first
        // layout, the enabled icons are drawn and the flag is cleared, and nothing is redrawn
        // until an install check returns a different result.
        if ((mWXShareIconState.mNeedUpdateView == true) && (mWXShareIconState.mIsShareRegistered == true)) {
            if (mWXShareIconState.mIsEnabled == true) {
                mShareWeixin.setImageDrawable(resources.getDrawable(R.drawable.weixin_friend_share_icon));
                mShareWeixinCircle.setImageDrawable(resources.getDrawable(R.drawable.weixin_circle_share_icon));
            } else {
                mShareWeixin.setImageDrawable(resources.getDrawable(R.drawable.weixin_friend_share_disable));
                mShareWeixinCircle.setImageDrawable(resources.getDrawable(R.drawable.weixin_circle_share_disable));
            }
            mWXShareIconState.updateIconViewComplete();
        }
        if ((mQQShareIconState.mNeedUpdateView == true) && (mQQShareIconState.mIsShareRegistered == true)) {
            if (mQQShareIconState.mIsEnabled == true) {
                mShareQQ.setImageDrawable(resources.getDrawable(R.drawable.qq_share_icon));
                mShareQQZone.setImageDrawable(resources.getDrawable(R.drawable.qq_zone_share_icon));
            } else {
                mShareQQ.setImageDrawable(resources.getDrawable(R.drawable.qq_share_disable));
                mShareQQZone.setImageDrawable(resources.getDrawable(R.drawable.qq_zone_share_disable));
            }
            mQQShareIconState.updateIconViewComplete();
        }
        if ((mWBShareIconState.mNeedUpdateView == true) && (mWBShareIconState.mIsShareRegistered == true)) {
            if (mWBShareIconState.mIsEnabled == true) {
                mShareSinaWeibo.setImageDrawable(resources.getDrawable(R.drawable.sina_weibo_share_icon));
            } else {
                mShareSinaWeibo.setImageDrawable(resources.getDrawable(R.drawable.sina_weibo_share_disable));
            }
            mWBShareIconState.updateIconViewComplete();
        }

        HFLogger.d(TAG, "After update share icons.");
        HFLogger.d(TAG, "mWXShareIconState = " + mWXShareIconState.toString());
        HFLogger.d(TAG, "mQQShareIconState = " + mQQShareIconState.toString());
        HFLogger.d(TAG, "mWBShareIconState = " + mWBShareIconState.toString());
    }

    /**based on distance*/
    public void displayShareView() {
        HFLogger.d(TAG, "new displayShareView()");
        ObjectAnimator animator = ObjectAnimator.ofFloat(mShareViewContainer, "translationY",
                new float[]{ mDistancePlayback, 0 });
        animator.setDuration(ANIMATION_PLAYBACK_TIME);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mNeedDisplay = true;
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The container's height is the distance the slide animation travels
        mDistancePlayback = mShareViewContainer.getMeasuredHeight();
        HFLogger.d(TAG, "enter into onLayout(). mDistancePlayback = " + mDistancePlayback);

        if (mNeedDisplay) {
            mNeedDisplay = false;
            displayShareView();
        }
        // Runs after every layout, so an app installed or removed while the panel is shown changes
        // its icon on the next layout pass.
        setShareIcons();
    }

    /**
     * Clears every icon's drawable and drops the view references and the share entity;
     * updateShareEntity must be called again before the next share.
     */
    public void recycle() {
        mCancelShare = null;
        if (mShareWeixin != null) {
            mShareWeixin.setImageDrawable(null);
            mShareWeixin = null;
        }
        if (mShareWeixinCircle != null) {
            mShareWeixinCircle.setImageDrawable(null);
            mShareWeixinCircle = null;
        }
        if (mShareQQ != null) {
            mShareQQ.setImageDrawable(null);
            mShareQQ = null;
        }
        if (mShareQQZone != null) {
            mShareQQZone.setImageDrawable(null);
            mShareQQZone = null;
        }
        if (mShareSinaWeibo != null) {
            mShareSinaWeibo.setImageDrawable(null);
            mShareSinaWeibo = null;
        }
        if (mShareCopy != null) {
            mShareCopy.setImageDrawable(null);
            mShareCopy = null;
        }
        mShareViewContainer = null;
        mShareEntity = null;
    }

    /**
     * Needed before any install check or factory share, since both build their ShareToOther with
     * this activity.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Passes the uid to the ShareStatistics singleton, so it is shared with every other user of
     * that instance.
     */
    public void updatePluginUid(String uid) {
        ShareStatistics.getInstance().setPluginUid(uid);
    }

    /**
     * Replaces any previous entity with a new one built from the bundle; copy and all share
     * methods read this field at tap time.
     */
    public void updateShareEntity(Bundle bundle) {
        HFLogger.d(TAG, "updateShareEntity()");
        mShareEntity = new ShareEntity(bundle);
    }

    /**
     * Slides the container from 0 down by mDistancePlayback and, only when the animation ends,
     * hides the whole view.
     */
    public void withdrawShareView() {
        HFLogger.d(TAG, "new exitShareView()");
        ObjectAnimator animator = ObjectAnimator.ofFloat(mShareViewContainer,
                "translationY", new float[]{ 0, mDistancePlayback });
        animator.setDuration(ANIMATION_PLAYBACK_TIME);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                HFLogger.d(TAG, "onAnimationCancel()");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HFLogger.d(TAG, "onAnimationEnd()");
                // Re-arming mNeedDisplay here makes the next onLayout slide the panel in again.
                mNeedDisplay = true;
                AnydoorShareView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                HFLogger.d(TAG, "onAnimationRepeat()");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HFLogger.d(TAG, "onAnimationStart()");
            }
        });
        animator.start();
    }

    /**
     * Tracks one channel's registration and install status, plus whether its icons still need
     * redrawing; mIsEnabled is true only when the channel is both registered and installed.
     */
    static class ShareIconState {
        boolean mIsEnabled = false;
        boolean mIsShareRegistered = false;
        boolean mIsAppInstalled = false;
        boolean mNeedUpdateView = true;

        ShareIconState() {
        }

        ShareIconState(boolean isShareRegistered) {
            mIsShareRegistered = isShareRegistered;
            mIsAppInstalled = false;
            mIsEnabled = false;
            // Starts with mNeedUpdateView true, so the first setShareIcons draws the icons even
            // when the install state stays false.
            mNeedUpdateView = true;
        }

        @Override
        public String toString() {
            return "Enabled = " + mIsEnabled + ", mIsShareRegistered = " + mIsShareRegistered
                    + ", mIsAppInstalled = " + mIsAppInstalled + ", mNeedUpdateView = " + mNeedUpdateView;
        }

        /**
         * Called after the drawables are set, so later layouts skip redrawing until
         * updateInstallState sees a change.
         */
        void updateIconViewComplete() {
            mNeedUpdateView = false;
        }

        /**
         * E.g. a state at installed=false given true flips mNeedUpdateView and sets mIsEnabled to
         * mIsShareRegistered; the same value given twice leaves mNeedUpdateView as it was.
         */
        void updateInstallState(boolean isAppInstalled) {
            if (isAppInstalled != mIsAppInstalled) {
                mNeedUpdateView = true;
            }
            mIsAppInstalled = isAppInstalled;
            mIsEnabled = (mIsShareRegistered && mIsAppInstalled) ? true : false;
        }
    }

    /**
     * Shared by every share slot and the cancel button; maps the tapped view to a button code,
     * shares or warns, then withdraws the panel after a cancel, a share or a copy.
     */
    class MyClickListener implements View.OnClickListener {
        private MyClickListener() {
        }

        @Override
        public void onClick(View v) {
            int resourceId = v.getId();
            HFLogger.d(TAG, "View " + resourceId + " is clicked!");
            Integer ourId = mButtonMap.get(resourceId);
            // An unmapped view id becomes 0, which matches no button code; only the cancel id is
            // checked first, so any other unmapped view ends in the final return.
            int id = (ourId == null) ? 0 : ourId;
            Resources resources = AppResources.getResources();
            // Without Resources the click is ignored entirely, including the cancel button.
            if (resources == null) {
                return;
            }
            // Cancel only records the statistic here; the slide-out comes from the shared
            // withdrawShareView call at the end.
            if (resourceId == R.id.share_view_cancel) {
                ShareStatistics.getInstance().recordCancel();
            } else if (id == SHARE_ICON_WX_USER) {
                // Because mIsEnabled equals registered and installed, a disabled channel always
                // fails one of the two checks below, so it shows a toast and returns without
                // closing the panel.
                if (mWXShareIconState.mIsEnabled == true) {
                    onShareWeixinFriend();
                } else if (mWXShareIconState.mIsShareRegistered == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.wx_share_no_support), Toast.LENGTH_SHORT).show();
                    return;
                } else if (mWXShareIconState.mIsAppInstalled == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.wx_share_no_app), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (id == SHARE_ICON_WX_CICLE) {
                if (mWXShareIconState.mIsEnabled == true) {
                    onShareWeixinCircle();
                } else if (mWXShareIconState.mIsShareRegistered == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.wx_share_no_support), Toast.LENGTH_SHORT).show();
                    return;
                } else if (mWXShareIconState.mIsAppInstalled == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.wx_share_no_app), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (id == SHARE_ICON_QQ_USER) {
                if (mQQShareIconState.mIsEnabled == true) {
                    onShareQQUser();
                } else if (mQQShareIconState.mIsShareRegistered == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.qq_share_no_support), Toast.LENGTH_SHORT).show();
                    return;
                } else if (mQQShareIconState.mIsAppInstalled == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.qq_share_no_app), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (id == SHARE_ICON_QQ_ZONE) {
                if (mQQShareIconState.mIsEnabled == true) {
                    onShareQQzone();
                } else if (mQQShareIconState.mIsShareRegistered == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.qq_share_no_support), Toast.LENGTH_SHORT).show();
                    return;
                } else if (mQQShareIconState.mIsAppInstalled == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.qq_share_no_app), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (id == SHARE_ICON_SINA_WEIBO) {
                if (mWBShareIconState.mIsEnabled == true) {
                    onShareSinaWeibo();
                } else if (mWBShareIconState.mIsShareRegistered == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.weibo_share_no_support), Toast.LENGTH_SHORT).show();
                    return;
                } else if (mWBShareIconState.mIsAppInstalled == false) {
                    Toast.makeText(getContext(), resources.getString(R.string.weibo_share_no_app), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (id == SHARE_COPY) {
                onShareCopy();
            } else {
                return;
            }
            // Reached after cancel, after a share is attempted on an enabled channel, or after a
            // copy; toasts and unknown views returned earlier.
            withdrawShareView();
        }
    }
}
