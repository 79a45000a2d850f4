package com.pingan.anydoor.hybrid.activity;

import android.os.Bundle;

/**
 * 插件页与模块之间的接口
 */
public class H5ActivityHelper {

    /**
     * 插件页要分享时接收分享内容（title、content、url、imageUrl、messageType、回调函数名）
     */
    public interface ShareDataListener {
        void onShareData(Bundle shareData);
    }
}
