/*
 * Turns a JSON array of menu buttons into a tree of PublicAccountMenu, recursing into sub_button
 * arrays; each call to parse replaces the held list.
 */
package com.wellebex.winner.pazq.imchat.imui.publicAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析公众号菜单（menu.button 数组）：每项 name、type、key、url；带 sub_button 的是子菜单（type 为 list）。
 */
public class PublicAccountMenuParser {
    private final List<PublicAccountMenu> menus = new ArrayList<PublicAccountMenu>();

    public void parse(JSONArray buttons) {
        menus.clear();
        menus.addAll(parseList(buttons));
    }

    public List<PublicAccountMenu> getMenus() {
        return menus;
    }

    private static List<PublicAccountMenu> parseList(JSONArray buttons) {
        List<PublicAccountMenu> out = new ArrayList<PublicAccountMenu>();
        if (buttons == null) {
            return out;
        }
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject b = buttons.optJSONObject(i);
            // Array elements that are not objects are skipped.
            if (b == null) {
                continue;
            }
            PublicAccountMenu m = new PublicAccountMenu();
            m.setName(b.optString("name"));
            // A missing key or url stays null, while a missing name becomes the empty string from
            // optString.
            m.setKey(b.optString("key", null));
            m.setUrl(b.optString("url", null));
            JSONArray subs = b.optJSONArray("sub_button");
            // A non-empty sub_button array forces type list and ignores the button's own type,
            // while an empty one leaves it a plain button; for example {name:More,
            // sub_button:[{name:A,type:view,url:u}]} gives a list entry with one view child.
            if (subs != null && subs.length() > 0) {
                m.setType("list");
                m.getSubMenus().addAll(parseList(subs));
            } else {
                m.setType(b.optString("type"));
            }
            out.add(m);
        }
        return out;
    }
}
