package com.wellebex.winner.pazq.listener;

/**
 * 在列表中选中一项的回调
 */
public interface ItemSelectListener {

    /**
     * @param item  选中的项
     * @param index 选中项的位置
     */
    void onItemSelected(Object item, int index);
}
