/*
 * Request with no fields of its own; only the inherited header values are sent.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class CYStatsRequstBean extends TradeRequestBaseBean {
}
