package com.wellebex.armo.sdk.common.packet.quote.factory;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the broker SDK's quote packet factory, written from its callers: rebuilds a quote
 * reply (e.g. one reply of a combo) as the packet class that asked for it, known from the kind the
 * reply carries; a reply of an unknown kind is rebuilt from its function id.
 */
public class QuotePacketFactory {

    private static final Map<String, Class<? extends QuotePacket>> KINDS = new HashMap<String, Class<? extends QuotePacket>>();
    private static final Map<Integer, Class<? extends QuotePacket>> BY_FUNCTION = new HashMap<Integer, Class<? extends QuotePacket>>();

    /** Makes a quote packet class known to the factory (the quote packet classes do it when loaded). */
    public static synchronized void register(Class<? extends QuotePacket> type, int functionId, boolean canonical) {
        KINDS.put(type.getSimpleName(), type);
        if (canonical || !BY_FUNCTION.containsKey(functionId)) {
            BY_FUNCTION.put(functionId, type);
        }
    }

    public static QuotePacket createPacket(byte[] data) {
        if (data == null) {
            return null;
        }
        QuoteKinds.load();
        TablePacket head = new TablePacket(data);
        Class<? extends QuotePacket> type;
        synchronized (QuotePacketFactory.class) {
            type = head.getPacketType() == null ? null : KINDS.get(head.getPacketType());
            if (type == null) {
                type = BY_FUNCTION.get(head.getFunctionId());
            }
        }
        if (type != null) {
            try {
                return type.getConstructor(byte[].class).newInstance(data);
            } catch (ReflectiveOperationException e) {
                // fall through to the plain packet
            }
        }
        return new QuotePacket(data);
    }
}
