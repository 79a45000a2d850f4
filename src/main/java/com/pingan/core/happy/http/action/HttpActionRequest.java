/*
 * Defines a general-purpose request. Its execution reads the connection body, decompresses it
 * through DesecUtil and wraps the bytes in an HttpActionResponse according to the chosen result
 * type. In the default mode the body is tried as a JSON object, then as XML through PADataHandler,
 * and is finally kept as a plain string. A body that neither parser accepts still yields a state-0
 * response. The transfer type and secret key are only stored and returned by this class.
 */
package com.pingan.core.happy.http.action;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.datahandle.PADataHandler;
import com.pingan.core.happy.http.util.DesecUtil;
import com.pingan.core.happy.http.util.PAHashMap;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 通用接口请求
 */
public class HttpActionRequest extends HttpRequest {
    private final String TAG = "HttpActionRequest";

    /**
     * These select how onDoingExecute wraps the body; any other value falls into the same branch
     * as RESULT_TYLE_NORMAL.
     */
    public static final int RESULT_TYLE_STRING = 100;  //返回数据是字符串
    public static final int RESULT_TYLE_NORMAL = 200;  //常用的返回
    public static final int RESULT_TYLE_BYTES  = 300;  //获取原始字节流

    public static final int DATA_TRANSFERS_TYPE_NORMAL   = 100;  //常用的请求
    public static final int DATA_TRANSFERS_TYPE_V1   = 200;
    public static final int DATA_TRANSFERS_TYPE_V2   = 300;

    private int mResultType = RESULT_TYLE_NORMAL;  //返回数据的格式
    private int mDataTransfersType = DATA_TRANSFERS_TYPE_NORMAL;
    /**
     * Stays null until setDataTransfersType is called.
     */
    private String mSecretKey = null;  //加解密要用的key
    public HttpActionRequest(String requestMapping, String requestMethod) {
        super(requestMapping, requestMethod);
    }

    @Override
    public int getFirstLevel() {
        return 2;
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    //请求前准备
    @Override
    public void onPreExecute(HttpURLConnection con) throws Exception {
    }


    //请求前的一些额外操作
    @Override
    public HttpResponse onPreExecute() throws Exception {
        return null;
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection con) throws Exception {
        InputStream is = con.getInputStream();

        // The whole body is read and decompressed into one byte array before any type-specific
        // handling.
        byte[] responseBytes = DesecUtil.uncompressByteArrary(is, con,this);

        HttpActionResponse httpActionResponse;
        if(mResultType == RESULT_TYLE_STRING){
            // new String without a charset decodes with the platform default charset.
            String json =  new String(responseBytes);
            httpActionResponse = new HttpActionResponse(0,this,json);
        }else if(mResultType == RESULT_TYLE_BYTES){
            httpActionResponse = new HttpActionResponse(0,this,responseBytes);
        }else{
            String json =  new String(responseBytes);

            try {
                // Text that is not a JSON object, a JSON array included, throws here and falls
                // through to the XML attempt.
                JSONObject jsonObject = new JSONObject(json);
                httpActionResponse = new HttpActionResponse(0,this,jsonObject);
            }catch (Exception e){
                PALog.w(TAG, "httpFrame  " + "threadName:" + Thread.currentThread().getName() + "  服务器返回的不是json数据");
                e.printStackTrace();

                try {
                    //try to parse XML
                    PADataHandler handler = new PADataHandler();
                    handler.parseData(json.getBytes());
                    PAHashMap<String, Object> maps = handler.getObjectMap();
                    if (maps != null) {
                        // Returns right away when the XML handler yields a map; a null map falls
                        // through to the raw string.
                        return new HttpActionResponse(0, this, maps);
                    }
                }catch (Exception xmlException){
                    xmlException.printStackTrace();
                    PALog.w(TAG, "httpFrame  " + "threadName:" + Thread.currentThread().getName() + "  服务器返回的不是XML数据");
                }
                // The last fallback keeps the text, so the caller still receives a successful
                // response.
                httpActionResponse = new HttpActionResponse(0,this,json);
            }

        }
        return httpActionResponse;
    }

    @Override
    public void onPostExecute(boolean isSuccess) {

    }

    //请求出错
    @Override
    public HttpResponse createErrorResponse(int stateCode, HttpRequest httpTask) {
        // Error responses carry only the state code and the request, with no data.
        return new HttpActionResponse(stateCode, httpTask);
    }

    @Override
    public boolean isComplete() {
        // When Tools.isEmpty reports the URL as empty, an error is logged and false is returned;
        // otherwise the request counts as complete.
        if (Tools.isEmpty(getUrl())) {
            PALog.e(TAG, "httpFrame 访问的地址不能为空");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置返回数据的类型，默认是200(RESULT_TYLE_NORMAL)
     * 如果是原始字符串则为100，原始的字节流则为300
     */
    public void setResultType(int type){
        mResultType = type;
    }


    //第一个参数: DataTransfersType  第二个参数: 加解密用的key
    public void setDataTransfersType(int type, String secretKey){
        // Type and key are replaced together, so passing a null key clears any earlier key.
        mDataTransfersType = type;
        mSecretKey = secretKey;
    }

    /**
     * 获取请求执行交互参数类型
     */
    public int getDataTransfersType(){
        return mDataTransfersType;
    }

    /**
     * 获取请求加解密时候用来加解密得key
     */
    public String getSecretKey(){
        return mSecretKey;
    }


    /**
     * 直接获取设置的返回数据的类型。
     * @return 100 ，200，300
     */
    public int getResultType() {
        return mResultType;
    }
}
