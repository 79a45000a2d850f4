package com.wellebex.winner.pazq.ui.common.util;

import com.wellebex.winner.pazq.application.PASApplication;

/**
 * 颜色资源读取
 */
public class ColorUtil {

    public static int getColor(int colorRes) {
        return PASApplication.getInstance2().getResources().getColor(colorRes);
    }
}
