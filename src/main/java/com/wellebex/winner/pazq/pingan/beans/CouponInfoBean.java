/*
 * Coupon response with a response code and a Data part holding the coupon value and the remaining
 * ticket count.
 */
package com.wellebex.winner.pazq.pingan.beans;

/**
 * 优惠券信息
 */
public class CouponInfoBean extends PABaseBean {
    public Data data;
    public String responseCode;

    public class Data {
        public double couponValue;
        public int ticketValue;//优惠券剩余张数
    }


}
