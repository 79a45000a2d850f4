package com.wellebex.common.model.message.body.event;

import com.wellebex.common.model.message.body.dataset.DataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the broker push SDK's message, written from its callers: the data sets a pushed
 * message carries.
 */
public class MessageEvent {

    /** The data sets of a message. */
    public static class DataSetList {
        private final List<DataSet> dataSets = new ArrayList<DataSet>();

        public void add(DataSet dataSet) {
            dataSets.add(dataSet);
        }

        public int getDataSetCount() {
            return dataSets.size();
        }

        public DataSet getDataSet(int index) {
            return dataSets.get(index);
        }
    }

    private final DataSetList dataSetList = new DataSetList();

    public DataSetList getDataSetList() {
        return dataSetList;
    }
}
