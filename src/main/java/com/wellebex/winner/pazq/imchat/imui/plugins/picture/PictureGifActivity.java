/*
 * Shows one GIF file, passed by path, in a GifView through GifLoader, with a header from
 * BaseActivity. Tapping the GIF or the left button closes the page. When the "gifsave" extra
 * allows saving, the right button or a long press opens a menu whose first item copies the file to
 * FileUtils2.defaultSaveDir and asks the media scanner to index it. onCreate reads the extras
 * before initViews and loadGif, which depend on them. Window focus changes toggle autoPlay and
 * drop the loader and view references when focus is lost.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.picture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.GifLoader;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.views.GifView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.PopupMenuDialog;

public class PictureGifActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    protected GifView gifView;

    private GifLoader gifLoader;

    /**
     * Taken from the "gifsave" extra, default true; gates the right button's listener and the
     * long-press menu.
     */
    private boolean gifSave;

    /**
     * True while the window has focus; its value is passed to playGif when the GIF loads.
     */
    private boolean autoPlay = true;

    private String gifPath;

    public static final String GIFFILEPATH = "gifpath";

    /**
     * Menu shared by the right button and the long press: only position 0 saves, and the dialog is
     * dismissed for every item.
     */
    private PopupMenuDialog.ActionItemListener menuListener = new PopupMenuDialog.ActionItemListener() {
        @Override
        public void onItemClick(PopupMenuDialog dialog, View item, int position) {
            switch (position) {
            case 0:
                saveGifToAlbum();
                break;
            }
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_gif);
        gifPath = getIntent().getStringExtra(GIFFILEPATH);
        gifSave = getIntent().getBooleanExtra("gifsave", true);
        // initViews must run first, since loadGif draws into the gifView it finds.
        initViews();
        loadGif();
    }

    public static void actionStart(Context context, String filePath, boolean isSave) {
        Intent intent = new Intent(context, PictureGifActivity.class);
        intent.putExtra(GIFFILEPATH, filePath);
        intent.putExtra("gifsave", isSave);
        context.startActivity(intent);
    }

    private void initViews() {
        // The image is set even when the button ends hidden; the click listener is attached only
        // when saving is allowed.
        setRightBtnBackground(R.drawable.show_larger_img_show_dailog);
        if (gifSave) {
            setRightBtnVisibility(View.VISIBLE);
            setRightBtnClickListener(this);
        } else {
            setRightBtnVisibility(View.GONE);
        }
        setLeftBtnClickListener(this);
        setTitle("  ");
        gifView = (GifView) findViewById(R.id.showgif);
        gifView.setOnLongClickListener(this);
        gifView.setOnClickListener(this);
    }

    @SuppressLint({ "InlinedApi", "NewApi" })
    private void loadGif() {
        try {
            if (!NetworkUtils2.isAvailable()) {
            }
            gifLoader = new GifLoader();
            // Any exception from loading or playing is printed and swallowed, so a failed load
            // leaves the page open with nothing shown.
            Drawable drawable = gifLoader.loadDrawable(getResources(), gifPath);
            gifView.setBackgroundDrawable(drawable);
            gifLoader.playGif(gifView, autoPlay);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left_title:
            releaseAndFinish();
            break;
        case R.id.btn_right_title:
            showPup("25", menuListener);
            break;
        case R.id.showgif:
            // Tapping the GIF closes the page directly, without clearing references as the left
            // button does.
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus only sets autoPlay back; the loader and view cleared on focus loss are
        // not recreated here.
        if (hasWindowFocus) {
            autoPlay = true;
        } else {
            autoPlay = false;
            if (gifLoader != null) {
                gifLoader = null;
            }
            if (gifView != null) {
                gifView = null;
            }
        }
    }

    private void releaseAndFinish() {
        if (gifLoader != null) {
            gifLoader = null;
        }
        if (gifView != null) {
            gifView = null;
        }
        finish();
    }

    private void saveGifToAlbum() {
        String path = gifPath;
        // Copies the original file at gifPath; the result is either the copied path or one of
        // FileUtils2's error markers, each mapped to its own toast.
        String dirPath = FileUtils2.copyToDir(path, FileUtils2.defaultSaveDir);
        if (dirPath == null || "".equals(dirPath) || FileUtils2.errorEmpty.equals(dirPath)) {
            NetworkUtils2.showToast(PictureGifActivity.this,
                    PictureGifActivity.this.getString(R.string.show_larger_img_save_fail), Toast.LENGTH_LONG);
        } else if (FileUtils2.errorSdcardNull.equals(dirPath)) {
            NetworkUtils2.showToast(PictureGifActivity.this,
                    PictureGifActivity.this.getString(R.string.show_larger_img_save_sdcard_isnull), Toast.LENGTH_LONG);
        } else if (FileUtils2.errorMemory.equals(dirPath)) {
            NetworkUtils2.showToast(PictureGifActivity.this,
                    PictureGifActivity.this.getString(R.string.show_larger_img_save_memorry_error), Toast.LENGTH_LONG);
        } else {
            // The finish toast is in finally, so it shows even if the scan broadcast throws.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            try {
                Uri uri = Uri.parse("file://" + dirPath);
                scanIntent.setData(uri);
                sendBroadcast(scanIntent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                NetworkUtils2.showToast(PictureGifActivity.this,
                        PictureGifActivity.this.getString(R.string.show_larger_img_save_finish), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press; returning false when saving is off leaves it
        // unconsumed.
        if (gifSave) {
            showPup("25", menuListener);
            return true;
        }
        return false;
    }

}
