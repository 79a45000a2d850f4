/*
 * Home-menu grid that users can page through, tap, reorder and edit, built from the entry list
 * held by ConfigRepository. init stacks a PagedDragDropGrid, with a tip image over it, above a row
 * of page dots, and the widget registers itself as the grid's click, edit-mode, delete and
 * page-change listener. The grid's item views, each tagged with its EntryBean, hold the order
 * shown: getEntries, getEntryIds and saveEntries read the tags in view order, and the adapter is
 * resynced from them before each structural change. Leaving edit mode refreshes the grid, corrects
 * the current page and stores the order as a dash-joined id string.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.adapter.EntryGridAdapter;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;
import com.wellebex.winner.pazq.pingan.beans.EntryBean;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.common.util.EntryRouter;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.imchat.ImChatLauncher;
import com.wellebex.winner.pazq.pingan.model.ConfigRepository;
import com.wellebex.winner.pazq.pingan.widget.pageddragdropgrid.DragDropGrid;
import com.wellebex.winner.pazq.pingan.widget.pageddragdropgrid.OnItemDeleteListener;
import com.wellebex.winner.pazq.pingan.widget.pageddragdropgrid.OnPageChangeListener;
import com.wellebex.winner.pazq.pingan.widget.pageddragdropgrid.PagedDragDropGrid;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.util.PageOpener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 可编辑的主菜单控件.
 */
