/*
 * Lazily created singleton whose exitRoom only clears the saved room info held by UserilvbManager.
 */
package com.android.dzhlibjar.tencent.control;

/**
 * 直播房间控制
 */
public class AVRoomControl {
    private static AVRoomControl sInstance;

    private AVRoomControl() {
    }

    public static synchronized AVRoomControl getInstance() {
        if (sInstance == null) {
            sInstance = new AVRoomControl();
        }
        return sInstance;
    }

    /** 退出当前房间 */
    public void exitRoom() {
        UserilvbManager.getInstance().clearSavedRoomInfo();
    }
}
