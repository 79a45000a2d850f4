/*
 * Wraps the trading and bank-transfer requests in static calls. Each call builds an
 * HttpListenerImpl for the expected response class and hands it, with the caller's IDataCallBack,
 * to HttpManager. The read-style calls (supported banks, bank rules, protocols, card lists, new
 * stocks) first parse JSON from the shared CacheManager and return it at once. For these the
 * listener is given the key that was read, and the network answer arrives later through the
 * callback. The other calls, such as adding or removing cards, transfers and account checks, touch
 * no cache and report only through the callback.
 */
package com.wellebex.winner.pazq.pingan.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.pingan.beans.BankRuleInfoBean;
import com.wellebex.winner.pazq.pingan.beans.FirstSearchBean;
import com.wellebex.winner.pazq.pingan.beans.NewStocksList;
import com.wellebex.winner.pazq.pingan.beans.TuffyResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.ChangeThirdBankResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CheckAccountResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CheckRapidWithdrawResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CheckThirdBankResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.MyBankCardResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.ProtocolResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.SupportBankResponseBean;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.http.HttpListenerImpl;
import com.wellebex.winner.pazq.pingan.http.HttpManager;

import java.util.Map;

/**
 * 交易
 * 
 */
public class TradeManager {

    /**
     * Assigned once at class load, so the application's data manager must exist before
     * TradeManager is first used.
     */
    private static CacheManager cacheManager = PASApplication.getInstance2().getDataManager();

    public static SupportBankResponseBean getSupportedBankList(IDataCallBack callBack) {
        // If nothing is stored under the key, fastjson yields null here, and the caller gets null
        // until the callback fires.
        String cache = cacheManager.get("key_supported_bank_list");
        SupportBankResponseBean respBean = JSON.parseObject(cache, SupportBankResponseBean.class);

        HttpListenerImpl httpListener = new HttpListenerImpl(
                SupportBankResponseBean.class, callBack);
        httpListener.setCacheKey("key_supported_bank_list");

        HttpManager.getSupportedBank(httpListener);

        return respBean;
    }

    public static BankRuleInfoBean getSupportedBankRuleList(IDataCallBack callBack) {
        // The same mode 4 and key appear in setCacheMode below and in getLocalBankRuleList, so all
        // three use one mode-and-key pair.
        String cache = cacheManager.get(4,
                "key_supported_bank_rule_list");
        BankRuleInfoBean respBean = JSON.parseObject(cache, BankRuleInfoBean.class);

        HttpListenerImpl httpListener = new HttpListenerImpl(
                BankRuleInfoBean.class, callBack);
        httpListener.setCacheKey("key_supported_bank_rule_list");
        httpListener.setCacheMode(4);

        HttpManager.getSupportedBankRule(httpListener);

        return respBean;
    }

    /**
     * Returns only what is already held under the mode-4 rule key, with no request and no
     * callback, so it is null until that key has content.
     */
    public static BankRuleInfoBean getLocalBankRuleList() {
        String cache = cacheManager.get(4,
                "key_supported_bank_rule_list");
        return JSON.parseObject(cache, BankRuleInfoBean.class);
    }

    /**
     * 获取银行卡协议信息
     * 
     * @return
     */
    public static ProtocolResponseBean getBankProtocol(final String operatetype,
            final String bankid,
            IDataCallBack callBack) {
        // The key is the two arguments joined with no separator; for example, operatetype "A" and
        // bankid "7" give "A7".
        String cache = cacheManager.get(operatetype + bankid);
        ProtocolResponseBean respBean = JSON.parseObject(cache, ProtocolResponseBean.class);

        // TextUtils.isEmpty is true for both null and zero-length text, so a request goes out only
        // on a cache miss. Once the key holds text, no refresh is requested and this method never
        // reaches the callback.
        if (TextUtils.isEmpty(cache)) {
            HttpListenerImpl httpListener = new HttpListenerImpl(
                    ProtocolResponseBean.class, callBack);
            httpListener.setCacheKey(operatetype + bankid);
            HttpManager.getBankProtocol(operatetype, bankid, httpListener);
        }

        return respBean;
    }

