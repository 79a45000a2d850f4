/*
 * Sends third-party depository and bank-card requests through NetworkRequester, each tagged with a
 * fixed request number so that the page's DataRefreshListener can tell the answers apart. Every
 * request map starts from params(), which puts in the fund account of the current session. Several
 * methods wrap the page listener so that a copy of the answer is kept before the page sees it: the
 * last successful card list in a static field, protocols in a static map keyed by operation and
 * bank, the bank rules in BankCardManager, and the new-stock list in the page cache. Those methods
 * return the copy held before the call, so a page can show it until the fresh answer arrives.
 */
package com.wellebex.winner.pazq.business;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.data.bean.response.CheckRapidWithdrawResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.bank.bean.BankInfoBean;
import com.wellebex.winner.pazq.ui.bank.bean.BankRuleInfoBean;
import com.wellebex.winner.pazq.ui.bank.bean.MyBankCardResponseBean;
import com.wellebex.winner.pazq.ui.bank.bean.ProtocolResponseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方存管（银行卡）的请求：银行规则、我的银行卡、绑卡、设主卡、资金归集、存管协议。应答经 DataRefreshListener
 * 按请求编号回到页面；我的银行卡列表和协议同时先给出上一次的应答（没有时为 null）。
 */
public class BankBusiness {

    /**
     * Last card list whose status was 1. It is static, so it is shared by every caller for the
     * life of the process, and it stays null until the first such response.
     */
    private static MyBankCardResponseBean lastCards;
    /**
     * Protocol answers keyed by "opType/bankId", for example opType "A" and bankId "7" give "A/7".
     * Entries are never removed here, so once an answer is stored, that key is served from memory
     * without a request.
     */
    private static final Map<String, ProtocolResponseBean> protocols = new HashMap<String, ProtocolResponseBean>();

    private static Map<String, String> params() {
        Map<String, String> p = new HashMap<String, String>();
        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        com.wellebex.winner.pazq.model.Session older = PASApplication.getInstance2().getDataStore().getCurrentSession();
        // Prefers the fund account of the newer Session. It falls back to the older model's
        // current session only when the newer session or its account is null, and yields null when
        // both are missing.
        String account = session != null && session.getFundAccount() != null ? session.getFundAccount() : older == null ? null : older.getFundAccount();
        // A missing account is sent as an empty string, so the map never holds a null value and
        // every request still carries the "account" key.
        p.put("account", account == null ? "" : account);
        return p;
    }

    /**
     * Turns null into "", so optional fields are still sent as keys with empty values instead of
     * null entries.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** 支持的银行及其规则（1014） */
    public static void requestBankRuleInfo(DataRefreshListener listener) {
        NetworkRequester.post(1014, UrlConstants.SUPPORT_BANK_RULE, params(), BankRuleInfoBean.class, listener);
    }

    /** 我的银行卡（1003）；返回上一次的列表 */
    public static MyBankCardResponseBean loadMyBankCards(final DataRefreshListener listener) {
        NetworkRequester.post(1003, UrlConstants.MY_BANK_CARD_LIST, params(), MyBankCardResponseBean.class,
                new DataRefreshListener() {
                    @Override
                    public void onDataRefresh(int id, Object data) {
                        // Only an answer with status 1 replaces the stored list. A failed answer
                        // still reaches the page but leaves the previous list in place for the
                        // next call's return value.
                        if (data instanceof MyBankCardResponseBean && ((MyBankCardResponseBean) data).status == 1) {
                            lastCards = (MyBankCardResponseBean) data;
                        }
                        // listener is called with no null check here or in onReceiveError, so
                        // callers of loadMyBankCards and getMyBankCards must pass a non-null
                        // listener.
                        listener.onDataRefresh(id, data);
                    }

                    @Override
                    public boolean onReceiveError(int id, com.wellebex.winner.pazq.data.bean.PABaseBean bean) {
                        return listener.onReceiveError(id, bean);
                    }
                });
        // Read right after the request is sent, so this is the list from an earlier successful
        // call, or null on the first call.
        return lastCards;
    }

    /** 支持的银行及其规则（1014），记入 BankCardManager 后交给页面 */
    public static void loadBankConfig(final DataRefreshListener listener) {
        NetworkRequester.post(1014, UrlConstants.SUPPORT_BANK_RULE, params(), BankRuleInfoBean.class,
                new DataRefreshListener() {
                    @Override
                    public void onDataRefresh(int id, Object data) {
                        if (data instanceof BankRuleInfoBean) {
                            // The rules are stored in BankCardManager before the page is told, so
                            // the page's callback can already read them from there.
                            com.wellebex.winner.pazq.ui.bank.helper.BankCardManager.getInstance().setBankRuleInfo((BankRuleInfoBean) data);
                        }
                        listener.onDataRefresh(id, data);
                    }

                    @Override
                    public boolean onReceiveError(int id, com.wellebex.winner.pazq.data.bean.PABaseBean bean) {
                        return listener.onReceiveError(id, bean);
                    }
                });
    }

