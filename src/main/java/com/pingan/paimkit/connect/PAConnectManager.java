/*
 * Routes IM traffic between the IM service and registered IBaseProcessor modules through a single
 * shared instance. init wires the IM service, packet processors, user data, the connection-state
 * listener and the offline-fetch listener. Outgoing data enters through sendMessage or the
 * sendClient/sendChat* helpers, each wrapped as a PackageEventMessage. Its event type picks the
 * path: an async or background poster, direct receive, direct notify, or a first-taker data
 * hand-off. Delivery filters processors by module type under mProcessorListLock. The constructor
 * registers an internal BaseProcessor whose callback starts IM login on event 5 and runs logout on
 * event 8.
 */
package com.pingan.paimkit.connect;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.client.app.IMConnectStateListener;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.syncdata.IMMessageDataProcess;
import com.pingan.core.im.syncdata.message.IMDataProcessBase;
import com.pingan.core.im.syncdata.message.IMMessageDataListener;
import com.pingan.core.im.syncdata.message.MessageReult;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.post.AsyncPoster;
import com.pingan.paimkit.connect.post.BackgroundPoster;
import com.pingan.paimkit.connect.post.PendingPost;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.PackageEventMessage;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.core.bean.message.SendReceiveMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.core.interfaces.IBusManger;
import com.pingan.paimkit.core.listerner.IBaseProcessorCallBack;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 连接管理
 */
public class PAConnectManager implements IMConnectStateListener, IBusManger {

    private static final String TAG = PAConnectManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads; getInstace hands out this one object, though the
     * public constructor still allows others.
     */
    private static PAConnectManager sIMManager = new PAConnectManager();

    /**
     * Guarded by mProcessorListLock for every add, remove and iteration; register keeps entries
     * unique.
     */
    private List<IBaseProcessor> mProcessorList = new ArrayList<IBaseProcessor>(5);

    private Object mProcessorListLock = new Object();

    private Context mContext;

    public static PAConnectManager getInstace() {
        return sIMManager;
    }

    /**
     * Field initializers run before this body whatever their textual position, so mProcessor and
     * mCallBack below are already built here.
     */
    public PAConnectManager() {
        mProcessor.register(mCallBack);

        /**
         * 注册业务逻辑处理模块
         */
        register(mProcessor);
    }

    /**
     * Must run on a thread with a Looper, because initPacketProcessor creates a Handler bound to
     * the calling thread. The IM service is initialized before packet processors and listeners are
     * attached to it.
     */
    public void init(Context context) {
        mContext = context;

        /**
         * 启动IM服务
         */
        PAIMApi.getInstance().init(context);
        // 初始化数据包监听器
        initPacketProcessor();

        PMDataManager.getInstance().init(context);

        // 设置连接状态监听
        PAIMApi.getInstance().addIMServiceListener(this);

        // 设置消息处理器
        IMMessageDataProcess.Factory.createOffline().setMessageDataListener(mFetchMessageListener);

        // 防止非主动退出 更新消息状态
        if(PMDataManager.defaultDbHelper()!=null && context!=null){
            PMDataManager.defaultDbHelper().updateAllMessageState();
        }
    }

    /**
     * Exposes one cached thread pool that is shared through this instance; it grows threads on
     * demand and reuses idle ones.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * block consumer 抽象接口类
     */
    private BaseProcessor mProcessor = new BaseProcessor(null);

    /**
     * Only notifiMsg acts; receiveDataMsg returns null and receiveMsg does nothing.
     */
    private IBaseProcessorCallBack mCallBack = new IBaseProcessorCallBack() {

        @Override
        public SendReceiveMessage receiveDataMsg(SendReceiveMessage datablock) {
            return null;
        }

        @Override
        public void notifiMsg(MessageBean message) {
            // Type 6 is the value whose payload the code casts to EventMessage, so the cast
            // depends on that check.
            if (message.getType() == 6) {
                EventMessage event_message = (EventMessage) message;
                // 用户登录
                if (event_message.getEventType() == 5
                        && event_message.getData() instanceof LoginInfoBean) {
                    LoginInfoBean userInfo = (LoginInfoBean) event_message.getData();
                    PALog.v(TAG, "IM登录开始:" + userInfo);

                    // 开启IM服务
                    PAIMApi.getInstance().startService();
                    // 登录IM
                    IMController.loginIM(userInfo);

                }
                else if (event_message.getEventType() == 8) {
                    PALog.v(TAG, "IM已经退出登录，并清除数据");
                    IMController.LogoutIM();
                }
            }
        }

        @Override
        public void receiveMsg(MessageBean message) {

        }
    };

