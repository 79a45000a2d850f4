/*
 * Holds an id and a list of MsgStockInfo records behind getters and setters.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

import java.util.ArrayList;
import java.util.List;

public class MsgStockAll extends PABaseBean {
   private String id;
   private ArrayList<MsgStockInfo> records;

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, typed as List, so changes made through it alter this
     * object's records; it is null unless set.
     */
    public List<MsgStockInfo> getRecords() {
        return  records;
    }

	public void setId(String id) {
		this.id = id;
	}

	public void setRecords(ArrayList<MsgStockInfo> records) {
		this.records = records;
	}
}
