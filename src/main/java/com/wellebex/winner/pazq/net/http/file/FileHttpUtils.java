/*
 * Uploads one file plus text fields as a multipart POST on a background thread and reports start
 * and finish to a FileHttpListener. uploadFile spawns a thread that runs httpPostfile, which
 * builds a fresh client through getHttpClient, posts, and then shuts that client's connection
 * manager down. Progress reaches the listener only as HTTP_START and HTTP_STOP handler messages,
 * and httpPostfile checks the listener as it sends each one, so it should be set before
 * uploadFile.
 */
package com.wellebex.winner.pazq.net.http.file;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.winner.pazq.common.util.SslSocketFactory;
import com.wellebex.winner.pazq.net.http.HttpConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * http请求网络处理
 */
public class FileHttpUtils {

	private final int HTTP_START = 1;
	private final int HTTP_STOP = 2;
	private FileHttpListener httpListener;
	private final String FUNCNO = "501526";
	private final String version = "0.8";
	private String charSet = "utf-8";
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * that thread needs a Looper, and listener callbacks run there rather than on the upload
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HTTP_START:
				if (httpListener != null) {
					httpListener.onHttpStart();
				}
				break;
			case HTTP_STOP:
				// Error paths send an empty HTTP_STOP, so arg1 is 0 and obj is null; a server
				// reply carries its status code and body instead.
				int resCode = msg.arg1;
				String resMsg = (String) msg.obj;
				if (httpListener != null) {
					httpListener.onHttpFinished(resCode, resMsg);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交表单包括文件
	 * @param paramsMap
	 * @param url
	 */
	private void httpPostfile(Map<String, String> paramsMap, String url) {
		if (httpListener != null)
			mHandler.sendEmptyMessage(HTTP_START);
		HttpResponse res = null;
		String resMsg = null;
		HttpClient hc = getHttpClient();

		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 50 * 1000);
			HttpPost post = new HttpPost(url);
			Log.d(HttpConstants.LOG_TAG, "url:" + url);
			MultipartEntity mulEntry = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	
			// 		文件处理，map中需包含filePath属性和fileName属性
			String filePath = paramsMap.get("filePath");
			String fileName = paramsMap.get("fileName");
			final File file = new File(filePath);
			FileBody fileBody = new FileBody(file);
			mulEntry.addPart(fileName, fileBody);
			// 移除filePath和fileName属性，剩余的作为普通参数
			paramsMap.remove("filePath");
			paramsMap.remove("fileName");
			// 添加普通参数，遍历map，将key和value都加入
			for (String key : paramsMap.keySet()) {
				String value = paramsMap.get(key);
				mulEntry.addPart(key, new StringBody(value, Charset.forName(charSet)));
			}

			post.setEntity(mulEntry);
			res = hc.execute(post);

			// -1 stays only if execute returned null; otherwise it becomes the server's status
			// code.
			int resCode = -1;
			if (res != null) {
				resCode = res.getStatusLine().getStatusCode();
				resMsg = EntityUtils.toString(res.getEntity());
			}
			Log.d(HttpConstants.LOG_TAG, "resCode = " + resCode + ", resMsg = "
					+ resMsg);
			if (httpListener != null) {
				Message msg = Message.obtain();
				msg.what = HTTP_STOP;
				msg.arg1 = resCode;
				msg.obj = resMsg;
				mHandler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			// Sent even when no listener is set; handleMessage then ignores it.
			mHandler.sendEmptyMessage(HTTP_STOP);
			e.printStackTrace();
		} catch (IOException e) {
			mHandler.sendEmptyMessage(HTTP_STOP);
			e.printStackTrace();
		} catch (Exception e) {
			mHandler.sendEmptyMessage(HTTP_STOP);
			e.printStackTrace();
		} finally {
			// Each upload builds its own client, so shutting its connection manager here closes
			// its connections, and that client cannot be reused.
			hc.getConnectionManager().shutdown();
		}
		return;
	}

	/**
	 * 设置请求回调，通知用户进行相应的UI显示操作
	 * 
	 * @param FileHttpListener
	 *            请求回调
	 */
	public void setHttpListener(final FileHttpListener FileHttpListener) {
		this.httpListener = FileHttpListener;
	}

	/**
	 * 开启线程post方式提交表单文件
	 * @param paramsMap
	 * @param url
	 */
	public void uploadFile(final Map<String, String> paramsMap,
			final String url) {
		Thread postThread = new Thread(new Runnable() {
			@Override
			public void run() {
				httpPostfile(paramsMap, url);
			}
		});
		postThread.start();
	}

	/**
	 * 获取HttpClient对象
	 * 
	 * @return DefaultHttpClient对象
	 */
	public HttpClient getHttpClient() {
		// Returns a new client on every call, using HTTP/1.1, Expect: 100-continue, a 1 second
		// wait for a pooled connection, and connect and read timeouts of 10 and 50 seconds.
		HttpParams params = new BasicHttpParams();
		// 设置一些基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, charSet);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
								+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// 超时设置
		/* 从连接池中取连接的超时时间 */
		ConnManagerParams.setTimeout(params, 1000);
		/* 连接超时 */
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		/* 请求超时 */
		HttpConnectionParams.setSoTimeout(params, 50 * 1000);
		// 设置我们的HttpClient支持HTTP和HTTPS两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// HTTPS connections on port 443 use the project's SslSocketFactory, while plain HTTP uses
		// the standard factory on port 80.
		schReg.register(new Scheme("https", new SslSocketFactory(), 443));
		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		return new DefaultHttpClient(conMgr, params);
	}

}
