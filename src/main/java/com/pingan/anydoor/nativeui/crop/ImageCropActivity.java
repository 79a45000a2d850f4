/*
 * Lets the user take a photo or pick one from the gallery, then either previews it whole
 * (compress-only mode) or shows it under a crop overlay with rotate, rechoose, exit and done
 * buttons. onCreate reads the aspect and mode extras and starts the camera or gallery.
 * onActivityResult copies or locates the image in a temp file, checks that it decodes, then calls
 * initViews once and init, which decodes a downsampled bitmap and sets the zoom limits from
 * computeScales. Done builds an OppositeInfo (crop position and size as fractions of the shown
 * image, plus rotation) and hands it to the PAAnydoorCropper singleton on a CropThread while the
 * activity finishes. Errors are reported through H5Callback with an error JSON, followed by
 * finish.
 */
package com.pingan.anydoor.nativeui.crop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.module.crop.InternalStorageContentProvider;
import com.pingan.anydoor.module.crop.OppositeInfo;
import com.pingan.anydoor.module.crop.PAAnydoorCropper;
import com.pingan.anydoor.module.crop.Utils;
import com.pingan.anydoor.module.crop.imagecrop.cropoverlay.edge.Edge;
import com.pingan.anydoor.module.crop.imagecrop.photoview.PhotoViewAttacher;
import com.sina.weibo.sdk.utils.UIUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * 图片裁剪界面
 */
public class ImageCropActivity extends Activity {
    private static final String TAG = "ImageCropActivity";

    /**
     * Key name for error messages; not read anywhere in this class.
     */
    private static String ERROR_MSG_KEY = "error_msg";//错误信息key

    // 错误信息
    private static final String ERROR_IMAGE_ILLEGAL = "Image_illegal";
    /**
     * Sent through H5Callback when Camera.open throws in openCamera.
     */
    private static final String ERROR_CAMERA_UNAUTHORIZED = "Camera_unauthorized";
    /**
     * Sent when the device reports no camera feature.
     */
    private static final String ERROR_CAMERA_UNAVAILABLE = "Camera_unavailable";

