package com.wellebex.a.c.c.c;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the network event interface: b() error text, c() return code, f() function id, g() reply body. NetworkEvent implements it.
 */
public interface a_2 {

    String b();

    int c();

    int f();

    byte[] g();

}
