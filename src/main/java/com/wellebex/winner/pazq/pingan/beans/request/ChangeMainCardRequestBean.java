/*
 * Main-card change request reusing the bank card request's body shape unchanged.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class ChangeMainCardRequestBean extends AddBankRequestBean {
}
