/*
 * Carries one custodian bank record and turns its password-requirement string into a password type
 * for each direction. The three direction getters and the two mode aliases all go through
 * passwordType, which picks one character by position. That makes the layout of passwordRequire
 * the only input that decides the result.
 */
package com.wellebex.winner.pazq.data.model;

/**
 * 存管银行
 */
public class BankBody {

    /** 银行代码 */
    private String bankNo;
    /** 银行名称 */
    private String bankName;

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /** 银行账号 */
    private String bankAccount;
    /** 资金账号（银行节点内的资金账号，多银行时使用） */
    private String fundAccount;
    /** 币种 */
    private String moneyType;
    /** 银行代码 */
    private String bankCode;
    /** 银行币种 */
    private String bankCurrency;
    /**
     * 密码要求（bank_password_require / showpassword）：每位一个方向，第1位银行转证券，第2位证券转银行，
     * 第3位查询银行余额；只有一位时三个方向都用它。各位取值：1资金密码，2银行密码，3银行和资金密码，0或4无需密码。
     */
    private String passwordRequire;

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    public String getPasswordRequire() {
        return passwordRequire;
    }

    public void setPasswordRequire(String passwordRequire) {
        this.passwordRequire = passwordRequire;
    }

    /** 银行转证券的密码类型：1资金密码，2银行密码，3两者，4无需密码，0未知 */
    public int getInPasswordType() {
        // Reads position 0 of passwordRequire, or its only character.
        return passwordType(0);
    }

    /** 证券转银行的密码类型 */
    public int getOutPasswordType() {
        return passwordType(1);
    }

    /** 查询银行余额的密码类型 */
    public int getPasswordType() {
        return passwordType(2);
    }

    /** 银行转证券（银行模式）的密码要求，同 getInPasswordType */
    public int getBankModePwdRequirement() {
        return getInPasswordType();
    }

    /** 证券转银行（证券模式）的密码要求，同 getOutPasswordType */
    public int getSecuritiesModePwdRequirement() {
        return getOutPasswordType();
    }

    /**
     * Trims the string, takes the character at direction (or the first character when the string
     * is shorter) and maps it: '1' to '3' map to themselves, '0' and '4' both give 4, anything
     * else gives 0. For "21", direction 1 gives 1, and direction 2 falls back to '2' and gives 2.
     * A null or blank string gives 0 for every direction.
     */
    private int passwordType(int direction) {
        if (passwordRequire == null || passwordRequire.trim().length() == 0) {
            return 0;
        }
        String require = passwordRequire.trim();
        char c = require.length() > direction ? require.charAt(direction) : require.charAt(0);
        switch (c) {
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '0':
            case '4':
                return 4;
            default:
                return 0;
        }
    }
}
