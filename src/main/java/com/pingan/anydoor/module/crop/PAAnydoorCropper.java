/*
 * Lets an H5 page take a photo or pick one from the gallery, crop it, and get it back as a base64
 * data URI through a JS callback. showAddProfilePicDialog must come first: it stores the activity,
 * the callback handle and the parsed CropInfo, which it also saves to a file, checks them, and
 * shows a mode dialog. onPicModeSelected then starts ImageCropActivity. cropAndUpdateLoading later
 * restores CropInfo from the file if needed, and cropAndUpdate decodes only the selected region.
 * It corrects EXIF and user rotation, encodes the result and reports through H5Callback. All state
 * lives in fields of one shared singleton, so each step reads values left by the previous one.
 */
package com.pingan.anydoor.module.crop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.common.LifecycleHelper;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.ObjectFileUtils;
import com.pingan.anydoor.hybrid.bridge.ADH5IfCrop;
import com.pingan.anydoor.hybrid.view.loadingAnimation.GameLoadingView;
import com.pingan.anydoor.nativeui.crop.CropModeDialog;
import com.pingan.anydoor.nativeui.crop.ImageCropActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 修改头像的插件
 */
public class PAAnydoorCropper implements CropModeDialog.OnPicModeSelectedListener {
    private static final String TAG = "PAAnydoorCropper";
    //调用H5的方法返回的json值
    public static final int H5CALLBACK_SUCCESS = 1;
    /**
     * Status code passed to ADH5IfCrop.updataDone on failure; H5CALLBACK_SUCCESS is the code used
     * on success.
     */
    private static final int H5CALLBACK_FAILED = 0;

    /**
     * LoadingView的提示语
     */
    private static final String LOADING_MESSAGE = "Cropping";

    /**
     * 通知上层返回的数据类型
     */
    private static final int USE_BASE64  = 1;
    private static final int ONLY_COMPRESS = 2;
    /**
     * 请求码
     */
    private static final int REQUEST_CODE_UPDATE_PIC = 1;


    /**
     * Parsed from the H5 JSON in showAddProfilePicDialog and mirrored to the pathObject file, so
     * cropAndUpdateLoading can restore it when this field is null.
     */
    private CropInfo mCropInfo;
    /**
     * Set to true at the start of each cropAndUpdateLoading. decodeRegionCrop clears it when the
     * source is within CropInfo's max, and then encoding uses ORIGIN_QUALITY instead of mQuality.
     */
    private boolean mNeedCompress;
    /**
     * Callback handle from the last dialog call; it is passed back to ADH5IfCrop on every
     * H5Callback, including failures during cropping.
     */
    private HFJsCallbackParam mParam;
    private String mReturnTypeString;
    /**
     * Overwritten by showAddProfilePicDialog and again by actionProfilePic. Most methods read it
     * for the content resolver and the files directory.
     */
    private Activity mActivity;
    /**
     * Refreshed from mActivity only while that activity is alive; otherwise the previously cached
     * resolver is reused.
     */
    private ContentResolver mContentResolver;
    GameLoadingView loadingView;
    /**
     * Path of the serialized CropInfo file, "<filesDir>/IMCropInfo", shared by the save and reload
     * paths.
     */
    String pathObject;

    /**
     * Messages wrapped by Utils.getErrorJson before they are sent through H5Callback.
     */
    private final String RETURN_IMAGE_NOT_FOUND   ="image not found";
    private final String RETURN_OINFO_NOT_FOUND   ="oinfo not found";
    private final String RETURN_BASE64_FAILED     ="turn into base64 failed";
    private final String PARAM_ILLEGAL            ="Param_illegal";



    /**
     * Longest crop edge, in pixels, above which decoding subsamples by a power of two.
     */
    private final int IMAGE_MAX_SIZE = 2000;

    /** jpeg图片最大压缩比率 */
    private final int    ORIGIN_QUALITY = 100;
    /**
     * Starts at 60, but setmQuality overwrites it on every decodeRegionCrop based on the source
     * byte count.
     */
    private       int mQuality      = 60; //jpeg压缩比率

