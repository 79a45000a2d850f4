/*
 * One public-account menu entry as built by PublicAccountMenuParser: a display name, a type
 * string, a key or url depending on the type, and child entries for type list.
 */
package com.wellebex.winner.pazq.imchat.imui.publicAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号自定义菜单的一项：click/message 发送 key，view/link 打开 url，list 展开子菜单。
 */
public class PublicAccountMenu {
    private String name;
    private String type;
    private String key;
    private String url;
    /**
     * Final and filled in place by the parser; it stays empty for entries the parser does not mark
     * as list.
     */
    private final List<PublicAccountMenu> subMenus = new ArrayList<PublicAccountMenu>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<PublicAccountMenu> getSubMenus() {
        return subMenus;
    }
}
