/*
 * Image view that holds back an image request until its size is first known. Requests made before
 * the first onSizeChanged are kept, with only the latest one retained. That request is fetched
 * through PAImageFetcher once a size arrives, and later requests go straight to the fetcher.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.bitmapfun.entity.LoadImage;
import com.pingan.bitmapfun.ui.RecyclingImageView;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.log.PALog;

public class ChatLoadCacheImageView extends RecyclingImageView {
	private LoadImage pendingImage;
	private boolean sizeReady;
	private int loadingResId = -1;
	private LoadImage loadedImage;
	private SizeChangeListener sizeChangeListener;
	
	private boolean resizeFromBitmap = false;

	public ChatLoadCacheImageView(Context context) {
		super(context);
	}
	
	public ChatLoadCacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size change sends the pending request; later resizes don't reload.
		if (!sizeReady) {
			sizeReady = true;
			loadPendingImage();
		}
	}

	public void setChangeSizeListener(SizeChangeListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}
	
	private void loadPendingImage() {
		if (pendingImage != null) {
			fetchImage(pendingImage);
			// Cleared after fetching so the same request is not sent twice.
			pendingImage = null;
		}
	}

	private void fetchImage(LoadImage loadImage) {
		if (loadedImage == null || !loadedImage.equals(loadImage)) {
			if (resizeFromBitmap) {
				PAImageFetcher.getInstance().loadImage(loadImage, this, loadingResId);
			} else {
				PAImageFetcher.getInstance().loadImage(loadImage, this, loadingResId);
			}
		}
	}

	public void setLoadImageData(LoadImage loadImage) {
		// Uses -1 as the loading resource.
		loadImage(loadImage, -1);
	}
	
	public void loadImage(LoadImage loadImage, int loadingResId) {
		PALog.i("LOADMITH", "loadingResId");
		// Stored even when the request is deferred, so the later fetch uses the placeholder given
		// here.
		this.loadingResId = loadingResId;
		if (!sizeReady) {
			// Overwrites any earlier pending request, so only the last one made before layout gets
			// fetched.
			pendingImage = loadImage;
		} else {
			fetchImage(loadImage);
		}
	}

	public interface SizeChangeListener {
	}

	public void setResizeImageViewFromBitmap(boolean resizeImageViewFromBitmap) {
		this.resizeFromBitmap = resizeImageViewFromBitmap;
	}
}
