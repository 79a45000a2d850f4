/*
 * Base for trade pages that show a row of radio tabs above a list. onWellebexCreate sets the
 * layout and caches the tab group and list view, and the later helpers act on those cached views.
 * Subclasses add tabs with createTab, each carrying a tag. When a tab becomes checked, the shared
 * listener resets the other tabs' backgrounds and calls onTabSelected with that tab's tag. The
 * list helpers and tab-hiding helpers do nothing if called before the views are cached.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;

/**
 * 带标签的列表界面的交易基类
 */
public abstract class AbstractTradeTabListActivity extends AbstractTradePage {
    private RadioGroup tabGroup;
    private RadioGroup.LayoutParams tabLayoutParams;
    private ListView listView;
    private CompoundButton.OnCheckedChangeListener tabCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked events are ignored, so each switch calls onTabSelected once, for the newly
            // checked tab only.
            if (isChecked) {
                int count = tabGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    // Every tab not currently pressed gets its background reset; the pressed tab
                    // keeps its current drawable state.
                    if (!tabGroup.getChildAt(i).isPressed()) {
                        tabGroup.getChildAt(i).setBackgroundResource(R.drawable.tabs_item_bg);
                    }
                }
                onTabSelected(buttonView.getTag());
            }

        }
    };

    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.winner_trade_tablist_activity);
        tabGroup = (RadioGroup) findViewById(R.id.trade_tabs);
        listView = (ListView) findViewById(R.id.trade_list);
    }

    /**
     * Tabs share a single layout params object with width 0 and weight 1, so they split the row
     * equally. The tab group has to exist already, which means this must be called after
     * onWellebexCreate.
     */
    protected final RadioButton createTab(String text, Object tag) {
        RadioButton tab = new RadioButton(this);
        // A transparent button drawable hides the radio indicator, so only text and background
        // show.
        tab.setButtonDrawable(android.R.color.transparent);
        tab.setBackgroundResource(R.drawable.tabs_item_bg);
        tab.setTextColor(getResources().getColorStateList(R.color.color_list_trade_main_tab));
        tab.setGravity(Gravity.CENTER);
        tab.setText(text);
        tab.setTag(tag);
        tab.setOnCheckedChangeListener(tabCheckListener);

        if (tabLayoutParams == null) {
            tabLayoutParams = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.weight = 1;
        }
        // Tabs are appended in call order, so their left-to-right order follows the createTab
        // calls.
        tabGroup.addView(tab, tabLayoutParams);
        return tab;
    }

    protected void onTabSelected(Object tagValue) {

    }

    protected final void setListAdapter(ListAdapter adapter) {
        // listView is null before onWellebexCreate, and calls made then are silently ignored.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    protected final void setItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    /**
     * 隐藏标签栏
     */
    protected final void hideTabs() {
        if (tabGroup != null) {
            tabGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 标签少于两个时隐藏标签栏
     */
    protected final void hideTabsIfSingle() {
        // Zero tabs or one tab (count below 2) hide the row; two or more keep it visible.
        if (tabGroup != null && tabGroup.getChildCount() < 2) {
            tabGroup.setVisibility(View.GONE);
        }
    }

}
