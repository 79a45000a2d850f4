package com.wellebex.winner.pazq.data.bean.response;

/**
 * @类名称 CheckAccountResponseBean
 */

public class CheckAccountResponseBean extends PAResponseBaseBean {
    /**
     * An unset int also reads 0, which is the same value as "account does not exist".
     */
    public int accountState; //0:账户不存在 1:账户存在未开户 2:账户存在已开户
}
