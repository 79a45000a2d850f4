/*
 * Keeps an in-memory map from string keys to soft references of bitmaps and puts it in front of
 * three loaders: an HTTP request path, decoding of app resources, and decoding of local image
 * files. Resource and file loads either return synchronously or start a new thread that decodes
 * under OB_LOCKED, optionally stores the result in the map, and posts it through the given Handler
 * so that setBitmapToView applies it to the view. ErrorCallback hears of each failure. initCache
 * must run before any lookup because it creates the map that every synchronized cache method
 * dereferences.
 */
package com.pingan.core.im.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.pingan.core.im.http.bitmap.HttpBitmapRequest;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.http.util.DownloadFileSaveUtil;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.log.PALog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class BitmapManager {

    private final String TAG = BitmapManager.class.getSimpleName();

    /**
     * Shared by both background loaders so their decoding threads run one after another; it is
     * separate from the instance monitor taken by the synchronized cache methods.
     */
    private final Object OB_LOCKED = new Object();

    //资源图片缓存key的前缀
    private static final String CACHE_RESOURCE = "resource";

    //默认的缓存内存空间大小
    private final int DEFAULT_MEMORY_SIZE = 6 * 1024 * 1024;
    //默认的内存空间占应用的内存空间的比例
    private final float DEFAULT_MEMORY_SIZE_PERCENT = 0.5f;
    //内存缓存类 缓存下载下来的图片
    private HashMap<String, SoftReference<Bitmap>> mBitmapCache;

    private static BitmapManager mInstance;


    private BitmapManager() {

    }

    /**
     * Creates the instance lazily on the first call; later calls return that same object.
     */
    private static BitmapManager getInstance() {
        if (mInstance == null) {
            mInstance = new BitmapManager();
        }
        return mInstance;
    }

    /**
     * 初始化缓存管理对象
     *
     * @param context
     */
    public void initCache(Context context) {
        FileUtil.initTempRootPath(context);

        int memoryLength = DEFAULT_MEMORY_SIZE;

        PALog.d(TAG, "httpFrame initCache " + "实际设置缓存大小M：" + DEFAULT_MEMORY_SIZE / (1024 * 1024) + "M   Bytes:" + memoryLength);


        // Until this runs mBitmapCache is null, so any cache lookup or store made before initCache
        // throws NullPointerException.
        mBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * 根据http请求拿到图片 内存中有就直接返回 没有则发起请求并返回null
     */

    private Bitmap getBitmap(HttpBitmapRequest request, Context context) {
        Bitmap resultBitmap = null;
        String url = request.getBitmapCacheUrl();
        // 内存缓存中获取
        resultBitmap = getBitmapFromCacheByUrl(url);
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            PALog.i(TAG, "httpFrame getBitmap  已经存在内存中  正在从内存中获取图片");
            return resultBitmap;
        }

        // 没有 则去网络上获取
        resultBitmap = null;
        //请求图片资源
        requestBitmap(request, context);
        return resultBitmap;
    }



    /**
     * 缓存一个网络下载的软引用bitmap
     *
     * @param networkUrl
     * @param bm
     */
    private synchronized void cacheNetworkBitmap(String networkUrl, Bitmap bm) {
        // Rejecting null and recycled bitmaps means lookups never find an entry that was unusable
        // when stored.
        if (bm == null || bm.isRecycled()) {
            PALog.e(TAG, "httpFrame cacheNetworkBitmap 请不要缓存一个已经被释放资源的图片");
            return;
        }
        PALog.i(TAG, "httpFrame cacheSoftReferenceBitmap 将" + networkUrl + "缓存到内存当中  当前已缓存数:" + this.mBitmapCache.size() + "  height:" + bm.getHeight() + "  width:" + bm.getWidth());
        // put replaces any earlier entry under the same key, so the latest bitmap wins.
        mBitmapCache.put(networkUrl, new SoftReference<Bitmap>(bm));
        return;
    }


    /**
     * 如果缓存中没找到，那么加入http任务队列
     *
     * @param bitmapRequest
     * @param context
     */
    private void requestBitmap(HttpBitmapRequest bitmapRequest, Context context) {
        HttpConnector.sendHttpRequest(bitmapRequest);
    }


    /**
     * 根据url从软引用缓存中获取Bitmap，已失效的缓存项会被移除
     *
     * @param networkUrl
     * @return
     */
    private synchronized Bitmap getBitmapFromCacheByUrl(String networkUrl) {

        Bitmap resultBitmap = null;

        // A null key returns null without touching the map.
        if (networkUrl != null) {
            // 内存上获取
            SoftReference<Bitmap> mSoftBitmap = mBitmapCache.get(networkUrl);
            if (mSoftBitmap != null) {
                resultBitmap = mSoftBitmap.get();
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    return resultBitmap;
                } else {
                    // The referent was cleared by the garbage collector or recycled, so the entry
                    // is dropped and the next request for this key decodes again.
                    mBitmapCache.remove(networkUrl);
                }
            }
        }
        return null;
    }

    /**
     * 根据资源文件的ID获取bitmap
     *
     * @param context
     * @param resource
     * @return
     */
    private Bitmap getBitmapByResource(Context context, int resource) {
        //首先从缓存中去，如果存在就直接显示，否则加入到缓存中
        String url = CACHE_RESOURCE + resource;
        // The key is the prefix plus the id, e.g. id 42 gives "resource42", unlike the scaled
        // variant, which also appends the bounds.
        Bitmap bitmap = getBitmapFromCacheByUrl(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            PALog.i(TAG, "getBitmapByResource  从内存中获取资源文件");
            return bitmap;
        }

        // Decodes on the calling thread; if decoding yields null, cacheNetworkBitmap logs and
        // skips it and null is returned.
        bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        cacheNetworkBitmap(url, bitmap);
        return bitmap;

    }


    /**
     * 根据资源文件的ID获取bitmap(返回的bitmap会按照传入的长和宽进行缩放)
     *
     * @param context
     * @param resource
     * @return
     */
    private void getBitmapByResource(View view, Context context, Handler handler, final int resource, final int maxWidth, final int maxHeight, final boolean isNeedCache) {
        // With no callback, failures are only printed and nobody is notified.
        getBitmapByResource(view, context, handler, resource, maxWidth, maxHeight, isNeedCache, null, null);
    }

    /**
     * 根据资源文件的ID获取bitmap(返回的bitmap会按照传入的长和宽进行缩放)
     *
     * @param context
     * @param resource
     * @param maxWidth
     * @param maxHeight
     */
    private void getBitmapByResource(final View view, final Context context, final Handler handler, final int resource, final int maxWidth, final int maxHeight, final boolean isNeedCache, final ErrorCallback callback, final Object callbackObject) {
        //首先从缓存中去，如果存在就直接显示，否则加入到缓存中
        String url = CACHE_RESOURCE + resource + maxWidth + maxHeight;
        // Bounds are appended as plain numbers, e.g. resource 42 at 300 by 200 gives
        // "resource42300200".
        Bitmap bitmap = getBitmapFromCacheByUrl(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            PALog.i(TAG, "getBitmapByResource  从内存中获取资源文件");
            setBitmapToView(view, bitmap, callback, callbackObject);
            return;
        }
        // A cache hit is drawn directly on the calling thread; each miss starts its own new
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (OB_LOCKED) {
                    try {
                        Bitmap bm;
                        // Both bounds must be positive; with maxWidth 300 and maxHeight 0 the
                        // decode uses 960 by 960, yet the key still ends in "3000".
                        if (maxWidth > 0 && maxHeight > 0) {//如果传入了最大宽和长，则按照最大宽和长进行缩放
                            bm = BitmapUtils.getBitmap(resource, context, maxWidth, maxHeight, false, null);
                        } else {
                            bm = BitmapUtils.getBitmap(resource, context, 960, 960, false, null);
                        }
                        // Storing happens only when the caller asks for it; the key is rebuilt the
                        // same way as url above.
                        if (isNeedCache && bm != null && !bm.isRecycled()) {
                            cacheNetworkBitmap(CACHE_RESOURCE + resource + maxWidth + maxHeight, bm);
                        }
                        // The view is touched on the Handler's thread; a null handler throws
                        // inside this try and ends in onError.
                        setBitmapToView(handler, view, bm, callback, callbackObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions from decoding or posting reach the callback with the caller's
                        // callbackObject.
                        if (callback != null) {
                            callback.onError(callbackObject);
                        }
                    }
                }
            }
        }.start();

    }


    /**
     * 根据 url 直接获取图片
     * @param imageview
     * @param context
     * @param imagePath
     * @param handler
     */
    private void getBitmap(View imageview, Context context, String imagePath, Handler handler) {
        // The -1 bounds select the 960 by 960 decode and make the key the path followed by "-1-1".
        getBitmap(imageview, context, imagePath, handler, false, -1, -1);
    }

    private void getBitmap(View imageview, Context context, String imagePath, Handler handler, boolean isNeedCache) {
        getBitmap(imageview, context, imagePath, handler, isNeedCache, -1, -1);
    }

    private void getBitmap(View imageview, Context context, final String imagePath, final Handler handler, final boolean isNeedCache, final int maxWidth, final int maxHeight) {
        getBitmap(imageview, context, imagePath, handler, isNeedCache, maxWidth, maxHeight, null, null);
    }

    private void getBitmap(final View imageview, final Context context, final String imagePath, final Handler handler, final boolean isNeedCache, final int maxWidth, final int maxHeight, final ErrorCallback callback, final Object callbackObject) {
        //首先从缓存中去，如果存在就直接显示，否则加入到缓存中
        Bitmap bitmap = getBitmapFromCacheByUrl(imagePath + maxWidth + maxHeight);
        // The key is the path plus both bounds, e.g. "/sdcard/a.jpg" at 200 by 300 gives
        // "/sdcard/a.jpg200300".
        if (bitmap != null && !bitmap.isRecycled()) {
            PALog.i(TAG, "getBitmapByResource  从内存中获取资源文件");
            setBitmapToView(imageview, bitmap, callback, callbackObject);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (OB_LOCKED) {

                    try {
                        Bitmap bm;
                        if (maxWidth > 0 && maxHeight > 0) {//如果传入了最大宽和长，则按照最大宽和长进行缩放
                            bm = BitmapUtils.getBitmap(imagePath, maxWidth, maxHeight, false, null);
                        } else {
                            bm = BitmapUtils.getBitmap(imagePath, 960, 960, false, null);
                        }

                        // 旋转图片
                        int angle = BitmapUtils.readPictureDegree(imagePath);
                        // Only a positive angle read from the file triggers rotation, and it
                        // happens before caching, so the cached bitmap is already rotated.
                        if (angle > 0) {
                            bm = BitmapUtils.rotaingImageView(angle, bm);
                        }

                        if (isNeedCache && bm != null && !bm.isRecycled()) {
                            cacheNetworkBitmap(imagePath + maxWidth + maxHeight, bm);
                        }

                        setBitmapToView(handler, imageview, bm, callback, callbackObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(callbackObject);
                        }
                    }
                }
            }
        }.start();

    }

    /**
     * 从缓存中获取图片，内存中没有则读取本地缓存文件
     *
     * @param context
     * @param imageUrl
     * @param styleName
     */
    private Bitmap getSmallBitmapFromCache(Context context, String imageUrl, String styleName, Handler handler) {
        //首先从内存缓存中取，没有再从本地缓存文件中读取
        String xmlCacheUrl = imageUrl + styleName;

        // The key joins imageUrl and styleName, so one URL can have separate entries per style.
        Bitmap bitmap = getBitmapFromCacheByUrl(xmlCacheUrl);
        if (bitmap != null && !bitmap.isRecycled()) {
            PALog.i(TAG, "getBitmapFromCache  从内存中获取资源文件");
            return bitmap;
        }

        // On a miss the local file is decoded at 960 by 960 on the calling thread, and the result
        // is not put back into the map.
        String filePath = DownloadFileSaveUtil.getUsableCachePath(context, xmlCacheUrl);
        if (filePath != null) {
            bitmap = BitmapUtils.getBitmap(filePath, 960, 960, false, null);
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    public void removeCacheLocalBitmap(Context context, String downloadUrl) {
    }

    public void removeCacheLocalBitmap(Context context, List<String> downloadUrlList) {
    }


    /**
     * 根据URL获取本地缓存地址
     *
     * @param context
     * @param url
     * @return
     */
    private String getLocalPathByUrl(Context context, String url, String styleName) {
        DownloadFileSaveUtil.DownloadFileSave fileSave = DownloadFileSaveUtil.getFile(context, url + styleName);
        // A path is returned only when a record exists and its status is exactly 100; otherwise
        // the result is null.
        return fileSave != null && fileSave.getDownloaStatus() == 100 ? fileSave.getFilePath() : null;
    }

    private String getLocalPathByUrl(Context context, String url) {
        // With an empty style name the lookup key equals url itself.
        return getLocalPathByUrl(context, url, "");
    }

    private void setBitmapToView(View view, Bitmap bm, ErrorCallback callback, Object callbackObject) {
        // A null or recycled bitmap leaves the view unchanged and reports to the callback instead.
        if (bm == null || bm.isRecycled()) {
            PALog.e(TAG, "资源已经被释放  无法渲染view");
            if (callback != null) {
                callback.onError(callbackObject);
            }
            return;
        }
        // An ImageView receives the bitmap as its content; any other view gets it as a background
        // drawable.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(bm);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(bm));
        }
    }

    private void setBitmapToView(android.os.Handler handler, final View view, final Bitmap bm, final ErrorCallback callback, final Object callbackObject) {
        // Exceptions thrown while applying the bitmap are printed here and are not forwarded to
        // the callback.
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    setBitmapToView(view, bm, callback, callbackObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the caller's callbackObject unchanged; it can be invoked on the loader thread, from
     * its catch block, or on the Handler's thread when the bitmap turns out null or recycled.
     */
    public interface ErrorCallback {
        public void onError(Object o);
    }


}
