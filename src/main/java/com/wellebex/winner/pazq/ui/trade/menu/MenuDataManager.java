/*
 * Supplies the fixed entry lists behind the trade menus, building each as a new ArrayList on every
 * call. Three factory helpers make the entries: entry for page ids, urlEntry for web pages and
 * classEntry for screens named by class. The 港股通 and 深港通 menus come from two shared builders,
 * hkQueryMenu and hkExtraMenu, whose page ids differ only by the prefix passed in. Apart from the
 * lazily created shared instance, the class keeps no state.
 */
package com.wellebex.winner.pazq.ui.trade.menu;

import com.wellebex.winner.pazq.common.util.EntryRouter;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.trade.activity.stock.BjhgHisDealQueryActivity;
import com.wellebex.winner.pazq.ui.trade.activity.stock.BjhgHisEntrustQueryActivity;
import com.wellebex.winner.pazq.ui.trade.activity.stock.BjhgTodayEntrustActivity;
import com.wellebex.winner.pazq.ui.trade.activity.stock.BjhgWDQQueryActivity;
import com.wellebex.winner.pazq.ui.trade.activity.stock.ForwardBuyBackActivity;
import com.wellebex.winner.pazq.ui.trade.activity.stock.ForwardBuyBackSubscribeQueryActivity;
import com.wellebex.winner.pazq.ui.trade.activity.stock.ForwardBuyBackSubscribeRevocationQueryActivity;
import com.wellebex.winner.pazq.ui.trade.activity.stock.StockBuyBackMenuActivity;
import com.wellebex.winner.pazq.ui.trade.activity.stock.StockNewBuyBackActivity;
import com.wellebex.winner.pazq.ui.trade.activity.stock.ZhanQiTiaoZhengActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易各菜单页的入口列表。入口的 action 为页面id（type 1，由 PageNavigator.openEntry 打开），
 * group 相同的入口为一组。
 */
public class MenuDataManager {

    /** 原生页面入口 */
    private static final int TYPE_PAGE = 1;

    /**
     * Created on first use by getInstance. The lists themselves are rebuilt on each call, so a
     * caller may change the list it gets without affecting anyone else.
     */
    private static MenuDataManager instance;

    public static synchronized MenuDataManager getInstance() {
        if (instance == null) {
            instance = new MenuDataManager();
        }
        return instance;
    }

    /**
     * Like urlEntry and classEntry, this passes eventLabel before eventId to the EntryBean
     * constructor, the reverse of its own parameter order; a new helper must keep that order.
     * Every helper passes the two zeros and the null the same way.
     */
    private static EntryBean entry(int group, int id, String title, String action, String eventId, String eventLabel) {
        return new EntryBean(group, id, title, 0, 0, action, null, TYPE_PAGE, eventLabel, eventId);
    }

    /**
     * 交易首页的功能入口
     */
    public List<EntryBean> getEntryList() {
        // Only the last entry is a class entry, so whatever opens this list must handle
        // EntryRouter.TYPE_CLASS as well as page entries.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(entry(0, 1, "新股中签查询", "14-1", "newstock", "trade"));
        list.add(entry(0, 2, "货币基金", "16-1:0", "currencyfund", "trade"));
        // The 港股通 and 深港通 page ids share the "3-4" and "17-1" stems used by the query and extra
        // submenus further down.
        list.add(entry(1, 3, "港股通", "3-4:0", "hkstock", "trade"));
        list.add(entry(1, 4, "深港通", "17-1:0", "szhkstock", "trade"));
        list.add(entry(2, 5, "银证转账", "4-1", "transfer", "trade"));
        list.add(entry(2, 6, "三方存管", "5-21-6", "thirdbank", "trade"));
        list.add(entry(2, 7, "多银行存管", "5-21-7", "multibank", "trade"));
        list.add(classEntry(3, 8, "报价回购", StockBuyBackMenuActivity.class, "buyback", "trade"));
        return list;
    }

