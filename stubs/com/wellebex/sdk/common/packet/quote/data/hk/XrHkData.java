package com.wellebex.sdk.common.packet.quote.data.hk;

import com.wellebex.sdk.common.packet.quote.data.XrData;

/**
 * Stand-in for the broker SDK's Hong Kong ex-rights data, written from its callers: the same
 * records as {@link XrData} (one per ex-rights date, read at the current index). A kline packet
 * uses it to adjust its prices.
 */
public interface XrHkData extends XrData {
}
