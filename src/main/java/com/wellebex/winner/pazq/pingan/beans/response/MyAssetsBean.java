/*
 * Asset reply: an account string and a results block split into RMB, HK and US sections, each with
 * the same set of string amounts and an open-status flag. The three section types are separate
 * classes with identical fields, so code written for one cannot take another without conversion.
 * The second constructor makes results and all three sections non-null, so callers can read a path
 * like results.hk.balance without null checks. The no-argument constructor does not.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;

public class MyAssetsBean extends PAResponseBaseBean {

	public String	account;
	public Result results;
	public static class Result implements Serializable {

		public RMBAssets rmb;
		public HKAssets hk;
		public USAssets us;
	}

	/**
	 * Same field list as HKAssets and USAssets; a change to one is not mirrored in the others.
	 */
	public static class RMBAssets implements Serializable {

	    public String 	xjb;                    //可提取现金
	    public String 	balance;                //人民币资产
	    public String 	drAMT;                  //最新可用余额（余额，减现金宝，减可提取额度
	    public String 	outstanding;            //在途资金      (预留1)
	    public String 	availBalance;           //可用资金
	    public String 	otdAvl;                 //最新可取资金（可用资金+冻结金）
	    public String 	asset;                  //证券资产
	    public String 	drawAvlCash;            //可提取资金
	    public String 	stock;                  //持仓个股
	    public String 	fund;                   //持仓基金
	    public String 	frozen;                 //冻结资金   （预留2）
	    public String 	stockBalance;           //持仓市值
	    public String 	crAMT;                  //现金宝
	    public String 	trdFrozen;              //交易冻结资金
	    public String 	xjbOpenStatus;          //可提取现金开通状态
	}
    public static class HKAssets implements Serializable {

		public String xjb;                    //可提取现金
		public String balance;                //人民币资产
		public String drAMT;                  //最新可用余额（余额，减现金宝，减可提取额度
		public String outstanding;            //在途资金      (预留1)
		public String availBalance;           //可用资金
		public String otdAvl;                 //最新可取资金（可用资金+冻结金）
		public String asset;                  //证券资产
		public String drawAvlCash;            //可提取资金
		public String stock;                  //持仓个股
		public String fund;                   //持仓基金
		public String frozen;                 //冻结资金   （预留2）
		public String stockBalance;           //持仓市值
		public String crAMT;                  //现金宝
		public String trdFrozen;              //交易冻结资金
		public String xjbOpenStatus;          //可提取现金开通状态
    }
    
    public static class USAssets implements Serializable {
		public String xjb;                    //可提取现金
		public String balance;                //人民币资产
		public String drAMT;                  //最新可用余额（余额，减现金宝，减可提取额度
		public String outstanding;            //在途资金      (预留1)
		public String availBalance;           //可用资金
		public String otdAvl;                 //最新可取资金（可用资金+冻结金）
		public String asset;                  //证券资产
		public String drawAvlCash;            //可提取资金
		public String stock;                  //持仓个股
		public String fund;                   //持仓基金
		public String frozen;                 //冻结资金   （预留2）
		public String stockBalance;           //持仓市值
		public String crAMT;                  //现金宝
		public String trdFrozen;              //交易冻结资金
		public String xjbOpenStatus;          //可提取现金开通状态
    }
    
	/**
	 * Leaves account and results null.
	 */
	public MyAssetsBean() {
		
	}
	/**
	 * Fills gaps rather than replacing anything. A null argument becomes a new Result, and any
	 * missing section is created empty, so new MyAssetsBean(null) yields three sections whose
	 * fields are all null. A Result passed in is kept and changed in place, so the caller's object
	 * gains the added sections too.
	 */
	public MyAssetsBean(Result results) {
		this.results =results == null ?new Result() : results;
		
		if(this.results.rmb == null){
			this.results.rmb = new RMBAssets();
		}
		if(this.results.hk == null){
			this.results.hk = new HKAssets();
		}
		if(this.results.us == null){
			this.results.us = new USAssets();
		}
	}
}
