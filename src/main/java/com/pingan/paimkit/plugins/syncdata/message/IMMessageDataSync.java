/*
 * Builds JSON request bodies for fetching and acknowledging online and offline messages, then
 * posts them over HTTP. Each public method asks the IMMessageParamInterface builder for a body. It
 * hands that body, with a JSON Content-Type header, to the HttpBasicMethod wrapper as a POST. The
 * blocking variants return the HttpResponse, and the async variants report to the listener through
 * the given Handler. Endpoint URLs are read from PAConfig once, when the class is first loaded, by
 * appending each configured path to the UserHost value. Both collaborators can be injected through
 * the constructors, which otherwise default to their factories.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpData;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageDataSync {

    /**
     * Contract for producing request bodies; its four methods line up one-to-one with the four
     * endpoints of the enclosing class, so a replacement implementation decides exactly what JSON
     * each request carries.
     */
    public interface IMMessageParamInterface {

        public class Factory {
            /**
             * Returns a new default builder on each call; no instance is shared between callers.
             */
            public static IMMessageParamInterface create() {
                return new IMMessageParamImpl();
            }

            public static class IMMessageParamImpl implements IMMessageParamInterface {

                /**
                 * Reads the session data from the IMClientConfig singleton on every call, so each
                 * body reflects the username current at the moment it is built.
                 */
                private HttpData getHttpData() {
                    return IMClientConfig.getInstance().getHttpData();
                }

                /**
                 * Every body starts with the current username, so the session in IMClientConfig
                 * must be set up before any request is composed.
                 */
                private void setLoginSeeion(JSONObject body) throws JSONException {
                    body.put("username", getHttpData().getUsername());
                }

                /**
                 * Produces the offline fetch body: username, five fixed keys each set to the
                 * string "0", then limit and receiptmsgRandom only when non-empty. For example,
                 * flag "20" with a null msgRandom gives username, k3 to k7 as "0", and limit "20".
                 * On a JSONException the trace is printed and the partly filled object is still
                 * returned.
                 */
                public JSONObject createFetchOfflineMessage(String flag, String msgRandom, boolean isFetch) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        setLoginSeeion(jsonObject);
                        IMDataSyncController.getInstance();
                        jsonObject.put("k5", "0");
                        jsonObject.put("k3", "0");
                        jsonObject.put("k4", "0");
                        jsonObject.put("k6", "0");
                        jsonObject.put("k7", "0");
                        // TextUtils.isEmpty treats both null and "" as empty, so either one leaves
                        // the key out entirely rather than sending an empty value.
                        if(!TextUtils.isEmpty(flag)) {
                        	jsonObject.put("limit", flag); 
                        }
                        if(!TextUtils.isEmpty(msgRandom)) {
                            jsonObject.put("receiptmsgRandom", msgRandom); 
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }

                /**
                 * Same as the offline body without the fixed keys: username plus the optional
                 * limit and receiptmsgRandom.
                 */
                public JSONObject createFetchOnlineMessage(String flag, String msgRandom) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        setLoginSeeion(jsonObject);
                        if(!TextUtils.isEmpty(flag)) {
                        	jsonObject.put("limit", flag); 
                        }
                        if(!TextUtils.isEmpty(msgRandom)) {
                            jsonObject.put("receiptmsgRandom", msgRandom); 
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }

                /**
                 * Receipt bodies carry only the username and, if non-empty, msgRandom; the offline
                 * and online builders produce identical JSON and differ only in the URL they are
                 * sent to.
                 */
                public JSONObject createOfflineMsgReceipt(String msgRandom) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        setLoginSeeion(jsonObject);
                        if(!TextUtils.isEmpty(msgRandom)) {
                            jsonObject.put("receiptmsgRandom", msgRandom); 
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }

                public JSONObject createOnlineMsgReceipt(String msgRandom) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        setLoginSeeion(jsonObject);
                        if(!TextUtils.isEmpty(msgRandom)) {
                            jsonObject.put("receiptmsgRandom", msgRandom); 
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }

            }
        }

        public JSONObject createFetchOfflineMessage(String flag, String msgRandom, boolean isFetch);

        public JSONObject createFetchOnlineMessage(String flag, String msgRandom);

        public JSONObject createOfflineMsgReceipt(String msgRandom);

        public JSONObject createOnlineMsgReceipt(String msgRandom);

    }

    /**
     * Config key for the host prefix shared by every message URL.
     */
    public static final String KEY_HOST = "UserHost";

    /**
     * Resolved in the static initializer, so PAConfig must be readable before this class is first
     * touched, and later config changes are not seen.
     */
    public static final String URL_HOST = PAConfig.getConfig(KEY_HOST);

    public static final String URL_PUBLIC_HOST = PAConfig.getConfig("PublicHost");

    /**
     * Each endpoint is the host string followed directly by its configured path with no separator,
     * so any slash between them must come from the config values.
     */
    public static final String URL_FETCH_OFFLINE_MESSAGE = URL_HOST + PAConfig.getConfig("FetchOfflineMessage");

    public static final String URL_FETCH_ONLINE_MESSAGE = URL_HOST + PAConfig.getConfig("FetchOnlineMessage");

    public static final String URL_OFFLINE_MSG_RECEIPT = URL_HOST + PAConfig.getConfig("OfflineMsgReceipt");

    public static final String URL_ONLINE_MSG_RECEIPT = URL_HOST + PAConfig.getConfig("OnlineMsgReceipt");

    private IMMessageParamInterface mParamMessage;
    private HttpBasicMethod mHttpBasicMethod;

    /**
     * Default wiring: a factory-made HTTP client and the default body builder.
     */
    public IMMessageDataSync() {
        this(HttpBasicMethod.Factory.create(), IMMessageParamInterface.Factory.create());
    }

    public IMMessageDataSync(HttpBasicMethod basicMethod) {
        this(basicMethod, IMMessageParamInterface.Factory.create());
    }

    /**
     * Stores both collaborators as given; neither is checked, so a null one only fails when a
     * request is made.
     */
    public IMMessageDataSync(HttpBasicMethod basicMethod, IMMessageParamInterface param) {
        mHttpBasicMethod = basicMethod;
        mParamMessage = param;
    }

    /**
     * A fresh header map is built for every request, holding only the JSON content type.
     */
    private HashMap<String, Object> getHeadMap() {
        HashMap<String, Object> heads = new HashMap<String, Object>();
        heads.put("Content-Type", "application/json");
        return heads;
    }

    /**
     * Every async request from this class passes through here as a POST with the same two fixed
     * numeric arguments; the listener and Handler are passed straight through.
     */
    private void sendAsyncHttpRequest(final String url, final HashMap<String, Object> heads, JSONObject params,
            final HttpSimpleListener simpleListener, final Handler handler) {
        mHttpBasicMethod.sendAsyncHttpRequest("POST", url, heads, simpleListener, 100,
        		300, params, handler);
    }

    /**
     * Blocking counterpart of the async path, with the same method and fixed arguments, returning
     * whatever HttpResponse the wrapper produces.
     */
    private HttpResponse sendSyncHttpRequest(final String url, final HashMap<String, Object> heads, JSONObject params) {
        return mHttpBasicMethod.sendSyncHttpRequest("POST", url, heads, 100,
        		300, params);
    }

    /**
     * Returns at once; the offline fetch result is delivered to simpleListener via handler.
     */
    public void fetchOfflineMessageASync(String flag, String msgRandom, boolean isFetch, HttpSimpleListener simpleListener,
            final Handler handler) {
        JSONObject jsonObject = mParamMessage.createFetchOfflineMessage(flag, msgRandom, isFetch);
        sendAsyncHttpRequest(URL_FETCH_OFFLINE_MESSAGE, getHeadMap(), jsonObject, simpleListener, handler);
    }

    /**
     * Blocking offline fetch, which IMOfflineMessageDataProcess calls with isFetch true.
     */
    public HttpResponse fetchOfflineMessageSync(String flag, String msgRandom, boolean isFetch) {
        JSONObject jsonObject = mParamMessage.createFetchOfflineMessage(flag, msgRandom, isFetch);
        return sendSyncHttpRequest(URL_FETCH_OFFLINE_MESSAGE, getHeadMap(), jsonObject);
    }

    public void fetchOnlineMessageASync(String flag, String msgRandom, HttpSimpleListener simpleListener, final Handler handler) {
        JSONObject jsonObject = mParamMessage.createFetchOnlineMessage(flag, msgRandom);
        sendAsyncHttpRequest(URL_FETCH_ONLINE_MESSAGE, getHeadMap(), jsonObject, simpleListener, handler);
    }

    public HttpResponse fetchOnlineMessageSync(String flag, String msgRandom) {
        JSONObject jsonObject = mParamMessage.createFetchOnlineMessage(flag, msgRandom);
        return sendSyncHttpRequest(URL_FETCH_ONLINE_MESSAGE, getHeadMap(), jsonObject);
    }

    /**
     * Acknowledges offline messages identified by msgRandom; the sync version below sends the same
     * body to the same URL.
     */
    public void receiptOfflineMessageASync(String msgRandom, HttpSimpleListener simpleListener, final Handler handler) {
        JSONObject jsonObject = mParamMessage.createOfflineMsgReceipt(msgRandom);
        sendAsyncHttpRequest(URL_OFFLINE_MSG_RECEIPT, getHeadMap(), jsonObject, simpleListener, handler);
    }

    public HttpResponse receiptOfflineMessageSync(String msgRandom) {
        JSONObject jsonObject = mParamMessage.createOfflineMsgReceipt(msgRandom);
        return sendSyncHttpRequest(URL_OFFLINE_MSG_RECEIPT, getHeadMap(), jsonObject);
    }

    public void receiptOnlineMessageASync(String msgRandom, HttpSimpleListener simpleListener, final Handler handler) {
        JSONObject jsonObject = mParamMessage.createOnlineMsgReceipt(msgRandom);
        sendAsyncHttpRequest(URL_ONLINE_MSG_RECEIPT, getHeadMap(), jsonObject, simpleListener, handler);
    }

    public HttpResponse receiptOnlineMessageSync(String msgRandom) {
        JSONObject jsonObject = mParamMessage.createOnlineMsgReceipt(msgRandom);
        return sendSyncHttpRequest(URL_ONLINE_MSG_RECEIPT, getHeadMap(), jsonObject);
    }

}
