/*
 * Holds the personal-center menu response: status and errmsg strings, plus entry lists grouped for
 * the logged-in, margin and logged-out cases. The margin group has no businesshandle list.
 */
package com.wellebex.winner.pazq.ui.user.bean;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.io.Serializable;
import java.util.List;

public class PersonCenterDataBean extends PABaseBean {

    public String status;
    public String errmsg;
    public LoginItemsList loginitemslist;
    public MarginItemsList marginitemslist;
    public UnLoginItemsList unloginitemslist;

    /**
     * Serializes the whole object with fastjson; if that throws, the stack trace is printed and
     * null is returned instead of a string.
     */
    @Override
    public String toString() {
        String s = null;
        try {
            s = JSON.toJSONString(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }


    public static class UnLoginItemsList implements Serializable {
        public List<EntryBean> businesshandle;
        public List<EntryBean> othersfunction;
        public List<EntryBean> profitservices;
    }

    public static class MarginItemsList implements Serializable {
        public List<EntryBean> othersfunction;
        public List<EntryBean> profitservices;
    }

    public static class LoginItemsList implements Serializable {
        public List<EntryBean> businesshandle;
        public List<EntryBean> othersfunction;
        public List<EntryBean> profitservices;

    }


}
