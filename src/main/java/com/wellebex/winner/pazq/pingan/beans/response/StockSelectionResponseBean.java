/*
 * Response bean holding one stock-selection result; its nested ResultBean adds nothing and takes
 * all its fields from the data-layer ResultBean, so both packages parse the same shape.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

/**
 * 首页智能选股：一个选股策略（名称、成功率）和选出的股票；字段见 data.bean.response.StockSelectionResponseBean.
 */
public class StockSelectionResponseBean extends PAResponseBaseBean {
    private ResultBean result;

    public static class ResultBean extends com.wellebex.winner.pazq.data.bean.response.StockSelectionResponseBean.ResultBean {
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }
}
