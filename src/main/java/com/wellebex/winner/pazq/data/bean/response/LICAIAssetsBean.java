package com.wellebex.winner.pazq.data.bean.response;

/**
 * 理财账户查询
 */
public class LICAIAssetsBean extends PAResponseBaseBean {
    /***返回码信息*/
    public String responseMsg;
    /***返回码*/
    public String responseCode;
    /***客户id*/
    public String account;
    /***客户产品数量*/
    public String isFundExist;
    /***参考市值*/
    public String mkt_value;
    /***可用余额*/
    public String availableFund;
    /***参考盈亏*/
    public String reflectFund;
    /***总余额*/
    public String balanceFund;
}
