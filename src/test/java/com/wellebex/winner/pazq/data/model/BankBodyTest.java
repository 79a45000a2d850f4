package com.wellebex.winner.pazq.data.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BankBodyTest {

    /** One digit per direction: bank to securities, securities to bank, balance query; 0 and 4 mean no password. */
    @Test
    public void passwordTypesPerDirection() {
        BankBody body = new BankBody();
        body.setPasswordRequire("214");
        assertEquals(2, body.getInPasswordType());
        assertEquals(1, body.getOutPasswordType());
        assertEquals(4, body.getPasswordType());
        assertEquals(body.getInPasswordType(), body.getBankModePwdRequirement());
        assertEquals(body.getOutPasswordType(), body.getSecuritiesModePwdRequirement());

        body.setPasswordRequire("0");
        assertEquals(4, body.getInPasswordType());
        assertEquals(4, body.getOutPasswordType());
        assertEquals(4, body.getPasswordType());
    }

    /** A single digit serves all directions; a missing requirement is unknown (0), so no row is changed or checked. */
    @Test
    public void shortOrMissingRequirement() {
        BankBody body = new BankBody();
        assertEquals(0, body.getInPasswordType());
        body.setPasswordRequire("3");
        assertEquals(3, body.getOutPasswordType());
        assertEquals(3, body.getPasswordType());
        body.setPasswordRequire("31");
        assertEquals(3, body.getPasswordType());
    }
}
