/*
 * Pages transfer records: Result holds total and curidx ints and a list of Item entries.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetBankSecTransRecordResponseBean extends PAResponseBaseBean {

    public Result result;


    public static class Result implements Serializable {
        public int total;
        public int curidx;
        public ArrayList<Item> list;


    }


    /**
     * Item is a static nested class beside Result, not inside it; sum is text, so amounts need
     * parsing.
     */
    public static class Item implements Serializable {
        public String date;
        public String serialsnumber;
        public String memo;
        public String extfunc;
        public String sum;

    }
}
