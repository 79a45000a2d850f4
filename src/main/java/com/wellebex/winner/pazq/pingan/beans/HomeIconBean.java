/*
 * Configurable home page icons held as a list of EntryBean. toString serializes the whole bean
 * with fastjson and returns null when serialization throws.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;

import java.util.ArrayList;

/**
 * 首页可配置图标
 */

public class HomeIconBean extends PAResponseBaseBean {

    public ArrayList<EntryBean> AppMainIcon;

    @Override
    public String toString() {
        // Stays null if JSON.toJSONString throws.
        String result = null;
        try {
            result = JSON.toJSONString(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
