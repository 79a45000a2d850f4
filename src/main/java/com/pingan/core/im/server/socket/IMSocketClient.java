/*
 * Opens a TCP connection to the configured IM server, either directly or, on WIFI with a proxy
 * set, through an HTTP CONNECT tunnel, and wraps its streams in a protocol writer and reader.
 * connect() then sends a LoginSession packet and blocks on a wait object until the reader thread's
 * reply, a reader error or the reply timeout releases it. Only after login succeeds does a daemon
 * keep-alive thread start, pinging whenever the session has been idle for the keep-alive interval
 * and disconnecting after three consecutive failed pings. State is shared between the calling
 * thread, the reader callbacks and the keep-alive thread through socketCreated,
 * loginSessionStatus, pingCount, isPingSuccess and the send map.
 */
package com.pingan.core.im.server.socket;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.protocol.IMProtocol;
import com.pingan.core.im.protocol.MessageReaderProtocol;
import com.pingan.core.im.protocol.MessageWriterProtocol;
import com.pingan.core.im.protocol.ReaderProtocolListener;
import com.pingan.core.im.protocol.WriterProtocolListener;
import com.pingan.core.im.protocol.packet.BaseIMProtocolPacket;
import com.pingan.core.im.protocol.packet.LoginSessionPacket;
import com.pingan.core.im.protocol.packet.PingPacket;
import com.pingan.core.im.redis.UMRedis;
import com.pingan.core.im.server.ConnectionConfiguration;
import com.pingan.core.im.utils.AlarmWaitUtil;
import com.pingan.core.im.utils.NetworkTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * IM客户端  Socket连接  所有功能均在此类
 * 
 */
public class IMSocketClient implements ReaderProtocolListener, WriterProtocolListener {

    private static final String TAG = IMSocketClient.class.getSimpleName();
    /**
     * 连接配置
     */
    private ConnectionConfiguration config;
    /**
     * Socket是否已经创建
     */
    private boolean socketCreated = false;

    /**
     * Socket
     */
    protected Socket socket;
    /**
     * Set either from a direct socket in createSocket or from the proxy tunnel in HttpProxy;
     * closeSocket closes and nulls them.
     */
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Built over the streams in initProtocol; the reader calls back
     * onIMProtocolReader/onIMProtocolReaderError and the writer calls back onIMProtocolWriter.
     */
    private MessageReaderProtocol mMessageReaderProtocol;
    private MessageWriterProtocol mMessageWriterProtocol;

    private IMSocketClientListener mIMSocketClientListener;
    private IMSocketClientPingListener mIMSocketClientPingListener;

    /**
     * Created just before a login or ping packet is sent and notified then cleared by the matching
     * release method from the reader callbacks.
     */
    private AlarmWaitUtil.WaitObject mWaitObjectLoginSession;
    private AlarmWaitUtil.WaitObject mWaitObjectSendPing;

    /**
     * KeepAliveTask keeps looping only while this field still refers to its own thread, so
     * assigning a new thread makes an older loop exit; closeSocket interrupts it.
     */
    private Thread keepAliveThread;

    /**
     * loginSessionStatus starts at FAILD, so isConnected is false until a login reply marks
     * success; TIME_OUT is handled the same as DOING after the login wait.
     */
    private final int LOGIN_SESSION_SUCCESS = 1;
    private final int LOGIN_SESSION_STATUS_FAILD = 2;
    private final int LOGIN_SESSION_STATUS_DOING = 3;
    private final int LOGIN_SESSION_STATUS_TIME_OUT = 4;
    /**
     * LoginSession登录状态
     */
    private int loginSessionStatus = LOGIN_SESSION_STATUS_FAILD;
    /**
     * Set from the "pull" value of a successful login reply; cleared by connect, disconnect and
     * each login attempt.
     */
    private boolean isPull = false;

    /**
     * Only stores the configuration; no network work happens until connect() is called.
     */
    public IMSocketClient(ConnectionConfiguration config) {
        this.config = config;
    }

