package uk.co.senab.photoview;

import android.view.View;

/**
 * Stand-in for the photo-view library's attacher (written from the app's callers): only its tap
 * callback is used.
 */
public class PhotoViewAttacher {

    /** A tap on the photo; x and y are fractions (0..1) of the view's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
