/*
 * Runs the paged pull of pending messages for a subclass that supplies two HTTP calls, one to
 * fetch and one to send a receipt. fetchMessage, run on a new thread by sendNetworkASync or called
 * directly, loops on sendNetwork, feeding each page's random token into the next request. Each
 * reply is parsed into a MessageReult whose packets go to the registered collectors and to the
 * packet DAO, unless the listener claims the result. The loop ends when a page reports no more
 * data, possibly sending a receipt, or after three failures in a row. The synchronized status
 * keeps a second run from starting while one is active.
 */
package com.pingan.core.im.syncdata.message;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将网络同步请求的逻辑抽象出来
 *
 */
public abstract class IMDataProcessBase {

    static final String KEY_OFFLINE_COUNT = "OfflineCount";
    /**
     * Page size sent with each fetch, parsed once when the class loads from the OfflineCount
     * config entry; a non-numeric value makes parseInt throw during class initialization.
     */
    static int message_count = Integer.parseInt(PAConfig.getConfig(KEY_OFFLINE_COUNT));
    final static String TAG = IMDataProcessBase.class.getSimpleName();
    /**
     * Codes posted to the stored handler at the end of fetchMessage, chosen from message_sum:
     * positive gives 3, zero gives 4, -1 gives 5.
     */
    public final static int FETCH_MESSAGE_DEL = 3;
    public final static int FETCH_MESSAGE_ADD = 4;
    public final static int FETCH_MESSAGE_ERROR = 5;
    /**
     * Set from each page that reports more data and passed to the following fetch; cleared only
     * when a run ends on a NONE page that needs no receipt.
     */
    private String msgRandom = null;
    /**
     * Stored by sendNetworkASync(Handler) and kept for every later run; while null, results are
     * not posted anywhere.
     */
    private Handler mHandler = null;

    /**
     * -1 after a failed request with nothing fetched before it, otherwise the number of message
     * packets fetched in the current run; reset to 0 at the start of fetchMessage and reported
     * through the handler at the end.
     */
    private int message_sum = 0;
    /**
     * Start time of the latest fetchMessage call, used only to log how long the run took.
     */
    private long lastTime = 0;
    private FetchMessageStatus fMsgStatus;

    public IMDataProcessBase() {
        // Raises small page sizes: a configured 30 or 50 becomes 80, while 51 or more is kept.
        // Because the field is static, the first construction rewrites it for every instance.
        if (message_count <= 50) {
            message_count = 80;
        }
        PALog.v(TAG, "count = " + message_count);
        fMsgStatus = FetchMessageStatus.NONE_MSG_STATUS;
    }

    public IMMessageDataListener getMessageDataListener() {
        return messageDataListener;
    }

    public void setMessageDataListener(IMMessageDataListener messageDataListener) {
        this.messageDataListener = messageDataListener;
    }

    private void setMsgRandom(String random) {
        msgRandom = random;
    }

    private String getMsgRandom() {
        return msgRandom;
    }

    private IMMessageDataListener messageDataListener = null;

    /**
     * The getter and setter take the instance lock that fetchMessage also holds for its
     * check-and-set, so status changes from different threads cannot interleave with that check.
     */
    public synchronized FetchMessageStatus getfMsgStatus() {
        return fMsgStatus;
    }

    public synchronized void setfMsgStatus(FetchMessageStatus fMsgStatus) {
        this.fMsgStatus = fMsgStatus;
    }

    public enum FetchMessageStatus {
        NONE_MSG_STATUS, START_MSG_STATUS, HANDLE_MSG_STATUS, STOP_MSG_STATUS, ERROR_MSG_STATUS
    }

    /**
     * Concurrent queue, so listeners can be added or removed while processPacket iterates;
     * duplicates are allowed, and removal drops one matching entry.
     */
    private final Collection<IMMessageDataProcessListener> collectors = new ConcurrentLinkedQueue<IMMessageDataProcessListener>();

    public Collection<IMMessageDataProcessListener> getPacketCollectors() {
        return collectors;
    }

    public boolean addMsgDataCollectors(IMMessageDataProcessListener listener) {
        if (listener != null) {
            return collectors.add(listener);
        }
        return false;
    }

