/*
 * Appends rows in the order given, so the first, newest row stays at the top and top gravity packs
 * the rows against the upper edge.
 */
package com.pingan.anydoor.nativeui.msgcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.util.List;

/**
 * 磁贴栏在顶部时的消息区：从上往下排，最新的在最上。
 */
public class TopMsgCenterView extends MsgCenterView {

    public TopMsgCenterView(Context context) {
        super(context);
        setGravity(Gravity.TOP);
    }

    @Override
    protected void addRows(List<View> rows) {
        for (View row : rows) {
            addView(row);
        }
    }
}
