/*
 * Nests a Result whose isRapidWithdraw is an int, reading 0 if never set, beside a text message.
 */
package com.wellebex.winner.pazq.data.bean.response;

public class CheckRapidWithdrawResponseBean extends PAResponseBaseBean {
    public Result result;
    public static class Result {
        public int isRapidWithdraw;
        public String message;
    }
}
