package com.wellebex.winner.pazq.data.bean.request;

/**
 * 切换资金帐号站内银行卡为主卡
 *
 */
public class ChangeMainCardRequestBean extends AddBankRequestBean {

}
