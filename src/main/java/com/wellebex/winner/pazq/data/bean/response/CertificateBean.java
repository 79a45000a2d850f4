/*
 * Holds a list of identity records plus error_no and error_info, all stored as text.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CertificateBean extends PABaseBean {
    public ArrayList<Result> results;
    public String error_no;
    public String error_info;

    /**
     * Result is a non-static inner class, so each instance is bound to an enclosing
     * CertificateBean and cannot be built without one.
     */
    public class Result implements Serializable{
        public String custname;
        public String borthday;
        public String policeorg;
        public String id;
        public String idbegindate;
        public String idenddate;
        public String idno;
        public String usersex;

    }
}
