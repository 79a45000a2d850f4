/*
 * Popup window laid out as a dialog, with a title and three content title/text pairs in a fixed
 * 300×300 dip window. Tapping the confirm button or touching outside closes it. Every constructor
 * calls initViews, which inflates my_dialog, sets the text sizes, installs the view and sizes the
 * window. The setters return this so calls can be chained before showAtCenter.
 */
package com.wellebex.winner.pazq.application.hsactivity.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;

public class MyDialog extends PopupWindow {
	// 标题
	private TextView titleView;
	// 标题1
	private TextView contentTitle1View;
	// 标题2
	private TextView contentTitle2View;
	// 标题3
	private TextView contentTitle3View;
	// 内容文本
	private TextView content1View;
	private TextView content2View;
	private TextView content3View;
	// 内容区
	private LinearLayout contentGroup;
	// 按钮
	private Button confirmButton;
	/**
	 * Fixed at 18 in initViews and applied in dip to the six content views, not to the title.
	 */
	private int textSize;

	private final int spacingLarge = 24;
	private final int spacingSmall = 12;

	public MyDialog(Context context) {
		super(context);
		initViews(context);

		// Only this constructor sets the popup animation; the attribute-set constructors show
		// without it.
		setAnimationStyle(R.style.PopupAnimation);
	}

	public MyDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MyDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 初始化视图
	 */
	private void initViews(Context context) {
		textSize = 18;

		View view = View.inflate(context, R.layout.my_dialog, null);

		titleView = (TextView) view.findViewById(R.id.title);

		contentTitle1View = (TextView) view.findViewById(R.id.contentTitle1);
		contentTitle1View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		contentTitle2View = (TextView) view.findViewById(R.id.contentTitle2);
		contentTitle2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		contentTitle3View = (TextView) view.findViewById(R.id.contentTitle3);
		contentTitle3View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		content1View = (TextView) view.findViewById(R.id.content1);
		content1View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		content2View = (TextView) view.findViewById(R.id.content2);
		content2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		content3View = (TextView) view.findViewById(R.id.content3);
		content3View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		contentGroup = (LinearLayout) view.findViewById(R.id.contentGroup);

		confirmButton = (Button) view.findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		this.setContentView(view);
		// The size is fixed and does not depend on content, so long texts must fit within the 300
		// dip square.
		this.setHeight(StringUtils.dip2px(300.0F));
		this.setWidth(StringUtils.dip2px(300.0F));
		// On many Android releases a PopupWindow closes on outside touch only when it has a
		// background; a transparent drawable meets that without changing the look.
		this.setBackgroundDrawable(PASApplication.getInstance2().getResources().getDrawable(R.drawable.transparent));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
	}

	public void showAtCenter(Activity activity) {
		// The decor view is used as the anchor so Gravity.CENTER with zero offsets centers the
		// popup over the whole window.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Returns this, so a caller can write new MyDialog(ctx).setTitle(t).setContents(a, b, c) and
	 * then call showAtCenter(activity).
	 */
	public MyDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public MyDialog setContentTitles(String title1, String title2, String title3) {
		contentTitle1View.setText(title1);
		contentTitle2View.setText(title2);
		contentTitle3View.setText(title3);
		return this;
	}

	public MyDialog setContents(String message1, String message2, String message3) {
		content1View.setText(message1);
		content2View.setText(message2);
		content3View.setText(message3);
		return this;
	}
}
