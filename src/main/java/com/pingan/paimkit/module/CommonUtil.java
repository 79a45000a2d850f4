package com.pingan.paimkit.module;

/**
 * 工具类
 */
public class CommonUtil {
}
