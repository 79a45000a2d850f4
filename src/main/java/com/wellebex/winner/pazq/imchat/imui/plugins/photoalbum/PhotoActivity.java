/*
 * Shows one album's photos in a grid and lets the user pick up to a cap, keeping the shared
 * selection list and each item's select flag and serial number in step. The album, current
 * selection and cap arrive as intent extras. Selection changes go through setPhotoCheck, which
 * updates the list, renumbers the picks, relabels the confirm button and refreshes the adapter. A
 * detail screen's result is replayed through the same method. Every exit returns the album under
 * "latitude" and the selection under "longitude", with RESULT_OK only from the confirm button or a
 * confirmed detail result.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.adapter.PhotoGridAdapter;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.entity.PhotoAlbum;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.entity.PhotoItem;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.entity.PictureData;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener{
	
	private GridView gridView;
	
	private PhotoAlbum album;
	private PhotoGridAdapter adapter;
	/**
	 * Shared with the caller through the intent and may be null until the first pick, so readers
	 * either guard against null or go through getSelectSize.
	 */
	private List<PhotoItem> selectedPhotos;
	/**
	 * Cap on selections, read from the intent; a pick that would push the count past it is
	 * refused.
	 */
	private int maxSize = 0;
	/**
	 * Request code that onActivityResult matches the detail screen's result against.
	 */
	public static final int REQUEST_PHOTO_DETAIL = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		
		initTitleBar();
		
		// The extras must be read before initGridView, because the adapter is built from album.
		readIntentExtras();
		
		initGridView();
	}

	private void initTitleBar() {
		setTitle(R.string.photo_album_choice_title);
		// The label starts at a count of zero; setPhotoCheck and onActivityResult rewrite it with
		// the list size.
		setRightBtnBackground(android.R.color.transparent, 
				String.format(getString(R.string.sure_choose), 0));
		setRightBtnClickListener(this);
		setLeftBtnClickListener(this);
	}
	
	private void readIntentExtras(){
		// All three extras must be present; choose_max_size is unboxed straight to an int.
		selectedPhotos = (List<PhotoItem>) getIntent().getExtras().get("select_photo_list");
		album = (PhotoAlbum) getIntent().getExtras().get("aiblum_info");	
		maxSize = (Integer) getIntent().getExtras().get("choose_max_size");
	}
	
	private void initGridView(){
		gridView = (GridView) findViewById(R.id.photo_gridview);
		adapter = new PhotoGridAdapter(PhotoActivity.this, album);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * Toggles one photo. Deselecting drops it from the list and closes the gap in numbering.
	 * Selecting first checks the cap and the GIF size, then numbers the photo after the current
	 * picks: with two selected, the new one gets 3.
	 */
	public void setPhotoCheck(PhotoItem clickPhotoItem){
		if(clickPhotoItem.isSelect()){
			clickPhotoItem.setSelect(false);
			removeFromSelected(clickPhotoItem);
			shiftSerialNumbers(clickPhotoItem.getSelectedSerialNumber());
		}else{
			// With maxSize 9 and nine picked, 9 + 1 > 9, so the toast shows and nothing changes.
			if(getSelectSize() + 1 > maxSize){
				Toast.makeText(this, 
						String.format(getString(R.string.photo_max_choose), maxSize), 
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			String filePath = clickPhotoItem.getPhotoPath();
			if (FileUtils2.isGifFile(filePath)) {
				long size = FileUtils2.getFileSize(filePath);
				// A GIF is refused when its size, as FileUtils2.convertSize returns it with
				// argument 1, exceeds 200.
				if (FileUtils2.convertSize(size, 1) > 200) {
					Toast.makeText(this, 
							NetworkUtils2.getString(R.string.photo_gif_warn),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			clickPhotoItem.setSelect(true);
			// The number is set before addToSelected, so size + 1 is the next free slot.
			clickPhotoItem.setSelectedSerialNumber(getSelectSize() + 1);
			addToSelected(clickPhotoItem);
		}
		//set new button value
		if(selectedPhotos != null){
			setRightBtnBackground(android.R.color.transparent, 
					String.format(getString(R.string.sure_choose), selectedPhotos.size()));
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs after the item is removed, so only the remaining picks shift: with A=1, B=2 and C=3,
	 * removing B leaves C at 2.
	 */
	private void shiftSerialNumbers(int deletedNumber){
		for(PhotoItem item : selectedPhotos){
			if(item.isSelect()){
				if(item.getSelectedSerialNumber() > deletedNumber){
					item.setSelectedSerialNumber(item.getSelectedSerialNumber() - 1);
				}
			}
		}
	}
	
	private void removeFromSelected(PhotoItem removePhoto){
		if(selectedPhotos != null){
			for(int i = 0 ;i < selectedPhotos.size(); i++){
				PhotoItem item = selectedPhotos.get(i);
				// Removes every equal entry; i-- keeps the index on the element that slid into the
				// removed slot.
				if(item.equals(removePhoto)){
					selectedPhotos.remove(i);
					i--;
				}
			}
		}
	}
	
	private void addToSelected(PhotoItem removePhoto){
		if(selectedPhotos == null){
			selectedPhotos = new ArrayList<PhotoItem>();
		}

		selectedPhotos.add(removePhoto);
	}
	
	public int getSelectSize(){
		return selectedPhotos == null ? 0 : selectedPhotos.size();
	}
	
	public int getMaxSelectSize(){
		return maxSize;
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_title:
		{
			Intent intent = new Intent();
			intent.putExtra("latitude", album);
			intent.putExtra("longitude", (Serializable)selectedPhotos);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
			break;
		case R.id.btn_right_title: 
		{
			Intent intent = new Intent();
			intent.putExtra("latitude", album);
			intent.putExtra("longitude", (Serializable)selectedPhotos);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("latitude", album);
		intent.putExtra("longitude", (Serializable)selectedPhotos);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO_DETAIL && data != null) {
			List<PictureData> listData = (ArrayList<PictureData>) data.getSerializableExtra("select_list");
			// Photos are matched to detail entries by index, so the update runs only when both
			// lists have the same length.
			if (listData != null && listData.size() == album.getBitList().size()) {
				// The change goes through setPhotoCheck so the cap, GIF and numbering rules still
				// apply. Deselections go first, so a pick made room for at the cap is not refused.
				for (int i = 0; i < listData.size(); i++) {
					PictureData pictureData = listData.get(i);
					PhotoItem item = album.getBitList().get(i);
					if (item.isSelect() && !pictureData.isSelected()) {
						setPhotoCheck(item);
					}
				}
				for (int i = 0; i < listData.size(); i++) {
					PictureData pictureData = listData.get(i);
					PhotoItem item = album.getBitList().get(i);
					if (!item.isSelect() && pictureData.isSelected()) {
						setPhotoCheck(item);
					}
				}
				if (selectedPhotos != null) {
					setRightBtnBackground(android.R.color.transparent,
							String.format(getString(R.string.sure_choose), selectedPhotos.size()));
				}
				adapter.notifyDataSetChanged();
			}
			// A confirmed detail screen closes this screen too and passes the updated selection
			// up.
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("latitude", album);
				intent.putExtra("longitude", (Serializable)selectedPhotos);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
}
