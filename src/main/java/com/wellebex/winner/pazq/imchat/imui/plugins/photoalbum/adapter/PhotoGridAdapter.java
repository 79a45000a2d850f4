/*
 * Shows the photos of one album in a grid; each cell's check view reflects the PhotoItem's
 * selected flag and serial number, and clicking it hands the item to PhotoActivity.setPhotoCheck,
 * which owns the selection counting. Clicking the image copies the whole album into PictureData
 * objects and opens the picture chooser at that position, passing the activity's current and
 * maximum selection counts and a request code that PhotoActivity handles.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.adapter;

import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bitmapfun.entity.LoadImageThumb;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.PhotoActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.entity.PhotoAlbum;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.entity.PhotoItem;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.PictrueChooseActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.entity.PictureData;

import java.util.ArrayList;

/**
 * 相册里的照片网格：缩略图和右上角的选择框（选中时显示序号）。点选择框选中或取消，
 * 点图片进入大图预览（可在预览中选择）。
 */
public class PhotoGridAdapter extends BaseAdapter {
	private static final int THUMB_SIZE = 200;
	private final PhotoActivity activity;
	private final PhotoAlbum album;

	public PhotoGridAdapter(PhotoActivity activity, PhotoAlbum album) {
		this.activity = activity;
		this.album = album;
	}

	@Override
	public int getCount() {
		// A null album shows no cells; otherwise the count follows the album's photo list as it is
		// at each call.
		return album == null ? 0 : album.getBitList().size();
	}

	@Override
	public Object getItem(int position) {
		return album.getBitList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.photo_grid_item, parent, false);
		}
		final PhotoItem item = album.getBitList().get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.photo_grid_image);
		TextView check = (TextView) convertView.findViewById(R.id.photo_grid_check);
		check.setSelected(item.isSelect());
		// Selected cells show their serial number, for example 3 for the third pick; unselected
		// ones are blanked so a recycled cell does not keep an old number.
		check.setText(item.isSelect() ? String.valueOf(item.getSelectedSerialNumber()) : "");
		// Listeners are set again on each bind because a recycled cell now stands for a different
		// item and position.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setPhotoCheck(item);
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPreview(position);
			}
		});
		PAImageFetcher.getInstance().loadImage(new LoadImageThumb(activity.getWorkspace(), activity.getApplication(), item.getPhotoPath(),
				MediaStore.Images.Thumbnails.MINI_KIND, item.getPhotoId(), THUMB_SIZE, THUMB_SIZE), image, R.mipmap.common_default_picture);
		return convertView;
	}

	private void openPreview(int position) {
		// Every photo of the album is copied, not only the selected ones, so the preview can page
		// through the album and show each selection state.
		ArrayList<PictureData> pictures = new ArrayList<PictureData>();
		for (PhotoItem p : album.getBitList()) {
			PictureData data = new PictureData();
			data.setImage(p.getPhotoPath(), 2);
			data.setSelected(p.isSelect());
			pictures.add(data);
		}
		PictrueChooseActivity.actionStart(activity, pictures, position, activity.getSelectSize(), activity.getMaxSelectSize(),
				PhotoActivity.REQUEST_PHOTO_DETAIL, false);
	}
}
