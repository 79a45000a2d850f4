package com.pingan.anydoor.common.model;

/**
 * 通用配置请求的回答：code 为 "0" 时 body 为配置内容（InitialConfig 直接取 body 原文保存）
 */
public class InitilCofigContent {

    private String code;

    public String getCode() {
        return code;
    }
}
