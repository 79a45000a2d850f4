/*
 * Response shape with an error message, an int status and a results object that groups three
 * sections of company data, every field a String. The nested classes are inner (non-static), so
 * outside its enclosing class each one can only be created through an instance of that class.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class MsgF10ResponseBean extends PABaseBean {


    public String errmsg;
    /**
     * Stays null until filled in, so check status and errmsg before reading it.
     */
    public ResultsEntity results;
    public int status;

    public class ResultsEntity {
        public CompanyInfoEntity companyInfo;
        public IndicatorsEntity indicators;
        public ReminderEntity reminder;

        public class CompanyInfoEntity {
            public String AREA;
            public String BUSINESS;
            public String CAPITAL;
            public String INDUSTRY;
            public String LEGALPER;
            public String LISTDATE;
            public String PRICE;
            public String SCOPE;

        }

        /**
         * Every indicator is stored as text, numeric or not, so readers must parse it and handle
         * blank values.
         */
        public class IndicatorsEntity {
            public String ASSETRETURN;
            public String CHANGENET;
            public String CHANGEOPERAT;
            public String CROSSPROFIT;
            public String DEBTRATIO;
            public String NETPROFIT;
            public String NETRATEPROFIT;
            public String NETWORTH;
            public String OPERATEARN;
            public String PRICEBOOK;
            public String RARNPER;
            public String RATIO;

        }

        public class ReminderEntity {
            public String ALLOCATION;
            public String ALLOCATIONTIME;
            public String CHANGEREASON;
            public String HOLDERMET;
            public String HOLDERMETTIME;
            public String PRELIMINARYRESULT;
            public String REDUCERIGHT;
            public String REDUCETIME;
            public String TABLEANNOUNCE;
            public String TABLEANNOUNCETIME;

        }
    }
}
