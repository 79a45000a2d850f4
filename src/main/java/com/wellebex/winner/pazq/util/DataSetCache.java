package com.wellebex.winner.pazq.util;

import com.wellebex.sdk.common.business.packet.BizPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a query result from a list page to the page it opens: the list stores the packet under the
 * index it puts in the intent's "dataset_index" extra, the opened page reads it back by that index.
 */
public class DataSetCache {

    private static final Map<Integer, BizPacket> dataSets = new HashMap<Integer, BizPacket>();

    public static synchronized void putDataSet(int index, BizPacket dataSet) {
        dataSets.put(index, dataSet);
    }

    /** The packet stored under index, null when none was stored. */
    public static synchronized BizPacket getDataSet(int index) {
        return dataSets.get(index);
    }
}
