/*
 * Algorithm names for cipher and digest lookups: plain AES, AES in ECB mode with PKCS5 padding,
 * and MD5.
 */
package com.android.dzhlibjar.util.encrypt;

public interface EncryptConst {
    String ALGORITHM_AES = "AES";
    String ALGORITHM_AES_EXT = "AES/ECB/PKCS5Padding";
    String ALGORITHM_MD5 = "MD5";
}
