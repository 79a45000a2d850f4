/*
 * Vertical block with a title row above a three-column grid. In the title row, the title text
 * takes the remaining width and a fixed "更多" text sits at the end; the grid sits in its own frame
 * below. Callers supply the title, the click listeners for "更多" and for grid items, and a
 * HotIndexAdapter. applyTheme recolors the title row and forwards the look face to that adapter.
 * The type value is only stored and returned for callers.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.adapter.HotIndexAdapter;

/**
 * A block of hot plates on the market page: a title with "更多" (view id
 * hs_market_header_view_more) and a grid of three columns. Each cell sits in the grid, the grid in
 * a frame, the frame in this view.
 */
public class MarketHotIndexView extends LinearLayout {

    private final TextView titleView;
    private final TextView moreView;
    private final GridView gridView;
    /**
     * Kept so applyTheme can reach it; null until setAdapter is called.
     */
    private HotIndexAdapter adapter;
    private int type;

    public MarketHotIndexView(Context context) {
        this(context, null);
    }

    public MarketHotIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout title = new LinearLayout(context);
        title.setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        // Width 0 with weight 1 makes the title take all the space left after the more text.
        title.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moreView = new TextView(context);
        // Gives the code-built more text a known id, since views created in code have none by
        // default.
        moreView.setId(R.id.hs_market_header_view_more);
        moreView.setText("更多");
        title.addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout frame = new LinearLayout(context);
        // The anonymous subclass measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the
        // largest size a MeasureSpec can hold, so every row is laid out and the grid does not
        // scroll on its own.
        gridView = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // all rows, the page scrolls as a whole
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        gridView.setNumColumns(3);
        frame.addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setChangeMoreListener(View.OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    /** 7 industries, 8 concepts. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAdapter(HotIndexAdapter adapter) {
        this.adapter = adapter;
        gridView.setAdapter(adapter);
    }

    public void applyTheme(LookFace face) {
        if (face == null) {
            return;
        }
        // Only BLACK gets the light text; any other non-null face gets the dark one.
        int text = face == LookFace.BLACK ? 0xFFEDEDED : 0xFF333333;
        titleView.setTextColor(text);
        moreView.setTextColor(text);
        // Before setAdapter there is no adapter, so only the title row is recolored.
        if (adapter != null) {
            adapter.applyTheme(face);
        }
    }
}
