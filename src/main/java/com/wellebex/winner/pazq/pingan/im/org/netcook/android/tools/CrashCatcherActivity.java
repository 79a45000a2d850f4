/*
 * Base activity that logs its runtime class name on create and holds a process-wide crash flag.
 * The flag is first read from the "HAS_CRASHED" config value and can then be changed through the
 * static setter.
 */
package com.wellebex.winner.pazq.pingan.im.org.netcook.android.tools;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;

public class CrashCatcherActivity extends FragmentActivity
{

    private static boolean hasCrashed = "true".equalsIgnoreCase(PAConfig.getConfig("HAS_CRASHED"));

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // getClass() returns the subclass, so each subclass logs its own name.
        PALog.d("CrashCatcherActivity", "onCreate :" + getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public static void setHasCrashed(boolean hasCrashed)
    {
        CrashCatcherActivity.hasCrashed = hasCrashed;
    }

    public static boolean getHasCrashed() {
        return hasCrashed;
    }

    public void onSendLog()
    {
    }

    public void onReportReady()
    {
    }
}