    public boolean removeMsgDataCollectors(IMMessageDataProcessListener listener) {
        if (listener != null) {
            return collectors.remove(listener);
        }
        return false;
    }

    public void processAccoutInfoPacket(PAPacket packet) {
        processPacket(IMMessageDataProcessListener.MsgDataType.ACCOUNT_INFO_TYPE, packet);
    }

    public void processPublicInfoPacket(PAPacket packet) {
        processPacket(IMMessageDataProcessListener.MsgDataType.PUBLIC_INFO_TYPE, packet);
    }

    public void processGroupInfoPacket(PAPacket packet) {
        processPacket(IMMessageDataProcessListener.MsgDataType.GROUP_INFO_TYPE, packet);
    }

    /**
     * Each collector receives the packet in registration order; a null packet reaches none of
     * them.
     */
    public void processPacket(IMMessageDataProcessListener.MsgDataType msgType, PAPacket packet) {
        if (packet != null) {
            for (IMMessageDataProcessListener mListener : getPacketCollectors()) {
                mListener.onMessageDataProcessResult(msgType, packet);
            }
        }
    }

    /**
     * 异步拉取消息
     */
    public void sendNetworkASync(Handler mHandler) {
        // Replaces any earlier handler before the run starts.
        this.mHandler = mHandler;
        sendNetworkASync();
    }

    public void sendNetworkASync() {
        PALog.d(TAG, "拉去消息，管你什么方式拉取");
        // Every call starts its own thread; overlapping runs are stopped by the status check
        // inside fetchMessage, not here.
        new Thread() {
            @Override
            public void run() {
                super.run();
                fetchMessage();
            }
        }.start();
    }

    public void fetchMessage() {
        lastTime = System.currentTimeMillis();
        // Check-and-set under the lock: a run already in START or HANDLE makes this call return
        // without fetching, while NONE, STOP and ERROR allow a new run.
        synchronized (this) {
            FetchMessageStatus mStatus = getfMsgStatus();
            if (mStatus == FetchMessageStatus.HANDLE_MSG_STATUS || mStatus == FetchMessageStatus.START_MSG_STATUS) {
                PALog.v(TAG, "为什么要拉多次");
                return;
            }
            setfMsgStatus(FetchMessageStatus.START_MSG_STATUS);
        }
        onStartFetchMessage();
        // Reset on each run so the handler reports only this run's count.
        message_sum = 0;
        boolean isFetch = true;
        // Failures allowed in a row: each ERROR_STAT spends one and each MSG_STAT restores three.
        // For example, error, error, data, error keeps fetching with two left, while three errors
        // in a row end the run with ERROR status.
        int errorTime = 3;
        while (isFetch) {
            MessageReult messageResult_ = sendNetwork();
            // A null result from sendNetwork counts as a failed page.
            MessageReult.MessageStatus messageState = MessageReult.MessageStatus.ERROR_STAT;
            if (messageResult_ != null) {
                messageState = messageResult_.status;
            }
            setfMsgStatus(FetchMessageStatus.HANDLE_MSG_STATUS);
            switch (messageState) {
                case NONE_STAT:
                    isFetch = false;
                    setfMsgStatus(FetchMessageStatus.STOP_MSG_STATUS);
                    // messageResult_ is non-null here because a null result maps to ERROR_STAT.
                    // When the page asks for an end acknowledgement, its own token is sent as a
                    // receipt; otherwise the stored token is dropped.
                    if (messageResult_.handerMessageEnd()) {
                        PALog.d(TAG, "没有数据");
                        sendDelayMsgReceipt(messageResult_.receiptMsgRandom);
                    } else {
                        PALog.d(TAG, "没有任何数据，不用回执");
                        setMsgRandom(null);
                    }
                    break;
                case MSG_STAT:
                    // 有数据要处理
                    PALog.d(TAG, "还有数据要处理");
                    // The new token goes into the next sendNetwork request of this loop.
                    setMsgRandom(messageResult_.receiptMsgRandom);
                    errorTime = 3;
                    break;
                case ERROR_STAT:
                    // 网络请求出错：不需要回执
                    errorTime--;
                    if (errorTime == 0) {
                        isFetch = false;
                        setfMsgStatus(FetchMessageStatus.ERROR_MSG_STATUS);
                    }
                    break;
                default:
                    break;
            }
            PALog.d(TAG, "调用IMClientDBController.getInstance().getIMClientPacketDao().notifyDBChange();");
            // Runs after every page, failed or not, so the DAO is notified once per page.
            IMClientDBController.getInstance().getIMClientPacketDao().notifyDBChange();
        }
        // Only the final message_sum matters here. A failure sets -1 only when nothing was counted
        // before, and a later successful page lifts it back to that page's size.
        if (mHandler != null) {
            if (message_sum > 0) {
                mHandler.sendEmptyMessage(FETCH_MESSAGE_DEL);
            } else if (message_sum == 0) {
                mHandler.sendEmptyMessage(FETCH_MESSAGE_ADD);
            } else if (message_sum == -1) {
                mHandler.sendEmptyMessage(FETCH_MESSAGE_ERROR);
            }
        }
        onStopFetchMessage();
        PALog.v(TAG, "离线消息时间:" + (System.currentTimeMillis() - lastTime));
    }

