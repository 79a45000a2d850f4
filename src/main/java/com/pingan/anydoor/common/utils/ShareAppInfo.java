/*
 * Carries the app ID, secret and host-share flag read from a Bundle. Also offers static bitmap
 * helpers that decode a resource, scale a bitmap, scale it to a target height, round its corners
 * and render a View into a bitmap. The decode and scale helpers catch OutOfMemoryError, request
 * garbage collection and return null instead of failing.
 */
package com.pingan.anydoor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.Locale;

/**
 * 用于App信息获取
 */
public class ShareAppInfo {
    /**
     * 记录当前分享的App ID
     */
    public String mAppId;
    public String appSecret;
    /**
     * Stays false unless a Bundle sets it.
     */
    public boolean hostShare = false;
    

    // 默认构造函数
    public ShareAppInfo() {
    }
    
    /**
     * Throws a plain Exception when the bundle is null or app_id is absent or empty. app_secret
     * may still be null, and a missing host_share reads as false.
     */
    public ShareAppInfo(Bundle bundle) throws Exception{
        if(bundle == null){
            throw new Exception();
        }
        mAppId = bundle.getString("app_id");
        if(mAppId == null || mAppId.equals("")){
            throw new Exception();
        }
        appSecret = bundle.getString("app_secret");
        hostShare = bundle.getBoolean("host_share");
    }

    @SuppressWarnings("unused")
    private static Bitmap createBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // Opaque drawables use RGB_565, which has no alpha and uses two bytes per pixel. All
            // others use ARGB_8888 so that their transparency is kept.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        return bitmap;
    }

    @SuppressWarnings("unused")
    private static Drawable loadDrawable(Resources resources, int id) {
        Drawable drawable = null;
        try {
            Bitmap image = null;
            image = BitmapFactory.decodeResource(resources, id);

            drawable = new BitmapDrawable(resources, image);
        } catch (OutOfMemoryError e) {
            drawable = null;
            System.gc();
        }
        return drawable;
    }

    public static Bitmap decodeBitmap(Resources resources, int id) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(resources, id);
        } catch (OutOfMemoryError e) {
            bitmap = null;
            System.gc();
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float xScaleFactor, float yScaleFactor) {
        if (bitmap == null) {
            return bitmap;
        }
        // A zero factor on either axis returns the input bitmap unchanged rather than a new one.
        if (isNearZero(xScaleFactor) || isNearZero(yScaleFactor)) {
            return bitmap;
        }

        Bitmap scaledBitmap = null;
        Matrix matrix = new Matrix();
        matrix.postScale(xScaleFactor, yScaleFactor);
        try {
            // Filtering smooths the result. For example, a 100x50 bitmap with factors 2 and 2
            // becomes 200x100.
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            scaledBitmap = null;
            System.gc();
        }

        return scaledBitmap;
    }

    public static boolean isNearZero(float value) {
        boolean isNearZero = false;
        // The absolute value is used, so tiny negative values count as zero too.
        if (Math.abs(value) <= BITMAP_EPSILON) {
            isNearZero = true;
        }
        return isNearZero;
    }

    private static final float BITMAP_EPSILON = 0.00001f;

    private static Bitmap loadScaledBitmap(Resources resources, int drawableID, float height) {
        Bitmap bitmap = decodeBitmap(resources, drawableID);
        if (isNearZero(height)) {
            HFLogger.e(AnydoorConstants.LOG_PLUGIN_LIST, "豆子的高度: "+height);
        } else {
            // The same factor is used on both axes to keep the aspect ratio. For a target height
            // of 50, a 200x100 bitmap gets factor 0.5 and becomes 100x50.
            bitmap = scaleBitmap(bitmap, height / bitmap.getHeight(), height / bitmap.getHeight());
        }

        return bitmap;
    }

    public static Bitmap scaleBitmapToHeight(Bitmap bitmap, float height) {
        if (isNearZero(height)) {
        	HFLogger.e(AnydoorConstants.LOG_PLUGIN_LIST, "豆子的高度: "+height);
        } else {
            // When the height is near zero, the method logs it and returns the given bitmap
            // unscaled.
            bitmap = scaleBitmap(bitmap, height / bitmap.getHeight(), height / bitmap.getHeight());
        }

        return bitmap;
    }
    
    private static int getResourceId(Context context,String defType, String packageName) {
        if (context == null) {
            return -1;
        }
        
        if (context.getResources() == null) {
            return -1;
        }
        
        int id = -1;
        ApplicationInfo info = context.getApplicationInfo();
        Resources resources = context.getResources();
        // The name gets the prefix and is lowercased: "ABC" is looked up as "rym_abc" in the app's
        // own package. getIdentifier returns 0 when nothing matches, so -1 means only a null
        // context or null resources.
        id = resources.getIdentifier("rym_" + packageName.toLowerCase(Locale.CHINA), defType, info.packageName);
        return id;
    }
    
    public static Bitmap createRoundedBitmap(int bWidth,int bHeight,int oriWidth, int oriHeight, 
           Bitmap src, float radius, int color) {
       Drawable dwb        = new BitmapDrawable(src);
       // The output always has size oriWidth by oriHeight. The source drawn at bWidth by bHeight
       // is cut off wherever it goes past that size.
       Bitmap outputBitmap = Bitmap.createBitmap(oriWidth, oriHeight, Bitmap.Config.ARGB_8888);
       Canvas canvas       = new Canvas(outputBitmap);

       // 先画圆角矩形，再以 SRC_ATOP 模式把原图画在其上，得到圆角图
       RectF outerR = new RectF(0, 0, oriWidth, oriHeight);
       Paint p   = new Paint(Paint.ANTI_ALIAS_FLAG);
       

       p.setColor(color);
       p.setStyle(Paint.Style.FILL);

       canvas.drawRoundRect(outerR, radius, radius, p);
       p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
       dwb.setBounds(0,0,bWidth,bHeight);

       // The drawable is drawn into an offscreen layer. When restore composites that layer with
       // the SRC_ATOP paint, source pixels survive only inside the filled rounded rectangle. Where
       // the source is transparent, the fill color shows through.
       canvas.saveLayer(outerR, p, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
               Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
               | Canvas.CLIP_TO_LAYER_SAVE_FLAG );
       dwb.draw(canvas);
       canvas.restore();
       return outputBitmap;
   }
    
    public static Bitmap	createViewBitmap (View view, int srcWidth, int srcHeight, float border, float angle, int Ncolor)
    {	
    	// Returns null for a null view or for a zero width or height. The result is srcWidth by
    	// srcHeight, with the view drawn from its top-left corner and anything larger clipped.
    	if(view == null || srcWidth == 0 || srcHeight == 0){
    		return null;
    	}
        Bitmap target_bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas target_canvas = new Canvas(target_bitmap);
        target_canvas.translate(-0.0f, -0.0f);
        view.draw(target_canvas);
        return target_bitmap;
    }
}
