/*
 * Reads a whole file into memory and returns it as Base64, or "" when the path does not exist.
 */
package com.jalvirex.mobile.account_pa.utils;

import java.io.File;
import java.io.FileInputStream;

public class FileHelper {
    //将文件内容编码为Base64
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        if(false == file.exists()){
            return "";
        }
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized from the file length cast to int, and filled by a single read call.
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return new BASE64Encoder().encode(buffer);
    }

    public static boolean fileIsExists(String path) throws Exception {
        File file = new File(path);
        return file.exists();
    }

}
