/*
 * Converts objects to and from JSON text with fastjson, turning blank input and parse failures
 * into null so callers need only one check.
 */
package com.wellebex.winner.pazq.common.util;

import com.alibaba.fastjson.JSON;

/**
 * 数据对象与JSON串的互转
 */
public class BeanFormatter {

    /**
     * 对象转为JSON串
     */
    public static String format(Object bean) {
        return JSON.toJSONString(bean);
    }

    /**
     * JSON串转为对象，串为空或格式不对时返回null
     */
    public static <T> T parse(String json, Class<T> cls) {
        // Text that is only whitespace counts as empty.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            LogUtil.info("BeanFormatter", "cannot parse " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
