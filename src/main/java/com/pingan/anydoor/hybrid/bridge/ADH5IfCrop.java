package com.pingan.anydoor.hybrid.bridge;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.pingan.anydoor.common.LifecycleHelper;
import com.pingan.anydoor.module.crop.PAAnydoorCropper;

/**
 * H5 裁剪图片：页面调 updataImage（参数为 CropInfo 的 json）时请用户选拍照或相册，在裁剪界面裁好后，
 * 裁剪器完成（result 为 1）或失败（0）时由 updataDone 把结果交回页面
 */
public class ADH5IfCrop {

    public static void updataImage(HFJsCallbackParam param, String json) {
        PAAnydoorCropper.getInstance().showAddProfilePicDialog(LifecycleHelper.getCurrentActivity(), param, json,
                ADH5IfManager.RETURN_TYPE_JSON);
    }

    public static void updataDone(HFJsCallbackParam param, int result, String msg, String returnType) {
        ADH5IfManager.postEvent(param, result == 1 ? 1001 : 1002, msg, returnType);
    }
}
