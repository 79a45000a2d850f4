/*
 * Pairs a securities account with its seat number as a fixed value; both fields are final and are
 * set once in the constructor.
 */
package com.wellebex.winner.pazq.data.model;

/**
 * 证券账号对应的席位号
 */
public class SeatModel {

    private final String account;
    private final String seatNo;

    public SeatModel(String account, String seatNo) {
        this.account = account;
        this.seatNo = seatNo;
    }

    /**
     * 证券账号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 席位号
     */
    public String getSeatNo() {
        return seatNo;
    }
}
