/*
 * Holds a list of BeusableCouponList entries, each carrying a single coupon value.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

import java.util.List;

public class LICAIWalfareBean extends PABaseBean{

	public List<BeusableCouponList> beusableCouponList;
}
