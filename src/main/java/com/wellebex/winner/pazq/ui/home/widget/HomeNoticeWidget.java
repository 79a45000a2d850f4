/*
 * Shows the notice from the home configuration in a dialog at most once per instance. The shown
 * flag is set only when a non-blank note is actually displayed.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.app.Activity;
import android.content.Context;

import com.wellebex.winner.pazq.business.AppMainConfManager;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;

/**
 * 首页公告弹窗：首页配置打开公告开关时，在首页弹出配置中的公告，每次启动只弹一次
 */
public class HomeNoticeWidget {

    private final Context context;
    private boolean shown;

    public HomeNoticeWidget(Context context) {
        this.context = context;
    }

    /**
     * 在页面上弹出公告；没有公告内容或本次启动已弹出过时不弹
     */
    public void show(Activity activity) {
        // A null or finishing activity returns without setting shown, so a later call on a live
        // page can still show the notice.
        if (shown || activity == null || activity.isFinishing()) {
            return;
        }
        AppMainConfBean conf = AppMainConfManager.getMainConf(context, false);
        if (conf == null || conf.note == null || conf.note.trim().length() == 0) {
            return;
        }
        shown = true;
        DialogUtil.showDialog(activity, "公告", conf.note, "知道了", null, null, null);
    }
}
