/*
 * Receives the NumberSpinner whose value changed, so one listener can tell several spinners apart.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.listener;

import com.wellebex.winner.pazq.application.hsactivity.base.items.NumberSpinner;

/**
 * 数字输入框（NumberSpinner）的值变化监听.
 */
public interface NumberSpinnerListener {

	void onValueChanged(NumberSpinner spinner);
}
