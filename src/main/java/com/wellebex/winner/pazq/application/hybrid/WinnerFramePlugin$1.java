package com.wellebex.winner.pazq.application.hybrid;

import android.widget.TextView;

import com.wellebex.winner.pazq.R;

class WinnerFramePlugin$1 implements Runnable
{
    final WinnerFramePlugin plugin;
    final String title;

    WinnerFramePlugin$1(WinnerFramePlugin plugin, String title)
    {
        this.plugin = plugin;
        this.title = title;
    }

    @Override
    public void run()
    {
        // The title view may be absent from the host activity's layout, so null is checked before
        // setting the title.
        TextView localTextView = (TextView)this.plugin.host.getActivity().findViewById(R.id.title_text);
        if (localTextView != null)
            localTextView.setText(this.title);
    }
}
