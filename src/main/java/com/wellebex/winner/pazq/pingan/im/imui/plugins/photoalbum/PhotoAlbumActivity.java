/*
 * Lists the device's image albums, built from MediaStore, and opens PhotoActivity for the album
 * the user taps, carrying the running selection between visits. AlbumLoadTask runs the query off
 * the main thread behind a loading dialog. It groups rows by bucket display name into AlbumInfo
 * objects and shows them in the list. The selection returned from PhotoActivity replaces
 * selectedPhotos. On RESULT_OK with a non-empty selection, this screen returns the photo paths as
 * "photo_list".
 */
package com.wellebex.winner.pazq.pingan.im.imui.plugins.photoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.plugins.photoalbum.adapter.AlbumAdapter;
import com.wellebex.winner.pazq.pingan.im.imui.plugins.photoalbum.entity.AlbumInfo;
import com.wellebex.winner.pazq.pingan.im.imui.plugins.photoalbum.entity.PhotoItem;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机相册列表
 */
public class PhotoAlbumActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Created by showLoadingDialog and dismissed by initHandler once the album query finishes.
     */
    private Dialog loadingDialog;

    /**
     * DB查询字段
     */
    private static final String[] PROJECTION = new String[]{
            Media.DISPLAY_NAME,
            Media.LATITUDE, Media.LONGITUDE, Media._ID,
            Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA};

    private ListView albumListView;
    private AlbumAdapter albumAdapter;
    private List<AlbumInfo> albums;

    /**
     * 已选择的照片列表
     */
    private List<PhotoItem> selectedPhotos;

    /**
     * 最大可选择照片张数
     */
    private int maxChooseSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoalbum);
        // The task's onPostExecute is posted to the main thread, so it runs after onCreate
        // returns. By then albumListView has been set by initListView.
        loadAlbums();
        readMaxSize();
        initListView();
        initTitleBar();
    }

    protected void initHandler() {
        // Despite its name, this only dismisses the loading dialog, if one is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载dialog
     *
     * @param strResource
     */
    protected void showLoadingDialog(final int strResource) {
        // A dialog that is already showing is reused; otherwise a new one is built and shown.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogHelper.createLoadingDialog(this, getResources()
                    .getString(strResource));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void loadAlbums() {
        AlbumLoadTask loadTask = new AlbumLoadTask();
        loadTask.execute();
    }

    /**
     * An inner class, so it can reach the activity's dialog, query and list methods.
     */
    class AlbumLoadTask extends AsyncTask<Void, Void, List<AlbumInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(R.string.loading_tip);
        }

        @Override
        protected List<AlbumInfo> doInBackground(Void... params) {
            return loadAlbumsInBackground(params);
        }

        protected List<AlbumInfo> loadAlbumsInBackground(Void... params) {
            return queryAlbums();
        }

        @Override
        protected void onPostExecute(List<AlbumInfo> result) {
            onAlbumsLoaded(result);
        }

        protected void onAlbumsLoaded(List<AlbumInfo> result) {
            super.onPostExecute(result);
            initHandler();
            // A null or empty album list only shows the empty_photo toast and leaves the list
            // without an adapter.
            if (result != null && result.size() > 0) {
                showAlbums(result);
            } else {
                Toast.makeText(PhotoAlbumActivity.this, R.string.empty_photo,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void readMaxSize() {
        // Defaults to 9 when the caller passes no maximum. This value is handed on to every
        // PhotoActivity launch.
        maxChooseSize = Integer.valueOf(getIntent().getIntExtra(
                "choose_max_size", 9));
    }

    private void initListView() {
        albumListView = (ListView) findViewById(R.id.album_listview);
        albumListView.setOnItemClickListener(onItemClickListener);
    }

    private void showAlbums(List<AlbumInfo> aibumList) {
        albums = aibumList;
        albumAdapter = new AlbumAdapter(albums, this);
        albumListView.setAdapter(albumAdapter);

    }

    private void initTitleBar() {
        setTitle(R.string.photo_album_title);
        setRightBtnBackground(android.R.color.transparent, R.string.cancel);
        setRightBtnClickListener(this);
        setLeftBtnVisibility(View.INVISIBLE);
    }

    /**
     * selectedPhotos may still be null on the first visit. PhotoActivity accepts null and creates
     * the list on the first pick.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(PhotoAlbumActivity.this,
                    PhotoActivity.class);
            intent.putExtra("select_photo_list",
                    (Serializable) selectedPhotos);
            intent.putExtra("aiblum_info",
                    (Serializable) albums.get(position));
            intent.putExtra("choose_max_size", maxChooseSize);
            startActivityForResult(intent, REQUEST_PHOTO);
        }
    };

    private List<AlbumInfo> queryAlbums() {
        List<AlbumInfo> aibumList = new ArrayList<AlbumInfo>();
        // Rows come back newest first by DATE_ADDED, then by name descending. So each album's
        // first row, used as its cover, is its newest image.
        Cursor cursor = Media.query(getContentResolver(),
                Media.EXTERNAL_CONTENT_URI, PROJECTION, null,
                Media.DATE_ADDED + " DESC," + Media.DISPLAY_NAME + " DESC");
        // Insertion order is kept, so albums are listed by their newest image, newest first. The
        // key is the bucket display name.
        Map<String, AlbumInfo> countMap = new LinkedHashMap<String, AlbumInfo>();
        if (cursor != null) {
            AlbumInfo photoAlbum;
            while (cursor.moveToNext()) {
                int dataColumnIndex = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(dataColumnIndex);
                // Columns 3, 4 and 5 are read by position and map to _ID, BUCKET_ID and
                // BUCKET_DISPLAY_NAME in PROJECTION. Reordering that array changes what these
                // reads return.
                String id = cursor.getString(3);
                String bucket_id = cursor.getString(4);
                String bucket_name = cursor.getString(5);
                // Rows with an empty path or id are skipped and are not counted in any album.
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(id)) {
                    if (!countMap.containsKey(bucket_name)) {
                        photoAlbum = new AlbumInfo();
                        photoAlbum.setBucketName(bucket_name);
                        // The first row seen for a bucket sets the cover id and path and starts
                        // the count at "1".
                        photoAlbum.setCoverImageId(Integer.parseInt(id));
                        photoAlbum.setCount("1");
                        photoAlbum.setCoverPath(path);
                        photoAlbum.getPhotoList().add(
                                new PhotoItem(Integer.valueOf(id), path));
                        countMap.put(bucket_name, photoAlbum);
                    } else {
                        photoAlbum = countMap.get(bucket_name);
                        // The count is stored as a String, so it is parsed, incremented and
                        // written back. Example: "3" becomes "4".
                        photoAlbum.setCount(String.valueOf(Integer.parseInt(photoAlbum
                                .getCount()) + 1));
                        photoAlbum.getPhotoList().add(
                                new PhotoItem(Integer.valueOf(id), path));
                    }
                }
            }
            // A null cursor skips all of this and returns an empty list, which leads to the
            // empty_photo toast.
            cursor.close();
            Iterator<String> it = countMap.keySet().iterator();
            String bucketName;
            while (it.hasNext()) {
                bucketName = it.next();
                aibumList.add(countMap.get(bucketName));
            }
        }

        return aibumList;
    }

    /**
     * Only results for this request code are handled in onActivityResult.
     */
    private final int REQUEST_PHOTO = 200;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_title:
                // Finishing without setResult gives the caller the default RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PHOTO) {
            // data is read without a null check. PhotoActivity's exits shown here all set an
            // Intent.
            AlbumInfo album = (AlbumInfo) data
                    .getSerializableExtra("latitude");
            @SuppressWarnings("unchecked")
            List<PhotoItem> changeSelectPhotoList = (List<PhotoItem>) data
                    .getSerializableExtra("longitude");
            // Replaced for every result code, so picks made before backing out of an album carry
            // over into the next album visit.
            selectedPhotos = changeSelectPhotoList;
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (changeSelectPhotoList != null
                            && changeSelectPhotoList.size() > 0) {
                        // Paths are copied in selection order. An empty selection on RESULT_OK
                        // just finishes, with no result set.
                        String[] photoStrings = new String[changeSelectPhotoList
                                .size()];
                        for (int i = 0; i < changeSelectPhotoList.size(); i++) {
                            photoStrings[i] = changeSelectPhotoList.get(i).getPath();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("photo_list", photoStrings);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }
}
