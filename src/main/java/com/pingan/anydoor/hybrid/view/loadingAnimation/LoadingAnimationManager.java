package com.pingan.anydoor.hybrid.view.loadingAnimation;

/**
 * 页面加载动画的开关：loadingEnabled 为真时加载视图播放动画，否则只显示文字。
 */
public class LoadingAnimationManager {

    private static final LoadingAnimationManager INSTANCE = new LoadingAnimationManager();

    public boolean loadingEnabled = true;

    public static LoadingAnimationManager getInstance() {
        return INSTANCE;
    }
}
