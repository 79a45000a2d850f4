/*
 * Nests one Result whose timestamp is kept as text; no conversion to a number or date happens
 * here.
 */
package com.wellebex.winner.pazq.data.bean.response;

import java.io.Serializable;

/**
 * @类名称 GetServerTimeResponseBean
 */

public class GetServerTimeResponseBean extends PAResponseBaseBean {
    public Result results;

    public static class Result implements Serializable{
        public String timestamp;
    }

}
