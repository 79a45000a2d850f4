/*
 * Applies the transport encoding of an HttpActionRequest to request and response bodies, chosen by
 * its data-transfers type. Outgoing data of type 300 is UTF-8 encoded, compressed, hex-encoded,
 * encrypted with the request's secret key and hex-encoded again. Incoming data of type 200 or 300
 * goes back through that chain in reverse: it is decrypted with the same key, hex-decoded and
 * decompressed. Any other type, or an outgoing request that is not an HttpActionRequest, passes
 * through unchanged.
 */
package com.pingan.core.happy.http.util;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.action.HttpActionRequest;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.utils.JzlibUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DesecUtil {

    private final static String TAG = DesecUtil.class.getSimpleName();

    /**
     * 对网络数据进行解密，并根据类型对数据进行解压缩
     */
    public static byte[] uncompressByteArrary(InputStream in, HttpURLConnection conn, HttpActionRequest mHttpActionRequest)
            throws IOException {
        // Buffers the whole response in memory before any decoding.
        byte[] bytes = Tools.inputStream2ByteArrary(in);
        // 200 和 300 两种传输类型的数据需要解密
        if (mHttpActionRequest.getDataTransfersType() == 200
                || mHttpActionRequest.getDataTransfersType() == 300) {
            try {
                PALog.i(TAG, "httpFrame  " + mHttpActionRequest.getClass().getSimpleName() + "  threadName:"
                        + Thread.currentThread().getName() + "  正在解密");
                String source = PA3DesCoder.decryptThreeDESECB(bytes, mHttpActionRequest.getSecretKey());
                byte[] result = Hex.hexToBytes(source);
                bytes = JzlibUtils.uncompressfile(result);
                PALog.i(TAG, "httpFrame  " + mHttpActionRequest.getClass().getSimpleName() + "  threadName:"
                        + Thread.currentThread().getName() + "  解密成功");
            } catch (Exception e) {
                PALog.w(TAG, "httpFrame  " + mHttpActionRequest.getClass().getSimpleName() + "  threadName:"
                        + Thread.currentThread().getName() + "  无法解压缩");
            }
        }
        return bytes;
    }

    /**
     * 根据类型对要发送的数据进行加密和压缩
     */
    public static String compressByteArrary(String paramData, HttpRequest httpRequest) throws Exception {
        String resultParem = paramData;
        if (httpRequest instanceof HttpActionRequest) {
            HttpActionRequest mHttpActionRequest = (HttpActionRequest) httpRequest;
            // 只有 300 传输类型的数据需要加密
            if (mHttpActionRequest.getDataTransfersType() == 300) {
                String requestParam = paramData;
                PALog.d(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:"
                        + Thread.currentThread().getName() + "  正在加密");
                byte[] bb = JzlibUtils.compressfile(requestParam.getBytes("UTF-8"));
                // The compressed bytes are hex-encoded before encryption, matching the hex decode
                // that follows decryption in uncompressByteArrary.
                bb = PA3DesCoder.encryptThreeDESECB(Hex.bytesToHex(bb), mHttpActionRequest.getSecretKey());
                resultParem = Hex.bytesToHex(bb);
                PALog.d(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:"
                        + Thread.currentThread().getName() + "  加密成功");
            }
        }
        return resultParem;
    }

}
