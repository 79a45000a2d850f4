/*
 * setEventTitles supplies the candidate titles, and setOnInsertListener does the work. It filters
 * out titles already marked in shared preferences and shows the dialog straight away if any
 * remain. On confirm it calls insert for each checked title. Only titles that insert reports as
 * added are marked and passed on, so a failed one is offered again next time. Titles set after
 * setOnInsertListener are not used by that dialog.
 */
package com.wellebex.winner.pazq.common.util;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Adds reminders to the phone's calendar: once the listener is set it asks, in a multi-choice
 * dialog, which of the event titles not added before to put into the calendar, inserts an event
 * for each chosen one into the first calendar of the phone, and hands the chosen titles to the
 * listener. Titles once added are remembered and not offered again.
 */
public class CalendarHelper {

    public interface Listener {
        void onSelected(ArrayList<String> data);
    }

    private static final String PREFS = "calendar_helper";

    private final Context context;
    /**
     * Defaults to empty, so setOnInsertListener shows nothing when no titles were set.
     */
    private ArrayList<String> titles = new ArrayList<String>();

    public CalendarHelper(Context context) {
        this.context = context;
    }

    public void setEventTitles(ArrayList<String> titles) {
        // The caller's list is kept as is, not copied.
        this.titles = titles == null ? new ArrayList<String>() : titles;
    }

    /**
     * Shows the dialog at once. Nothing happens when every title is already marked or the list is
     * empty.
     */
    public void setOnInsertListener(final Listener listener) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final ArrayList<String> offered = new ArrayList<String>();
        for (String t : titles) {
            // The titles are the preference keys themselves; a true value means the title was
            // added before.
            if (!prefs.getBoolean(t, false)) {
                offered.add(t);
            }
        }
        if (offered.isEmpty()) {
            return;
        }
        // All boxes start unchecked. The array mirrors the dialog's check state because the
        // positive button callback does not receive it.
        final boolean[] checked = new boolean[offered.size()];
        new AlertDialog.Builder(context)
                .setTitle(R.string.calendar_helper_title)
                .setMultiChoiceItems(offered.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.calendar_helper_cancel, null)
                .setPositiveButton(R.string.calendar_helper_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> chosen = new ArrayList<String>();
                        SharedPreferences.Editor e = prefs.edit();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                // A title whose insert fails is neither marked nor reported, so it
                                // reappears in a later dialog.
                                if (!insert(offered.get(i))) {
                                    continue;
                                }
                                e.putBoolean(offered.get(i), true);
                                chosen.add(offered.get(i));
                            }
                        }
                        e.apply();
                        // The listener is skipped when nothing was added, including when the user
                        // confirmed with no box checked.
                        if (listener != null && !chosen.isEmpty()) {
                            listener.onSelected(chosen);
                        }
                    }
                })
                .show();
    }

    /** An event now, in the phone's first calendar (none when there is no calendar or no permission); whether it was added. */
    private boolean insert(String title) {
        boolean inserted = false;
        try {
            // Uses the first row the calendar provider returns, whichever calendar that is.
            Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (c == null) {
                return false;
            }
            long calendarId;
            try {
                if (!c.moveToFirst()) {
                    return false;
                }
                calendarId = c.getLong(0);
            } finally {
                c.close();
            }
            long start = System.currentTimeMillis();
            ContentValues v = new ContentValues();
            v.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            v.put(CalendarContract.Events.TITLE, title);
            v.put(CalendarContract.Events.DTSTART, start);
            // The event lasts one hour from now: 60 * 60 * 1000 = 3,600,000 ms.
            v.put(CalendarContract.Events.DTEND, start + 60 * 60 * 1000L);
            v.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri event = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v);
            if (event == null) {
                return false;
            }
            // This is set before the reminder insert, so a failing reminder still reports the
            // event as added.
            inserted = true;
            ContentValues r = new ContentValues();
            // The new event id is the last segment of the returned URI. The reminder is set to
            // alert 10 minutes before the start.
            r.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment()));
            r.put(CalendarContract.Reminders.MINUTES, 10);
            r.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, r);
        } catch (SecurityException e) {
            android.util.Log.w("CalendarHelper", "no calendar permission: " + e);
        }
        return inserted;
    }
}
