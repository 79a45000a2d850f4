/*
 * Pulls pending messages from a server in batches and hands them on. fetchMessage is usually
 * started on a new thread by sendNetworkASync. It loops over sendNetwork, which asks the
 * subclass's fetcheMessageSync for up to message_count messages and passes the receipt token from
 * the previous batch. The JSON-wrapped body is then parsed into a MessageReult. Each batch is
 * either taken by the installed IMMessageDataListener, or split so that account, public and group
 * packets reach the registered collectors while message packets are saved through
 * IMClientDBController; a synchronized status keeps two fetches from overlapping.
 */
package com.pingan.paimkit.plugins.syncdata.message;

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

public abstract class IMDataProcessBase {

    /**
     * Codes sent to the handler once the loop ends: DEL when messages were counted, ADD when none
     * arrived, ERROR when message_sum stayed -1.
     */
    public static final int FETCH_MESSAGE_DEL = 3;

    public static final int FETCH_MESSAGE_ADD = 4;

    public static final int FETCH_MESSAGE_ERROR = 5;

    /**
     * Keys and success code of the JSON wrapper around both fetch and receipt responses; the body
     * is used only when code equals 200.
     */
    public class ResponseKey {
    	public static final int DEAL_WITH_SUCCESS = 200; // 处理离线消息成功code
        public final static String CODE = "code";
        public final static String BODY = "body";
    }

    /**
     * fetchMessage moves the status to START, then HANDLE, then STOP or ERROR; a new fetch may
     * begin only while the status is neither START nor HANDLE.
     */
    public enum FetchMessageStatus {
        NONE_MSG_STATUS, START_MSG_STATUS, HANDLE_MSG_STATUS, STOP_MSG_STATUS,
        ERROR_MSG_STATUS
    }

    final static String TAG = IMDataProcessBase.class.getSimpleName();
    /**
     * 每次拉取消息的数量
     */
    static final String KEY_OFFLINE_COUNT = "OfflineCount";

    /**
     * Read once at class load and shared by all instances; parseInt throws NumberFormatException
     * on a non-numeric value, which fails class initialization.
     */
    static int message_count = Integer.parseInt(PAConfig.getConfig(KEY_OFFLINE_COUNT));

    /**
     * Token from the last batch that reported more messages; it is sent with the next request and
     * cleared when a fetch ends without a receipt.
     */
    private String msgRandom = null;
    private FetchMessageStatus fMsgStatus;
    private Handler mHandler = null;
    /**
     * Messages counted in the current fetch, or -1 for a failure before any were counted; reset to
     * 0 at fetch start and read after the loop.
     */
    private int message_sum = 0;
    private long lastTime = 0;
    /**
     * A concurrent queue lets collectors be added or removed while the fetch thread iterates it in
     * processPacket.
     */
    private final Collection<IMMessageDataProcessListener> collectors = new ConcurrentLinkedQueue<IMMessageDataProcessListener>();
    private IMMessageDataListener messageDataListener = null;

    public IMMessageDataListener getMessageDataListener() {
        return messageDataListener;
    }

    public void setMessageDataListener(IMMessageDataListener messageDataListener) {
        this.messageDataListener = messageDataListener;
    }

    private void setMsgRandom(String msgRandom) {
        this.msgRandom = msgRandom;
    }


    private String getMsgRandom() {
        return msgRandom;
    }

    public synchronized FetchMessageStatus getfMsgStatus() {
        return fMsgStatus;
    }

    public synchronized void setfMsgStatus(FetchMessageStatus fMsgStatus) {
        this.fMsgStatus = fMsgStatus;
    }


    /**
     * Because message_count is static, this raise affects every instance: a configured 30 becomes
     * 80, while 100 stays 100.
     */
    public IMDataProcessBase() {
        if (message_count <= 50) {
            message_count = 80;
        }
        PALog.v(TAG, "count = " + message_count);
        fMsgStatus = FetchMessageStatus.NONE_MSG_STATUS;
    }


    public Collection<IMMessageDataProcessListener> getPacketCollectors() {
        return collectors;
    }

