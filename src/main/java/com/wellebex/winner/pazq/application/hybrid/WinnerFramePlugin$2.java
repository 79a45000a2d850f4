package com.wellebex.winner.pazq.application.hybrid;

import com.wellebex.winner.pazq.R;

class WinnerFramePlugin$2 implements Runnable
{
    final WinnerFramePlugin plugin;

    WinnerFramePlugin$2(WinnerFramePlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public void run()
    {
        // Visibility 0 is View.VISIBLE. This view is not null-checked, unlike the marquee view.
        this.plugin.host.getActivity().findViewById(R.id.main_down_layout).setVisibility(0);
    }
}
