/*
 * Turns a URL and an HFRequestParam into an OkHttp Request for both task classes. The method and
 * body are chosen from the parameter type, and any type other than POST or UPLOAD is sent as a
 * GET.
 */
package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import com.garnonia.hyperion.core.hfasynchttp.http.HFHttpClient;
import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * 由 url 和 HFRequestParam 拼出 OkHttp 请求：GET/下载把表单参数拼在 url 后，
 * POST 有 json 时发 json 否则发表单，上传以 multipart 发表单参数。请求带上参数的标签，便于取消。
 */
final class RequestBuilder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestBuilder() {
    }

    static Request build(String url, HFRequestParam param, String cookie) {
        // The tag comes from the parameter; AsyncCancelTask passes the same tag to
        // OkHttpClient.cancel.
        Request.Builder builder = new Request.Builder().tag(param.getTag());
        // A null or empty cookie string adds no header. SyncRequestTask always passes null.
        if (cookie != null && cookie.length() > 0) {
            builder.addHeader("Cookie", cookie);
        }
        HFHttpClient.TYPE type = param.getType();
        if (type == HFHttpClient.TYPE.POST) {
            RequestBody body;
            // A non-null JSON string takes precedence, and any form params set alongside it are
            // not sent.
            if (param.getJsonString() != null) {
                body = RequestBody.create(JSON, param.getJsonString());
            } else {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (Map.Entry<String, String> p : param.getParams().entrySet()) {
                    form.add(p.getKey(), p.getValue());
                }
                // With no params, an empty body with no content type is sent instead of the form.
                body = param.getParams().isEmpty() ? RequestBody.create(null, new byte[0]) : form.build();
            }
            builder.url(url).post(body);
        } else if (type == HFHttpClient.TYPE.UPLOAD) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            // Each param becomes a text part; this code adds no file part.
            for (Map.Entry<String, String> p : param.getParams().entrySet()) {
                multipart.addFormDataPart(p.getKey(), p.getValue());
            }
            builder.url(url).post(multipart.build());
        } else {
            // The query text comes from HFRequestParam.toString; an empty result leaves the URL
            // unchanged.
            String query = param.toString();
            if (query.length() > 0) {
                // Uses & when the URL already has a query, so /list?page=2 plus a=1 becomes
                // /list?page=2&a=1.
                url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            builder.url(url).get();
        }
        return builder.build();
    }
}
