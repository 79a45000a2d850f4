/*
 * Maps a rule's password type to string resource ids, which callers still have to resolve, for the
 * field name and for its hint. Both methods use the same grouping: types 1, 3 and 4 get their own
 * strings, and 0, 2 and any unknown value fall to the transfer-password strings.
 */
package com.wellebex.winner.pazq.ui.bank.helper;

import com.wellebex.winner.pazq.R;

/**
 * 银行规则中的密码类型（0 不需要，1 银行查询密码，2 转账密码，3 与存管密码一致，4 无卡转账密码）对应的名称和输入提示。
 */
public class BankPwdTypeHelper {

    /** 密码一栏的名称 */
    public static int getPwdTypeName(int pwdType) {
        switch (pwdType) {
            case 1:
                return R.string.bank_pwd_type_query;
            case 3:
                return R.string.bank_pwd_type_deposit;
            case 4:
                return R.string.bank_pwd_type_no_card;
            default:
                return R.string.bank_pwd_type_transfer;
        }
    }

    /** 密码输入框的提示 */
    public static int getPwdHint(int pwdType) {
        // Keeps the same case grouping as getPwdTypeName, so the hint always matches the field
        // name shown above it.
        switch (pwdType) {
            case 1:
                return R.string.bank_pwd_hint_query;
            case 3:
                return R.string.bank_pwd_hint_deposit;
            case 4:
                return R.string.bank_pwd_hint_no_card;
            default:
                return R.string.bank_pwd_hint_transfer;
        }
    }
}
