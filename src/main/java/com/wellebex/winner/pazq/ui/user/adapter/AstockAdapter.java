/*
 * Live list for A-shares. It reads each row's type and its time, title and HTML content from the
 * bean's A-share data.
 */
package com.wellebex.winner.pazq.ui.user.adapter;

import android.content.Context;

import com.wellebex.winner.pazq.ui.user.bean.PinnedSectionBean;

import java.util.List;

/**
 * A股直播列表：分段行显示日期，内容行显示时间、标题和正文
 */
public class AstockAdapter extends LiveListAdapter<PinnedSectionBean> {

    public AstockAdapter(Context context, List<PinnedSectionBean> items) {
        // The item constant must come before the section constant, matching the base class's
        // argument order.
        super(context, items, PinnedSectionBean.ITEM, PinnedSectionBean.SECTION);
    }

    @Override
    protected int getType(PinnedSectionBean bean) {
        return bean.getType();
    }

    @Override
    protected String[] getTexts(PinnedSectionBean bean) {
        // Order matters: time, title, content. On section rows the first entry is shown as the
        // date.
        return new String[] {bean.getAstockData().time, bean.getAstockData().title, bean.getAstockData().contentHtml};
    }
}
