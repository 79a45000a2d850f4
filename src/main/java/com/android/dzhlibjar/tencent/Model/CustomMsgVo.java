package com.android.dzhlibjar.tencent.Model;

/**
 * 功能描述：服务器请求
 */
public class CustomMsgVo<T> {
    private String FrameType;// String 必须 req（请求），rsp（响应），sys（推送）
    private T Frame;

    /**
     * Leaves both FrameType and Frame null.
     */
    public CustomMsgVo() {
    }

    /**
     * 请求消息
     * @param frame
     */
    public CustomMsgVo(T frame) {
        // The single-argument form always marks the frame as a request, "req".
        this.Frame = frame;
        this.FrameType = "req";
    }

    /**
     *
     * @param frameType req（请求），rsp（响应），sys（推送）
     * @param frame
     */
    public CustomMsgVo(String frameType, T frame) {
        this.Frame = frame;
        this.FrameType = frameType;
    }
}