    /** base64头 */
    private final String IMAGE_PNG_FORMAT_BASE64_HEAD = "data:image/png;base64,";
    private final String IMAGE_JPEG_FORMAT_BASE64_HEAD = "data:image/jpeg;base64,";

    /** 保存到本地图片格式 */
    private final int    IMAGE_PNG_FORMAT_PTYPE    = 1;
    /**
     * Compared with CropInfo.getPtype: 1 selects PNG, 2 selects JPEG, and any other value gets
     * JPEG bytes with no data-URI header.
     */
    private final int    IMAGE_JPEG_FORMAT_PTYPE   = 2;

    //参数输入

    public final String INTENT_CHOOSE_ACTION = "ACTION";
    /**
     * Extra keys put on the intent that starts ImageCropActivity.
     */
    public final String INTENT_ACCEPT_X = "ASPECTX";
    public final String INTENT_ACCEPT_Y = "ASPECTY";
    public final String INTENT_CROP_ACTION = "CROPACTION";
    private int actionParam = 0;


    private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Holder idiom: the JVM creates ourInstance once, on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    static class SingletonHolder {
        private static final PAAnydoorCropper ourInstance = new PAAnydoorCropper();

        private SingletonHolder() {
        }
    }

    public static final PAAnydoorCropper getInstance() {
        return SingletonHolder.ourInstance;
    }

    private PAAnydoorCropper() {
    }