public class EditableEntryWidget extends LinearLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, DragDropGrid.OnEditModeChangeListener,
        OnItemDeleteListener, OnPageChangeListener {
    private PagedDragDropGrid        pagedGrid;
    private EntryGridAdapter         adapter;
    private List<EntryBean>          entries;
    private FrameLayout              gridContainer;
    private LinearLayout             indicatorLayout;

    private ImageView tipView;
    
    public EditableEntryWidget(final Context context) {
        super(context);
        init();
    }
    
    public EditableEntryWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        setOrientation(VERTICAL);
        setHorizontalScrollBarEnabled(false);
        
        gridContainer = new FrameLayout(this.getContext());
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        
        // Zero height with weight 1 gives the grid all the height the indicator row below does not
        // take.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        addView(gridContainer, lp);
        
        pagedGrid = new PagedDragDropGrid(this.getContext());
        
        entries = ConfigRepository.getInstance().getEntries();
        adapter = new EntryGridAdapter(getContext(), entries);
        // The casts pick which listener interface this object is registered as, since it
        // implements several.
        adapter.setOnItemDeleteListener((OnItemDeleteListener) this);
        pagedGrid.setHorizontalScrollBarEnabled(false);
        pagedGrid.setAdapter(adapter);
        pagedGrid.setOnItemClickListener((OnClickListener) this);
        pagedGrid.setOnEditModeChangeListener((DragDropGrid.OnEditModeChangeListener) this);
        pagedGrid.setOnPageChangeListener((OnPageChangeListener) this);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridContainer.addView(pagedGrid, lp2);

        tipView = new ImageView(getContext());
        tipView.setImageResource(R.drawable.home_entry_tip);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // FrameLayout stacks children, so the tip lies over the grid's top-left corner;
        // onEditModeChanged hides it whenever edit mode starts.
        gridContainer.addView(tipView, lp3);
        
        indicatorLayout = createIndicatorLayout();
        addView(indicatorLayout);
        // Runs last because it reads the adapter's page count, the grid's current page and
        // indicatorLayout.
        updateIndicators();
    }
    
    private LinearLayout createIndicatorLayout() {
        LinearLayout indicatorLayout = new LinearLayout(this.getContext());
        indicatorLayout.setOrientation(HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        indicatorLayout.setPadding(0, 5, 0, 5);
        
        return indicatorLayout;
    }
    
    private void updateIndicators() {
        // Dots are rebuilt from scratch each time; the one matching the grid's current page gets
        // the selected image.
        indicatorLayout.removeAllViews();
        
        for (int i = 0; i < adapter.getPageCount(); i++) {
            ImageView iv = new ImageView(getContext());
            iv.setPadding(3, 0, 3, 0);
            if (i == pagedGrid.currentPage()) {
                iv.setImageResource(R.drawable.icon_page_selected);
            } else {
                iv.setImageResource(R.drawable.icon_page_inselected);
            }
            indicatorLayout.addView(iv);
        }
        
        // With one page or none the row is INVISIBLE rather than GONE, so it keeps its height and
        // the grid does not resize.
        if(adapter.getPageCount() <= 1) {
            indicatorLayout.setVisibility(INVISIBLE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
        }
    }
    
    @Override
    public void onClick(final View view) {
        EntryBean entryBean = (EntryBean) view.getTag();
        // Views without a bean tag are ignored.
        if(entryBean != null) {
            HashMap<String, Integer> hashMap =new HashMap<String, Integer>();
            hashMap.put("position", entryBean.getPosition());
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            boolean isMargin = session != null && session.isMarginType();

            // In a margin-account session, ids 116 and 119 show a not-supported message and stop
            // here; other ids continue.
            if(isMargin && entryBean.id != 111) {
                if(entryBean.id == 116) {
                    DialogUtils.showMessage(getContext(), R.string.tip_not_support_margin);
                    return;
                } else if(entryBean.id == 119) {
                    DialogUtils.showMessage(getContext(), R.string.tip_not_support_margin);
                    return;
                }
            }
            
            // Id 99 is the add button: it opens the add-entry page with the ids currently in the
            // grid, using request code 1000.
            if(entryBean.id == 99) {
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("addedItems", getEntryIds());
                PageNavigator.openPageForResult((Activity)getContext(), "1-4-3", intent, 1000);
                EventTracker.onEvent((Activity) getContext(), "add", "promotion");
            }
            else {
                // Id 120 opens chat directly. For any other id EntryRouter.route is tried first,
                // and only id 117 falls back to the account-opening flow when routing returns
                // false.
                if(entryBean.id == 120) {
                    ImChatLauncher.launch(getContext(), "1", null, null);
                }
                else if(!EntryRouter.route(getContext(), entryBean) && entryBean.id == 117){

                    // The fallback reads the stored home config JSON; a missing config, a missing
                    // Switch section or openAccount of 0 opens the fixed page, and any other value
                    // opens the account page through ShareHelper.
                    String configJson = PASApplication.getInstance2().getDataManager().get(2, "new_home_config");
                    AppMainConfBean mainConf = JSON.parseObject(configJson, AppMainConfBean.class);
                    if(mainConf == null || mainConf.Switch == null)
                    {
                        PageOpener.open(getContext(), "1-21-15-19", null);
                    }
                    else if(mainConf.Switch.openAccount == 0)
                    {
                        PageOpener.open(getContext(), "1-21-15-19", null);
                    }
                    else
                    {
                        ShareHelper.openAccountPage((Activity) getContext());
                    }
                }
                // Ids above 122 are logged under a name built from the id, so id 130 gives
                // "myMainIcon_130"; lower ids use the bean's own event id and label. The position
                // map goes with both.
                if(entryBean.id > 122)
                    EventTracker.onEvent(getContext(), "myMainIcon_"+entryBean.id,"promotion",hashMap);
                else
                    EventTracker.onEvent(getContext(), entryBean.eventId, entryBean.eventLabel, hashMap);
            }
        }
    }
    
    /**
     * 更新菜单列表.
     * 
     * @param addIds
     *            要添加项目的id列表
     */
    private void updateEntries(final List<Integer> addIds) {
        // Null means no additions, only refresh and save; otherwise the beans for the given ids
        // are looked up and passed to the adapter.
        if (addIds != null) {
            List<EntryBean> addedEntries = ConfigRepository.getInstance().getEntriesByIds(addIds);
            adapter.updateItems(addedEntries);
        }
        
        adapter.refresh();
        pagedGrid.refreshItems();
        
        // Pages count from 0, so if the grid sits on page 2 and only 2 pages remain, it moves to
        // page 1, the last one.
        if(pagedGrid.currentPage() + 1 > adapter.getPageCount()) {
            pagedGrid.scrollToPage(adapter.getPageCount() - 1);
        }
        
        updateIndicators();
        
        // Saved last, so the stored order is the one the grid shows after the refresh.
        saveEntries();
    }
    
    public List<EntryBean> getEntries() {
        // Built from the views' tags in grid order, not from the adapter list, so it reflects
        // drags; untagged views are skipped.
        List<EntryBean> data = new ArrayList<EntryBean>();
        List<View> views = pagedGrid.getItemViews();
        for (View view : views) {
            EntryBean item = (EntryBean) view.getTag();
            if (item != null) {
                data.add(item);
            }
        }
        return data;
    }
    
    public ArrayList<Integer> getEntryIds() {
        ArrayList<Integer> idList = new ArrayList<Integer>();
        List<View> views = pagedGrid.getItemViews();
        for (View view : views) {
            EntryBean item = (EntryBean) view.getTag();
            if (item != null) {
                idList.add(item.id);
            }
        }
        
        return idList;
    }
    
    public void saveEntries() {
        List<View> views = pagedGrid.getItemViews();
        String savedId = "";
        for(int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            EntryBean item = (EntryBean) view.getTag();
            // The add button, id 99, is left out. Views tagged 3, 99, 7 and 12 give "3-7-12", and
            // a grid holding only the add button gives an empty string.
            if (item != null && item.id != 99) {
                if(savedId.length() > 0)
                    savedId += "-";
                savedId += item.id;
            }
        }
        
        PASApplication.getInstance2().getDataManager().put(2, "home_entry_new", savedId);
    }
    
    @Override
    public void onEditModeChanged(final boolean isEditMode) {
        // Expects a bean on every view, since the bean list is indexed by the view count. An empty
        // grid gives no bean.
        List<View> views = pagedGrid.getItemViews();
        // The adapter takes the new mode before beans are read; with matching counts the chosen
        // bean is the final grid item.
        adapter.setEditMode(isEditMode);
        List<EntryBean> beans = getEntries();
        EntryBean bean = beans.isEmpty() ? null : beans.get(views.size() - 1);
        
        if (isEditMode) {
            // Entering edit mode removes the add button when it is the final item.
            if (bean != null && bean.id == 99) {
                removeAddEntry();
            }
        } else {
            // Leaving edit mode resyncs the adapter to the on-screen order, then updateEntries
            // refreshes, corrects the page and saves.
            adapter.updateItems(getEntries());
            updateEntries(null);
        }
        
        // Every view is redrawn for the new mode.
        for (int i = 0; i < views.size(); i++) {
            adapter.updateView(views.get(i));
        }
        
        if(isEditMode) {
            showTip(false);

            // Records in the "version" preferences that the tip has been shown; commit writes
            // synchronously.
            SharedPreferences prefs = getContext().getSharedPreferences("version", 0);
            prefs.edit().putBoolean("haShownEntryTip", true).commit();
        }
    }
    
    @Override
    public void onItemDeleted(final int index) {
        // The adapter is resynced to the on-screen order first, so index names the same item in
        // the adapter and in the grid; dots are rebuilt because the page count may drop.
        adapter.updateItems(getEntries());
        adapter.removeItem(index);
        pagedGrid.removeItemAt(index);
        pagedGrid.refreshItems();
        updateIndicators();
        EventTracker.onEvent(getContext(), "iconClose", "promotion");
    }
    
    private void removeAddEntry() {
        adapter.updateItems(getEntries());
        // Looked up after the resync, so the index matches the grid's view order.
        int index = adapter.indexOfId(99);
        adapter.removeAddButton();
        
        pagedGrid.removeItemAt(index);
        pagedGrid.refreshItems();
        updateIndicators();
    }
    
    @Override
    public void onPageChanged(final PagedDragDropGrid sender, final int newPageNumber) {
        // Only the dots depend on the page, so nothing else is redrawn.
        updateIndicators();
    }
    
    @Override
    public void onGlobalLayout() {
        // Removes itself on the first layout pass and does no other work.
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    public void showTip(boolean show) {
        if(show) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }
}
