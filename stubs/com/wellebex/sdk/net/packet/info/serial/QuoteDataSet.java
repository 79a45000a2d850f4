package com.wellebex.sdk.net.packet.info.serial;

/**
 * Stand-in for the broker SDK's QuoteDataSet, written from its callers: info list reply (serial_no, title, date, time, position).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class QuoteDataSet extends InfoListBase {

    public QuoteDataSet() {
        super();
    }

    public QuoteDataSet(byte[] data) {
        super(data);
    }

    public String getPosition() {
        return getInfoByParam("position");
    }
}
