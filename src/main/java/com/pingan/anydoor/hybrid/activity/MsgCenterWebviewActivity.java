/*
 * Web view activity for the message center. On create it registers itself as the MessageCenter
 * singleton's callback, so the center can close it through close(); on finish it notifies the
 * center and clears the callback.
 */
package com.pingan.anydoor.hybrid.activity;

import android.os.Bundle;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.module.msgcenter.MessageCenter;
import com.pingan.anydoor.module.msgcenter.MsgCenterCallback;

/**
 * 用于加载消息中心
 */
public class MsgCenterWebviewActivity extends CacheableWebViewActivity implements MsgCenterCallback{

	@Override
	public final void close() {
		HFLogger.i("MsgCenterWebviewActivity", "close msgCenter..." );
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		MessageCenter.getInstance().setCallback(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		MessageCenter.getInstance().onClose();
		// Clearing the callback keeps the singleton from holding this finished activity.
		MessageCenter.getInstance().setCallback(null);
	}
	
}
