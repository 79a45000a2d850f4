package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.winner.pazq.pingan.beans.request.BankRechargeRequestBean;

/**
 * 证券-银行 的转账记录
 */

public class GetBankSecTransRecordRequestBean extends BankRechargeRequestBean {

}
