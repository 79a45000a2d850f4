package com.wellebex.armo.sdk.a.a.e.h;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * bank-securities transfer: setters for passwords, money type, bank, amount, fund account, bank account, direction
 */
public class t extends b_2 {

    public static final int FUNCTION_ID = 500;

    public t() {
        super(FUNCTION_ID);
    }

    public t(byte[] data) {
        super(data);
    }

    public void q(String value) {
        setInfoByParam("bank_password", value);
    }
    public void l(String value) {
        setInfoByParam("fund_password", value);
    }
    public void f(String value) {
        setInfoByParam("money_type", value);
    }
    public void r(String value) {
        setInfoByParam("bank_no", value);
    }
    public void e(String value) {
        setInfoByParam("occur_balance", value);
    }
    public void j(String value) {
        setInfoByParam("fund_account", value);
    }
    public void s(String value) {
        setInfoByParam("bank_account", value);
    }
    public void d(String value) {
        setInfoByParam("transfer_direction", value);
    }
    /** Error number ("0" when ok). */
    public String F() {
        return getErrorNo();
    }

}
