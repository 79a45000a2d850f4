/*
 * Callback that ScrollMenuBar invokes after a tab is checked, passing the group and checked id.
 */
package com.wellebex.winner.pazq.ui.common.widget;

import android.widget.RadioGroup;

public interface ScrollMenuOnCheckedListener {
    void onCheckedChanged(RadioGroup radioGroup, int checkedId);
}
