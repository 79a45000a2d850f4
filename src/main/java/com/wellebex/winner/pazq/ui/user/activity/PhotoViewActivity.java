/*
 * Shows one picture full screen with no title bar: the image at the picUrl extra loads into a
 * PhotoView through xUtils BitmapUtils, the default_empty drawable appears if the load fails, and
 * a tap on the photo closes the page.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.lidroid.xutils.BitmapUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity  extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        final PhotoView photoView = new PhotoView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        photoView.setLayoutParams(params);
        String picUrl = getIntent().getStringExtra("picUrl");
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        // The fallback is set before display is called, so it applies to this load.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_empty);
        bitmapUtils.display(photoView, picUrl);
        setContentView(photoView);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }
}
