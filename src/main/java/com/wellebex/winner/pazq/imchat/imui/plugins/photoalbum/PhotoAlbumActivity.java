/*
 * Lists the device's image albums and returns the file paths of the picked photos to its caller.
 * On creation a background task queries MediaStore for all external images, groups them into
 * albums by bucket name, and shows them in a list behind a loading dialog. Tapping an album opens
 * PhotoActivity with the running selection and the cap. Its result replaces the selection, and a
 * confirmed result returns the paths as the "photo_list" string array. The selection list is the
 * state that carries picks across albums.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.adapter.AlbumListAdapter;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.entity.PhotoAlbum;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.entity.PhotoItem;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView listView;
	private AlbumListAdapter adapter;
	/**
	 * The running selection is passed into each album screen and replaced by what that screen
	 * returns; it stays null until the first return that carries a list.
	 */
	private List<PhotoItem> selectedPhotos;
	/**
	 * Column order matters: queryAlbums reads _ID, BUCKET_ID and BUCKET_DISPLAY_NAME by their
	 * positions 3, 4 and 5.
	 */
	private static final String[] PROJECTION = new String[] { 
		MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.LATITUDE,
		MediaStore.Images.Media.LONGITUDE, 
		MediaStore.Images.Media._ID, 
		MediaStore.Images.Media.BUCKET_ID,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Images.Media.DATA};
	
	private List<PhotoAlbum> albums;
	private Dialog loadingDialog;
	private int maxSize = 0;
	/**
	 * Identifies PhotoActivity's result in onActivityResult.
	 */
	private final int photoRequestCode = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);

		// The task can start before initListView because onPostExecute runs on the main thread
		// only after onCreate returns, and by then listView is set.
		loadAlbums();
		
		readMaxSize();
		
		initListView();
		
		initTitleBar();
	}
	
	protected void dismissLoadingDialog(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	protected void showLoadingDialog(int strResource){
		// A new dialog is built only when none exists or the old one is hidden, so a dialog that
		// is already showing is reused rather than stacked.
		if(loadingDialog == null || !loadingDialog.isShowing()){
			loadingDialog = DialogUtils.createLoadingDialog(this, getResources().getString(strResource));
		}
		
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	private void loadAlbums(){
		new LoadAlbumsTask().execute();
	}
	
	private void readMaxSize(){
		// The cap defaults to 9 when the caller sets no choose_max_size extra.
		maxSize = Integer.valueOf(getIntent().getIntExtra("choose_max_size", 9));
	}
	
	private void initListView(){
		listView = (ListView) findViewById(R.id.album_listview);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Passes the current selection, the tapped album and the cap; the album screen edits the
	 * selection and returns it.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(PhotoAlbumActivity.this, PhotoActivity.class);
			intent.putExtra("select_photo_list", (Serializable)selectedPhotos);
			intent.putExtra("aiblum_info", (Serializable)albums.get(position));
			intent.putExtra("choose_max_size", maxSize);
			startActivityForResult(intent, photoRequestCode);
		}
	};
	
	private void showAlbums(List<PhotoAlbum> aibumList){
		this.albums = aibumList;
		adapter = new AlbumListAdapter(albums, this);
		listView.setAdapter(adapter);
	}
	
	private void initTitleBar(){
		setTitle(R.string.photo_album_title);
		setRightBtnBackground(android.R.color.transparent, R.string.cancel);
		setRightBtnClickListener(this);	
		setLeftBtnVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Runs on the task's worker thread. Rows come newest first by date added, then by display name
	 * descending. The LinkedHashMap keeps albums in the order their first image appears, so each
	 * album's cover is its newest image. Returns an empty list when the query yields no cursor.
	 */
	private List<PhotoAlbum> queryAlbums(){
		List<PhotoAlbum> aibumList = new ArrayList<PhotoAlbum>();
		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,null,
				MediaStore.Images.Media.DATE_ADDED+" DESC,"+MediaStore.Images.Media.DISPLAY_NAME+" DESC");
		Map<String,PhotoAlbum> countMap=new LinkedHashMap<String,PhotoAlbum>();
		if(null == cursor){
		}else{
			while (cursor.moveToNext()){
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String imagePath = cursor.getString(columnIndex);
				String iconId = cursor.getString(3);
				
				String name=cursor.getString(4); 
				String bucketName=cursor.getString(5); 
				// Rows that lack a file path or an id are skipped and count toward no album.
				if(TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(iconId)){
					continue;
				}
				
				// Albums are keyed by display name, so buckets that share a name are merged into
				// one album.
				if(!countMap.containsKey(bucketName)){
					PhotoAlbum pa = new PhotoAlbum();
					pa.setName(bucketName);
					pa.setBitmap(Integer.parseInt(iconId));
					pa.setCount("1");
					pa.setBmLocalPath(imagePath);
					pa.getBitList().add(new PhotoItem(Integer.valueOf(iconId), imagePath));
					countMap.put(bucketName, pa);
				}else{
					PhotoAlbum pa = countMap.get(bucketName);
					// The count is kept as a string and bumped by parsing it, so "4" becomes "5".
					pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
					pa.getBitList().add(new PhotoItem(Integer.valueOf(iconId), imagePath));  //此时list已保证不为空,往list里面添加相应的数据
				}
			}
			cursor.close();
			
			Iterator<String> it= countMap.keySet().iterator();
			while(it.hasNext()){
				aibumList.add(countMap.get(it.next()));
			}
		}
		return aibumList;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right_title: 
		{
			finish();
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode ==  photoRequestCode) {
			PhotoAlbum photoAlbum = (PhotoAlbum) data.getSerializableExtra("latitude");
			List<PhotoItem> changeSelectPhotoList = (List<PhotoItem>)data.getSerializableExtra("longitude");
			// A null list leaves the previous selection in place.
			if (changeSelectPhotoList != null) {
				selectedPhotos = changeSelectPhotoList;
			}
			
			if (resultCode == Activity.RESULT_OK) {
				// On confirm with an empty or missing selection, the activity finishes without
				// setting a result, so the caller gets the RESULT_CANCELED default.
				if(changeSelectPhotoList != null && changeSelectPhotoList.size() > 0){
					String []photoStringResult = new String[changeSelectPhotoList.size()];
					for(int i = 0;i < changeSelectPhotoList.size();i++){
						PhotoItem item = changeSelectPhotoList.get(i);
						photoStringResult[i] = item.getPhotoPath();
					}
					
					Intent intent = new Intent();
					intent.putExtra("photo_list", photoStringResult);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					finish();
				}
			}
		}
	}
	
	/**
	 * Loads albums off the main thread: the dialog is shown first, the query then runs in the
	 * background, and handleAlbums updates the UI afterwards.
	 */
	class LoadAlbumsTask extends AsyncTask<Void, Void, List<PhotoAlbum>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog(R.string.loading_tip);
		}
		
		@Override
		protected List<PhotoAlbum> doInBackground(Void... params) {
			return queryAlbumsInBackground(params);
		}

		@Override
		protected void onPostExecute(List<PhotoAlbum> result) {
			handleAlbums(result);
		}
		
		protected List<PhotoAlbum> queryAlbumsInBackground(Void... params) {
			return queryAlbums();
		}
		
		/**
		 * Runs on the main thread; an empty or null result shows a toast and leaves the list
		 * without an adapter.
		 */
		protected void handleAlbums(List<PhotoAlbum> result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			
			if(result != null && result.size() > 0){
				showAlbums(result);
			}else{
				Toast.makeText(PhotoAlbumActivity.this, R.string.empty_photo, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
