/*
 * Registers every quote packet class listed in load() with QuotePacketFactory, passing the class,
 * its FUNCTION_ID and a boolean flag, and uses a static flag so the list runs at most once per
 * loaded class.
 */
package com.wellebex.armo.sdk.common.packet.quote.factory;

/**
 * The quote packet classes the factories know, with their function ids (the canonical class of a
 * function id is the one that declares it).
 */
final class QuoteKinds {

    private static boolean loaded;

    /**
     * Synchronized on the class, so concurrent first callers wait and then find loaded already
     * true; later calls return at once without touching the factory.
     */
    static synchronized void load() {
        if (loaded) {
            return;
        }
        // The flag is set before any register call, so a nested load() made from inside a
        // registration returns early instead of recursing, and if a registration throws, later
        // calls never retry the rest of the list.
        loaded = true;
        QuotePacketFactory.register(com.wellebex.sdk.net.protocol.quote.packet.AnsQuoteRealTimePacket.class, com.wellebex.sdk.net.protocol.quote.packet.AnsQuoteRealTimePacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket.class, com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket.FUNCTION_ID, true);
        QuotePacketFactory.register(com.wellebex.sdk.biz.packet.common.realtime.AutoFieldsPacket.class, com.wellebex.sdk.biz.packet.common.realtime.AutoFieldsPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.common.business.quote.packet.BaseTrendPacket.class, com.wellebex.sdk.common.business.quote.packet.BaseTrendPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.market.quote.ComboPacket.class, com.wellebex.sdk.comm.packet.market.quote.ComboPacket.FUNCTION_ID, true);
        QuotePacketFactory.register(com.wellebex.armo.sdk.common.packet.quote.fields.FieldsPacket.class, com.wellebex.armo.sdk.common.packet.quote.fields.FieldsPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.common.packet.quote.data.HisTrendPacket.class, com.wellebex.sdk.common.packet.quote.data.HisTrendPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.common.business.quote.packet.LimitTickPacket.class, com.wellebex.sdk.common.business.quote.packet.LimitTickPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.net.protocol.packet.quote.MacsSortDetailPacket.class, com.wellebex.sdk.net.protocol.packet.quote.MacsSortDetailPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket.class, com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket.FUNCTION_ID, true);
        QuotePacketFactory.register(com.wellebex.sdk.net.packet.macs.quote.MacsSortPacketExt.class, com.wellebex.sdk.net.packet.macs.quote.MacsSortPacketExt.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.common.business.quote.packet.MinutePacket.class, com.wellebex.sdk.common.business.quote.packet.MinutePacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.market.quote.MinuteTrendPacket.class, com.wellebex.sdk.comm.packet.market.quote.MinuteTrendPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.common.business.quote.packet.MultiDayPacket.class, com.wellebex.sdk.common.business.quote.packet.MultiDayPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket.class, com.wellebex.sdk.comm.packet.market.quote.QuoteComboPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.protocol.quote.QuoteCurrDayTickQueryPacket.class, com.wellebex.sdk.comm.packet.protocol.quote.QuoteCurrDayTickQueryPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.model.packet.quote.QuoteFenshiPacket.class, com.wellebex.sdk.comm.model.packet.quote.QuoteFenshiPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket.class, com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket.FUNCTION_ID, true);
        QuotePacketFactory.register(com.wellebex.sdk.comm.model.packet.quote.QuoteHisTrendPacket.class, com.wellebex.sdk.comm.model.packet.quote.QuoteHisTrendPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.model.packet.quote.QuoteKlinePacket.class, com.wellebex.sdk.comm.model.packet.quote.QuoteKlinePacket.FUNCTION_ID, true);
        QuotePacketFactory.register(com.wellebex.sdk.comm.model.packet.quote.QuoteKlinePacketEx.class, com.wellebex.sdk.comm.model.packet.quote.QuoteKlinePacketEx.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.market.quote.QuoteLeadTrendPacket.class, com.wellebex.sdk.comm.packet.market.quote.QuoteLeadTrendPacket.FUNCTION_ID, true);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket.class, com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket.FUNCTION_ID, true);
        QuotePacketFactory.register(com.wellebex.sdk.message.packet.quote.data.QuoteMacsSortPacket.class, com.wellebex.sdk.message.packet.quote.data.QuoteMacsSortPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.biz.quote.QuoteMinuteTrendPacket.class, com.wellebex.sdk.comm.packet.biz.quote.QuoteMinuteTrendPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.biz.quote.QuoteMultiDayTrendPacket.class, com.wellebex.sdk.comm.packet.biz.quote.QuoteMultiDayTrendPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.message.packet.quote.data.QuoteMultiSortPacket.class, com.wellebex.sdk.message.packet.quote.data.QuoteMultiSortPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.biz.quote.QuoteRealTimeExtPacket.class, com.wellebex.sdk.comm.packet.biz.quote.QuoteRealTimeExtPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket.class, com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket.FUNCTION_ID, true);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.data.quote.QuoteRtdAutoPacket.class, com.wellebex.sdk.comm.packet.data.quote.QuoteRtdAutoPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.common.model.packet.quote.QuoteSimplePacket.class, com.wellebex.sdk.common.model.packet.quote.QuoteSimplePacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.data.quote.QuoteSimpleStockInfoPacket.class, com.wellebex.sdk.comm.packet.data.quote.QuoteSimpleStockInfoPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.market.quote.QuoteTrendBasePacket.class, com.wellebex.sdk.comm.packet.market.quote.QuoteTrendBasePacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.biz.quote.QuoteTrendExtPacket.class, com.wellebex.sdk.comm.packet.biz.quote.QuoteTrendExtPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket.class, com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket.FUNCTION_ID, true);
        QuotePacketFactory.register(com.wellebex.armo.sdk.common.packet.quote.RealTimeDetailPacket.class, com.wellebex.armo.sdk.common.packet.quote.RealTimeDetailPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.market.quote.RealTimeLegacyPacket.class, com.wellebex.sdk.comm.packet.market.quote.RealTimeLegacyPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.armo.sdk.common.packet.quote.RealTimePacket.class, com.wellebex.armo.sdk.common.packet.quote.RealTimePacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.core.net.protocol.packet.quote.RealTimeSimplePacket.class, com.wellebex.core.net.protocol.packet.quote.RealTimeSimplePacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.packet.protocol.market.quote.RealtimePacket.class, com.wellebex.sdk.packet.protocol.market.quote.RealtimePacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.net.protocol.quote.packet.RtdAutoPacket.class, com.wellebex.sdk.net.protocol.quote.packet.RtdAutoPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.common.model.packet.quote.SimpleInfoPacket.class, com.wellebex.sdk.common.model.packet.quote.SimpleInfoPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.armo.sdk.common.packet.quote.SimpleQuotePacket.class, com.wellebex.armo.sdk.common.packet.quote.SimpleQuotePacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.protocol.packet.quote.SimpleStockInfoPacket.class, com.wellebex.sdk.comm.protocol.packet.quote.SimpleStockInfoPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.quote.net.packet.realtime.TickDataPacket.class, com.wellebex.sdk.quote.net.packet.realtime.TickDataPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.packet.protocol.market.quote.TickPacket.class, com.wellebex.sdk.packet.protocol.market.quote.TickPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.core.net.protocol.packet.quote.TrendPacket.class, com.wellebex.core.net.protocol.packet.quote.TrendPacket.FUNCTION_ID, false);
        QuotePacketFactory.register(com.wellebex.sdk.comm.packet.market.quote.TrendSnapshotPacket.class, com.wellebex.sdk.comm.packet.market.quote.TrendSnapshotPacket.FUNCTION_ID, false);
    }
}
