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
}
