/*
 * Response wrapper whose data field uses a local subclass of the data package's DataBean that adds
 * no members.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

/**
 * 首页牛人推荐：牛人列表（头像、名称、三项指标）；字段见 data.bean.response.PeopleResponseBean.
 */
public class PeopleResponseBean extends PAResponseBaseBean {
    /**
     * Null until setData is called.
     */
    private DataBean data;

    public static class DataBean extends com.wellebex.winner.pazq.data.bean.response.PeopleResponseBean.DataBean {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
