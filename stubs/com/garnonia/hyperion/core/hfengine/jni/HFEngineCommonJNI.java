/*
 * Stand-in for com.garnonia.hyperion.core.hfengine.jni.HFEngineCommonJNI, the Java face of the
 * Hyperion native engine library (hfenginelib, not part of this build), written from its caller
 * PAAnydoor: it only keeps whether the engine should log.
 */
package com.garnonia.hyperion.core.hfengine.jni;

public class HFEngineCommonJNI {

    private static volatile boolean engineLogStatus;

    public static void setEngineLogStatus(boolean enable) {
        engineLogStatus = enable;
    }
}
