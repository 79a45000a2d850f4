/*
 * Request whose only payload is a Body with uid and ss; body stays null until the caller assigns
 * it.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class FirstTransactionAwardPointsRequestBean extends TradeRequestBaseBean
{
    public FirstTransactionAwardPointsRequestBean()
    {

    }

    public static class Body
    {
        public String uid;
        public String ss;
    }

    public Body body;
}
