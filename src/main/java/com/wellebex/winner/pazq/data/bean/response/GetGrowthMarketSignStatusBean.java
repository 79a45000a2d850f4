/*
 * Carries the same single int field, gemstatus, as CYStatusResponseBean; it reads 0 when unset.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * @类名称 GetGrowthMarketSignStatusBean
 */

public class GetGrowthMarketSignStatusBean extends PAResponseBaseBean {
    public int gemstatus;
}
