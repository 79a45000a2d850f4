/*
 * Reports a list row's position and slide direction when it opens or closes.
 */
package com.wellebex.winner.pazq.pingan.view.listview.slideandscrolllistview;

public interface SlideItemListener {

	public void onOpend(int position, boolean toRight);

	public void onClosed(int position, boolean fromRight);
}
