/*
 * Wraps HTTP action bodies in a compress-and-3DES scheme chosen by the action's data transfer
 * type. On the way out, only type 300 is processed: the UTF-8 JSON is compressed, hex-encoded,
 * encrypted with the request's secret key and hex-encoded again. Other types, and requests that
 * are not HttpActionRequest, pass through unchanged. On the way in, types 200 and 300 both undo
 * these steps in reverse order.
 */
package com.pingan.core.im.http.util;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.JzlibUtils;
import com.pingan.paimkit.module.login.http.desede.PM3DesCoder;
import com.pingan.paimkit.module.login.http.emcrypt.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DesecUtil {
	private static final String TAG = DesecUtil.class.getSimpleName();

	@SuppressWarnings("deprecation")
	public static byte[] uncompressByteArrary(InputStream inputStream, HttpURLConnection conn,
			HttpActionRequest actionRequest) throws IOException {
		// The whole stream is read into memory first, so the raw bytes are still available if
		// decryption fails.
		byte[] inputstream2ByteArrary = Tools.inputStream2ByteArrary(inputStream);

		if (actionRequest.getDataTransfersType() == 200
				|| actionRequest.getDataTransfersType() == 300) {
			try {
				PALog.i(TAG, "httpFrame  " + actionRequest.getClass().getSimpleName() + "  threadName:"
						+ Thread.currentThread().getName() + "  正在解密" ,
						PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(actionRequest));
				// The decrypted string is read as hex, turned back into bytes and then
				// decompressed.
				String ciphertext = PM3DesCoder.decryptThreeDESECB(inputstream2ByteArrary,
						actionRequest.getSecretKey());
				inputstream2ByteArrary = JzlibUtils.uncompressfile(Hex.hexStringToBytes(ciphertext));
				PALog.i(TAG, "httpFrame  " + actionRequest.getClass().getSimpleName() + "  threadName:"
						+ Thread.currentThread().getName() + "  解密成功" ,PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(actionRequest));

			} catch (Exception e) {
				// A failure is only logged; the caller receives the undecrypted bytes instead of
				// an exception.
				PALog.w(TAG, "httpFrame  " + actionRequest.getClass().getSimpleName() + "  threadName:"
						+ Thread.currentThread().getName() + "  无法解压缩",PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(actionRequest));
			}
		}
		return inputstream2ByteArrary;
	}

	public static String compressByteArrary(String requestJsonString, HttpRequest request)
			throws Exception {
		String jsonString = requestJsonString;
		if (request instanceof HttpActionRequest) {
			HttpActionRequest actionRequest = (HttpActionRequest) request;
			if (actionRequest.getDataTransfersType() == 300) {
				PALog.d(TAG, "httpFrame  " + request.getClass().getSimpleName() + "  threadName:"
						+ Thread.currentThread().getName() + "  正在加密" ,
						PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(request));
				// The compressed bytes are hex-encoded before encryption, and the cipher bytes are
				// hex-encoded after it, so the sent body is plain hex text.
				byte[] compressfile = JzlibUtils.compressfile(jsonString.getBytes("UTF-8"));
				byte[] encryptThreeDESECB = PM3DesCoder.encryptThreeDESECB(
						Hex.bytesToHexString(compressfile), actionRequest.getSecretKey());
				jsonString = Hex.bytesToHexString(encryptThreeDESECB);
				PALog.d(TAG, "httpFrame  " + request.getClass().getSimpleName() + "  threadName:"
						+ Thread.currentThread().getName() + "  加密成功" ,PALog.FILE_NAME_DEFAULT,Tools.getHttpFileLogName(request));
			}
		}
		return jsonString;
	}
}
