/*
 * Shows the home-screen entry icons in a paged drag-and-drop grid, with a row of page dots below
 * it and a tip image laid over the grid. The entries come from AppConfigManager and are held by
 * the adapter. Each grid view carries its EntryBean as its tag, and getData, getIdList and
 * saveUpdates read these back in grid order, so they follow any drag reordering. Tapping the entry
 * with id 99 opens a picker, and its result comes back through onActivityResult with request code
 * 1000. Entering edit mode drops the trailing id-99 item, and leaving edit mode re-appends it and
 * saves the id order.
 */
package com.wellebex.winner.pazq.ui.common.widget.editablewidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EntryRouter;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.model.AppConfigManager;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid.OnPageChangedListener;
import com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid.OnEditModeChangeListener;
import com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid.OnItemDeleteListener;
import com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid.PagedDragDropGrid;

import java.util.ArrayList;
import java.util.List;

public class EditableEntryWidget extends LinearLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, OnPageChangedListener, OnItemDeleteListener, OnEditModeChangeListener {
    private PagedDragDropGrid pageGridView;
    private EditableEntryAdapter adapter;
    private FrameLayout frameLayout;
    private ImageView tipView;
    /**
     * Read only by adjust to decide whether the tip shows; it stays false until setIsFirstRun is
     * called.
     */
    private boolean isFirstRun;
    private LinearLayout indcatorView;
    /**
     * Only the list handed to the adapter at construction; update and onItemAdd pass fresh lists
     * to the adapter and leave this field unchanged.
     */
    private List<EntryBean> displayEntry;

    public EditableEntryWidget(Context context) {
        super(context);
        init();
    }

    public EditableEntryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The frame gets height 0 with weight 1, so the grid takes whatever height is left above the
     * indicator row. The tip is added after the grid, so it is drawn on top of it.
     */
    private void init() {
        setOrientation(VERTICAL);
        setHorizontalScrollBarEnabled(false);
        frameLayout = new FrameLayout(getContext());
        // onGlobalLayout removes this listener again on the first layout pass.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        addView(frameLayout, lp);

        pageGridView = new PagedDragDropGrid(getContext());

        displayEntry = AppConfigManager.getInstance().getDisplayEntries();
        adapter = new EditableEntryAdapter(getContext(), displayEntry);
        adapter.setOnItemDeleteListener(this);
        pageGridView.setHorizontalScrollBarEnabled(false);
        pageGridView.setAdapter(adapter);
        pageGridView.setClickListener(this);
        pageGridView.setOnEditModeChangeListener(this);
        pageGridView.setOnPageChangedListener(this);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayout.addView(pageGridView, lp2);

        tipView = new ImageView(getContext());
        tipView.setImageResource(R.mipmap.home_entry_tip);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayout.addView(tipView, lp3);

        // The indicator must exist before updateIndicator runs, because that method clears and
        // refills it.
        indcatorView = getIndicatorView();
        addView(indcatorView);

        updateIndicator();
    }

    /**
     * Reloads the entries from config and re-appends the add button. It then rebuilds the grid
     * views so their tags match the new data, and redraws the dots.
     */
    public void update() {
        adapter.setData(AppConfigManager.getInstance().getDisplayEntries());
        adapter.addAddButton();
        pageGridView.reloadViews();
        updateIndicator();
    }

    /**
     * Two item rows plus 10 pixels plus the dot row. For example, an item height of 120 and a dot
     * row of 20 give 270. Before the dot row is measured, its height counts as 0.
     */
    public int getSuitableHeight() {
        int itemHeight = pageGridView.getItemHeight();
        return itemHeight * 2 + 10 + indcatorView.getMeasuredHeight();
    }

