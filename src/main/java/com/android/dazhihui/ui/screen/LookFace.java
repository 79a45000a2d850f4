/*
 * Two display looks, black and white, each carrying a fixed integer code.
 */
package com.android.dazhihui.ui.screen;

/**
 * 显示样式，黑色还是白色
 *
 */
public enum LookFace {
	BLACK(0), WHITE(1);
	private int mValue;

	private LookFace(int value) {
		this.mValue = value;
	}
	
	/**
	 * Returns 0 for BLACK and 1 for WHITE.
	 */
	public int getValue(){
		return this.mValue;
	}
}
