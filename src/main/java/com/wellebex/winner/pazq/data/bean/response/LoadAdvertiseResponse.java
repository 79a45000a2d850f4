/*
 * Mirrors an advertisement-loading response as public fields: error and return codes, then data
 * sets holding a total count and entries whose phone list carries display content such as name,
 * picture, size and url.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.io.Serializable;
import java.util.List;

public class LoadAdvertiseResponse extends PABaseBean {

    public String errorNo;
    public String returnCode;
    public String errorInfo;

    public List<DataSetResult> dataSetResult;

    public static class DataSetResult {
        public int totalCount;
        public String dataSetName;

        public List<Data> data;

        public static class Data {

            public List<Content> phone;

            /**
             * Only this innermost type is Serializable, so a single content item can be passed on
             * alone while its holders cannot.
             */
            public static class Content implements Serializable {
                public String name;
                public String description;
                public String picture;
                public int width;
                public int height;
                public String url;
            }
        }
    }
}
