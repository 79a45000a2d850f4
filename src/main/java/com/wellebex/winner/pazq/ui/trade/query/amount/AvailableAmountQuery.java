/*
 * Looks up how many shares can be sold and places sell orders. queryEnableAmount saves every query
 * condition and the reply listener in fields, then send builds the packet from those fields.
 * refresh and query resend from the same fields, optionally with a new price. Replies come back
 * through onNetworkEvent: the amount listener gets the parsed sellable amount, then every event is
 * passed on to the reply listener. submitSellEntrust reads none of the saved fields, and its reply
 * goes straight to the caller's listener rather than through this object.
 */
package com.wellebex.winner.pazq.ui.trade.query.amount;

import android.content.Context;

import com.wellebex.armo.sdk.common.packet.trade.stock.EnableAmountQueryPacket;
import com.wellebex.armo.sdk.common.packet.trade.stock.StockEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;

/**
 * 卖出一侧的可用数量查询（300）和卖出委托：记住上一次查询的条件，refresh 时按原条件再查；
 * 查到的可卖数量交给 AmountListener，应答同时转给查询时给出的监听。
 */
public class AvailableAmountQuery implements NetworkCallback.NetworkEventListener {

    public interface AmountListener {
        void onAmountLoaded(String amount);
    }

    private final Context context;
    /**
     * Receives only the sellable amount taken from a 300 reply; it is not told about sell-order
     * replies.
     */
    private AmountListener amountListener;
    /**
     * The listener from the latest queryEnableAmount call; every event reaching onNetworkEvent and
     * onError is forwarded to it.
     */
    private NetworkCallback.NetworkEventListener replyListener;
    /** 股东账号（为空时用查询时给出的账号） */
    private String seat;
    private String entrustAmount;

    /**
     * The conditions of the latest query, kept so that refresh can resend the same request.
     */
    private String code;
    private String stockAccount;
    private String price;
    private String entrustProp;
    private String exchangeType;
    /**
     * The value 3 makes send route the packet to the margin subsystem; any other value uses the
     * default subsystem.
     */
    private int type;

    public AvailableAmountQuery(Context context) {
        this.context = context;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getSeat() {
        return seat;
    }

    public void setAmountListener(AmountListener amountListener) {
        this.amountListener = amountListener;
    }

    public void setEntrustAmount(String entrustAmount) {
        this.entrustAmount = entrustAmount;
    }

    public String getEntrustAmount() {
        return entrustAmount;
    }

    /**
     * 查询可卖数量
     *
     * @param type 账户类型：3 信用账户（查融资融券子系统），其他为普通账户
     */
    public int queryEnableAmount(String code, String stockAccount, String price, String entrustProp,
                                 String exchangeType, int type, NetworkCallback.NetworkEventListener listener) {
        // All conditions are overwritten, including the reply listener, so later refresh calls
        // report to this listener.
        this.code = code;
        this.stockAccount = stockAccount;
        this.price = price;
        this.entrustProp = entrustProp;
        this.exchangeType = exchangeType;
        this.type = type;
        this.replyListener = listener;
        return send();
    }

    /**
     * 按上一次的条件再查一次；price 不为 null 时换用这个价格
     */
    public int refresh(String price) {
        if (price != null) {
            this.price = price;
        }
        // code stays null until the first queryEnableAmount call, so an early refresh sends
        // nothing and returns -1.
        return code == null ? -1 : send();
    }

    /** 同 refresh */
    public int query(String price) {
        return refresh(price);
    }

    private int send() {
        EnableAmountQueryPacket packet = new EnableAmountQueryPacket();
        if (type == 3) {
            packet.setSubSystemNo(com.wellebex.winner.pazq.request.TradeRequestSender.SUB_SYSTEM_MARGIN);
        }
        packet.setInfoByParam("stock_code", code);
        // A non-empty seat overrides the account given to the query. For example, seat "A1" with
        // account "B2" sends "A1"; seat "" sends "B2"; a null account with no seat sends "".
        packet.setInfoByParam("stock_account", seat != null && seat.length() > 0 ? seat : nonNull(stockAccount));
        packet.setInfoByParam("entrust_price", nonNull(price));
        // An empty or null entrust property is sent as "0".
        packet.setInfoByParam("entrust_prop", entrustProp == null || entrustProp.length() == 0 ? "0" : entrustProp);
        packet.setInfoByParam("exchange_type", nonNull(exchangeType));
        // Passing this object as the callback routes the reply through onNetworkEvent, which
        // extracts the amount before forwarding the event.
        return TradeRequests.sendRequest(packet, this);
    }

    /**
     * 卖出委托（302，买卖方向2）
     */
    public int submitSellEntrust(String stockAccount, String code, String amount, String price, String exchangeType,
                                 String entrustProp, NetworkCallback.NetworkEventListener listener) {
        StockEntrustPacket packet = new StockEntrustPacket();
        packet.setStockAccount(stockAccount);
        packet.setStockCode(code);
        packet.setEntrustAmount(amount);
        packet.setEntrustPrice(price);
        packet.setExchangeType(exchangeType);
        packet.setEntrustProp(entrustProp == null || entrustProp.length() == 0 ? "0" : entrustProp);
        // The direction is always "2". The caller's listener is passed straight to the request, so
        // amountListener is not involved.
        packet.setEntrustBs("2");
        return TradeRequests.sendRequest(packet, listener);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // The reply is parsed as an amount only when it carries this packet's function id and
        // someone is listening. Other events are only forwarded.
        if (event.getFunctionId() == EnableAmountQueryPacket.FUNCTION_ID && amountListener != null) {
            EnableAmountQueryPacket reply = new EnableAmountQueryPacket(event.getMessageBody());
            amountListener.onAmountLoaded(reply.getEnableAmount());
        }
        if (replyListener != null) {
            replyListener.onNetworkEvent(event);
        }
    }

    @Override
    public boolean onError(NetworkEvent event) {
        // Returns false when no reply listener is set.
        return replyListener != null && replyListener.onError(event);
    }
}
