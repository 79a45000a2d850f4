/*
 * Adds to a page registry entry the name of a trade business class, which getBusinessClass loads
 * by reflection on every call.
 */
package com.wellebex.winner.pazq.application.struct;

import android.app.Activity;
import android.util.Log;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;

/**
 * 带交易业务类的页面登记项：通用的交易页面（委托、查询、撤单等）按登记的业务类决定做什么。
 * 页面登记表（page_registry.tsv）的第4列给出业务类名。
 */
public class ActivityConfig extends ActivityStruct {

	private final String businessClassName;

	public ActivityConfig(String id, Class<? extends Activity> activityClass, String title, String businessClassName) {
		super(id, activityClass, title);
		this.businessClassName = businessClassName;
	}

	/**
	 * 页面的交易业务类，类不存在或不是交易业务类时为null
	 */
	@SuppressWarnings("unchecked")
	public Class<? extends AbstractTradeBusiness> getBusinessClass() {
		// A class that cannot be found is logged and gives null. A class that loads but does not
		// extend AbstractTradeBusiness also gives null, with no log line.
		try {
			Class<?> cls = Class.forName(businessClassName);
			if (AbstractTradeBusiness.class.isAssignableFrom(cls)) {
				return (Class<? extends AbstractTradeBusiness>) cls;
			}
		} catch (ClassNotFoundException e) {
			Log.w("ActivityConfig", "no business class " + businessClassName);
		}
		return null;
	}
}
