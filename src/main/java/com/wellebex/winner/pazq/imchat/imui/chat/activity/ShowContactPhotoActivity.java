/*
 * Full-screen viewer for a contact photo that closes on any tap. onCreate registers an image
 * workspace with the image fetcher, then builds the views and reads the path and fallback
 * resource. With a path, a background task fetches a thumbnail. The thumbnail, null on failure, is
 * then passed to the fetcher's full image load, and a listener hides the progress bar when that
 * load finishes. getWorkspace creates the workspace lazily and hands the same instance to every
 * call, and onDestroy releases it.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.entity.LoadImageResponse;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.listener.LoadImageSimpleListener;
import com.pingan.bitmapfun.util.PAAsyncTask;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.log.PALog;

/**
 * 联系人头像展示
 *
 */
public class ShowContactPhotoActivity extends Activity {

    /**
     * Extra keys written by actionStart and read back in loadArguments.
     */
    public static final String INTENT_IMAGE_PATH = "imagePath";
    public static final String INTENT_DEFAULT_IMAGE_ID = "defaultID";
    private ImageView photoView;
    private ProgressBar progressBar;
    private FrameLayout rootLayout;

    private ImageWorkspace workspace;
    private String imagePath;
    private int defaultImageId;

    public static void actionStart(final Activity activity, String imagePath, int defaultLocalID) {
        Intent intent = new Intent(activity, ShowContactPhotoActivity.class);
        intent.putExtra(INTENT_IMAGE_PATH, imagePath);
        intent.putExtra(INTENT_DEFAULT_IMAGE_ID, defaultLocalID);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The workspace is registered before any load uses it; getWorkspace creates it on this
        // first call.
        PAImageFetcher.getInstance().startWorkspace(getWorkspace());
        initViews();
        // Must run after initViews, because showImage uses photoView and progressBar.
        loadArguments();
    }

    private void loadArguments() {
        imagePath = getIntent().getStringExtra(INTENT_IMAGE_PATH);
        // Defaults to 0 when the extra is missing, and setBackgroundResource(0) leaves the photo
        // view with no background.
        defaultImageId = getIntent().getIntExtra(INTENT_DEFAULT_IMAGE_ID, 0);
        showImage(imagePath, defaultImageId);
    }

    private void initViews() {
        setContentView(R.layout.show_contact_photo);
        rootLayout = (FrameLayout) findViewById(R.id.show_contact_main_megre);
        progressBar = (ProgressBar) findViewById(R.id.show_contact_progressbar);
        photoView = (ImageView) findViewById(R.id.show_contact_img);
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShowContactPhotoActivity.this.finish();
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PAImageFetcher.getInstance().destoryWorkspace(getWorkspace());
    }

    private void showImage(final String imagePath, final int defaultId) {
        // The fallback resource is set as the background first, so it shows while loading and
        // stays as the only image when the path is null.
        photoView.setBackgroundResource(defaultId);
        if (imagePath == null) {
            ViewUtils.setVisibility(progressBar, View.GONE);
        } else {
            final String uri = imagePath;
            new PAAsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    return loadThumbnail(params);
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    showBitmap(result);
                }

                protected Bitmap loadThumbnail(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        // Any Throwable, including OutOfMemoryError, is logged, and the task then
                        // yields null instead of failing.
                        bitmap = PAImageFetcher.getInstance().getThumbsBitmap(uri, getWorkspace());
                    } catch (Throwable e) {
                        PALog.e("ShowContactPhoto", e.toString());
                    }

                    return bitmap;
                }

                protected void showBitmap(Bitmap result) {
                    LoadImageUrl loadImage = new LoadImageUrl(getWorkspace(), uri, true, false);
                    loadImage.setLoadListener(new LoadImageSimpleListener() {

                        @Override
                        public void onLoadImageFinish(LoadImageResponse imageResponse) {
                            ViewUtils.setVisibility(progressBar, View.GONE);
                        }

                    }, new Handler());
                    // The thumbnail fetched in the background, null if that failed, is passed with
                    // the view to the full image load.
                    PAImageFetcher.getInstance().loadImage(loadImage, photoView, result);

                }

            }.executeParallel();
        }
    }

    /**
     * Creates the workspace on first use and returns the same instance afterwards, so onCreate,
     * the loads and onDestroy all refer to one workspace.
     */
    public ImageWorkspace getWorkspace() {
        if (workspace == null) {
            workspace = new ImageWorkspace(this);
        }
        return workspace;
    }

}
