/*
 * Shows or hides a custom keyboard overlay that is added straight to the window manager, driven by
 * a JSON argument string from the web page. The constructor does all the work: it parses selector,
 * isShow and oldPwd, inflates the keyboard layout, builds bottom-anchored window parameters and
 * prefills the text field with oldPwd. It then adds the overlay when isShow is "true" and the
 * overlay is not yet added, or removes it when isShow is "false" and it is added. The overlay
 * view, window manager, parameters, web view, selector and added flag are static, so each new
 * construction acts on the same shared overlay.
 */
package com.jalvirex.mobile.account_pa.js.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.inputmethodservice.KeyboardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pakh.app.sdk.R;
import com.pingan.core.happy.webview.BaseWebView;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.KeyboardUtil;
import com.jalvirex.mobile.account_pa.utils.StringHelper;

import org.json.JSONObject;

/**
 * 
 * 自定义键盘的插件调用，根据参数显示或隐藏键盘
 */
public class SoftKeyBoardPluginImpl
{
	private static WindowManager           mWinManager;
	private static WindowManager.LayoutParams mParams;
	private EditText           mText;
	private static LinearLayout         mInputLayout;
	private KeyboardView mKeyBoard;
	private KeyboardUtil       mUtil;

	/**
	 * Static and overwritten on every construction, so it refers to the web view of the most
	 * recent call.
	 */
	public static BaseWebView sWebview = null;
	/**
	 * Records whether mInputLayout is currently attached to the window manager. It gates both
	 * addView and removeView, so the view is not added twice or removed while absent.
	 */
	public static boolean isViewAdded = false;
	/**
	 * Read from the args on every call; optString gives an empty string when the key is missing.
	 */
	public static String selector = null;

	/**
	 * 插件入口
	 * 
	 * @param context
	 *            Activity上下文
	 * @param webView
	 *            webview
	 * @param args
	 *            JSON字符串
	 */
	public SoftKeyBoardPluginImpl(Context context, BaseWebView webView, String args)
	{
		sWebview = webView;

		try
		{
			JSONObject param = new JSONObject(args);
			selector = param.optString("selector");
			String isShow = param.optString("isShow");
			String oldPwd = param.optString("oldPwd");
			// When isShow is reported empty, the call only shows a toast and leaves the overlay as
			// it is.
			if (StringHelper.isEmpty(isShow))
			{
				CommonUtil.toast(context, "参数[0]：是否显示键盘[isShow]不能为空");
			}
			else
			{
				// A new layout is inflated whenever the overlay is not attached. While it is
				// attached, the existing view is kept, so removeView later removes the same
				// instance that was added.
				if (mInputLayout == null || !isViewAdded)
					mInputLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.soft_keyboard, null);

				if (mWinManager == null || !isViewAdded)
					mWinManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

				// Built once and reused: full width, content height, an application window that is
				// not focusable, allowed past screen limits, and anchored to the bottom.
				if (mParams == null)
				{
					mParams = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.TYPE_APPLICATION,
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
									| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
					mParams.gravity = Gravity.BOTTOM;
				}

				// These are instance fields, so each construction looks them up again in the
				// current mInputLayout.
				if (mText == null)
					mText = (EditText) mInputLayout.findViewById(R.id.et_text);

				if (mKeyBoard == null)
					mKeyBoard = (KeyboardView) mInputLayout.findViewById(R.id.kv_keyboard);

				// Runs on hide calls too; a missing oldPwd gives "" and so clears the field.
				mText.setText(oldPwd);
				if (mUtil == null)
					mUtil = new KeyboardUtil(context, mWinManager, mInputLayout, mKeyBoard, mText);

				// Only the exact strings "true" and "false" act. Any other non-empty value, or a
				// request that matches the current state, changes nothing.
				if (isShow.equals("true") && isViewAdded == false)
				{
					mUtil.showKeyboard();
					mWinManager.addView(mInputLayout, mParams);
					isViewAdded = true;
				}
				else if (isShow.equals("false") && isViewAdded == true && mInputLayout != null)
				{
					mWinManager.removeView(mInputLayout);
					isViewAdded = false;
				}
			}

		}
		catch (Exception e)
		{
			// Any failure, such as invalid JSON in args or an error from addView, is logged and
			// shown as a toast instead of being thrown to the caller.
			Log.e("SoftKeyBoardPluginImpl", "soft keyboard operation failed", e);
			CommonUtil.toast(context, "键盘操作失败");
		}
	}

}
