/*
 * Supplies TLS sockets to an Apache HttpClient scheme using the platform default SSLSocketFactory.
 * Both connecting a new socket and layering over an existing one end in verify. verify forces the
 * handshake, then checks the peer certificate against the requested host with the platform default
 * hostname verifier. Connect and read timeouts come from the HttpParams passed in.
 */
package com.wellebex.winner.pazq.common.util;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * https 连接用的套接字工厂（文件上传的 HttpClient 注册给 https）：系统默认的 SSL 设置，
 * 校验证书，握手后校验主机名。
 */
public class SslSocketFactory implements LayeredSocketFactory {

	private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

	@Override
	public Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		// A socket passed in by the caller is reused. Otherwise a new unconnected SSL socket is
		// made, which verify later casts to SSLSocket.
		Socket socket = sock != null ? sock : createSocket();
		if (localAddress != null || localPort > 0) {
			// A negative local port becomes 0, so the system picks a free port.
			socket.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
		}
		int timeout = HttpConnectionParams.getConnectionTimeout(params);
		try {
			// A connection timeout of 0 in params means wait with no limit, as Socket.connect
			// defines.
			socket.connect(new InetSocketAddress(host, port), timeout);
		} catch (SocketTimeoutException e) {
			// The exception is rethrown as ConnectTimeoutException so HttpClient treats it as a
			// connect timeout.
			throw new ConnectTimeoutException("连接 " + host + ":" + port + " 超时");
		}
		// The read timeout is set before verify, so a stalled handshake is also bounded.
		socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		verify((SSLSocket) socket, host);
		return socket;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
		verify(ssl, host);
		return ssl;
	}

	@Override
	public boolean isSecure(Socket sock) {
		return sock instanceof SSLSocket && !sock.isClosed();
	}

	private static void verify(SSLSocket socket, String host) throws IOException {
		// The handshake must run first so the session holds the peer certificates that the
		// hostname check reads.
		socket.startHandshake();
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
			// The socket is closed before throwing, so a connection to a host that does not match
			// is not left open.
			socket.close();
			throw new SSLException("证书与主机名 " + host + " 不符");
		}
	}
}