    /**
     * 股票交易的查询菜单（"3-1-1:4"）
     */
    public List<EntryBean> getStockQueryMenuList() {
        // Six entries in three groups of two. Each page id ends in the same number as its entry
        // id.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(entry(0, 1, "当日委托", "3-1-1-4-1", "query_todayentrust", "trade"));
        list.add(entry(0, 2, "当日成交", "3-1-1-4-2", "query_todayturnover", "trade"));
        list.add(entry(1, 3, "历史委托", "3-1-1-4-3", "query_historyentrust", "trade"));
        list.add(entry(1, 4, "历史成交", "3-1-1-4-4", "query_historyturnover", "trade"));
        list.add(entry(2, 5, "资金流水", "3-1-1-4-5", "query_fundflow", "trade"));
        list.add(entry(2, 6, "对账单", "3-1-1-4-6", "query_checkbill", "trade"));
        return list;
    }

    /**
     * 货币基金的查询菜单（"16-1:4"）：委托、成交查询同股票交易
     */
    public List<EntryBean> getMonetaryQueryMenus() {
        // The same four entries as the start of getStockQueryMenuList, with the same page and
        // event ids. These taps therefore open the stock query pages.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(entry(0, 1, "当日委托", "3-1-1-4-1", "query_todayentrust", "trade"));
        list.add(entry(0, 2, "当日成交", "3-1-1-4-2", "query_todayturnover", "trade"));
        list.add(entry(1, 3, "历史委托", "3-1-1-4-3", "query_historyentrust", "trade"));
        list.add(entry(1, 4, "历史成交", "3-1-1-4-4", "query_historyturnover", "trade"));
        return list;
    }

    /**
     * 三方存管菜单（"5-21-6"）
     */
    public List<EntryBean> getBankMenuList() {
        // Each page id extends the menu's own id "5-21-6" with the entry id.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(entry(0, 1, "银行转证券", "5-21-6-1", "bank_to_securities", "banktrans"));
        list.add(entry(0, 2, "证券转银行", "5-21-6-2", "securities_to_bank", "banktrans"));
        list.add(entry(1, 3, "转账流水", "5-21-6-3", "transfer_flow", "banktrans"));
        list.add(entry(1, 4, "银行余额", "5-21-6-4", "bank_balance", "banktrans"));
        return list;
    }

    /**
     * 多银行存管菜单（"5-21-7"）
     */
    public List<EntryBean> getEntries() {
        // Entry id 7 and page "5-21-7-7" are not listed. Ids and page suffixes still pair one to
        // one, so a new entry should keep that pairing.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(entry(0, 1, "多银行账户查询", "5-21-7-1", "multibank_account", "multibank"));
        list.add(entry(0, 2, "银行转证券", "5-21-7-2", "bank_to_securities", "multibank"));
        list.add(entry(0, 3, "证券转银行", "5-21-7-3", "securities_to_bank", "multibank"));
        list.add(entry(1, 4, "一键归集", "5-21-7-4", "fast_transfer", "multibank"));
        list.add(entry(1, 5, "主辅资金划转", "5-21-7-5", "master_slave_transfer", "multibank"));
        list.add(entry(2, 6, "资金明细", "5-21-7-6", "transfer_detail", "multibank"));
        list.add(entry(2, 8, "银行余额", "5-21-7-8", "bank_balance", "multibank"));
        return list;
    }

    /**
     * 信用交易首页的功能入口
     */
    public List<EntryBean> getMarginHomeEntries() {
        // 还券还款 points at "3-2-5:0", the id under which getFundEntries' menu is documented.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(entry(0, 1, "银证转账", "3-2-9", "bank", "lrtrade"));
        list.add(entry(0, 2, "还券还款", "3-2-5:0", "repayment", "lrtrade"));
        list.add(entry(0, 3, "担保品划转", "3-2-6", "transfer", "lrtrade"));
        list.add(entry(1, 4, "风险提示", "3-2-10", "risk", "lrtrade"));
        list.add(entry(1, 5, "更多服务", "3-2-8", "moreservice", "lrtrade"));
        return list;
    }

