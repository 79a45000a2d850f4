package com.wellebex.sdk.common.api.packet.quote.model.secu;

import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;

/**
 * Stand-in for the broker SDK's simple security type, written from its callers: a security type
 * (name, code type, price unit) as the type manager hands it out.
 */
public class SimpleSecuType extends SecuTypeInfo {

    public SimpleSecuType(SecuTypeInfo info) {
        super(info.type, info.name, info.decimals);
        this.priceUnit = info.priceUnit;
        this.count = info.count;
        this.pageCount = info.pageCount;
    }
}
