/*
 * Adds one text field named result, singular, unlike the beans here that use results.
 */
package com.wellebex.winner.pazq.data.bean.response;

public class GetBankAgreementResponseBean extends PAResponseBaseBean {
    public String result;
}
