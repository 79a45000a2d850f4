/*
 * Wraps one address-book contact for the list, adding the pinyin of its display name and a sort
 * key, group letter and letter flag that callers set after construction. compareTo orders rows by
 * sort key, ignoring case, while equals and hashCode use only the user name, so two rows for the
 * same user match in sets and maps even when their keys differ. isUnselectable combines the
 * selected flag with the current login user.
 */
package com.wellebex.winner.pazq.imchat.imui.contact;

import android.text.TextUtils;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.wellebex.winner.pazq.imchat.imui.utils.PinyinUtils;

/**
 * 通讯录列表的一项：联系人、显示名的拼音、排序键、分组字母，以及是否在本组第一个（显示字母）。
 * 两项的联系人用户名相同即相等。
 */
public class UiContact implements Comparable<UiContact> {
    private final FriendsContact contact;
    /**
     * Computed once in the constructor from getDisplayName, so a later change of remark or
     * nickname does not update it.
     */
    private final String pinyin;
    private String sortKey;
    private String letter;
    private boolean showLetter;
    private boolean selected;

    public UiContact(FriendsContact contact) {
        this.contact = contact;
        this.pinyin = PinyinUtils.toPinyin(getDisplayName().toString());
    }

    public FriendsContact getFriendsContact() {
        return contact;
    }

    /** 有备注显示备注，否则显示昵称，都没有时显示用户名 */
    public CharSequence getDisplayName() {
        if (!TextUtils.isEmpty(contact.getRemarkName())) {
            return contact.getRemarkName();
        }
        if (!TextUtils.isEmpty(contact.getNickname())) {
            return contact.getNickname();
        }
        // A null user name becomes an empty string, so the constructor can call toString on the
        // result.
        return contact.getUserName() == null ? "" : contact.getUserName();
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public boolean isShowLetter() {
        return showLetter;
    }

    public void setShowLetter(boolean showLetter) {
        this.showLetter = showLetter;
    }

    /** 已在群里（邀请入群时预先选中的成员） */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 不可选：当前登录用户自己，或预先选中的已有成员 */
    public boolean isUnselectable() {
        // Read on each call, so it follows whoever is logged in at that moment.
        String self = PMDataManager.getInstance().getUsername();
        return selected || (self != null && self.equals(contact.getUserName()));
    }

    @Override
    public int compareTo(UiContact another) {
        // A null sort key counts as the empty string and sorts ahead of any other key; lowercasing
        // makes "Bob" against "alice" compare as "bob" against "alice", so alice comes first.
        String a = sortKey == null ? "" : sortKey.toLowerCase();
        String b = another.sortKey == null ? "" : another.sortKey.toLowerCase();
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UiContact)) {
            return false;
        }
        String a = contact.getUserName();
        String b = ((UiContact) o).contact.getUserName();
        // Two rows whose contacts both have a null user name count as equal.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return contact.getUserName() == null ? 0 : contact.getUserName().hashCode();
    }

    @Override
    public String toString() {
        return "UiContact[" + contact.getUserName() + " " + getDisplayName() + " " + sortKey + "]";
    }
}
