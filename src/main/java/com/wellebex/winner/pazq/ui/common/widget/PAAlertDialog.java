/*
 * Wraps an AlertDialog that is shown as soon as it is built, replaces its content with a common
 * layout of title, scrollable body and up to three buttons, and offers chained setters to fill
 * them. The constructor sizes the window and calls initBaseLayout, which looks up each child view
 * and hides the buttons. The setters then only change those views, so they depend on a non-null
 * context having been passed. Button clicks dismiss the dialog first where asked and then pass the
 * click to the caller's listener.
 */
package com.wellebex.winner.pazq.ui.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ScreenUtil;

/**
 * 通用样式的dialog
 * 
 */
public class PAAlertDialog implements DialogInterface {

	private Context mContext;
	private FrameLayout mBodyLayout;// 主体布局
	private LinearLayout buttonLayout;// 底部按钮布局
	private ScrollView mScrollView;// 容器
	private Button postiveBtn, neutralBtn, negtiveBtn;
	private TextView titleView;
	private AlertDialog alertDialog;
	private View layoutView;
	private String mMessage;

	public PAAlertDialog(Context context) {
		mContext = context;
		// With a null context no dialog or views are created. Only dismiss and isShowing check for
		// that case; the other methods use the fields directly.
		if (context != null) {
			alertDialog = new AlertDialog.Builder(context).show();
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for input fields placed
			// in the custom body.
			alertDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			// The context is cast to Activity, so it must be one. On a screen 1080 pixels wide the
			// dialog becomes 972 pixels wide, and its height follows its content.
			int[] screenSize = ScreenUtil.getScreenSize((Activity) context);
			// 弹窗宽度为屏幕宽度的90%
			int popDialogWidth = (int) (screenSize[0] * 0.9);
			alertDialog.getWindow()
					.setLayout(popDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			alertDialog.getWindow().setBackgroundDrawableResource(
					R.drawable.pa_dialog_bg);
			initBaseLayout();
		}
	}

	private void initBaseLayout() {
		layoutView = View.inflate(mContext, R.layout.pa_alert_dialog, null);
		mBodyLayout = (FrameLayout) layoutView
				.findViewById(R.id.pa_dialog_main_layout);
		buttonLayout = (LinearLayout) layoutView
				.findViewById(R.id.pa_dialog_button_layout);
		mScrollView = (ScrollView) layoutView.findViewById(R.id.pa_dialog_sv);
		postiveBtn = (Button) layoutView.findViewById(R.id.pa_dialog_positive_btn);
		negtiveBtn = (Button) layoutView.findViewById(R.id.pa_dialog_negtive_btn);
		neutralBtn = (Button) layoutView.findViewById(R.id.pa_dialog_neutral_btn);
		titleView = (TextView) layoutView.findViewById(R.id.pa_dialog_title);
		// Each button stays hidden until its setter is called with non-null text.
		postiveBtn.setVisibility(View.GONE);
		negtiveBtn.setVisibility(View.GONE);
		neutralBtn.setVisibility(View.GONE);
		// Setting the content view after the dialog has been shown replaces the framework's
		// default layout with this one.
		alertDialog.setContentView(layoutView);
	}
	public void hideBodyLayout(){
		if(mBodyLayout!=null && mBodyLayout.getVisibility()!=View.GONE){
		mBodyLayout.setVisibility(View.GONE);
		}
	}

	public void showButton(boolean show) {
		if (show) {
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
	}
	public void hideButtonLayout(){
		buttonLayout.setVisibility(View.GONE);
	}
	/**
	 * 首先加载本地布局资源
	 * 
	 * @param layoutId
	 * @return
	 */
	public PAAlertDialog setLayout(int layoutId) {
		View view = View.inflate(mContext, layoutId, null);
		return setLayout(view);
	}

	/**
	 * 用指定的view替换主体布局的内容
	 * 
	 * @param layoutView
	 * @return
	 */
	public PAAlertDialog setLayout(View layoutView) {
		// Clearing first means each call swaps the body content rather than stacking views.
		mBodyLayout.removeAllViews();
		mBodyLayout.addView(layoutView);

		return this;
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	private void onLayoutSet() {
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 * @return
	 */
	public PAAlertDialog setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置标题
	 * 
	 * @param titleId
	 * @return
	 */
	public PAAlertDialog setTitle(int titleId) {
		// Only a positive id is treated as a resource. Zero or less hides the title, as an empty
		// string does in the other overload.
		if (titleId > 0) {
			titleView.setText(titleId);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		return this;
	}

	public PAAlertDialog setPositiveButton(String text, View.OnClickListener l) {
		return setPositiveButton(text, l, true);
	}

	/**
	 * 设置“是”按钮
	 * 
	 * @param text
	 * @param isDismiss 按钮被点击后是否自动dismiss
	 * @return
	 */
	public PAAlertDialog setPositiveButton(String text,
			final View.OnClickListener l, final boolean isDismiss) {
		// A null text hides the button, but the click handler is still replaced.
		if (text != null) {
			postiveBtn.setText(text);
			postiveBtn.setVisibility(View.VISIBLE);
		} else {
			postiveBtn.setVisibility(View.GONE);
		}
		postiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When isDismiss is true the dialog is already closed by the time the listener
				// runs. Passing false leaves it open after the click.
				if (isDismiss) {
					alertDialog.dismiss();
				}
				if (l != null) {
					l.onClick(v);
				}
			}
		});

		return this;
	}

	/**
	 * 点击后dismiss弹窗
	 * @param text
	 * @param l
	 * @return
	 */
	public PAAlertDialog setNeutralButton(String text, View.OnClickListener l) {
		return setNeutralButton(text, l, true);
	}

	/**
	 * 设置中间按钮
	 * 
	 * @param text
	 * @param isDismiss 点击后是否dismiss
	 * @return
	 */
	public PAAlertDialog setNeutralButton(String text, final View.OnClickListener l,
			final boolean isDismiss) {
		if (text != null) {
			neutralBtn.setVisibility(View.VISIBLE);
			neutralBtn.setText(text);
		} else {
			neutralBtn.setVisibility(View.GONE);
		}
		neutralBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDismiss) {
					alertDialog.dismiss();
				}
				if (l != null) {
					l.onClick(v);
				}
			}
		});
		return this;
	}

	//点击后dismiss
	public PAAlertDialog setNegtiveButton(String text, final View.OnClickListener l) {
		if (text != null) {
			negtiveBtn.setText(text);
			negtiveBtn.setVisibility(View.VISIBLE);
		} else {
			negtiveBtn.setVisibility(View.GONE);
		}
		negtiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other two buttons, this one always dismisses before passing the click
				// on.
				alertDialog.dismiss();
				if (l != null) {
					l.onClick(v);
				}
			}
		});
		return this;
	}

	public PAAlertDialog setCancelable(boolean cancelable) {
		alertDialog.setCancelable(cancelable);
		return this;
	}

	/**
	 * 设置取消监听器
	 * 
	 * @param listener
	 */
	public void setOnDialogDismissListener(OnDismissListener listener) {
		alertDialog.setOnDismissListener(listener);
	}

	public PAAlertDialog setOutSideCancelable(boolean outSideCancelable) {
		alertDialog.setCanceledOnTouchOutside(outSideCancelable);
		return this;
	}

	/**
	 * 引用外部布局时，取消主体布局的padding
	 * 
	 * @return
	 */
	public PAAlertDialog cancelLayoutPadding() {
		// Removes the body padding so that a supplied layout can fill the body edge to edge.
		mBodyLayout.setPadding(0, 0, 0, 0);
		return this;
	}

	public void show() {
		// The dialog is already visible after construction, so this call reopens it after a
		// dismiss.
		alertDialog.show();
	}

	@Override
	public void cancel() {
	}

	@Override
	public void dismiss() {
		// The isShowing check avoids dismissing a window that is not shown, and the null check
		// covers the null-context case.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	public boolean isShowing() {
		// Reports false when no dialog was created.
		if (alertDialog != null) {
			return alertDialog.isShowing();
		}
		return false;
	}

	public ScrollView getScrollView() {
		return mScrollView;
	}

}
