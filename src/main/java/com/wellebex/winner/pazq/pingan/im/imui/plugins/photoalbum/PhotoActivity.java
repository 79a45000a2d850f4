/*
 * Shows one album's photos in a grid and lets the user pick up to a maximum count. Picks are
 * tracked in selectedPhotos, and each PhotoItem carries a 1-based selection number. The current
 * selection, the album and the maximum arrive as extras from PhotoAlbumActivity. setPhotoCheck
 * toggles one item: it applies the maximum and a size limit on GIFs, renumbers the rest after a
 * removal, updates the confirm button count and refreshes the grid. Every exit returns the album
 * under "latitude" and the selection under "longitude"; only the right button returns RESULT_OK.
 * Results for REQUEST_PHOTO_DETAIL are merged back by position through setPhotoCheck.
 */
package com.wellebex.winner.pazq.pingan.im.imui.plugins.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.utils.FileUtils;
import com.wellebex.winner.pazq.pingan.im.imui.utils.KeyboardUtil;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.plugins.photoalbum.adapter.PhotoAdapter;
import com.wellebex.winner.pazq.pingan.im.imui.plugins.photoalbum.entity.AlbumInfo;
import com.wellebex.winner.pazq.pingan.im.imui.plugins.photoalbum.entity.PhotoItem;
import com.wellebex.winner.pazq.pingan.im.imui.plugins.picture.entity.PictureData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示相册对应相片
 */
