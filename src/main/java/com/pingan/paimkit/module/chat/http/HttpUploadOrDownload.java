/*
 * Uploads and downloads chat message attachments and keeps the message's stored transfer state in
 * step with each request's outcome. httpUploadFile and httpDownFile build a request, attach a
 * listener bound to one ChatMessageNetData, and send it through HttpConnector with a handler on
 * the main looper. The upload listener marks the message as uploading as soon as it is created. On
 * success it stores the returned URL and hands the message to the chat manager to be sent; on
 * failure it marks the message as failed. Upload progress is kept in two static maps keyed by
 * message packet id, so any instance, or any caller of the static methods, can see it and register
 * for progress notifications.
 */
package com.pingan.paimkit.module.chat.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.download.HttpDownloadResponse;
import com.pingan.core.im.http.listener.HttpProgressListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.FileKitUtil;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class HttpUploadOrDownload {

    /**
     * Static, so it is shared by every instance; it holds at most one listener per msgId, and a
     * later addProgressListener for the same id replaces the earlier one.
     */
    private static ConcurrentHashMap<String, ProgressNotifyListener> mListenerMap;
    /**
     * Written only by onProgress and cleared only by removeProgress; an entry stays after the
     * upload finishes until a caller removes it.
     */
    private static ConcurrentHashMap<String, Float> mProgressMap;
    /**
     * Used by both listener classes to hand a successful upload to sendChatMessageToServer and to
     * report transfer success or failure.
     */
    private final PMChatBaseManager mChatManager;
    static {
        mListenerMap = new ConcurrentHashMap<String, HttpUploadOrDownload.ProgressNotifyListener>();
        mProgressMap = new ConcurrentHashMap<String, Float>();
    }

    public static boolean isExistProgress(String msgId) {
        return mProgressMap.containsKey(msgId);
    }

    /**
     * 获取当前的上传进度
     * 
     * @param msgId
     * @return
     */
    public static float getCurrentProgress(String msgId) {
        // An unknown msgId reads as 0f, so a caller cannot tell "not started" from "at zero"
        // without also calling isExistProgress.
        return mProgressMap.containsKey(msgId) ? mProgressMap.get(msgId) : 0f;
    }

    /**
     * 添加进度 监听
     * 
     * @param msgId 消息ID
     * @param listener
     */
    public static void addProgressListener(String msgId, ProgressNotifyListener listener) {
        mListenerMap.put(msgId, listener);
    }

    /**
     * 获取该进度监听
     * 
     * @param msgId 消息ID
     * @return
     */
    public ProgressNotifyListener getNotifyListener(String msgId) {
        // An instance method, but it reads the static map, so it returns listeners registered
        // through any instance.
        return mListenerMap.containsKey(msgId) ? mListenerMap.get(msgId) : null;
    }

    /**
     * 移除进度监听
     * 
     * @param msgId 消息ID
     */
    public static void removeListener(String msgId) {
        if (mListenerMap.containsKey(msgId)) {
            mListenerMap.remove(msgId);
        }
    }

    /**
     * 移除该消息的这个进度监听; 已被另一监听替换时不动
     * 
     * @param msgId 消息ID
     * @param listener
     */
    public static void removeListener(String msgId, ProgressNotifyListener listener) {
        if (listener != null) {
            // ConcurrentHashMap.remove(key, value) removes the entry only while msgId still maps
            // to this exact listener; for example, if A was registered and then replaced by B,
            // removeListener(id, A) leaves B in place, and a null listener removes nothing.
            mListenerMap.remove(msgId, listener);
        }
    }

    /**
     * 移除进度
     * 
     * @param msgId
     */
    public static void removeProgress(String msgId) {
        if (mProgressMap.containsKey(msgId)) {
            mProgressMap.remove(msgId);
        }
    }

    /**
     * 构造函数
     * 
     * @param chatManager
     */
    public HttpUploadOrDownload(PMChatBaseManager chatManager) {
        mChatManager = chatManager;
    }

    /**
     * One main-looper handler per instance, handed to every upload and download request this class
     * starts.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * 文件上传
     * 
     * @param file
     * @param type
     * @param baseBaseChatMessage
     */
    public void httpUploadFile(String file, final int type, ChatMessageNetData baseBaseChatMessage) {
        // Maps the caller's type to the upload's file-type string: type 3 gives "3", type 1 gives
        // "1", and any other value, such as 2 or 0, gives "2".
        String fileType = "2";
        if (3 == type) {
            fileType = "3";
        } else if (1 == type) {
            fileType = "1";
        }
        HttpUploadRequest httpUploadRequest = new HttpUploadRequest(PMDataManager.getInstance().getContext(), file, fileType, "0", PATokenManager.getInstance());
        // The listener must be created before sending because its constructor already records
        // upload state 2 on the message and in the store, before any network activity begins.
        httpUploadRequest.setHttpListener(new UploadHttpListener(baseBaseChatMessage,type));
        httpUploadRequest.setHandler(handler);
        HttpConnector.sendHttpRequest(httpUploadRequest);
    }

    public interface ProgressNotifyListener {
        void notifyProgress(String msgId, float progress);

        void onBeginUpload();
    }


    /**********************************下载**********************************************/

    /**
     * 下载文件
     * @param url
     * @param type
     * @param baseBaseChatMessage
     */
    public void httpDownFile(final String url, final int type, final ChatMessageNetData baseBaseChatMessage) {
        // Runs path resolution, directory creation and request setup on the ThreadPools executor,
        // away from the main thread; doInBackground returns null and the task defines no
        // completion step, so results arrive only through the listener.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                String path;
                // The record cache path is the default; type 3 switches it to the video cache and
                // type 1 to the image cache, so any other type, such as 2, downloads into the
                // record cache.
                path = FileKitUtil.RESOURCE_USER_RECORD_CACHE_PATH;
                if (3 == type) {
                    path = FileKitUtil.RESOURCE_USER_VIDEO_CACHE_PATH;
                } else if (1 == type) {
                    path = FileKitUtil.RESOURCE_USER_IMAGE_CACHE_PATH;
                }
                // If the chosen path is empty or the shared ROOT_PATH is null, the static
                // FileKitUtil.ROOT_PATH is reset from app storage, and the path becomes
                // ROOT_PATH/username/temp, replacing the type-specific choice even when it was not
                // empty.
                if (TextUtils.isEmpty(path) || FileKitUtil.ROOT_PATH == null) {
                    FileKitUtil.ROOT_PATH = FileKitUtil.getAppStorageDir(PMDataManager.getInstance().getContext());
                    path = FileKitUtil.ROOT_PATH + File.separator + PMDataManager.getInstance().getUsername() + File.separator + "temp";
                    File tempFile = new File(path);
                    tempFile.mkdirs();
                }
                HttpDownloadRequest httpDownloadRequest = new HttpDownloadRequest(PMDataManager.getInstance().getContext(), url, path, PATokenManager.getInstance());
                httpDownloadRequest.setHttpListener(new DownloadHttpSimpleListener(baseBaseChatMessage));
                httpDownloadRequest.setHandler(handler);
                HttpConnector.sendHttpRequest(httpDownloadRequest);
                return null;
            }
        }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }

    /**
     * 文件上传监听
     */
    public class UploadHttpListener implements HttpProgressListener {
        private ChatMessageNetData chatMessageNetData;

        /**
         * Constructing the listener has side effects: through the shared PMChatBaseManager
         * instance it sets upload state 2 in the store, and it sets the same value on the message
         * object.
         */
        public UploadHttpListener(ChatMessageNetData chatMessageNetData,int type) {
            this.chatMessageNetData = chatMessageNetData;
            PMChatBaseManager.getInstace().updateMessageUpload(chatMessageNetData.getMsgTo(), chatMessageNetData.getMsgPacketId(), 2);
            chatMessageNetData.setIsUpload(2);
        }

        @Override
        public void onHttpFinish(HttpResponse response) {

            // Only state code 0 counts as success; a zero code that does not come with an
            // HttpUploadResponse falls through both branches and changes nothing.
            if (response.getStateCode() == 0) {
                if (response instanceof HttpUploadResponse) {
                    final HttpUploadResponse httpUploadResponse = (HttpUploadResponse) response;
                    String neturl = httpUploadResponse.getDownloadUrl();
                    String username = chatMessageNetData.getMsgTo();
                    String packetId = chatMessageNetData.getMsgPacketId();
                    // The upload state is set to 1 in the store and then on the object, and the
                    // download URL is set before sendChatMessageToServer, so the message that is
                    // sent carries the new URL.
                    PMChatBaseManager.getInstace().updateMessageUpload(username, packetId, 1);
                    chatMessageNetData.setIsUpload(1);
                    chatMessageNetData.setmUrlPath(neturl);
                    mChatManager.sendChatMessageToServer(chatMessageNetData);
                    mChatManager.updateTransmissionSuccess(chatMessageNetData.getMsgTo(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
                }
            } else {
                String username = chatMessageNetData.getMsgTo();
                String packetId = chatMessageNetData.getMsgPacketId();
                // On failure, both the message state and the upload state become -1, in the store
                // and on the object, before updateTransmissionFailed reports the failure with the
                // updated message.
                PMChatBaseManager.getInstace().updateMessageState(username, packetId, -1);
                PMChatBaseManager.getInstace().updateMessageUpload(username, packetId, -1);
                chatMessageNetData.setMsgState(-1);
                chatMessageNetData.setIsUpload(-1);
                mChatManager.updateTransmissionFailed(chatMessageNetData.getMsgTo(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
            }
        }

        @Override
        public void onHttpBegin(HttpRequest request) {
            String msgId = chatMessageNetData.getMsgPacketId();
            // The listener is looked up on every event rather than once, so one registered after
            // the upload started still receives later callbacks.
            ProgressNotifyListener notifyListener = mListenerMap.get(msgId);
            if (notifyListener != null) {
                notifyListener.onBeginUpload();
            }
            PALog.d("upload", "上传进度,开始上传...msgId:" + msgId);
        }

        @Override
        public void onProgress(HttpRequest request, float progress, long excuteLength, long sumLength) {
            String msgId = chatMessageNetData.getMsgPacketId();
            ProgressNotifyListener notifyListener = mListenerMap.get(msgId);
            // Progress is stored before any listener is told, so getCurrentProgress shows the
            // latest value even when no listener is registered.
            mProgressMap.put(msgId, progress);
            if (notifyListener != null) {
                notifyListener.notifyProgress(msgId, progress);
            }
            PALog.d("upload", "上传进度,msgId:" + msgId + " ," + progress + ",文件大小:" + sumLength / 8192 + "kb");
        }

    }

    private class DownloadHttpSimpleListener implements HttpSimpleListener {

        private ChatMessageNetData chatMessageNetData;
        public DownloadHttpSimpleListener(ChatMessageNetData chatMessageNetData) {
            this.chatMessageNetData = chatMessageNetData;
        }

        @Override
        public void onHttpFinish(HttpResponse response) {
            // Success needs both state code 0 and an HttpDownloadResponse; any other case,
            // including code 0 with a different response type, takes the failure branch.
            if (response.getStateCode() == 0 && response instanceof HttpDownloadResponse) {
                HttpDownloadResponse httpUploadResponse = (HttpDownloadResponse) response;
                String localPath = httpUploadResponse.getFilePath();
                // Downloads are keyed by the sender (getMsgFrom), while uploads use getMsgTo; the
                // whole message is saved with updateMessageAll after its upload state is set to 3
                // and its local path is filled in.
                String username = chatMessageNetData.getMsgFrom();
                chatMessageNetData.setIsUpload(3);
                chatMessageNetData.setmLocalPath(localPath);
                PMChatBaseManager.getInstace().updateMessageAll(username, chatMessageNetData);
                mChatManager.updateTransmissionSuccess(chatMessageNetData.getMsgFrom(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
            } else {
                String username = chatMessageNetData.getMsgFrom();
                chatMessageNetData.setMsgState(-1);
                chatMessageNetData.setIsUpload(-1);
                PMChatBaseManager.getInstace().updateMessageAll(username, chatMessageNetData);
                mChatManager.updateTransmissionFailed(chatMessageNetData.getMsgFrom(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
            }
        }
    }
}
