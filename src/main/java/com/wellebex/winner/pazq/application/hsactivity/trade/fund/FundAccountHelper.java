/*
 * Caches the client risk level taken from the fund-account query (7414) and answers risk checks
 * for fund pages. execute sends the query, and accountCallback stores the level, its name and the
 * session user info map in static fields that all instances share. The static getters return the
 * cached values only while the session still returns that same map object; otherwise they fall
 * back to the login fields. requestRiskCheck does not use the cache: it posts the login
 * corp_valid_flag to the page's Handler.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;

import java.util.Map;

/**
 * 基金账户助手：查询客户的基金账户（7414）取得客户风险等级，并做风险匹配检查，
 * 检查结果（corp_valid_flag）经构造时传入的 Handler 送回页面.
 */
public class FundAccountHelper {

    /**
     * Static, so one query result serves every page until the session's user info map changes.
     */
    private static String clientRiskLevel;
    private static String clientRiskLevelName;
    /** 取得上面等级时的会话客户信息：换了账户或重新登录后不再用它. */
    private static Map<String, String> clientRiskLevelOwner;

    private final Activity activity;
    private final Handler resultHandler;

    public FundAccountHelper(Activity activity, Handler resultHandler) {
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    /** 查询基金账户，取应答中的客户风险等级. */
    public void execute() {
        TradeRequestSender.queryFundAccounts(accountCallback);
    }

    private final HsMessageHandler accountCallback = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            ResponseParser result = new ResponseParser(event.getMessageBody());
            // Only the first row is read. An empty reply, or a blank level, leaves the previous
            // cache untouched.
            if (result.getRowCount() > 0) {
                result.setIndex(0);
                String level = result.getInfoByParam("client_risklevel");
                if (level != null && level.length() > 0) {
                    clientRiskLevel = level;
                    // Stored as the map object itself; the getters compare with ==, so a new
                    // session map makes this cache stale.
                    clientRiskLevelOwner = userInfo();
                    clientRiskLevelName = result.getInfoByParam("client_risklevel_name");
                }
            }
        }
    };

    /**
     * 风险匹配检查：把客户的风险测评有效标志（corp_valid_flag）交给页面，页面据此提交委托.
     */
    public void requestRiskCheck(String fundCode, String fundCompany, String businessType) {
        // Without a page Handler the check is skipped, and the page receives nothing.
        if (resultHandler == null) {
            return;
        }
        String flag = userInfo().get("corp_valid_flag");
        Message msg = resultHandler.obtainMessage();
        Bundle b = new Bundle();
        // A missing flag is sent as "" so the page always finds the key in the Bundle.
        b.putString("corp_valid_flag", flag == null ? "" : flag);
        msg.setData(b);
        resultHandler.sendMessage(msg);
    }

    /** 客户风险等级：基金账户应答中的，没有时用登录时取得的. */
    public static String getClientRiskLevel() {
        // Identity, not equals: the cache is used only for the exact map it was taken from.
        if (clientRiskLevel != null && clientRiskLevelOwner == userInfo()) {
            return clientRiskLevel;
        }
        String level = userInfo().get("corp_risk_level");
        return level == null ? "" : level;
    }

    /** 客户风险等级名称. */
    public static String getClientRiskLevelName() {
        // The name is used only together with a cached level. This keeps the level and the name
        // from coming from different sources.
        if (clientRiskLevel != null && clientRiskLevelName != null && clientRiskLevelOwner == userInfo()) {
            return clientRiskLevelName;
        }
        String name = userInfo().get("corp_risklevel_name");
        return name == null ? "" : name;
    }

    private static Map<String, String> userInfo() {
        return PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo();
    }
}
