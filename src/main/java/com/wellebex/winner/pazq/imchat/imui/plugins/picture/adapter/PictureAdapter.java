/*
 * Pages through a list of PictureData for the full-screen viewer: each page is a new ImageView
 * added to the pager, loaded from a local file or a URL at screen size, and removed again when the
 * pager drops the page. A long press on any page goes to the optional PluginCallback.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.picture.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pingan.bitmapfun.entity.LoadImage;
import com.pingan.bitmapfun.entity.LoadImageFile;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.PictureActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.entity.PictureData;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.ScreenUtils;

import java.util.List;

/**
 * 大图浏览：每页一张图（本地文件或网络地址），长按交给 PluginCallback（保存等）。
 */
public class PictureAdapter extends PagerAdapter {

    public interface PluginCallback {
        void onImgLongClick();
    }

    private final PictureActivity activity;
    private final List<PictureData> pictures;
    /**
     * May be set or changed after pages exist; each long press reads the current value.
     */
    private PluginCallback callback;

    public PictureAdapter(PictureActivity activity, List<PictureData> pictures) {
        this.activity = activity;
        this.pictures = pictures;
    }

    public void setPluginCallback(PluginCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = pictures.get(position).getImagePath();
        int w = ScreenUtils.getScreenWidth(activity);
        int h = ScreenUtils.getScreenHeight(activity);
        // FileUtils2.isLocalFile chooses the loader; both get the screen's width and height as
        // target size.
        LoadImage load = FileUtils2.isLocalFile(path) ? new LoadImageFile(activity.getWorkspace(), path, true, true, w, h)
                : new LoadImageUrl(activity.getWorkspace(), path, w, h);
        PAImageFetcher.getInstance().loadImage(load, image, R.mipmap.common_default_picture);
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onImgLongClick();
                }
                // Returns true even without a callback, so the long press is consumed either way.
                return true;
            }
        });
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, so the container holds only the
        // pager's live pages.
        container.removeView((View) object);
    }
}
