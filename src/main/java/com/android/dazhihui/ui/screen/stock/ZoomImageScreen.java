/*
 * Shows one image full-screen in a zoomable view and lets the user save it with a long press. The
 * launching intent carries a url extra, and ImageFileLoader turns it into raw bytes. Its callback
 * decodes those bytes into the view and keeps them in imageBytes. The save handler later writes
 * them to a timestamped .jpg under a storage folder and registers that file with the media store.
 * A long press opens a one-item dialog that is built once and reused; saving does nothing until
 * the load has delivered bytes.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.storage.file.FileStorage;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.TouchImageView;
import com.android.dazhihui.ui.widget.image.ImageFileLoader;

import java.io.File;
import java.util.Date;

public class ZoomImageScreen extends BaseActivity {
    /**
     * Raw bytes from the last successful load; null until the loader calls back with data, and the
     * save handler does nothing while it is null.
     */
    private byte[] imageBytes;

    /**
     * Starts this screen, passing the image address under the url extra key that init reads back.
     */
    public static void start(Context c, String url) {
        Intent intent = new Intent();
        intent.setClass(c, ZoomImageScreen.class);
        intent.putExtra("url", url);
        c.startActivity(intent);
    }

    /**
     * Save dialog, created on the first long press and reused by later ones; the save handler
     * dismisses it after starting a save.
     */
    AlertDialog dialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        final TouchImageView touchImageView = new TouchImageView(this);
        touchImageView.setId(touchImageView.hashCode());
        touchImageView.setBackgroundColor(getResources().getColor(android.R.color.black));
        setContentView(touchImageView);
        String newUrl = getIntent().getStringExtra("url");
        // The callback fills both the view and imageBytes; a null result leaves the black
        // background and keeps saving disabled.
        ImageFileLoader.getInstance(this).load(newUrl, new ImageFileLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(String url, byte[] bitmap) {
                if (bitmap != null) {
                    imageBytes = bitmap;
                    touchImageView.setVisibility(View.VISIBLE);
                    // If the bytes are not a decodable image, decodeByteArray yields null and the
                    // view shows nothing, though imageBytes still holds them for saving.
                    touchImageView.setImageBitmap(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
                }
            }
        });
        final LinearLayout lp = new LinearLayout(this);
        lp.setOrientation(LinearLayout.VERTICAL);
        lp.setGravity(Gravity.CENTER);
        final TextView textView = new TextView(this);
        textView.setText("保存到手机");
        textView.setTextColor(Color.BLACK);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageBytes != null) {
                    final File file = FileStorage.getSaveDir(ZoomImageScreen.this, "saveImage");
                    // The file is named by the current time in epoch milliseconds plus .jpg,
                    // inside the saveImage folder from FileStorage.
                    final File fileName = new File(file, new Date().getTime() + ".jpg");
                    showShortToast("图片已保存至" + file.getAbsolutePath() + "文件夹");
                    // The write runs on a new thread so disk work stays off the UI thread; the
                    // toast above and the media-store insert below go ahead without waiting for
                    // it.
                    new Thread() {
                        @Override
                        public void run() {
                            FileStorage.saveFile(fileName, imageBytes);
                        }
                    }.start();
                    // Adds a row to the media store's external images table that points at the
                    // path computed above.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                    values.put(MediaStore.MediaColumns.DATA, fileName.getAbsolutePath());
                    ContentResolver cr = getContentResolver();
                    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    dialog.dismiss();
                }
            }
        });
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lp.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, 150);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setView(lp);
        touchImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first press builds the dialog and lets a tap outside cancel it; later
                // presses show the same instance again.
                if (dialog == null) {
                    dialog = builder.show();
                    dialog.setCanceledOnTouchOutside(true);
                } else {
                    dialog.show();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }
}
