/*
 * Response with an error message, a status kept as a string, and three item groups (login, margin,
 * unlogin), each holding lists of entries. Each group is a static nested class, while its entry
 * types are inner classes extending CenterBaseBean.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class PersonCenterDataBean extends PABaseBean {


    public String errmsg;

    public String status;
    public LoginItemsList loginitemslist;
    public MarginItemsList marginitemslist;
    public UnLoginItemsList unloginitemslist;


    /**
     * Each group declares its own inner entry classes, so LoginItemsList.ProfitServices and
     * UnLoginItemsList.ProfitServices are distinct types despite the shared name.
     */
    public static class UnLoginItemsList {
        public List<BusinesShandle> businesshandle;
        public List<OthersFunction> othersfunction;
        public List<ProfitServices> profitservices;

        public class BusinesShandle extends CenterBaseBean {

        }

        public class ProfitServices extends CenterBaseBean {

        }

        public class OthersFunction extends CenterBaseBean {
        }


    }

    /**
     * Has no businesshandle list, only othersfunction and profitservices.
     */
    public static class MarginItemsList {
        public List<OthersFunction> othersfunction;
        public List<ProfitServices> profitservices;

        public class ProfitServices extends CenterBaseBean {
        }

        public class OthersFunction extends CenterBaseBean {
        }


    }

    public static class LoginItemsList {
        public List<BusinesShandle> businesshandle;
        public List<OthersFunction> othersfunction;
        public List<ProfitServices> profitservices;

        public class ProfitServices extends CenterBaseBean {
        }

        public class BusinesShandle extends CenterBaseBean {
        }

        public class OthersFunction extends CenterBaseBean {
        }


    }

    /**
     * Unlike the inherited version, a serialization failure is caught and printed, and null is
     * returned instead of throwing.
     */
    @Override
    public String toString() {
        String centerString = null;
        try {
            centerString = JSON.toJSONString(this);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return centerString;
    }
}
