/*
 * Loads images from files, byte arrays or resources in two passes. A bounds-only decode gives the
 * source size, sampleSize picks a power-of-two inSampleSize, and a second decode produces the
 * smaller bitmap, optionally cropped by changeBitmapSize. Other helpers read EXIF rotation and
 * estimate display sizes from a local file or a _WxH suffix in a name. compressBitmap writes a
 * resized JPEG through ThreadPools and reports its path through CompressBitmapCallback.
 */
package com.pingan.core.im.http.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.pingan.core.im.utils.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片读取、缩放、旋转与压缩。
 */
public class BitmapUtils {
	/** 超过此边长的图片按大图处理 */
	private static final int MAX_SIDE = 4096;
	/** 文件名里记录的原图尺寸，如 xxx_960x720.jpg */
	private static final Pattern SIZE_IN_NAME = Pattern.compile("_(\\d+)x(\\d+)\\.\\w+");

	/**
	 * 压缩完成的回调，参数为压缩后文件的路径（失败为 null）。
	 */
	public interface CompressBitmapCallback {
		void compress(String absolutePath);
	}

	/**
	 * Doubles the sample while halving again still keeps both sides at or above the limits.
	 * Example: 4000x3000 with limits 1000x700 goes 2 (2000x1500), then 4 (1000x750), and stops
	 * before 8 because 500 < 1000, giving 4. Non-positive limits give 1.
	 */
	private static int sampleSize(int srcW, int srcH, int maxW, int maxH) {
		int sample = 1;
		if (maxW <= 0 || maxH <= 0) {
			return sample;
		}
		while (srcW / (sample * 2) >= maxW && srcH / (sample * 2) >= maxH) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * A caller's Options object is reused and mutated (inJustDecodeBounds, inSampleSize), so its
	 * fields are changed after the call.
	 */
	private static BitmapFactory.Options options(BitmapFactory.Options given) {
		return given == null ? new BitmapFactory.Options() : given;
	}

	public static Bitmap getBitmap(String path, int maxWidth, int maxHeight, boolean isCut) {
		return getBitmap(path, maxWidth, maxHeight, isCut, null);
	}

	/**
	 * 按最大宽高采样读取文件，isCut 为 true 时再按比例居中裁剪到宽高。
	 */
	public static Bitmap getBitmap(String path, int maxWidth, int maxHeight, boolean isCut, BitmapFactory.Options opts) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options o = options(opts);
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = sampleSize(o.outWidth, o.outHeight, maxWidth, maxHeight);
		// This must be reset, otherwise the second decode also returns no bitmap.
		o.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, o);
		// Without isCut the sampled bitmap is returned as decoded and can still exceed maxWidth x
		// maxHeight.
		return isCut ? changeBitmapSize(maxWidth, maxHeight, true, bm) : bm;
	}

	public static Bitmap getBitmap(byte[] data, int maxWidth, int maxHeight, boolean isCut) {
		return getBitmap(data, maxWidth, maxHeight, isCut, null);
	}

	public static Bitmap getBitmap(byte[] data, int maxWidth, int maxHeight, boolean isCut, BitmapFactory.Options opts) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options o = options(opts);
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		o.inSampleSize = sampleSize(o.outWidth, o.outHeight, maxWidth, maxHeight);
		o.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, o);
		return isCut ? changeBitmapSize(maxWidth, maxHeight, true, bm) : bm;
	}

	/**
	 * context is dereferenced for its Resources, so it must not be null.
	 */
	public static Bitmap getBitmap(int resource, Context context, int maxWidth, int maxHeight, boolean isCut, BitmapFactory.Options opts) {
		BitmapFactory.Options o = options(opts);
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resource, o);
		o.inSampleSize = sampleSize(o.outWidth, o.outHeight, maxWidth, maxHeight);
		o.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resource, o);
		return isCut ? changeBitmapSize(maxWidth, maxHeight, true, bm) : bm;
	}

	/**
	 * 等比缩小到不超过宽高。
	 */
	public static Bitmap changeBitmapSize(int maxWidth, int maxHeight, Bitmap bm) {
		return changeBitmapSize(maxWidth, maxHeight, false, bm);
	}

	/**
	 * isCut 为 false：等比缩小到不超过宽高；为 true：等比缩放后居中裁剪成正好宽高。
	 */
	public static Bitmap changeBitmapSize(int width, int height, boolean isCut, Bitmap bm) {
		// A null bitmap or a non-positive target returns the input unchanged.
		if (bm == null || width <= 0 || height <= 0) {
			return bm;
		}
		int w = bm.getWidth();
		int h = bm.getHeight();
		if (!isCut) {
			if (w <= width && h <= height) {
				return bm;
			}
			// Fit mode uses the smaller ratio so both sides stay within bounds. Example: 2000x1000
			// into 500x500 gives scale 0.25 and a 500x250 bitmap.
			float scale = Math.min((float) width / w, (float) height / h);
			return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
		}
		// Cut mode uses the larger ratio so the scaled image covers the target, then crops the
		// centre; this also enlarges small images. Example: 2000x1000 into 500x500 scales by 0.5
		// to 1000x500, then crops at x=250, y=0 to 500x500.
		float scale = Math.max((float) width / w, (float) height / h);
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
		int x = Math.max(0, (scaled.getWidth() - width) / 2);
		int y = Math.max(0, (scaled.getHeight() - height) / 2);
		// The min calls guard against rounding leaving a scaled side one pixel short of the
		// target.
		return Bitmap.createBitmap(scaled, x, y, Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
	}

	/**
	 * 照片的 EXIF 旋转角度。
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Only the three pure rotations are mapped; mirrored orientations and any read failure
			// give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Multiples of 360, including 0, return the same bitmap without creating a new one.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 图片文件的宽高 {width, height}。
	 */
	public static int[] getBitmapSize(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		// Negative sizes from a failed decode are clamped to 0.
		return new int[] { Math.max(0, o.outWidth), Math.max(0, o.outHeight) };
	}

	public static boolean isOutSize(int width, int height) {
		// Either side above 4096 is enough to count as oversized.
		return width > MAX_SIDE || height > MAX_SIDE;
	}

	/**
	 * 缩略图显示尺寸：原图尺寸取自本地文件，或网络图片文件名里的 _宽x高；等比缩小到不超过最大宽高。
	 * 无法得知原图尺寸时按最大宽高显示。
	 */
	public static BitmapSize getSmallBitmapSize(String pathOrUrl, int maxWidth, int maxHeight) {
		int w = 0;
		int h = 0;
		if (pathOrUrl != null) {
			// A local file is measured directly; any other string is searched for the _WxH
			// pattern.
			if (new File(pathOrUrl).isFile()) {
				int[] size = getBitmapSize(pathOrUrl);
				w = size[0];
				h = size[1];
			} else {
				Matcher m = SIZE_IN_NAME.matcher(pathOrUrl);
				if (m.find()) {
					w = Integer.parseInt(m.group(1));
					h = Integer.parseInt(m.group(2));
				}
			}
		}
		// When the size is unknown, the result is the full maximum with cut set, so the image
		// should be cropped to fill it.
		if (w <= 0 || h <= 0) {
			return new BitmapSize(maxWidth, maxHeight, true);
		}
		// The scale is capped at 1, so small images are not enlarged. Example: 960x720 in 300x300
		// gives 0.3125 and 300x225, while 200x100 stays 200x100.
		float scale = Math.min(1f, Math.min((float) maxWidth / w, (float) maxHeight / h));
		return new BitmapSize(Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)));
	}

	/**
	 * 后台把 srcPath 的图片缩小到不超过宽高，存为 saveDir 下的新文件，完成后回调其路径（失败为 null）。
	 */
	public static void compressBitmap(final String saveDir, final String srcPath, final int maxWidth, final int maxHeight,
			final CompressBitmapCallback callback) {
		ThreadPools.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				FileOutputStream out = null;
				try {
					Bitmap bm = getBitmap(srcPath, maxWidth, maxHeight, false);
					// Rotating before the final resize makes the limits apply to the upright
					// orientation.
					bm = rotaingImageView(readPictureDegree(srcPath), bm);
					// getBitmap only samples, so this resize brings the result within maxWidth x
					// maxHeight.
					bm = changeBitmapSize(maxWidth, maxHeight, bm);
					if (bm != null) {
						File dir = new File(saveDir);
						dir.mkdirs();
						// FileUtil hands out strictly increasing millisecond names, so repeated
						// compressions do not overwrite each other.
						File f = new File(dir, FileUtil.getTimeMillisFileName() + ".jpg");
						out = new FileOutputStream(f);
						bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
						result = f.getAbsolutePath();
					}
				} catch (Exception e) {
					// Any exception gives a null path. A missing source also ends with null,
					// because every step passes the null bitmap through.
					result = null;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
						}
					}
				}
				// The callback is invoked inside the submitted Runnable, after the output stream
				// is closed.
				if (callback != null) {
					callback.compress(result);
				}
			}
		});
	}
}
