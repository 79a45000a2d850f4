/*
 * Holds a stock profile (F10) response: a status code and error message, plus results grouping
 * company details, financial indicators and event reminders. Every indicator, price and date is
 * kept as text, so any arithmetic or formatting needs parsing first.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

public class MsgF10ResponseBean extends PABaseBean {

    /**
     * Declared on this class itself, because it extends PABaseBean rather than PAResponseBaseBean,
     * which supplies status and errmsg to the other responses.
     */
    public int status;
    public String errmsg;
    public ResultsEntity results;

    /**
     * The three sections are separate fields and each stays null until assigned, so check each one
     * before reading.
     */
    public class ResultsEntity {

        public CompanyInfoEntity companyInfo;

        public IndicatorsEntity indicators;

        public ReminderEntity reminder;

        public class CompanyInfoEntity {
            public String CAPITAL;
            public String PRICE;
            public String LEGALPER;
            public String SCOPE;
            public String LISTDATE;
            public String AREA;
            public String BUSINESS;
            public String INDUSTRY;
        }

        public class IndicatorsEntity {
            public String OPERATEARN;
            public String ASSETRETURN;
            public String CHANGEOPERAT;
            public String RARNPER;
            public String DEBTRATIO;
            public String RATIO;
            public String CHANGENET;
            public String NETPROFIT;
            public String NETWORTH;
            public String PRICEBOOK;
            public String NETRATEPROFIT;
            public String CROSSPROFIT;
        }

        public class ReminderEntity {
            public String ALLOCATION;
            public String HOLDERMETTIME;
            public String ALLOCATIONTIME;
            public String CHANGEREASON;
            public String REDUCERIGHT;
            public String TABLEANNOUNCE;
            public String PRELIMINARYRESULT;
            public String TABLEANNOUNCETIME;
            public String HOLDERMET;
            public String REDUCETIME;
        }
    }
}
