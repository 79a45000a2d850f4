/*
 * Holds the latest bank rule reply in static state and mirrors it into a BankCardManager, which
 * reads the rules in the newer bean types. setBankRules clears the cached bank list, converts the
 * reply across bean types by a JSON round trip, and rebuilds the list from the manager. Lookups by
 * extorg scan that list, while password, tip, icon, watermark and colour queries go straight to
 * the manager.
 */
package com.wellebex.winner.pazq.pingan.model;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.pingan.beans.BankRuleInfoBean;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.ui.bank.helper.BankCardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 存管银行的规则：由“支持银行规则”应答（BankRuleInfoBean）得到每家银行（按接口机构号 extorg）的规则。
 * 每家银行的规则 r1000～r1010 依次为：缴纳保证金银行密码类型、查余额后转账密码类型、银行转证券密码类型、
 * 证券转银行密码类型、新签约银行密码类型、是否双存管（"1"/"true"）、首次交易提示、激活方式、周六是否休息、
 * 假期是否休息（1/0）、添加银行卡提示。密码类型：0 不需要，1 银行查询密码，2 转账密码，3 与存管密码一致，4 无卡转账密码。
 * 规则由 BankCardManager（新版页面读同一应答）解读：应答和每家银行经 JSON 在两版的 bean 之间转换。
 */
public class AccountModel {

	/** getBankIconResId、getBankWatermarkResId 的返回值：图标按银行的图片地址加载 */
	public static final int RES_FROM_URL = BankCardManager.RES_FROM_URL;

	private static BankRuleInfoBean rules;
	private static final BankCardManager manager = new BankCardManager();
	/**
	 * Rebuilt on every setBankRules and only read or changed under the class lock.
	 */
	private static final List<BankInfoBean> banks = new ArrayList<BankInfoBean>();

	/** 记下银行规则应答 */
	public static synchronized void setBankRules(BankRuleInfoBean ruleInfo) {
		rules = ruleInfo;
		banks.clear();
		// A null reply still reaches the manager as null, and the loop then copies whatever list
		// the manager reports after that.
		manager.setBankRuleInfo(ruleInfo == null ? null
				: convert(ruleInfo, com.wellebex.winner.pazq.ui.bank.bean.BankRuleInfoBean.class));
		for (com.wellebex.winner.pazq.ui.bank.bean.BankInfoBean b : manager.getBankList()) {
			banks.add(convert(b, BankInfoBean.class));
		}
	}

	/**
	 * Serializes the bean to JSON and parses it into the target type, so only fields with matching
	 * JSON names carry over into a new object.
	 */
	private static <T> T convert(Object bean, Class<T> type) {
		return JSON.parseObject(JSON.toJSONString(bean), type);
	}

	public static synchronized boolean hasBankRules() {
		return rules != null;
	}

	public static synchronized void clearBankRules() {
		// Goes through setBankRules so the list and the manager are reset together.
		setBankRules(null);
	}

	/** 还没有银行规则时为true */
	public static synchronized boolean needsRefresh() {
		return rules == null;
	}

	/** 取本地存下的银行规则（上次的应答） */
	public static void refresh() {
		// A missing local copy leaves the current rules in place instead of clearing them.
		BankRuleInfoBean local = TradeManager.getLocalBankRuleList();
		if (local != null) {
			setBankRules(local);
		}
	}

	public static synchronized List<BankInfoBean> getBankList() {
		// Returns a new list so callers cannot change the cached one, but the bean objects in it
		// are shared.
		return new ArrayList<BankInfoBean>(banks);
	}

	/** 银行的规则，没有这家银行时为null */
	public static synchronized BankInfoBean getBankInfo(String extorg) {
		for (BankInfoBean b : banks) {
			// The first bank with an equal extorg wins, and a null argument matches nothing.
			if (b.extorg != null && b.extorg.equals(extorg)) {
				return b;
			}
		}
		return null;
	}

	/** 银行转证券的密码类型，没有规则时为0 */
	public static int getTransferPwdType(String extorg) {
		return manager.getPwdType(extorg);
	}

	/** 首次交易提示，没有时为null */
	public static String getFirstTradeTip(String extorg) {
		return manager.getFirstTradeTip(extorg);
	}

	/** 银行图标：有图片地址时为 RES_FROM_URL，否则为通用的银行图标 */
	public static int getBankIconResId(String extorg) {
		return manager.getBankIconRes(extorg);
	}

	public static String getBankIconUrl(String extorg) {
		return manager.getBankIconUrl(extorg);
	}

	/** 银行水印：有图片地址时为 RES_FROM_URL，否则为通用水印 */
	public static int getBankWatermarkResId(String extorg) {
		return manager.getWatermarkRes(extorg);
	}

	public static String getBankWatermarkUrl(String extorg) {
		return manager.getWatermarkUrl(extorg);
	}

	/** 银行卡片的背景色（规则中的16进制色值，没有或不能解析时为灰色） */
	public static int getBankBgColor(String extorg) {
		return manager.getBankBgColor(extorg);
	}
}
