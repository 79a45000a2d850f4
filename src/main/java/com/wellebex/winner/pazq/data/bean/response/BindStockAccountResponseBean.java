/*
 * Response whose results field nests one Result carrying an account number and a user id, both as
 * text.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * @类名称 BindStockAccountResponseBean
 */

public class BindStockAccountResponseBean extends PAResponseBaseBean {
    public Result results;


    public static class Result {
        public String accountNo;
        public String userId;
    }
}
