/*
 * Identity document reply: an error number and error info as text, plus a list of results. Each
 * result holds a person's id, name, document number, validity dates, sex, birth date and issuing
 * office.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CertificateBean extends PABaseBean {

	public String error_no;
	public String error_info;
	public ArrayList<Result> results;
	/**
	 * Result is an inner class, not a static one, so each instance is tied to an enclosing
	 * CertificateBean.
	 */
	public class Result implements Serializable {
		// 注册客户使用的识别编号
		public String id;
		// 客户姓名
		public String custname;
		// 证件号码
		public String idno;

		// 证件有效期起始日期，证件类型为护照的，该字段为空
		public String idbegindate;
		// 证件类型为护照的时，该字段为证件有效期
		public String idenddate;
		// 性别
		public String usersex;
		// 出生日期
		public String borthday;
		// 签发机构
		public String policeorg;
	}
}