    /**
     * 建立Socket连接
     */
    public void connect() {
        // Flags are reset first so a new attempt never inherits the result of an earlier
        // connection.
        socketCreated = false;
        isPull = false;
        // State 1 is reported before any socket work, state 2 after the socket and protocol are
        // ready, state 3 when creation failed.
        onIMSocketClientState(1, 1);
        // 创建socket
        try {
            // Exceptions from either step end up here; success is signalled only by socketCreated,
            // which initProtocol sets as its last step.
            createSocket();
            initProtocol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (socketCreated) {
            PALog.d(TAG, "connect socketCreated");
            onIMSocketClientState(2, 1);
            // LoginSession登录
            loginWithLoginSession();
            // loginWithLoginSession has already blocked until a reply or timeout; any result other
            // than success, including an inactive session, tears the connection down.
            if (loginSessionStatus == LOGIN_SESSION_SUCCESS) {
                startKeepAliveProcess();
            } else {
                try {
                    disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            onIMSocketClientState(3, 1);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() throws Exception {
        PALog.d(TAG, "正在关闭长链接", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
        // Clearing the flags first makes isConnected false, which stops sendPacket and ends the
        // keep-alive loop's condition.
        socketCreated = false;
        isPull = false;
        if (mMessageWriterProtocol != null) {
            mMessageWriterProtocol.shutdown();
        }
        if (mMessageReaderProtocol != null) {
            mMessageReaderProtocol.shutdown();
        }

        // Reset so the next connection starts counting ping failures from zero.
        pingCount = 0;
        closeSocket();
        PALog.d(TAG, "长连接已经成功关闭", PALog.FILE_NAME_SOCKET_AND_DEFAULT);

    }

    private void createSocket() throws Exception {
        String host = config.getHost();
        int port = config.getPort();

        PALog.v(TAG, "创建Socket  主机地址:" + host + "  端口号:" + port, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
        // When HttpProxy returns true the socket and stream fields already hold the proxy tunnel,
        // so no direct connection is made.
        if (!HttpProxy()) {
            // HttpProxy() 返回为true代表用代理网络WIFI连接已经成功，所以socket会直接等于代理socket
            // 如果返回为false代表不使用代理
            try {
                socket = new Socket();
                // The connect attempt is limited to 20000 ms.
                socket.connect(new InetSocketAddress(host, port), 20000);
                socket.setKeepAlive(true);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (UnknownHostException uhe) {
                PALog.e(TAG, "创建Socket失败   UnknownHostException  错误信息：" + uhe.getMessage(),
                        PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                // Both failures are rethrown after logging and caught by connect, which then sees
                // socketCreated still false.
                throw uhe;
            } catch (Exception ioe) {
                PALog.e(TAG, "创建Socket失败   错误信息：" + ioe.getMessage(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                throw ioe;
            }
        }

    }

    /**
     * WIFI环境下通过HTTP代理(CONNECT)建立连接
     * 
     * @return 代理连接成功返回true
     */
    private boolean HttpProxy() throws Exception {
        // wifi环境下检测配置代理
        if (NetworkTool.NetType.WIFI == NetworkTool.netType()) {

            // A null address means no proxy is configured, so the direct connection path is taken.
            SocketAddress socketAddress = NetworkTool.newProxy();
            if (null == socketAddress) {
                // 本来是wifi环境，但是没有配置proxy就直接返回，不是则走默认逻辑
                return false;
            }

            String host = config.getHost();
            int port = config.getPort();
            // The "host:port" string is used both as the CONNECT target and as the Host header.
            String serverString = host + ":" + port;

            Socket socket_t = null;
            try {
                socket_t = new Socket();
                socket_t.connect(socketAddress, 20000);
                socket_t.setKeepAlive(true);

                InputStream input_s = socket_t.getInputStream();
                OutputStream out_s = socket_t.getOutputStream();

                String http_head = "HTTP/1.1";
                String http_status = "200";

                StringBuffer stringBuffer = new StringBuffer();
                // With host h and port 8080 the request begins "CONNECT h:8080 HTTP/1.1" and ends
                // with a blank line after Content-Length: 0.
                stringBuffer.append("CONNECT ").append(serverString).append(" HTTP/1.1\r\n");
                stringBuffer.append("Host: ").append(serverString).append("\r\n");
                stringBuffer.append("Proxy-Connection: Keep-Alive\r\n");
                stringBuffer.append("Content-Length: 0\r\n\r\n");

                PALog.i(TAG, "代理发送的数据：" + stringBuffer.toString());
                // 发送流
                out_s.write(stringBuffer.toString().getBytes());

                // 接收流
                byte[] buffer = new byte[1000];
                // Only a single read of up to 1000 bytes is used, so the proxy's status line must
                // arrive in that first read.
                int r_size = input_s.read(buffer);
                if (r_size <= 0) {
                    socket_t.close();
                    return false;
                }
                // The whole buffer is decoded with the platform default charset; only the first
                // r_size characters are logged.
                String response = new String(buffer);
                PALog.d(TAG, "代理服务获取的数据：" + response.substring(0, r_size));
                // 解析流
                String responseHead = response.substring(0, http_head.length());
                if (http_head.equalsIgnoreCase(responseHead)) {
                    String responseStatus = response.substring(http_head.length()).trim().substring(0,
                            http_status.length());
                    if (http_status.equalsIgnoreCase(responseStatus)) {
                        // socket等于代理socket
                        this.socket = socket_t;
                        this.inputStream = input_s;
                        this.outputStream = out_s;
                        PALog.d(TAG, "代理连接成功");
                        return true;
                    }
                }
            } catch (IOException e) {
                // An IOException is only logged; control falls through to closing the tunnel and
                // returning false.
                PALog.d(TAG, "发送失败！");
                e.printStackTrace();
            }
            // Any response that is not HTTP/1.1 with status 200 closes the tunnel and returns
            // false, so createSocket then connects directly.
            if (socket_t != null) {
                try {
                    socket_t.close();
                } catch (IOException ignore) {
                }
            }
            PALog.d(TAG, "代理连接失败");

        }
        return false;
    }

    /**
     * 初始化协议栈 MessageWriterProtocol/MessageReaderProtocol
     * 
     * @throws Exception
     */
    protected void initProtocol() throws Exception {

        PALog.d(TAG, "initProtocol");
        try {
            // The writer is built before the reader; if either constructor throws, both are shut
            // down, the socket is closed and the exception goes back to connect.
            mMessageWriterProtocol = new MessageWriterProtocol(outputStream, this);
            mMessageReaderProtocol = new MessageReaderProtocol(inputStream, this);
            // This is the only place socketCreated becomes true.
            socketCreated = true;
        } catch (Exception ex) {
            if (mMessageWriterProtocol != null) {
                mMessageWriterProtocol.shutdown();
                mMessageWriterProtocol = null;
            }
            if (mMessageReaderProtocol != null) {
                mMessageReaderProtocol.shutdown();
                mMessageReaderProtocol = null;
            }
            closeSocket();
            socketCreated = false;
            throw ex;
        }
    }

    /**
     * Each close swallows its own failure so one broken stream does not stop the others from being
     * closed and nulled.
     */
    private void closeSocket() {
        PALog.d(TAG, "closeSocket");

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable ignore) {
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Throwable ignore) {
            }
            outputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
            }
            socket = null;
        }
        // The keep-alive thread is interrupted, but the field is left set; the loop also exits
        // because isConnected turns false.
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
        }
    }

    /**
     * 启动保活线程
     */
    private void startKeepAliveProcess() {
        // The interval is truncated to int milliseconds; zero or a negative value means no
        // keep-alive thread is started.
        int keepAliveInterval = (int) config.getKeepAliveInterval();
        if (keepAliveInterval > 0) {
            KeepAliveTask task = new KeepAliveTask(keepAliveInterval);
            keepAliveThread = new Thread(task);
            // The task keeps its own thread reference to compare against keepAliveThread on each
            // loop.
            task.setThread(keepAliveThread);

            // A daemon thread does not keep the JVM running on its own.
            keepAliveThread.setDaemon(true);
            keepAliveThread.setName("IMSocketClient Keep Alive");
            keepAliveThread.start();
        }
    }

    private class KeepAliveTask implements Runnable {
        private int delay;
        private Thread thread;

        public KeepAliveTask(int delay) {
            this.delay = delay;
        }

        protected void setThread(Thread thread) {
            this.thread = thread;
        }

        public void run() {
            // The loop ends when the connection or login is lost, or when another keep-alive
            // thread has replaced this one.
            while (isConnected() && keepAliveThread == thread) {
                LoginSession loginSession = IMClientConfig.getInstance().getLoginSession();

                // Locking on the class object serializes ping rounds across every IMSocketClient
                // instance.
                synchronized (IMSocketClient.class) {
                    // A ping is sent only when nothing has refreshed the session's active time for
                    // at least delay ms; login success, ping replies and type-4 receipts refresh
                    // it.
                    if ((System.currentTimeMillis() - loginSession.getActiveTime()) >= delay) {
                        try {
                            // The count is incremented before pinging, so the log shows pingCount
                            // - 1 as the failures so far.
                            pingCount++;
                            PALog.i(TAG, "正在发送ping包   当前失败次数 :" + (pingCount - 1) + "  允许失败次数:" + pingCountMax,
                                    PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                            onIMSocketClientPingListener(1, pingCountMax, pingCount, 0);
                            long pingBeginTime = System.currentTimeMillis();

                            boolean flag = doPingServer();
                            long pingTime = System.currentTimeMillis() - pingBeginTime;
                            if (flag) {
                                PALog.i(TAG, "ping包发送成功   重置失败次数", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                                onIMSocketClientPingListener(2, pingCountMax, pingCount, (int) pingTime);
                                // A single successful ping clears the failure count.
                                pingCount = 0;
                            } else {
                                onIMSocketClientPingListener(3, pingCountMax, pingCount, (int) pingTime);
                                // With pingCountMax 3, failures one and two only log; the third
                                // makes pingCount 3, disconnects and ends the thread.
                                if (pingCount >= pingCountMax) {
                                    PALog.w(TAG, "ping包发送失败次数    已经超过最大值（" + pingCountMax + "）   执行断开连接",
                                            PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                                    disconnect();
                                    return;
                                } else {
                                    PALog.i(TAG, "ping包发送失败   当前失败次数：" + pingCount, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                                }

                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // With active time T, delay 30000 and now T+10000, the wait is 20000 ms; after a
                // failed ping the active time is unchanged, so waitTime is not positive and the
                // next ping follows at once.
                long waitTime = (loginSession.getActiveTime() + delay) - System.currentTimeMillis();
                if (0 < waitTime) {
                    // Caps the wait at delay when the active time lies ahead of the current clock.
                    if (waitTime > delay) {
                        waitTime = delay;
                    }

                    PALog.i(TAG, "ping包下次发送延迟时间 :" + waitTime, PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                    AlarmWaitUtil.WaitObject waitObject = AlarmWaitUtil.requestWait("ping_next");
                    waitObject.waitLock(waitTime);
                }
            }
        }
    }

    public ConnectionConfiguration getConfig() {
        return this.config;
    }

    /**
     * Both the socket and a successful login are required.
     */
    public boolean isConnected() {
        PALog.d(TAG, "isConnected");
        return socketCreated && (loginSessionStatus == LOGIN_SESSION_SUCCESS);
    }

    public boolean isPull() {
        return isPull;
    }

    /**
     * 网络操作
     */
    public void sendPacket(BaseIMProtocolPacket protocolPacket) {
        // Packets sent while not connected are only logged and dropped; for a ping this means
        // doPingServer waits the full reply timeout and reports failure.
        if (!isConnected()) {
            PALog.w(TAG, "正在处理发送给服务器的报文    连接不存在无法发送", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            return;
        }
        try {
            IMProtocol protocol = protocolPacket.formatIMProtocol();
            // The entry is registered before the write so the writer's callback can find the
            // original packet.
            synchronized (mSendMap) {
                mSendMap.put(protocol, protocolPacket);
            }
            mMessageWriterProtocol.sendIMProtocol(protocol);
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, "正在处理发送给服务器的报文    发送时出错：" + e.toString() + "  message:" + protocolPacket.getPacketData(),
                    PALog.FILE_NAME_SOCKET_AND_DEFAULT);
        }
    }

    /**
     * Guarded by its own monitor; entries are added in sendPacket and removed in
     * onIMProtocolWriter.
     */
    private HashMap<IMProtocol, BaseIMProtocolPacket> mSendMap = new HashMap<IMProtocol, BaseIMProtocolPacket>();

    @Override
    public void onIMProtocolWriter(IMProtocol imProtocol, int state) {
        // Entries are removed whether or not a listener is set. Packets sent without an entry, such
        // as the login packet, get no send callback.
        BaseIMProtocolPacket packet;
        synchronized (mSendMap) {
            packet = mSendMap.remove(imProtocol);
        }
        if (mIMSocketClientListener != null) {
            if (packet != null) {
                // Writer state 1 is reported to the listener as 8, any other state as 7.
                if (1 == state) {
                    mIMSocketClientListener.onIMProtocolSend(packet, 8);
                } else {
                    mIMSocketClientListener.onIMProtocolSend(packet, 7);
                }
            }
        }
    }

    /**
     * 接收返回报文
     */
    public void onIMProtocolReader(IMProtocol imProtocol) {
        // Only protocol version 1 is dispatched; other versions are logged and dropped.
        if (imProtocol.getVersion() == 1) {
            processIMProtocolV1(imProtocol);
        } else {
            PALog.e(TAG, "后台传递了一条无法识别的协议版本号：" + imProtocol.getVersion());
        }
    }

    public void onIMProtocolReaderError(int code) {
        try {
            PALog.d(TAG, "disconnect  !!!!");
            // After disconnect, state 9 is reported and the login wait is released so a connect()
            // blocked in login returns; socketCreated is then false, so a pending login reports
            // nothing further.
            disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onIMSocketClientState(9, 1);
        releaseLoginWithLoginSessionLock();
    }

    /**
     * Dispatches on protocol type: -1 and 0 finish login, 1 is logged only, 2 is a ping reply, 3
     * and 4 are forwarded to the listener.
     */
    private void processIMProtocolV1(IMProtocol imProtocol) {
        switch (imProtocol.getType()) {

        case -1:
            PALog.i(TAG, "接受到后台传递的协议包（Loginsession登陆失败）    协议版本号：" + imProtocol.getVersion(),
                    PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            // A login rejection marks failure and wakes the thread waiting in
            // loginWithLoginSession.
            loginSessionStatus = LOGIN_SESSION_STATUS_FAILD;
            releaseLoginWithLoginSessionLock();
            break;

        case 0:
            PALog.i(TAG, "接受到后台传递的协议包（Loginsession登陆成功）    协议版本号：" + imProtocol.getVersion(),
                    PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            // A type-0 packet counts as success only if its body parses and carries state "0";
            // success also refreshes the session's active time.
            boolean isConnected = isLoginSuccess(imProtocol);
            if (isConnected) {
                IMClientConfig.getInstance().getLoginSession().updataActiveTime();
                loginSessionStatus = LOGIN_SESSION_SUCCESS;
            } else {
                loginSessionStatus = LOGIN_SESSION_STATUS_FAILD;
            }
            releaseLoginWithLoginSessionLock();
            break;

        // Despite the log text, the connection is not closed here; processMessageExt only parses
        // and logs the body.
        case 1:
            PALog.d(TAG, "后台关闭连接   socket:" + socket + "  inputStream:" + inputStream
                    + " outputStream:" + outputStream);
            processMessageExt(imProtocol);
            break;

        case 2:
            PALog.i(TAG, "接受到后台传递的协议包（ping包发送成功）    协议版本号：" + imProtocol.getVersion(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            // Wakes doPingServer and refreshes the active time, which pushes the next ping a full
            // interval away.
            processPing(imProtocol);
            IMClientConfig.getInstance().getLoginSession().updataActiveTime();
            break;

        case 3:
            PALog.i(TAG, "接受到后台传递的协议包（消息）    协议版本号：" + imProtocol.getVersion(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            // Type-3 messages are forwarded but do not refresh the active time, unlike type-4
            // receipts.
            processMessage(imProtocol);
            break;

        case 4:
            PALog.i(TAG, "接受到后台传递的协议包（消息回执）    协议版本号：" + imProtocol.getVersion(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            processMessage(imProtocol);
            IMClientConfig.getInstance().getLoginSession().updataActiveTime();
            break;

        default:
            PALog.w(TAG, "接受到后台传递的一条无法识别的协议类型    协议版本号：" + imProtocol.getType(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            break;
        }

    }

    /**
     * 解析登录返回的结果
     * 
     * @param imProtocol
     * @return
     */
    private boolean isLoginSuccess(IMProtocol imProtocol) {

        // The protocol body is decoded into XML text, then parsed into a PAPacket to read its
        // values.
        BaseIMProtocolPacket protocolPackt = new BaseIMProtocolPacket();
        try {
            protocolPackt.parseIMProtocolData(imProtocol);
            String xml = protocolPackt.getPacketData();
            PALog.i(TAG, "RCV From Protocol : " + xml);
            PAPacket packet = PAPacketParserUtils.parserXmlToPAPacket(xml);
            if (imProtocol.getType() == 0) {
                String state = packet.getValue("state");
                // On state "0", pull "1" sets isPull; any other or missing pull value clears it.
                if ("0".equals(state)) {
                    String pull = packet.getValue("pull");
                    if ("1".equals(pull)) {
                        isPull = true;
                    } else {
                        isPull = false;
                    }
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse exception or any state other than "0" counts as a login failure.
        return false;
    }

    /**
     * 唤醒等待LoginSession结果的线程
     */
    private void releaseLoginWithLoginSessionLock() {
        // The wait object is single-use; clearing it makes a second release a no-op.
        if (mWaitObjectLoginSession != null) {
            mWaitObjectLoginSession.notifyLock();
            mWaitObjectLoginSession = null;
        }
    }

    private void loginWithLoginSession() {
        // Status is set to DOING before sending, so a change made by the reader callback can be
        // detected afterwards.
        loginSessionStatus = LOGIN_SESSION_STATUS_DOING;
        isPull = false;
        onIMSocketClientState(4, 1);

        LoginSession loginSession = IMClientConfig.getInstance().getLoginSession();
        // An inactive session sends nothing and reports state 6 with 5; the status stays DOING, so
        // connect disconnects.
        if (!loginSession.isActive()) {
            PALog.d(TAG, "loginWithLoginSession   isActive");
            onIMSocketClientState(6, 5);
            return;
        }

        String encryptDecryptKey = IMClientConfig.getInstance().getEncryptkey();
        // The key is set on UMRedis before the login packet is built and sent.
        UMRedis.setEncryptDecryptKey(encryptDecryptKey);

        // The packet goes straight to the writer rather than through sendPacket, because
        // isConnected is still false during login.
        LoginSessionPacket loginPacket = new LoginSessionPacket(PAPacket.nextID(), loginSession.getSession());
        // The wait is there before the packet goes, so a reply read at once can release it.
        AlarmWaitUtil.WaitObject waitObject = mWaitObjectLoginSession = AlarmWaitUtil.requestWait("socket_loginSession");
        try {
            PALog.v(TAG, "发送LoginSession到服务器", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            IMProtocol protocol = loginPacket.formatIMProtocol();
            mMessageWriterProtocol.sendIMProtocol(protocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply timeout is truncated to int milliseconds.
        int waitTime = (int) config.getPacketReplyTimeout();
        // This blocks until processIMProtocolV1 or a reader error releases the lock, or until the
        // reply timeout passes; a reply already handled needs no wait.
        if (loginSessionStatus == LOGIN_SESSION_STATUS_DOING) {
            waitObject.waitLock(waitTime);
        }

        // Success reports 5; a wait that ended without a reply reports 6 with 1 only while the
        // socket is still up; an explicit failure reports 6 with 5.
        if (loginSessionStatus == LOGIN_SESSION_SUCCESS) {
            onIMSocketClientState(5, 1);
        } else if (loginSessionStatus == LOGIN_SESSION_STATUS_DOING || loginSessionStatus == LOGIN_SESSION_STATUS_TIME_OUT) {
            if (socketCreated) {
                onIMSocketClientState(6, 1);
            } else {
                PALog.v(TAG, "LoginSession登陆超时    Socket已经关闭，无需处理", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
            }
        } else {
            onIMSocketClientState(6, 5);
        }
    }

    /**
     * 设置细粒度Listener
     * 
     * @param iMSocketClientListener
     */
    public void setIMSocketClientListener(IMSocketClientListener iMSocketClientListener) {
        this.mIMSocketClientListener = iMSocketClientListener;
    }

    /**
     * State changes are dropped when no listener is set.
     */
    private void onIMSocketClientState(int type, int state) {
        if (mIMSocketClientListener != null) {
            mIMSocketClientListener.onIMSocketClientState(type, state);
        }
    }

    /**
     * Same single-use pattern as the login wait: notify once, then clear.
     */
    private void releasePingLock() {
        if (mWaitObjectSendPing != null) {
            mWaitObjectSendPing.notifyLock();
            mWaitObjectSendPing = null;
        }
    }

    /**
     * Written true by the reader thread in processPing and read by the keep-alive thread after its
     * wait.
     */
    private boolean isPingSuccess = false;
    private int pingCount = 0;
    private final static int pingCountMax = 3;

    private boolean doPingServer() {
        isPingSuccess = false;
        // The ping address is built as username@serviceName.
        final String jid = IMClientConfig.getInstance().getUsername() + "@" + config.getServiceName();
        PingPacket ping = new PingPacket(jid);
        int waitTime = (int) config.getPacketReplyTimeout();
        // The wait object exists before the send so a reply processed immediately still releases
        // it.
        AlarmWaitUtil.WaitObject waitObject = mWaitObjectSendPing = AlarmWaitUtil.requestWait("ping_send");
        sendPacket(ping);
        // If the reply already arrived during sendPacket, the wait is skipped.
        if (!isPingSuccess) {
            waitObject.waitLock(waitTime);
        }
        return isPingSuccess;
    }

    /**
     * Any type-2 packet counts as a successful ping; its contents are not read.
     */
    private void processPing(IMProtocol imProtocol) {
        isPingSuccess = true;
        releasePingLock();
    }

    private void processMessage(IMProtocol imProtocol) {
        if (mIMSocketClientListener != null) {
            BaseIMProtocolPacket dataP = new BaseIMProtocolPacket();
            try {
                dataP.parseIMProtocolData(imProtocol);
                String xml = dataP.getPacketData();
                PALog.i(TAG, "RCV From Protocol : " + xml);
                // A body of exactly "</stream:stream>" reports state 9 instead of being forwarded;
                // a body that fails to parse reports state 10.
                if ("</stream:stream>".equals(xml)) {
                    onIMSocketClientState(9, 1);
                } else {
                    mIMSocketClientListener.onIMProtocolReceive(dataP);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PALog.e(TAG, "接受到后台传递的消息包    但是无法解析", PALog.FILE_NAME_SOCKET_AND_DEFAULT);
                onIMSocketClientState(10, 1);
            }
        }
    }

    /**
     * Parses and logs the body only; nothing is forwarded, and nothing happens at all when no
     * listener is set.
     */
    private void processMessageExt(IMProtocol imProtocol) {
        if (mIMSocketClientListener != null) {
            BaseIMProtocolPacket dataP = new BaseIMProtocolPacket();
            try {
                dataP.parseIMProtocolData(imProtocol);
                String xml = dataP.getPacketData();
                PALog.i(TAG, "RCV From Protocol : " + xml);
                if ("</stream:stream>".equals(xml)) {
                    PALog.d(TAG, "stream:stream end");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public IMSocketClientPingListener getIMSocketClientPingListener() {
        return mIMSocketClientPingListener;
    }

    public void setIMSocketClientPingListener(IMSocketClientPingListener pingListener) {
        this.mIMSocketClientPingListener = pingListener;
    }

    /**
     * Ping callbacks use type 1 before sending, 2 after success and 3 after failure, with the
     * elapsed ping time in ms.
     */
    private void onIMSocketClientPingListener(int type, int max, int count, int time) {
        if (mIMSocketClientPingListener != null) {
            mIMSocketClientPingListener.onSocketClientPing(type, max, count, time);
        }
    }
}
