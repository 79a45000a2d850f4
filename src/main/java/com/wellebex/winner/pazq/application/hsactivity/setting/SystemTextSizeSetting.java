/*
 * DialogPreference with no behavior of its own, offering only the constructors used when a
 * preference is inflated from XML, so all dialog handling comes from DialogPreference.
 */
package com.wellebex.winner.pazq.application.hsactivity.setting;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class SystemTextSizeSetting extends DialogPreference {
	public SystemTextSizeSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SystemTextSizeSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