    public boolean addMsgDataCollectors(IMMessageDataProcessListener collector) {
        if (collector != null) {
            return collectors.add(collector);
        }
        return false;
    }

    public boolean removeMsgDataCollectors(IMMessageDataProcessListener collector) {
        if (collector != null) {
            return collectors.remove(collector);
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
     * Null packets are dropped; every collector gets every packet and must filter on type itself,
     * as the adapter listeners do.
     */
    public void processPacket(IMMessageDataProcessListener.MsgDataType type, PAPacket packet) {
        if (packet != null) {
            for (IMMessageDataProcessListener collector : getPacketCollectors()) {
                collector.onMessageDataProcessResult(type, packet);
            }
        }
    }



	/**
	 * The handler stays stored, so later fetches started without one still report to it.
	 */
	public void sendNetworkASync(final Handler handler) {
		mHandler = handler;
		sendNetworkASync();
	}

    /**
     * Each call starts its own thread; overlapping calls are absorbed by the status check in
     * fetchMessage.
     */
    public void sendNetworkASync() {

        PALog.d(TAG, "拉去消息，管你什么方式拉取");
        new Thread() {

            @Override
            public void run() {
                super.run();
                fetchMessage();
            }

        }.start();

    }

    /**
     * Blocks for the whole batch loop, including network calls, so it runs on the caller's thread
     * unless started through sendNetworkASync.
     */
    public void fetchMessage() {
        lastTime = System.currentTimeMillis();

        final boolean tStart;
        // Check and set happen under one lock, so two threads cannot both see a free status and
        // both start a loop.
        synchronized (this) {
            final FetchMessageStatus tFMsgStatus = getfMsgStatus();
            tStart = tFMsgStatus != FetchMessageStatus.HANDLE_MSG_STATUS
                    && tFMsgStatus != FetchMessageStatus.START_MSG_STATUS;
            if (tStart) {
                setfMsgStatus(FetchMessageStatus.START_MSG_STATUS);
            }
        }
        if (tStart) {
            onStartFetchMessage();
            boolean isEnd = false;
            MessageReult mResult;
            message_sum = 0;
            // Retry budget: three ERROR results in a row end the loop with ERROR_MSG_STATUS, and
            // any MSG_STAT batch resets it. For example, the sequence error, msg, error, error,
            // error stops after the fifth request.
            int message_action_num = 3;
            while (!isEnd) {
                mResult = sendNetwork();
                MessageReult.MessageStatus mStat = MessageReult.MessageStatus.ERROR_STAT;
                if (mResult != null) {
                    mStat = mResult.status;
                }
                setfMsgStatus(FetchMessageStatus.HANDLE_MSG_STATUS);
                switch (mStat) {
                    case ERROR_STAT:
                        // 请求失败 || 后台返回错误
                        message_action_num--;
                        if (message_action_num == 0) {
                            isEnd = true;
                            setfMsgStatus(FetchMessageStatus.ERROR_MSG_STATUS);
                        }
                        break;
                    case NONE_STAT:
                        // 正常获取，但消息已经处理完毕[为空]
                        isEnd = true;
                        setfMsgStatus(FetchMessageStatus.STOP_MSG_STATUS);
                        // 判断是否需要回执
                        if (mResult.handerMessageEnd()) {
                            PALog.d(TAG, "没有数据");
                            //回执离线消息
                            sendDelayMsgReceipt(mResult.receiptMsgRandom);
                        } else {
                            PALog.d(TAG, "没有任何数据，不用回执");
                            setMsgRandom(null);
                        }
                        break;
                    case MSG_STAT:
                        // 正常获取，但消息没有处理完，需要继续获取消息
                        message_action_num = 3;
                        PALog.d(TAG, "还有数据要处理");
                        // The token is stored so the next sendNetwork sends it with its request.
                        setMsgRandom(mResult.receiptMsgRandom);
                        break;
                    default:
                        break;
                }

                // 每处理一次要通知一次UI刷新
                PALog.d(TAG, "调用IMClientDBController.getInstance().getIMClientPacketDao().notifyDBChange();");
                // The DB change notice fires after every pass, including failed ones.
                IMClientDBController.getInstance().getIMClientPacketDao().notifyDBChange();
            }

            // message_sum is only ever -1 or a non-negative total, so exactly one branch applies.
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
            PALog.v(TAG,"离线消息时间:"+(System.currentTimeMillis()-lastTime));
        } else {
            // 已有拉取正在进行，不重复拉取
            PALog.v(TAG,"为什么要拉多次");
        }
    }


    /**
     * 同步拉取消息
     *
     * @Desc 需异步执行
     */
    public MessageReult sendNetwork() {
        // The token may be null or left over from an earlier fetch, because it is not reset when a
        // fetch starts.
        String receiptMsgRandom = getMsgRandom();
        PALog.d(TAG, "消息  receiptMsgRandom = " + receiptMsgRandom);
        HttpResponse response = fetcheMessageSync(String.valueOf(message_count), receiptMsgRandom);
        // The listener may substitute the response; a null return keeps the original one.
        HttpResponse tResponse = onHttpFetchMessage(response);
        if (tResponse != null) {
            response = tResponse;
        }
        PALog.d(TAG, "消息" + response.toString());
        // The response must be an HttpActionResponse or the cast throws.
        MessageReult result = processFetchDelayMsg((HttpActionResponse) response);

        // A true return means the listener took over the batch, so only counting happens here;
        // otherwise processPacket dispatches and saves it.
        if (onHandleFetchMessage(result)) {
            processMessageReultStatus(result);
        } else {
            processPacket(result);
        }
        return result;
    }

    /**
     * 分析结果，修正结果数量
     */
    protected void processMessageReultStatus(MessageReult result) {
        // Counting only. For example, when message_sum is -1, a batch of 5 gives max(-1, 0) + 5 =
        // 5.
        if (result != null && result.status != MessageReult.MessageStatus.ERROR_STAT) {
            ArrayList<PAPacket> paIMPackets = result.messageItemList;
            if (paIMPackets != null && paIMPackets.size() > 0) {
                message_sum = Math.max(message_sum, 0) + paIMPackets.size();
            }
        } else {
            PALog.e(TAG, "请求失败");
            // An error before any message was counted sets -1, which the handler receives as
            // FETCH_MESSAGE_ERROR; a running total is kept.
            message_sum = message_sum > 0 ? message_sum : -1;
        }
    }

    /**
     * 直接解析，通过listener反馈出去
     *
     */
    protected void processPacket(final MessageReult result) {
        // A status changed here is what fetchMessage reads, because sendNetwork returns the same
        // result object.
        if (result != null && result.status != MessageReult.MessageStatus.ERROR_STAT) {
            PALog.d(TAG, "成功！");
            ArrayList<PAPacket> paIMPackets = result.messageItemList;
            if (paIMPackets != null && paIMPackets.size() > 0) {

                message_sum = Math.max(message_sum, 0) + paIMPackets.size();

                ArrayList<PAPacket> userPackets = result.userItemList;
                // Contact, public and group info is dispatched before the message packets are
                // saved.
                for (PAPacket paIMPacket : userPackets) {
                    if (paIMPacket != null) {
                        PALog.v(TAG, "userlist:  " + paIMPacket.toXML());
                        processAccoutInfoPacket(paIMPacket);
                    }
                }

                ArrayList<PAPacket> publicPackets = result.publidItemList;
                for (PAPacket publicPacket : publicPackets) {
                    if (publicPacket != null) {
                        PALog.v(TAG, "publid:  " + publicPacket.toXML());
                        processPublicInfoPacket(publicPacket);
                    }
                }

                ArrayList<PAPacket> groupPackets = result.groupItemList;
                for (PAPacket groupPacket : groupPackets) {
                    if (groupPacket != null) {
                        PALog.v(TAG, "group:" + groupPacket.toXML());
                        processGroupInfoPacket(groupPacket);
                    }
                }

                for (PAPacket paIMPacket : paIMPackets) {
                    if (paIMPacket != null) {
                        IMClientDBController.getInstance().getIMClientPacketDao().savePacket(paIMPacket, false);
                    }
                }
            } else {
                // A success with no message packets is accepted only as NONE_STAT; MSG_STAT with
                // an empty list becomes ERROR_STAT and uses up one of the loop's retries.
                if (result.status != MessageReult.MessageStatus.NONE_STAT) {
                    result.status = MessageReult.MessageStatus.ERROR_STAT;
                    PALog.e(TAG, "错误 绝对不可能，除非后台出错，或者解析有问题");
                }
            }
        } else {
            //后台错误或者连接器失败
            PALog.e(TAG, "请求失败");
            message_sum = message_sum > 0 ? message_sum : -1;
        }
    }

    /**
     * Returns null for non-String data, a code other than 200, or any exception from JSON or XML
     * parsing; fetchMessage treats null as ERROR_STAT.
     */
    public MessageReult processFetchDelayMsg(HttpActionResponse result) {
        MessageReult pResult = null;
        try {
            if (result.getResponseData() instanceof String) {
                String str = String.valueOf(result.getResponseData());
                PALog.d(TAG, "离线消息 data = " + str);
                JSONObject jso = new JSONObject(str);
                if (jso != null) {
                    if (jso.optInt(ResponseKey.CODE, 0) == ResponseKey.DEAL_WITH_SUCCESS) {
                        str = jso.optString(ResponseKey.BODY);
                        pResult = new ParserXmlToMessage().parserXmlToMessagePacket(str);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            pResult = null;
        }
        return pResult;
    }




    /**
     * Returns true only when the receipt response is a String whose JSON code equals 200.
     */
    public boolean sendDelayMsgReceipt(final String random) {
        boolean isSuccess = false;
        PALog.d(TAG, "sen Delay Msg Receipt  random = " + random);
        // Only a non-null empty token is rejected; a null token passes through to receiptMessage.
        if (random != null && TextUtils.isEmpty(random)) {
            PALog.e(TAG, "随机数不能为空，后果自负！！！！");
            return isSuccess;
        }
        HttpResponse response = receiptMessage(random);
        if (response != null && response instanceof HttpActionResponse) {
            HttpActionResponse result = (HttpActionResponse) response;
            if (result.getResponseData() instanceof String) {
                String str = String.valueOf(result.getResponseData());
                PALog.d(TAG, "处理接口 data = " + str);
                try {
                    JSONObject jso = new JSONObject(str);
                    if (jso != null) {
                        if (jso.optInt(ResponseKey.CODE, 0) == ResponseKey.DEAL_WITH_SUCCESS) {
                            isSuccess = true;
                            return isSuccess;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        PALog.e(TAG, "接口访问出错了");
        return isSuccess;
    }


    protected void onStartFetchMessage() {
        if (messageDataListener != null) {
            messageDataListener.onStartFetchMessage(this);
        }
    }

    /**
     * Without a listener the hooks do nothing, return null so the original response is kept, or
     * return false so the batch is processed here.
     */
    protected HttpResponse onHttpFetchMessage(HttpResponse response) {
        if (messageDataListener != null) {
            return messageDataListener.onHttpFetchMessage(this, response);
        }
        return null;
    }

    protected boolean onHandleFetchMessage(MessageReult result) {
        if (messageDataListener != null) {
            return messageDataListener.onHandleFetchMessage(this, result);
        }
        return false;
    }

    protected void onStopFetchMessage() {
        if (messageDataListener != null) {
            messageDataListener.onStopFetchMessage(this);
        }
    }


    /**
     * Performs the blocking request for count messages; random is the stored token and may be
     * null.
     */
    protected abstract HttpResponse fetcheMessageSync(final String count, final String random);

    /**
     * Sends the acknowledgement for the given token; sendDelayMsgReceipt accepts only an
     * HttpActionResponse carrying a String.
     */
    protected abstract HttpResponse receiptMessage(final String random);

}
