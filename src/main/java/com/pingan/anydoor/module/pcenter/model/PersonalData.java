/*
 * Immutable pair of name and avatar URL shown in the personal center; either value may be null as
 * passed in.
 */
package com.pingan.anydoor.module.pcenter.model;

/**
 * 个人中心显示的用户信息：名字和头像地址。
 */
public class PersonalData {

    private final String name;
    private final String headurl;

    public PersonalData(String name, String headurl) {
        this.name = name;
        this.headurl = headurl;
    }

    public String getName() {
        return name;
    }

    public String getHeadurl() {
        return headurl;
    }
}
