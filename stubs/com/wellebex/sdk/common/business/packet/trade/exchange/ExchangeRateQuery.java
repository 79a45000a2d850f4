package com.wellebex.sdk.common.business.packet.trade.exchange;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ExchangeRateQuery: the exchange rate of a currency pair.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ExchangeRateQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28368;

    public ExchangeRateQuery(byte[] data) {
        super(data);
    }

    public String getExchangeRate() {
        return getInfoByParam("exchange_rate");
    }

    public String getQuoteMoneyType() {
        return getInfoByParam("quote_money_type");
    }

    public String getMoneyType() {
        return getInfoByParam("money_type");
    }
}
