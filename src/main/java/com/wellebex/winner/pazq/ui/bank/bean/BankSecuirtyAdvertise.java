/*
 * Bean for the advert above the transfer screen; its only data is the package-private transferpage
 * item, reached through its getter and setter.
 */
package com.wellebex.winner.pazq.ui.bank.bean;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 银证转账界面上方的广告
 * 
 */
public class BankSecuirtyAdvertise extends PABaseBean {

	BankSecuirtyAdvertiseItem transferpage;


	public BankSecuirtyAdvertiseItem getTransferpage() {
		return transferpage;
	}

	public void setTransferpage(BankSecuirtyAdvertiseItem transferpage) {
		this.transferpage = transferpage;
	}


}
