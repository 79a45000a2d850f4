/*
 * Stand-in for com.fenrenix.push.service.PushBaseNotificationBuilder (the push SDK's notification
 * builder base, not in the sources), written from PushManager and the subclass
 * PushNotificationBuilder: the settings a push notification is built from.
 */
package com.fenrenix.push.service;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public abstract class PushBaseNotificationBuilder implements Serializable {

    protected int mStatusbarIcon;
    protected int mNotificationFlags;
    protected int mNotificationDefaults;
    protected String mNotificationsound;
    protected transient Uri mNotificationsoundUri;
    protected long[] mVibratePattern;
    protected String mNotificationTitle;
    protected String mNotificationText;

    public abstract Notification construct(Context context);
}
