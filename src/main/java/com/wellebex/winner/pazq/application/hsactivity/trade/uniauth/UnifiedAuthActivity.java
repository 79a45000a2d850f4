/*
 * Trade menu screen for safety authentication, built on TradeMainActivity. Tapping an item opens
 * the page for that item's id, passing the tapped title as the "title" extra. When the menu items
 * arrive, the dynamic-password-sync entry "1-21-20-3" is removed unless the session's
 * "entrust_safety" value is "6".
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.uniauth;

import android.content.Intent;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;
import com.wellebex.winner.pazq.config.menu.TradeMenuConfig;

import java.util.ArrayList;

/**
 * 安全认证
 *
 */
public class UnifiedAuthActivity extends TradeMainActivity {

	@Override
	protected void onItemClicked(String id, String tradeTitle) {
		Intent intent = new Intent();
		intent.putExtra("title", tradeTitle);
		// A null id opens nothing; the intent built above is then discarded.
		if (id != null)
			PageNavigator.openPage(this, id, intent);
	}

	@Override
	protected void onItemsReady(ArrayList<TradeMenuConfig.TradeMenuItem> data) {
		if (data == null) {
			return;
		}
		String entrustSafety = PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo()
				.get("entrust_safety");

		// 非"6"的委托安全方式下，移除动态密码同步菜单
		if (!"6".equals(entrustSafety)) {
			for (TradeMenuConfig.TradeMenuItem item : data) {
				if (item.getId().equals("1-21-20-3")) {
					data.remove(item);
					// Breaking right after remove stops the for-each iterator from being advanced
					// over a list that has just been changed, which would otherwise throw
					// ConcurrentModificationException; only the first matching item is removed.
					break;// 在foreach循环中删除一个item后，直接break跳出
				}
			}
		}
	}

}
