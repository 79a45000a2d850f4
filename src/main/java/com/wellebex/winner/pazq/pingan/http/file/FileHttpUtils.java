/*
 * Uploads one file plus string form fields as a multipart POST on a background thread and reports
 * the outcome to a listener. uploadFile starts a thread that runs httpPostfile. httpPostfile
 * builds a fresh client from getHttpClient, sends the request and shuts that client's connection
 * manager down afterwards. Start and finish events are posted through mHandler, so the listener
 * runs on the thread that constructed this object, not on the upload thread. Call setHttpListener
 * before uploadFile, because the listener field is checked when each event is sent and again when
 * it is delivered.
 */
package com.wellebex.winner.pazq.pingan.http.file;

import android.os.Handler;
import android.os.Message;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.common.util.SslSocketFactory;
import com.wellebex.winner.pazq.common.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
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

public class FileHttpUtils {

	/**
	 * Message codes that mHandler switches on; for HTTP_STOP, arg1 carries the status code and obj
	 * carries the response body.
	 */
	private final int HTTP_START = 1;
	private final int HTTP_STOP = 2;
	private final String FUNCNO = "501526";
	private final String R = "0.8";
	private String charSet = "utf-8";

	private FileHttpListener httpListener;
	/**
	 * This Handler is created without a Looper argument, so it binds to the Looper of the thread
	 * that constructs this object, and that thread must have one; every listener callback is
	 * delivered on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case HTTP_START:
					if (httpListener != null) {
						httpListener.onHttpStart();
					}
					break;

				case HTTP_STOP:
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

		;
	};
	private Session appSession;
	private String userid;

	/**
	 * Reads the fund account from the current session at construction time, so the application
	 * data store must already hold a session.
	 */
	public FileHttpUtils() {
		appSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
		userid = appSession.getFundAccount();
	}

	private void httpPostFiles(List files) {
		if (httpListener != null) {
			mHandler.sendEmptyMessage(HTTP_START);
		}
	}

	/**
	 * Runs on the worker thread. It expects params to hold filePath and fileName. The file is sent
	 * as a part named by the value of fileName. Both keys are then removed from the caller's map,
	 * and each remaining entry goes out as a UTF-8 text part. For example,
	 * {filePath:/sdcard/a.jpg, fileName:img, uid:7} sends part img with the file and part uid with
	 * the text 7.
	 */
	private void httpPostfile(Map<String, String> params, String uri) {
		if (httpListener != null) {
			mHandler.sendEmptyMessage(HTTP_START);
		}
		String resMsg = null;

		// 创建HttpClient对象
		HttpClient client = getHttpClient();

		try {
			HttpParams httpParameters = new BasicHttpParams();

			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 50000);

			HttpPost httpPost = new HttpPost(uri);
			LogUtil.debug("ane http", "url:" + uri);

			MultipartEntity mulEntry = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			String filePath = params.get("filePath");
			String fileName = params.get("fileName");
			// 上传文件
			File file = new File(filePath);
			FileBody fileBody = new FileBody(file);
			mulEntry.addPart(fileName, fileBody);

			params.remove("filePath");
			params.remove("fileName");

			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = params.get(key);
				mulEntry.addPart(key, new StringBody(value, Charset.forName(charSet)));
			}

			httpPost.setEntity(mulEntry);

			// Blocks until the server answers or the client's 10 s connect or 50 s socket timeout
			// expires.
			HttpResponse response = client.execute(httpPost);

			// Stays -1 if execute returns no response; the body then stays null.
			int resCode = -1;
			if (response != null) {
				resCode = response.getStatusLine().getStatusCode();
				resMsg = EntityUtils.toString(response.getEntity());
			}
			LogUtil.debug("ane http", "resCode = " + resCode + ", resMsg = "
					+ resMsg);

			if (httpListener != null) {
				Message msg = Message.obtain();
				msg.what = HTTP_STOP;
				msg.arg1 = resCode;
				msg.obj = resMsg;
				mHandler.sendMessage(msg);
			}

		} catch (ClientProtocolException e) {
			// On any failure an empty HTTP_STOP is posted, so the listener receives code 0 and a
			// null body. The send itself does not check for a listener, but handleMessage does.
			mHandler.sendEmptyMessage(HTTP_STOP);
			e.printStackTrace();
		} catch (IOException e) {
			mHandler.sendEmptyMessage(HTTP_STOP);
			e.printStackTrace();
		} catch (Exception e) {
			mHandler.sendEmptyMessage(HTTP_STOP);
			e.printStackTrace();
		} finally {
			// Each upload builds its own client, so shutting down its connection manager here
			// releases its connections whether the request succeeded or failed.
			client.getConnectionManager().shutdown();
		}
	}

	public void setHttpListener(FileHttpListener httpListener) {
		this.httpListener = httpListener;
	}

	/**
	 * Returns at once; the listener learns the outcome later through mHandler.
	 */
	public void uploadFile(final Map<String, String> params, final String uri) {
		Thread postThread = new Thread(new Runnable() {
			@Override
			public void run() {
				httpPostfile(params, uri);
			}
		});
		postThread.start();
	}

	/**
	 * 功能：实例化HttpClient
	 *
	 * @return HttpClient
	 */
	public HttpClient getHttpClient() {

		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, charSet);
		// Sends Expect: 100-continue, so the server can refuse the request before the file body is
		// streamed.
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
								+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

		// 从连接池中取连接的超时时间
		ConnManagerParams.setTimeout(params, 1000);
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		// 请求超时
		HttpConnectionParams.setSoTimeout(params, 50000);

		// 设置访问协议
		final SchemeRegistry schReg = new SchemeRegistry();
		// Maps http to plain sockets on port 80 and https to the app's SslSocketFactory on port
		// 443; a URI with any other scheme cannot be executed by this client.
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", new SslSocketFactory(), 443));

		// 使用线程安全的连接管理来创建HttpClient
		final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		// The thread-safe manager shares the same params, which set a 1 s wait for a pooled
		// connection, 10 s to connect and 50 s between socket reads.
		return new DefaultHttpClient(conMgr,
				params);
	}
}
