/*
 * Callback that gets true when the grid enters edit mode and false when it leaves.
 */
package com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid;

/** 长按进入编辑（拖动排序、删除）模式，或退出编辑模式 */
public interface OnEditModeChangeListener {
    void onEditModeChange(boolean isEditMode);
}
