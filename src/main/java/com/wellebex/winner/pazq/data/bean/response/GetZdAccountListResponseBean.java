/*
 * Holds result as a list of StockAccount entries, each carrying trdAcct, acctType, acctStatus,
 * userName and acctName as strings; result stays null until assigned.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * @类名称 GetZdAccountListResponseBean
 * @功能描述 自动绑定中登用户账号列表
 *
 */

public class GetZdAccountListResponseBean extends PAResponseBaseBean {
    public ArrayList<StockAccount> result;

    public static class StockAccount implements Serializable{
        public String trdAcct;
        public String acctType;
        public String acctStatus;
        public String userName;
        public String acctName;
    }
}
