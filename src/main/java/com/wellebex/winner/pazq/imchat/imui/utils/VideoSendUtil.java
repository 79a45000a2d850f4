/*
 * Checks a picked video before sending it. A missing file gives an error toast, and a file over 20
 * MiB (20971520 bytes) gives a size toast. Otherwise the path goes to the chat fragment's
 * onTextSent with type code 3. A content URI is first resolved to a file path through
 * AvatarConstants.getPathFromUri.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;

import java.io.File;

/**
 * 发送视频：检查文件存在且不超过大小上限，再作为视频消息发出。
 */
public class VideoSendUtil {
    /** 视频大小上限（字节） */
    private static final long MAX_VIDEO_SIZE = 20L * 1024 * 1024;

    public static void sendVideoFile(Activity activity, String path, AbstractChatFragment fragment) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            Toast.makeText(activity, R.string.chat_video_get_error, Toast.LENGTH_LONG).show();
        } else if (file.length() > MAX_VIDEO_SIZE) {
            Toast.makeText(activity, R.string.chat_video_too_large, Toast.LENGTH_LONG).show();
        } else {
            fragment.onTextSent(path, 3);
        }
    }

    public static void sendVideoUri(Activity activity, Uri uri, AbstractChatFragment fragment) {
        // A URI that cannot be resolved yields null, which shows the error toast.
        sendVideoFile(activity, AvatarConstants.getPathFromUri(uri, new String[] { MediaStore.Video.Media.DATA }, activity), fragment);
    }
}
