/*
 * Stand-in for com.pingan.anydoor.module.login.IPAADLoginListener (part of the anydoor SDK that is
 * not in the sources), written from its caller PAHomeActivity: the host app's callback the SDK
 * calls when its panel needs the user to log in.
 */
package com.pingan.anydoor.module.login;

public interface IPAADLoginListener {
    void onCallbackLogin();
}
