/*
 * Response with an error message, an int status and results holding a list of report entries, each
 * with a title, a publish date and a code stored as strings.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.util.List;

public class MsgReportResponseBean extends PABaseBean {



    public String errmsg;
    public ResultsEntity results;
    public int status;

    public class ResultsEntity {
        public List<ReportListEntity> reportList;

        public class ReportListEntity {
            public String REPORTTITLE;
            public String PUBLISHDATE;
            public String INFOCODE;


            /**
             * Outside ResultsEntity, construction needs an enclosing instance, for example
             * results.new ReportListEntity(title, date, code).
             */
            public ReportListEntity(String REPORTTITLE, String PUBLISHDATE, String INFOCODE) {
                this.REPORTTITLE = REPORTTITLE;
                this.PUBLISHDATE = PUBLISHDATE;
                this.INFOCODE = INFOCODE;
            }

            public ReportListEntity() {
            }
        }
    }
}
