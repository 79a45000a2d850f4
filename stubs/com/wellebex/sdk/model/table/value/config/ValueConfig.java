package com.wellebex.sdk.model.table.value.config;

/**
 * Stand-in for the broker SDK's cell value settings, written from its callers (default settings).
 */
public class ValueConfig {
}
