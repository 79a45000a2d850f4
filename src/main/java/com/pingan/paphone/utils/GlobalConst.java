/*
 * Holds two mutable static values: a portal base URL and a device identifier, initially null.
 */
package com.pingan.paphone.utils;

public class GlobalConst {

    public static String MCP_URL = "http://eim-mcp-stg.example/eim-mcp-portal/";
    public static String DEVICE_ID = null;
}
