/*
 * Card removal request reusing the bank card request's body shape unchanged.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class RemoveCardRequestBean extends AddBankRequestBean {
}
