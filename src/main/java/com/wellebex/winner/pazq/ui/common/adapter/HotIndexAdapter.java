package com.wellebex.winner.pazq.ui.common.adapter;

import android.widget.BaseAdapter;

import com.android.dazhihui.ui.screen.LookFace;

/**
 * Adapter of a hot-plate grid (MarketHotIndexView); it redraws its cells for a look.
 */
public abstract class HotIndexAdapter extends BaseAdapter {

    protected LookFace lookFace = LookFace.WHITE;

    public void applyTheme(LookFace face) {
        if (face != null && face != lookFace) {
            lookFace = face;
            notifyDataSetChanged();
        }
    }
}