    /**
     * 启动ImageCropActivity选取并裁剪图片
     */
    private void actionProfilePic(String action) {
        // Uses the activity current at the moment of selection and stores it in mActivity. If that
        // activity is null or finishing, nothing starts and no callback is sent.
        mActivity = LifecycleHelper.getCurrentActivity();
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent i = new Intent(mActivity, ImageCropActivity.class);
            i.putExtra(INTENT_CHOOSE_ACTION, action);
            // Aspect values and the crop action come from mCropInfo, so showAddProfilePicDialog
            // must have set it. The result is delivered to mActivity's onActivityResult under
            // request code 1.
            i.putExtra(INTENT_ACCEPT_X,mCropInfo.getWidth());
            i.putExtra(INTENT_ACCEPT_Y,mCropInfo.getHeight());
            i.putExtra(INTENT_CROP_ACTION,mCropInfo.getAction());
            mActivity.startActivityForResult(i, REQUEST_CODE_UPDATE_PIC);
        }
    }


    /**
     * 安静地关闭closeable，忽略异常
     */
    private void closeSilently(Closeable c) {
        // A null argument is tolerated, so callers can close streams that never opened.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception t) {
        }
    }

    /**
     * Decodes the cropped region, writes it as JPEG at mQuality to info's Uri, logs the size and
     * deletes the file. It returns the bitmap, or null after an IOException or a failed decode.
     */
    private Bitmap cropAndResizeImage(OppositeInfo info) {
        Bitmap b = decodeRegionCrop(info);
        OutputStream outputStream = null;
        if (mActivity != null && !mActivity.isFinishing()){
            mContentResolver = mActivity.getContentResolver();
        }
        Uri filename = info.getFilename();
        if (b != null) {
            try {
                // If mActivity has finished, this uses the resolver cached by an earlier call.
                outputStream = mContentResolver
                        .openOutputStream(filename);
                if (outputStream != null) {
                    b.compress(Bitmap.CompressFormat.JPEG, mQuality, outputStream);
                }
            } catch (IOException exc) {
                H5Callback(false, Utils.getErrorJson(exc.toString()));
                b = null;
            } finally {
                // The file is deleted in finally even after a successful write, so only the
                // in-memory bitmap is kept; its size is logged first.
                File f = new File(filename.getPath());
                if (f.exists()){
                    HFLogger.i(TAG, "压缩后大小" + (f.length()/1024) + "kb");
                    f.delete();
                }
                closeSilently(outputStream);
            }
        } else {
            // When decoding fails, the input file is still removed.
            File f = new File(filename.getPath());
            if (f.exists()){
                f.delete();
            }
            b = null;
        }
        return b;
    }


    /**
     * 裁剪图片并以base64回调H5
     *
     */
    private boolean cropAndUpdate(OppositeInfo info) {
        // Returns true only after a successful callback with the serialized ReturnInfo. Returns
        // false with no callback from here when the activity is gone, when utype is not
        // USE_BASE64, or when the bitmap is null; in that last case decodeRegionCrop has already
        // reported its exception.
        if (mActivity != null && !mActivity.isFinishing()){
            if (info != null) {
                Bitmap b = decodeRegionCrop(info);
                if (b != null) {
                    if(mCropInfo.getUtype()==USE_BASE64) {
                        String img64 = null;
                        long starttime = System.currentTimeMillis();
                        // mQuality was just set by setmQuality from the source size. When the
                        // source was small enough, decodeRegionCrop cleared mNeedCompress and 100
                        // is used.
                        if (mNeedCompress) {
                            img64 = imgToBase64(b, mCropInfo.getPtype(), mQuality);
                        } else {
                            img64 = imgToBase64(b, mCropInfo.getPtype(), ORIGIN_QUALITY);
                        }
                        long stoptime = System.currentTimeMillis();
                        HFLogger.i(TAG, "压缩耗时" + (stoptime - starttime));
                        // The bitmap is recycled here and cannot be used after this point.
                        b.recycle();
                        HFLogger.i(TAG, "base64大小" + img64);
                        if (img64 != null) {
                            // The data URI goes in imgBase64, and imgUrl is set to an empty
                            // string.
                            ReturnInfo ri = new ReturnInfo();
                            ri.setImgBase64(img64);
                            ri.setImgUrl("");
                            String result = null;
                            try {
                                result = HFJson.serialize(ri);
                            } catch (IOException e) {
                                H5Callback(false, Utils.getErrorJson(e.toString()));
                                return false;
                            }
                            H5Callback(true, result);
                            return true;
                        } else {
                            H5Callback(false, Utils.getErrorJson(RETURN_BASE64_FAILED));
                            return false;
                        }
                    }
                }
            } else {
                H5Callback(false, Utils.getErrorJson(RETURN_OINFO_NOT_FOUND));
                return false;
            }
        }
        return false;
    }


    /**
     * 该方法通过BitmapRegionDecoder裁剪图片
     *
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap decodeRegionCrop(OppositeInfo info) {
        // Opens the source Uri, sets mQuality and mNeedCompress from its size, computes the
        // combined rotation, and maps the crop fractions to a Rect in unrotated source pixels. It
        // then decodes only that region, subsampled if large, and rotates it upright.
        Bitmap croppedImage = null;
        InputStream is = null;
        BitmapRegionDecoder decoder = null;
        try {
            int scale = 1;
            if (mActivity != null && !mActivity.isFinishing()){
                mContentResolver = mActivity.getContentResolver();
            }
            is = mContentResolver.openInputStream(info.getFilename());
            // available() is taken as the source byte count for logging, quality choice and the
            // compression decision.
            double originsize = (is != null)?((double) (is.available()) / 1024):0;
            HFLogger.i(TAG, "原图片大小" +"" + (float)originsize + "kb");
            // For example, 819200 bytes is 800 KB, which falls in the 500–1023 band, so quality
            // 70.
            mQuality = setmQuality(is.available());
            // max is compared in units of 1000 bytes: with max 300, sources up to 300000 bytes
            // skip compression.
            if (is.available() <= mCropInfo.getMax()*1000){
                /** 图片小于最大size则无需压缩 */
                mNeedCompress = false;
            }
            // getAngle reads EXIF through the Uri path as a file path, separately from this
            // stream.
            int angle = getAngle(info);
            decoder = BitmapRegionDecoder.newInstance(is, true);
            // The Rect is in the decoder's unrotated coordinates, so the region is cut before
            // rotating.
            Rect rect = getRealRect(info, decoder.getWidth(), decoder.getHeight(), angle);

            if (rect.width() > IMAGE_MAX_SIZE || rect.height() > IMAGE_MAX_SIZE) {
                int max = Math.max(rect.width(), rect.height());
                double logForDecode = Math.log(IMAGE_MAX_SIZE / (double) max)
                        / Math.log(0.5d);
                // inSampleSize is 2 raised to the rounded log2(max/2000). For 4000: log2(2) = 1,
                // scale 2. For 6000: log2(3) ≈ 1.58 rounds to 2, scale 4, giving 1500. For 2700:
                // log2(1.35) ≈ 0.43 rounds to 0, scale 1, so the edge stays 2700.
                scale = (int) Math.pow(2, (int) Math.round(logForDecode));
            }


            HFLogger.i(TAG, "scale :" + scale);

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            long starttime = System.currentTimeMillis();
            Bitmap bm = decoder.decodeRegion(rect, options2);
            long stoptime = System.currentTimeMillis();
            HFLogger.i(TAG, "裁剪耗时" + (stoptime - starttime));
            // If decodeRegion returned null, rotateImage throws and the catch below handles it.
            croppedImage = rotateImage(bm, angle);

        } catch (Exception e) {
            // Any failure, such as a null stream, an unreadable EXIF or a bad Rect, is reported
            // with a "1!" suffix and null is returned.
            H5Callback(false, Utils.getErrorJson(e.toString() + "1!"));
        } finally {
            closeSilently(is);
            // The decoder is released whether decoding succeeded or not; the returned bitmap is a
            // separate object.
            if (decoder != null) {
                decoder.recycle();
            }
        }
        return croppedImage;
    }

    /**
     * Adds the EXIF rotation to info's angle and normalizes the sum to 0–359. For example, EXIF 90
     * plus −180 gives −90, and (−90 % 360 + 360) % 360 = 270. Flip and transpose orientations
     * count as 0.
     */
    private int getAngle(OppositeInfo info) throws IOException, NullPointerException {
        ExifInterface exif;
        exif = new ExifInterface(info.getFilename().getPath());
        int angle = 0;
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
        }
        // The float angle is truncated to int. Values that are not multiples of 90 reach
        // getRealRect's default case.
        angle = ((angle + (int) info.getAngle()) % 360 + 360) % 360;
        return angle;
    }

    /**
     * Decodes the whole image in two passes, first reading only the bounds and then decoding with
     * a power-of-two sample size, and rotates it by EXIF plus angle. An IOException is logged, and
     * whatever bitmap was decoded so far is returned.
     */
    private Bitmap getBitmap(Uri imagePath, float angle) {

        Bitmap croppedImage = null;
        if (mActivity != null && !mActivity.isFinishing()) {
            mContentResolver = mActivity.getContentResolver();
        }
        try {
            InputStream is = mContentResolver
                    .openInputStream(imagePath);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            // Only the dimensions are read here. That consumes the stream, which is why it is
            // reopened before the real decode.
            options1.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options1);
            if (is != null) {
                is.close();
            }
            int scale = 1;
            // Same sample-size rule as decodeRegionCrop, applied to the full image dimensions.
            if (options1.outHeight > IMAGE_MAX_SIZE || options1.outWidth > IMAGE_MAX_SIZE) {
                int max = Math.max(options1.outHeight, options1.outWidth);
                double logForDecode = Math.log(IMAGE_MAX_SIZE / (double) max)
                        / Math.log(0.5d);
                scale = (int) Math.pow(2, (int) Math.round(logForDecode));
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = scale;

            is = mContentResolver.openInputStream(imagePath);
            croppedImage = BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                is.close();
            }
            {
                ExifInterface exif;
                exif = new ExifInterface(imagePath.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Unlike getAngle, the sum is not normalized; the rotation matrix accepts any
                // number of degrees.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        croppedImage = rotateImage(croppedImage,
                                90.0f + angle);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        croppedImage = rotateImage(croppedImage,
                                180.0f + angle);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        croppedImage = rotateImage(croppedImage,
                                270.0f + angle);
                        break;
                    default:
                        croppedImage = rotateImage(croppedImage, 0.0f + angle);
                }
            }
        } catch (IOException e) {
            HFLogger.e(e);
        }
        return croppedImage;
    }

    /**
     * 暂未使用
     *
     */
    private Bitmap getCroppedImage(OppositeInfo info) {
        // Takes the crop fractions against the already-rotated full bitmap. For example, x = 0.25
        // on a 1000-px-wide bitmap gives left = 250.
        if (info != null) {
            if (info.getFilename() != null) {
                Bitmap bitmap = getBitmap(info.getFilename(), info.getAngle());

                if (bitmap != null) {
                    HFLogger.i(TAG, info.toString());
                    double height = bitmap.getHeight();
                    double width = bitmap.getWidth();

                    return Bitmap.createBitmap(bitmap, (int) (info.getX() * width), (int) (info.getY() * height),
                            (int) (width * info.getWidth()), (int) (height * info.getHeight()));
                }
            }
        }

        return null;
    }

    /**
     * 计算出BitmapRect，ps:通过缩放角度计算出真实图片上的裁剪Rect
     */
    private Rect getRealRect(OppositeInfo info, int width, int height, int angle) {
        // info's fractions refer to the displayed, rotated image. At 90 and 270 the displayed
        // width is the source height, so the fractions are multiplied by swapped dimensions, and
        // the switch then maps the box back to source coordinates.
        int rectLeft;
        int rectTop;
        int rectRight = 0;
        int rectBottom = 0;
        rectLeft = (int) (width * info.getX());
        rectTop = (int) (height * info.getY());
        int w = (int) (width * info.getWidth());
        int h = (int) (height * info.getHeight());

        if(angle%180 != 0)
        {
            rectLeft = (int) (height * info.getX());
            rectTop = (int) (width * info.getY());
            w = (int) (height * info.getWidth());
            h = (int) (width * info.getHeight());
        }

        switch (angle) {
            case 0:
                rectRight = rectLeft + w;
                rectBottom = rectTop + h;
                break;
            // Example: source 4000×3000, angle 90, x 0.1, y 0.2, w 0.5, h 0.25. That gives left
            // 300, top 800, w 1500, h 1000, which map to Rect(800, 1200, 1800, 2700). This is
            // 1000×1500 in the source and becomes 1500×1000 after rotating.
            case 90: {
                int newTop = height - rectLeft - w;
                rectRight = rectTop + h;
                rectBottom = height - rectLeft;
                rectLeft = rectTop;
                rectTop = newTop;
                break;
            }
            // Mirror of the 90 case: the displayed top edge comes from the source's right side, so
            // the new left is width − top − h.
            case 270: {
                int newLeft = width - rectTop - h;
                rectRight = width - rectTop;
                rectBottom = rectLeft + w;
                rectTop = rectLeft;
                rectLeft = newLeft;
                break;
            }
            // Both axes are mirrored: the box's far corner becomes its near corner in the source.
            case 180:
                rectRight = width - rectLeft;
                rectBottom = height - rectTop;
                rectTop = height - rectTop - h;
                rectLeft = width - rectLeft - w;
                break;
            // Only 0, 90, 180 and 270 are mapped. Any other angle yields Rect(0,0,0,0).
            default:
                rectLeft = 0;
                rectTop = 0;
                break;
        }
        return new Rect(rectLeft, rectTop, rectRight, rectBottom);
    }


    /**
     * 该方法在把压缩图片转成base64的同时，在本地会缓存一个压缩后的图片存在应用私有目录中
     */
    private String imgToBase64(Bitmap bitmap, int pictureType, int quality) {
        /** 返回的base64字符串 */
        String b64 = null;
        // First writes a JPEG copy through savePicture2SD, then compresses again in memory for the
        // base64 string. Returns null for a null bitmap or on any exception.
        if (bitmap != null) {
            savePicture2SD(bitmap,quality);
            ByteArrayOutputStream baos = null;
            try {
                // pictureType chooses the data-URI header and the encoding: PNG when requested,
                // JPEG otherwise. Base64.DEFAULT inserts line breaks into the output.
                baos = new ByteArrayOutputStream();
                bitmap.compress(pictureType == IMAGE_PNG_FORMAT_PTYPE ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, quality, baos);
                baos.flush();
                baos.close();

                HFLogger.i(TAG, "压缩后图片大小："+ (float)baos.size()/1024 + "kb");
                byte[] bytes = baos.toByteArray();
                StringBuilder sb = new StringBuilder();
                if (pictureType == IMAGE_PNG_FORMAT_PTYPE) {
                    sb.append(IMAGE_PNG_FORMAT_BASE64_HEAD);
                } else if (pictureType == IMAGE_JPEG_FORMAT_PTYPE) {
                    sb.append(IMAGE_JPEG_FORMAT_BASE64_HEAD);
                }
                // Base64.DEFAULT inserts line breaks into the encoded text after the header.
                sb.append(Base64.encodeToString(bytes, Base64.DEFAULT));

                b64 = sb.toString();
            } catch (Exception e) {
                // On failure the method returns null, since b64 has not been set yet.
                return b64;
            } finally {
                try {
                    baos.flush();
                    baos.close();
                } catch (Exception e) {
                    HFLogger.e(e.toString());
                }
                closeSilently(baos);
            }
        }
        return b64;
    }


    /**
     * 调整图片方向
     */
    private Bitmap rotateImage(Bitmap b, float degrees) {

        // Rotates about the origin. createBitmap shifts the result to fit its bounds, so at 90 and
        // 270 the width and height swap. filter=true smooths the resampling, and a null bitmap
        // throws.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                b.getHeight(), matrix, true);
    }
    /**
     * 把压缩后的图片保存到应用私有目录
     *
     */
    private void savePicture2SD(Bitmap bit, int quality)
    {
        // Fixed file under the app's files directory; each call replaces the previous file, so
        // only the latest crop remains. mActivity must be non-null.
        String fileName = mActivity.getFilesDir().getAbsolutePath() + "/comPicture." + "png";
        File temp = new File(fileName);
        FileOutputStream fos = null;
        try {

            if (temp.exists()){
                temp.delete();
            }
            temp.createNewFile();
            fos = new FileOutputStream(fileName);

            // Always written as JPEG at the given quality, whatever ptype the caller asked for.
            bit.compress(Bitmap.CompressFormat.JPEG, quality, fos);

        } catch (IOException e) {
            // Write errors are only printed, so base64 encoding continues.
            e.printStackTrace();
        }finally {
            closeSilently(fos);
        }
    }

    /**
     * 根据图片大小选择jpeg压缩比率
     *
     */
    private int setmQuality(int size){

        // Uses integer KB bands: <200 → 98, <500 → 80, <1024 → 70, <1500 → 60, <2048 → 50,
        // otherwise 40. The bands cover every int, so the starting value is always replaced.
        // Example: 1536000 bytes is 1500 KB, which gives 50.
        int kb = size /1024;
        int compressQuality = mQuality;
        if(kb<200){
            compressQuality = 98;
        }else if(kb<500&&kb>=200){
            compressQuality = 80;
        }else if(kb>=500&&kb<1024){
            compressQuality = 70;
        }else if(kb>=1024&&kb<1500){
            compressQuality = 60;
        }else if(kb>=1500&&kb<2048){
            compressQuality = 50;
        }else if(kb>=2048){
            compressQuality = 40;
        }
        return compressQuality;
    }

    /**
     * Maps the boolean to status 1 or 0 and passes the stored mParam and mReturnTypeString, so
     * every callback goes to the last dialog's caller.
     */
    public void H5Callback(boolean result, String msg) {
        if (result) {
            ADH5IfCrop.updataDone(mParam, H5CALLBACK_SUCCESS, msg, mReturnTypeString);
        } else {
            ADH5IfCrop.updataDone(mParam, H5CALLBACK_FAILED, msg, mReturnTypeString);
        }
    }

    /**
     * Runs synchronously on the caller's thread. The loading event 80 is posted before the crop
     * and 81 after it, so the loading view covers the whole decode and encode. cropAndUpdate's
     * result is ignored.
     */
    public void cropAndUpdateLoading(final OppositeInfo info) {
        if(mCropInfo==null) {
            if (pathObject == null){
                if(mActivity==null) mActivity = LifecycleHelper.getCurrentActivity();
                pathObject = mActivity.getFilesDir().getAbsolutePath() + "/IMCropInfo";
            }
            // Reads back the object saved by showAddProfilePicDialog; without that file, mCropInfo
            // may stay null.
            mCropInfo = (CropInfo) ObjectFileUtils.readObject(pathObject);
        }

        // Reset on each crop, because the previous decode may have cleared it.
        mNeedCompress = true;
        String message = mCropInfo.getLoadingText() != null? mCropInfo.getLoadingText():LOADING_MESSAGE;
        // 显示loading
        EventBus.getDefault().post(new BusEvent(80,message));
        cropAndUpdate(info);
        // 隐藏loading
        EventBus.getDefault().post(new BusEvent(81, null));
    }



    /**
     * 存在本地的图片转成base64
     */
    public String fileToBase64(Uri filename, int pictureType) {
        // Reads the whole file into a buffer sized from file.length() and prefixes a header chosen
        // by pictureType. Returns null if opening or reading fails. Flag 0 equals Base64.DEFAULT.
        String b64  = null;
        byte[] buffer = null;
        File file = new File(filename.getPath());
        buffer = new byte[(int) file.length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
        } catch (Exception e) {
            return b64;
        } finally {
            closeSilently(fis);
        }
        StringBuilder sb = new StringBuilder();
        if (pictureType == IMAGE_PNG_FORMAT_PTYPE) {
            sb.append(IMAGE_PNG_FORMAT_BASE64_HEAD);
        } else if (pictureType == IMAGE_JPEG_FORMAT_PTYPE) {
            sb.append(IMAGE_JPEG_FORMAT_BASE64_HEAD);
        }
        b64 = sb.append(Base64.encodeToString(buffer, 0)).toString();

        return b64;
    }

    /**
     * 选择相册弹出diaglog回调
     */
    @Override
    public void onPicModeSelected(String s) {
        // Any label other than "Camera", ignoring case, selects the gallery; a null label throws.
        String action = s.equalsIgnoreCase("Camera") ?
                "action-camera" : "action-gallery";
        actionProfilePic(action);
    }

    /**
     * 点击相册图标弹出底部dialog
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showAddProfilePicDialog(Activity activity, HFJsCallbackParam param,String tempType,String ReturnType) {

        // A null or finishing activity is ignored, with no callback to H5.
        if (activity != null && !activity.isFinishing()) {
            mActivity = activity;
            mParam = param;
            mReturnTypeString = ReturnType;



            /** 保存传入的参数 */
            pathObject = mActivity.getFilesDir().getAbsolutePath() + "/IMCropInfo";
            // CropInfo is saved before it is validated, so a later reload sees exactly what H5
            // sent; a parse failure is reported and stops here.
            try {
                mCropInfo = HFJson.parse(tempType, CropInfo.class);
                ObjectFileUtils.saveObject(mCropInfo,pathObject);
            } catch (IOException e) {
                H5Callback(false, Utils.getErrorJson(e.toString()));
                return ;
            }
            /** 判断传入参数合法性 */
            if (mCropInfo.getQuality() > 0 && mCropInfo.getQuality() <= 80) {
                 /** action为2时无需判断长、宽是否合法 */
                 if ((mCropInfo.getWidth()>0&&mCropInfo.getHeight()>0)||mCropInfo.getAction() == 2) {
                     // Quality must be 1–80, and width and height must both be positive unless
                     // action is 2; otherwise Param_illegal is reported and no dialog appears. The
                     // dialog reports back through onPicModeSelected on this singleton.
                     CropModeDialog cropModeDialog = new CropModeDialog();
                    cropModeDialog.setOnPicModeSelectedListener(this);
                    cropModeDialog.show(mActivity.getFragmentManager(), null);
                } else H5Callback(false, Utils.getErrorJson(PARAM_ILLEGAL));
            } else H5Callback(false, Utils.getErrorJson(PARAM_ILLEGAL));
        }


    }
}
