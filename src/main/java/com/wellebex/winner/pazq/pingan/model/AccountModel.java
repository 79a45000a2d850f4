package com.wellebex.winner.pazq.pingan.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.pingan.beans.BankRuleInfoBean;
import com.wellebex.winner.pazq.pingan.data.TradeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 存管银行的规则：由“支持银行规则”应答（BankRuleInfoBean）得到每家银行（按接口机构号 extorg）的规则。
 * 每家银行的规则 r1000～r1010 依次为：缴纳保证金银行密码类型、查余额后转账密码类型、银行转证券密码类型、
 * 证券转银行密码类型、新签约银行密码类型、是否双存管（"1"/"true"）、首次交易提示、激活方式、周六是否休息、
 * 假期是否休息（1/0）、添加银行卡提示。密码类型：0 不需要，1 银行查询密码，2 转账密码，3 与存管密码一致，4 无卡转账密码。
 */
public class AccountModel {

	/** getBankIconResId、getBankWatermarkResId 的返回值：图标按银行的图片地址加载 */
	public static final int RES_FROM_URL = 1;

	private static BankRuleInfoBean rules;
	private static final List<BankInfoBean> banks = new ArrayList<BankInfoBean>();

	/** 记下银行规则应答 */
	public static synchronized void setBankRules(BankRuleInfoBean ruleInfo) {
		rules = ruleInfo;
		banks.clear();
		if (ruleInfo == null || ruleInfo.getResult() == null || ruleInfo.getResult().getBanklist() == null) {
			return;
		}
		for (BankRuleInfoBean.Result.Banklist b : ruleInfo.getResult().getBanklist()) {
			banks.add(toBankInfo(b));
		}
	}

	public static synchronized boolean hasBankRules() {
		return rules != null;
	}

	public static synchronized void clearBankRules() {
		setBankRules(null);
	}

	/** 还没有银行规则时为true */
	public static synchronized boolean needsRefresh() {
		return rules == null;
	}

	/** 取本地存下的银行规则（上次的应答） */
	public static void refresh() {
		BankRuleInfoBean local = TradeManager.getLocalBankRuleList();
		if (local != null) {
			setBankRules(local);
		}
	}

	public static synchronized List<BankInfoBean> getBankList() {
		return new ArrayList<BankInfoBean>(banks);
	}

	/** 银行的规则，没有这家银行时为null */
	public static synchronized BankInfoBean getBankInfo(String extorg) {
		for (BankInfoBean b : banks) {
			if (b.extorg != null && b.extorg.equals(extorg)) {
				return b;
			}
		}
		return null;
	}

	/** 银行转证券的密码类型，没有规则时为0 */
	public static int getTransferPwdType(String extorg) {
		BankInfoBean b = getBankInfo(extorg);
		return b == null ? 0 : b.bank2StockPwdType;
	}

	/** 首次交易提示，没有时为null */
	public static String getFirstTradeTip(String extorg) {
		BankInfoBean b = getBankInfo(extorg);
		return b == null ? null : b.firstTrading;
	}

	/** 银行图标：有图片地址时为 RES_FROM_URL，否则为通用的银行图标 */
	public static int getBankIconResId(String extorg) {
		BankInfoBean b = getBankInfo(extorg);
		return b != null && !TextUtils.isEmpty(b.bankIconUri) ? RES_FROM_URL : com.wellebex.winner.pazq.R.drawable.bank_icon_default;
	}

	public static String getBankIconUrl(String extorg) {
		BankInfoBean b = getBankInfo(extorg);
		return b == null ? null : b.bankIconUri;
	}

	/** 银行水印：有图片地址时为 RES_FROM_URL，否则为通用水印 */
	public static int getBankWatermarkResId(String extorg) {
		BankInfoBean b = getBankInfo(extorg);
		return b != null && !TextUtils.isEmpty(b.bankWaterMarkUri) ? RES_FROM_URL : com.wellebex.winner.pazq.R.drawable.bank_watermark_default;
	}

	public static String getBankWatermarkUrl(String extorg) {
		BankInfoBean b = getBankInfo(extorg);
		return b == null ? null : b.bankWaterMarkUri;
	}

	/** 银行卡片的背景色（规则中的16进制色值，没有或不能解析时为灰色） */
	public static int getBankBgColor(String extorg) {
		BankInfoBean b = getBankInfo(extorg);
		if (b != null && !TextUtils.isEmpty(b.imageBgColor)) {
			try {
				return Color.parseColor("#" + b.imageBgColor.replace("#", ""));
			} catch (IllegalArgumentException e) {
				// 色值不对时用默认色
			}
		}
		return Color.GRAY;
	}

	private static BankInfoBean toBankInfo(BankRuleInfoBean.Result.Banklist b) {
		BankInfoBean info = new BankInfoBean();
		info.bankName = b.getBankname();
		info.extorg = b.getExtorg();
		BankRuleInfoBean.Result.Banklist.Rules r = b.getRules();
		if (r != null) {
			info.newBankPwdType = toInt(r.getR1000());
			info.queryBalancePwdType = toInt(r.getR1001());
			info.bank2StockPwdType = toInt(r.getR1002());
			info.stock2BankPwdType = toInt(r.getR1003());
			info.contractBankPwdType = toInt(r.getR1004());
			info.isMutiDeposit = "1".equals(r.getR1005()) || "true".equalsIgnoreCase(r.getR1005());
			info.firstTrading = r.getR1006();
			info.activeMethod = toInt(r.getR1007());
			info.isWeekend = "1".equals(r.getR1008()) || "true".equalsIgnoreCase(r.getR1008());
			info.isHoliday = toInt(r.getR1009());
			info.addBankCardTip = r.getR1010();
		}
		return info;
	}

	private static int toInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
