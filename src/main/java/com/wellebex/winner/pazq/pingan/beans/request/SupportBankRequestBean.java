/*
 * Request with no fields beyond the inherited header.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class SupportBankRequestBean extends TradeRequestBaseBean {
}
