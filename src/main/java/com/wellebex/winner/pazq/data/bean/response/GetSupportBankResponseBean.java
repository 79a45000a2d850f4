/*
 * Holds a bank list, a Kaihu record, istradetime and two ints, maxsupport and qys.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 提现可选银行
 */
public class GetSupportBankResponseBean extends PAResponseBaseBean {

    public int maxsupport;
    public ArrayList<Bank> banklists;
    public Kaihu kh;
    public boolean istradetime;

    public int qys;  // 是否显示增加其他银行卡：0~否、1~是

    public class Bank implements Serializable {
        public String extorg;
        public String bankname;
        public int bankid;

        /**
         * isSelect defaults to false, so each Bank starts unselected until code sets it.
         */
        public boolean isSelect;

    }

    public class Kaihu implements Serializable {
        public String kh_bankcode;
        public String kh_source;

    }
}
