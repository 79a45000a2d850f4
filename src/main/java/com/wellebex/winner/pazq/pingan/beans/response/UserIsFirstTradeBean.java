/*
 * Reply telling whether the user is trading for the first time, as an integer flag in result.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

/**
 * 内容摘要：判断用户是不是第一次交易返回BEAN<br>
 */
public class UserIsFirstTradeBean extends PAResponseBaseBean {
    public int result;//0--用户是非首次交易，不需要弹出评测框，1--首次交易，需要弹出评测框
}
