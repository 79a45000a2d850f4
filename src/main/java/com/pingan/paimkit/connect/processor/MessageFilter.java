/*
 * Buffers incoming group messages and notices until the group's data is present locally, then
 * hands them to listeners and schedules a delayed refresh. filterOffLineMessage is the entry
 * point: it registers the caller's NotifyListener under a command key and looks the group up in
 * GroupDao. It then delivers the message at once, buffers it, or starts a group fetch whose
 * RequestListener later drains the buffer. One shared instance holds four concurrent maps: the
 * per-group buffer, the per-group fetch state, the per-command listener and the per-group pending
 * TimerTask. After each drain, startTask arms a timer that calls onUpdate on the listener unless a
 * newer drain restarts it for that group.
 */
package com.pingan.paimkit.connect.processor;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.chat.processing.GroupProcessing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageFilter {
    /**
     * Per-group buffer of messages waiting for delivery; getMessage removes the whole list at
     * once, so a buffered message is handed out by a single flush.
     */
    private ConcurrentHashMap<String, List<BaseChatMessage>> MessageMap = new ConcurrentHashMap<>();
    /**
     * Per-group fetch state: "0" while a group fetch is in flight, "1" after one succeeded, ""
     * after one failed; no entry means no fetch was started.
     */
    private ConcurrentHashMap<String, String> RequestMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the normalized command from getCommandByMessage and shared by all groups, so a
     * later listener for the same command replaces the earlier one.
     */
    private ConcurrentHashMap<String, NotifyListener> listenerMap = new ConcurrentHashMap<>();
    /**
     * Holds at most one pending refresh timer per group, because startTask cancels and replaces
     * the old one.
     */
    private ConcurrentHashMap<String, TimerTask> sendMessageTaskMap = new ConcurrentHashMap<>();
    private static MessageFilter filter = null;


    private MessageFilter() {

    }

    public static synchronized MessageFilter getInstance() {
        if (null == filter) {
            filter = new MessageFilter();
        }
        return filter;
    }

    public void resetCache() {
        if (MessageMap != null) {
            MessageMap.clear();
        }
        if (RequestMap != null) {
            RequestMap.clear();
        }
        if (listenerMap != null) {
            listenerMap.clear();
        }
        if (sendMessageTaskMap != null) {
            Collection<TimerTask> values = sendMessageTaskMap.values();
            for (TimerTask task : values) {
                if (task != null && !task.isCancelled()) {
                    // cancel(true) interrupts a sleeping timer, and a cancelled AsyncTask does not
                    // run onPostExecute, so no onUpdate fires after the reset.
                    task.cancel(true);
                }
            }
            sendMessageTaskMap.clear();
        }
    }

    /**
     * Restarting the group's timer makes a burst of flushes yield a single onUpdate, issued time
     * milliseconds after the last one; the listener is looked up by msg's command only when the
     * timer fires.
     */
    public void startTask(long time, String groupId, BaseChatMessage msg) {
        cancelTask(groupId);
        String command = getCommandByMessage(msg);
        TimerTask timerTask = new TimerTask(time, groupId, command);
        sendMessageTaskMap.put(groupId, timerTask);
        timerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void cancelTask(String groupId) {
        if (sendMessageTaskMap.containsKey(groupId)) {
            TimerTask timerTask = sendMessageTaskMap.get(groupId);
            if (timerTask != null) {
                timerTask.cancel(true);
            }
        }
        sendMessageTaskMap.remove(groupId);
    }

    /**
     * Notices (content type -1, cast to ChatMessageNotice) are keyed by command with any suffix
     * dropped: KICK_ROOM and LEAVE_ROOM prefixes both give LEAVE_ROOM, and "JOIN_ROOM" plus extra
     * text gives "JOIN_ROOM"; other notice commands stay whole and every other message maps to
     * "groupchat".
     */
    public String getCommandByMessage(BaseChatMessage msg) {
        String command;
        if (-1 == msg.getMsgContentType()) {
            ChatMessageNotice message = (ChatMessageNotice) msg;
            command = message.getmCommand();
            if (command.startsWith("KICK_ROOM")
                    || command.startsWith("LEAVE_ROOM")) {
                command = "LEAVE_ROOM";
            } else if (command.startsWith("JOIN_ROOM")) {
                command = "JOIN_ROOM";
            } else if (command.startsWith("UPDATE_ROOM")) {
                command = "UPDATE_ROOM";
            }
        } else {
            command = "groupchat";
        }
        return command;
    }

    public void addMessage(BaseChatMessage message, String groupId) {
        List<BaseChatMessage> list = MessageMap.get(groupId);
        if (null == list) {
            list = new ArrayList<>();
        }
        // Skips a message equal (by equals) to one already buffered for the group, so the same
        // object passed twice is stored once.
        if (!list.contains(message)) {

            list.add(message);
        }
        // Needed when the list was just created; for an existing list this re-stores the same
        // reference.
        MessageMap.put(groupId, list);
    }


    /**
     * Delegates to BaseProcessing; none of this class's maps are consulted.
     */
    public boolean isExistMsg(String username, String packetId) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.isExistMsg(username, packetId);
    }

    /**
     * Removes as it reads, and returns null when nothing is buffered for the group.
     */
    public List<BaseChatMessage> getMessage(String groupId) {
        return MessageMap.remove(groupId);
    }

    public void addRequest(String groupId, String request) {
        RequestMap.put(groupId, request);
    }

    public String getRequest(String groupId) {
        return RequestMap.get(groupId);
    }

    public void removeRequest(String groupId) {
        RequestMap.remove(groupId);
    }

    public void addListener(BaseChatMessage msg, NotifyListener listener) {
        String command = getCommandByMessage(msg);
        listenerMap.put(command, listener);
    }

    public NotifyListener getListener(BaseChatMessage msg) {
        String command = getCommandByMessage(msg);
        return listenerMap.get(command);
    }

    /**
     * Flushed messages go out with isExistData and flag both false, unlike the direct deliveries
     * in this class, which pass true, true; a message whose command has no listener is dropped
     * from the flush.
     */
    public void sendMessage(List<BaseChatMessage> msgList) {
        for (BaseChatMessage message : msgList) {
            NotifyListener listener = getListener(message);
            if (null != listener) {
                listener.onSuccess(message, false, false);
                PALog.e("fenfa", "分发界面" + ",msg:" + message.getShowContent() + ",msgTo:" + message.getMsgTo() + ",msgId:" + message.getMsgPacketId());
            }
        }
    }

    /**
     * Example: two offline messages arrive for a group not yet stored locally. The first is
     * buffered, finds no request state, sets "0" and starts a fetch; the second is buffered and,
     * seeing "0", starts nothing. On success both are flushed together and the state becomes "1".
     */
    public void filterOffLineMessage(BaseChatMessage msg, NotifyListener listener) {
        PALog.e("fenfa", "没有该消息:" + "msg:" + msg.getShowContent() + ",misgId:" + msg.getMsgPacketId());
        addListener(msg, listener);
        GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
        String groupId = JidManipulator.Factory.create().getUsername(msg.getMsgFrom());
        GroupContact group = groupDao.getGroup(groupId);
        // Offline messages are always buffered first, whatever the group and fetch state, so a
        // later flush delivers them.
        if (msg.isoffLineMessage()) {
            addMessage(msg, groupId);
        }
        if (null == group) {
            // Skipped while a fetch is in flight ("0"), and an online message is then buffered for
            // that fetch's flush. A new fetch starts when none was made, the last one failed, or the
            // last one finished ("1").
            if (TextUtils.isEmpty(getRequest(groupId)) || "1".equals(getRequest(groupId))) {
                addRequest(groupId, "0");
                GroupProcessing process = new GroupProcessing();
                PALog.e("notify", "没有群信息,发送请求拉取...........groupId:" + groupId);
                process.getGroupListAndMemberList(groupId, new RequestListener(groupId, msg));
            } else if (!msg.isoffLineMessage()) {
                addMessage(msg, groupId);
            }
        } else {
            if (msg.isoffLineMessage()) {
                // Only an absent or failed fetch ("") triggers a resync here; a finished one ("1")
                // does not, unlike the missing-group branch above.
                if (TextUtils.isEmpty(getRequest(groupId))) {
                    PALog.e("notify", "离线消息,有群信息,发送请求同步...........groupId:" + groupId + ",getRequest(groupId):" + getRequest(groupId));
                    addRequest(groupId, "0");
                    GroupProcessing process = new GroupProcessing();
                    try {
                        process.getGroupListAndMemberList(groupId, new RequestListener(groupId, msg));
                    } catch (Exception e) {
                        NotifyListener notifyListener = getListener(msg);
                        if (null != notifyListener) {
                            PALog.e("notify", "离线消息，本地有群信息，发送请求失败，本地处理...");
                            notifyListener.onSuccess(msg, true, true);
                        }
                    }
                } else {
                    // With a fetch in flight or finished, the buffer, including the message just
                    // added, is flushed now and a shorter 800 ms refresh is scheduled.
                    List<BaseChatMessage> list = getMessage(groupId);
                    if (null != list) {
                        sendMessage(list);
                        startTask(800, groupId, msg);
                    }
                }
            } else {
                // Online messages for a known group skip the buffer and go straight to the
                // listener.
                NotifyListener notifyListener = getListener(msg);
                if (null != notifyListener) {
                    notifyListener.onSuccess(msg, true, true);
                }
            }
        }
    }

    public interface NotifyListener {
        public void onSuccess(BaseChatMessage msg, boolean isExistData, boolean flag);

        public void onUpdate();
    }

    /**
     * Callback for one group fetch, bound to the group and the message that started it; it updates
     * RequestMap so later filterOffLineMessage calls know whether to fetch again.
     */
    private class RequestListener implements GroupListener {


        private String groupId;
        private BaseChatMessage msg;

        public RequestListener(String groupId, BaseChatMessage msg) {
            this.groupId = groupId;
            this.msg = msg;
        }

        @Override
        public void onExecuteError(int methodType, ChatProcessResult code) {
            // Resetting to "" lets the next message for this group start a new fetch.
            addRequest(groupId, "");
        }

        @Override
        public void onExecuteSuccess(int methodType) {
            // Drained first so messages buffered while the fetch ran are delivered here and not
            // again by a later flush.
            List<BaseChatMessage> msgList = getMessage(groupId);
            // An online message that started the fetch is not buffered, so it is delivered here,
            // and an offline one is left to the buffer flushes.
            if (!msg.isoffLineMessage()) {
                NotifyListener notifyListener = getListener(msg);
                if (notifyListener != null) {
                    notifyListener.onSuccess(msg, true, true);
                }
            }
            if (null != msgList) {

                sendMessage(msgList);
                // Uses a longer delay than the 800 ms in filterOffLineMessage; a later startTask
                // for the group replaces this timer.
                startTask(2000, groupId, msg);
            }
            // From now on, a message for a still-missing group starts a new fetch, while an
            // offline message for a known group is flushed without one.
            addRequest(groupId, "1");
        }


    }

    /**
     * Debounce timer that sleeps off the main thread, then on the main thread notifies the
     * listener for its command and removes its own map entry.
     */
    private class TimerTask extends AsyncTask<Void, Void, Void> {
        private long delayTime;
        private String groupId;
        private String command;


        public TimerTask(long time, String groupId, String command) {
            delayTime = time;
            this.groupId = groupId;
            this.command = command;
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                // cancel(true) interrupts the sleep and ends the task here; as a cancelled task it
                // gets no onPostExecute.
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            NotifyListener notifyListener = listenerMap.get(command);
            if (notifyListener != null) {
                notifyListener.onUpdate();
                PALog.e("notify", ".....listener......通知界面更新............");
                // Removes this task's entry. If no listener was registered, the entry stays until
                // the next startTask, cancelTask or resetCache for the group.
                cancelTask(groupId);
            }
        }
    }


}