    /**
     * 信用交易的查询菜单（"3-2-1:4"）
     */
    public List<EntryBean> getMenuEntries() {
        // Ten entries in four groups. The last group uses the Function_Trade_ContractExtend label
        // and its own event names instead of lrtrade.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(entry(0, 1, "当日委托", "3-2-1-4-1", "query_todayentrusttrade", "lrtrade"));
        list.add(entry(0, 2, "当日成交", "3-2-1-4-2", "query_todayturnovertrade", "lrtrade"));
        list.add(entry(0, 3, "当日成交汇总", "3-2-1-4-3", "query_todayturnovertradetotal", "lrtrade"));
        list.add(entry(1, 4, "历史委托", "3-2-1-4-4", "query_historyentrusttrade", "lrtrade"));
        list.add(entry(1, 5, "历史成交", "3-2-1-4-5", "query_historyturnovertrade", "lrtrade"));
        list.add(entry(1, 6, "历史成交汇总", "3-2-1-4-6", "query_historyturnovertradetotal", "lrtrade"));
        list.add(entry(2, 7, "资金查询", "3-2-1-4-7", "query_money", "lrtrade"));
        list.add(entry(2, 8, "融资标的", "3-2-1-4-8", "query_limit", "lrtrade"));
        list.add(entry(3, 9, "展期申请查询", "3-2-1-4-9", "ContractExtend_Applyquery3", "Function_Trade_ContractExtend"));
        list.add(entry(3, 10, "未了结合约", "3-2-1-4-10", "ContractExtend_Unfinishedcontract2", "Function_Trade_ContractExtend"));
        return list;
    }

    /**
     * 还款菜单（"3-2-5:0"）
     */
    public List<EntryBean> getFundEntries() {
        List<EntryBean> list = new ArrayList<EntryBean>();
        // Both sell and direct repayment open "3-2-5-1" and differ only in the suffix after the
        // colon.
        list.add(entry(0, 1, "卖券还款", "3-2-5-1:0", "ReturnInterest_Sellstock", "Function_Trade_ReturnInterest"));
        list.add(entry(0, 2, "直接还款", "3-2-5-1:1", "ReturnInterest_Returnmoney", "Function_Trade_ReturnInterest"));
        list.add(entry(1, 3, "融资负债", "3-2-5-3", "ReturnInterest_Financelist", "Function_Trade_ReturnInterest"));
        list.add(entry(1, 4, "融资标的查询", "3-2-5-4", "ReturnInterest_Financestockcheck", "Function_Trade_ReturnInterest"));
        list.add(entry(1, 5, "还款方式", "3-2-5-5", "ReturnInterest_Financereturnmode", "Function_Trade_ReturnInterest"));
        return list;
    }

    /**
     * 还券菜单（"3-2-5:1"）
     */
    public List<EntryBean> getSecuritiesEntries() {
        List<EntryBean> list = new ArrayList<EntryBean>();
        // Follows the pattern of getFundEntries, with page "3-2-5-2" and suffixes 0 and 1.
        list.add(entry(0, 1, "直接还券", "3-2-5-2:0", "ReturnInterest_Returnstock", "Function_Trade_ReturnInterest"));
        list.add(entry(0, 2, "买券还券", "3-2-5-2:1", "ReturnInterest_Buystock", "Function_Trade_ReturnInterest"));
        list.add(entry(1, 3, "融券标的查询", "3-2-5-6", "ReturnInterest_Securitiesstockcheck", "Function_Trade_ReturnInterest"));
        return list;
    }

