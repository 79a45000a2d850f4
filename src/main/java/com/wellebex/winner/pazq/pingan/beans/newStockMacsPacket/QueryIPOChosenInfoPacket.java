/*
 * Builds a request for subsystem 203, function 11001, and reads its reply. Each setter writes one
 * string column into mBizDataset, adding the column and appending a row only when the dataset is
 * empty, so all request fields land in one row whatever order the setters run in. The two getters
 * read AVAILABLE and CHOSEN_DATA from the same dataset. Every setter and getter checks for a null
 * dataset first.
 */
package com.wellebex.winner.pazq.pingan.beans.newStockMacsPacket;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * 新股摇号抽签结果查询 203-11001
 *
 */

public class QueryIPOChosenInfoPacket extends BizPacket{

	/**
	 * The caller picks both numbers; nothing here compares them with sysNo and funcId.
	 */
	public QueryIPOChosenInfoPacket(int subSysNo, int funcId) {
		super(subSysNo, funcId);
	}
	
	public QueryIPOChosenInfoPacket(byte[] data) {
		super(data);
		// After super(data) runs, these calls set the subsystem and function numbers to the class
		// constants, so a packet built from bytes always carries 203 and 11001.
		setSubSystemNo(sysNo);
		setFunctionId(funcId);
	}
	
	/** 
	 * 子系统号
	 */
	public static final int sysNo = 203;
	/** 
	 * 功能号
	 */
	public static final int funcId = 11001;
	/** 
	 * 普通用户
	 */
	public static final String NORMAL_USER_TYPE = "0";
	/** 
	 * 融资融券用户
	 */
	public static final String MARGIN_USER_TYPE = "1";

	/*************************** 用户代码 START *************************/
	/* 
	 * 设置用户代码
	 * @param userCode 要设置的用户代码
	 */
	public void setUserCode(String userCode) {
		// With no dataset the value is dropped without any error.
		if(this.mBizDataset != null){
			this.mBizDataset.addColumn("USER_CODE");
			// A row is appended only on the first write, so later setters update that same row
			// instead of adding new ones.
			if(this.mBizDataset.getRowCount() == 0){
				this.mBizDataset.appendRow();
			}
			this.mBizDataset.updateString("USER_CODE", userCode);
		}
		
	}
	/*************************** 用户代码 END *************************/
	
	/*************************** 用户类型 START *************************/
	/* 
	 * 设置用户类型
	 * @param userCodeType 要设置的用户类型
	 */
	public void setUserCodeType(String userCodeType) {
		if(this.mBizDataset != null){
			this.mBizDataset.addColumn("USER_CODE_TYPE");
			if(this.mBizDataset.getRowCount() == 0){
				this.mBizDataset.appendRow();
			}
			// NORMAL_USER_TYPE "0" and MARGIN_USER_TYPE "1" are the values defined for this field,
			// but the argument is written unchecked.
			this.mBizDataset.updateString("USER_CODE_TYPE", userCodeType);
		}
		
	}
	/*************************** 用户类型 END *************************/
	
	/*************************** 开始日期 START *************************/
	/* 
	 * 设置开始日期
	 * @param beginDate 要设置的开始日期
	 */
	public void setBeginDate(String beginDate) {
		if(this.mBizDataset != null){
			this.mBizDataset.addColumn("BEGIN_DATE");
			if(this.mBizDataset.getRowCount() == 0){
				this.mBizDataset.appendRow();
			}
			this.mBizDataset.updateString("BEGIN_DATE", beginDate);
		}
		
	}
	/*************************** 开始日期 END *************************/
	
	/*************************** 结束日期 START *************************/
	/* 
	 * 设置结束日期
	 * @param endDate 要设置的结束日期
	 */
	public void setEndDate(String endDate) {
		if(this.mBizDataset != null){
			this.mBizDataset.addColumn("END_DATE");
			if(this.mBizDataset.getRowCount() == 0){
				this.mBizDataset.appendRow();
			}
			this.mBizDataset.updateString("END_DATE", endDate);
		}
		
	}
	/*************************** 结束日期 END *************************/
	
	/*************************** 账户代码 START *************************/
	/* 
	 * 设置账户代码
	 * @param account 要设置的账户代码
	 */
	public void setAccount(String account) {
		if(this.mBizDataset != null){
			this.mBizDataset.addColumn("ACCOUNT");
			if(this.mBizDataset.getRowCount() == 0){
				this.mBizDataset.appendRow();
			}
			this.mBizDataset.updateString("ACCOUNT", account);
		}
		
	}
	/*************************** 账户代码 END *************************/
	
	/*************************** 是否有摇号抽签结果数据 START *************************/
	/**
	 * 获取是否有摇号抽签结果数据
	 * @return String available
	 */
	public String getAvailable() {
		// Returns "" when there is no dataset, so a missing reply looks the same as an empty
		// field.
		return this.mBizDataset != null ? this.mBizDataset.getString("AVAILABLE") : "";
	}
	/*************************** 是否有摇号抽签结果数据 END *************************/
    
	/*************************** 摇号中签信息 START *************************/
	/**
	 * 获取摇号中签信息
	 * @return String chosenData
	 */
	public String getChosenData() {
		return this.mBizDataset != null ? this.mBizDataset.getString("CHOSEN_DATA") : "";
	}
	/*************************** 摇号中签信息 END *************************/
	
}
