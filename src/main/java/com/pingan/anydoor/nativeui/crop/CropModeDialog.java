/*
 * Dialog listing two image sources; tapping one reports "Camera" or "Gallery" to the listener set
 * on the fragment.
 */
package com.pingan.anydoor.nativeui.crop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.AppResources;

/**
 * 选图片的来源：拍照（"Camera"）或从相册选（"Gallery"）。
 */
public class CropModeDialog extends DialogFragment {

    /** 选了来源 */
    public interface OnPicModeSelectedListener {
        void onPicModeSelected(String mode);
    }

    private OnPicModeSelectedListener listener;

    public void setOnPicModeSelectedListener(OnPicModeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item order fixes the mapping below: index 0 is the camera string and index 1 the
        // gallery string.
        String[] items = {AppResources.getResources().getString(R.string.crop_mode_camera),
                AppResources.getResources().getString(R.string.crop_mode_gallery)};
        return new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, a tap only dismisses the list dialog.
                if (listener != null) {
                    // Any index other than 0 is reported as "Gallery".
                    listener.onPicModeSelected(which == 0 ? "Camera" : "Gallery");
                }
            }
        }).create();
    }
}
