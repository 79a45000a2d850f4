/*
 * Caches the per-bank rules from the rule reply in a single shared instance. setBankRuleInfo
 * rebuilds the list, and the getters look a bank up by extorg through getBankInfo. They return 0,
 * null or a default resource or colour when the bank is unknown. The list is guarded by the
 * instance's lock.
 */
package com.wellebex.winner.pazq.ui.bank.helper;

import android.graphics.Color;
import android.text.TextUtils;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.bank.bean.BankInfoBean;
import com.wellebex.winner.pazq.ui.bank.bean.BankRuleInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 存管银行的规则：由"支持银行规则"应答（BankRuleInfoBean，请求 1014）得到每家银行（按接口机构号 extorg）的规则。
 * 规则 r1000～r1010 依次为：新签约密码类型、查余额密码类型、银行转证券密码类型、证券转银行密码类型、解约密码类型、
 * 是否多存管、首次交易提示、激活方式、周末是否休息、节假日是否休息、添加银行卡提示。
 */
public class BankCardManager {

    /** getBankIconRes、getWatermarkRes 的返回值：图片按银行的地址加载 */
    public static final int RES_FROM_URL = 1;

    /**
     * Created lazily by the synchronized getInstance, so only one instance exists.
     */
    private static BankCardManager instance;

    /**
     * Read and written only under this object's lock.
     */
    private final List<BankInfoBean> banks = new ArrayList<BankInfoBean>();

    public static synchronized BankCardManager getInstance() {
        if (instance == null) {
            instance = new BankCardManager();
        }
        return instance;
    }

    /** 已记下银行规则 */
    public synchronized boolean hasData() {
        return !banks.isEmpty();
    }

    /** 忘掉已记下的银行规则 */
    public synchronized void clearData() {
        banks.clear();
    }

    /** 记下银行规则应答 */
    public synchronized void setBankRuleInfo(BankRuleInfoBean ruleInfo) {
        // The list is cleared first, so a null or incomplete reply leaves it empty and hasData
        // false.
        banks.clear();
        if (ruleInfo == null || ruleInfo.getResult() == null || ruleInfo.getResult().getBanklist() == null) {
            return;
        }
        // Ids run from 1 in reply order and are renumbered on each call.
        int id = 1;
        for (BankRuleInfoBean.Result.Banklist b : ruleInfo.getResult().getBanklist()) {
            BankInfoBean info = new BankInfoBean();
            info.bankId = id++;
            info.bankName = b.getBankname();
            info.extorg = b.getExtorg();
            BankRuleInfoBean.Result.Banklist.Rules r = b.getRules();
            // Without rules, the bank keeps only its id, name and extorg.
            if (r != null) {
                info.newBankPwdType = toInt(r.getR1000());
                info.queryBalancePwdType = toInt(r.getR1001());
                info.bank2StockPwdType = toInt(r.getR1002());
                info.stock2BankPwdType = toInt(r.getR1003());
                info.contractBankPwdType = toInt(r.getR1004());
                // Only "1" or "true", in any case, counts as true. Null and any other text count
                // as false. r1009 is kept as a number, 0 when missing.
                info.isMutiDeposit = "1".equals(r.getR1005()) || "true".equalsIgnoreCase(r.getR1005());
                info.firstTrading = r.getR1006();
                info.activeMethod = toInt(r.getR1007());
                info.isWeekend = "1".equals(r.getR1008()) || "true".equalsIgnoreCase(r.getR1008());
                info.isHoliday = toInt(r.getR1009());
                info.addBankCardTip = r.getR1010();
            }
            banks.add(info);
        }
    }

    /** 支持的银行（规则应答到达前为空） */
    public synchronized List<BankInfoBean> getBankList() {
        // Returns a copy of the list, so callers cannot change the cache's order or contents. The
        // BankInfoBean objects themselves are shared.
        return new ArrayList<BankInfoBean>(banks);
    }

    /** 这家银行的规则，没有时为 null */
    public synchronized BankInfoBean getBankInfo(String extorg) {
        for (BankInfoBean b : banks) {
            // The first bank with that extorg wins. A null extorg argument never matches.
            if (b.extorg != null && b.extorg.equals(extorg)) {
                return b;
            }
        }
        return null;
    }

    /** 银行转证券的密码类型，没有规则时为 0 */
    public int getPwdType(String extorg) {
        BankInfoBean b = getBankInfo(extorg);
        // An unknown bank gives 0, the same value as a rule that needs no password.
        return b == null ? 0 : b.bank2StockPwdType;
    }

    /** 首次交易提示，没有时为 null */
    public String getFirstTradeTip(String extorg) {
        BankInfoBean b = getBankInfo(extorg);
        return b == null ? null : b.firstTrading;
    }

    /** 银行图标：有图片地址时为 RES_FROM_URL，否则为通用的银行图标 */
    public int getBankIconRes(String extorg) {
        BankInfoBean b = getBankInfo(extorg);
        return b != null && !TextUtils.isEmpty(b.bankIconUri) ? RES_FROM_URL : R.drawable.bank_icon_default;
    }

    public String getBankIconUrl(String extorg) {
        BankInfoBean b = getBankInfo(extorg);
        return b == null ? null : b.bankIconUri;
    }

    /** 银行水印：有图片地址时为 RES_FROM_URL，否则为通用水印 */
    public int getWatermarkRes(String extorg) {
        BankInfoBean b = getBankInfo(extorg);
        return b != null && !TextUtils.isEmpty(b.bankWaterMarkUri) ? RES_FROM_URL : R.drawable.bank_watermark_default;
    }

    public String getWatermarkUrl(String extorg) {
        BankInfoBean b = getBankInfo(extorg);
        return b == null ? null : b.bankWaterMarkUri;
    }

    /** 银行卡片的背景色（规则中的16进制色值，没有或不能解析时为灰色） */
    public int getBankBgColor(String extorg) {
        BankInfoBean b = getBankInfo(extorg);
        if (b != null && !TextUtils.isEmpty(b.imageBgColor)) {
            try {
                // Any '#' is removed and one is added back, so "FF0000" and "#FF0000" both parse
                // to red. Text parseColor rejects throws IllegalArgumentException and falls
                // through to gray.
                return Color.parseColor("#" + b.imageBgColor.replace("#", ""));
            } catch (IllegalArgumentException e) {
                // 色值不对时用默认色
            }
        }
        return Color.GRAY;
    }

    /**
     * Trims before parsing, so " 2 " gives 2. Null and non-numeric text such as "abc" give 0.
     */
    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
