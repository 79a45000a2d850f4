package com.trendmicro.tmmssuite.sdk;

/** Stand-in: callbacks of a pattern update, in call order. */
public interface PatternUpdateListener {

    void onPrepareUpdate();

    void onUpdateStart();

    void onUpdateGoing(int percent);

    void onUpdateComplete(PatternUpdateResult result);

    void onUpdateEnd();

    void onUpdateCancelled(PatternUpdateCancelledCode code);
}
