/*
 * Wraps one OkHttpClient to send GET, POST, download and upload requests, each either
 * asynchronously through a callback or synchronously with an HFSyncResponse result. Every request
 * method follows the same steps: it returns at once for an empty url, creates an HFRequestParam if
 * none was given, stamps the request type and a default timestamp tag, and passes the url through
 * encodeUrl. Asynchronous requests run as AsyncRequestTask on this client's cached thread pool and
 * are kept in mRequestList under mLock. There cancelByTag, cancelByUrl and cancelAll find them and
 * start an AsyncCancelTask. The remaining methods configure timeouts, proxy, TLS, redirects and
 * cookies on the shared OkHttpClient.
 */
package com.garnonia.hyperion.core.hfasynchttp.http;

import android.content.Context;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.internal.AsyncCancelTask;
import com.garnonia.hyperion.core.hfasynchttp.http.internal.AsyncRequestTask;
import com.garnonia.hyperion.core.hfasynchttp.http.internal.PersistentCookieStore;
import com.garnonia.hyperion.core.hfasynchttp.http.internal.SyncRequestTask;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p/>
 * Http客户端，提供同步和异步的Http GET和POST，同时支持文件直接下载功能<br>
 * 支持设置Socket PROXY 超时等功能<br>
 * 支持Cookie:支持内存cookie，也支持永久存储cookie，需要调用enableDefaultCookie进行设置<br>
 * setFollowRedirects(boolean followRedirects)
 * setFollowSslRedirects(boolean followProtocolRedirects)
 * 两个参数设置是否处理重定向和https重定向请求<br>
 */

public class HFHttpClient {
    /**
     * Shared by every task this instance starts, so any setter below changes settings for all of
     * this client's requests, not just one.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Guards mRequestList, which callers on different threads add to and the cancel methods scan
     * and shrink.
     */
    private Object mLock = new Object();
    // 请求列表
    private ArrayList<AsyncRequestTask> mRequestList;
    // 执行请求的线程池
    private ExecutorService mExecutorService;
    // 是否需要url Encode
    private boolean isEnableUrlEncode;

    /**
     * Stored into HFRequestParam by each request method before the task is built; DOWNLOD is used
     * by every download method.
     */
    public enum TYPE {
        GET, // GET请求
        POST, // POST请求
        DOWNLOD, // 下载
        UPLOAD // 上传
    }

    /**
     * Passed only to SyncRequestTask, which the synchronous methods use; asynchronous methods take
     * no response type.
     */
    public enum RESPONSE_TYPE {
        STRING, // String请求
        STREAM // 流
    }

    public HFHttpClient() {
        synchronized (mLock) {
            mOkHttpClient = new OkHttpClient();
            mRequestList = new ArrayList<AsyncRequestTask>();
            // A cached pool starts a thread whenever no idle one is free, so concurrent
            // asynchronous requests are not queued behind each other.
            mExecutorService = Executors.newCachedThreadPool();
        }
    }