    /** 三方存管页的我的银行卡（1003，应答为 MyBankCardResponseBeanExpand）；应答经 listener 到达，这里返回 null */
    public static com.wellebex.winner.pazq.data.bean.response.MyBankCardResponseBeanExpand getThirdPartyCards(
            DataRefreshListener listener) {
        NetworkRequester.post(1003, UrlConstants.MY_BANK_CARD_LIST, params(),
                com.wellebex.winner.pazq.data.bean.response.MyBankCardResponseBeanExpand.class, listener);
        // The response type differs from loadMyBankCards' and nothing is stored, so the answer
        // reaches the caller only through listener.
        return null;
    }

    /** 同 loadMyBankCards */
    public static MyBankCardResponseBean getMyBankCards(DataRefreshListener listener) {
        return loadMyBankCards(listener);
    }

    /** 绑定一张银行卡（1004）：第一张卡以 PUT 发出，之后的以 POST */
    public static void addBankCard(DataRefreshListener listener, String cardNo, String password, BankInfoBean bank,
            int myCardCount) {
        Map<String, String> p = params();
        p.put("cardno", text(cardNo));
        p.put("cardpwd", text(password));
        // bank must be non-null. Its name and extorg go through text(), and bankId is written with
        // String.valueOf.
        p.put("bankname", text(bank.bankName));
        p.put("bankid", String.valueOf(bank.bankId));
        p.put("extorg", text(bank.extorg));
        // A count of 0, which means the first card, sends the same fields to the same URL with
        // PUT, passing null as the extra argument. Any other count, including a negative one, uses
        // POST.
        if (myCardCount == 0) {
            NetworkRequester.put(1004, UrlConstants.ADD_BANK_CARD, p, null, PAResponseBaseBean.class, listener);
        } else {
            NetworkRequester.post(1004, UrlConstants.ADD_BANK_CARD, p, PAResponseBaseBean.class, listener);
        }
    }

    /** 设为主卡（1006） */
    public static void setMainAccount(DataRefreshListener listener, BankBean bank) {
        Map<String, String> p = params();
        p.put("cardno", text(bank.cardno));
        p.put("extorg", text(bank.extorg));
        NetworkRequester.post(1006, UrlConstants.SET_MAIN_CARD, p, PAResponseBaseBean.class, listener);
    }

    /** 变更主卡前查询能否快速取款（3080） */
    public static void checkRapidWithdraw(DataRefreshListener listener, int bankCode) {
        Map<String, String> p = params();
        // bankCode is sent as its decimal string, for example 3 becomes "3". The answer type
        // CheckRapidWithdrawResponseBean differs from the plain result beans used by the other
        // card calls.
        p.put("bankCode", String.valueOf(bankCode));
        NetworkRequester.post(3080, UrlConstants.CHECK_RAPID_WITHDRAW, p, CheckRapidWithdrawResponseBean.class, listener);
    }

    /** 把辅卡资金归集到主卡（1005），凭资金密码 */
    public static void mergeToMainAccount(DataRefreshListener listener, String fundPassword) {
        Map<String, String> p = params();
        // The fund password is sent as "zipwd"; a null password becomes "".
        p.put("zipwd", text(fundPassword));
        NetworkRequester.post(1005, UrlConstants.ONE_KEY_LIST, p, PAResponseBaseBean.class, listener);
    }

    /** 存管协议（1002）；已取过的直接返回 */
    public static ProtocolResponseBean queryProtocol(final String opType, final String bankId,
            final DataRefreshListener listener) {
        // The key serves as both the map key and the URL suffix, so the request goes to
        // BANK_PROTOCOL + "/" + opType + "/" + bankId.
        final String key = opType + "/" + bankId;
        ProtocolResponseBean cached = protocols.get(key);
        // On a hit no request is sent and listener is never called, so the caller gets the
        // protocol only as the return value. On a miss listener must be non-null.
        if (cached == null) {
            NetworkRequester.get(1002, UrlConstants.BANK_PROTOCOL + "/" + key, ProtocolResponseBean.class,
                    new DataRefreshListener() {
                        @Override
                        public void onDataRefresh(int id, Object data) {
                            if (data instanceof ProtocolResponseBean) {
                                protocols.put(key, (ProtocolResponseBean) data);
                            }
                            listener.onDataRefresh(id, data);
                        }

                        @Override
                        public boolean onReceiveError(int id, com.wellebex.winner.pazq.data.bean.PABaseBean bean) {
                            return listener.onReceiveError(id, bean);
                        }
                    });
        }
        // null on a miss, and the answer then arrives only through listener.
        return cached;
    }

    /**
     * Fields shared by the transfer calls. bank must be non-null, currency is always "0" here, and
     * a null amount or password is sent as "".
     */
    private static Map<String, String> transfer(BankBean bank, String amount, String password) {
        Map<String, String> p = params();
        p.put("cardno", text(bank.cardno));
        p.put("extorg", text(bank.extorg));
        p.put("bankname", text(bank.bankname));
        p.put("amount", text(amount));
        p.put("currency", "0");
        p.put("password", text(password));
        return p;
    }