public class PhotoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 已选择的照片列表
     */
    private List<PhotoItem> selectedPhotos;
    /**
     * Its photo list backs the grid through PhotoAdapter. onActivityResult also indexes it in
     * parallel with the returned select_list.
     */
    private AlbumInfo albumInfo;
    private PhotoAdapter adapter;
    private GridView gridView;

    /**
     * 最大可选择照片张数
     */
    private int maxSelectSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoalbum_gridview);
        initHandler();
        // Must run before initGridView, because the adapter is built from albumInfo.
        loadExtras();
        initGridView();
    }

    /**
     * 初始化标题栏
     */
    private void initHandler() {
        setTitle(R.string.photo_album_choice_title);
        // sure_choose is formatted with the number of selected photos, starting from 0.
        setRightBtnBackground(android.R.color.transparent, String.format(
                getString(R.string.sure_choose), 0));
        setRightBtnClickListener(this);
        setLeftBtnClickListener(this);
    }

    /**
     * 获取上个界面传递过来的数据
     */
    @SuppressWarnings("unchecked")
    private void loadExtras() {
        // getExtras() and "choose_max_size" must be present, since unboxing a missing Integer
        // throws NullPointerException. selectedPhotos may be null here; addSelected creates the
        // list on the first pick.
        selectedPhotos = (List<PhotoItem>) getIntent()
                .getExtras().get("select_photo_list");
        albumInfo = (AlbumInfo) getIntent()
                .getExtras().get("aiblum_info");
        maxSelectSize = (Integer) getIntent()
                .getExtras().get("choose_max_size");
    }

    /**
     * 初始化GridView, 并填入数据
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.photo_gridview);
        adapter = new PhotoAdapter(this, albumInfo);
        gridView.setAdapter(adapter);
    }

    /**
     * 选择或者取消选择操作
     *
     * @param clickPhotoItem
     */
    public void setPhotoCheck(PhotoItem clickPhotoItem) {
        // On deselect, the item keeps its old selectIndex until renumberAfterDelete has used it.
        if (clickPhotoItem.isSelected()) {
            // 如果已选中
            // 取消选中
            clickPhotoItem.setSelected(false);
            // 从已选列表中移除
            removeSelected(clickPhotoItem);
            // 重新编排序号
            renumberAfterDelete(clickPhotoItem.getSelectIndex());
        } else {
            // 如果未选中
            if (getSelectSize() + 1 > maxSelectSize) {
                // 如果选到最大
                Toast.makeText(
                        PhotoActivity.this,
                        String.format(getString(R.string.photo_max_choose),
                                maxSelectSize), Toast.LENGTH_SHORT).show();
                return;
            }
            // GIFs whose size, as returned by FileUtils.convertFileSize with mode 1, is above
            // 200.0 are refused with a toast. Otherwise the item gets selectIndex = current size +
            // 1 before it is added, so picks are numbered 1, 2, 3 in the order chosen.
            String filePath = clickPhotoItem.getPath();
            if (FileUtils.isGif(filePath)) {
                long fileS = FileUtils.getFileSize(filePath);
                double fileS1 = FileUtils.convertFileSize(fileS, 1);
                if (fileS1 > 200.0) {
                    Toast.makeText(
                            this,
                            KeyboardUtil.getString(R.string.photo_gif_warn),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // 设置为选中
            clickPhotoItem.setSelected(true);
            // 设置选中编号
            clickPhotoItem.setSelectIndex(getSelectSize() + 1);
            // 添加到已选列表
            addSelected(clickPhotoItem);
        }
        //重设按钮text
        if (selectedPhotos != null) {
            // After the first pick the list always exists. A null list only means nothing was ever
            // selected, and the label already shows 0.
            setRightBtnBackground(
                    android.R.color.transparent,
                    String.format(getString(R.string.sure_choose),
                            selectedPhotos.size()));
        }

        // 刷新view
        adapter.notifyDataSetChanged();
    }

    /**
     * 重新编排序号
     *
     * @param deletedNumber 被删掉的编号
     */
    private void renumberAfterDelete(int deletedNumber) {
        // Closes the gap left by a removed number. Example: picks numbered 1, 2, 3; deselecting #2
        // leaves #1 as it is and turns #3 into 2.
        for (PhotoItem item : selectedPhotos) {
            if (item.isSelected()
                    && item.getSelectIndex() > deletedNumber) {
                item.setSelectIndex(item.getSelectIndex() - 1);
            }
        }
    }

    /**
     * 移除已选
     *
     * @param removePhoto
     */
    private void removeSelected(PhotoItem removePhoto) {
        // Removes every element equal to removePhoto, as judged by PhotoItem.equals. The i--
        // re-checks the element that shifted into slot i, so adjacent duplicates are not skipped.
        if (selectedPhotos != null) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                if (selectedPhotos.get(i).equals(
                        removePhoto)) {
                    selectedPhotos.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 添加已选
     *
     * @param photoItem
     */
    private void addSelected(PhotoItem photoItem) {
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<PhotoItem>();
        }
        selectedPhotos.add(photoItem);
    }

    public int getSelectSize() {
        // A null list counts as zero selections.
        return selectedPhotos == null ? 0 : selectedPhotos.size();
    }

    public int getMaxSelectSize() {
        return maxSelectSize;
    }

    @Override
    public void onClick(View v) {
        // Both title buttons send back the album and the selection. The left button uses
        // RESULT_CANCELED and the right one RESULT_OK. PhotoAlbumActivity reads these back under
        // the same "latitude" and "longitude" keys.
        switch (v.getId()) {
            case R.id.btn_left_title:
                Intent intent1 = new Intent();
                intent1.putExtra("latitude", albumInfo);
                intent1.putExtra("longitude", (Serializable) selectedPhotos);
                setResult(Activity.RESULT_CANCELED, intent1);
                finish();
                break;
            case R.id.btn_right_title:
                Intent intent = new Intent();
                intent.putExtra("latitude", albumInfo);
                intent.putExtra("longitude",
                        (Serializable) selectedPhotos);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only results carrying this request code are merged in onActivityResult.
     */
    public static final int REQUEST_PHOTO_DETAIL = 100;

    @Override
    public void onBackPressed() {
        // The system back key behaves exactly like the left title button.
        Intent intent1 = new Intent();
        intent1.putExtra("latitude", albumInfo);
        intent1.putExtra("longitude",
                (Serializable) selectedPhotos);
        setResult(Activity.RESULT_CANCELED, intent1);
        finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        // A result without an Intent is ignored entirely, including its result code.
        if (requestCode == REQUEST_PHOTO_DETAIL && arg2 != null) {
            ArrayList<PictureData> selectList = (ArrayList<PictureData>) arg2
                    .getSerializableExtra("select_list");
            // The returned list is matched to the album's photos by position, so syncing only
            // happens when both lists have the same size. If the sizes differ, selections are left
            // as they were, but RESULT_OK still closes this screen below.
            if (selectList != null) {
                // 如果选择图片列表不为空
                if (selectList.size() == albumInfo.getPhotoList().size()) {
                    // 如果列表与相册照片数量一致
                    for (int i = 0; i < selectList.size(); i++) {
                        // Deselections run before new selections. This frees slots under the
                        // maximum and compacts the numbering first. Example: with max 9 and 9
                        // selected, swapping one photo in the detail screen first drops the count
                        // to 8, so the new pick is accepted.
                        PictureData data = selectList.get(i);
                        PhotoItem item = albumInfo.getPhotoList().get(i);
                        if (item.isSelected() && !data.isSelected()) {
                            // 先处理取消选中
                            setPhotoCheck(item);
                        }
                    }
                    // setPhotoCheck can still refuse an item here (maximum reached or GIF too
                    // large), in which case it stays unselected.
                    for (int i = 0; i < selectList.size(); i++) {
                        PictureData data = selectList.get(i);
                        PhotoItem item = albumInfo.getPhotoList().get(i);
                        if (!item.isSelected() && data.isSelected()) {
                            // 再处理新选中
                            setPhotoCheck(item);
                        }
                    }

                    // Rename按钮文字
                    if (selectedPhotos != null) {
                        setRightBtnBackground(
                                android.R.color.transparent,
                                String.format(
                                        getString(R.string.sure_choose),
                                        selectedPhotos.size()));
                    }

                    // 刷新view
                    adapter.notifyDataSetChanged();
                }
            }

            // A RESULT_OK from the detail screen passes the merged selection straight back to
            // PhotoAlbumActivity and closes this grid as well.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent1 = new Intent();
                intent1.putExtra("latitude", albumInfo);
                intent1.putExtra("longitude",
                        (Serializable) selectedPhotos);
                setResult(RESULT_OK, intent1);
                finish();
            }
        }
    }

}
