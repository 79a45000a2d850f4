/*
 * Uploads one local file to a storage service in blocks and chunks, as a chain of POST steps that
 * all run through this one request object. onPreExecute does the setup once, while mFileIO is
 * null. It opens the file (a compressed copy for large images), fetches a token, works out the
 * bucket and key, and loads the first chunk with a /mkblk/ URL. Each onDoingExecute checks the
 * server's CRC32 for the chunk just sent and advances the counters. It then rewrites the URL,
 * headers and mParameter for the next chunk, the next block or the closing /rs-mkfile/ call, and
 * returns a response that names this request as its continuation. Progress, block index and
 * checksums live in fields shared by all steps.
 */
package com.pingan.core.im.http.upload;

import android.graphics.Bitmap;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadContinueRequest extends HttpRequest {
	private final String TAG = "HttpUploadContinueRequest";
	private final String FILE_ONLY_READ = "r";// 只读模式读取文件

	/**
	 * Open handle on the file being sent; null means setup has not run yet, or a failed run closed
	 * it, so onPreExecute starts over from byte zero.
	 */
	private RandomAccessFile mFileIO;

	/**
	 * Object key on the server, built once in onPreExecute and reused for the make-file URL and
	 * for the final response's file name.
	 */
	private String mUploadFileName;

	// 大文件分块上传时,保存每一块的上传checksum值
	private String[] mCheckSumArrary;
	// 保存上传的进度
	private long mHasUploadBytes;
	// 大文件的总字节数
	private long mUpLoadFileLength;
	/** 记录当前所处理的大块的索引 */
	private int mCurBlockIndex;
	/** 分块上传,分块的总数 */
	private int mBlockCount;

	/** 上传获取多媒体 */
	private byte[] mParameter;

	/** 请求的url */
	private String mHostUrl;

	/**
	 * bucketName--文件夹
	 */
	private String mBucketName;

	/**
	 * With BIZ_TYPE_PRIVATE no host URL is kept, so the final response's download URL is the bare
	 * key; any other value keeps the token's Etc URL as the host.
	 */
	public final static String BIZ_TYPE_PRIVATE = "0";
	public final static String BIZ_TYPE_COMM = "1";

	// ---------------------------参数start-----------------------------//
	/**
	 * 发送的文件类型
	 */

	private final String mFileType;

	private final String mBizType;

	/** 上传提供token接口 */
	private TokenCallback mTokenCallback;

	/** mFilePath 文件路径 */
	private String mFilePath;

	/**
	 * 最大宽度
	 */
	private int mMaxMeasureWidth = 960;

	/**
	 * 最大高度
	 */
	private int mMaxMeasureHeight = 960;

	/** mTempFilePath 压缩后的临时文件路径 */
	private String mTempFilePath;
	
	/**
	 * Of these codes only FILE_TYPE_IMAGE changes behaviour in this class, by turning on
	 * compression above 150 KB; the others are carried and compared in equals.
	 */
	public final static String FILE_TYPE_OTHER = "0";
	public final static String FILE_TYPE_IMAGE = "1";
	public final static String FILE_TYPE_SOUND = "2";
	public final static String FILE_TYPE_VIDEO = "3";

	// ---------------------------参数end-----------------------------//

	/** 发送得消息对象 */
	private String mInitJsonMessage;

	
	/**
	 * 
	 * @param filePath 文件路径，IM是本地路径
	 * @param initJsonMessage
	 * @param fileType
	 * @param bizType
	 * @param tokenCallback
	 */
	public HttpUploadContinueRequest(String filePath, String initJsonMessage, String fileType, String bizType,
			TokenCallback tokenCallback) {
		// No URL yet: onPreExecute sets the first /mkblk/ URL once the token and file length are
		// known.
		super(null, "POST");
		mFilePath = filePath;
		mInitJsonMessage = initJsonMessage;
		mFileType = fileType;
		mBizType=bizType;
		mTokenCallback = tokenCallback;

	}
	
	
	public HttpUploadContinueRequest(String filePath,  String fileType, String bizType,
			TokenCallback tokenCallback) {
		super(null, "POST");
		// Nulls become empty strings, so isComplete reports a missing path with false and equals
		// can compare the fields.
		mFilePath = filePath == null ? "" : filePath;
		mHasUploadBytes = 0;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = tokenCallback;

	}

	// 设置bucket name
	private void setBucketName(String name) {
		this.mBucketName = name;
	}

	public String getFileType() {
		return mFileType;
	}

	public String getBizType() {
		return mBizType;
	}

	// 设置mTokenCallback
	public void setTokenCallback(TokenCallback tokenCallback) {
		mTokenCallback = tokenCallback;
	}

	@Override
	public boolean isComplete() {
		// Checked before upload: a path that Tools.isEmpty accepts is rejected with a log entry
		// and false.
		if (Tools.isEmpty(mFilePath)) {
			PALog.e(TAG, "httpFrame 上传的文件不能为空");
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Object getParamData() throws Exception {
		// Body for the current step: a file chunk, or the joined block checksums for the make-file
		// call; onDoingExecute sets it to null once a chunk is confirmed, until the next step
		// fills it.
		return mParameter;
	}

	@Override
	public long getReadTimeout() {
		// 40 seconds for reads and, below, for connecting, applied to each step rather than to the
		// whole file.
		return 40000;
	}

	@Override
	public long getConnectTimeout() {
		return 40000;
	}

	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}

	@Override
	public int getRequestType() {
		return 3;
	}

	@Override
	public HttpResponse createErrorResponse(int stateCode, HttpRequest httpRequest) {
		return new HttpUploadContinueResponse(stateCode, httpRequest);
	}

	@Override
	public void onPreExecute(HttpURLConnection connection) throws Exception {
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		// This guard makes setup run once per upload; if called again while the file is open,
		// nothing is rebuilt.
		if (mFileIO == null) {
			File file = new File(mFilePath);
			if (FILE_TYPE_IMAGE.equals(mFileType)) { //是图片
				// Integer division counts whole kilobytes, so 153,600 bytes gives 150 and is sent
				// unchanged, while 154,624 bytes gives 151 and is compressed.
				if ((file.length() / 1024) > 150) {//大于150K的图片需要压缩
					String extensionName=FileUtil.getExtensionName(mFilePath);
					// 重置bitmap
					Bitmap bitmap = BitmapUtils.getBitmap(mFilePath, mMaxMeasureWidth, mMaxMeasureHeight, false, null);
					// 压缩
					mTempFilePath = FileUtil.compressImagePath(bitmap,FileUtil.getFolderPath(mFilePath), extensionName);
					// The compressed copy is what gets uploaded, so the length, block count and
					// CRC checks below refer to it; the key's extension still comes from the
					// original path.
					mFileIO = new RandomAccessFile(mTempFilePath, FILE_ONLY_READ);
				} else {
					mFileIO = new RandomAccessFile(mFilePath, FILE_ONLY_READ);
				}
			} else {
				mFileIO = new RandomAccessFile(mFilePath, FILE_ONLY_READ);
			}
			// The block count and the checksum slots come from this length; each block end fills
			// its slot, and the make-file step sends them all together.
			mUpLoadFileLength = mFileIO.length();
			mBlockCount = HttpUploadUtil.getBlockCount(mUpLoadFileLength);
			mCheckSumArrary = new String[mBlockCount];
			mCurBlockIndex = 0;
			mHasUploadBytes = 0;

			// Throws if a supplied callback returns no map, which aborts setup before any chunk is
			// read.
			HashMap<String, String> uploadMap = getToken();
			// 从服务器获取token后,解析得到bucketName和Key
			String bucketName = getBucketName(uploadMap.get(TokenCallback.KEY_ETC));
			String userId = uploadMap.get(TokenCallback.KEY_JID);
			// The key is jid + time-based name + "." + extension, e.g. jid u1, name N and
			// extension jpg give u1N.jpg.
			String key = userId + FileUtil.getTimeMillisFileName() + "." + FileUtil.getExtensionName(getFilePath());
			// 设置bucketName
			setBucketName(bucketName);
			// 设置filename
			setFileName(key);
			// 设置请求头
			setUploadHeader(uploadMap.get(TokenCallback.KEY_TOKEN), null);

			// 封装下载路径
			if (!mBizType.equals(BIZ_TYPE_PRIVATE)) {
				mHostUrl = uploadMap.get(TokenCallback.KEY_ETC);
			}

			// 得到文件块发送的上传的数据
			mParameter = HttpUploadUtil.nextChunk(mFileIO, mHasUploadBytes, mUpLoadFileLength, mCurBlockIndex,
					mBlockCount);
			// The first request opens block 0 with /mkblk/ plus a length from makeBlockLength;
			// getNextBlockResponse reuses this form with the next index.
			setUrl(
					HttpUploadUtil.UP_HOST
							+ "/mkblk/"
							+ HttpUploadUtil.makeBlockLength(mHasUploadBytes, mUpLoadFileLength, mCurBlockIndex,
									mBlockCount));

		}
		return null;
	}

	/**
	 * 从地址中解析出上传文件所放的bucket名称
	 * 
	 * @param url
	 * @return
	 */
	private String getBucketName(String url) {
		// Takes the text after the first "//" up to the first "." in the whole string, e.g.
		// "xy//bkt.z": indexOf("//") = 2, indexOf(".") = 7, substring(4, 7) = "bkt".
		int indexStart = url.indexOf("//");
		int indexEnd = url.indexOf(".");
		return url.substring(indexStart + 2, indexEnd);
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection connection) throws Exception {
		// Each step's reply is read as one JSON object; which fields matter depends on whether the
		// step was make-file or a chunk upload.
		InputStream is = connection.getInputStream();
		long contentLength = connection.getContentLength();
		String jsonPackage = Tools.inputStream2String(is);
		JSONObject jsonObject = new JSONObject(jsonPackage);
		HttpUploadContinueResponse httpUploadContinueResponse = null;
		// 提交文件创建完成
		if (mUrl.contains("/rs-mkfile/")) {
			jsonObject.put(HttpUploadContinueResponse.KEY_FILE_NAME, getFileName());
			httpUploadContinueResponse = new HttpUploadContinueResponse(0, this, jsonObject, mHostUrl);
		} else {
			// getString throws JSONException on a missing field and fails the step; ctx chains
			// chunks inside a block, checksum names a finished block, host receives the next chunk
			// or the make-file call.
			String ctx = jsonObject.getString("ctx");
			String checkSum = jsonObject.getString("checksum");
			String host = jsonObject.getString("host");

			// 判断实际上传的文件和想要上传得文件是否一致
			if (!checkUploadSrc32(jsonObject, mParameter)) {
				throw new Exception("onDoingExecute  实质上传的文件和想要上传得文件不一致");
			}

			// Bytes count as uploaded only after the server CRC matches; e.g. after confirmed
			// chunks of 400 and 300 bytes the total is 700.
			mHasUploadBytes += mParameter.length;
			mParameter = null;

			// At a block end its checksum fills the slot for mCurBlockIndex, and the index is
			// advanced only later in getNextBlockResponse. If every byte is confirmed the
			// make-file step follows, otherwise a new block opens; in the middle of a block the
			// next chunk goes to host with the ctx just returned.
			if (HttpUploadUtil.isBlockEnd(mHasUploadBytes, mUpLoadFileLength, mBlockCount, mCurBlockIndex)) {
				// 如果是块的结束,需要获取下一个块的响应

				mCheckSumArrary[mCurBlockIndex] = checkSum;

				// 判断是否全部流传输完毕
				if (mHasUploadBytes == mUpLoadFileLength) {
					PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " onDoingExecute  上传文件成功,正在请求服务器创建文件", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
					// 请求创建文件 ,请求参数为各块的checksum
					httpUploadContinueResponse = getMakeFileResponse(host, mCheckSumArrary, mBucketName, mFileIO,
							mUpLoadFileLength);
				} else {
					PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " onDoingExecute  已经成功地处理了" + mCurBlockIndex + "大块,正在构建下一块", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
					// 开始新的一块
					httpUploadContinueResponse = getNextBlockResponse(mHasUploadBytes, mUpLoadFileLength,
							mCurBlockIndex, mBlockCount, mFileIO);
				}
			} else {
				PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " onDoingExecute  已经成功地处理了一个小块,正在构建下一个小块", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
				// 当前块还没有结束,继续上传下一个小块,请求的参数为服务端返回的ctx
				httpUploadContinueResponse = getNextChunkResponse(host, ctx, mHasUploadBytes, mUpLoadFileLength,
						mCurBlockIndex, mBlockCount, mFileIO);
			}
			PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " onDoingExecute  已上传:" + mHasUploadBytes + "  总大小:" + mUpLoadFileLength + "  当前块:" + mCurBlockIndex + "  总块数:" + mBlockCount, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
		}
		// 在更改完参数后更新上传进度
		postUploadProgress();
		// Each chunk step returns a response that names this request as its continuation; only the
		// make-file reply yields a result parsed from JSON.
		return httpUploadContinueResponse;
	}

	private boolean checkUploadSrc32(JSONObject jsonObject, byte[] parameter) throws JSONException {
		boolean boo = false;
		
		// crc32 may parse as a Long or an Integer depending on its size; any other type leaves
		// serverCrc32 at 0.
		Object object = jsonObject.get("crc32");
		long serverCrc32 = 0;
		if (object instanceof Long) 
		{
			serverCrc32 = (Long) object;
		}
		else if (object instanceof Integer) 
		{
			serverCrc32 = (Integer) object;
		}
		CRC32 crc32Util=new CRC32();
		// CRC32 over the whole current chunk gives an unsigned 32-bit value in a long, which is
		// compared with the server's figure.
		crc32Util.update(mParameter, 0, mParameter.length);
		if (serverCrc32 != crc32Util.getValue()) {
			PALog.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " onDoingExecute  实质上传的文件和想要上传得文件不一致", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
		} else {
			boo = true;
		}
		return boo;
	}

	/**
	 * 获取接下来的块
	 * 
	 * @param host
	 * @param ctx
	 * @param uploadBytes
	 * @param fileLength
	 * @param blockIndex
	 * @param blockCount
	 * @param raFile
	 * @return
	 * @throws Exception
	 */
	private HttpUploadContinueResponse getNextChunkResponse(String host, String ctx, long uploadBytes, long fileLength,
			int blockIndex, int blockCount, RandomAccessFile raFile) throws Exception {
		// A fresh token is fetched for every chunk, so the callback runs once per step and each
		// step builds its headers anew.
		String token = getTokenStr();
		// set請求頭
		setUploadHeader(token, null);
		// The URL is host/bput/ctx/offset, which continues the block that ctx identifies.
		setUrl(host + "/bput/" + ctx + "/" + HttpUploadUtil.getBlockOffset(uploadBytes, fileLength, blockIndex, blockCount));
		// 得到文件块发送的上传的数据
		mParameter = HttpUploadUtil.nextChunk(raFile, uploadBytes, fileLength, blockIndex, blockCount);
		return new HttpUploadContinueResponse(0, this, this);

	}

	/**
	 * 获取下一块
	 * 
	 * @param uploadBytes
	 * @param fileLength
	 * @param blockIndex
	 * @param blockCount
	 * @param raFile
	 * @return
	 * @throws Exception
	 */
	private HttpUploadContinueResponse getNextBlockResponse(long uploadBytes, long fileLength, int blockIndex,
			int blockCount, RandomAccessFile raFile) throws Exception {
		// 获取token
		String token = getTokenStr();
		// set請求頭
		setUploadHeader(token, null);
		// Uses blockIndex + 1 because the block just finished is still the current index at this
		// point.
		setUrl(HttpUploadUtil.UP_HOST + "/mkblk/" + HttpUploadUtil.makeBlockLength(uploadBytes, fileLength, blockIndex + 1, blockCount));
		// 得到文件块发送的上传的数据
		mParameter = HttpUploadUtil.nextChunk(raFile, uploadBytes, fileLength, blockIndex + 1, blockCount);
		// The URL and chunk are built with the index of the new block, then the index
		// advances to it.
		mCurBlockIndex++;
		return new HttpUploadContinueResponse(0, this, this);
	}

	/**
	 * 获取创建文件得响应
	 * 
	 * @param host
	 * @param checkSumArray
	 * @param bucketName
	 * @param raFile
	 * @param fileLength
	 * @return
	 * @throws Exception
	 */
	private HttpUploadContinueResponse getMakeFileResponse(String host, String[] checkSumArray, String bucketName,
			RandomAccessFile raFile, long fileLength) throws Exception {
		// Every byte is confirmed by now, so the file is closed before the last step;
		// onPostExecute closes it only on failure.
		raFile.close();

		// 注意文件的mimeType和文件的key
		String keyUri = bucketName + ":" + getFileName();
		// 设置创建文件夹和文件的路径
		String url = HttpUploadUtil.urlsafeEncodeString(keyUri.getBytes());
		// 设置mimeType
		String mimeType = "application/octet-stream";
		// Both the "bucket:name" key and the MIME type go into the path in URL-safe encoded form.
		String mimeTypeParam = HttpUploadUtil.urlsafeEncodeString(mimeType.getBytes());
		String mimeTypePath = "/mimeType/" + mimeTypeParam;
		String token = getTokenStr();
		// 设置请求头
		String contentTypeHeader = "application/octet-stream";
		// Only this step sets a Content-Type, octet-stream, since its body is checksums and not
		// file bytes.
		setUploadHeader(token, contentTypeHeader);

		// 属性
		setUrl(host + "/rs-mkfile/" + url + "/fsize/" + String.valueOf(fileLength) + mimeTypePath);

		// The body is the block checksums in index order; the /rs-mkfile/ segment in this URL is
		// what onDoingExecute checks to recognize the reply.
		mParameter = HttpUploadUtil.getCheckSums(checkSumArray);
		return new HttpUploadContinueResponse(0, this, this);
	}

	// set文件名字
	private void setFileName(String fileName) {
		mUploadFileName = fileName;
	}

	// get文件名字
	private String getFileName() {
		return mUploadFileName;
	}

	// 每次请求都要带上token
	private void setUploadHeader(String token, String conn) {
		// Each call builds the full header set from scratch; a null argument leaves that header
		// out.
		HashMap<String, Object> headers = new HashMap<String, Object>();
		if (token != null) {
			// The token goes out as "UpToken <token>".
			headers.put("Authorization", ("UpToken " + token));
		}
		if (conn != null) {
			headers.put("Content-Type", conn);
		}

		setHeaderMap(headers);
	}

	/**
	 * 首先去获取上传的token和其他的数据
	 * 
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, String> getToken() throws Exception {
		HashMap<String, String> uploadTokenMap = null;

		// With no callback, AuthPolicy's default map is used; a callback that returns null counts
		// as failure and throws, aborting the current step.
		if (mTokenCallback == null) {
			uploadTokenMap = AuthPolicy.getDefaultToken();
		} else {
			uploadTokenMap = mTokenCallback.getToken(this);
			if (uploadTokenMap == null) {
				// 没有token异常
				PALog.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " getToken  token 获取失败", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
				throw new Exception("httpFrame getToken  token 获取失败");
			}
		}

		return uploadTokenMap;
	}

	private String getTokenStr() throws Exception {
		String token = null;

		HashMap<String, String> uploadTokenMap = getToken();
		// A null map can arrive here only through the default path, since a callback's null throws
		// in getToken; the token then stays null and setUploadHeader leaves out Authorization.
		if (uploadTokenMap != null) {
			token = uploadTokenMap.get(TokenCallback.KEY_TOKEN);
		} else {
			PALog.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " getTokenStr  token 获取失败", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
		}

		return token;
	}

	/**
	 * 更新上传进度
	 * */
	private void postUploadProgress() {
		// Reports confirmed bytes against the total length, e.g. 700 of 2,000 bytes.
		long max = mUpLoadFileLength;
		long current = mHasUploadBytes;
		postUploadProgress(current, max);
	}

	@Override
	public void onPostExecute(boolean isRequestSuc) {
		// On failure the handle is closed and cleared, so a later onPreExecute reopens the file
		// and restarts from byte zero with a new token and key.
		if (!isRequestSuc && mFileIO != null) {
			try {
				mFileIO.close();
			} catch (Exception e) {
				PALog.e(TAG, "httpFrame onPostExecute close file failed");
			}
			mFileIO = null;
		}
		// 删除临时压缩文件
		FileUtil.deleteFile(mTempFilePath,true);
	}

	@Override
	public boolean equals(Object o) {
		// Requests match on path, file type and biz type only, so two uploads of the same file
		// with the same codes compare equal whatever their progress or token callback.
		if (o instanceof HttpUploadContinueRequest) {
			HttpUploadContinueRequest download = (HttpUploadContinueRequest) o;
			if (mFilePath.equals(download.getFilePath()) && mFileType.equals(download.getFileType())
					&& mBizType.equals(download.getBizType())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	private String getFilePath() {
		return mFilePath;
	}

}
