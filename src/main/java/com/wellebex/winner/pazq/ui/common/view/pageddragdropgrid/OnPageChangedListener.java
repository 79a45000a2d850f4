/*
 * Callback that gets the grid that turned and the zero-based page it settled on.
 */
package com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid;

/** 翻到了另一页 */
public interface OnPageChangedListener {
    void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
