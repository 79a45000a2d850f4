package com.pingan.dialog;

/**
 * Told which button of an AlertView was pressed: its position among the buttons given.
 */
public interface OnItemClickListener {
	void onItemClick(Object item, int position);
}
