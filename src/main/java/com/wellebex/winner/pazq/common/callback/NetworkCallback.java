/*
 * Delivers network replies to a listener on the main thread. The network layer posts a Message
 * whose obj is a NetworkEvent. A zero return code goes to onNetworkEvent, and any other code goes
 * to onError. When onError returns false, the reply's error text is shown or logged.
 */
package com.wellebex.winner.pazq.common.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * 交易、行情请求的应答处理：发送请求时作为 Handler 交给网络层，应答（Message.obj 为 NetworkEvent）
 * 在主线程交给 listener。返回码为0时回调 onNetworkEvent，否则回调 onError；
 * onError 返回 false（未处理）时提示应答带的错误信息。
 */
public class NetworkCallback extends Handler {

	/**
	 * 应答监听
	 */
	public interface NetworkEventListener {
		/** 成功的应答 */
		void onNetworkEvent(NetworkEvent event);

		/** 出错的应答；返回 true 表示已处理 */
		boolean onError(NetworkEvent event);
	}

	private final NetworkEventListener listener;

	public NetworkCallback(NetworkEventListener listener) {
		// Binding to the main looper makes every callback run on the UI thread, whatever thread
		// sends the reply.
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages without a NetworkEvent, or with no listener, are dropped silently.
		if (!(msg.obj instanceof NetworkEvent) || listener == null) {
			return;
		}
		NetworkEvent event = (NetworkEvent) msg.obj;
		if (event.getReturnCode() == 0) {
			listener.onNetworkEvent(event);
		} else if (!listener.onError(event)) {
			String info = event.getErrorInfo();
			if (TextUtils.isEmpty(info)) {
				return;
			}
			// A listener that is also a Context, such as an activity, gets a short toast; any
			// other listener only produces a log warning.
			if (listener instanceof Context) {
				Toast.makeText((Context) listener, info, Toast.LENGTH_SHORT).show();
			} else {
				Log.w("NetworkCallback", "function " + event.getFunctionId() + ": " + info);
			}
		}
	}
}
