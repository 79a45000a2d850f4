package com.wellebex.armo.sdk.interfaces.c;

/**
 * Stand-in for the broker SDK's network event interface under its short (obfuscated) name,
 * written from its callers: b() error text, c() return code, d() error number, f() function id,
 * g() reply body. {@link com.wellebex.sdk.common.net.event.NetworkEvent} implements it.
 */
public interface a {

    String b();

    int c();

    String d();

    int f();

    byte[] g();
}