    /**
     * 设置访问超时时间
     * timeout : 超时时间(单位毫秒)
     */
    public void setTimeOut(long timeout) {
        if (mOkHttpClient != null) {
            // Values under one second are replaced by 10 seconds for connect, write and read
            // alike: 500 gives 10000 ms, while 1000 is kept.
            if (timeout < 1000) {
                timeout = 10 * 1000;
            }
            mOkHttpClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
            mOkHttpClient.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
            mOkHttpClient.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 设置访问连接超时时间
     * connTimeout : 超时时间(单位毫秒)
     */
    public void setConnectTimeout(long connTimeout) {
        if (mOkHttpClient != null) {
            // Same minimum rule as setTimeOut, but only the connect timeout changes.
            if (connTimeout < 1000) {
                connTimeout = 10 * 1000;
            }
            mOkHttpClient.setConnectTimeout(connTimeout, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 设置写入流超时时间
     *
     * writeTimeout : 超时时间(单位毫秒)
     */
    public void setWriteTimeout(long writeTimeout) {
        if (mOkHttpClient != null) {
            // No minimum here: 0 is passed to OkHttp, where it means no timeout.
            mOkHttpClient.setWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 设置读取流超时时间
     *
     * readTimeout : 超时时间(单位毫秒)
     */
    public void setReadTimeout(long readTimeout) {
        if (mOkHttpClient != null) {
            // Like setWriteTimeout, 0 reaches OkHttp unchanged and disables the read limit.
            mOkHttpClient.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 获取OkHttpClient
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Get请求
     */
    public void get(String url, HFRequestParam requestParam,
                    HFBaseCallback callback) {
        // url为空，不执行
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A given param is mutated, not copied: its type is overwritten and it keeps the tag set
        // below, so reusing one object across calls carries the first tag forward.
        if (requestParam == null) {
            requestParam = new HFRequestParam();
        }
        requestParam.setType(TYPE.GET);
        if (requestParam.getTag() == null) {
            // Tags are millisecond strings, so two requests started in the same millisecond share
            // a tag and cancelByTag then cancels only the earlier-listed one.
            requestParam.setTag(String.valueOf(System.currentTimeMillis()));
        }

        // The url is encoded once here and stored on the task; cancelByUrl encodes its argument
        // again to match it.
        AsyncRequestTask task = new AsyncRequestTask<>(
                encodeUrl(url), requestParam, callback, mOkHttpClient, this);
        // The task starts before it is listed, so a cancel call made in between cannot see it yet.
        task.executeOnExecutor(mExecutorService, new Void[0]);
        synchronized (mLock) {
            mRequestList.add(task);
        }
    }

    /**
     * 同步Get请求
     */
    public HFSyncResponse syncGet(String url, HFRequestParam param,
                                  RESPONSE_TYPE responseType) {
        // url为空，不执行
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (param == null) {
            param = new HFRequestParam();
        }
        param.setType(TYPE.GET);
        if (param.getTag() == null) {
            param.setTag(String.valueOf(System.currentTimeMillis()));
        }

        SyncRequestTask<?> task = new SyncRequestTask<>(
                encodeUrl(url), param, mOkHttpClient, responseType, this);
        // Synchronous tasks are never added to mRequestList, so none of the cancel methods can
        // reach them.
        return task.request();
    }

    /**
     * Post请求
     */
    public void post(String url, HFRequestParam param, HFBaseCallback callback) {
        // url为空，不执行
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (param == null) {
            param = new HFRequestParam();
        }
        param.setType(TYPE.POST);
        if (param.getTag() == null) {
            param.setTag(String.valueOf(System.currentTimeMillis()));
        }
        AsyncRequestTask task = new AsyncRequestTask<>(
                encodeUrl(url), param, callback, mOkHttpClient, this);
        task.executeOnExecutor(mExecutorService, new Void[0]);
        synchronized (mLock) {
            mRequestList.add(task);
        }
    }

    /**
     * 同步Post请求
     */
    public HFSyncResponse syncPost(String url, HFRequestParam param,
                                   RESPONSE_TYPE responseType) {
        // url为空，不执行
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (param == null) {
            param = new HFRequestParam();
        }
        param.setType(TYPE.POST);
        if (param.getTag() == null) {
            param.setTag(String.valueOf(System.currentTimeMillis()));
        }
        SyncRequestTask<?> task = new SyncRequestTask<>(
                encodeUrl(url), param, mOkHttpClient, responseType, this);
        return task.request();
    }

    /**
     * 下载文件，异步请求
     */
    public void download(String url, HFRequestParam param,
                         HFProgressCallback callback) {
        // url为空，不执行
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (param == null) {
            param = new HFRequestParam();
        }
        // Downloads report through HFProgressCallback rather than HFBaseCallback but are listed
        // and cancelled like other asynchronous tasks.
        param.setType(TYPE.DOWNLOD);
        if (param.getTag() == null) {
            param.setTag(String.valueOf(System.currentTimeMillis()));
        }

        AsyncRequestTask task = new AsyncRequestTask<>(
                encodeUrl(url), param, callback, mOkHttpClient, this);
        task.executeOnExecutor(mExecutorService, new Void[0]);
        synchronized (mLock) {
            mRequestList.add(task);
        }
    }

    /**
     * 添加cookie的下载方法
     */
    public void downloadAddCookie(String url, HFRequestParam param,
                         HFProgressCallback callback,String cookie) {
        // url为空，不执行
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (param == null) {
            param = new HFRequestParam();
        }
        param.setType(TYPE.DOWNLOD);
        if (param.getTag() == null) {
            param.setTag(String.valueOf(System.currentTimeMillis()));
        }

        // Same as download except the cookie string is handed to the task as an extra constructor
        // argument.
        AsyncRequestTask task = new AsyncRequestTask<>(
                encodeUrl(url), param, callback, mOkHttpClient, this,cookie);
        task.executeOnExecutor(mExecutorService, new Void[0]);
        synchronized (mLock) {
            mRequestList.add(task);
        }
    }

    /**
     * 下载文件，同步请求
     */
    public HFSyncResponse syncDownload(String url, HFRequestParam param,
                                       RESPONSE_TYPE responseType) {
        // url为空，不执行
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (param == null) {
            param = new HFRequestParam();
        }
        param.setType(TYPE.DOWNLOD);
        if (param.getTag() == null) {
            param.setTag(String.valueOf(System.currentTimeMillis()));
        }
        SyncRequestTask<?> task = new SyncRequestTask<>(
                encodeUrl(url), param, mOkHttpClient, responseType, this);
        return task.request();
    }

    /**
     * 上传文件
     */
    public void upload(String url, HFRequestParam param,
                       HFProgressCallback callback) {
        // url为空，不执行
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (param == null) {
            param = new HFRequestParam();
        }
        param.setType(TYPE.UPLOAD);
        if (param.getTag() == null) {
            param.setTag(String.valueOf(System.currentTimeMillis()));
        }

        AsyncRequestTask task = new AsyncRequestTask<>(
                encodeUrl(url), param, callback, mOkHttpClient, this);
        task.executeOnExecutor(mExecutorService, new Void[0]);
        synchronized (mLock) {
            mRequestList.add(task);
        }
    }

    public HFSyncResponse syncUpload(String url, HFRequestParam param,
                                     RESPONSE_TYPE responseType) {
        // url为空，不执行
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (param == null) {
            param = new HFRequestParam();
        }
        param.setType(TYPE.UPLOAD);
        if (param.getTag() == null) {
            param.setTag(String.valueOf(System.currentTimeMillis()));
        }
        SyncRequestTask<?> task = new SyncRequestTask<>(
                encodeUrl(url), param, mOkHttpClient, responseType, this);
        return task.request();
    }

    /**
     * 根据Tag，来取消某个请求
     */
    public void cancelByTag(Object tag) {
        // Matching uses tag.equals, so the argument must be of the tag's type: the default tags
        // are Strings, and a Long 123 never matches the tag "123".
        if (tag == null) {
            return;
        }
        synchronized (mLock) {
            for (int i = 0; i < mRequestList.size(); i++) {
                HFRequestParam requestParam = mRequestList.get(i).getRequestParam();
                if (requestParam != null && tag.equals(requestParam.getTag())) {
                    // Only the first matching entry is cancelled and removed; later entries with
                    // the same tag stay listed.
                    new AsyncCancelTask(mOkHttpClient, requestParam).execute();
                    mRequestList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 根据Url，来取消某个请求
     */
    public void cancelByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Encoded the same way as at request time so it compares equal to task.getUrl(); toggling
        // setEnableUrlEncode between request and cancel can make the strings differ.
        url = encodeUrl(url);
        synchronized (mLock) {
            for (int i = 0; i < mRequestList.size(); i++) {
                AsyncRequestTask task = mRequestList.get(i);
                HFRequestParam param = task.getRequestParam();
                String taskUrl = task.getUrl();
                // Entries whose param is null are skipped even when their url matches, since
                // AsyncCancelTask is built from the param.
                if (param != null && url.equals(taskUrl)) {
                    new AsyncCancelTask(mOkHttpClient, param).execute();
                    mRequestList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 取消所有的请求
     */
    public void cancelAll() {
        synchronized (mLock) {
            for (int i = 0; i < mRequestList.size(); i++) {
                HFRequestParam param = mRequestList.get(i).getRequestParam();
                // Entries with a null param are neither cancelled nor removed, so the list can
                // stay non-empty after this call.
                if (param != null) {
                    new AsyncCancelTask(mOkHttpClient, param).execute();
                    mRequestList.remove(i);
                    // 删除后下一个元素移到当前位置
                    i--;
                }
            }
        }
    }

    /**
     * 设置用于传出请求的套接字工厂
     */
    public void setSocketFactory(SocketFactory socketFactory) {
        mOkHttpClient.setSocketFactory(socketFactory);
    }

    /**
     * 获取用于传出请求的套接字工厂
     */
    public SocketFactory getSocketFactory() {
        return mOkHttpClient.getSocketFactory();
    }

    /**
     * 设置用于保护HTTPS连接的工厂
     */
    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        mOkHttpClient.setSslSocketFactory(sslSocketFactory);
    }

    /**
     * 获取用于保护HTTPS连接的工厂
     */
    public SSLSocketFactory getSslSocketFactory() {
        return mOkHttpClient.getSslSocketFactory();
    }

    /**
     * 设置主机名验证器
     */
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        mOkHttpClient.setHostnameVerifier(hostnameVerifier);
    }

    /**
     * 获取主机名验证器
     */
    public HostnameVerifier getHostnameVerifier() {
        return mOkHttpClient.getHostnameVerifier();
    }

    public static enum PROXY_TYPE {
        DIRECT, // 直连，不使用代理
        HTTP, // HTTP代理
        SOCKS
        // SOCKS代理
    }

    /**
     * 设置代理
     */
    public void setProxy(PROXY_TYPE proxyType, String host, int port) {
        // An empty host returns before any change, even for DIRECT, which ignores host and port.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        Proxy proxy = null;
        Proxy.Type type = Proxy.Type.DIRECT;
        // A null proxyType makes this switch throw NullPointerException; the three constants cover
        // every case, so default never runs.
        switch (proxyType) {
            case DIRECT: {
                type = Proxy.Type.DIRECT;
                break;
            }
            case HTTP: {
                type = Proxy.Type.HTTP;
                break;
            }
            case SOCKS: {
                type = Proxy.Type.SOCKS;
                break;
            }
            default:
                break;
        }
        if (type == Proxy.Type.DIRECT) {
            proxy = Proxy.NO_PROXY;
        } else {
            // InetSocketAddress tries to resolve the host name at once, and a port outside 0 to
            // 65535 throws IllegalArgumentException.
            InetSocketAddress sa = new InetSocketAddress(host, port);
            proxy = new Proxy(type, sa);
        }
        mOkHttpClient.setProxy(proxy);
    }

    /**
     * 设置连失败,OkHttp是否重试
     */
    public void setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
        mOkHttpClient.setRetryOnConnectionFailure(retryOnConnectionFailure);
    }

    /**
     * 设置是否处理重定向
     */
    public void setFollowRedirects(boolean followRedirects) {
        mOkHttpClient.setFollowRedirects(followRedirects);
    }

    /**
     * 设置是否处理https重定向
     */
    public void setFollowSslRedirects(boolean followProtocolRedirects) {
        mOkHttpClient.setFollowSslRedirects(followProtocolRedirects);
    }

    /**
     * 获取连接池当前的连接数
     */
    public void getHttpConnectionCount() {
        mOkHttpClient.getConnectionPool().getHttpConnectionCount();
    }

    /**
     * 设置内存Cookie
     */
    public void setCookieHandler(CookieHandler cookieHandler) {
        mOkHttpClient.setCookieHandler(cookieHandler);
    }

    /**
     * 获取当前的CookieHandler
     */
    public CookieHandler getCookieHandler() {
        return mOkHttpClient.getCookieHandler();
    }

    /**
     * 设置是否支持永久存储Cookie
     */
    public void enableDefaultCookie(Context context, boolean enableCookie) {
        if (enableCookie) {
            // The manager keeps cookies in PersistentCookieStore and, under ACCEPT_ALL, accepts
            // them from any server.
            java.net.CookieManager cookieManager = new java.net.CookieManager(
                    new PersistentCookieStore(context),
                    CookiePolicy.ACCEPT_ALL);
            mOkHttpClient.setCookieHandler(cookieManager);
        } else {
            // Clearing also removes any handler set earlier through setCookieHandler, since both
            // go through mOkHttpClient.setCookieHandler.
            mOkHttpClient.setCookieHandler(null);
        }
    }

    /**
     * 设置是否需要Url Encode
     */
    public void setEnableUrlEncode(boolean enable) {
        this.isEnableUrlEncode = enable;
    }

    /**
     * 必要时，进行URL编码
     */
    private String encodeUrl(String url) {
        if (isEnableUrlEncode) {
            try {
                // The query is taken before decoding so an encoded separator such as %26 still
                // counts as data, not as the start of a new parameter.
                String rawQuery = new URL(url).getQuery();
                // Decoding the whole url first keeps already-encoded parts from being encoded
                // twice: %20 becomes a space and is then quoted back to %20. A stray % not
                // followed by two hex digits throws here, leaving the url unchanged.
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                URL uri1 = new URL(decodedUrl);
                // The multi-argument URI constructor quotes characters that are illegal in each
                // part. toASCIIString then percent-encodes non-ASCII characters as UTF-8. The
                // query is encoded per name and value so encoded separators stay encoded.
                URI uri2 = new URI(uri1.getProtocol(), uri1.getUserInfo(),
                        uri1.getHost(), uri1.getPort(), uri1.getPath(),
                        null, uri1.getRef());
                String encoded = uri2.toASCIIString();
                if (rawQuery != null) {
                    // The query must go before the fragment; the first '#' in the encoded string
                    // marks the fragment because the URI constructor quotes any '#' elsewhere.
                    int hash = encoded.indexOf('#');
                    String q = "?" + encodeQuery(rawQuery);
                    encoded = hash < 0 ? encoded + q
                            : encoded.substring(0, hash) + q + encoded.substring(hash);
                }
                url = encoded;
            } catch (Exception e) {
                // On any exception, such as a malformed url, the error is logged and the url is
                // returned unchanged, so requests still go out unencoded.
                HFLogger.e("URLENCODE", "URL encoding URL" + e);
            }
        }
        return url;
    }

    private static String encodeQuery(String rawQuery) throws java.io.UnsupportedEncodingException {
        // The -1 limit keeps trailing empty pieces, so a=1& comes back as a=1& rather than losing
        // the final separator.
        String[] pairs = rawQuery.split("&", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) {
                sb.append('&');
            }
            // Splitting at the first '=' only keeps later ones in the value: k=a=b becomes key k
            // and value a%3Db; a piece with no '=' stays a bare key.
            String[] kv = pairs[i].split("=", 2);
            for (int j = 0; j < kv.length; j++) {
                if (j > 0) {
                    sb.append('=');
                }
                // Each part is decoded then encoded, so an existing %26 survives, and a '+'
                // meaning space is turned by URLEncoder into '+' and then replaced by %20.
                // Example: q=a+b gives q=a%20b.
                sb.append(URLEncoder.encode(URLDecoder.decode(kv[j], "UTF-8"), "UTF-8")
                        .replace("+", "%20"));
            }
        }
        return sb.toString();
    }

}
