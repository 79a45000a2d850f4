/*
 * Maps share target codes to one implementation, SendShare, which differs only in the app package
 * it addresses. Support means that package is installed. Sharing sends a plain-text ACTION_SEND
 * intent limited to that package, so the two codes of one platform produce the same intent. The
 * activity is held until destroy() clears it; after that, support checks return false and shares
 * do nothing.
 */
package com.garnonia.hyperion.core.hfshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garnonia.hyperion.core.hfshare.model.ShareEntity;
import com.garnonia.hyperion.core.hflog.HFLogger;

/**
 * 各平台的分享实现：微信（1 好友，2 朋友圈）、QQ（3 好友，4 空间）、新浪微博（6）。内容以系统的
 * 发送（ACTION_SEND）交给该平台的应用；本机没有装该应用时不能分享。
 */
public class ShareImplFactory {

    static final String PKG_WEIXIN = "com.tencent.mm";
    static final String PKG_QQ = "com.tencent.mobileqq";
    static final String PKG_WEIBO = "com.sina.weibo";

    /**
     * @param appId   宿主在该平台的应用号
     * @param shareTo 分享目标（见上）；不认识的目标为 null
     */
    public static ShareToOther getShareImpl(Activity activity, String appId, int shareTo) {
        // Code 5 and every other unlisted value reach default and give null, so callers must check
        // the result before use.
        switch (shareTo) {
            case 1:
            case 2:
                return new SendShare(activity, PKG_WEIXIN, appId);
            case 3:
            case 4:
                return new SendShare(activity, PKG_QQ, appId);
            case 6:
                return new SendShare(activity, PKG_WEIBO, appId);
            default:
                return null;
        }
    }

    static final class SendShare implements ShareToOther {

        private Activity activity;
        private final String packageName;
        private final String appId;

        SendShare(Activity activity, String packageName, String appId) {
            this.activity = activity;
            this.packageName = packageName;
            this.appId = appId;
        }

        @Override
        public boolean isSupportAppShare() {
            if (activity == null) {
                return false;
            }
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and that exception is the "not supported" signal.
                activity.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void shareContent(ShareEntity entity) {
            if (activity == null || entity == null) {
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // Naming the package keeps the system chooser out and sends only to that app.
            send.setPackage(packageName);
            send.putExtra(Intent.EXTRA_SUBJECT, entity.mTitle);
            send.putExtra(Intent.EXTRA_TEXT, entity.toText());
            // The app id travels as an extra named "appId" beside the standard subject and text.
            send.putExtra("appId", appId);
            // startActivity throws ActivityNotFoundException, a RuntimeException, when nothing in
            // the package accepts the intent; it is logged and not rethrown.
            try {
                activity.startActivity(send);
            } catch (RuntimeException e) {
                HFLogger.e("ShareImplFactory", "cannot share to " + packageName + ": " + e);
            }
        }

        @Override
        public void destroy() {
            // Drops the activity reference so this object no longer keeps it alive; packageName
            // and appId stay set.
            activity = null;
        }
    }
}
