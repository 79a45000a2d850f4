package com.pingan.core.happy.javascript;

import com.pingan.core.happy.listener.NativeJSUIListener;
import com.pingan.core.im.log.PALog;

public class JSCallNative{
    private final static String TAG = JSCallNative.class.getSimpleName();
    private NativeJSUIListener mNativeJSUIListener;
    private JSMozillaListener mJSMozillaListener;

    /**
     * 导入js文件
     */
    public boolean importJavaScript(String filePath) {
        PALog.v(TAG, "importJavaScript filePath:" + filePath);
        if (mJSMozillaListener != null) {
            return mJSMozillaListener.importJavaScript(filePath);
        }
        return false;
    }

    /**
     * 发送http请求
     *
     * @param url      请求地址
     * @param type     请求类型
     * @param data     参数
     * @param callBack 回调函数名称 code data
     */
    public void sendHttp(String url, String type, String data, String callBack) {
        PALog.v(TAG, "sendHttp url:" + url + " type:" + type + " data:" + data + " callBack:" + callBack);
        if (mJSMozillaListener != null) {
            mJSMozillaListener.sendHttp(url, type, data, callBack);
        }
    }

    /**
     * 设置显示文本
     *
     * @param id, 控件id
     * @param text, 显示文本
     *
     * @return 是否处理的标识
     */
    public boolean setText(String id, String text) {
        PALog.v(TAG, "setText id:" + id + " text:" + text);
        if (mNativeJSUIListener != null) {
            return mNativeJSUIListener.setText(id, text);
        }
        return false;
    }

    /**
     * 设置显示控件
     *
     * @param id, 控件id
     * @return 是否处理的标识
     */
    public boolean show(String id) {
        PALog.v(TAG, "show id:" + id);
        if (mNativeJSUIListener != null) {
            return mNativeJSUIListener.show(id);
        }
        return false;
    }

    /**
     * 设置隐藏控件
     *
     * @param id, 控件id
     * @return 是否处理的标识
     */
    public boolean hide(String id) {
        PALog.v(TAG, "hide id:" + id);
        if (mNativeJSUIListener != null) {
            return mNativeJSUIListener.hide(id);
        }
        return false;
    }

    /**
     * 开始加载转圈
     */
    public boolean loadingBegin() {
        PALog.v(TAG, "loadingBegin");
        if (mNativeJSUIListener != null) {
            return mNativeJSUIListener.loadingBegin();
        }
        return false;
    }

    /**
     * 加载转圈结束
     */
    public boolean loadingFinish() {
        PALog.v(TAG, "loadingFinish");
        if (mNativeJSUIListener != null) {
            return mNativeJSUIListener.loadingFinish();
        }
        return false;
    }

    /**
     * 存储数据到本地
     *
     * @param key,      存储key
     * @param value,    存储值
     * @param callBack, 回调方法名称 (true or false)
     */
    public void setData(String key, String value, String callBack) {
        PALog.v(TAG, "setData key:" + key + " value:" + value + " callBack:" + callBack);
        if (mJSMozillaListener != null) {
            mJSMozillaListener.setData(key,value,callBack);
        }
    }

    /**
     * 从本地存储读取指定 key 的数据
     *
     * @param key,      存储key
     * @param callBack, 回调方法名称
     */
    public void getData(String key, String callBack) {
        PALog.v(TAG, "getData key:" + key + " callBack:" + callBack);
        if (mJSMozillaListener != null) {
            mJSMozillaListener.getData(key,callBack);
        }
    }

    /**
     * 删除存储数据
     *
     * @param key,      存储key
     * @param callBack, 回调方法名称 (true or false)
     */
    public void removeData(String key, String callBack) {
        PALog.v(TAG, "removeData key:" + key + " callBack:" + callBack);
        if (mJSMozillaListener != null) {
            mJSMozillaListener.removeData(key,callBack);
        }
    }

    /**
     * 清空JS持久化数据
     *
     * @param callBack, 回调方法名称 (true or false)
     */
    public void clearData(String callBack) {
        PALog.v(TAG, "clearData callBack:" + callBack);
        if (mJSMozillaListener != null) {
            mJSMozillaListener.clearData(callBack);
        }
    }

    /**
     * 设置模块数据
     *
     * @param id,   模块id
     * @param data, 模块数据
     */
    public void setModuleData(String id, String data) {
        PALog.v(TAG, "setModuleData id:" + id + " data:" + data);
        if (mNativeJSUIListener != null) {
            mNativeJSUIListener.onPageData(id, data);
        }
    }

    /**
     * JS端通过该方法向终端输出日志
     *
     * @param msg, 日志信息
     */
    public void log(String msg) {
        PALog.v(TAG, "Log msg:" + msg);
    }

    /**
     * 设置本地界面监听
     */
    public void setNativeJSUIListener(NativeJSUIListener nativeJSUIListener) {
        this.mNativeJSUIListener = nativeJSUIListener;
    }

    /**
     * 设置本地监听
     */
    public void setJSMozillaListener(JSMozillaListener mJSMozillaListener) {
        this.mJSMozillaListener = mJSMozillaListener;
    }

}
