/*
 * Builds and sends the login and logout HTTP requests, using endpoint and resource settings that
 * PAConfig supplies when an instance is created. Login goes through loginOrRegisterByByte, which
 * has createRSALoginBytePacket build a JSON packet and encrypt it with PMRSACoder.encryptLoginReq
 * and the shared 3DES key. The encrypted bytes are then sent as an asynchronous POST, and the
 * result goes to the supplied listener. Logout posts a small JSON body synchronously and returns
 * the response to the caller.
 */
package com.pingan.paimkit.module.login.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.paimkit.module.login.http.desede.PM3DesCoder;
import com.pingan.paimkit.module.login.http.emcrypt.PMRSACoder;

import java.util.HashMap;

/**
 * 功能:负责HTTP层的封装传递<br/>
 */
public class LoginHttpManager {
    /**
     * These settings are read once per instance at construction, so later changes to the
     * configuration only reach new instances.
     */
    private String loginRSAUrl = PAConfig.getConfig("login_RSA_Url");
    private String loginRSAByByte = PAConfig.getConfig("login_RSA_byte_Url");
    private String logoutURL = PAConfig.getConfig("logoutURL");
    private String resource = PAConfig.getConfig("RESOURCE");

    public String getLoginRSAUrl() {
        return loginRSAUrl;
    }

    public String getLogoutUrl() {
        return logoutURL;
    }

    public String getLoginRSAByByte() {
        return loginRSAByByte;
    }

    /**
     * 登录
     *
     * @param token：令牌
     * @param customId:身份证号
     * @param sourcesys:用户的唯一确定标识
     * @param nikeName:用户的昵称
     * @param timestamp：时间
     * @param httpSimpleListener：监听器
     */
    public void loginOrRegisterByByte(String token, String customId, String sourcesys,
                                      String nikeName, String timestamp, HttpSimpleListener httpSimpleListener) {
        byte[] params = createRSALoginBytePacket(token, customId, sourcesys, nikeName, timestamp);
        HashMap<String, Object> headMap = new HashMap<>();
        // The body is the raw binary packet from encryptLoginReq, not JSON, so the octet-stream
        // content type is set here.
        headMap.put("Content-type", "application/octet-stream");
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", loginRSAByByte, headMap, httpSimpleListener, 300, 100, params, null);
    }

    /**
     * create a byte[] packet
     *
     * @param token:用户令牌
     * @param customId：用户证件号
     * @param sourcesys：用户唯一标识
     * @param nikeName：用户昵称
     * @param timestamp：时间戳
     * @return rsa encrypted data
     */
    private byte[] createRSALoginBytePacket(String token, String customId, String sourcesys, String nikeName, String timestamp) {
        HttpJSONObject packetJson = new HttpJSONObject();
        HttpJSONObject sign = new HttpJSONObject();
        sign.put("token", token);
        sign.put("type", "01");
        // sign and data are serialized to strings before they are put in, so the outer JSON holds
        // them as escaped string values, not as nested objects.
        packetJson.put("sign", sign.toString());
        HttpJSONObject data = new HttpJSONObject();
        data.put("customid", customId);
        data.put("name", nikeName);
        data.put("sourcesys", sourcesys);
        data.put("timestamp", timestamp);
        packetJson.put("data", data.toString());
        // The same device id fills both the dc and ps fields of the packet.
        String deviceId = DeviceUtil.getDeviceId(PMDataManager.getInstance().getContext());
        packetJson.put("dc", deviceId);
        packetJson.put("rs", resource);
        packetJson.put("ps", deviceId);
        // encryptLoginReq returns null when encryption throws, and that null is handed on as the
        // request body.
        return PMRSACoder.encryptLoginReq(packetJson.toString(), PM3DesCoder.KEY_FOR_PWD);
    }

    /**
     * 登出
     */
    public HttpResponse logoutUser() {
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");
        HttpJSONObject param = new HttpJSONObject();
        param.put("resource", resource);
        // Synchronous call: it blocks the calling thread until the response arrives, so it must
        // not run on a thread that cannot wait.
        HttpResponse response = HttpBasicMethod.Factory.create()
                .sendSyncHttpRequest("POST", logoutURL, headMap, 200, 300, param);
        return response;
    }
}
