/*
 * Crops a bitmap from its top-left corner to the aspect ratio of the parent's measured size, then
 * shows the cropped copy. Nothing changes when the bitmap is null, there is no parent, or the crop
 * comes out empty.
 */
package com.pingan.anydoor.nativeui.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garnonia.hyperion.core.hflog.HFLogger;

/**
 * Description : 图片自适应
 */

public class AppImageView extends ImageView {

    private static final String TAG = "AppImageView";

    public AppImageView(Context context) {
        super(context);
    }

    public AppImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            return;
        }

        View parent = (View)AppImageView.this.getParent();
        if (parent == null) {
            return;
        }

        int halWindowWidth = parent.getMeasuredWidth();
        int halfWindowHeidht = parent.getMeasuredHeight();

        float inWidth = bm.getWidth();
        float inHeight = bm.getHeight();

        float w = inWidth;
        float h = inHeight;

        /* 根据父视图的宽高比，计算出图片裁剪后的宽和高 */
        if(halWindowWidth * inHeight <= halfWindowHeidht * inWidth) {
            // Example: a 100x200 parent with a 300x300 bitmap gives 100*300 <= 200*300, so w =
            // 300/200*100 = 150 and h stays 300. A 200x100 parent takes the else branch instead,
            // giving h = 300/200*100 = 150.
            w = (int)((inHeight / halfWindowHeidht) * halWindowWidth);
        }
        else {
            h = (int)((inWidth / halWindowWidth) * halfWindowHeidht);
        }

        if (!(w <= inWidth)) {
            w = w / 3;
        }

        if (!(h <= inHeight)) {
            h = h / 3;
        }

        Bitmap _bt=null;
        // When the parent has not been measured and either size is 0, w or h ends up 0, so no
        // image is set.
        if(w > 0 && h > 0){
            try {
                _bt = Bitmap.createBitmap(bm, 0, 0 ,(int)w,(int)h);
                // createBitmap may hand back the source itself when nothing is cropped
                if (_bt != bm) {
                    // The caller's bitmap is recycled once a separate copy exists, so it must not
                    // be reused after this call.
                    bm.recycle();
                }
            } catch (OutOfMemoryError e) {
                // On out-of-memory the source bitmap is kept and no image is set.
                System.gc();
            }
        }

        if(_bt != null){
            BitmapDrawable bd = new BitmapDrawable(getResources(),_bt);
            HFLogger.i(TAG,"view,高 :" + halfWindowHeidht + ",宽:" + halWindowWidth);
            HFLogger.i(TAG,"setImageBitmap 原图bm,高 :" + inHeight + ",宽:" + inWidth);
            HFLogger.i(TAG,"setImageBitmap ---> 处理转换后高度: " + bd.getIntrinsicHeight() + ",宽:" + bd.getIntrinsicWidth());
            // The parent's background is cleared only when a new image is actually shown.
            parent.setBackgroundDrawable(null);
            super.setImageDrawable(bd);
        }
    }
}
