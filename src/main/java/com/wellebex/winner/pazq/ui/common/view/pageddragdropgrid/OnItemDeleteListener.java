/*
 * Callback that gets the position, in the grid's current order, of a deleted cell.
 */
package com.wellebex.winner.pazq.ui.common.view.pageddragdropgrid;

/** 格子里第index个（按当前顺序）被删除 */
public interface OnItemDeleteListener {
    void onItemDelete(int index);
}
