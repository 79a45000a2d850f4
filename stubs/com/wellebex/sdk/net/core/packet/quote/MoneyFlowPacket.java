package com.wellebex.sdk.net.core.packet.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * Stand-in for the broker SDK's money-flow reply (5016), written from its callers: per code and
 * order size (flow type: 1 all, 2 super-large, 3 large, 4 medium, 5 small) the inflow and outflow
 * in yuan. {@link #setFlowType(int)} selects the size the getters read; the "alt" getters read the
 * same figures in ten-thousands.
 */
public class MoneyFlowPacket extends QuotePacket {

    public static final int FUNCTION_ID = 5016;

    private int flowType = 1;

    public MoneyFlowPacket() {
        super(FUNCTION_ID);
    }

    public MoneyFlowPacket(byte[] data) {
        super(data);
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    private float flow(String name) {
        return getFloat(name + "_" + flowType);
    }

    public float getInflow() { return flow("inflow"); }
    public float getOutflow() { return flow("outflow"); }
    public float getNetInflow() { return getInflow() - getOutflow(); }
    public float getAltInflow() { return getInflow() / 10000; }
    public float getAltOutflow() { return getOutflow() / 10000; }
    public float getAltNetInflow() { return getNetInflow() / 10000; }
}