    /**
     * 信用交易的更多服务（"3-2-8"）
     */
    public List<EntryBean> getMarginMoreServiceEntries() {
        List<EntryBean> list = new ArrayList<EntryBean>();
        // The first entry repeats getMarginHomeEntries' bank entry exactly. The second opens the
        // same page as getFundEntries' 还款方式, but with event id returnmode and label lrtrade.
        list.add(entry(0, 1, "银证转账", "3-2-9", "bank", "lrtrade"));
        list.add(entry(0, 2, "还款方式", "3-2-5-5", "returnmode", "lrtrade"));
        return list;
    }

    /**
     * 港股通、深港通的查询菜单，页面id前缀为 prefix（港股通 "3-4-4"，深港通 "17-1-4"）
     */
    private static List<EntryBean> hkQueryMenu(String prefix, String label) {
        // For example, prefix "3-4-4" gives "3-4-4-0" for 当日委托 and "3-4-4-10" for 对账单. Suffixes
        // are not in display order. Suffixes 6, 7, 12 and 13 are left to hkExtraMenu, so together
        // the two builders use 0 to 13 under one prefix with no overlap.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(entry(0, 1, "当日委托", prefix + "-0", "query_todayentrust", label));
        list.add(entry(0, 2, "当日成交", prefix + "-1", "query_todayturnover", label));
        list.add(entry(0, 3, "资金查询", prefix + "-2", "query_money", label));
        list.add(entry(0, 4, "持仓查询", prefix + "-3", "query_hold", label));
        list.add(entry(1, 5, "历史委托", prefix + "-4", "query_historyentrust", label));
        list.add(entry(1, 6, "历史成交", prefix + "-5", "query_historyturnover", label));
        list.add(entry(1, 7, "对账单", prefix + "-10", "query_checkbill", label));
        list.add(entry(1, 8, "交收查询", prefix + "-11", "query_settlement", label));
        list.add(entry(2, 9, "额度查询", prefix + "-8", "query_quota", label));
        list.add(entry(2, 10, "汇率查询", prefix + "-9", "query_currency", label));
        return list;
    }

    /**
     * 港股通、深港通的其他业务：投票、公司行为的申报与查询，零股卖出
     */
    private static List<EntryBean> hkExtraMenu(String queryPrefix, String declarePrefix, String label) {
        // Declarations go under declarePrefix with suffixes 1 to 3, and queries under queryPrefix
        // with 6, 7, 12 and 13. Callers must pass the same queryPrefix they give hkQueryMenu for
        // that market.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(entry(0, 1, "投票申报", declarePrefix + "-1", "vote_declare", label));
        list.add(entry(0, 2, "投票当日委托", queryPrefix + "-6", "vote_todayentrust", label));
        list.add(entry(0, 3, "投票历史委托", queryPrefix + "-7", "vote_historyentrust", label));
        list.add(entry(1, 4, "公司行为申报", declarePrefix + "-2", "company_declare", label));
        list.add(entry(1, 5, "公司行为当日委托", queryPrefix + "-12", "company_todayentrust", label));
        list.add(entry(1, 6, "公司行为历史委托", queryPrefix + "-13", "company_historyentrust", label));
        list.add(entry(2, 7, "零股卖出", declarePrefix + "-3", "fraction_sell", label));
        return list;
    }

    /**
     * 港股通查询菜单（"3-4:4"）
     */
    public List<EntryBean> getQueryMenuList() {
        // This prefix matches the queryPrefix that getQueryMenu passes for 港股通.
        return hkQueryMenu("3-4-4", "hktrade");
    }

    /**
     * 深港通查询菜单（"17-1:4"）
     */
    public List<EntryBean> getOtherQueryMenuList() {
        // Uses the same builder as getQueryMenuList, so both markets show identical titles and
        // event ids and differ only in page ids and label.
        return hkQueryMenu("17-1-4", "szhktrade");
    }

    /**
     * 港股通其他业务菜单（"3-4:5"）
     */
    public List<EntryBean> getQueryMenu() {
        // The query prefix matches getQueryMenuList, and declarations go under "3-4-5".
        return hkExtraMenu("3-4-4", "3-4-5", "hktrade");
    }

