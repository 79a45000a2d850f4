/*
 * Holds an integer status and a list of ResultEntity entries, each with an id, a name and a
 * jumpUrl. Its constructors pair name with either jumpUrl or id.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.util.List;

public class ZhinengStockBean extends PABaseBean {
    public class ResultEntity {
        public int id;
        public String name;
        public String jumpUrl;

        public ResultEntity() {
            super();
        }
        
        public ResultEntity(String name,String jumpUrl){
            this.name = name;
            this.jumpUrl = jumpUrl;
        }
        public ResultEntity(int id,String name){
            this.id = id;
            this.name = name;
        }
    }

    public int status;

    public List<ResultEntity> result;
}
