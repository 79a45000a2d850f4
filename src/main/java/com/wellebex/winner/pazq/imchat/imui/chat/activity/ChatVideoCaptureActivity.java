package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;

import java.io.File;

/**
 * 录制视频消息：交给系统录像，录好后把文件路径（captureVideoDir）返回给聊天页。
 */
public class ChatVideoCaptureActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String STATE_PATH = "video_path";

    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString(STATE_PATH);
            return;
        }
        File file = new File(FileUtils2.cacheDir, "video_" + System.currentTimeMillis() + ".mp4");
        videoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.chat_video_get_error, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PATH, videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && videoPath != null && new File(videoPath).isFile()) {
            setResult(RESULT_OK, new Intent().putExtra("captureVideoDir", videoPath));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
