/*
 * Fetches and caches storage-service tokens for file upload and download. As the TokenCallback,
 * getToken and getDownloadUrl turn an HTTP request or an image size into parameters for
 * getTokenByIQ. getTokenByIQ first checks mTokenSaveMap; on a miss it asks HttpUtilsManager for a
 * token, parses the JSON reply with Token.parseIQ and caches the result. Cached tokens expire by
 * age according to their operation type, and expired ones are pruned on every lookup while the
 * map's own lock is held. init must run before getInstance returns anything but null.
 */
package com.pingan.core.im.utils;

import android.content.Context;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpUtilsManager;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.upload.HttpUploadContinueRequest;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述: 获取token
 */
public class PATokenManager implements TokenCallback {
    private static final String TAG = "PATokenManager";
    /**
     * Set once by init; getInstance returns null until then, and later init calls keep the first
     * Context.
     */
    private static PATokenManager mInstance;
    private Context mContext;
    /**
     * Sent as the provider argument of every token request; nothing in this class changes it.
     */
    private String provider = Token.PROVIDER_QI_NIU;//存储供应商名称


    private Token mTempToken;//临时Token
    /**
     * Keyed by the concatenated request parameters built in getTokenByIQ; only non-null parsed
     * tokens are stored, and every read or write locks on this map.
     */
    private HashMap<String, Token> mTokenSaveMap = new HashMap<String, Token>();//用来使用Token的缓存


    private PATokenManager(Context context) {
        mContext = context;
    }