    public static MyBankCardResponseBean getMyBankList(IDataCallBack callBack) {
        // With no current session, a fresh Session is used so getFundAccount() can still be
        // called. The fund account is appended to the key so each account's cards are cached
        // apart.
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session == null) {
            session = new Session();
        }
        String cache = cacheManager.get("_USER_key_my_bank_list" + session.getFundAccount());
        MyBankCardResponseBean respBean = JSON.parseObject(cache, MyBankCardResponseBean.class);

        HttpListenerImpl httpListener = new HttpListenerImpl(
                MyBankCardResponseBean.class, callBack);
        httpListener.setCacheKey("_USER_key_my_bank_list" + session.getFundAccount());
        HttpManager.getMyBankCardList(httpListener);

        return respBean;
    }

    public static MyBankCardResponseBean getMyBankListExpand(IDataCallBack callBack) {
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session == null) {
            session = new Session();
        }
        // Same session handling as getMyBankList, but under its own key prefix, so the expanded
        // list keeps a separate entry from the plain one.
        String cache = cacheManager.get("_USER_key_my_bank_list_extand"
                + session.getFundAccount());
        MyBankCardResponseBean respBean = JSON.parseObject(cache, MyBankCardResponseBean.class);

        HttpListenerImpl httpListener = new HttpListenerImpl(
                MyBankCardResponseBean.class, callBack);
        httpListener.setCacheKey("_USER_key_my_bank_list_extand" + session.getFundAccount());
        HttpManager.getMyBankCardListExpand(httpListener);

        return respBean;
    }

    /**
     * 添加银行卡
     * 
     * @param bankcardno 银行卡号
     * @param bankpassword 银行卡密码
     */
    public static void addMyCardAccount(IDataCallBack callBack, String bankcardno,
            String bankpassword, BankInfoBean selectedBank, int cardcount) {
        // No cache is involved here. The result is decoded as PAResponseBaseBean and delivered
        // only to callBack, and the card number and password go to HttpManager as given.
        HttpListenerImpl httpListener = new HttpListenerImpl(
                PAResponseBaseBean.class, callBack);

        HttpManager.addMyCardAccount(httpListener, bankcardno, bankpassword, selectedBank,
                cardcount);
    }

    public static NewStocksList getNewStocks(IDataCallBack callBack) {
        String home_stock_cache = cacheManager.get("key_new_stock");
        NewStocksList newStockInfoBean = JSON.parseObject(home_stock_cache, NewStocksList.class);

        // A null callBack makes this a cache-only read: no listener is built and no request is
        // sent.
        if (callBack != null) {
            HttpListenerImpl httpListener = new HttpListenerImpl(
                    NewStocksList.class, callBack);
            httpListener.setCacheKey("key_new_stock");
            HttpManager.getNewStocks(httpListener);
        }

        return newStockInfoBean;
    }

    /**
     * Sends the fund password with the one-key request; the reply is decoded as
     * PAResponseBaseBean, like the other card-changing calls.
     */
    public static void oneKeyList(final IDataCallBack callBack, String fundpassword) {
        HttpListenerImpl httpListener = new HttpListenerImpl(
                PAResponseBaseBean.class, callBack);
        HttpManager.setOneKeyList(httpListener, fundpassword);
    }

    public static void changeMainCard(final IDataCallBack callBack,
            MyBankCardResponseBean.BankBean selectedBankCard) {
        HttpListenerImpl httpListener = new HttpListenerImpl(
                PAResponseBaseBean.class, callBack);
        HttpManager.setMainCard(httpListener, selectedBankCard);
    }

    public static void isFastWithdrawal(final IDataCallBack callBack, int bankCode) {
        HttpListenerImpl httpListener = new HttpListenerImpl(
                CheckRapidWithdrawResponseBean.class, callBack);
        HttpManager.isFastWithdrawal(httpListener, bankCode);
    }

    public static void removeCard(final IDataCallBack callBack,
            MyBankCardResponseBean.BankBean selectedBankCard) {
        HttpListenerImpl httpListener = new HttpListenerImpl(
                PAResponseBaseBean.class, callBack);
        HttpManager.removeCard(httpListener, selectedBankCard);
    }

    /**
     * The amount is passed on exactly as the caller gave it; nothing here parses or checks it.
     */
    public static void bankSecurityIn(IDataCallBack callBack, String transferAmount,
            String fundpwd, MyBankCardResponseBean.BankBean bankCard) {

        HttpListenerImpl httpListener = new HttpListenerImpl(
                PAResponseBaseBean.class, callBack);
        HttpManager.bankSecurityIn(httpListener, transferAmount, fundpwd, bankCard);
    }

    public static void bankSecurityOut(IDataCallBack callBack, String transferAmount,
            String fundpwd, MyBankCardResponseBean.BankBean bankCard) {

        HttpListenerImpl httpListener = new HttpListenerImpl(
                PAResponseBaseBean.class, callBack);
        HttpManager.bankSecurityOut(httpListener, transferAmount, fundpwd, bankCard);
    }

    /**
     * Unlike bankSecurityIn and bankSecurityOut, this takes a target account instead of a fund
     * password.
     */
    public static void bankSecurityTransf(IDataCallBack callBack, String transferAmount,
            String transferInAccount, MyBankCardResponseBean.BankBean bankCard) {
        HttpListenerImpl httpListener = new HttpListenerImpl(
                PAResponseBaseBean.class, callBack);
        HttpManager.bankSecurityTransf(httpListener, transferAmount, transferInAccount, bankCard);
    }

    public static BankSecTransQueryResponseBean queryBankTransfer(IDataCallBack callBack,
            MyBankCardResponseBean.BankBean bankBean, int index, int pageMaxCount,
            int queryPeriod, int extfunc) {
        // All five paging and filter arguments are forwarded untouched. The records come back only
        // through callBack, since the method itself returns null.
        HttpListenerImpl httpListener = new HttpListenerImpl(
                BankSecTransQueryResponseBean.class, callBack);
        HttpManager.queryBankTransferHistory(httpListener, bankBean, index, pageMaxCount,
                queryPeriod, extfunc);
        return null;
    }

    public static void checkAccountInfo(IDataCallBack callBack, String account) {
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session == null) {
            session = new Session();
        }
        String accountNo = account;

        HttpListenerImpl httpListener = new HttpListenerImpl(
                CheckAccountResponseBean.class, callBack);
        // The account is sent exactly as the caller gave it, and the reply is decoded as
        // CheckAccountResponseBean.
        HttpManager.checkAccountInfo(httpListener, accountNo);
    }

    public static void checkNewThirdBank(IDataCallBack callBack, String account,
            String newExtOrg) {
        HttpListenerImpl httpListener = new HttpListenerImpl(
                CheckThirdBankResponseBean.class, callBack);
        // checkNewThirdBank and changeThirdBank take the same account and newExtOrg pair; the
        // change call adds the card number and password.
        HttpManager.checkNewThirdBank(httpListener, account, newExtOrg);
    }

    public static void changeThirdBank(IDataCallBack callBack, String account,
            String bankcardno, String bankpassword, String newExtOrg) {
        HttpListenerImpl httpListener = new HttpListenerImpl(
                ChangeThirdBankResponseBean.class, callBack);
        HttpManager.changeThirdBank(httpListener, account, bankcardno, bankpassword,
                newExtOrg);
    }

    public static void getTuffyInfo(IDataCallBack callBack, String url) {
        HttpListenerImpl httpListener = new HttpListenerImpl(
                TuffyResponseBean.class, callBack);
        // The caller supplies the full url, which is handed to HttpManager as is.
        HttpManager.getTuffyInfo(httpListener, url);
    }

    public static void getTradeSearchBean(IDataCallBack callBack, Map<String, Object> params) {
        HttpListenerImpl httpListener = new HttpListenerImpl(
                FirstSearchBean.class, callBack);
        // The params map is forwarded as the same object; nothing here copies or checks it.
        HttpManager.getTradeSearchInfo(httpListener, params);
    }

}
