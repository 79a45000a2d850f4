package com.wellebex.winner.pazq.pingan.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Where a margin account goes after the trade login: trade pages with a credit counterpart open
 * that page, other normal trade pages the credit home, web addresses the browser.
 */
public class LoginStateTest {

    @Test
    public void creditCounterparts() {
        assertEquals("1-21-9-1-7", LoginState.toCreditFunctionId("1-21-4-6"));
        assertEquals("1-21-9-1-7", LoginState.toCreditFunctionId("8-94-0-1"));
        assertEquals("1-21-9-1-2", LoginState.toCreditFunctionId("1-21-4-2"));
        assertNull(LoginState.toCreditFunctionId("1-21-4-9"));
        assertTrue(LoginState.isCreditHoldFunction("1-21-4-5"));
    }

    @Test
    public void otherTradePagesGoToCreditHome() {
        assertTrue(LoginState.isMarginQueryFunction("1-21-4-9"));
        assertFalse(LoginState.isMarginQueryFunction("1-21-4-1"));
        assertFalse(LoginState.isMarginQueryFunction("8-94-0-1"));
        assertFalse(LoginState.isMarginQueryFunction(null));
    }

    @Test
    public void webAddressesAreNotLocal() {
        assertFalse(LoginState.isLocalUrl("https://example.com/a"));
        assertTrue(LoginState.isLocalUrl("file:///android_asset/a.html"));
        assertFalse(LoginState.isLocalUrl(null));
    }
}
