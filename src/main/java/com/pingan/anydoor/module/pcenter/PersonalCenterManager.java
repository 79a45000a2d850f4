/*
 * Holds the signed-in user's SSO ticket and profile behind one lock and derives login state from
 * the ticket. Replacing the profile posts BusEvent(10). fitTextToWidth is a separate static helper
 * that trims text to a pixel width.
 */
package com.pingan.anydoor.module.pcenter;

import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.module.pcenter.model.PersonalData;

/**
 * 个人中心：当前用户的登录票据和个人信息（登录、退出时更新；个人信息变化时发 BusEvent(10)）
 */
public class PersonalCenterManager {

    private static final PersonalCenterManager INSTANCE = new PersonalCenterManager();

    private String ssoTicket;
    private PersonalData personalData;

    public static PersonalCenterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setSsoTicket(String ssoTicket) {
        this.ssoTicket = ssoTicket;
    }

    /**
     * A null ticket and an empty ticket both count as logged out.
     */
    public synchronized boolean isLogin() {
        return !TextUtils.isEmpty(ssoTicket);
    }

    public synchronized PersonalData getPersonalData() {
        return personalData;
    }

    public void setPersonalData(PersonalData data) {
        synchronized (this) {
            personalData = data;
        }
        // Posted after the lock is released, so the lock is not held while subscribers run.
        EventBus.getDefault().post(new BusEvent(10, data));
    }

    /**
     * 文字在 maxWidth 像素内放不下时截短：ellipsis 为真时末尾加"…"
     */
    public static String fitTextToWidth(boolean ellipsis, String text, TextView view, int maxWidth) {
        if (text == null || view == null || maxWidth <= 0) {
            return text;
        }
        TextPaint paint = view.getPaint();
        if (paint.measureText(text) <= maxWidth) {
            return text;
        }
        String tail = ellipsis ? "\u2026" : "";
        int end = text.length();
        // Drops one character at a time until the text plus the tail fits. E.g. at 10 px per
        // character, with maxWidth 40, "abcdef" and an ellipsis, the widths tried are 70, 60 and
        // 50, then "abc…" fits at 40 and is returned. If even the tail alone is too wide, end
        // reaches 0 and only the tail is returned.
        while (end > 0 && paint.measureText(text.substring(0, end) + tail) > maxWidth) {
            end--;
        }
        return text.substring(0, end) + tail;
    }
}
