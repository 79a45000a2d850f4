package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * One record of the A+H list answer (2998): the A share's code, name, decimals, previous close and
 * last price, the H share's code, decimals, previous close and last price, and the premium of the
 * A share over the H share (whole percent). read fills the fields from the next record.
 */
public class AHQuoteReader {

    public String code;
    public String name;
    public int aws;
    public int azs;
    public int azx;
    public String hcode;
    public int hws;
    public int hzs;
    public int hzx;
    public int yj;

    /** Reads the next record; false when the answer ends before it is complete. */
    public boolean read(PacketReader in) {
        try {
            code = in.readString();
            name = in.readString();
            aws = in.readByte();
            azs = in.readInt();
            azx = in.readInt();
            hcode = in.readString();
            hws = in.readByte();
            hzs = in.readInt();
            hzx = in.readInt();
            yj = in.readInt();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
