/*
 * Wraps a Dialog built by CommonUtil.createDialog from the safe_exit_dialog layout. It replaces
 * the title and both button labels only when the given text is non-empty, so the layout defaults
 * remain otherwise. A listener receives clicks: the "ok" button maps to onRightBtnClicked and the
 * "cancle" button to onLeftBtnClicked. cancel drops the Dialog reference, after which show does
 * nothing.
 */
package com.jalvirex.mobile.account_pa.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pakh.app.sdk.R;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;

public class ChoiceDialog {
	private Dialog dialog;
	public ChoiceDialog(Activity activity) {
		this(activity, null, null, null);
	}

	public ChoiceDialog(Activity activity,String title,String btn_lTxt,String btn_rTxt) {
		dialog = CommonUtil.createDialog(R.layout.safe_exit_dialog, activity, "center");
		
		if (!TextUtils.isEmpty(title)) {
			TextView view=(TextView) dialog.findViewById(R.id.dialog_title);
			view.setText(title);
			
		}

		if (!TextUtils.isEmpty(btn_lTxt)) {
			Button button=(Button) dialog.findViewById(R.id.bt_normal_dialog_cancle);
			button.setText(btn_lTxt);
		}

		if (!TextUtils.isEmpty(btn_rTxt)) {
			Button button=(Button) dialog.findViewById(R.id.bt_normal_dialog_ok);
			button.setText(btn_rTxt);
		}
	}
	
	/**
	 * 该方法为ChoiceDialog设置监听器
	 * lsnr 监听函数
	 */
	public void setOnDialogButtonClickedListener(final OnDialogButtonClickedListener lsnr) {
		// A null listener leaves both buttons without click handlers.
		if (lsnr != null) {
			dialog.findViewById(R.id.bt_normal_dialog_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lsnr.onRightBtnClicked(v);
				}
			});

			dialog.findViewById(R.id.bt_normal_dialog_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lsnr.onLeftBtnClicked(v);
				}
			});
		}
	}
	
	public void show() {
		if(dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	/**
	 * 取消对话框
	 */
	public void cancel() {
		if(dialog != null && dialog.isShowing()) {
			dialog.cancel();
			// Dropping the reference makes this wrapper single-use; later show calls fail the null
			// check and do nothing.
			dialog = null;
		}
	}

	public void setCanceledOnTouchOutside(boolean bool) {
		dialog.setCanceledOnTouchOutside(bool);
	}
	
	/**
	 * 该方法为ChoiceDialog设置按返回键的监听机制
	 *
	 */
	public void setCanceledOnKeyBack(final boolean b) {
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// When b is false the back key is consumed, so the dialog stays open. Returning
				// false otherwise lets the dialog handle the key normally.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& !b) {
					return true;
				}
				return false;
			}
		});
	}
	
	public interface OnDialogButtonClickedListener {
		public void onRightBtnClicked(View v);
		public void onLeftBtnClicked(View v);
	}

}
