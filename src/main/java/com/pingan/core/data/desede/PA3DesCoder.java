/*
 * Converts strings to and from Triple DES ciphertext. decryptThreeDESECB builds its own JCE cipher
 * from a UTF-8 key and lets every failure propagate to the caller. encrypt and decrypt delegate to
 * DESedeCoder and carry the ciphertext as a hex string. They turn empty input into null, and they
 * log any failure and return null.
 */
package com.pingan.core.data.desede;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.login.http.desede.DESedeCoder;
import com.pingan.paimkit.module.login.http.emcrypt.Hex;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public abstract class PA3DesCoder{

    final static String TAG = PA3DesCoder.class.getSimpleName();
    
	public static final String KEY_FOR_PWD = "PA-BCES-IBP-XINXIN-IBP-3DES";

	/** 
	 * @Description ECB3DES解密
	 * @param src
	 * @param secretKey
	 * @return
	 * @throws Exception
	 */
	public static String decryptThreeDESECB(byte[] src, String secretKey) throws Exception {
		// DESedeKeySpec uses the first 24 bytes of the UTF-8 key and throws InvalidKeyException if
		// there are fewer, so a short key fails here before any decryption.
		DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey securekey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, securekey);
		// doFinal throws if src is not a whole number of 8-byte blocks or if the padding does not
		// check out, for example after decrypting with a wrong key.
		byte[] retByte = cipher.doFinal(src);

		return new String(retByte, "UTF-8");
	}
	
	/**
     * 3DES加密<br>
     * 使用PKCS5Padding进行填充
     * @param data 未加密的数据
     * @param enKey 加密密钥
     * @return 加密后的数据
     */
    public static String encrypt(String data,String enKey){
        String encryptStr = null;
        // Null or empty data returns null at once; a null enKey instead raises
        // NullPointerException inside the try and also ends as null.
        if(TextUtils.isEmpty(data))return encryptStr;
        try {
            byte[] encryptData = DESedeCoder.encrypt(data.getBytes("UTF-8"),
                    enKey.getBytes("UTF-8"));
            encryptStr = Hex.bytesToHexString(encryptData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            PALog.e(TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, e.getMessage());
        }
        return encryptStr;
    }
    
    /**
     * 3DES解密<br>
     * 使用PKCS5Padding进行填充
     * @param data 已加密的数据 content
     * @param matchKey 密钥
     * @return 解密后的字符串
     */
    public static String decrypt(String data,String matchKey){
        String dencryptStr = null;
        if(TextUtils.isEmpty(data))return dencryptStr;
        try {
            // Reverses encrypt: the hex text is turned back into bytes, decrypted with the same
            // key bytes and read as UTF-8; any failure, including a null matchKey, is logged and
            // yields null.
            byte[] dencryptData = DESedeCoder.decrypt(Hex.hexStringToBytes(data),
                    matchKey.getBytes("UTF-8"));
            dencryptStr = new String(dencryptData, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, e.getMessage());
        }
        return dencryptStr;
    }

}
