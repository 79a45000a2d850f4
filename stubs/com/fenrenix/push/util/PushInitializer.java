/*
 * Stand-in for com.fenrenix.push.util.PushInitializer (push SDK, not in the sources), written from
 * PushServiceReceiver: makes the push environment usable in a receiver that runs before (or
 * without) the service.
 */
package com.fenrenix.push.util;

import android.content.Context;

import com.fenrenix.push.env.PushEnvironment;

public class PushInitializer {

    public static void init(Context context) {
        PushEnvironment.init(context);
    }
}
