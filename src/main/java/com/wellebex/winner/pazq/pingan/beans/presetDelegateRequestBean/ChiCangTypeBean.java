/*
 * Holds a search-style response: a request id, a status code and a result that nests a list of
 * index entries, each with an index name, a hit count and a list of string-field result records.
 * The nested classes are inner (non-static), so each can only be created through an instance of
 * its enclosing class.
 */
package com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

import java.util.List;

public class ChiCangTypeBean extends PABaseBean{

    public String requestid;
    public ResultEntity result;
    public int status;

    public class ResultEntity {
        public List<IndexEntity> index;

        public class IndexEntity {

            public String indexname;
            public int hits;
            public List<ResultsEntity> results;

            public class ResultsEntity {

                public String documentid;
                public String highLightCode;
                public String result;
                public String any;
                public String typeInfo;
                public String stockType;

                /**
                 * The no-argument constructor leaves every field null.
                 */
                public ResultsEntity() {
                }

                public ResultsEntity(String documentid, String highLightCode, String result, String any, String typeInfo, String stockType) {
                    this.documentid = documentid;
                    this.highLightCode = highLightCode;
                    this.result = result;
                    this.any = any;
                    this.typeInfo = typeInfo;
                    this.stockType = stockType;
                }
            }
        }
    }
}
