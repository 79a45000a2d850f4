/*
 * Subclass of ScrollMenuBar that inflates its own layout and fills the inherited fields: the
 * scroll view, radio group, index bar, layouts, selected index and screen width. Each constructor
 * stores the context before calling initViews, because initViews reads that field to reach the
 * window manager. The inherited checkedChangeListener is attached to the radio group.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ScrollMenuBar;

public class PANewStockScrollMenuBar extends ScrollMenuBar {
    public PANewStockScrollMenuBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PANewStockScrollMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pazq_newstock_scroll_menu_bar, this);
        scrollView = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollView);
        radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        indexBar = (ImageView) this.findViewById(R.id.indexBar);
        // Starts with the first tab selected.
        selectedIndex = 0;
        indexLayout = (LinearLayout) findViewById(R.id.index_layout);
        menuBarLayout = (LinearLayout)findViewById(R.id.menubar_layout);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, taken from the default display and stored in the inherited
        // field.
        screenWidth = wm.getDefaultDisplay().getWidth();

    }


}