    public MessageReult sendNetwork() {
        String random = getMsgRandom();
        PALog.d(TAG, "消息  receiptMsgRandom = " + random);

        // Sends the page size and the stored token, which is null on a fresh run. A listener may
        // swap in another response; a null from it keeps the original.
        HttpResponse mHttpResponse = fetcheMessageSync(String.valueOf(message_count), random);
        HttpResponse tmResponse = onHttpFetchMessage(mHttpResponse);
        if (tmResponse != null) {
            mHttpResponse = tmResponse;
        }
        PALog.d(TAG, "消息" + mHttpResponse.toString());

        MessageReult mMessageReult = processFetchDelayMsg((HttpActionResponse) mHttpResponse);
        // If the listener handles the result itself, only the count is updated and no packet
        // reaches collectors or the DAO; otherwise processPacket dispatches and saves.
        if (onHandleFetchMessage(mMessageReult)) {
            processMessageReultStatus(mMessageReult);
        } else {
            processPacket(mMessageReult);
        }
        return mMessageReult;
    }

    protected void processMessageReultStatus(MessageReult mMessageReult) {
        if (mMessageReult == null || mMessageReult.status == MessageReult.MessageStatus.ERROR_STAT) {
            PALog.e(TAG, "请求失败");
            // A failure keeps a positive count (12 stays 12) and turns 0 or -1 into -1.
            message_sum = message_sum > 0 ? message_sum : -1;
            return;
        }
        ArrayList<PAPacket> messageItemList = mMessageReult.messageItemList;
        if (messageItemList != null && messageItemList.size() > 0) {
            // Math.max turns an earlier -1 into 0 before adding, so -1 followed by 5 items gives
            // 5.
            message_sum = Math.max(message_sum, 0) + messageItemList.size();
        }
    }


    protected void processPacket(MessageReult mMessageReult) {
        if (mMessageReult == null || mMessageReult.status == MessageReult.MessageStatus.ERROR_STAT) {
            PALog.e(TAG, "请求失败");
            message_sum = message_sum > 0 ? message_sum : -1;
            return;
        }
        PALog.d(TAG, "成功！");
        ArrayList<PAPacket> messageItemList = mMessageReult.messageItemList;
        if (messageItemList != null && messageItemList.size() > 0) {
            message_sum = Math.max(message_sum, 0) + messageItemList.size();
            // Account, public and group packets are dispatched only on pages that also carry
            // message packets, and the message packets are saved through the DAO after them.
            for (PAPacket p : mMessageReult.userItemList) {
                if (p != null) {
                    PALog.v(TAG, "userlist:  " + p.toXML());
                    processAccoutInfoPacket(p);
                }
            }
            for (PAPacket p : mMessageReult.publidItemList) {
                if (p != null) {
                    PALog.v(TAG, "publid:  " + p.toXML());
                    processPublicInfoPacket(p);
                }
            }
            for (PAPacket p : mMessageReult.groupItemList) {
                if (p != null) {
                    PALog.v(TAG, "group:" + p.toXML());
                    processGroupInfoPacket(p);
                }
            }
            for (PAPacket p : messageItemList) {
                if (p != null) {
                    IMClientDBController.getInstance().getIMClientPacketDao().savePacket(p, false);
                }
            }
        } else {
            // An empty message list under any status other than NONE_STAT is downgraded to
            // ERROR_STAT, so fetchMessage spends one of its three attempts on it.
            if (mMessageReult.status != MessageReult.MessageStatus.NONE_STAT) {
                mMessageReult.status = MessageReult.MessageStatus.ERROR_STAT;
                PALog.e(TAG, "错误 绝对不可能，除非后台出错，或者解析有问题");
            }
        }
    }

