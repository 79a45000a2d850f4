/*
 * Feeds a list of EntryBean items to a paged drag-and-drop grid of 2 rows by 5 columns, 10 items
 * per page. A trailing entry with id 99 acts as an "add" tile. The constructor appends it, and
 * addAddButton and deleteAddBtn keep it at most once at the end. view() inflates each cell and
 * fills it through ViewHolder, which shows the delete icon only in edit mode and for deletable
 * entries. A delete click reports the item's absolute list index to the OnItemDeleteListener.
 */
package com.wellebex.winner.pazq.ui.common.widget.editablewidget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.model.AppConfigManager;
import com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid.OnItemDeleteListener;
import com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid.PagedGridAdapter;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class EditableEntryAdapter implements PagedGridAdapter {

    private BitmapUtils bitmapUtils;

    private Context context;
    private boolean isEditMode = false;
    private List<EntryBean> data;
    /**
     * Must equal rowCount() × columnCount(), that is 2 × 5, because page and index are mapped to a
     * list position with this value.
     */
    public static final int MAX_PAGE_ITEM_COUNT = 10;
    private OnItemDeleteListener onItemDeleteListener;

    public EditableEntryAdapter(Context context, List<EntryBean> data) {
        this.context = context;
        this.data = data;
        bitmapUtils = new BitmapUtils(context, AppCacheConfig.CacheDirConfig.IMAGE_CACHE_PATH);
        bitmapUtils.configDiskCacheEnabled(true);
        bitmapUtils.configMemoryCacheEnabled(true);
        addAddButton();
    }

    /**
     * Skips when the last entry already has id 99, so calling it again does not add a second add
     * tile. It creates the list when the list is null.
     */
    public void addAddButton() {
        if (data != null && data.size() > 0) {
            EntryBean bean = data.get(data.size() - 1);
            if (bean.id == 99) { // 说明已经是加号了
                return;
            }
        }
        EntryBean entryBean = new EntryBean(-1, 99, "", R.mipmap.home_add_entry, 0, null, null, -1, null, null);
        if (data == null) {
            data = new ArrayList<EntryBean>();
        }
        data.add(entryBean);
    }

    public void setData(List<EntryBean> data) {
        this.data = data;
    }

    public void deleteData(int position) {
        // Out-of-range positions and a null list are ignored rather than thrown.
        if (data == null || position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
    }

    /**
     * Removes the add tile only when it is the last entry; an id-99 entry elsewhere in the list
     * stays.
     */
    public void deleteAddBtn() {
        if (data != null && data.size() > 0) {
            EntryBean bean = data.get(data.size() - 1);
            if (bean.id == 99) { // 说明是加号
                data.remove(bean);
            }
        }
    }

    /**
     * Returns the first position whose id matches, or -1 when no entry matches or the list is
     * null.
     */
    public int getIndexById(int id) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                EntryBean b = data.get(i);
                if (b.id == id) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public class ViewHolder {
        public ImageView deleteIcon;
        public ImageView icon;
        public TextView textView;

        public ViewHolder(View view) {
            if (view != null) {
                deleteIcon = (ImageView) view.findViewById(R.id.entry_item_delete);
                icon = (ImageView) view.findViewById(R.id.entry_item_icon);
                textView = (TextView) view.findViewById(R.id.entry_item_text);
            }
        }

        public void setValue(EntryBean bean) {
            if (bean != null) {
                // Fixed entries (group 0) and the add tile never show a delete icon, even in edit
                // mode.
                if (isEditMode && bean.group != 0 && bean.id != 99) { // 可删除
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
                // A bean with no image URL uses its local drawable; otherwise the image is loaded
                // through BitmapUtils with disk and memory caching enabled.
                if (TextUtils.isEmpty(bean.imgUrl)) {
                    icon.setImageResource(bean.iconId);
                } else {
                    bitmapUtils.display(icon, bean.imgUrl);
                }
                textView.setText(bean.title);
                ViewGroup.LayoutParams lp = icon.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(0, 0);
                }
                // Makes the icon 70% of one column's width, and square. For example, on a 1080 px
                // screen: 1080 / 5 × 0.7 = 151.2, which becomes 151 px.
                lp.width = (int) (getPageWidth(0) / 5.0 * 0.7);
                lp.height = lp.width;
                icon.setLayoutParams(lp);
            }
        }
    }

    /*******************************************************
     * PagedGridAdapter实现
     *******************************************************/

    public void printLayout() {

    }

    @Override
    public int pageCount() {
        // Rounds up so a partial page counts: 23 items give ceil(2.3) = 3 pages.
        return (int) Math.ceil(1.0 * data.size() / MAX_PAGE_ITEM_COUNT);
    }

    @Override
    public int itemCountInPage(int page) {
        int count = MAX_PAGE_ITEM_COUNT;
        if (page != pageCount() - 1) {
            count = MAX_PAGE_ITEM_COUNT;
        } else {
            // The last page holds the remainder: 23 items leave 3. Exactly 20 items leave 0, which
            // is turned into a full page of 10.
            count = data.size() % MAX_PAGE_ITEM_COUNT;
            count = count == 0 ? MAX_PAGE_ITEM_COUNT : count; // 若满足此条件说明恰巧是整数页
        }
        return count;
    }

    @Override
    public int rowCount() {
        return 2;
    }

    @Override
    public int columnCount() {
        return 5;
    }

    @Override
    public View view(int page, int index) {
        // Converts page and cell to a list position: page 1, cell 3 gives 13. The value is final
        // so the click handler reports the same position.
        final int absIndex = page * MAX_PAGE_ITEM_COUNT + index;
        EntryBean entryBean = data.get(absIndex);
        View itemView = LayoutInflater.from(context).inflate(R.layout.editable_entry_item, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.setValue(entryBean);
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(absIndex);
                }
            }
        });
        return itemView;
    }

    public void updateView(View itemView) {
        if (itemView != null) {
            ViewHolder viewHolder = new ViewHolder(itemView);
            // Reads the bean from the view's tag; a view without one is left unchanged.
            EntryBean bean = (EntryBean) itemView.getTag();
            if (bean != null) {
                viewHolder.setValue(bean);
            }
        }
    }

    @Override
    public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {

    }

    @Override
    public void moveItemToPreviousPage(int pageIndex, int itemIndex) {

    }

    @Override
    public void moveItemToNextPage(int pageIndex, int itemIndex) {

    }

    public void deleteItem(int pageIndex, int itemIndex) {

    }

    @Override
    public int deleteDropZoneLocation() {
        return 2;
    }

    @Override
    public boolean showRemoveDropZone() {
        return false;
    }

    @Override
    public int getPageWidth(int page) {
        // Uses the full screen width as the page width; the context must be an Activity or this
        // cast throws.
        return ScreenUtil.getScreenSize((Activity) context)[0];
    }

    @Override
    public int getFixedItemNumber() {
        return AppConfigManager.getInstance().getFixedItemNumber();
    }

    @Override
    public Object getItemAt(int page, int index) {
        // Uses the same page-to-list mapping as view(), so the item returned matches the cell
        // shown.
        final int absIndex = page * MAX_PAGE_ITEM_COUNT + index;
        return data.get(absIndex);
    }

    @Override
    public boolean disableZoomAnimationsOnChangePage() {
        return false;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }
}
