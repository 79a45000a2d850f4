/*
 * Response holding an error message, an int status and a results object with two text fields.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class MsgReportContentResponseBean extends PABaseBean {


    public String errmsg;
    public ResultsEntity results;
    public int status;

    public class ResultsEntity {
        public String FROMS;
        public String INFOBODYCONTENT;

    }
}
