/*
 * Holds process-wide network settings as a lazily created singleton: the dispatch address, the
 * market server address learned from dispatch, a shared encryptor and device details used for
 * login statistics. getProtocol1000Request builds the dispatch request with this object as
 * listener. handleResponse then keeps the first returned market address and asks NetworkManager to
 * connect, while a failure or timeout re-enables dispatch. resetConnectArgument clears the
 * previous market address before a new dispatch, and the dispatch-finished notice is posted to the
 * main looper.
 */
package com.android.dzhlibjar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dzhlibjar.network.NetSettingConst;
import com.android.dzhlibjar.network.NetworkManager;
import com.android.dzhlibjar.network.packet.AbstractRequest;
import com.android.dzhlibjar.network.packet.IRequest;
import com.android.dzhlibjar.network.packet.IRequestListener;
import com.android.dzhlibjar.network.packet.IResponse;
import com.android.dzhlibjar.network.packet.NioRequest;
import com.android.dzhlibjar.network.packet.NioResponse;
import com.android.dzhlibjar.network.packet.ParseResponse;
import com.android.dzhlibjar.network.packet.WrapRequest;
import com.android.dzhlibjar.util.encrypt.StockEncryptor;

import java.io.InputStream;
import java.util.Properties;

/**
 * 直播库的设置：调度地址（来自随应用发布的设置文件assets/dzh_server.properties）、
 * 调度得到的行情地址、加密器以及登录统计用的终端信息。
 */
public class SettingManager implements IRequestListener {

    /** 随应用发布的设置文件 */
    public static final String SETTINGS_FILE = "dzh_server.properties";

    /** 调度地址，host为"ip:port" */
    public static class DispatchAddr {
        public String host;

        public DispatchAddr(String host) {
            this.host = host;
        }
    }

    /**
     * Created on the first getInstance call; the synchronized method keeps creation to one
     * instance.
     */
    private static SettingManager sInstance;

    private boolean mAppRunning = false;
    private boolean mServerLog = false;
    private String mMarketAddr = "";
    private int mMarketPort = 0;
    private String mDispatchAddr;
    private final StockEncryptor mEncryptor = new StockEncryptor();
    /**
     * Bound to the main looper, so mInitAppTask runs on the UI thread whichever thread calls
     * initAppAfterDispatchFinish.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mInitAppTask = new Runnable() {
        @Override
        public void run() {
            NetworkManager.getInstance().notifyMarketDispatch();
        }
    };

    private SettingManager() {
    }

    public static synchronized SettingManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingManager();
        }
        return sInstance;
    }

    private Context getContext() {
        return LiveLibApplication.getAppInstance();
    }

    public void SetAppRunning(boolean running) {
        mAppRunning = running;
    }

    public boolean isAppRunning() {
        return mAppRunning;
    }

    public LookFace getLookFace() {
        return AppConfig.getInstance().getLookFace();
    }

    public StockEncryptor getMarketEncryptor() {
        return mEncryptor;
    }

    public String getVersion() {
        return NetSettingConst.VERSON_NAME;
    }

    public boolean isDebug() {
        Context context = getContext();
        // False when there is no application context; otherwise tests the debuggable bit in the
        // application flags.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setServerLog(boolean serverLog) {
        mServerLog = serverLog;
    }

    public boolean isServerLog() {
        return mServerLog;
    }

    /** 重新调度前清除上一次调度得到的行情地址 */
    public void resetConnectArgument() {
        mMarketAddr = "";
        mMarketPort = 0;
        mServerLog = false;
    }

    public String getMarketAddr() {
        return mMarketAddr;
    }

    public int getMarketPort() {
        return mMarketPort;
    }

