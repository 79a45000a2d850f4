/*
 * Builds a popup of 300 by 300 from the my_dialog layout. Both constructors call initView, which
 * inflates the layout, looks up the title, the three heading and three content text views, the
 * content group and the confirm button, and sets the popup's content, size, background and touch
 * behaviour. The confirm button is the only control given a listener, and it just dismisses the
 * popup. No text is put into the views here.
 */
package com.wellebex.winner.pazq.ui.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.StringUtil;

public class MyDialog extends PopupWindow {

	private final int paddingLarge = 24;
	private final int paddingSmall = 12;

	private TextView contentTitle1, contentTitle2, contentTitle3, content1,
			content2, content3;
	private Button confirmButton;
	/**
	 * Applied with COMPLEX_UNIT_DIP to the six heading and content views, so 18 means 18
	 * density-independent pixels and does not follow the user's font-size setting as sp units
	 * would.
	 */
	private int textSize;
	private LinearLayout contentGroup;
	private TextView titleText;

	public MyDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Runs from both constructors so either path ends with the same fully built popup. It must
	 * finish before the popup is shown, because it is what installs the content view.
	 */
	private void initView(Context context) {
		textSize = 18;

		View contentView = View.inflate(context, R.layout.my_dialog, null);
		titleText = (TextView) contentView.findViewById(R.id.title);
		contentTitle1 = (TextView) contentView.findViewById(R.id.contentTitle1);
		contentTitle1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		contentTitle2 = (TextView) contentView.findViewById(R.id.contentTitle2);
		contentTitle2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		contentTitle3 = (TextView) contentView.findViewById(R.id.contentTitle3);
		contentTitle3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		content1 = (TextView) contentView.findViewById(R.id.content1);
		content1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		content2 = (TextView) contentView.findViewById(R.id.content2);
		content2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		content3 = (TextView) contentView.findViewById(R.id.content3);
		content3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		contentGroup = (LinearLayout) contentView
				.findViewById(R.id.contentGroup);

		confirmButton = (Button) contentView.findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(contentView);
		setHeight(StringUtil.dip2px(300.0F));
		setWidth(StringUtil.dip2px(300.0F));
		setBackgroundDrawable(PASApplication.getInstance2().getResources()
				.getDrawable(R.drawable.transparent));
		// With outside touch enabled, the popup is told about taps beyond its bounds. setTouchable
		// keeps the popup itself, and so the confirm button, able to take touches.
		setOutsideTouchable(true);
		setTouchable(true);
	}

}
