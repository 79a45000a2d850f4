/*
 * Stand-in for com.lidroid.xutils.http.client.HttpRequest (the xUtils library, not served by Maven
 * Central), written from its callers: only its HttpMethod names are used (HttpUtils.send).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }
}