    /**
     * 深港通其他业务菜单（"17-1:5"）
     */
    public List<EntryBean> getSpecialQueryMenu() {
        // Mirrors getQueryMenu with the 深港通 prefixes; its queryPrefix matches
        // getOtherQueryMenuList.
        return hkExtraMenu("17-1-4", "17-1-5", "szhktrade");
    }

    /** 网页入口 */
    private static final int TYPE_URL = 0;

    /**
     * The action holds a full web address instead of a page id, marked with TYPE_URL.
     */
    private static EntryBean urlEntry(int group, int id, String title, String url, String eventId, String eventLabel) {
        return new EntryBean(group, id, title, 0, 0, url, null, TYPE_URL, eventLabel, eventId);
    }

    /**
     * 模拟炒股的功能入口（"1-1:1:1:1"），都是比赛网页
     */
    public List<EntryBean> getMockTradeEntries() {
        // The base is read from UrlConstants on each call, and each page name is appended to it.
        // All four entries share the simulatedTrade label.
        String h5 = com.wellebex.winner.pazq.common.analytics.UrlConstants.FeatureConstants.h5ServerUrl + "static/vstock/";
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(urlEntry(0, 1, "比赛大厅", h5 + "games.html?from=app", "gameHall", "simulatedTrade"));
        list.add(urlEntry(0, 2, "我的比赛", h5 + "mygames.html?from=app", "myGames", "simulatedTrade"));
        list.add(urlEntry(1, 3, "排行榜", h5 + "rank.html?from=app", "rank", "simulatedTrade"));
        list.add(urlEntry(1, 4, "比赛规则", h5 + "rule.html?from=app", "rule", "simulatedTrade"));
        return list;
    }
    /**
     * 没有页面id的界面的入口（EntryRouter.TYPE_CLASS）
     */
    private static EntryBean classEntry(int group, int id, String title, Class<?> screen, String eventId, String eventLabel) {
        // The action is the fully qualified class name, so renaming or moving one of these
        // activities changes the stored action.
        return new EntryBean(group, id, title, 0, 0, screen.getName(), null, EntryRouter.TYPE_CLASS, eventLabel, eventId);
    }

    /**
     * 报价回购菜单（StockBuyBackMenuActivity）：新版的报价回购界面，没有页面id
     */
    public List<EntryBean> getBuyBackEntries() {
        // Nine class entries in three groups. None has a page id, so opening them relies on
        // EntryRouter.TYPE_CLASS handling.
        List<EntryBean> list = new ArrayList<EntryBean>();
        list.add(classEntry(0, 1, "新开回购", StockNewBuyBackActivity.class, "bjhg_new", "buyback"));
        list.add(classEntry(0, 2, "提前购回", ForwardBuyBackActivity.class, "bjhg_forward", "buyback"));
        list.add(classEntry(1, 3, "提前购回预约", ForwardBuyBackSubscribeQueryActivity.class, "bjhg_subscribe", "buyback"));
        list.add(classEntry(1, 4, "预约撤销", ForwardBuyBackSubscribeRevocationQueryActivity.class, "bjhg_subscribe_revoke", "buyback"));
        list.add(classEntry(1, 5, "展期调整", ZhanQiTiaoZhengActivity.class, "bjhg_extension", "buyback"));
        list.add(classEntry(2, 6, "未到期合约", BjhgWDQQueryActivity.class, "bjhg_unexpired", "buyback"));
        list.add(classEntry(2, 7, "当日委托", BjhgTodayEntrustActivity.class, "bjhg_todayentrust", "buyback"));
        list.add(classEntry(2, 8, "历史委托", BjhgHisEntrustQueryActivity.class, "bjhg_historyentrust", "buyback"));
        list.add(classEntry(2, 9, "历史成交", BjhgHisDealQueryActivity.class, "bjhg_historydeal", "buyback"));
        return list;
    }
}