    /**
     * Returns false and sends nothing when either the target or the packet id is empty. Otherwise
     * it wraps event_id, target and id in an EventMessage and delivers it on the receive-only path
     * to module 0, which reaches every processor.
     */
    public boolean sendChatStatus2Client(int event_id, String mst_to, String packet_id) {
        boolean success = true;
        if (TextUtils.isEmpty(mst_to) || TextUtils.isEmpty(packet_id)) {
            success = false;
        }
        else {
            EventMessage event_msg = new EventMessage(event_id, mst_to, packet_id);
            sendClient(event_msg, 1);
        }

        return success;
    }

    /**
     * Brackets an offline fetch with two event-9 messages to the current jid, carrying
     * "offline_message_start" and "offline_message_end". Both go through the receive-only path.
     */
    private IMMessageDataListener mFetchMessageListener = new IMMessageDataListener() {

        @Override
        public void onStartFetchMessage(IMDataProcessBase messageDataProcess) {
            String jid = PMDataManager.getInstance().getJid();
            EventMessage message_after = new EventMessage(9, jid,
                    "offline_message_start");
            PAConnectManager.getInstace().sendClient(message_after, 1);
        }

        @Override
        public HttpResponse onHttpFetchMessage(IMDataProcessBase messageDataProcess,
                HttpResponse response) {
            return null;
        }

        @Override
        public boolean onHandleFetchMessage(IMDataProcessBase messageDataProcess, MessageReult result) {
            return false;
        }

        @Override
        public void onStopFetchMessage(IMDataProcessBase messageDataProcess) {
            String jid = PMDataManager.getInstance().getJid();
            EventMessage message_after = new EventMessage(9, jid,
                    "offline_message_end");
            PAConnectManager.getInstace().sendClient(message_after, 1);
        }
    };

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private final BackgroundPoster backgroundPoster = new BackgroundPoster(this);

    private final AsyncPoster mAsyncPoster = new AsyncPoster(this);;

    /**
     * A null processor, or one already registered, leaves the list unchanged.
     */
    @Override
    public void register(IBaseProcessor processor) {
        if (processor != null) {
            synchronized (mProcessorListLock) {
                if (!mProcessorList.contains(processor)) {
                    mProcessorList.add(processor);
                }
            }
        }
    }

    @Override
    public void unregister(IBaseProcessor processor) {
        if (processor != null) {
            synchronized (mProcessorListLock) {
                if (mProcessorList.contains(processor)) {
                    mProcessorList.remove(processor);
                }
            }
        }
    }

    @Override
    public void sendMessage(PackageEventMessage message) {

        PALog.v ( "test" ,"发送消息:" + message);
        if (message != null) {
            switch (message.getEventType()) {
            case 1:
                mAsyncPoster.enqueue(message);
                break;
            case 2:
                backgroundPoster.enqueue(message);
                break;
            case 3:
                sendRClientMessage(message);
                break;
            }
        }
    }

    /**
     * The subscription is copied to a local before the post is returned to the pool, because
     * release clears its field. Type 1 chat messages go to the IM server; other type 1 data takes
     * the receive path. Type 0 is received then notified, and type 2 is only notified.
     */
    public void invokeSubscriber(PendingPost pendingPost) {
        PackageEventMessage subscription = pendingPost.subscription;
        PendingPost.releasePendingPost(pendingPost);
        switch (subscription.getEventType()) {
        case 0:
            receiveMessage(subscription);
            notifiMessage(subscription);
            break;
        case 1:
            if (isMessage(subscription)) {
                EventMessage event_msg = (EventMessage) subscription.getData();
                Object data = event_msg.getData();
                // An event-1 message whose payload is not a BaseChatMessage is silently skipped.
                if (data instanceof BaseChatMessage) {
                    IMController.sendChatMessageToIM((BaseChatMessage) data);
                }
            }
            else {
                receiveMessage(subscription);
            }
            break;
        case 2:
            notifiMessage(subscription);
            break;
        default:
            PALog.d("ConnectManager_error", "error  :" + subscription);
            break;
        }
    }

