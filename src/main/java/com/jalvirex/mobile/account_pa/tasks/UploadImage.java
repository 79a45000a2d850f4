/*
 * Runs as a background thread that shrinks an image, saves it as a JPEG, and uploads it as a
 * multipart POST. run scales the source image with PictureUtils and writes it to imgSavePath. It
 * stores a base64 data URI of the bitmap in the static ImageUploadAlbumActivity.base64Str, adds
 * the saved file to the shared Params, and calls uploadTo. uploadTo reads that static field, so
 * run must set it before the upload starts. The outcome goes back to the Handler as a Bundle
 * holding "result" and "source".
 */
package com.jalvirex.mobile.account_pa.tasks;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalvirex.mobile.account_pa.image.ImageUploadAlbumActivity;
import com.jalvirex.mobile.account_pa.tools.ImageUtil;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.HttpUtil;
import com.jalvirex.mobile.account_pa.utils.Params;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadImage extends Thread {

    private String charSet = "utf-8";
    private Params params = null;
    private String imgOriginPath;
    private String imgSavePath;
    private Handler mHandler;
    private int width;
    private int height;
    /**
     * Set inside uploadTo to the last non-String value in params. Every such value is cast to
     * FileBody, so any other type throws and the upload takes the error path.
     */
    private FileBody filebody;
    private long contentLength;

    public UploadImage(String strImgPath, String filename, int width, int height, Params params, Handler handler){
        this.imgOriginPath = strImgPath;
        this.imgSavePath = filename;
        this.params = params;
        this.mHandler = handler;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns a map with two keys. "wrapped" is JSON with errorNo "0" and the raw response text
     * under "data". "source" is the response parsed as JSON with "base64" added. Any exception
     * replaces both, giving errorNo "-119" and an empty source.
     */
    @SuppressLint("NewApi")
    private HashMap<String, String> uploadTo(String apiUlr, Params params) {

        HttpPost httpPost = null;
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            JSONObject wrappedData = new JSONObject();
            wrappedData.put("errorInfo", "文件上传成功");
            wrappedData.put("errorNo", "0");


            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 100000);

            HttpClient httpclient = HttpUtil.getHttpClient();
            StringBuilder cookieStr = new StringBuilder();
            // The session cookie is built from the "jsessionid" and "clientinfo" entries of
            // params, so both should be present before upload.
            cookieStr.append("JSESSIONID=").append(params.getString("jsessionid"));
            cookieStr.append(";");
            cookieStr.append("clientinfo=").append(params.getString("clientinfo"));
            httpPost = new HttpPost(apiUlr);
            httpPost.addHeader(new BasicHeader("Cookie", cookieStr.toString()));
            // 包装请求参数

            MultipartEntity mulentity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            // Every entry becomes a part, including "url" and the cookie values, since the loop
            // does not skip keys. String values are trimmed first.
            Iterator<String> itera = params.keys();
            String key;
            Object value;
            while(itera.hasNext()){
                key = itera.next();
                value = params.getObject(key);
                if(value instanceof String){
                    mulentity.addPart(key, new StringBody(value.toString().trim()));
                }else {
                    // 文件参数
                    filebody = (FileBody)value;
                    contentLength = filebody.getContentLength();
                    mulentity.addPart(key, filebody);
                }

            }

            httpPost.setEntity(mulentity);

            // 发起请求
            HttpResponse response = httpclient.execute(httpPost);
            response.getStatusLine().getStatusCode();

            // 读取服务器端请求结果
            byte[] bytes = EntityUtils.toByteArray(response.getEntity());
            wrappedData.put("data", new String(bytes, charSet));

            result.put("wrapped", wrappedData.toString());

            // Parsing happens after "wrapped" was stored. If the reply is not a JSON object, the
            // catch overwrites "wrapped" with the error JSON.
            JSONObject sourceData = new JSONObject(new String(bytes, charSet));
            sourceData.put("base64", ImageUploadAlbumActivity.base64Str);
            result.put("source", sourceData.toString());

        } catch (Exception e) {
            String jsonText = "{\"errorInfo\":\"" + Log.getStackTraceString(e) + "\",\"errorNo\":\"-119\"}";
            if (httpPost != null) {
                // Aborting releases the connection of a request that failed midway.
                httpPost.abort();
            }
            result.put("wrapped", jsonText);
            result.put("source", "");

        }
        return result;
    }

    @Override
    public void run() {
        //将图片压缩并保存到本地
        Bitmap bitmap = PictureUtils.getSmallBitmap(imgOriginPath, width, height, true);
        //保存图片
        try {
            // A save failure is only logged. The upload still goes ahead with whatever file exists
            // at imgSavePath.
            saveBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("shadowfaxghh", "保存图片：" + imgSavePath);

        // Encoded from the in-memory bitmap, not from the saved JPEG, so it can differ from the
        // uploaded bytes.
        ImageUploadAlbumActivity.base64Str = ImageUtil.bitmapToBase64(bitmap);
        ImageUploadAlbumActivity.base64Str = "data:image/jpg;base64," + ImageUploadAlbumActivity.base64Str;
        //将文件转换为二进制流传送给服务器
        FileBody fileBody = new FileBody(new File(imgSavePath));
        // Added to the caller's Params object itself. The loop in uploadTo then sends it as the
        // file part "img_data".
        params.put("img_data", fileBody);
        String apiUlr = params.getString("url");
        HashMap<String, String> result = uploadTo(apiUlr, params);
        Bundle bundle = new Bundle();
        bundle.putString("result", result.get("wrapped"));
        bundle.putString("source", result.get("source"));

        Message msg = mHandler.obtainMessage();
        // The receiver tells this upload result apart by what == 3; the Bundle travels in obj, not
        // in setData.
        msg.what = 3;
        msg.obj = bundle;
        mHandler.sendMessage(msg);
    }

    /**
     * Writes the bitmap as JPEG at quality 80. mkdir creates only one missing directory level, so
     * a deeper missing path fails. Stream errors are rethrown as a plain Exception.
     */
    public void saveBitmap(Bitmap bm) throws Exception {
        File f = new File(imgSavePath);
        File dir = f.getParentFile();
        if(!dir.exists()){
            dir.mkdir();

        }

        try{
            if(false == f.exists()){
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        }catch (FileNotFoundException e){
            throw new Exception("保存图片异常");
        }catch (IOException e){
            throw new Exception("保存图片异常");
        }

    }
}
