/*
 * Preference row whose widget area holds a TextView showing a settable string. setText only stores
 * the string. onBindView copies it into the widget's TextView each time the row view is bound.
 */
package com.wellebex.winner.pazq.application.hsactivity.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

public class DoubleTextViewPreference extends Preference {
	private TextView textView;

	private String text = "";

	public DoubleTextViewPreference(Context context) {
		super(context);
		// Like the others, this constructor sets only the widget area, so the row looks the same
		// however it is built.
		setWidgetLayoutResource(R.layout.preference_text_view);
	}

	public DoubleTextViewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_text_view);
	}

	public DoubleTextViewPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWidgetLayoutResource(R.layout.preference_text_view);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		textView = (TextView) view.findViewById(R.id.text);
		textView.setText(text);

	}

	/**
	 * Only stores the value; it appears on screen the next time the row is bound, not immediately.
	 */
	public void setText(String text) {
		this.text = text;
	}

}