    /** 调度地址：本地设置的dispatch_address（可在调试界面修改），没有时为设置文件的dispatch_address */
    public String getDispatchAddress() {
        // A non-empty locally stored value always wins and is not cached, so changing it takes
        // effect on the next call.
        String local = LocalStorage.getInstance().getString("dispatch_address", "");
        if (!TextUtils.isEmpty(local)) {
            return local;
        }
        // The asset value is cached once set, including as an empty string when there is no
        // context or loading fails, so the file is read at most once.
        if (mDispatchAddr == null) {
            Properties p = new Properties();
            Context context = getContext();
            if (context != null) {
                try {
                    InputStream in = context.getAssets().open(SETTINGS_FILE);
                    try {
                        p.load(in);
                    } finally {
                        // Closed in finally so the stream is released even if load throws.
                        in.close();
                    }
                } catch (Exception e) {
                    // Load errors are only printed; p stays empty and the lookup below falls back
                    // to an empty string.
                    e.printStackTrace();
                }
            }
            // The default makes a missing key return an empty string rather than null.
            mDispatchAddr = p.getProperty("dispatch_address", "");
        }
        return mDispatchAddr;
    }

    /** 调度请求：发往调度地址，返回行情服务器地址列表 */
    public NioRequest getProtocol1000Request() {
        // Protocol 1000 body: the version string followed by the platform string, in this order.
        WrapRequest output = new WrapRequest(1000);
        output.writeString(getVersion());
        output.writeString(getPlatform());
        NioRequest request = new NioRequest(output, NioRequest.NioRequestType.BEFRORE_LOGIN);
        // Marked OTHER rather than MARKET, and the dispatch host goes along as extra data.
        request.setServerAddressType(AbstractRequest.ServerAddressType.OTHER);
        request.setExtraData(new DispatchAddr(getDispatchAddress()));
        // Registers this object so handleResponse, netException and handleTimeout below receive
        // the result.
        request.setRequestListener(this);
        return request;
    }

    /** 行情连接建立后，通知调度完成 */
    public void initAppAfterDispatchFinish() {
        // Remove-then-post leaves at most one pending run, however often this is called.
        mHandler.removeCallbacks(mInitAppTask);
        mHandler.post(mInitAppTask);
    }

    public void removeHandleMsg() {
        mHandler.removeCallbacks(mInitAppTask);
    }

    @Override
    public void handleResponse(IRequest request, IResponse response) {
        NioResponse.ResponseData data = ((NioResponse) response).getData();
        // Ignores empty packets and any protocol other than 1000.
        if (data == null || data.protocolType != 1000) {
            return;
        }
        ParseResponse in = new ParseResponse(data.data);
        // Body is a 2-byte count followed by that many address strings; each is split by
        // NetworkManager.getAdsPort into host and port.
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            String[] address = NetworkManager.getAdsPort(in.readString());
            // Only the first entry is used; later strings are still read to consume them. If the
            // first host is null the previous market address is kept, and parseInt throws if the
            // port part is not numeric.
            if (i == 0 && address[0] != null) {
                mMarketAddr = address[0];
                mMarketPort = Integer.parseInt(address[1]);
            }
        }
        // Dispatch is asked for again only when no market address is known; otherwise the market
        // connection is started.
        NetworkManager.getInstance().setRequestDispatchAddress(TextUtils.isEmpty(mMarketAddr));
        if (!TextUtils.isEmpty(mMarketAddr)) {
            NetworkManager.getInstance().connectMarketServer();
        }
    }

    @Override
    public void netException(IRequest request, Exception err) {
        // 调度失败，允许下一个请求再次调度
        NetworkManager.getInstance().setRequestDispatchAddress(true);
    }

    @Override
    public void handleTimeout(IRequest request) {
        // A timeout is treated like a network failure, so the next request may dispatch again.
        NetworkManager.getInstance().setRequestDispatchAddress(true);
    }

    public String getSystemId() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getPlatform() {
        return "android";
    }

    public String getPhoneType() {
        return Build.MODEL;
    }

    public String getDeviceId() {
        Context context = getContext();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null: no context or no ID gives an empty string.
        return id == null ? "" : id;
    }

    public double getLongitude() {
        // Longitude and latitude are always reported as 0.
        return 0;
    }

    public double getLatitude() {
        return 0;
    }

    public String getOutChannelId() {
        return "";
    }

    public int getChannelId() {
        return 0;
    }

    public String getMacAddress() {
        return "";
    }

    private DisplayMetrics getMetrics() {
        Context context = getContext();
        // Without a context a fresh DisplayMetrics is used, whose width and height are 0.
        return context == null ? new DisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }
}
