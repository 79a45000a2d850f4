package com.wellebex.winner.pazq.pingan.model;

import android.app.Activity;

/**
 * The login screen that started a bind or register flow; the flow closes it when the user is signed in.
 */
public class ActivityHolder {

    public static Activity activity;
}
