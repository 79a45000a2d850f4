/*
 * Converts database parameter values to and from ciphertext by passing each one through the shared
 * DES instance; a null array yields null, while a null single value yields an empty string.
 */
package com.pingan.core.happy.db;

public class DbParamsConverter {

    /**
     * 加密参数
     */
    public static String[] enCryptParam(String params[]) {
        String[] newParamStr = null;
        if (params == null) {
            newParamStr = null;
        } else {
            newParamStr = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                // The output array keeps the input's length and order, with one encrypted entry
                // per element.
                newParamStr[i] = DES.getInstance().encrypt(params[i]);
            }
        }
        return newParamStr;
    }

    /**
     * 加密参数
     */
    public static String enCryptParam(Object params) {
        String param = "";
        if (params != null) {
            param = DES.getInstance().encrypt(params+"");
        }
        return param;
    }

    /**
     * 解密参数
     */
    public static String deCryptParam(String param) {
        String result = "";
        if (param != null) {
            result = DES.getInstance().decrypt(param);
        }
        return result;
    }
}
