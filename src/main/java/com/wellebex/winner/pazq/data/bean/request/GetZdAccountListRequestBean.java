/*
 * Account query request. Its body carries user type, ID number, name, ID type and branch number,
 * and is null until set.
 */
package com.wellebex.winner.pazq.data.bean.request;

/**
 * 新账户查询
 */

public class GetZdAccountListRequestBean extends TradeRequestBaseBean{

    public Body body;


    public static class Body {
        public String userType;
        public String idNo;
        public String userName;
        public String idType;
        public String branchNo;
    }
}
