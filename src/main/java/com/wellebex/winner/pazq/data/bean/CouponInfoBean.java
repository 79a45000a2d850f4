/*
 * Response bean with a response code and a Data block that holds both values.
 */
package com.wellebex.winner.pazq.data.bean;

/**
 * 优惠券和开户优惠码信息
 */
public class CouponInfoBean extends PABaseBean {
	public String responseCode;
	public Data data;

	public class Data{
		public int ticketValue;	//优惠券金额
		public double couponValue;	//开户优惠码
	}
}
