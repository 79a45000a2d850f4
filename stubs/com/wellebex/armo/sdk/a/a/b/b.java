package com.wellebex.armo.sdk.a.a.b;

import com.wellebex.armo.sdk.a.a.b_2;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * margin bank account query: o() bank name, f_() money type, m() bank no, p() bank account, q() password rule, g_() show-password rule
 */
public class b extends b_2 {

    public static final int FUNCTION_ID = 452;

    public b() {
        super(112, FUNCTION_ID);
    }

    public b(byte[] data) {
        super(data);
    }

    public String o() {
        return getInfoByParam("bank_name");
    }
    public String f_() {
        return getInfoByParam("money_type");
    }
    public String m() {
        return getInfoByParam("bank_no");
    }
    public String p() {
        return getInfoByParam("bank_account");
    }
    public String q() {
        return getInfoByParam("bank_password_require");
    }
    public String g_() {
        return getInfoByParam("showpassword");
    }

}
