/*
 * Builds a Notification from the inherited sound, vibration, icon, flags and text settings,
 * optionally showing them in a custom RemoteViews layout chosen by resource ids. Serialization is
 * custom: writeObject writes the base fields and then the six layout ids in a fixed order, and
 * readObject reads them back in exactly that order, so the two methods must always change
 * together.
 */
package com.fenrenix.push.service;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import com.fenrenix.push.util.PushUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;

public class PushNotificationBuilder extends PushBaseNotificationBuilder {

    /**
     * Layout resource ids; a layout id of 0 means construct adds no custom content view.
     */
    private int mLayoutId;
    private int mLayoutIconId;
    private int mLayoutTitleId;
    private int mLayoutTextId;
    private int mLayoutTimeId;
    private int mLayoutIconDrawable;

    /**
     * mLayoutIconDrawable stays 0 here; only setLayoutDrawable sets it.
     */
    public PushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId, int layoutTimeId) {
        mLayoutId = layoutId;
        mLayoutIconId = layoutIconId;
        mLayoutTitleId = layoutTitleId;
        mLayoutTextId = layoutTextId;
        mLayoutTimeId = layoutTimeId;
    }

    /**
     * Reads fields in writeObject's order; any mismatch shifts every later value. A boolean marks
     * whether a sound string follows. A vibrate count of 0 gives an empty array, so a pattern that
     * was null before writing comes back as an empty array.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // default
        mStatusbarIcon = in.readInt();
        mNotificationFlags = in.readInt();
        mNotificationDefaults = in.readInt();
        if (in.readBoolean()) {
            mNotificationsound = (String) in.readObject();
            // Only the string is written, so the Uri is rebuilt from it.
            mNotificationsoundUri = Uri.parse(mNotificationsound);
        }

        int vibrateSize = in.readInt();
        mVibratePattern = new long[vibrateSize];
        for (int j = 0; j < vibrateSize; j++) {
            mVibratePattern[j] = in.readLong();
        }

        mNotificationTitle = (String) in.readObject();
        mNotificationText = (String) in.readObject();

        // custom layout
        mLayoutId = in.readInt();
        mLayoutIconId = in.readInt();
        mLayoutTitleId = in.readInt();
        mLayoutTextId = in.readInt();
        mLayoutTimeId = in.readInt();
        mLayoutIconDrawable = in.readInt();
    }

    /**
     * Order here is the stream format: base ints, sound marker and value, vibrate count then
     * values, title, text, then the six layout ints.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // default
        out.writeInt(mStatusbarIcon);
        out.writeInt(mNotificationFlags);
        out.writeInt(mNotificationDefaults);
        // The marker lets readObject know whether a sound object follows.
        if (mNotificationsound != null) {
            out.writeBoolean(true);
            out.writeObject(mNotificationsound);
        } else {
            out.writeBoolean(false);
        }

        if (mVibratePattern != null) {
            out.writeInt(mVibratePattern.length);
            for (int i = 0; i < mVibratePattern.length; i++) {
                out.writeLong(mVibratePattern[i]);
            }
        } else {
            // A count of 0 stands for a null pattern, so readObject then reads no longs.
            out.writeInt(0);
        }

        out.writeObject(mNotificationTitle);
        out.writeObject(mNotificationText);

        // custom layout
        out.writeInt(mLayoutId);
        out.writeInt(mLayoutIconId);
        out.writeInt(mLayoutTitleId);
        out.writeInt(mLayoutTextId);
        out.writeInt(mLayoutTimeId);
        out.writeInt(mLayoutIconDrawable);
    }

    /**
     * Each setting overwrites the new Notification only when it is non-zero or non-null, otherwise
     * the Notification's own default stays.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Notification construct(Context context) {
        Notification notification = new Notification();
        if (mNotificationDefaults != 0) {
            notification.defaults = mNotificationDefaults;
        }
        if (mNotificationsoundUri != null) {
            notification.sound = mNotificationsoundUri;
        }
        if (mVibratePattern != null) {
            notification.vibrate = mVibratePattern;
        }
        if (mStatusbarIcon != 0) {
            notification.icon = mStatusbarIcon;
        }
        if (mNotificationFlags != 0) {
            notification.flags = mNotificationFlags;
        }

        if(mLayoutId != 0) {
            RemoteViews contentView = new RemoteViews(context.getPackageName(), mLayoutId);
            // Icon choice: the layout drawable if set, else the status bar icon, else the image
            // view is left as the layout defines it.
            if(mLayoutIconDrawable != 0) {
                contentView.setImageViewResource(mLayoutIconId, mLayoutIconDrawable);
            }else if(mStatusbarIcon != 0) {
                contentView.setImageViewResource(mLayoutIconId, mStatusbarIcon);
            }
            if(mNotificationTitle != null) {
                contentView.setTextViewText(mLayoutTitleId, mNotificationTitle);
            }
            if(mNotificationText != null) {
                contentView.setTextViewText(mLayoutTextId, mNotificationText);
            }
            // The time view always gets the current time as HH:mm, for example 14:05, taken when
            // construct runs.
            contentView.setTextViewText(mLayoutTimeId, PushUtils.formatTime(System.currentTimeMillis(), new SimpleDateFormat("HH:mm")));

            notification.contentView = contentView;
        }

        return notification;
    }

    public void setLayoutDrawable(int layoutDrawable) {
        mLayoutIconDrawable = layoutDrawable;
    }
}
