package com.wellebex.winner.pazq.data.bean.request;

/**
 * 证券-银行 的转账记录
 */

public class GetBankSecTransRecordRequestBean extends BankRechargeRequestBean {

}