    /**
     * Single fixed file name, so every capture or pick overwrites the same temp file.
     */
    private static String TEMP_PHOTO_NAME = "temp_photo.png";
    private static final String IMAGE_MIME_PREFIX = "image";
    /**
     * Value of the mode extra that means preview and compress without cropping; it equals
     * ONLY_COMPRESS, so it is also compared against mRequestCode.
     */
    private static final int ACTION_COMPRESS_ONLY = 2;
    private static final int ACTION_CROP = 3;
    /**
     * Set in onSaveInstanceState so a recreated activity does not relaunch the picker in onCreate.
     */
    private static final String KEY_RESTORE_STATE = "restoreState";

    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Request code for the camera capture intent.
     */
    private static final int ONLY_COMPRESS = 2;
    private ContentResolver mContentResolver;
    private Context mContext;
    private File tempPhotoFile;
    private String imagePath;
    /**
     * Starts as ACTION_CROP so the first successful result builds the views; it then becomes the
     * last request code (1 gallery, 2 camera), which decides whether rechoose and back reopen the
     * gallery or the camera.
     */
    private int mRequestCode;
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
    private RelativeLayout overlayContainer;
    private RelativeLayout cropLayout;
    private RelativeLayout buttonContainer;
    /**
     * Crop overlay aspect ratio from the intent; -1 when the extra is missing, which makes
     * initViews finish the activity.
     */
    private int aspectX, aspectY;
    /**
     * Mode from the intent extra; ACTION_COMPRESS_ONLY selects the plain preview, any other value
     * the crop UI.
     */
    private int action;
    private Uri unusedUri, imageUri = null;
    private int unusedCounter;
    private double cropRatioX;
    private double cropRatioY;
    private Bitmap bitmap;
    private ImageView noCropImage;
    private ImageButton rotateButton, rechooseButton, exitButton;
    private Button doneButton, cancelButton;
    private int IMAGE_MAX_SIZE;
    /**
     * Current minimum zoom of the crop view, switched between fitMinScale and fitMinScaleRotated
     * on each rotation.
     */
    private float minScale = 1;
    /**
     * Smallest scale at which the unrotated image covers the whole crop box; the Rotated fields
     * hold the same values with width and height swapped for 90 or 270 degrees.
     */
    private float fitMinScale;
    /**
     * Largest scale at which the whole unrotated image fits on the screen.
     */
    private float screenFitScale;
    private float fitMinScaleRotated;
    private float screenFitScaleRotated;
    /**
     * Accumulated rotation in degrees, always one of 0, 90, 180 or 270.
     */
    private float rotationDegrees;
    private CropOverlayView cropOverlay;
    private CropImageView photoView;
    private Resources resources;
    private Drawable drawable;


    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            // Closes without calling H5Callback.
            finish();
        }

    };



    private final View.OnClickListener rechooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After a camera result mRequestCode equals ACTION_COMPRESS_ONLY (2), so rechoose
            // retakes a photo; after a gallery result it is 1 and the gallery opens again.
            if (mRequestCode == ACTION_COMPRESS_ONLY) {
                if (tempPhotoFile == null) {
                    prepareTempImageFile();
                }
                openCamera();
            } else {
                if (tempPhotoFile == null) {
                    prepareTempImageFile();
                }
                pickFromGallery();
            }
        }
    };



    private final View.OnClickListener doneWithoutCropListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offset 0,0 with size ratios 1,1 and no rotation means the whole image is kept.
            OppositeInfo oppData = new OppositeInfo(0, 0,
                    1, 1, 0, ImageCropActivity.this.imageUri);
            startCropTask(oppData);
        }
    };


    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OppositeInfo mOppData = buildCropInfo();
            startCropTask(mOppData);
        }
    };

    /**
     * 构建裁剪参数
     */
    private OppositeInfo buildCropInfo() {
        // The crop is expressed relative to the image's on-screen rectangle, so the result does
        // not depend on zoom. Example: image rect left 100, top 200, 800 wide, 600 high, crop
        // edges 300,350 to 700,650 give cropX (300-100)/800=0.25, cropY (350-200)/600=0.25, and
        // area ratios 400/800=0.5 and 300/600=0.5.
        RectF rect = photoView.getDisplayRect();
        float imageheight = rect.bottom - rect.top;
        float imagewidth = rect.right - rect.left;

        float cropHeight = Edge.BOTTOM.getCoordinate()
                - Edge.TOP.getCoordinate();
        float cropWidth = Edge.RIGHT.getCoordinate()
                - Edge.LEFT.getCoordinate();

        double cropY = (Edge.TOP.getCoordinate() - rect.top) / imageheight;
        double cropX = (Edge.LEFT.getCoordinate() - rect.left) / imagewidth;

        double cropAreaXRatio = cropWidth / imagewidth;
        double cropAreaYRatio = cropHeight / imageheight;

        return new OppositeInfo(cropX, cropY, cropAreaXRatio, cropAreaYRatio, rotationDegrees, this.imageUri);
    }

    private final View.OnClickListener rotateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            float scale;
            // Modulo keeps the value in 0..270, so four taps return to 0.
            rotationDegrees = rotationDegrees + 90f;
            rotationDegrees = rotationDegrees % 360;
            // A minimum scale equal to fitMinScale means the view is currently in unrotated
            // orientation, so the rotated limits are applied; otherwise it switches back. The
            // scale shown is the screen fit when that is larger than the crop-covering minimum.
            if (photoView.getMinimumScale() == fitMinScale) {
                minScale = fitMinScaleRotated;
                scale = minScale;
                if (screenFitScaleRotated > minScale) {
                    scale = screenFitScaleRotated;
                }
            } else {
                minScale = fitMinScale;
                scale = minScale;
                if (screenFitScale > minScale) {
                    scale = screenFitScale;
                }
            }

            // Zoom range is rebuilt from the new minimum: medium at 3x and maximum at 10x,
            // matching init.
            photoView.setMaximumScale((float) (minScale * 10.0));
            photoView.setMediumScale((float) (minScale * 3.0));
            photoView.setMinimumScale(minScale);
            photoView.setScale(scale);
            photoView.setFirsttime();
            photoView.setRotationBy(rotationDegrees);
        }
    };


    /**
     * The thread holds only a weak reference, and the activity finishes right after starting it;
     * the cropper singleton receives the result.
     */
    private void startCropTask(OppositeInfo cropInfo) {
        // 异步线程处理
        CropThread cropThread = new CropThread(this, cropInfo);
        cropThread.start();
        ImageCropActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HFLogger.i("takePictureIntent", "savedInstanceState");
        mContentResolver = getContentResolver();
        resources = AppResources.getResources();
        // Missing extras default to -1.
        aspectX = getIntent().getIntExtra(PAAnydoorCropper.getInstance().INTENT_ACCEPT_X, -1);
        aspectY = getIntent().getIntExtra(PAAnydoorCropper.getInstance().INTENT_ACCEPT_Y, -1);
        action = getIntent().getIntExtra(PAAnydoorCropper.getInstance().INTENT_CROP_ACTION, -1);
        // Makes tempPhotoFile available before the camera intent needs it as its output target.
        prepareTempImageFile();
        mRequestCode = ACTION_CROP;
        // After recreation a pending camera or gallery result is still delivered to
        // onActivityResult, so the picker is not launched again.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean(KEY_RESTORE_STATE)) {
            return;
        }
        // This local string is separate from the int field action read above.
        String action = getIntent().getStringExtra(PAAnydoorCropper.getInstance().INTENT_CHOOSE_ACTION);
        if (action != null) {
            if ("action-gallery".equals(action)) {
                // The extra is removed so the same intent does not start the picker a second time.
                getIntent().removeExtra(PAAnydoorCropper.getInstance().INTENT_CHOOSE_ACTION);
                pickFromGallery();
            } else if ("action-camera".equals(action)) {
                getIntent().removeExtra(PAAnydoorCropper.getInstance().INTENT_CHOOSE_ACTION);
                openCamera();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        HFLogger.i("takePictureIntent", "onDestroy");
        // Recycling releases the decoded pixels as soon as the activity goes away.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }


    private void prepareTempImageFile() {
        // Uses external storage when it is mounted and falls back to app-private storage; the
        // fallback pairs with the content provider URI handed to the camera in openCamera.
        boolean sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (sdCardAvailable) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_NAME);
        } else {
            tempPhotoFile = new File(getFilesDir(), TEMP_PHOTO_NAME);
        }
    }

    private boolean hasCameraFeature() {
        return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    private void openCamera() {
        if (hasCameraFeature()) {
            Camera camera = null;
            // Opening the camera is only a probe for permission and availability: success releases
            // it in finally and goes on to the capture intent; failure shows a blocking dialog
            // whose button finishes the activity.
            try {
                //检查权限
                camera = Camera.open();
            } catch (Exception e) {
                String appName = "";
                final Activity activity = ImageCropActivity.this;
                ApplicationInfo applicationInfo = activity.getApplicationInfo();
                PackageManager packageManager = activity.getPackageManager();

                appName = applicationInfo.loadLabel(packageManager).toString();
                AlertDialog.Builder dlg = new AlertDialog.Builder(ImageCropActivity.this)
                        .setTitle(resources.getText(R.string.camera_title))
                        .setMessage(resources.getText(R.string.camera_unauthorized_pre) + appName + resources.getText(R.string.camera_unauthorized_end));
                dlg.setPositiveButton(resources.getText(R.string.camera_button), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).setCancelable(false).show();
                PAAnydoorCropper.getInstance().H5Callback(false, Utils.getErrorJson(ERROR_CAMERA_UNAUTHORIZED));
                return;
            } finally {
                // Runs on both paths, including after the catch block returns.
                if (camera != null) camera.release();
            }
            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            boolean sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (sdCardAvailable) {
                // The camera app writes straight into tempPhotoFile, or through
                // InternalStorageContentProvider when external storage is not mounted.
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
            } else {
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, InternalStorageContentProvider.CONTENT_URI);
            }
            intent2.putExtra("return-data", true);
            // The result comes back in onActivityResult under ONLY_COMPRESS.
            startActivityForResult(intent2, ONLY_COMPRESS);

        } else {
            PAAnydoorCropper.getInstance()
                    .H5Callback(false, Utils.getErrorJson(ERROR_CAMERA_UNAVAILABLE));
            ImageCropActivity.this.finish();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HFLogger.i("takePictureIntent", "RESULT_OK");
        // Recomputes tempPhotoFile from the current storage state, so it points to the same
        // location openCamera wrote to or that the copy below will use.
        prepareTempImageFile();
        if (requestCode == ONLY_COMPRESS) {
            if (resultCode == Activity.RESULT_OK) {
                // With EXTRA_OUTPUT the image sits in the temp file and data may be null; the
                // early decode check below runs only when data is present, and init repeats the
                // decode and reports failure either way.
                imagePath = tempPhotoFile.getPath();
                Utils.getImageUri(imagePath);
                imageUri = Utils.getImageUri(imagePath);
                if (data != null) {
                    //进入裁剪界面
                    boolean isImage = false;
                    if (this.imageUri != null) {
                        bitmap = decodeSampledBitmap(imageUri);
                        drawable = new BitmapDrawable(getResources(), bitmap);
                        if (bitmap != null) {
                            isImage = true;
                        }
                    }
                    if (!isImage) {
                        UIUtils.showToast(ImageCropActivity.this, resources.getText(R.string.image_illegal), Toast.LENGTH_SHORT);
                        PAAnydoorCropper.getInstance().H5Callback(false, Utils.getErrorJson(ERROR_IMAGE_ILLEGAL));
                        finish();
                        return;
                    }
                }
                // Views are inflated only while mRequestCode still has its starting value, so
                // rechoosing an image reuses the existing layout.
                if (mRequestCode == ACTION_CROP) {
                    initViews();
                }
                // Records the camera as the current source for rechoose and back.
                mRequestCode = requestCode;
                init();
                HFLogger.i("takePictureIntent", "init");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                HFLogger.i("ImageCropActivity", "PHOTO_CANCEL");
                finish();
                return;
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                HFLogger.i("takePictureIntent", "RESULT_OK");
                if (data != null) {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // The picked content is copied into tempPhotoFile so the later decodes and
                        // the EXIF read all work on one local file.
                        inputStream = getContentResolver().openInputStream(data.getData());
                        HFLogger.i("takePictureIntent", "fileOutputStream");
                        fileOutputStream = new FileOutputStream(tempPhotoFile);
                        if (inputStream != null) {
                            copyStream(inputStream, fileOutputStream);
                        }
                        fileOutputStream.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        imagePath = tempPhotoFile.getPath();
                        Utils.getImageUri(imagePath);
                        imageUri = Utils.getImageUri(imagePath);
                        // The original picked URI is checked for its MIME type; only when that is
                        // missing or not an image is the copy decoded to test it.
                        boolean isImage = loadImageWithType(data.getData(), imageUri);
                        if (!isImage) {
                            UIUtils.showToast(ImageCropActivity.this, resources.getText(R.string.image_illegal), Toast.LENGTH_SHORT);
                            PAAnydoorCropper.getInstance().H5Callback(false, Utils.getErrorJson(ERROR_IMAGE_ILLEGAL));
                            finish();
                            return;
                        } else {
                            // Compress-only mode with a gallery image skips the preview and
                            // submits the whole image at once.
                            if (action == ACTION_COMPRESS_ONLY) {
                                HFLogger.i("takePictureIntent", "ONLY_COMPRESS");
                                OppositeInfo oppData = new OppositeInfo(0, 0,
                                        1, 1, 0, imageUri);
                                CropThread mCropThread = new CropThread(this, oppData);
                                mCropThread.start();
                                ImageCropActivity.this.finish();
                                ImageCropActivity.this.finish();
                                return;
                            }
                        }
                        if (mRequestCode == ACTION_CROP) {
                            initViews();
                        }
                        mRequestCode = requestCode;
                        init();
                    } catch (Exception e) {
                        HFLogger.i("takePictureIntent", e.toString());
                        UIUtils.showToast(ImageCropActivity.this, resources.getText(R.string.image_illegal), Toast.LENGTH_SHORT);
                        PAAnydoorCropper.getInstance().H5Callback(false, Utils.getErrorJson(ERROR_IMAGE_ILLEGAL));
                        finish();
                        return;

                    } finally {
                        closeSilently(inputStream);
                        closeSilently(fileOutputStream);
                    }
                } else {
                    // No data means nothing was picked; the activity stays as it is.
                    return;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                HFLogger.i("ImageCropActivity", "GALLERY_CANCEL");
                finish();
                return;
            }
        }
        // Reached when a result was not consumed above, for example an unexpected result code; if
        // no image was ever loaded, mRequestCode still equals ACTION_CROP, so the call is reported
        // as an illegal image and closed.
        if (mRequestCode == ACTION_CROP) {
            HFLogger.i("ImageCropActivity", "ERROR_CANCEL");
            PAAnydoorCropper.getInstance().H5Callback(false, Utils.getErrorJson(ERROR_IMAGE_ILLEGAL));
            finish();
        }
        HFLogger.i("takePictureIntent", "直接退出2");
    }

    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        // Reads 1 KB chunks until read returns -1 at end of stream, writing only the bytes
        // actually read.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap decodeSampledBitmap(Uri selectedImage) {
        InputStream inputStream = null;
        Bitmap b = null;
        BitmapRegionDecoder decoder = null;
        try {
            inputStream = mContentResolver.openInputStream(selectedImage);

            BitmapFactory.Options dbo = new BitmapFactory.Options();
            // First pass reads only the dimensions; the stream is closed and reopened afterwards
            // because decoding consumed it.
            dbo.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, dbo);
            if (inputStream != null) {
                inputStream.close();
            }

            int rotatedWidth, rotatedHeight;

            // Images above 1024 px on either side get a power-of-two sample size near longest side
            // / 1024. Example: 4000x3000 gives log2(4000/1024)=1.97, rounded to 2, so size 4 and a
            // 1000x750 bitmap; a 1500 px side gives log2(1.46)=0.55, rounded to 1, so size 2.
            boolean isDimensionsTooLarge = dbo.outHeight > 1024 || dbo.outWidth > 1024;
            int size = 1;

            if (isDimensionsTooLarge) {
                rotatedWidth = dbo.outHeight;
                rotatedHeight = dbo.outWidth;

                // The width and height swap has no effect here, since only the larger of the two
                // is used.
                int multiplier = Math.max(rotatedHeight, rotatedWidth);
                double computedSize = Math.log(1024.0 / (double) multiplier) / Math.log(0.5);
                size = (int) Math.pow(2, (int) Math.round(computedSize));
            }


            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = size;


            inputStream = mContentResolver.openInputStream(selectedImage);
            decoder = BitmapRegionDecoder.newInstance(inputStream, true);
            // Decodes the full image area as one region with the sample size applied.
            b = decoder.decodeRegion(new Rect(0, 0, dbo.outWidth, dbo.outHeight), bitmapOptions);
            if (inputStream != null) {
                inputStream.close();
            }

            // Orientation is read from the URI's path, and 90, 180 and 270 degree tags are baked
            // into the pixels so the bitmap shows upright; other tag values are left as they are.
            ExifInterface exif = new ExifInterface(selectedImage.getPath());

            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationInDegrees = 0;
            if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationInDegrees = 90;
            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationInDegrees = 180;
            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationInDegrees = 270;
            }

            if (rotationInDegrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationInDegrees);
                Bitmap adjustedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                // The unrotated bitmap is recycled once the rotated copy replaces it.
                b.recycle();
                b = adjustedBitmap;
            }

        } catch (IOException e) {
            HFLogger.e(e);
            b = null;
        } finally {
            closeSilently(inputStream);
            if (decoder != null) {
                decoder.recycle();
            }
        }
        return b;
    }

    /**
     * MIME类型为图片则直接认为有效，否则尝试解码图片判断
     *
     * @param uri    所选图片的地址
     * @param imgUri 复制后的图片地址
     * @return 是否为有效图片
     */
    private boolean loadImageWithType(Uri uri, Uri imgUri) {
        boolean isImage = false;
        if (uri != null) {
            String mimetType = getContentResolver().getType(uri);

            // A MIME type starting with "image" is accepted without decoding.
            if (mimetType != null && mimetType.startsWith(IMAGE_MIME_PREFIX)) {
                isImage = true;
            } else {
                isImage = loadImage(imgUri);
            }
        }
        return isImage;
    }

    private boolean loadImage(Uri imgUri) {
        boolean isImage = false;
        if (imgUri != null) {
            // Also fills the bitmap and drawable fields that init decodes again.
            bitmap = decodeSampledBitmap(imgUri);
            drawable = new BitmapDrawable(getResources(), bitmap);
            if (bitmap != null) {
                isImage = true;
            }
        }

        return isImage;
    }


    private void init() {
        // Each newly loaded image starts unrotated.
        rotationDegrees = 0;
        HFLogger.i(TAG, "filepath : " + imageUri.toString());
        bitmap = decodeSampledBitmap(imageUri);
        drawable = new BitmapDrawable(getResources(), bitmap);

        if (bitmap == null) {
            HFLogger.i("takePictureIntent", "是否有效");
            PAAnydoorCropper.getInstance().H5Callback(false, Utils.getErrorJson(ERROR_IMAGE_ILLEGAL));
            finish();
            return;
        }

        // Needs the drawable set above, because the scales come from its intrinsic size.
        computeScales();

        // The starting zoom is the screen fit when that is larger than the crop-covering minimum,
        // so the image is never shown smaller than the crop box.
        float initialScale;
        if (screenFitScale > minScale) {
            initialScale = screenFitScale;
        } else {
            initialScale = minScale;
        }


        // Compress-only mode shows the bitmap fitted in a plain ImageView; photoView is not
        // created in that mode.
        if (ACTION_COMPRESS_ONLY == action) {
            noCropImage.setVisibility(View.VISIBLE);
            noCropImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            noCropImage.setImageBitmap(bitmap);
        } else {
            photoView.setMaximumScale((float) (minScale * 10.0));
            photoView.setMediumScale((float) (minScale * 3.0));
            photoView.setMinimumScale(minScale);
            photoView.setImageDrawable(drawable);
            photoView.setScale(initialScale);
            photoView.setFirsttime();
            photoView.setRotationBy(rotationDegrees);
        }
    }

    private void computeScales() {
        WindowManager wm = getWindowManager();
        // Screen size is used for the fit-to-screen scales; the crop box size comes from the Edge
        // coordinates.
        int displayWidth = wm.getDefaultDisplay().getWidth();
        int displayHeight = wm.getDefaultDisplay().getHeight();

        float intrinsicHeight = drawable.getIntrinsicHeight();
        float intrinsicWidth = drawable.getIntrinsicWidth();

        float edgeWidth = Edge.getWidth();
        float edgeHeight = Edge.getHeight();

        // The larger of the two ratios guarantees both sides cover the crop box. Example: a
        // 1000x750 drawable with a 600x600 box gives 601/750=0.80 and 601/1000=0.60, so
        // fitMinScale is 0.80.
        float heightScaleRatio = (edgeHeight + 1) / intrinsicHeight;

        float widthScaleRatio = (edgeWidth + 1) / intrinsicWidth;

        fitMinScale = (heightScaleRatio > widthScaleRatio) ? heightScaleRatio
                : widthScaleRatio;

        // Same test with the drawable's sides swapped, for the 90 and 270 degree orientations.
        heightScaleRatio = (edgeHeight + 1) / intrinsicWidth;
        widthScaleRatio = (edgeWidth + 1) / intrinsicHeight;

        fitMinScaleRotated = (heightScaleRatio > widthScaleRatio) ? heightScaleRatio
                : widthScaleRatio;

        minScale = fitMinScale;


        // The smaller ratio makes the whole image fit on screen. Example: 1080x1920 display and a
        // 1000x750 drawable give 1921/750=2.56 and 1081/1000=1.08, so screenFitScale is 1.08.
        heightScaleRatio = (displayHeight + 1) / intrinsicHeight;
        widthScaleRatio = (displayWidth + 1) / intrinsicWidth;

        screenFitScale = (heightScaleRatio < widthScaleRatio) ? heightScaleRatio
                : widthScaleRatio;

        heightScaleRatio = (displayHeight + 1) / intrinsicWidth;
        widthScaleRatio = (displayWidth + 1) / intrinsicHeight;

        screenFitScaleRotated = (heightScaleRatio < widthScaleRatio) ? heightScaleRatio
                : widthScaleRatio;
    }

    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }


    private void initViews() {

        // Inflates the crop layout into the activity's content view.
        View mainView = AppResources.inflate(this, R.layout.activity_image_crop, (ViewGroup) findViewById(android.R.id.content));
        cropLayout = (RelativeLayout) findViewById(R.id.view_crop);

        if (aspectX == -1 || aspectY == -1 || mainView == null) {
            finish();
        }

        findViewById(R.id.root_view);
        findViewById(R.id.view_btn);

        noCropImage = (ImageView) findViewById(R.id.image_nocrop);
        rotateButton = (ImageButton) findViewById(R.id.btn_rotate);
        rechooseButton = (ImageButton) findViewById(R.id.btn_rechoose);
        exitButton = (ImageButton) findViewById(R.id.btn_exit);
        doneButton = (Button) findViewById(R.id.btn_done);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        // Compress-only mode keeps only done and cancel, with cancel acting as rechoose.
        if (ACTION_COMPRESS_ONLY == action) {
            rotateButton.setVisibility(View.GONE);
            rechooseButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            cancelButton.setOnClickListener(rechooseClickListener);
            doneButton.setOnClickListener(doneWithoutCropListener);
        } else {
            CropImageView mCropImageView = new CropImageView(this);
            mCropImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            mCropImageView.setScaleType(ImageView.ScaleType.CENTER);

            try {
                // The image view goes in at index 0 and the overlay at index 1, so the overlay
                // draws above the image.
                cropLayout.addView(mCropImageView, 0);
            } catch (Exception e) {
                String msg = Utils.getErrorJson(e.toString());
                PAAnydoorCropper.getInstance().H5Callback(false, msg);
                finish();
            }
            this.photoView = mCropImageView;

            cropOverlay = new CropOverlayView(this, aspectX, aspectY);
            try {
                cropLayout.addView(cropOverlay, 1);
            } catch (Exception e) {
                HFLogger.i("takePictureIntent", "mCropOverlayView");
                String msg = Utils.getErrorJson(e.toString());
                PAAnydoorCropper.getInstance().H5Callback(false, msg);
                finish();
            }
            cancelButton.setVisibility(View.GONE);


            rechooseButton.setOnClickListener(rechooseClickListener);
            rotateButton.setOnClickListener(rotateClickListener);
            exitButton.setOnClickListener(closeClickListener);
            doneButton.setOnClickListener(doneClickListener);


            // Gives the zoom handler the crop box, read from the Edge coordinates and truncated to
            // whole pixels.
            photoView.addListener(new PhotoViewAttacher.IGetImageBounds() {
                @Override
                public Rect getImageBounds() {

                    float left = Edge.LEFT.getCoordinate();
                    float top = Edge.TOP.getCoordinate();
                    float right = Edge.RIGHT.getCoordinate();
                    float bottom = Edge.BOTTOM.getCoordinate();

                    return new Rect((int) left, (int) top,
                            (int) right, (int) bottom);
                }
            });
        }
    }


    static final class CropThread extends Thread {

        /**
         * The crop parameters built on the UI thread; the thread only reads them.
         */
        private OppositeInfo cropInfo;
        private WeakReference<ImageCropActivity> activityRef;

        public CropThread(ImageCropActivity target, OppositeInfo cropInfo) {
            activityRef = new WeakReference<ImageCropActivity>(target);
            this.cropInfo = cropInfo;
        }

        @Override
        public final void run() {
            super.run();
            // Work is skipped if the activity has already been garbage collected.
            ImageCropActivity target = activityRef.get();

            if (target != null) {
                PAAnydoorCropper.getInstance().cropAndUpdateLoading(cropInfo);
            }
        }
    }


    /**
     * Used in finally blocks, where a close failure must not hide the original result.
     */
    private static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception t) {
            // do nothing
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back does not close the screen; it reopens the current image source, the same as
        // rechoose.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mRequestCode == ACTION_COMPRESS_ONLY) {
                if (tempPhotoFile == null) {
                    prepareTempImageFile();
                }
                openCamera();
            } else {
                if (tempPhotoFile == null) {
                    prepareTempImageFile();
                }
                pickFromGallery();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void pickFromGallery() {
        // Opens the system picker over external media images; with no activity able to handle it,
        // the failure is reported and the screen closes.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            PAAnydoorCropper.getInstance().H5Callback(false, Utils.getErrorJson(e.toString()));
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Calls the default back handling directly, which finishes the activity, unlike
                // the back key handled in onKeyDown.
                super.onBackPressed();

                return true;

            default:


                return super.onOptionsItemSelected(item);


        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            // Restores the intent-derived settings that onCreate would otherwise read from the
            // intent extras.
            aspectX = savedInstanceState.getInt("mAspectX");
            aspectY = savedInstanceState.getInt("mAspectY");
            action = savedInstanceState.getInt("mAction");
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the bundle so onCreate knows this is a recreation.
        outState.putBoolean(KEY_RESTORE_STATE, true);
        outState.putInt("mAspectX", aspectX);
        outState.putInt("mAspectY", aspectY);
        outState.putInt("mAction", action);

    }

}
