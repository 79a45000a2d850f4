package com.wellebex.winner.pazq.imchat.imui.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.MainActivity;

/**
 * 新消息通知：正在看的会话和在前台的消息列表不弹通知，其余收到的消息在状态栏显示未读条数。
 * 被踢下线或退出登录后不再通知。
 */
public class ChatSessionManager implements PMChatBaseManager.MessageNotificationListener {
    private static final String CHANNEL_ID = "imchat_message";
    private static final int NOTIFICATION_ID = 0x1a2b;

    private static ChatSessionManager sInstance;

    private final Context context;
    private String currentChat;
    private boolean foreground;
    private boolean kicked;
    private boolean loggingOut;

    private ChatSessionManager(Context context) {
        this.context = context.getApplicationContext();
        PMChatBaseManager.getInstace().setMessageNotificationListener(this);
    }

    public static synchronized ChatSessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChatSessionManager(context);
        }
        return sInstance;
    }

    /** 正在查看的会话（jid），null 表示没有 */
    public synchronized void setCurrentChat(String jid) {
        currentChat = jid == null ? null : JidManipulator.Factory.create().getUsername(jid);
    }

    /** 消息列表页是否在前台 */
    public synchronized void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public synchronized void setKicked(boolean kicked) {
        this.kicked = kicked;
    }

    public synchronized void setLoggingOut(boolean loggingOut) {
        this.loggingOut = loggingOut;
    }

    @Override
    public void notification(String jid, BaseChatMessage message) {
        synchronized (this) {
            String peer = JidManipulator.Factory.create().getUsername(jid);
            if (kicked || loggingOut || foreground || (peer != null && peer.equals(currentChat))) {
                return;
            }
        }
        showNotification();
    }

    /** 按当前未读总数刷新状态栏通知，没有未读时去掉通知 */
    public void showNotification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        int unread = PMConversationManager.getInstance().getAllUnreadCount();
        synchronized (this) {
            if (unread <= 0 || foreground || kicked || loggingOut) {
                nm.cancel(NOTIFICATION_ID);
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.chat), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        b.setSmallIcon(R.mipmap.tab_bottom_chat).setContentTitle(context.getString(R.string.main_title))
                .setContentText(context.getString(R.string.im_notification_unread, unread)).setContentIntent(pi).setAutoCancel(true);
        nm.notify(NOTIFICATION_ID, b.build());
    }

    /** 当前会话的消息已读，刷新通知 */
    public void refresh() {
        showNotification();
    }

    /** 去掉通知和会话状态（被踢下线） */
    public synchronized void clear() {
        currentChat = null;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }

    /** 退出登录：不再接收通知 */
    public void release() {
        clear();
        PMChatBaseManager.getInstace().removeMessageNotificationListener();
        synchronized (ChatSessionManager.class) {
            sInstance = null;
        }
    }
}
