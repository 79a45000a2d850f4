package com.wellebex.sdk.model.table.value.factory.impl;

/**
 * Stand-in for the broker SDK's table cell value, written from its callers.
 */
public class DataValue {

    private final Object value;

    public DataValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? null : String.valueOf(value);
    }
}
