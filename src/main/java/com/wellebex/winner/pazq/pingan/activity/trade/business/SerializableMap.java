package com.wellebex.winner.pazq.pingan.activity.trade.business;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One statement row (field name to value) passed to the statement detail screen in an intent.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map == null ? null : new HashMap<String, String>(map);
    }
}