    /** 银行转证券（1008） */
    public static void transferIn(DataRefreshListener listener, String amount, String password, BankBean bank) {
        NetworkRequester.post(1008, UrlConstants.BANK_TO_SECURITY, transfer(bank, amount, password),
                PAResponseBaseBean.class, listener);
    }

    /** 证券转银行（1009） */
    public static void transferOut(DataRefreshListener listener, String amount, String password, BankBean bank) {
        NetworkRequester.post(1009, UrlConstants.SECURITY_TO_BANK, transfer(bank, amount, password),
                PAResponseBaseBean.class, listener);
    }

    /** 账户间转账（1010）：从银行卡对应的资金账户转到 inAccount */
    public static void innerAccountTransfer(DataRefreshListener listener, String amount, String inAccount, BankBean outBank) {
        // Passing null as the password makes transfer() send an empty "password". The outgoing
        // account is taken from the bank bean's account field.
        Map<String, String> p = transfer(outBank, amount, null);
        p.put("inaccount", text(inAccount));
        p.put("outaccount", text(outBank.account));
        NetworkRequester.post(1010, UrlConstants.ACCOUNT_TRANSFER, p, PAResponseBaseBean.class, listener);
    }

    /**
     * 银证转账流水（1011）：index 页码（从1起），count 每页条数，cycle 查询期间，extfunc 流水类别
     */
    public static void queryBankSecTransRecords(DataRefreshListener listener, BankBean bank, int index, int count,
            int cycle, int extfunc) {
        Map<String, String> p = params();
        p.put("cardno", text(bank.cardno));
        p.put("extorg", text(bank.extorg));
        // Paging and filter values are sent as decimal strings, for example index 2 and count 20
        // become "2" and "20". The doc comment sets the first page as 1.
        p.put("index", String.valueOf(index));
        p.put("count", String.valueOf(count));
        p.put("cycle", String.valueOf(cycle));
        p.put("extfunc", String.valueOf(extfunc));
        NetworkRequester.post(1011, UrlConstants.BANK_TRANSFER_QUERY, p,
                com.wellebex.winner.pazq.data.bean.response.GetBankSecTransRecordResponseBean.class, listener);
    }

    /** 转账页的广告（3037） */
    public static void requestAdvertise(DataRefreshListener listener, String url) {
        // The URL comes from the caller, not from UrlConstants, so the same request number can
        // serve any advert address.
        NetworkRequester.get(3037, url, com.wellebex.winner.pazq.ui.bank.bean.BankSecuirtyAdvertise.class, listener);
    }

    // ------------------------------------------------------------------ 新股

    /** 新股列表的缓存键 */
    private static final String KEY_NEW_STOCK = "key_new_stock";

    /**
     * 新股列表（2001，今日可申购与待申购）：返回缓存的上一次列表（没有时为 null）；listener 不为 null 时
     * 同时请求新列表，应答记入缓存后交给 listener。
     */
    public static com.wellebex.winner.pazq.ui.trade.bean.NewStocksList getNewStocks(final DataRefreshListener listener) {
        final com.wellebex.winner.pazq.data.cache.CacheManager cache = PASApplication.getInstance2().getDataManager();
        com.wellebex.winner.pazq.ui.trade.bean.NewStocksList cached = null;
        String json = cache.get(com.wellebex.winner.pazq.data.cache.CacheManager.TYPE_PAGE, KEY_NEW_STOCK);
        if (json != null) {
            try {
                cached = com.alibaba.fastjson.JSON.parseObject(json, com.wellebex.winner.pazq.ui.trade.bean.NewStocksList.class);
            } catch (RuntimeException e) {
                cached = null;
            }
        }
        // With a null listener no request is sent, so the method then only reads the cache.
        if (listener != null) {
            NetworkRequester.get(2001, UrlConstants.NEW_STOCKS, com.wellebex.winner.pazq.ui.trade.bean.NewStocksList.class,
                    new DataRefreshListener() {
                        @Override
                        public void onDataRefresh(int id, Object data) {
                            if (data instanceof com.wellebex.winner.pazq.ui.trade.bean.NewStocksList) {
                                // Any answer of type NewStocksList is stored with no status check,
                                // before the page is told.
                                cache.put(com.wellebex.winner.pazq.data.cache.CacheManager.TYPE_PAGE, KEY_NEW_STOCK,
                                        com.alibaba.fastjson.JSON.toJSONString(data));
                            }
                            listener.onDataRefresh(id, data);
                        }

                        @Override
                        public boolean onReceiveError(int id, com.wellebex.winner.pazq.data.bean.PABaseBean bean) {
                            return listener.onReceiveError(id, bean);
                        }
                    });
        }
        // The list stored by an earlier answer; it is parsed before the request is sent.
        return cached;
    }
}
