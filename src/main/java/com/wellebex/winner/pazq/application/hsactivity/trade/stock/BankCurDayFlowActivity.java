/*
 * Queries the records for the current day and shows them in the list inherited from
 * TradeListActivity. onWellebexCreate reads the session's trade type. refreshView builds the query
 * packet for that type, with today as both start and end date, and sends it with networkCallback.
 * onNetworkResponse then fills the list from the reply. getTime formats a millisecond time as an
 * eight-digit date in the GMT+08:00 zone.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.os.Message;

import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewBsName;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BankCurDayFlowActivity extends TradeListActivity<SixInfoViewBsName> {

    /**
     * Trade type of the current session, read in onWellebexCreate. It stays 1 when there is no
     * session, and refreshView builds a request only for 1, 2 and 3.
     */
    private int tradeType = 1;

    @Override
    protected void onNetworkResponse(Message msg) {
        // Drops messages whose obj is not a network event; the instanceof test on its own also
        // rejects null.
        if (msg.obj == null || !(msg.obj instanceof INetworkEvent)) {
            return;
        }
        dismissProgressDialog();
        INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
        if (iNetworkEvent.getReturnCode() != 0) {
            dismissProgressDialog();
            StringUtils.showToast(iNetworkEvent.getErrorInfo());
        } else {
            int funcID = iNetworkEvent.getFunctionId();
            byte[] data = iNetworkEvent.getMessageBody();
            dismissProgressDialog();
            if (data != null) {
                TradeQueryPacket tradeQuery = new TradeQueryPacket(data);
                // These ids match the second argument of the packets built in refreshView: 1012
                // for trade type 2, and 501 for types 1 and 3. Replies with other ids are ignored.
                switch (funcID) {
                    case 501:
                    case 1012:
                        if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
                            // The result is passed to showQueryResult before the row check, so a
                            // zero-row answer still reaches the list and is then followed by the
                            // no-records toast.
                            showQueryResult(tradeQuery);
                            if (tradeQuery.getRowCount() <= 0) {
                                showToast("没有流水记录!");
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        tradeType = 1;
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            tradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
        }
        setContentView(R.layout.trade_stocklist_activity);
        super.onWellebexCreate(savedInstanceState);
        extraText = "1-21-6-3";
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        TradeQueryPacket curDayPacket;
        // Each type uses a different first packet argument (111, 103, 112). Start and end date are
        // the same day, so the query covers only today.
        if (tradeType == 2) {
            curDayPacket = new TradeQueryPacket(111, 1012);
            curDayPacket.setInfoByParam("start_date", getTime(System.currentTimeMillis()));
            curDayPacket.setInfoByParam("end_date", getTime(System.currentTimeMillis()));
            TradeRequestSender.sendRequest(curDayPacket, networkCallback);

        } else if (tradeType == 1) {
            curDayPacket = new TradeQueryPacket(103, 501);
            curDayPacket.setInfoByParam("start_date", getTime(System.currentTimeMillis()));
            curDayPacket.setInfoByParam("end_date", getTime(System.currentTimeMillis()));
            TradeRequestSender.sendRequest(curDayPacket, networkCallback);

        } else if (tradeType == 3) {
            curDayPacket = new TradeQueryPacket(112, 501);
            curDayPacket.setInfoByParam("start_date", getTime(System.currentTimeMillis()));
            curDayPacket.setInfoByParam("end_date", getTime(System.currentTimeMillis()));
            TradeRequestSender.sendRequest(curDayPacket, networkCallback);
        }
        return true;
    }

    /**
     * 给定时间的yyyyMMdd格式
     * 
     * @return 一个8位的时间String
     */
    public static String getTime(long time) {
        Date date = new Date(time);
        // The zone is fixed at GMT+08:00 rather than the device zone, so a time of 16:30 UTC
        // already counts as the next day.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        // Calendar gives the month as 0-11, hence the +1 above. Month 3 and day 7 are padded to
        // "03" and "07", while 11 and 25 are kept as they are, giving a yyyyMMdd string.
        String dateTime = cal.get(Calendar.YEAR) + (month > 9 ? Integer.toString(month) : ("0" + month))
                + (day > 9 ? Integer.toString(day) : ("0" + day));
        return dateTime;
    }
}
