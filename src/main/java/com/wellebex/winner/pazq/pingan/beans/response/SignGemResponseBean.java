/*
 * Reply to a GEM signing request, reporting the signing state in gemstatus as a string code.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

/**
 * 内容摘要：签订创业板返回BEAN<br>
 */
public class SignGemResponseBean extends PAResponseBaseBean{
    public String gemstatus;//1=已签署；2=未签；4=暂不签
}
