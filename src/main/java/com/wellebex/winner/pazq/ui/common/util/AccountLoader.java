/*
 * Requests the shareholder accounts of the current session and groups the reply rows into a map
 * from exchange type to account numbers. It stores the map on that session, then notifies
 * AccountUtil and the optional callback. Nothing is sent without a current session, and on an
 * error nothing is stored and no callback runs.
 */
package com.wellebex.winner.pazq.ui.common.util;

import android.text.TextUtils;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 取当前会话的股东账户（407）：应答按市场记入会话，再通知等股东账户的页面（AccountUtil）和 callback。
 */
public class AccountLoader {

    public interface Callback {
        void onLoaded(Session session);
    }

    public static void loadAccounts(final Callback callback) {
        // Captured before sending, so the reply is stored on this session even if the current
        // session changes meanwhile.
        final Session session = PASApplication.getInstance2().getAppConfig().getSession();
        if (session == null) {
            return;
        }
        TradeRequestSender.queryStockAccounts(new NetworkCallback(new NetworkCallback.NetworkEventListener() {
            @Override
            public void onNetworkEvent(NetworkEvent event) {
                TradeQueryResult reply = new TradeQueryResult(event.getMessageBody());
                HashMap<String, List<String>> accounts = new HashMap<String, List<String>>();
                // setIndex moves the reply's cursor so getInfoByParam reads row i; rows missing
                // either field are dropped, e.g. rows (1,A), (1,B), (2,C) give {1:[A,B], 2:[C]}.
                for (int i = 0; i < reply.getRowCount(); i++) {
                    reply.setIndex(i);
                    String exchange = reply.getInfoByParam("exchange_type");
                    String stockAccount = reply.getInfoByParam("stock_account");
                    if (TextUtils.isEmpty(exchange) || TextUtils.isEmpty(stockAccount)) {
                        continue;
                    }
                    List<String> list = accounts.get(exchange);
                    if (list == null) {
                        list = new ArrayList<String>();
                        accounts.put(exchange, list);
                    }
                    list.add(stockAccount);
                }
                // The new map replaces what the session held, so a reply with no usable rows
                // leaves an empty map.
                session.setStockAccountMap(accounts);
                // AccountUtil is told before the callback runs, so waiting pages see the accounts
                // first.
                AccountUtil.onAccountsLoaded();
                if (callback != null) {
                    callback.onLoaded(session);
                }
            }

            @Override
            public boolean onError(NetworkEvent event) {
                return false;
            }
        }), 1);
    }
}