    private LinearLayout getIndicatorView() {
        LinearLayout indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setOrientation(HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        indicatorLayout.setPadding(0, 5, 0, 5);

        return indicatorLayout;
    }

    /**
     * Adds one dot per page and marks the current page as selected. With zero or one page the row
     * is made INVISIBLE rather than GONE, so it still keeps its space.
     */
    private void updateIndicator() {
        indcatorView.removeAllViews();
        for (int i = 0; i < adapter.pageCount(); ++i) {
            ImageView iv = new ImageView(getContext());
            iv.setPadding(3, 0, 3, 0);
            if (i == pageGridView.currentPage()) {
                iv.setImageResource(R.drawable.icon_page_selected);
            } else {
                iv.setImageResource(R.drawable.icon_page_inselected);
            }

            indcatorView.addView(iv);
        }

        if (adapter.pageCount() <= 1) {
            indcatorView.setVisibility(INVISIBLE);
        } else {
            indcatorView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        EntryBean entryBean = (EntryBean) view.getTag();
        // Views without a tag are ignored.
        if (entryBean != null) {
            Session session = PASApplication.getInstance2().getAppConfig().getSession();
            // For margin accounts, ids 111 and 116 only show a message and return, so no route
            // runs and no event is tracked.
            boolean isMargin = session != null && session.isMarginType() ? true : false;
            if (isMargin) { // 融资融券拦截产品
                if (entryBean.id == 111) {
                    DialogUtil.showMessage(getContext(), "两融用户请到普通买入页面进行新股申购");
                    return;
                } else if (entryBean.id == 116) {
                    DialogUtil.showMessageById(getContext(), R.string.tip_not_support_margin);
                    return;
                }
            }

            // The add button passes every tagged id in the grid, including 99 itself, to the
            // picker page.
            if (entryBean.id == 99) {
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("addedItems", getIdList());
                PageNavigator.openPageForResult((Activity) getContext(), "1-1-1-2", intent, 1000);
                EventTracker.onEvent((Activity)getContext(), "add", "promotion");
            } else {
                // Only id 117 has a fallback when routing fails. The event below is tracked
                // whether or not routing succeeded.
                boolean result = EntryRouter.route(getContext(), entryBean);
                if (!result) {
                    if (entryBean.id == 117) {
                        String cache = PASApplication.getInstance2().getDataManager().get(2, "home_config");
                        AppMainConfBean mainConfBean = JSON.parseObject(cache, AppMainConfBean.class);
                        // If the cached config or its switch is missing, or openAccount is 0, page
                        // "1-2-1" opens; any other openAccount value uses ShareHelper instead.
                        if (mainConfBean != null && mainConfBean.Switch != null) {
                            if (mainConfBean.Switch.openAccount == 0) {
                                PageNavigator.openPage(getContext(), "1-2-1", null);
                            } else {
                                ShareHelper.openAccountPage((Activity) getContext());
                            }
                        } else {
                            PageNavigator.openPage(getContext(), "1-2-1", null);
                        }
                    }
                }
                EventTracker.onEvent( getContext(), entryBean.eventId, entryBean.eventLabel);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1000 is handled, and data is used without a null check.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) { // 添加图标
            ArrayList<Integer> addIds = data.getIntegerArrayListExtra("selectedItems");
            onItemAdd(addIds);
        }
    }

    /**
     * With ids, the adapter data is replaced by the entries for those ids; with null, the current
     * adapter data is kept. Either way the add button is re-appended and the change is saved.
     */
    private void onItemAdd(List<Integer> addIds) {
        if (addIds != null) {
            List<EntryBean> addedEntries = AppConfigManager.getInstance().getEntriesByIds(addIds);
            adapter.setData(addedEntries);
        }

        adapter.addAddButton();
        pageGridView.reloadViews();

        // Pulls the grid back when pages were lost. For example, being on page index 2 with
        // pageCount now 2 gives 3 > 2, so the grid scrolls to page 1.
        if (pageGridView.currentPage() + 1 > adapter.pageCount()) {
            pageGridView.scrollToPage(adapter.pageCount() - 1);
        }

        updateIndicator();

        // 保存至本地
        saveUpdates();
    }

    public void onPause() {
        saveUpdates();
    }

    public List<EntryBean> getData() {
        List<EntryBean> data = new ArrayList<EntryBean>();
        List<View> views = pageGridView.getViews();
        for (View view : views) {
            EntryBean item = (EntryBean) view.getTag();
            if (item != null) {
                data.add(item);
            }
        }
        return data;
    }

    public ArrayList<Integer> getIdList() {
        ArrayList<Integer> idList = new ArrayList<Integer>();
        List<View> views = pageGridView.getViews();
        for (View view : views) {
            EntryBean item = (EntryBean) view.getTag();
            if (item != null) {
                idList.add(item.id);
            }
        }

        return idList;
    }

    /**
     * Joins the ids in grid order with "-", skipping id 99 and views without a tag. For example,
     * ids 3, 99, 7 give "3-7", and an empty grid stores an empty string.
     */
    public void saveUpdates() {
        List<View> views = pageGridView.getViews();

        String savedId = "";
        for (int i = 0; i < views.size(); ++i) {
            View view = views.get(i);
            EntryBean item = (EntryBean) view.getTag();
            if (item != null && item.id != 99) {
                if (savedId.length() > 0) {
                    savedId += "-";
                }
                savedId += item.id;
            }
        }

        // 保存至本地
        PASApplication.getInstance2().getDataManager().put(2, "home_entry_new", savedId);
    }

    @Override
    public void onEditModeChange(boolean isEditMode) {
        List<View> views = pageGridView.getViews();
        adapter.setEditMode(isEditMode);
        List<EntryBean> beans = getData();
        // This assumes every view carries a tag. Otherwise the index throws. An empty grid gives
        // no bean.
        EntryBean bean = beans.isEmpty() ? null : beans.get(views.size() - 1);
        if (isEditMode) {
            if (bean != null && bean.id == 99) { // 如果最后一个元素是添加按钮，移除
                deleteAddButton();
            }
        } else {
            adapter.setData(getData());
            onItemAdd(null);
        }

        // 更新显示
        for (int i = 0; i < views.size(); ++i) {
            adapter.updateView(views.get(i));
        }

        // Entering edit mode also hides the tip and records "haShownEntryTip" as true in the
        // "version" preferences.
        if (isEditMode) {
            showTipView(false);
            SharedPreferences prefs = getContext().getSharedPreferences(
                    "version", getContext().MODE_PRIVATE);
            prefs.edit().putBoolean("haShownEntryTip", true)
                    .commit();
        }
    }

    /**
     * Returns true only when the press was used to leave edit mode; otherwise the caller still has
     * to handle it.
     */
    public boolean onBackPressed() {
        boolean editMode = adapter.isEditMode();
        if (editMode) {
            adapter.setEditMode(false);
            pageGridView.exitEditMode();
            EventTracker.onEvent( getContext(), "iconOk", "promotion");
        }
        return editMode;
    }

    @Override
    public void onItemDelete(int index) {
        // Syncing the adapter from the views first makes index refer to the on-screen order after
        // any drags.
        adapter.setData(getData());
        adapter.deleteData(index);
        pageGridView.removeItem(index);
        pageGridView.reloadViews();
        updateIndicator();
        EventTracker.onEvent( getContext(), "iconClose", "promotion");
    }

    private void deleteItem(int id) {
        // An index of -1 means the id was not found, and then nothing is deleted.
        int index = adapter.getIndexById(id);

        if (index != -1) {
            onItemDelete(index);
        }
    }

    private void deleteAddButton() {
        adapter.setData(getData());
        // The index is looked up before deleteAddBtn removes the entry, so the grid removes the
        // same position.
        int index = adapter.getIndexById(99);
        adapter.deleteAddBtn();
        pageGridView.removeItem(index);
        pageGridView.reloadViews();
        updateIndicator();
    }

    @Override
    public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
        updateIndicator();
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself at once, so this runs on one layout pass only.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * After 200 ms the tip is placed relative to the grid's tip point. For example, point (200,
     * 300) gives a left margin of 160 and a top margin of 285. The tip then shows only if
     * isFirstRun is set.
     */
    public void adjust() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Point position = pageGridView.getTipPosition();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getLayoutParams();
                lp.topMargin = (int) (position.y * 0.95);
                lp.leftMargin = (int) (position.x * 0.8);
                tipView.setLayoutParams(lp);
                showTipView(isFirstRun);
            }
        }, 200);
    }

    public void showTipView(boolean show) {
        if (show) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    public void setIsFirstRun(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    /**
     * Changes only the first view whose tag id matches, and leaves its EntryBean alone. The icon
     * changes only when iconId > 0, and the text only when text is non-null.
     */
    public void updateDisplay(int id, int iconId, String text) {
        List<View> views = pageGridView.getViews();
        for (int i = 0; i < views.size(); ++i) {
            View view = views.get(i);
            EntryBean item = (EntryBean) view.getTag();
            if (item.id == id) {
                ImageView img = (ImageView) view.findViewById(R.id.entry_item_icon);
                TextView textView = (TextView) view.findViewById(R.id.entry_item_text);

                if (iconId > 0) {
                    img.setImageResource(iconId);
                }

                if (text != null) {
                    textView.setText(text);
                }

                break;
            }
        }
    }
}
