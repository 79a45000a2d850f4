/*
 * An instance forwards isInstalled and share to the host ShareListener given at construction. The
 * static methods stand alone: one looks up the channel in the PAAnydoorShare identity info, and
 * the other hashes a file.
 */
package com.pingan.anydoor.common.utils;

import android.app.Activity;
import android.content.Context;

import com.garnonia.hyperion.core.hfshare.model.ShareEntity;
import com.pingan.anydoor.module.share.PAAnydoorShare;
import com.pingan.anydoor.module.share.ShareCallback;
import com.pingan.anydoor.module.share.ShareIdentityInfo;
import com.pingan.anydoor.module.share.ShareListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 经宿主分享（宿主的 ShareListener），以及文件的 MD5。
 */
public class FileUtils2 {

    /**
     * Must not be null: both forwarding methods call it without a check.
     */
    private final ShareListener shareListener;

    public FileUtils2(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public boolean isInstalled(Context context, String channel) {
        return shareListener.isInstalled(context, channel);
    }

    public void share(Activity activity, ShareEntity entity, int shareTo, ShareCallback callback) {
        shareListener.share(activity, entity, shareTo, callback);
    }

    /** 宿主登记该平台由宿主自己分享 */
    public static boolean isHostShareChannel(String channel) {
        ShareIdentityInfo info = PAAnydoorShare.getInstance().getShareIdentityInfo();
        // No identity info, or an unknown channel, gives false.
        ShareAppInfo app = info == null ? null : info.getShareInfo(channel);
        return app != null && app.hostShare;
    }

    /** 文件内容的 MD5（小写十六进制）；读不出时为 "" */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so the file is never loaded whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte is masked to 0..255 and printed as two lowercase hex digits, for
                // example -1 gives "ff" and 10 gives "0a". The 16 digest bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file or any error gives "", which never matches a real digest.
            return "";
        }
    }
}
