/*
 * Adds a single text field, results, to the common response base.
 */
package com.wellebex.winner.pazq.data.bean.response;

public class AssetEvaluateResponseBean extends PAResponseBaseBean {

    public String results;
}
