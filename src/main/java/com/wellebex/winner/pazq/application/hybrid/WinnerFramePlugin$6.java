package com.wellebex.winner.pazq.application.hybrid;

import android.app.Activity;

import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;

class WinnerFramePlugin$6 implements Runnable
{
    final WinnerFramePlugin plugin;

    WinnerFramePlugin$6(WinnerFramePlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public void run()
    {
        Activity localActivity = this.plugin.host.getActivity();
        // Only AbstractActivity hosts can show the shared progress dialog; any other host activity
        // is ignored.
        if ((localActivity != null) && ((localActivity instanceof AbstractActivity)))
            ((AbstractActivity)localActivity).showProgressDialog();
    }
}
