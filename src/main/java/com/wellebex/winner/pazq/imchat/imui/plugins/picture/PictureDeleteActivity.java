/*
 * Picture viewer whose header right button deletes the current picture after a confirm dialog,
 * recording each removed position. Any exit, whether from back, the left button, a single tap or
 * deleting the last picture, returns RESULT_OK with those positions as "leftData".
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.entity.PictureData;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;

import java.util.ArrayList;

public class PictureDeleteActivity extends PictureActivity {
    private ArrayList<Integer> deletedIndexes = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base setup, so it replaces the save button's image and shows the button
        // whatever isSavePic says.
        headView.setRightBtnBackground(R.drawable.show_larger_img_del);
        headView.setRightBtnClickListener(this);
        headView.setRightBtnVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right_title) {
            // Cancels a pending single-tap exit before the dialog opens.
            handler.removeMessages(1);
            DialogUtils.showConfirmDialog(this, "要删除这张照片吗？", "确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int currentIndex = viewPager.getCurrentItem();
                    PictureData data = pictures.remove(currentIndex);
                    if (data != null) {
                        // Positions are recorded in the shrinking list, not the original: deleting
                        // index 1 of [A, B, C] twice records [1, 1] and removes B, then C.
                        deletedIndexes.add(currentIndex);
                        adapter.notifyDataSetChanged();
                        // Re-selects the pager's current position after the refresh and updates
                        // the "n / total" title.
                        viewPager.setCurrentItem(viewPager.getCurrentItem());
                        changeTitle();
                    }
                    // Deleting the last picture closes the page with the result.
                    if (pictures.size() == 0) {
                        exitPage();
                    }
                }
            });
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void exitPage() {
        Intent intent = new Intent();
        if (deletedIndexes != null) {
            intent.putIntegerArrayListExtra("leftData", deletedIndexes);
        }
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    public static void actionStart(Fragment fragment, ArrayList<PictureData> pictures, int index, int requestCode,
            boolean isSave) {
        Intent intent = new Intent(fragment.getActivity(), PictureDeleteActivity.class);
        intent.putParcelableArrayListExtra("pictures", pictures);
        intent.putExtra("index", index);
        setIsSavePic(isSave);
        fragment.startActivityForResult(intent, requestCode);
    }
}
