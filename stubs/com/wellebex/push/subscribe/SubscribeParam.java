package com.wellebex.push.subscribe;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the broker push SDK's subscription, written from its callers: a topic, filters on
 * message fields, and whether it is on.
 */
public class SubscribeParam {

    private String topicName;
    private final Map<String, String> filters = new LinkedHashMap<String, String>();
    private boolean enabled;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /** Only messages whose field has this value are delivered. */
    public void addFilter(String field, String value) {
        filters.put(field, value);
    }

    public Map<String, String> getFilters() {
        return filters;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
