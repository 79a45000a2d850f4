/*
 * Lists photo albums, one row per PhotoAlbum showing its name, a count line and a cover thumbnail
 * fetched from the media store at 200 pixels square.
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
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.entity.PhotoAlbum;

import java.util.List;

/**
 * 相册列表：封面缩略图、相册名和张数。
 */
public class AlbumListAdapter extends BaseAdapter {
	private static final int THUMB_SIZE = 200;
	private final List<PhotoAlbum> albums;
	private final BaseActivity activity;

	public AlbumListAdapter(List<PhotoAlbum> albums, BaseActivity activity) {
		this.albums = albums;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are not called with a position.
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.photo_album_item, parent, false);
		}
		PhotoAlbum album = albums.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.photo_album_cover);
		((TextView) convertView.findViewById(R.id.photo_album_name)).setText(album.getName());
		((TextView) convertView.findViewById(R.id.photo_album_count)).setText(activity.getString(R.string.photo_album_count, album.getCount()));
		// The cover thumbnail comes from the album's cover path and media-store id in the mini
		// thumbnail kind, with the default picture as fallback image.
		PAImageFetcher.getInstance().loadImage(new LoadImageThumb(activity.getWorkspace(), activity.getApplication(), album.getBmLocalPath(),
				MediaStore.Images.Thumbnails.MINI_KIND, album.getBitmap(), THUMB_SIZE, THUMB_SIZE), cover, R.mipmap.common_default_picture);
		return convertView;
	}
}
