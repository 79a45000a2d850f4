/*
 * Builds a vertical list of message rows from PAAnydoorMsg and leaves their order to subclasses
 * through addRows. initData must run to fill the view, and each call discards the old rows first.
 * Each row captures its own MsgItem, so a click acts on that message even after the list is
 * rebuilt.
 */
package com.pingan.anydoor.nativeui.msgcenter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.module.msgcenter.PAAnydoorMsg;
import com.pingan.anydoor.module.msgcenter.module.MsgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 左屏上的消息区：最近的几条消息（标题、内容，未读的标题前有"●"）。点一条消息记为已读并打开
 * 消息中心。磁贴栏在顶部时消息从上往下排（TopMsgCenterView），在底部时从下往上排
 * （BottomMsgCenterView），最新的一条总挨着磁贴栏。
 */
public abstract class MsgCenterView extends LinearLayout {

    /** 消息区最多显示的条数 */
    static final int MAX_SHOWN = 5;

    protected MsgCenterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** 读出最近的消息，重建各行 */
    public void initData() {
        // Old rows are removed first, so repeated calls never stack duplicates.
        removeAllViews();
        List<MsgItem> items = PAAnydoorMsg.getInstance().getMsgList(MAX_SHOWN, 1, PAAnydoorMsg.MSG_ALL);
        List<View> rows = new ArrayList<View>();
        // A null list gives no rows, and more than MAX_SHOWN items are cut to five. addRows still
        // runs when the list is empty.
        for (int i = 0; items != null && i < items.size() && i < MAX_SHOWN; i++) {
            rows.add(row(items.get(i)));
        }
        addRows(rows);
    }

    /** 最新的一条在 rows 的开头 */
    protected abstract void addRows(List<View> rows);

    private View row(final MsgItem item) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(VERTICAL);
        int pad = (int) AppResources.getResources().getDimension(R.dimen.rym_layout_margin);
        // Uses the full margin on the sides and half the margin above and below.
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setBackgroundColor(AppResources.getResources().getColor(R.color.rym_msgcenter_item_background));
        TextView title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setText(("1".equals(item.isReaded) ? "● " : "") + item.msgTitle);
        row.addView(title);
        TextView content = new TextView(getContext());
        content.setTextColor(0xFFDDDDDD);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        content.setSingleLine(true);
        content.setText(item.msgContent);
        row.addView(content);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's id is passed as a one-element list, and its state changes before the
                // message center opens.
                List<String> ids = new ArrayList<String>();
                ids.add(item.pullMessageId);
                PAAnydoorMsg.getInstance().changeMsgState(ids);
                PAAnydoorMsg.getInstance().openMsgCenter("left");
            }
        });
        return row;
    }

    public boolean isShowing() {
        // A view that is visible but has no rows (no messages loaded) counts as not showing.
        return getVisibility() == VISIBLE && getChildCount() > 0;
    }

    /** 显示时淡入 */
    public void onExpand() {
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        // Fades from fully transparent to opaque over 300 ms. It does not change the view's
        // visibility.
        in.setDuration(300);
        startAnimation(in);
    }
}
