/*
 * Deserialized response whose results object holds two strings, INFOBODYCONTENT with the body text
 * and FROMS, on top of the base response fields.
 */
package com.wellebex.winner.pazq.ui.quotation.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

/**
 * 研报、新闻正文的内容详情
 */
public class MsgReportContentResponseBean extends
		PAResponseBaseBean {
	public ResultsEntity results;

	public class ResultsEntity {
		public String INFOBODYCONTENT;
		public String FROMS;
	}

}