    /**
     * 同步拉取一次消息
     */
    protected abstract HttpResponse fetcheMessageSync(String count, String random);

    protected abstract HttpResponse receiptMessage(String random);

    public class ResponseKey {
        public static final String BODY = "body";
        public static final String CODE = "code";
        public static final int DEAL_WITH_SUCCESS = 200;
    }

    /**
     * Returns null unless the response data is a String holding JSON whose code is 200, in which
     * case the body is parsed by ParserXmlToMessage. Any exception also yields null, which
     * fetchMessage treats as a failed page.
     */
    public MessageReult processFetchDelayMsg(HttpActionResponse mHttpActionResponse) {
        MessageReult mMessageReult = null; //接口处理结果返回
        try {
            if (mHttpActionResponse.getResponseData() instanceof String) {
                String data = String.valueOf(mHttpActionResponse.getResponseData());
                PALog.d(TAG, "离线消息 data = " + data);
                JSONObject jso = new JSONObject(data);
                if (jso != null) {
                    int code = jso.optInt(ResponseKey.CODE, 0);
                    if (code == ResponseKey.DEAL_WITH_SUCCESS) {
                        String body = jso.optString(ResponseKey.BODY);
                        mMessageReult = new ParserXmlToMessage().parserXmlToMessagePacket(body);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mMessageReult = null;
        }
        return mMessageReult;
    }

    /**
     * 发送延迟消息回执
     *
     * @param random
     * @return 回执成功返回 true
     */
    public boolean sendDelayMsgReceipt(String random) {
        PALog.d(TAG, "sen Delay Msg Receipt  random = " + random);
        // A null or empty token sends no request and returns false.
        if (random == null || TextUtils.isEmpty(random)) {
            PALog.e(TAG, "随机数不能为空，后果自负！！！！");
            return false;
        }
        HttpResponse response = receiptMessage(random);
        if (response != null && response instanceof HttpActionResponse) {
            if (((HttpActionResponse) response).getResponseData() instanceof String) {
                String data = String.valueOf(((HttpActionResponse) response).getResponseData());
                PALog.d(TAG, "处理接口 data = " + data);
                try {
                    JSONObject job = new JSONObject(data);
                    if (job != null) {
                        int code = job.optInt(ResponseKey.CODE, 0);
                        // Only a String body whose JSON code is 200 counts as success; a
                        // non-action response, unparsable JSON or any other code falls through to
                        // false.
                        if (code == ResponseKey.DEAL_WITH_SUCCESS) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        PALog.e(TAG, "接口访问出错了");
        return false;
    }

    protected void onStartFetchMessage() {
        if (messageDataListener != null) {
            messageDataListener.onStartFetchMessage(this);
        }
    }

    /**
     * Returns null without a listener, which sendNetwork reads as keeping the original response.
     */
    protected HttpResponse onHttpFetchMessage(HttpResponse mHttpResponse) {
        if (messageDataListener == null) {
            return null;
        }

        return messageDataListener.onHttpFetchMessage(this, mHttpResponse);
    }

    /**
     * Without a listener this returns false, so sendNetwork takes the processPacket path.
     */
    protected boolean onHandleFetchMessage(MessageReult mMessageReult) {
        if (messageDataListener == null) {
            return false;
        }
        return messageDataListener.onHandleFetchMessage(this, mMessageReult);
    }

    protected void onStopFetchMessage() {
        if (messageDataListener != null) {
            messageDataListener.onStopFetchMessage(this);
        }
    }

}
