/*
 * Wraps a GroupMemberContact with the fields the member list needs for sorting and sectioning. The
 * pinyin of the display name is computed once, in the constructor. The sort key and first letter
 * are set later by the caller and drive compareTo and the list's section headers.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.beans;

import android.text.TextUtils;

import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.wellebex.winner.pazq.imchat.imui.utils.PinyinUtils;

/**
 * 群成员列表的一项：成员、显示名拼音、排序键和分组字母。
 */
public class UiMemberContact implements Comparable<UiMemberContact> {
    private final GroupMemberContact memberContact;
    private final String pinyin;
    private String sortKey;
    private String letter;

    public UiMemberContact(GroupMemberContact memberContact) {
        this.memberContact = memberContact;
        // Pinyin is fixed at construction, so later changes to the member's names are not
        // reflected.
        this.pinyin = PinyinUtils.toPinyin(getDisplayName());
    }

    public GroupMemberContact getMemberContact() {
        return memberContact;
    }

    /** 群昵称，没有时用昵称，再没有用用户名 */
    public String getDisplayName() {
        // Never returns null: empty names fall through, ending at the user name or an empty
        // string.
        if (!TextUtils.isEmpty(memberContact.getMemberNick())) {
            return memberContact.getMemberNick();
        }
        if (!TextUtils.isEmpty(memberContact.getNickname())) {
            return memberContact.getNickname();
        }
        return memberContact.getUserName() == null ? "" : memberContact.getUserName();
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getFirstLetter() {
        return letter;
    }

    public void setFirstLetter(String letter) {
        this.letter = letter;
    }

    @Override
    public int compareTo(UiMemberContact another) {
        // Compares case-insensitively and treats a null key as empty, so members without a key
        // sort first. Example: keys "b" and "A" compare as "b" and "a", putting "A" first.
        String a = sortKey == null ? "" : sortKey.toLowerCase();
        String b = another.sortKey == null ? "" : another.sortKey.toLowerCase();
        return a.compareTo(b);
    }
}
