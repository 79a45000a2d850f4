/*
 * Carries the outcome of one native call back to the page that made it, and builds the javascript
 * text that page should run.
 */
package com.garnonia.hyperion.core.hfhybird;

/**
 * native 方法的结果，经事件总线交给发起调用的页面：1001 成功，其他为失败。
 * message 是拼在 js 函数名后的参数部分，如 ('text') 或 ({...})。
 */
public class HFHybridEvent {

    /**
     * Only SUCCESS selects the success callback; FAIL or any other code selects the fail callback.
     */
    public static final int SUCCESS = 1001;
    public static final int FAIL = 1002;

    private final HFJsCallbackParam callbackParam;
    private final int eventCode;
    private final String message;

    public HFHybridEvent(HFJsCallbackParam callbackParam, int eventCode, String message) {
        this.callbackParam = callbackParam;
        this.eventCode = eventCode;
        this.message = message;
    }

    public HFJsCallbackParam getCallbackParam() {
        return callbackParam;
    }

    /**
     * 要在页面执行的 js：成功或失败回调函数加参数；没有对应回调时为 null
     */
    public String toJavascript() {
        if (callbackParam == null) {
            return null;
        }
        String fn = eventCode == SUCCESS ? callbackParam.getSuccessCallback() : callbackParam.getFailCallback();
        if (fn == null || fn.length() == 0) {
            return null;
        }
        // Plain joining of the two strings: function onOk with message ('done') gives
        // onOk('done'), so the message must already carry its parentheses.
        return fn + message;
    }

    @Override
    public String toString() {
        return "HFHybridEvent[" + eventCode + "] " + message;
    }
}
