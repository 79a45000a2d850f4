/*
 * Shared base that provides a session map of string lists and a toString returning this object
 * serialized to JSON by fastjson.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PABaseBean implements Serializable {


    public Map<String, List<String>> session;



    @Override
    public String toString() {

        return JSON.toJSONString(this);
    }

}
