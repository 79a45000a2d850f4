/*
 * Reply listing supported banks, each with extorg, an integer bankid, bankname and an isSelect
 * flag. It also holds kh_source and kh_bankcode in kh, the istradetime flag, and the integers
 * maxsupport and qys.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 内容摘要：支持的银行列表返回Bean<br>
 */
public class SupportBankResponseBean extends PAResponseBaseBean{

    public class Bank implements Serializable{
        public String extorg;
        public int bankid;
        public String bankname;
        public boolean isSelect;
    }

    public class Kaihu implements Serializable{
        public String kh_source;
        public String kh_bankcode;
    }

    public ArrayList<Bank> banklists;

    public boolean istradetime;

    public int maxsupport;

    public int qys;

    public Kaihu kh;
}
