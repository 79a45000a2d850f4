/*
 * Immutable event value: a type number, an optional object parameter and an int parameter that
 * defaults to 0.
 */
package com.pingan.anydoor.common.eventbus;

/**
 * 模块内经事件总线传递的事件：类型号和一个参数（有的另带一个整数参数）。
 * 例如：1 清除插件标题上的业务消息，2 登录后回到页面，3 插件列表已更新，4 插件业务消息更新，
 * 9 消息中心已读，21 磁贴背景色，52 消息中心数量变化，63 隐藏插件角标图标，64/75 处理缓存的推送消息，65 刷新插件。
 */
public class BusEvent {

    private final int type;
    private final Object param;
    private final int intParam;

    /**
     * intParam becomes 0, so a receiver cannot tell this from an explicit 0.
     */
    public BusEvent(int type, Object param) {
        this(type, param, 0);
    }

    /** 带一个整数参数的事件，如下载进度 */
    public BusEvent(int type, Object param, int intParam) {
        this.type = type;
        this.param = param;
        this.intParam = intParam;
    }

    public int getIntParam() {
        return intParam;
    }

    public int getType() {
        return type;
    }

    public Object getParam() {
        return param;
    }

    /** 参数为文字时的值，否则为 null */
    public String getStrParam() {
        // Null both for a null param and for any param that is not a String.
        return param instanceof String ? (String) param : null;
    }

    @Override
    public String toString() {
        return "BusEvent[" + type + "] " + param;
    }
}
