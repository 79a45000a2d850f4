/*
 * Carries a research report and notice list: each entry gives an info code, publish date and
 * title, all as text, under the inherited status and error fields.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.util.List;

/**
 * 研报公告
 */

public class MsgReportResponseBean extends PAResponseBaseBean {

    public ResultsEntity results;

    public class ResultsEntity {

        public List<ReportListEntity> reportList;

        public class ReportListEntity {
            public String INFOCODE;
            public String PUBLISHDATE;
            public String REPORTTITLE;
        }
    }
}
