/*
 * Sends the skin change as a broadcast carrying the chosen LookFace as its "skin" extra.
 */
package com.wellebex.winner.pazq.business.skin;

import android.content.Intent;

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.application.PASApplication;

/**
 * 换肤：皮肤（AppConfig的LookFace）改变后发出换肤广播"com.pazq.changeSkin"（参数"skin"为新皮肤），
 * 收到广播的界面按新皮肤重设颜色（见PABaseActivity.changeSkinReceiver）
 */
public class SkinManager {

    public static final String ACTION_CHANGE_SKIN = "com.pazq.changeSkin";

    public static void applySkin(LookFace lookFace) {
        Intent intent = new Intent(ACTION_CHANGE_SKIN);
        intent.putExtra("skin", lookFace);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(PASApplication.getInstance2().getPackageName());
        PASApplication.getInstance2().sendBroadcast(intent);
    }
}
