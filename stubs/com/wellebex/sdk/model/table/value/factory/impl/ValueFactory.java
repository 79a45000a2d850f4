package com.wellebex.sdk.model.table.value.factory.impl;

import com.wellebex.sdk.model.table.value.config.ValueConfig;

/**
 * Stand-in for the broker SDK's cell value factory, written from its callers.
 */
public class ValueFactory {

    private final ValueConfig config;

    private ValueFactory(ValueConfig config) {
        this.config = config;
    }

    public static ValueFactory create(ValueConfig config) {
        return new ValueFactory(config);
    }

    public DataValue createValue(Object value) {
        return new DataValue(value);
    }
}
