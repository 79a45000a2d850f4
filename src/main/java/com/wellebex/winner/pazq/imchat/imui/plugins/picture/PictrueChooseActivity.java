/*
 * Full-screen picture pager for picking pictures, built on PictureActivity's pager and header. The
 * check icon on the current page toggles that picture's selected flag. Selecting is capped at the
 * caller's maximum and refuses large GIFs, and the header's right button shows the running count.
 * The caller passes its list, start index, current count, maximum and save flag through
 * actionStart. It gets the whole list back as "select_list" with each item's selected flag:
 * RESULT_OK from the confirm button, RESULT_CANCELED from exitPage, which the base class calls for
 * back, the left button and a delayed single tap.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.entity.PictureData;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;

import java.util.ArrayList;

public class PictrueChooseActivity extends PictureActivity {
    private int chooseCount = 0;//当前所选图片的数量
    private int maxChooseCount = 0;//最大可选图片的数量
    /**
     * Shows whether the picture on the current page is selected; its drawable is refreshed on
     * every page change and on every toggle.
     */
    private ImageView checkImageView = null;
    /**
     * Bottom bar, whose visibility follows the header's in changeOpertionDivVisible.
     */
    private View bottomView = null;

    /**
     * super.onCreate has already set the layout from getLayoutId() and read "pictures" and
     * "index". loadPictures must run before initViews, because the confirm text is built from
     * chooseCount. The caller's "save" is set before super.onCreate, which reads it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setIsSavePic(getIntent().getBooleanExtra("save", false));
        super.onCreate(savedInstanceState);
        loadPictures();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_show_picture_for_choose;
    }

    /**
     * Toggles both bars together, keyed only on the header's current visibility, so the bottom bar
     * always ends in the same state as the header.
     */
    public void changeOpertionDivVisible() {
        if (headView.getVisibility() == View.VISIBLE) {
            headView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    private void loadPictures() {
        // Defaults apply when an extra is absent: at most 8 pictures, and none chosen yet.
        maxChooseCount = getIntent().getIntExtra("max_choose_count", 8);
        chooseCount = getIntent().getIntExtra("choose_count", 0);
    }

    private void initViews() {
        headView.setRightBtnBackgroundAndText(android.R.color.transparent, String.format(getString(R.string.sure_choose), chooseCount));
        // The right button is this page's confirm, shown whatever the save flag says.
        headView.setRightBtnVisibility(View.VISIBLE);
        bottomView = findViewById(R.id.bottomview);
        checkImageView = (ImageView) findViewById(R.id.imageview_check);
        checkImageView.setOnClickListener(this);
        // Sets the icon for the start page, since the page listener is attached only after the
        // pager already shows that page.
        updateCheckState(index);
        // actionStart sets no isShowHeadView extra, so the base class has left the header visible,
        // and this toggle hides both bars when the page is started that way.
        changeOpertionDivVisible();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateCheckState(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 修改图片是否被选中的标记
     */
    private void updateCheckState(int position) {
        // Ignores positions at or beyond the list size, e.g. position 3 with 3 pictures, and a
        // null list when the intent carried none.
        if (pictures != null && pictures.size() > position) {
            PictureData item = pictures.get(position);
            checkImageView.setBackgroundDrawable(item.isSelected() ? getResources().getDrawable(R.mipmap.common_checked1_state) : getResources().getDrawable(R.mipmap.common_uncheck_state));
        }
    }

    public static void actionStart(Activity activity, ArrayList<PictureData> pictures, int index, int curChooseCount, int maxChooseCount, int requestCode, boolean isSave) {
        Intent intent = new Intent(activity, PictrueChooseActivity.class);
        intent.putParcelableArrayListExtra("pictures", pictures);
        intent.putExtra("index", index);
        intent.putExtra("max_choose_count", maxChooseCount);
        intent.putExtra("choose_count", curChooseCount);
        intent.putExtra("save", isSave);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // Confirm hands back the full list, selected and unselected items alike, so the caller
        // reads each item's flag.
        if (v.getId() == R.id.btn_right_title) {
            Intent intent = new Intent();
            intent.putExtra("select_list", pictures);
            setResult(RESULT_OK, intent);
            this.finish();
        } else if (v.getId() == R.id.imageview_check) {
            int position = viewPager.getCurrentItem();
            PictureData item = pictures.get(position);
            boolean isSelect = item.isSelected();
            if (!isSelect) {
                // The cap is checked before selecting: with a maximum of 8 and 8 already chosen, 9
                // > 8 shows the limit toast and nothing changes.
                if (chooseCount + 1 > maxChooseCount) {
                    Toast.makeText(this, String.format(getString(R.string.photo_max_choose), maxChooseCount), Toast.LENGTH_SHORT).show();
                } else {
                    String filePath = item.getImagePath();
                    // A GIF whose size, converted by FileUtils2.convertSize with mode 1, is over
                    // 200 is refused; the early return also skips the label refresh below.
                    if (FileUtils2.isGifFile(filePath)) {
                        long size = FileUtils2.getFileSize(filePath);
                        double convertedSize = FileUtils2.convertSize(size, 1);
                        if (convertedSize > 200) {
                            Toast.makeText(this, NetworkUtils2.getString(R.string.photo_gif_warn), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    checkImageView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.common_checked1_state));
                    chooseCount += 1;
                    item.setSelected(true);
                }
            } else {
                // Deselecting has no checks and lowers the count by one.
                checkImageView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.common_uncheck_state));
                chooseCount -= 1;
                item.setSelected(false);
            }
            // Also reached after the cap toast, when the count is unchanged.
            headView.setRightBtnBackgroundAndText(android.R.color.transparent, String.format(getString(R.string.sure_choose), chooseCount));
        } else {
            // Other views, such as the left button, fall back to the base class.
            super.onClick(v);
        }
    }

    @Override
    protected void exitPage() {
        // Cancelling still returns the list, so the caller also sees flags toggled before leaving.
        Intent intent = new Intent();
        intent.putExtra("select_list", pictures);
        setResult(Activity.RESULT_CANCELED, intent);
        this.finish();
    }
}
