package com.wellebex.winner.pazq.application.hybrid;

import android.view.View;

import com.wellebex.winner.pazq.R;

class WinnerFramePlugin$5 implements Runnable
{
    final WinnerFramePlugin plugin;

    WinnerFramePlugin$5(WinnerFramePlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public void run()
    {
        View localView = this.plugin.host.getActivity().findViewById(R.id.winner_marquee_layout);
        // Visibility 8 is View.GONE; nothing happens when the layout has no marquee view.
        if (localView != null)
            localView.setVisibility(8);
    }
}
