package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ListParam;

import java.util.ArrayList;

/**
 * 报价回购代理页面（BjhgAgencyPage）的业务：委托业务之外，给出列表上方的查询页签及点击列表行时填入委托框的字段.
 */
public interface AgencyTransferCallback extends EntrustBusinessListener {

	/**
	 * 查询页签的标题（字符串资源id），依次排列；点第n个页签时按第n种查询刷新列表.
	 */
	ArrayList<Integer> getRadioQuery();

	/**
	 * 点击列表行时从该行取值填入委托框的字段.
	 */
	ArrayList<ListParam> getListParams();
}
