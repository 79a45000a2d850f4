/*
 * Builds an AlertDialog from the given texts, using at most three buttons in total across the
 * destructive entries, the other entries and cancel.
 */
package com.pingan.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a message and up to three buttons: the destructive buttons, then the
 * other ones, then cancel. The listener gets the pressed button's position in that order (cancel
 * is -1).
 */
public class AlertView {
	public enum Style {
		Alert, ActionSheet
	}

	private final AlertDialog dialog;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context,
			Style style, OnItemClickListener listener) {
		this(title, msg, cancel, destructive, others, context, style, listener, true);
	}

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context,
			Style style, final OnItemClickListener listener, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable);
		int n = 0;
		// Destructive texts are placed first, then the others. A null group is skipped, and n
		// counts the buttons placed, stopping at three.
		for (String[] group : new String[][] {destructive, others}) {
			for (int i = 0; group != null && i < group.length && n < 3; i++, n++) {
				// Each listener captures its own copy of the position, since n keeps changing.
				final int position = n;
				DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onItemClick(AlertView.this, position);
						}
					}
				};
				// Positions 0, 1 and 2 take the positive, negative and neutral slots. With one
				// destructive text and two others, the listener gets 0, 1 and 2.
				if (position == 0) {
					builder.setPositiveButton(group[i], click);
				} else if (position == 1) {
					builder.setNegativeButton(group[i], click);
				} else {
					builder.setNeutralButton(group[i], click);
				}
			}
		}
		// Cancel takes the neutral slot only while fewer than three buttons are placed, so that
		// slot is still free; with three buttons there is no cancel.
		if (cancel != null && n < 3) {
			builder.setNeutralButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (listener != null) {
						listener.onItemClick(AlertView.this, -1);
					}
				}
			});
		}
		dialog = builder.create();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
