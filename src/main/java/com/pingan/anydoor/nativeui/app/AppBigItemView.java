/*
 * The large-card variant of AppItemView. initView inflates the big uninstalled-item layout,
 * attaches it and binds the inherited view fields from it, and isBig reports true.
 */
package com.pingan.anydoor.nativeui.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.module.app.model.AppInfo;

public class AppBigItemView extends AppItemView {

    public AppBigItemView(Context context) {
        super(context);
    }

    public AppBigItemView(Context context, AppInfo appInfo) {
        super(context, appInfo);
    }

    @Override
    protected void initView() {
        // Without resources the method returns early, leaving the bound fields unset and mCanRun
        // unchanged.
        if (AppResources.getResources() == null) {
            return;
        }

        View child = AppResources.inflate(PAAnydoor.getInstance().getActivity(), R.layout.rym_left_view_uninstalled_big_item, null);
        if (child == null) {
            // A failed inflate marks the item as unable to run.
            mCanRun = false;
            return;
        }

        addView(child, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mMaskImgView = (ImageView) child.findViewById(R.id.anydoor_bigitem_mask_imgview);
        mBackImgView = (ImageView) child.findViewById(R.id.anydoor_bigitem_back_imgview);
        mAppnameTextView = (TextView) child.findViewById(R.id.anydoor_bigitem_appname_tv);
        mAppdetailTextView = (TextView) child.findViewById(R.id.anydoor_bigitem_appdetailtv);
        RelativeLayout downloadLayout = (RelativeLayout) child.findViewById(R.id.anydoor_bigitem_download_ll);
        // This lookup runs on this view rather than on child, and it only finds the bar because
        // child was attached above; moving it before addView would leave the field null.
        mProgressBar = (RoundProgressBar) findViewById(R.id.bigitem_progressBar);
        // The icon is searched for only within the download layout.
        mIcon = (ImageView) downloadLayout.findViewById(R.id.anydoor_bigitem_icon);
    }

    @Override
    public boolean isBig() {
        return true;
    }
}
