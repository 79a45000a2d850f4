/*
 * Nests three levels: Data with the paging ints count, pn and ps and a list of ListBean items, and
 * per item a list of SecuBean codes and names. Adds its own err and msg beside the base fields.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.util.List;

/**
 * @类名称 GuessYouLikeResponseBean
 * @功能描述 猜你喜欢
 */

public class GuessYouLikeResponseBean extends PAResponseBaseBean {
    public int err;
    public String msg;
    public Data data;
    public static class Data {
        public int count;
        public int pn;
        public int ps;
        public List<ListBean> list;
        public static class ListBean {
            public String t_profit;
            public String title;
            public String price;
            public String subtitle;
            public String content;
            /**
             * style and color are ints, so both read 0 when a value is never set.
             */
            public int style;
            public int color;
            public String url;
            public String eventId;
            public List<SecuBean> secu;
            public static class SecuBean {
                public String purchaseCode;
                public String securityName;
            }
        }
    }
}
