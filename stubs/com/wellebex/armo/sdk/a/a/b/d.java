package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin bank-securities transfer: setters for passwords, money type, bank, amount, fund account, direction
 */
public class d extends b_2 {

    public static final int FUNCTION_ID = 500;

    public d() {
        super(112, FUNCTION_ID);
    }

    public d(byte[] data) {
        super(data);
    }

    public void e(String value) {
        setInfoByParam("bank_password", value);
    }
    public void f(String value) {
        setInfoByParam("fund_password", value);
    }
    public void b_(String value) {
        setInfoByParam("money_type", value);
    }
    public void d(String value) {
        setInfoByParam("bank_no", value);
    }
    public void l(String value) {
        setInfoByParam("occur_balance", value);
    }
    public void j(String value) {
        setInfoByParam("fund_account", value);
    }
    public void q(String value) {
        setInfoByParam("transfer_direction", value);
    }
    /** Error number ("0" when ok). */
    public String l() {
        return getErrorNo();
    }

}