    /**
     * Returns true only for data type 6 whose EventMessage has event type 1, which is the shape
     * sendChatMessageToClient builds.
     */
    public boolean isMessage(PackageEventMessage message) {
        boolean result = false;
        if (message.getDataType() == 6) {
            EventMessage event_msg = (EventMessage) message.getData();
            if (event_msg.getEventType() == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 往rclient发送消息
     * 
     * @param message
     */
    private void sendRClientMessage(PackageEventMessage message) {
        // Unlike sendClientMessage, stops at the first matching processor whose receiveDataMessage
        // returns true. Later processors never see a message that has been taken.
        synchronized (mProcessorListLock) {
            if (mProcessorList != null) {
                for (IBaseProcessor processor : mProcessorList) {
                    int type = message.getModuleType();
                    int ktype = processor.getModuleType();
                    // Module 0 on either side matches everything. For example, a message for
                    // module 3 reaches processors of module 0 or 3 but not those of module 4.
                    if (type == 0 || ktype == 0
                            || type == ktype) {
                        boolean isT = processor.receiveDataMessage(message);
                        if (isT)
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns false for null; otherwise wraps the message as event 1 from its sender and pushes it
     * on the receive-only path to every processor.
     */
    public boolean sendChatMessageToClient(BaseChatMessage message) {
        boolean success = true;
        if (message == null) {
            success = false;
        }
        else {
            EventMessage event_msg = new EventMessage(1, message.getMsgFrom(),
                    message);
            sendClient(event_msg, 1);
        }
        return success;
    }

    public boolean sendChatMessageToClient(BaseChatMessage message, boolean isUpdate) {
        boolean success = true;
        if (message == null) {
            success = false;
        }
        else {
            EventMessage event_msg = new EventMessage(1, message.getMsgFrom(),
                    message, isUpdate);
            sendClient(event_msg, 1);
        }
        return success;
    }

    /**
     * 统一发送消息接口
     * 
     * @param object
     * @param event_type
     */
    public void sendClient(MessageBean object, int event_type) {
        sendClient(object, event_type, 0);
    }

    /**
     * object must not be null, since its getType() sets the package's data type. Event 0 runs
     * receive then notify, 1 is receive only, 2 is notify only, and 3 is the first-taker data
     * path. All four run synchronously, unlike sendMessage's queued types.
     */
    public void sendClient(MessageBean object, int event_type, int module_type) {

        PackageEventMessage packageEventMessage = new PackageEventMessage(event_type, module_type,
                object.getType(), object);

        switch (event_type) {
        case 0:
            receiveMessage(packageEventMessage);
            notifiMessage(packageEventMessage);
            break;
        case 1:
            receiveMessage(packageEventMessage);
            break;
        case 2:
            notifiMessage(packageEventMessage);
            break;
        case 3:
            sendRClientMessage(packageEventMessage);
            break;
        default:
            PALog.d("ConnectManager_error", "error type :" + event_type);
            break;
        }
    }

    /**
     * 
     * @param message
     * @param isMessage
     *            如果为 true 则为 recive消息
     */
    private void sendClientMessage(PackageEventMessage message, boolean isMessage) {
        // The lock is held while processors run, so register and unregister from other threads
        // wait until delivery finishes. Every matching processor is called, and none can stop the
        // loop.
        synchronized (mProcessorListLock) {
            if (mProcessorList != null) {
                for (IBaseProcessor processor : mProcessorList) {
                    int type = message.getModuleType();
                    int ktype = processor.getModuleType();
                    if (type == 0 || ktype == 0
                            || type == ktype) {
                        if (isMessage) {
                            processor.receiveMessage(message);
                        }
                        else
                            processor.notifiMessage(message);
                    }
                }
            }
        }
    }

    protected void receiveMessage(PackageEventMessage message) {
        this.sendClientMessage(message, true);
    }

    protected void notifiMessage(PackageEventMessage message) {
        this.sendClientMessage(message, false);
    }

    /**
     * 初始化packet 监听器
     */
    private void initPacketProcessor() {
        // new Handler() binds to the Looper of the thread running init, and the packet processors
        // are given that handler.
        IMController.initPacketProcessor(getApplicationContext(), new Handler());
    }

    private Context getApplicationContext() {
        return mContext;
    }

    @Override
    public void onIMServiceStateChange(int type, int code) {
    }

    @Override
    public void onIMConnectState(IMConnectState statePacket) {
        // A null state is ignored. Otherwise the state is wrapped as an event 9 for the current
        // jid and sent notify-only to all processors.
        if (statePacket != null) {
            PALog.d(TAG, "IM服务状态变更:" + statePacket.toString() + "   msg:" + statePacket.getMsg());
            // 全局Event
            String jid = PMDataManager.getInstance().getJid();
            EventMessage message_after = new EventMessage(9, jid, statePacket);
            getInstace().sendClient(message_after, 2);
        }
    }
}
