/*
 * Bank rule response. It exposes the status and errmsg fields inherited from PAResponseBaseBean
 * through accessors and adds a request id and a Result. Result holds a list of Banklist entries,
 * each with a bank name, an extorg code, a description, a local selection flag and a Rules object.
 * Rules holds eleven string fields, r1000 through r1010. Only getR1008 transforms its value: it
 * returns "0" in place of an empty value. All nested classes are inner, non-static classes, so
 * each instance needs an enclosing instance of the class above it.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 开户银行规则信息
 */
public class BankRuleInfoBean extends PAResponseBaseBean{
    /**
     * Request id echoed in the response.
     */
    private String requestid;
    private Result result;

    /**
     * Writes the status field inherited from PAResponseBaseBean.
     */
    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    /**
     * Writes the inherited errmsg field.
     */
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
    public String getErrmsg() {
        return errmsg;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }
    public String getRequestid() {
        return requestid;
    }

    public void setResult(Result result) {
        this.result = result;
    }
    public Result getResult() {
        return result;
    }

    /**
     * Because Result is an inner class, creating one needs an existing BankRuleInfoBean instance.
     */
    public class Result {

        private List<Banklist> banklist;

        public void setBanklist(List<Banklist> banklist) {
            this.banklist = banklist;
        }
        public List<Banklist> getBanklist() {
            return banklist;
        }


        /**
         * Being inner to Result, each Banklist needs an enclosing Result instance.
         */
        public class Banklist implements Serializable{

            private String bankname;
            private String extorg;
            private String description;

            /**
             * Public selection flag that starts false and is not touched by any accessor here.
             */
            public boolean isSelect = false;

            public void setBankname(String bankname) {
                this.bankname = bankname;
            }
            public String getBankname() {
                return bankname;
            }

            public void setExtorg(String extorg) {
                this.extorg = extorg;
            }
            public String getExtorg() {
                return extorg;
            }

            /**
             * Rule set for this bank, declared between the accessors.
             */
            private Rules rules;

            public void setRules(Rules rules) {
                this.rules = rules;
            }
            public Rules getRules() {
                return rules;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            /**
             * Plain string slots keyed r1000 to r1010. Their getters and setters pass values
             * through unchanged, except getR1008.
             */
            public class Rules {

                private String r1000;
                private String r1001;
                private String r1002;
                private String r1003;
                private String r1004;
                private String r1005;
                private String r1006;
                private String r1007;
                private String r1008;
                private String r1009;
                private String r1010;

                public String getR1010() {
                    return r1010;
                }

                public void setR1010(String r1010) {
                    this.r1010 = r1010;
                }

                public String getR1009() {
                    return r1009;
                }

                public void setR1009(String r1009) {
                    this.r1009 = r1009;
                }

                public void setR1007(String r1007) {
                    this.r1007 = r1007;
                }
                public String getR1007() {
                    return r1007;
                }

                public void setR1004(String r1004) {
                    this.r1004 = r1004;
                }
                public String getR1004() {
                    return r1004;
                }

                public void setR1003(String r1003) {
                    this.r1003 = r1003;
                }
                public String getR1003() {
                    return r1003;
                }

                public void setR1006(String r1006) {
                    this.r1006 = r1006;
                }
                public String getR1006() {
                    return r1006;
                }

                public void setR1005(String r1005) {
                    this.r1005 = r1005;
                }
                public String getR1005() {
                    return r1005;
                }

                public void setR1000(String r1000) {
                    this.r1000 = r1000;
                }
                public String getR1000() {
                    return r1000;
                }

                public void setR1002(String r1002) {
                    this.r1002 = r1002;
                }
                public String getR1002() {
                    return r1002;
                }

                public void setR1001(String r1001) {
                    this.r1001 = r1001;
                }
                public String getR1001() {
                    return r1001;
                }

                public void setR1008(String r1008) {
                    this.r1008 = r1008;
                }
                public String getR1008() {
                    return StringUtils.isEmpty(r1008) ? "0" : r1008;
                }
            }
        }
    }
}
