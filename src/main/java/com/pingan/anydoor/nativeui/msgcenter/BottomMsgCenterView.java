/*
 * Inserting each row at index 0 reverses the list: rows newest, b, c end up as c, b, newest. With
 * bottom gravity, the newest row sits lowest.
 */
package com.pingan.anydoor.nativeui.msgcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.util.List;

/**
 * 磁贴栏在底部时的消息区：从下往上排，最新的在最下。
 */
public class BottomMsgCenterView extends MsgCenterView {

    public BottomMsgCenterView(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void addRows(List<View> rows) {
        for (View row : rows) {
            addView(row, 0);
        }
    }
}
