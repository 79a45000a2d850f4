package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.PriceFormat;

/**
 * One record of a 2955 market-list answer: code, name, decimals, type, previous close, open, last,
 * high, low, amount (packed, ten thousand yuan), then one block per bit of the request's flags
 * (requestType): bit 0 margin flag, bit 1 bond flag, bit 3 volume ratio (0.01), bit 4 turnover (0.01%),
 * bit 5 five-minute rate (0.01%), bit 7 mark,
 * bit 10 four reserved ints, bit 12 money flow (today's inflow and outflow, yuan, then six more),
 * bit 15 margin flag. The five-minute rate and volume ratio are 0 when their bits are not asked for.
 */
public class Stock2955Vo {

    public String stockCode;
    public String stockName;
    public int decl;
    public int type;
    public int zs;
    public int zxData;
    public int cje;
    public int ggss;
    public int volumeRatio;
    public int fiveMinuteRate;
    public boolean loanable;
    public long inflowAmount;
    public long outflowAmount;
    public int turnoverRate;

    public boolean parse(PacketReader in, int requestId, int requestType) {
        try {
            stockCode = in.readString();
            stockName = in.readString();
            decl = in.readByte();
            type = in.readByte();
            zs = in.readInt();
            in.readInt();
            zxData = in.readInt();
            in.readInt();
            in.readInt();
            cje = (int) PriceFormat.decodeAmount(in.readInt());
            int flags = requestType;
            loanable = false;
            if ((flags & 1) != 0) {
                loanable = in.readByte() == 1;
            }
            if ((flags >>> 1 & 1) != 0) {
                in.readByte();
            }
            volumeRatio = (flags >>> 3 & 1) != 0 ? in.readInt() : 0;
            turnoverRate = 0;
            if ((flags >>> 4 & 1) != 0) {
                turnoverRate = in.readShort();
            }
            fiveMinuteRate = (flags >>> 5 & 1) != 0 ? in.readInt() : 0;
            if ((flags >>> 7 & 1) != 0) {
                ggss = in.readByte();
            }
            if ((flags >>> 10 & 1) != 0) {
                for (int i = 0; i < 4; i++) {
                    in.readInt();
                }
            }
            inflowAmount = 0;
            outflowAmount = 0;
            if ((flags >>> 12 & 1) != 0) {
                inflowAmount = PriceFormat.decodeValue(in.readInt());
                outflowAmount = PriceFormat.decodeValue(in.readInt());
                for (int i = 0; i < 6; i++) {
                    in.readInt();
                }
            }
            if ((flags >>> 15 & 1) != 0) {
                loanable = in.readByte() == 1;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
