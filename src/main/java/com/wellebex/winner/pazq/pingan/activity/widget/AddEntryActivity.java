/*
 * Builds a screen where the user picks which entries from the configured entry list to add.
 * onCreate reads the "addedItems" id list from the intent and the entry list from ConfigRepository
 * before it builds the views, because populateItems needs both. populateItems creates one
 * checkable AddEntryItem per eligible entry and ticks those whose ids were passed in. When title
 * button 3 is clicked, collectSelectedIds merges the check states into the incoming id list. The
 * screen then returns that list as "selectedItems" with RESULT_OK, finishes and logs a tracking
 * event.
 */
package com.wellebex.winner.pazq.pingan.activity.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.EntryBean;
import com.wellebex.winner.pazq.pingan.model.ConfigRepository;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.widget.AddEntryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加模块
 */

public class AddEntryActivity extends PABaseActivity {

    /**
     * Ids passed in by the caller. This is null when the extra is absent, and collectSelectedIds
     * edits this same list in place.
     */
    private ArrayList<Integer> addedItemIds;

    private List<EntryBean> entryList;

    private LinearLayout container;
    private ScrollView scrollView;
    private List<AddEntryItem> entryItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getIntegerArrayListExtra returns null when the key is missing, so isEntryAdded and
        // collectSelectedIds both guard against null.
        addedItemIds = intent.getIntegerArrayListExtra("addedItems");

        entryList = ConfigRepository.getInstance().getEntryList();

        initViews3();

        populateItems();
    }

    private void initViews3() {
        scrollView = new ScrollView(this);
        // -1 is MATCH_PARENT for both dimensions. The same params object also sizes the container
        // inside the scroll view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        getBodyLayout().addView(scrollView, lp);

        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container, lp);
    }

    private void populateItems() {
        entryItems = new ArrayList<AddEntryItem>();
        // Entries below this index are never shown. With a fixed count of 4 and 10 entries, items
        // are built only for indices 4 to 9.
        int fiedItemCount = ConfigRepository.getInstance().getFixedItemCount();
        if (entryList != null) {
            for (int i = fiedItemCount; i < entryList.size(); i++) {
                final EntryBean bean = entryList.get(i);
                // The entry with id 99 is skipped and gets no item or divider.
                if (bean.id == 99) {
                    continue;
                }
                AddEntryItem item = new AddEntryItem(this);
                item.setEntry(bean);
                if (isEntryAdded(bean.id)) {
                    item.check();
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The gap is added when the group differs from the previous raw entry in
                // entryList, even if that entry was a fixed or skipped one. For example, if entry
                // 3 has group 1 and entry 4 has group 2, the first shown item gets a 10px top
                // margin. The i != 0 check keeps index -1 from being read when the fixed count is
                // 0.
                if (i != 0 && bean.group != entryList.get(i - 1).group) {
                    lp.topMargin = 10;
                }
                container.addView(item, lp);

                // A 1px divider follows every item.
                View line = new View(this);
                line.setBackgroundResource(R.color._cccccc);
                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                container.addView(line, lineLp);
                // entryItems keeps display order and is the only input collectSelectedIds reads
                // for check states.
                entryItems.add(item);
            }
        }
    }

    /**
     * Linear scan of the incoming ids. Returns false when the list is null or empty.
     */
    private boolean isEntryAdded(int id) {
        if (addedItemIds != null && addedItemIds.size() > 0) {
            for (int did : addedItemIds) {
                if (did == id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setTitleView(PATitleView paTitleView) {
        paTitleView.setRightButton("完成", 0);
    }

    @Override
    public void onTitleClick(int which, View v) {
        // The base class handles the click first, then case 3 returns the selection.
        super.onTitleClick(which, v);
        switch (which) {
            case 3:
                Intent intent = new Intent();
                // The selection is gathered before finish so that the result is set while the
                // activity is still live.
                intent.putIntegerArrayListExtra("selectedItems", collectSelectedIds());
                setResult(RESULT_OK, intent);
                finish();
                EventTracker.onEvent(this, "menuOk", "promotion");
                break;
        }
    }

    /**
     * Returns the addedItemIds object itself, creating it if null. Ids of entries with no item,
     * such as the fixed ones or id 99, stay as passed in. Shown ids that are unchecked are
     * removed, and newly checked ids are appended. For example, incoming [5, 7] with item 7
     * unchecked and item 9 checked gives [5, 9].
     */
    private ArrayList<Integer> collectSelectedIds() {
        if (addedItemIds == null) {
            addedItemIds = new ArrayList<Integer>();
        }
        final ArrayList<Integer> checkedIdList = addedItemIds;
        for (AddEntryItem item : entryItems) {
            if (addedItemIds.contains(item.getEntry().id)) {
                if (!item.isChecked()) {
                    // Boxing into an Integer selects remove(Object). A plain int would call
                    // remove(int index) and delete by position instead.
                    checkedIdList.remove(new Integer(item.getEntry().id));
                }
            } else {
                if (item.isChecked()) {
                    checkedIdList.add(item.getEntry().id);
                }
            }
        }
        return checkedIdList;
    }
}
