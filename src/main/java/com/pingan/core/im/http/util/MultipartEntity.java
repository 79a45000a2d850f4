package com.pingan.core.im.http.util;

import android.content.Context;

import com.pingan.core.im.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Random;

/**
 * multipart/form-data 请求体：文本字段和文件，写出时向请求报告上传进度。
 */
public class MultipartEntity {
	private static final String CRLF = "\r\n";

	private final HttpRequest mRequest;
	private final String mBoundary;
	private final ArrayList<Object[]> mParts = new ArrayList<Object[]>();
	private HttpURLConnection mConnection;

	public MultipartEntity(HttpRequest request, Context context) {
		mRequest = request;
		mBoundary = "----IMFormBoundary" + Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	public void setHttpUrlConnection(HttpURLConnection connection) {
		mConnection = connection;
	}

	public void addField(String name, String value) {
		mParts.add(new Object[] { name, value == null ? "" : value });
	}

	public void addFile(String name, String contentType, String fileName, InputStreamAt data) {
		mParts.add(new Object[] { name, data, contentType, fileName });
	}

	private byte[] head(Object[] part) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(mBoundary).append(CRLF);
		if (part[1] instanceof InputStreamAt) {
			sb.append("Content-Disposition: form-data; name=\"").append(part[0]).append("\"; filename=\"").append(part[3]).append('"').append(CRLF);
			sb.append("Content-Type: ").append(part[2]).append(CRLF);
		} else {
			sb.append("Content-Disposition: form-data; name=\"").append(part[0]).append('"').append(CRLF);
		}
		sb.append(CRLF);
		return sb.toString().getBytes("UTF-8");
	}

	private byte[] tail() throws IOException {
		return ("--" + mBoundary + "--" + CRLF).getBytes("UTF-8");
	}

	public long getContentLength() throws IOException {
		long len = 0;
		for (Object[] part : mParts) {
			len += head(part).length;
			len += part[1] instanceof InputStreamAt ? ((InputStreamAt) part[1]).length() : ((String) part[1]).getBytes("UTF-8").length;
			len += CRLF.length();
		}
		return len + tail().length;
	}

	public void writeTo(OutputStream out) throws IOException {
		long total = getContentLength();
		long written = 0;
		for (Object[] part : mParts) {
			byte[] h = head(part);
			out.write(h);
			written += h.length;
			if (part[1] instanceof InputStreamAt) {
				InputStreamAt data = (InputStreamAt) part[1];
				InputStream in = data.openStream();
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						written += n;
						mRequest.postUploadProgress(written, total);
					}
				} finally {
					in.close();
					data.close();
				}
			} else {
				byte[] v = ((String) part[1]).getBytes("UTF-8");
				out.write(v);
				written += v.length;
			}
			out.write(CRLF.getBytes("UTF-8"));
			written += CRLF.length();
		}
		out.write(tail());
		out.flush();
		mRequest.postUploadProgress(total, total);
	}
}
