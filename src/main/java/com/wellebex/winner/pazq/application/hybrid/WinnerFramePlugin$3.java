package com.wellebex.winner.pazq.application.hybrid;

import com.wellebex.winner.pazq.R;

class WinnerFramePlugin$3 implements Runnable
{
    final WinnerFramePlugin plugin;

    WinnerFramePlugin$3(WinnerFramePlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public void run()
    {
        // Visibility 8 is View.GONE. This view is not null-checked, unlike the marquee view.
        this.plugin.host.getActivity().findViewById(R.id.main_down_layout).setVisibility(8);
    }
}
