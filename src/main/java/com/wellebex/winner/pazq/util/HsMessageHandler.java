/*
 * Routes network replies that arrive as Message objects. A NetworkEvent with a non-zero return
 * code takes the error path, and any other message goes to hsHandleMessage. Subclasses override
 * hsHandleMessage for results and errorResult for cleanup. The no-argument constructor binds to
 * the main looper, so these overrides run on the UI thread.
 */
package com.wellebex.winner.pazq.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.request.RequestSender;

/**
 * 网络应答处理器。
 * <p>
 * 应答（Message.obj 为 NetworkEvent）成功时交给 {@link #hsHandleMessage(Message)}；失败（拒绝或网络错误）时
 * 交给 {@link #netWorkError(NetworkEvent)}，默认经 {@link #error(NetworkEvent)} 提示错误信息后调用 {@link #errorResult()}。其它消息（obj 不是
 * NetworkEvent）也交给 hsHandleMessage。
 */
public abstract class HsMessageHandler extends Handler {

    public HsMessageHandler() {
        super(Looper.getMainLooper());
    }

    public HsMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof NetworkEvent) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            // Return code 0 means success. Any other value, negative or positive, counts as
            // failure, and hsHandleMessage is then never called for that message.
            if (event.getReturnCode() != 0) {
                netWorkError(event);
                return;
            }
        }
        hsHandleMessage(msg);
    }

    /** 成功应答的处理。 */
    public void hsHandleMessage(Message msg) {
    }

    /** 出错后的收尾（如关闭进度框）。 */
    public void errorResult() {
    }

    /** 出错处理：error(event)，然后 errorResult()。 */
    protected void netWorkError(NetworkEvent event) {
        error(event);
        errorResult();
    }

    /** 出错提示：显示应答的错误信息。 */
    public void error(NetworkEvent event) {
        String info = event == null ? null : event.getErrorInfo();
        if (TextUtils.isEmpty(info)) {
            // Fallback text used when the event is null or carries no error info.
            info = "请求失败";
        }
        android.content.Context context = RequestSender.getAppContext();
        // Without an application context no toast is shown, but netWorkError still calls
        // errorResult afterwards.
        if (context != null) {
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
        }
    }
}
