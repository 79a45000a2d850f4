package com.trendmicro.tmmssuite.sdk;

/** Stand-in: the outcome of a pattern update, the version now installed. */
public class PatternUpdateResult {

    public final PatternInfo installed;

    public PatternUpdateResult(PatternInfo installed) {
        this.installed = installed;
    }
}
