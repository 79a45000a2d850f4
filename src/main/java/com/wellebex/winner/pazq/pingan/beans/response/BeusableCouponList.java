/*
 * Holds one coupon's value as text; LICAIWalfareBean keeps a list of these.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

public class BeusableCouponList extends PABaseBean{
	public String couponValue;
}
