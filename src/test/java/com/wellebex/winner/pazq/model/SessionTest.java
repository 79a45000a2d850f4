/*
 * Feeds a holder account query packet into a Session and checks its lookups of account, seat and
 * agreement status by market and account.
 */
package com.wellebex.winner.pazq.model;

import static org.junit.Assert.assertEquals;

import com.wellebex.comm.packet.biz.core.trade.stock.QueryHolderPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * appendRow comes first so that each setInfoByParam fills the new row; calling them in the
     * other order would write into the previous row.
     */
    private static void row(QueryHolderPacket p, String type, String account, String status, String seat, String delist) {
        p.appendRow();
        p.setInfoByParam("exchange_type", type);
        p.setInfoByParam("stock_account", account);
        p.setInfoByParam("holder_status", status);
        p.setInfoByParam("seat_no", seat);
        p.setInfoByParam("delist_agreement_status", delist);
    }

    /** The holder account query fills accounts per market (status "1" first), seats and agreement status. */
    @Test
    public void holderAccountsFromQuery() {
        QueryHolderPacket packet = new QueryHolderPacket();
        row(packet, "1", "A100", "0", "S1", "1");
        row(packet, "1", "A200", "1", "S2", "0");
        row(packet, "2", "0300", "0", "S3", "1");
        Session session = new Session();
        session.setCurStockAccount(packet);
        // A200 was appended second but has status "1", so it takes index 0 of market "1".
        assertEquals("A200", session.getStockAccount("1", 0));
        assertEquals("A100", session.getStockAccount("1", 1));
        assertEquals("0300", session.getStockAccount("2", 0));
        assertEquals("S2", session.getSeatNo("1", "A200"));
        // An unknown account gives an empty seat, not null.
        assertEquals("", session.getSeatNo("1", "A999"));
        assertEquals("0", session.getDelistStatus("1", "A200"));
    }
}
