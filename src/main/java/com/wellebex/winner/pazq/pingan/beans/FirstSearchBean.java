/*
 * Search response: request id, status and a result. The result carries a URL type, an action name,
 * a URL and a list of index groups. Each group has a name, a hit count and ResultsEntity hits. The
 * nested classes are inner classes, so each needs an enclosing instance.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.util.List;

public class FirstSearchBean extends PABaseBean {
    public String requestid;
    public ResultEntity result;
    public int status;

    public class ResultEntity {
        public String urlType;
        public String actionName;
        public String url;
        public List<IndexEntity> index;

        public class IndexEntity {
            public String indexname;
            public int hits;
            public List<ResultsEntity> results;

            public class ResultsEntity {
                public String stockType;
                public String typeInfo;
                public String documentid;
                public String highLightCode;
                public String result;
                public String any;
                public String mkType;

                public ResultsEntity() {

                }

                /**
                 * Sets five fields and leaves stockType and mkType null.
                 */
                public ResultsEntity(String documentid, String highLightCode, String result, String any, String typeInfo) {
                    this.documentid = documentid;
                    this.highLightCode = highLightCode;
                    this.result = result;
                    this.any = any;
                    this.typeInfo = typeInfo;
                }
            }
        }
    }
}
