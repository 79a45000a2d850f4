package com.wellebex.winner.pazq.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

public class UrlParserTest {

    /** Parameters are raw in the map and decoded one by one; the body is everything after the first "?". */
    @Test
    public void actionLinkParameters() {
        String url = "ane://showLogin?referUrl=https%3A%2F%2Fa.example%2Fp%3Fx%3D1&type=2";
        Map<String, String> params = UrlParser.getParams(url);
        assertEquals("https%3A%2F%2Fa.example%2Fp%3Fx%3D1", params.get("referUrl"));
        assertEquals("https://a.example/p?x=1", UrlParser.getParam(url, "referUrl"));
        assertEquals("2", UrlParser.getParam(url, "type"));
        assertNull(UrlParser.getParam(url, "callback"));
        assertEquals("showLogin", UrlParser.getAction(url));
        assertEquals("{\"a\":1}", UrlParser.decodeBody(UrlParser.decodeValue("ane://x?%7B%22a%22%3A1%7D")));
    }

    /** App links are links with a scheme other than http, https and file. */
    @Test
    public void appLinks() {
        assertTrue(UrlParser.isAppLink("ane://reload"));
        assertFalse(UrlParser.isAppLink("https://a.example/"));
        assertFalse(UrlParser.isAppLink("file:///android_asset/x.html"));
        assertFalse(UrlParser.isValidUrl("no scheme"));
    }
}
