/*
 * Supplies grid content: the page count and cells per page, the rows-by-columns shape, a view and
 * a data tag for each cell, page widths, and how many leading cells stay fixed.
 */
package com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid;

import android.view.View;

/** PagedDragDropGrid的数据：分页、每页行列数、每格的控件和数据 */
public interface PagedGridAdapter {
    int pageCount();

    int itemCountInPage(int page);

    int rowCount();

    int columnCount();

    View view(int page, int index);

    void swapItems(int pageIndex, int itemIndexA, int itemIndexB);

    void moveItemToPreviousPage(int pageIndex, int itemIndex);

    void moveItemToNextPage(int pageIndex, int itemIndex);

    int deleteDropZoneLocation();

    boolean showRemoveDropZone();

    /**
     * Each page container gets its own page's width, while scrolling and snapping use page 0's
     * width for every page.
     */
    int getPageWidth(int page);

    /** 开头这么多个格子固定，不能拖动，也不能被换走 */
    int getFixedItemNumber();

    /** 该格的数据，作为格子控件的tag */
    Object getItemAt(int page, int index);

    boolean disableZoomAnimationsOnChangePage();
}
