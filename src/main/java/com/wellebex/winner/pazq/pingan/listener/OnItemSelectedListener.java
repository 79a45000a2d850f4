package com.wellebex.winner.pazq.pingan.listener;

/**
 * 从一组文字选项（选择对话框、分组选择等）中选中一项的回调.
 */
public interface OnItemSelectedListener {

	/**
	 * @param value 选中项的文字
	 * @param index 选中项的位置
	 */
	void onItemSelected(String value, int index);
}
