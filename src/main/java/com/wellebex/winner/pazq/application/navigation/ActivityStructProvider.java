package com.wellebex.winner.pazq.application.navigation;

import com.wellebex.winner.pazq.common.activity.ActivityStruct;

/**
 * 能给出自己页面登记项的界面（按 intent 参数 "activity_id" 在页面登记表中查到的一行）.
 */
public interface ActivityStructProvider {

	/**
	 * 本页面的登记项，页面id未登记时为null.
	 */
	ActivityStruct getActivityStruct();
}
