/*
 * Supplies the gift configuration to callers through GiftCallBack. It uses the in-memory copy
 * first, then the file cache under key "GiftVo", and downloads from NetSettingConst.GIFTURL when
 * neither holds a usable copy from the same day. The static field nnMenuConfigVo is shared between
 * getConfig and the request listener, so the listener hands back either the download result or the
 * earlier cached copy.
 */
package com.android.dzhlibjar.tencent.control;

import com.android.dzhlibjar.LiveLibApplication;
import com.android.dzhlibjar.network.NetSettingConst;
import com.android.dzhlibjar.network.NetworkManager;
import com.android.dzhlibjar.network.packet.HttpRequest;
import com.android.dzhlibjar.network.packet.HttpResponse;
import com.android.dzhlibjar.network.packet.IRequest;
import com.android.dzhlibjar.network.packet.IRequestListener;
import com.android.dzhlibjar.network.packet.IResponse;
import com.android.dzhlibjar.storage.file.DzhLibFileCacheManager;
import com.android.dzhlibjar.tencent.Model.GiftVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GiftManager {
    /**
     * Last known config; may be null or out of date, and getConfig checks it again before trusting
     * it.
     */
    public static GiftVo nnMenuConfigVo;

    public static void getConfig(final GiftCallBack callBack){
        GiftVo mMenuConfigVo = null;
        if(nnMenuConfigVo!=null){
            mMenuConfigVo = nnMenuConfigVo;
        }else{
            DzhLibFileCacheManager cacheManager = DzhLibFileCacheManager.getInstance(LiveLibApplication.getAppInstance());
            TypeToken<GiftVo> typeToken = new TypeToken<GiftVo>(){};

            mMenuConfigVo = cacheManager.deserializeObjectFromCache("GiftVo", typeToken);
        }
        if(mMenuConfigVo != null){
            // A copy lacking data entries or a header counts as absent and forces a download.
            if(mMenuConfigVo.data == null || mMenuConfigVo.data.size() ==0 || mMenuConfigVo.header==null){
                mMenuConfigVo = null;
            }
        }
        if(mMenuConfigVo==null || (!mMenuConfigVo.isSameDay())){
            // Keeps the stale copy (or null) here so a failed or timed-out request still reports
            // it to the caller.
            nnMenuConfigVo = mMenuConfigVo;
            sendJsonRequest(callBack);
        }else{
            nnMenuConfigVo = mMenuConfigVo;
            if(callBack!=null){
                callBack.callBack(nnMenuConfigVo);
            }
        }
    }
    private static void sendJsonRequest(final GiftCallBack callBack){
        HttpRequest httpRequest = new HttpRequest();

        httpRequest.setUrl(NetSettingConst.GIFTURL);

        httpRequest.setRequestListener(new IRequestListener() {
            public void handleResponse(IRequest request, IResponse response) {
                try{
                    HttpResponse httpResponse = (HttpResponse)response;
                    String content = new String(httpResponse.getContent());
                    Gson gson = new Gson();
                    GiftVo mMenuConfigVo = gson.fromJson(content, GiftVo.class);
                    // Gson returns null for empty content; then the previous value stays in place
                    // and is reported.
                    if(mMenuConfigVo!=null){
                        // Stamps the download time before saving, so the stored copy records when
                        // it was fetched.
                        mMenuConfigVo.time = System.currentTimeMillis();
                        DzhLibFileCacheManager.getInstance(LiveLibApplication.getAppInstance()).serializeObjectToCache("GiftVo", mMenuConfigVo);
                        nnMenuConfigVo = mMenuConfigVo;
                    }
                    if(callBack!=null){
                        callBack.callBack(nnMenuConfigVo);
                    }
                }catch (Exception e){
                    // Any parse or cast failure falls back to the last known config.
                    if(callBack!=null){
                        callBack.callBack(nnMenuConfigVo);
                    }
                }
            }

            public void netException(IRequest request, Exception exception) {
                if(callBack!=null){
                    callBack.callBack(nnMenuConfigVo);
                }
            }

            public void handleTimeout(IRequest request) {
                if(callBack!=null){
                    callBack.callBack(nnMenuConfigVo);
                }
            }

        });
        NetworkManager.getInstance().sendRequest(httpRequest);
    }


    /**
     * Receives the config, which can be null when nothing was cached and the download failed.
     */
    public interface GiftCallBack{
        void callBack(GiftVo giftvo);
    }
}
