/*
 * Builds the account switch list from two sources: sessions in the app config come first and are
 * marked true, then remembered login accounts not already listed, marked false. Each account
 * number appears at most once, taking the entry from whichever source lists it first.
 */
package com.wellebex.winner.pazq.ui.common.util;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.model.Account;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.account.AccountLoginManager;
import com.wellebex.winner.pazq.ui.account.bean.AccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户切换列表：已登录的会话在前，其后是记住的、尚未登录的账号。
 */
public class AccountListHelper {

    public static List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<Account>();
        List<String> seen = new ArrayList<String>();
        for (Session session : PASApplication.getInstance2().getAppConfig().getSessions()) {
            String account = session.getFundAccount();
            // Sessions without a fund account are skipped, and a repeated session account is
            // dropped.
            if (account == null || seen.contains(account)) {
                continue;
            }
            seen.add(account);
            // A session with no trade type is taken as type 1.
            int type = session.getTradeType() == null ? 1 : session.getTradeType().getTypeValue();
            accounts.add(new Account(account, type, true));
        }
        for (AccountBean bean : AccountLoginManager.getLoginAccounts(PASApplication.getInstance2())) {
            if (!seen.contains(bean.account)) {
                seen.add(bean.account);
                accounts.add(new Account(bean.account, bean.tradeType, false));
            }
        }
        return accounts;
    }
}
