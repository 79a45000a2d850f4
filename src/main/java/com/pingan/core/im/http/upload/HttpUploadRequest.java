/*
 * Uploads one file, byte array or bitmap as a multipart POST that carries an auth token and an
 * "action" field naming the bucket and the storage key, then turns the JSON reply into an
 * HttpUploadResponse. onPreExecute() must run before the connection callbacks because it builds
 * mMultipartEntity, which is null until then. For the image type it decodes, scales and rotates
 * the picture and re-saves it before building the entity; other types send the file as it is. The
 * key dimensions, temp path, host URL and entity are all set during preparation and read later by
 * writeParam, onDoingExecute and onPostExecute.
 */
package com.pingan.core.im.http.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpWriteParamCallback;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.http.util.DownloadFileSaveUtil;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.http.util.InputStreamAt;
import com.pingan.core.im.http.util.MultipartEntity;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpUploadRequest  extends HttpRequest implements HttpWriteParamCallback{

	private final String TAG = "HttpUploadRequest";
	
	/**
	 * Of these values, only FILE_TYPE_IMAGE triggers decoding and compression; FILE_TYPE_GIF only
	 * adds the decoded bounds to the key.
	 */
	public static final String FILE_TYPE_GIF = "0";
	public static final String FILE_TYPE_IMAGE = "1";
	public static final String FILE_TYPE_SOUND = "2";
	public static final String FILE_TYPE_VIDEO = "3";
	
	/**
	 * Any mBizType other than BIZ_TYPE_PRIVATE, including the empty default for a null argument,
	 * makes the token's "Etc" value the download URL prefix.
	 */
	public static final String BIZ_TYPE_PRIVATE = "0";
	public static final String BIZ_TYPE_COMM = "1";
	
	/**
	 * When this is null, getToken() falls back to AuthPolicy.getDefaultToken().
	 */
	private TokenCallback mTokenCallback;  
	
	private Context mContext;
	
	
	private String mHostUrl;  //下载地址的域名前缀
	/**
	 * Decode bounds passed to BitmapUtils; setImgMeasureSize must change them before
	 * onPreExecute() to have any effect.
	 */
	private int mMaxMeasureHeight=960;  //压缩后的图片高度
	private int mMaxMeasureWidth=960;  //压缩后的图片宽度
	
	
	private MultipartEntity mMultipartEntity=null;
	
	private String mUploadFilePath;  //文件路劲  用于上传
	private final String mFileType; //文件类型:0GIF,1图片,2语音,3视频,
	private final String mBizType;//业务类型：0私聊，1群聊
	
	private int mShowPictureWidth =-1;  //显示的图片宽度
	private int mShowPictureHeight =-1; //显示的图片的高度
	
	private boolean mShowIsNeedCut=false; //true  需要两边对齐裁截  false不需要两边对其 从中心截取
	
	/**
	 * First filled from the file's raw bounds by isOutSize, then overwritten with the decoded
	 * bitmap's size; the key and the response both report the final values.
	 */
	private int mUploadPictureWidth =-1;  //截取后的图片宽度
	private int mUploadPictureHeight =-1; //截取后图片的高度
	
	/**
	 * Null when no folder has enough free space or saving fails; the in-memory byte fallback is
	 * then used.
	 */
	private String mTempFilePath;   //压缩后临时路劲 用于上传压缩后的图片
	
	private String mSmallBitmapSaveFolderPath;  //压缩后的图片  自定义保存的文件
	private byte []mUploadBytes;
	private Bitmap mUploadBitmap;
	
	/**
	 * mUploadFilePath stays null, so getExtensionName picks the extension from the bitmap config.
	 */
	public HttpUploadRequest(Context context,String smallBitmapSaveFolderPath,Bitmap uploadBitmap,  
			String fileType,String bizType,TokenCallback tokenCallback){
		super(null,"POST");
		this.mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
		this.mUploadBitmap = uploadBitmap;
		this.mFileType = fileType==null?"":fileType;
        this.mBizType = bizType==null?"":bizType;
		this.mTokenCallback = tokenCallback;
		this.mContext = context;
	}
	
	/**
	 * No save folder is given, so onPostExecute deletes the temp file and the image response
	 * reports no local path.
	 */
	public HttpUploadRequest(Context context,String filePath,
			String fileType,String bizType,TokenCallback tokenCallback){
		super(null,"POST");
		this.mUploadFilePath = filePath==null?"":filePath;
		this.mFileType = fileType==null?"":fileType;
        this.mBizType = bizType==null?"":bizType;
		this.mTokenCallback = tokenCallback;
		this.mContext = context;
	}
	
	public HttpUploadRequest(Context context,String smallBitmapSaveFolderPath,String filePath,
			String fileType,String bizType,TokenCallback tokenCallback){
        super(null,"POST");
        this.mUploadFilePath = filePath==null?"":filePath;
        this.mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
        this.mFileType = fileType==null?"":fileType;
        this.mBizType = bizType==null?"":bizType;
        this.mTokenCallback = tokenCallback;  
        this.mContext = context;
    }
	
	public HttpUploadRequest(Context context,String smallBitmapSaveFolderPath,byte[] uploadBytes,
			String fileType,String bizType,TokenCallback tokenCallback){
		super(null,"POST");
		this.mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
		this.mUploadBytes = uploadBytes;
		this.mFileType = fileType==null?"":fileType;
        this.mBizType = bizType==null?"":bizType;
		this.mTokenCallback = tokenCallback;
		this.mContext = context;
	}
	
	
	/**
	 * 设置图片展示的大小
	 * @param showPictureWidth  宽度
	 * @param showPictureHeight 高度
	 * @param isCut true  需要两边对齐裁截  false不需要两边对其 从中心截取
	 */
	public void setShowPictureSize(int showPictureWidth,int showPictureHeight,boolean isCut){
		this.mShowPictureHeight = showPictureHeight;
		this.mShowPictureWidth = showPictureWidth;
		this.mShowIsNeedCut = isCut;
	}
	
	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}
	
	@Override
	public long getReadTimeout(){
		return 60 * 1000;
	}
	
	@Override
	public long getConnectTimeout(){
		return 60 * 1000;
	}
	
	@Override
	public Object getParamData() throws Exception {
		return this;
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		// Non-image types skip all bitmap work and use the extension of the path as the key
		// suffix.
		if(FILE_TYPE_IMAGE.equals(mFileType)){
			onPreExecuteBitmap();
		}else{
			String extensionName = FileUtil.getExtensionName(mUploadFilePath);
			initMultipartEntity(mUploadFilePath,extensionName);
		}
		return null;
	}
	
	
	/**
	 * 处理 图片  //压缩 旋转 图片
	 */
	private void onPreExecuteBitmap() throws Exception{
		// An oversized image is sent unchanged, with the raw bounds that isOutSize recorded as the
		// key dimensions.
		boolean isOutSize = isOutSize(mUploadFilePath);
		if(!isOutSize){
			Bitmap bitmap = null;
			
			// The sources are checked in turn and a later one replaces an earlier one, so a file
			// path wins; each constructor sets only one source, so in practice one branch applies.
			if(mUploadBytes!=null){
				bitmap = BitmapUtils.getBitmap(mUploadBytes, mMaxMeasureWidth, mMaxMeasureHeight,false);
			}
			
			if(mUploadBitmap!=null){
				bitmap = BitmapUtils.changeBitmapSize(mMaxMeasureWidth, mMaxMeasureHeight,mUploadBitmap);
			}
			if(mUploadFilePath!=null){
				bitmap = BitmapUtils.getBitmap(mUploadFilePath, mMaxMeasureWidth, mMaxMeasureHeight,false);//获取压缩后的图片
				int readPictureDegree = BitmapUtils.readPictureDegree(mUploadFilePath);//获取旋转角度
				// Width and height are read after rotation, so a 960x720 file with a 90-degree
				// orientation ends up as 720x960 in the key.
				if(readPictureDegree>0){
					bitmap = BitmapUtils.rotaingImageView(readPictureDegree,bitmap); //旋转图片
				}
			}
			
			String extensionName = getExtensionName(bitmap);
			
			mUploadPictureWidth = bitmap.getWidth();
			mUploadPictureHeight = bitmap.getHeight();
			
			// Prefers a compressed temp file; if none could be written, the bitmap is compressed
			// to bytes and sent from memory.
			mTempFilePath = getCompressImagePath(bitmap,extensionName);
			if(mTempFilePath==null){
				mUploadBytes = FileUtil.compressImageByte(bitmap,extensionName); 
				initMultipartEntity(mUploadBytes,extensionName);
			}else{
				initMultipartEntity(mTempFilePath,extensionName);
			}
		}else{
			initMultipartEntity(mUploadFilePath,FileUtil.getExtensionName(mUploadFilePath));
		}
	}
	
	/**
	 * 图片尺寸是否超出限制，同时记录图片的宽高
	 * @param uploadFilePath
	 */
	private boolean isOutSize(String uploadFilePath){
		// Returns false when the path is null or the file is missing. Otherwise, as a side effect,
		// it stores the bounds, which inJustDecodeBounds reads without allocating pixels.
		boolean isOutSize = false;
		if(uploadFilePath!=null){
			File file = new File(uploadFilePath);
			if(file.exists()){
				BitmapFactory.Options opts = new BitmapFactory.Options();  
				opts.inJustDecodeBounds = true;  
		        BitmapFactory.decodeFile(uploadFilePath, opts);  
		        mUploadPictureWidth = opts.outWidth;
		        mUploadPictureHeight = opts.outHeight;
		        
		        isOutSize = BitmapUtils.isOutSize(mUploadPictureWidth, mUploadPictureHeight);
			}
		}
		return isOutSize;
	}
	
	
	/**
	 * The source file's extension takes precedence; a bitmap without a path becomes "jpg" for
	 * RGB_565 and "png" for any other config.
	 */
	private String getExtensionName(Bitmap bitmap){
		String extensionName = "";
		if(mUploadFilePath!=null){
			extensionName = FileUtil.getExtensionName(mUploadFilePath);
		}else if(bitmap.getConfig()==Bitmap.Config.RGB_565){
			extensionName = "jpg";
		}else{
			extensionName = "png";
		}
		return extensionName;
	}
	
	/**
	 * 获取压缩后的图片路劲 
	 * @return 压缩后的图片路劲 
	 */
	private String getCompressImagePath(Bitmap bitmap,String extensionName){
		// Uses the custom folder when it has more free space than the bitmap's byte length,
		// otherwise the root path if that has room, otherwise null; an IOException also yields
		// null.
		String saveFolderPath = null;
		try {
			String compressImagePath;

			long length = FileUtil.getBitmapLength(bitmap);
			if(mSmallBitmapSaveFolderPath!=null 
					&& FileUtil.getSDFreeSize(mSmallBitmapSaveFolderPath)>length){
				saveFolderPath = mSmallBitmapSaveFolderPath;
			}else if(FileUtil.getSDFreeSize(FileUtil.ROOT_PATH)>length){
				saveFolderPath = FileUtil.ROOT_PATH;
			}
			if(saveFolderPath!=null){
				compressImagePath = FileUtil.compressImagePath(bitmap, saveFolderPath,extensionName);
				return compressImagePath;
			}
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Streams the part from disk instead of loading the whole file into memory.
	 */
	private void initMultipartEntity(String uploadFilePath,String extensionName) throws Exception{
		String key = initMultipartEntity(extensionName);
		String contentType = "application/octet-stream";
		mMultipartEntity.addFile("file",contentType,key, InputStreamAt.fromFile(new File(uploadFilePath),false));		
	}
	
	private void initMultipartEntity(byte[] uploadBytes,String extensionName) throws Exception{
		String key = initMultipartEntity(extensionName);
		String contentType = "application/octet-stream";
		mMultipartEntity.addFile("file",contentType, key, InputStreamAt.fromString(uploadBytes)); 	
	}
	
	/**
	 *  初始化 MultipartEntity  key
	 * @return key
	 */
	private String initMultipartEntity(String extensionName) throws Exception{
		// Each call creates a fresh entity, sets the URL and header, and adds the "auth" and
		// "action" fields; the callers add the file part afterwards. With jid "u1", time name T
		// and an image of 960x720 as jpg, the key is "txt_u1_T_960x720.jpg"; a non-image mp3 gives
		// "txt_u1_T_.mp3".
		HashMap<String,String> otherToken = getToken(); 
		String jid=otherToken.get("jid");
		String key ="";
		if(FILE_TYPE_IMAGE.equals(mFileType)){  //图片
			key= "txt_"+jid +"_"+FileUtil.getTimeMillisFileName()+"_"+mUploadPictureWidth+"x"+mUploadPictureHeight+"."+extensionName;
		}else if(FILE_TYPE_GIF.equals(mFileType)){
			BitmapFactory.Options opts = new BitmapFactory.Options();  
			opts.inJustDecodeBounds = true;  
	        BitmapFactory.decodeFile(mUploadFilePath, opts);  
	        int pictureWidth = opts.outWidth;
	        int pictureHeight = opts.outHeight;
	        // A GIF whose bounds cannot be decoded gets the key without the "WxH" segment.
	        if(pictureWidth>0&&pictureHeight>0){
	        	key = "txt_"+jid +"_"+FileUtil.getTimeMillisFileName()+"_"+pictureWidth+"x"+pictureHeight+"."+extensionName;
	        }else{
	        	key = "txt_"+ jid +"_"+FileUtil.getTimeMillisFileName()+"_."+extensionName;
	        }
		}else{
			key = "txt_"+jid +"_"+FileUtil.getTimeMillisFileName()+"_."+extensionName;
		}
		
		String bucketName=AuthPolicy.getBucketName(otherToken.get("Etc"));
		/**
		 * 非私聊上传的文件 使用 Etc 作为下载地址的域名前缀
		 */
		if(!mBizType.equals(BIZ_TYPE_PRIVATE)){
			mHostUrl = otherToken.get("Etc");
		}
		// The URL is set here because every constructor passes null to the superclass.
		setUrl(HttpUploadUtil.UP_HOST_URL);
		mMultipartEntity = new MultipartEntity(this,mContext);
		
		// The Content-Type header is taken from the entity so that it matches how the body is
		// encoded.
		initHeader(mMultipartEntity.getContentType());
		
		mMultipartEntity.addField("auth",otherToken.get("Token"));
		// Both the "bucket:key" entry and the MIME type are URL-safe encoded, giving an action of
		// "/rs-put/<entry>/mimeType/<mime>".
		String entryUri=HttpUploadUtil.urlsafeEncodeString((bucketName+":"+key).getBytes());
		String mimeType=HttpUploadUtil.urlsafeEncodeString("application/octet-stream".getBytes());
		
		mMultipartEntity.addField("action","/rs-put/"+entryUri+"/mimeType/"+mimeType);
		return key;
	}
	
	
	private void initHeader(String contentType){
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		if(contentType!=null){
			headerMap.put("Content-Type", contentType); 
		}
		setHeaderMap(headerMap);
	}
	
	/**
	 * 执行网络连接调用此方法、
	 * @param httpURLConnection   java.net.HttpURLConnection
	 */
	@Override
	public HttpResponse onDoingExecute(HttpURLConnection httpURLConnection)
			throws Exception {
		// The body is read in full, and the finally block closes the stream even if reading fails.
		// The reply must contain "hash", or getString throws.
		InputStream inputStream=httpURLConnection.getInputStream();
		String resultJsonString;
		try {
			resultJsonString=Tools.inputStream2String(inputStream);
		} finally {
			inputStream.close();
		}
		JSONObject resultJson=new JSONObject(resultJsonString);
		String hash=resultJson.getString("hash");
		
		HttpResponse httpResponse;
        if(hash!=null&&hash.length()>0){
        	// "1" is the same value as FILE_TYPE_IMAGE. The local path is reported only when a
        	// save folder was given, because without one onPostExecute deletes the temp file.
        	if("1".equals(mFileType)){
        		String imageLocalPath=null;
        		if(mSmallBitmapSaveFolderPath!=null)imageLocalPath=mTempFilePath;
        		httpResponse=new HttpUploadResponse(0,this,imageLocalPath,resultJson,mHostUrl,mUploadPictureWidth,mUploadPictureHeight);
        	}else{
        		httpResponse = new HttpUploadResponse(0, this, resultJson,mHostUrl);
        		// For non-image uploads, the new download URL is recorded against the local source
        		// path through DownloadFileSaveUtil.
        		DownloadFileSaveUtil.saveFile(mContext, ((HttpUploadResponse)httpResponse).getDownloadUrl(),
        				new DownloadFileSaveUtil.DownloadFileSave(mUploadFilePath));
        	}
		}else{
			// An empty hash is reported as state 1 rather than as an exception.
			httpResponse = new HttpUploadResponse(1, this);
		}
         return httpResponse;
	}
	
	
	@Override
	public void onPreExecute(HttpURLConnection httpURLConnection) throws Exception {
		// The entity needs the live connection before writeParam streams it.
		mMultipartEntity.setHttpUrlConnection(httpURLConnection);
	}

	/**
	 * 释放上传数据，未指定保存目录时删除临时文件
	 */
	@Override
	public void onPostExecute(boolean executeState) {
		// Only temp files in the default root folder are removed; files in a caller-chosen folder
		// are kept and their path is returned.
		mUploadBytes = null;
		if(mSmallBitmapSaveFolderPath==null){
			FileUtil.deleteFile(mTempFilePath, true);
		}
	}

	@Override
	public HttpResponse createErrorResponse(int errorState, HttpRequest httpRequest) {
		return new HttpUploadResponse(errorState, httpRequest);
	}

	@Override
	public int getRequestType() {
		return 3;
	}

	@Override
	public boolean isComplete() {
		// The sources are checked in the order path, bytes, bitmap. A path set to an empty string
		// by the file constructors falls through to the byte and bitmap checks, and reports
		// nothing to upload when those are null.
		boolean isComplete = true;
		if (!Tools.isEmpty(mUploadFilePath)) {

			File file = new File(mUploadFilePath);
			if (!file.isFile()) {
				isComplete = false;
				PALog.e(TAG, "httpFrame isComplete 上传的文件不存在");
			}
		} else if(mUploadBytes!=null){
			if(mUploadBytes.length<=0){
				isComplete = false;
				PALog.e(TAG, "httpFrame isComplete 上传的字节数组不能为空");
			}
		}else if(mUploadBitmap!=null){
			if(mUploadBitmap.isRecycled()){
				isComplete = false;
				PALog.e(TAG, "httpFrame isComplete 上传的图片已经被释放 无法上传");
			}
		}else{
			isComplete = false;
			PALog.e(TAG, "httpFrame isComplete 没有可上传的东西");
		}

		return isComplete;
	}
	
	/**
	 * The returned map supplies the "jid", "Etc" and "Token" entries used in initMultipartEntity.
	 * A null map from the callback is logged and turned into an exception, which aborts
	 * preparation.
	 */
	private HashMap<String, String> getToken() throws Exception{
		HashMap<String, String> getToken;
		if(mTokenCallback==null){
			getToken = AuthPolicy.getDefaultToken();
		}else{
			getToken = mTokenCallback.getToken(this);
			if (null == getToken) {
				PALog.e(
						TAG,
						"httpFrame  "
								+ this.getClass().getSimpleName()
								+ "  threadName:" + Thread.currentThread().getName()
								+ " getToken  token 获取失败",
						PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
				throw new Exception("httpFrame getToken  token 获取失败");
			}
		}
		return getToken;
	}
	
	private String getTokenStr()  throws Exception {
		String token = null;
        HashMap<String, String> getToken = getToken();
        if (null != getToken) {
			token = getToken.get("Token");
		} else {
			PALog.e(
					TAG,
					"httpFrame  "
							+ this.getClass().getSimpleName()
							+ "  threadName:" + Thread.currentThread().getName()
							+ " getTokenStr  token 获取失败",
					PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
		}
		
        return token;
	}

	/**
	 * Overrides the 960x960 default decode bounds.
	 */
	public void setImgMeasureSize(int width,int height){
		this.mMaxMeasureWidth = width;
		this.mMaxMeasureHeight = height;
	}
	
	@Override
	public void writeParam(HttpURLConnection httpURLConnection)
			throws Exception {
		long contentLength = mMultipartEntity.getContentLength();
		// Fixed-length streaming sends the body without buffering it, so the length must match
		// exactly what writeTo produces.
		httpURLConnection.setFixedLengthStreamingMode((int)contentLength);  
		httpURLConnection.setUseCaches(false);  
        httpURLConnection.setAllowUserInteraction(false);  
        httpURLConnection.setRequestProperty("Connection", "close");
        // This system property affects every HttpURLConnection in the process, not only this one.
        System.setProperty("http.keepAlive", "false"); 
		mMultipartEntity.writeTo(httpURLConnection.getOutputStream());
	}
	
	public String getFileType(){
		return mFileType;
	}
	
	public String getBizType() {
		return mBizType;  
	}
	
	public String getFilePath(){
		return mUploadFilePath;
	} 
	
	@Override
	public boolean equals(Object obj) {
		// Two requests are equal when a non-null source of this request matches the other's same
		// source and both the file type and the biz type match.
		if (obj instanceof HttpUploadRequest) {
			HttpUploadRequest other = (HttpUploadRequest) obj;
			
			 if ((
					  (mUploadFilePath!=null && Tools.equals(mUploadFilePath, other.getFilePath())) 
						|| (mUploadBytes!=null && Tools.equals(mUploadBytes, other.mUploadBytes))
					    || (mUploadBitmap!=null && Tools.equals(mUploadBitmap, other.mUploadBitmap)))
					  && Tools.equals(mFileType, other.getFileType()) 
					  && Tools.equals(mBizType, other.getBizType())) {
				return true;
			}
		}
		return false;
	}
	
}
