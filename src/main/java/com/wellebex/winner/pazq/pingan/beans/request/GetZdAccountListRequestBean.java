/*
 * Account list query; the caller fills a Body with branch, ID and user details, and body stays
 * null until then.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

/**
 * 查询掌动账户
 */

public class GetZdAccountListRequestBean extends TradeRequestBaseBean{
    public Body body;

    public static class Body{
        public String branchNo;//营业部代码
        public String idNo;//身份证
        public String userType;//用户类型(0=普通用户，1=管理员)
        public String idType;//客户证件类型
        public String userName;//客户名称
    }
}
