package com.pingan.anydoor.hybrid.bridge;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;

/**
 * H5 裁剪图片的结果：裁剪器完成（result 为 1）或失败（0）后把结果交回页面
 */
public class ADH5IfCrop {

    public static void updataDone(HFJsCallbackParam param, int result, String msg, String returnType) {
        ADH5IfManager.postEvent(param, result == 1 ? 1001 : 1002, msg, returnType);
    }
}
