/*
 * Performs one HTTP exchange on a daemon thread and reports the outcome through the message
 * handler inherited from AbstractRequest. start posts the timeout and launches the thread, fetch
 * does the transfer, and mapUrl rewrites the target address from a properties file that is loaded
 * once and then shared by all requests.
 */
package com.android.dazhihui.network.packet;

import android.content.Context;
import android.os.Message;

import com.android.dazhihui.DzhApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * 大智慧的HTTP请求：按地址取数据（GET），设了data时把它原样POST出去；没有地址时发往数据接口。
 * 代码里写的主机（如http://news.example/）按设置文件assets/http_api.properties的
 * "dzh_host.主机名"换成那里配置的地址，数据接口的地址是"dzh_api_url"。
 * 结果按AbstractRequest的约定送回：2为DataResponse，1为异常，0为超时。
 */
public class ApiRequest extends AbstractRequest {

    private static final String SETTINGS_FILE = "http_api.properties";
    private static Properties settings;

    private String url;
    private String data;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setListener(ContributeListener listener) {
        setResponseHandler(listener);
    }

    @Override
    public void prepareSend() {
    }

    /** 在后台线程发出请求（NetworkManager2.sendRequest调用） */
    public void start() {
        setActive(true);
        Message timeout = Message.obtain();
        timeout.what = 0;
        // The timeout is posted before the thread starts, so a hung connection still ends with
        // message 0.
        sendDelayed(timeout, getTimeout());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    msg.obj = new DataResponse(fetch());
                    msg.what = 2;
                } catch (Exception e) {
                    msg.obj = e;
                    msg.what = 1;
                }
                sendRequest(msg);
            }
        }, "ApiRequest");
        thread.setDaemon(true);
        thread.start();
    }

    private byte[] fetch() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(mapUrl(url)).openConnection();
        try {
            conn.setConnectTimeout(10000);
            // The read timeout reuses the request timeout in milliseconds, while connecting is
            // limited to 10 seconds.
            conn.setReadTimeout((int) getTimeout());
            conn.setRequestProperty("accept", "*/*");
            // Only a non-null body switches to POST with a JSON UTF-8 content type; otherwise the
            // default GET is used.
            if (data != null) {
                byte[] body = data.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // Any status other than 200 becomes an exception, which start reports as message 1.
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[2048];
            int n;
            try {
                // Reads until the stream reports end with a non-positive count; the whole body is
                // kept in memory.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            } finally {
                in.close();
            }
            return buf.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 代码里的地址换成设置文件里为它的主机配置的地址（dzh_host.主机名或host.主机名，没有配置时不变）；
     * 没有地址时为数据接口
     */
    public static String mapUrl(String url) {
        Properties p = settings();
        if (url == null || url.length() == 0) {
            return p.getProperty("dzh_api_url", "");
        }
        URL u;
        try {
            u = new URL(url);
        } catch (java.net.MalformedURLException e) {
            return url;
        }
        // The dzh_host key wins over the host key for the same host name; with neither, the URL is
        // returned as given.
        String base = p.getProperty("dzh_host." + u.getHost(), p.getProperty("host." + u.getHost()));
        if (base == null) {
            return url;
        }
        String rest = url.substring(url.indexOf(u.getHost()) + u.getHost().length());
        if (u.getPort() >= 0) {
            rest = rest.substring(String.valueOf(u.getPort()).length() + 1);
        }
        if (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return base + rest;
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            Properties p = new Properties();
            Context context = DzhApplication.getInstance();
            try {
                InputStream in = context.getAssets().open(SETTINGS_FILE);
                try {
                    p.load(new InputStreamReader(in, "UTF-8"));
                } finally {
                    in.close();
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            // Cached even when empty, so a missing file is not retried; every URL then stays
            // unchanged and an empty one maps to "".
            settings = p;
        }
        return settings;
    }
}
