package com.trendmicro.tmmssuite.sdk;

/** Stand-in: callbacks of a pattern update check, in call order. */
public interface PatternCheckUpdateListener {

    void onPrepareCheckUpdate(PatternInfo current);

    void onCheckUpdateComplete(PatternInfo latest);

    void onCheckUpdateEnd();

    void onCheckUpdateCancelled(PatternUpdateCancelledCode code);
}
