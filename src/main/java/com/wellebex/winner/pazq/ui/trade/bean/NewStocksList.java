/*
 * Carries the response for a batch subscription screen: counts kept as strings plus two lists,
 * haslist and waitlist, of OneKeyApplyBean rows. Each row holds server fields and editable state,
 * namely the entrust number, its error text, a checked flag and a warning text. OneKeyApplyBean is
 * a non-static inner class, so a row can only be created through an enclosing NewStocksList, and
 * it reads that instance's NONE.
 */
package com.wellebex.winner.pazq.ui.trade.bean;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.ArrayList;

public class NewStocksList extends PABaseBean {
	/**
	 * All counts are Strings and start as null, so callers must parse them and handle missing
	 * values themselves.
	 */
	public String MacsShEnableNum;
	public String MacsSzEnableNum;
	public String shnum;
	public String sznum;
	public String totalnum;
	/**
	 * Both lists start as null and are not created here; callers must null-check them before
	 * iterating.
	 */
	public ArrayList<OneKeyApplyBean> haslist;
	public ArrayList<OneKeyApplyBean> waitlist;
	/**
	 * Sentinel used as the starting value of each row's entrustNumError; comparing against NONE
	 * tells apart rows that have no error recorded.
	 */
	public final String NONE = "NONE";
	/**
	 * Inner, not static, so each row is bound to the NewStocksList that created it and can read
	 * its NONE field.
	 */
	public class OneKeyApplyBean extends PABaseBean{
		private String MacsTakeStatus;//交易台交易状态
		private String MacsAccount;//主账户
		private String MacsExchangeType;//市场代码
		private String InputTakeNum;//预配单上输入的申购数量
		private String stockcode;
		private String entrustNum;
		
		/**
		 * Starts as "NONE" rather than null, so a freshly built row reports no error until
		 * setEntrustNumError replaces it.
		 */
		private String entrustNumError = NONE;
		public String getEntrustNumError() {
			return entrustNumError;
		}
		public void setEntrustNumError(String entrustNumError) {
			this.entrustNumError = entrustNumError;
		}
		public String getEntrustNum() {
			return entrustNum;
		}
		public void setEntrustNum(String entrustNum) {
			this.entrustNum = entrustNum;
		}
		public String getStockcode() {
			return stockcode;
		}
		public void setStockcode(String stockcode) {
			this.stockcode = stockcode;
		}
		/**
		 * The checked state is stored as a String, not a boolean, and is null until set; its
		 * accepted values are not checked here.
		 */
		private String isChecked;
		public String getIsChecked() {
			return isChecked;
		}
		public void setIsChecked(String isChecked) {
			this.isChecked = isChecked;
		}
		public String getMacsTakeStatus() {
			return MacsTakeStatus;
		}
		public void setMacsTakeStatus(String macsTakeStatus) {
			MacsTakeStatus = macsTakeStatus;
		}
		public String getMacsAccount() {
			return MacsAccount;
		}
		public void setMacsAccount(String macsAccount) {
			MacsAccount = macsAccount;
		}
		public String getMacsExchangeType() {
			return MacsExchangeType;
		}
		public void setMacsExchangeType(String macsExchangeType) {
			MacsExchangeType = macsExchangeType;
		}
		public String getInputTakeNum() {
			return InputTakeNum;
		}
		public void setInputTakeNum(String inputTakeNum) {
			InputTakeNum = inputTakeNum;
		}
		/** 提示信息 */
		private String warndescription;
		public String getWarndescription() {
			return warndescription;
		}
		public void setWarndescription(String warndescription) {
			this.warndescription = warndescription;
		}
		/**
		 * The numeric id defaults to 0, while all other fields below default to null until a
		 * setter or a deserializer assigns them.
		 */
		private int id;
		private String code;
		private String name;
		private String sgdate;
		private String phdate;
		private String zqdate;
		private String ssdate;
		private String price;
		private String sy;
		private String sgsx;// 申购上限
		private String zjsx;  //资金上限
		private String category;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSgdate() {
			return sgdate;
		}
		public void setSgdate(String sgdate) {
			this.sgdate = sgdate;
		}
		public String getPhdate() {
			return phdate;
		}
		public void setPhdate(String phdate) {
			this.phdate = phdate;
		}
		public String getZqdate() {
			return zqdate;
		}
		public void setZqdate(String zqdate) {
			this.zqdate = zqdate;
		}
		public String getSsdate() {
			return ssdate;
		}
		public void setSsdate(String ssdate) {
			this.ssdate = ssdate;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getSy() {
			return sy;
		}
		public void setSy(String sy) {
			this.sy = sy;
		}
		public String getSgsx() {
			return sgsx;
		}
		public void setSgsx(String sgsx) {
			this.sgsx = sgsx;
		}
		public String getZjsx() {
			return zjsx;
		}
		public void setZjsx(String zjsx) {
			this.zjsx = zjsx;
		}
		public String getCategory() {
			return category;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		
	}
}