    public static PATokenManager getInstance() {
        return mInstance;
    }

    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new PATokenManager(context);
        }
    }



    /**
     * Debug-only trace for getTokenByIQ. It logs at error level instead of info when a download
     * has no file name or an upload has an unrecognised file or biz type, e.g. an upload with
     * filetype "1" and biztype "5" is logged as an error.
     */
    private void printDebuggerLog(String logHead, String opType, boolean isSynchronized, String filetype, String biztype, String key, String stylename) {
        boolean error = false;
        String logStr = "";
        if (isSynchronized) {
            logStr += "同步线程  ";
        } else {
            logStr += "异步线程  ";
        }
        if (Token.OPERATION_TYPE_DOWNLOAD.equals(opType)) {
            if (key == null || "".equals(key)) {
                error = true;
            }
            logStr += "下载Token  " +
                    "文件名：" + key
                    + "  资源样式：" + stylename;
        } else if (Token.OPERATION_TYPE_UPLOAD.equals(opType)) {
            logStr += "上传token";
            if (Token.UPLOAD_FILE_TYPE_IMAGE.equals(filetype)) {
                logStr += "  上传文件类型：图片";
            } else if (Token.UPLOAD_FILE_TYPE_OTHER.equals(filetype)) {
                logStr += "  上传文件类型：其他";
            } else if (Token.UPLOAD_FILE_TYPE_SOUND.equals(filetype)) {
                logStr += "  上传文件类型：音频";
            } else if (Token.UPLOAD_FILE_TYPE_VIDEO.equals(filetype)) {
                logStr += "  上传文件类型：视频";
            } else {
                error = true;
                logStr += "  上传文件类型：未知";
            }

            if (Token.UPLOAD_BIZ_TYPE_COMM.equals(biztype)) {
                logStr += "  上传资源类型：公共";
            } else if (Token.UPLOAD_BIZ_TYPE_PRIVATE.equals(biztype)) {
                logStr += "  上传资源类型：私有";
            } else {
                error = true;
                logStr += "  上传资源类型：未知";
            }
        } else {
            logStr += "未知token";
        }

        if (error) {
            PALog.e(TAG,
                    logHead + logStr);
        } else {
            PALog.i(TAG,
                    logHead + logStr);
        }
    }


    /**
     * Prunes expired entries before the lookup, so a returned token has passed isValid under the
     * same lock; null means the caller must fetch a new one.
     */
    private Token getTokenFromCache(String saveMapKey) {
        synchronized (mTokenSaveMap) {
            removeAllIsValidToken();
            Token token = mTokenSaveMap.get(saveMapKey);
            if (token != null && token.isValid()) {
                return token;
            }
            return null;
        }
    }

    /**
     * 移除Map中无效的token
     */
    private void removeAllIsValidToken() {
        synchronized (mTokenSaveMap) {
            // Keys are copied to a list first because removing from the map while iterating its
            // keySet would throw ConcurrentModificationException. Values are never null here,
            // since both put calls check for a parsed token.
            Iterator<String> it = mTokenSaveMap.keySet().iterator();
            List<String> keyList = new ArrayList();
            while (it.hasNext()) {
                String key = it.next();
                keyList.add(key);
            }

            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                Token token = mTokenSaveMap.get(key);
                if (!token.isValid()) {
                    mTokenSaveMap.remove(key);
                }
            }
        }
    }

    /**
     * 获得Token方法
     */
    public Token getTokenByIQ(final String opType, boolean isSynchronized, final String filetype, final String biztype, final String key, final String stylename) {
        // isSynchronized is used only for the debug log text.
        if (PALog.IS_DEBUG) {
            printDebuggerLog(
                    "httpFrame Token正在请求  ",
                    opType,
                    isSynchronized,
                    filetype,
                    biztype,
                    key,
                    stylename);
        }
        // Parameters are joined with no separator and null becomes the text "null", e.g. an upload
        // with filetype "1", biztype "0" and null key and stylename gives the key "010nullnull".
        final String saveMapKey = opType + filetype + biztype + key + stylename;
        Token token = getTokenFromCache(saveMapKey);
        if (token != null) {
            PALog.i(TAG, "httpFrame Token已经从缓存中拿取");
            return token;
        }
        HttpUtilsManager httpMetaData = HttpUtilsManager.Factory.create();
        // filetype and stylename are sent as "" when null; biztype and key are passed unchanged,
        // with a fixed "2.0" argument.
        JSONObject data = httpMetaData.syncGetQiNiuToken(opType,
                provider,
                filetype == null ? "" : filetype,
                biztype,
                key,
                stylename == null ? "" : stylename,
                "2.0");
        // A null reply returns null without touching the cache, so the next call repeats the
        // request.
        if (data != null) {
            if (PALog.IS_DEBUG) {
                printDebuggerLog(
                        "httpFrame Token返回处理  ",
                        opType,
                        isSynchronized,
                        filetype,
                        biztype,
                        key,
                        stylename);
            }
            synchronized (mTokenSaveMap) {
                // A reply that fails to parse yields null, which is returned but not cached.
                Token mToken = Token.parseIQ(data, opType);
                if (mToken != null) {
                    mTokenSaveMap.put(saveMapKey, mToken);
                }
                return mToken;
            }
        }
        return null;
    }
    /**
     * 获得Token方法
     */
    public Token getTokenByIQ(final String opType, boolean isSynchronized, final String filetype, final String biztype, final String key, final int width, final int height, final int isCenterCrop) {
        // Variant for sized image downloads, with no debug log. Its cache key adds width, height
        // and isCenterCrop, e.g. download "1", empty types, key "a.jpg", 100, 100, 1 gives
        // "1a.jpg1001001", so each size gets its own token.
        final String saveMapKey = opType + filetype + biztype + key + width + height + isCenterCrop;
        Token token = getTokenFromCache(saveMapKey);
        if (token != null) {
            PALog.i(TAG,"httpFrame Token已经从缓存中拿取");
            return token;
        }
        HttpUtilsManager httpMetaData = HttpUtilsManager.Factory.create();
        // Same flow as the stylename variant, but it sends width, height and isCenterCrop instead
        // of a style name.
        JSONObject data = httpMetaData.syncGetQiNiuToken(opType,
                provider,
                filetype == null ? "" : filetype,
                biztype,
                key,
                width,
                height,
                "2.0",
                isCenterCrop);
        if (data != null) {
            synchronized (mTokenSaveMap) {
                Token mToken = Token.parseIQ(data, opType);
                if (mToken != null) {
                    mTokenSaveMap.put(saveMapKey, mToken);
                }
                return mToken;
            }
        }

        return null;
    }
    /**
     * Maps the request type to token parameters: downloads use the file name and style name with
     * empty file and biz types, while both upload request types use file and biz type with no key
     * or style. Any other request type leaves opType null, which still goes into the cache key as
     * "null".
     */
    @Override
    public HashMap<String, String> getToken(HttpRequest httpRequest) {
        mTempToken = null;
        String filetype = null;
        String biztype = null;
        String key = null;
        String stylename = null;
        String opType = null;

        {
            if (httpRequest instanceof HttpDownloadRequest) {
                HttpDownloadRequest tempRequest = (HttpDownloadRequest) httpRequest;
                opType = Token.OPERATION_TYPE_DOWNLOAD;
                key = tempRequest.getFileName();
                stylename = tempRequest.getStyleName();
                filetype = "";
                biztype = "";
            } else if (httpRequest instanceof HttpUploadRequest) {
                HttpUploadRequest tempRequest = (HttpUploadRequest) httpRequest;
                opType = Token.OPERATION_TYPE_UPLOAD;
                filetype = tempRequest.getFileType();
                biztype = tempRequest.getBizType();
                key = null;
                stylename = null;
            } else if (httpRequest instanceof HttpUploadContinueRequest) {
                HttpUploadContinueRequest tempRequest = (HttpUploadContinueRequest) httpRequest;
                opType = Token.OPERATION_TYPE_UPLOAD;
                filetype = tempRequest.getFileType();
                biztype = tempRequest.getBizType();
                key = null;
                stylename = null;
            }
        }
        //通用的处理方法
        {
            // Always passes true for isSynchronized. The token comes back as a map with the
            // current user name from IMClientConfig as jid, or null if no token could be obtained.
            Token token = getTokenByIQ(opType, true, filetype, biztype, key, stylename);
            HashMap<String,String> tokenMap = null;
            if (token != null) {
                String jid = IMClientConfig.getInstance().getUsername();
                tokenMap = token.getTokenMap(jid);
            }
            return tokenMap;
        }
    }

    /**
     * A non-positive width or height falls back to 100, e.g. 0 x 300 is requested as 100 x 300.
     * The returned string is the token value itself, or null when no token was obtained.
     */
    @Override
    public String getDownloadUrl(String fileName, final int width, final int height,final int isCenterCrop) {
        mTempToken = null;
        String filetype = "";
        String biztype = "";
        String key = fileName;
        int widthN = width>0 ?width:100;
        int heightN = height>0 ?height:100;
        String opType = Token.OPERATION_TYPE_DOWNLOAD;
        PALog.e("LoadImageUrl",widthN+":"+heightN);
        Token token = getTokenByIQ(opType, true, filetype, biztype, key,widthN,heightN,isCenterCrop);
        if (token != null) {
            return token.getToken();
        }
        return null;
    }

    /**
     * 存储Token
     */
    public static class Token {
        /**
         * Holds one token with its Etc value and operation type, stamped with the local creation
         * time that isValid measures age from.
         */
        public static final String PROVIDER_QI_NIU = "qiniu";
        public static final String PROVIDER_YU_POO = "yupoo";

        /**
         * 上传文件类型
         */
        public static final String UPLOAD_FILE_TYPE_IMAGE = "1";
        public static final String UPLOAD_FILE_TYPE_SOUND = "2";
        public static final String UPLOAD_FILE_TYPE_VIDEO = "3";
        public static final String UPLOAD_FILE_TYPE_OTHER= "0";


        /**
         * 上传资源类型
         */
        public static final String UPLOAD_BIZ_TYPE_PRIVATE = "0";
        public static final String UPLOAD_BIZ_TYPE_COMM = "1";


        /**
         * 操作类型
         */
        public static final String OPERATION_TYPE_UPLOAD = "0";
        public static final String OPERATION_TYPE_DOWNLOAD = "1";

        private final String mToken;
        private final String mEtc;
        /**
         * Local clock time taken at construction; isValid compares it against the current clock,
         * not against any server time.
         */
        private final long mBuildTime;

        private final String mOPType;

        private Token(String token, String etc, String opType) {
            mToken = token;
            mEtc = etc;
            mBuildTime = System.currentTimeMillis();
            mOPType = opType;
        }

        /**
         * 下载 Token 本地缓存有效期（毫秒）
         */
        private final long VALID_DOWNLOAD_TIME = 240000L;

        /**
         * 上传 Token 本地缓存有效期（毫秒）
         */
        private final long VALID_UPLOAD_TIME = 840000L;
        /**
         * Age limits use strict greater-than. A download token aged exactly 240000 ms (4 minutes)
         * is still valid, but at 240001 ms it is not. Upload tokens last 840000 ms (14 minutes).
         * An unknown operation type is logged and never expires.
         */
        private boolean isValid() {
            long curTime = System.currentTimeMillis();
            if (Token.OPERATION_TYPE_DOWNLOAD.equals(mOPType)) {//处理操作为下载的情况
                if (curTime - mBuildTime > VALID_DOWNLOAD_TIME) {
                    return false;
                }
            } else if (Token.OPERATION_TYPE_UPLOAD.equals(mOPType)) {//处理操作为上传的情况
                if (curTime - mBuildTime > VALID_UPLOAD_TIME) {
                    return false;
                }
            } else {
                PALog.e(TAG, "httpFrame  isValid  位置的token标示   mOPType：" + mOPType);
            }
            return true;
        }

        /**
         * Returns a token only for code 200 with a non-empty body.Token and body.Etc. Any other
         * code gives null, and so does a missing field, since getInt, getJSONObject and getString
         * throw JSONException, which the catch turns into null.
         */
        public static Token parseIQ(JSONObject data, String opType) {
            try {
                int code = data.getInt("code");
                if (code == 200) {
                    JSONObject jsonObject = data.getJSONObject("body");
                    String token = jsonObject.getString("Token");
                    String etc = jsonObject.getString("Etc");
                    if (token == null || etc == null || "".equals(token) || "".equals(etc)) {
                        PALog.e(TAG,
                                "httpFrame 找不到相应的iq");
                        return null;
                    }
                    PALog.i(TAG,
                            "httpFrame token信息   etc:" + etc);
                    // The stored op type decides which expiry limit isValid applies.
                    return new Token(token, etc, opType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }


        public String getToken() {
            return mToken;
        }

        /**
         * 得到Token的Map集合
         */
        public HashMap<String,String> getTokenMap(String jid){
            // Fixed key names "jid", "Etc" and "Token"; a new map is built on every call.
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("jid",jid);
            hashMap.put("Etc",mEtc);
            hashMap.put("Token",mToken);
            return hashMap;
        }

        public String getEtc() {
            return mEtc;
        }
    }
}
