/*
 * Live list for global markets. It reads each row's type and its time, title and HTML content from
 * the bean's global data.
 */
package com.wellebex.winner.pazq.ui.user.adapter;

import android.content.Context;

import com.wellebex.winner.pazq.ui.user.bean.GlobalPinnedSectionBean;

import java.util.List;

/**
 * 全球直播列表：分段行显示日期，内容行显示时间、标题和正文
 */
public class GlobalAdapter extends LiveListAdapter<GlobalPinnedSectionBean> {

    public GlobalAdapter(Context context, List<GlobalPinnedSectionBean> items) {
        // The item constant must come before the section constant, matching the base class's
        // argument order.
        super(context, items, GlobalPinnedSectionBean.ITEM, GlobalPinnedSectionBean.SECTION);
    }

    @Override
    protected int getType(GlobalPinnedSectionBean bean) {
        return bean.getType();
    }

    @Override
    protected String[] getTexts(GlobalPinnedSectionBean bean) {
        // Order matters: time, title, content. On section rows the first entry is shown as the
        // date.
        return new String[] {bean.getGlobalData().time, bean.getGlobalData().title, bean.getGlobalData().contentHtml};
    }
}
