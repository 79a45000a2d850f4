/*
 * Response for the not-yet-listed stock page, reusing the result type of ui.trade.bean through a
 * local subclass; result is null until set.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;

/**
 * 待上市新股（按代码分页，lastCode 之后的一页）；字段见 ui.trade.bean.WaitListedStock.
 */
public class WaitListedStock extends PAResponseBaseBean {
    private ResultBean result;

    /**
     * Adds nothing to its parent; it only gives the type a name in this package.
     */
    public static class ResultBean extends com.wellebex.winner.pazq.ui.trade.bean.WaitListedStock.ResultBean {
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }
}
