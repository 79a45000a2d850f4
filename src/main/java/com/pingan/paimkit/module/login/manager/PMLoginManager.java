/*
 * A singleton entry point for logging in and out. loginFromThird hands its parameters to a new
 * LoginProcessing, which runs the request. On success the callback first sends type-5 events, then
 * refreshes user data from the database, then sends type-6 events. The caller's listener waits in
 * a field until notifiMessage sees a type-6 event that carries a LoginInfoBean. loginOut sends
 * events 7 and 8 on the caller's thread, then sends the server logout request on a thread pool and
 * only logs the reply. A kick listener is called when a type-7 event arrives with non-null data.
 */
package com.pingan.paimkit.module.login.manager;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;
import com.pingan.paimkit.module.login.listener.ILoginManagerListener;
import com.pingan.paimkit.module.login.listener.ILogoutManagerListener;
import com.pingan.paimkit.module.login.listener.OnKickListener;
import com.pingan.paimkit.module.login.listener.OnLoginListener;
import com.pingan.paimkit.module.login.processing.LoginProcessing;
import com.pingan.paimkit.module.login.processor.LoginProcessor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块唯一对外的API。
 */

public class PMLoginManager extends BaseManager {
    /**
     * Built lazily by getInstance and kept for the life of the process.
     */
    private static PMLoginManager mLoginManager = null;
    /**
     * May be null; logoutByKick checks for null before calling it.
     */
    private OnKickListener mKickListener;
    /**
     * Set by each loginFromThird call, so a newer call replaces an older listener. notifiMessage
     * clears it after it reports success once.
     */
    private ILoginManagerListener loginManagerListener;

    /**
     * 单例模式获取实例
     */
    public synchronized static PMLoginManager getInstance() {
        // The method is synchronized, so two threads calling it at the same moment cannot both
        // build an instance.
        if (mLoginManager == null) {
            LoginProcessor loginProcessor = new LoginProcessor(PAConnectManager.getInstace());
            mLoginManager = new PMLoginManager(loginProcessor);
        }
        return mLoginManager;
    }

    /**
     * Private, so the only instance comes from getInstance, wired to a LoginProcessor on the
     * connect manager.
     */
    private PMLoginManager(IBaseProcessor processor) {
        super(processor);

    }

    /**
     * 第三方登录
     *
     * @param token     令牌
     * @param customId  用户ID
     * @param sourcesys 用户来源
     * @param nikeName  用户昵称
     * @param timestamp 时间戳
     * @param listener  登录回调
     */
    public void loginFromThird(String token, String customId, String sourcesys, String nikeName, String timestamp, final ILoginManagerListener listener) {
        // Success reaches this listener only through notifiMessage, not from the callback below;
        // errors go straight to the listener.
        this.loginManagerListener = listener;
        // A fresh LoginProcessing per call, so its stored callback belongs to this login alone.
        LoginProcessing loginProcessing = new LoginProcessing();
        boolean isSuccess = loginProcessing.registerFromThird(token, customId, sourcesys, nikeName, timestamp, new OnLoginListener() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfo, SyncBean syncBean) {
                // Order matters: the type-5 events and the database refresh come before the type-6
                // events that end up reporting success.
                onLoginSuccessBefore(loginInfo, syncBean);
                onLoginSuccessAfter(loginInfo, syncBean);
            }

            @Override
            public void onLoginError(LoginErrorBean errorBean) {
                listener.onLoginError(errorBean);
            }
        });
        //判空失败。参数错误
        if (!isSuccess) {
            LoginErrorBean errorBean = new LoginErrorBean(10000);
            listener.onLoginError(errorBean);
        }
    }


    /**
     * 登出
     */
    public void loginOut() {
        //通知登出
        String jid = PMDataManager.getInstance().getJid();
        // Both events go out synchronously before the server request is queued, so their receivers
        // see the logout whatever the request's outcome.
        onLogoutBefore(jid);

        onLogoutAfter(jid);
        // The request runs off the caller's thread; its result is only logged and never reaches a
        // listener.
        ThreadPools.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LoginProcessing loginProcessing = new LoginProcessing();
                HttpResponse response = loginProcessing.logoutUser();
                // Responses that are not HttpActionResponse, or whose data is not a JSONObject,
                // are dropped without a log entry.
                if (response instanceof HttpActionResponse) {
                    HttpActionResponse actionResponse = (HttpActionResponse) response;
                    Object obj = actionResponse.getResponseData();
                    if (obj instanceof JSONObject) {
                        JSONObject object = (JSONObject) obj;
                        try {
                            // getString throws JSONException when "code" is absent, which the
                            // catch below logs.
                            String code = object.getString("code");
                            if ("200".equals(code)) {
                                //登出成功
                                PALog.i("logout", "logout success");
                            } else {
                                //登出失败
                                PALog.i("logout", "logout fail" + code);
                            }
                        } catch (JSONException e) {
                            PALog.e("logout", e.getStackTrace().toString());
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * 登出
     */
    public void loginOut(ILogoutManagerListener listener) {
        // The listener is called as soon as the request has been queued, without waiting for it,
        // with the username read at that moment.
        loginOut();
        listener.onLogoutSuccess(PMDataManager.getInstance().getUsername());
    }

    /**
     * 注册登出监听
     *
     * @param listener 被踢下线回调
     */
    public void setKickListener(OnKickListener listener) {
        // Replaces any earlier listener; passing null turns the kick callback off.
        this.mKickListener = listener;
    }

    public OnKickListener getKickListener() {
        return mKickListener;
    }

    /**
     * 被踢下线
     */
    private void logoutByKick() {
        if (mKickListener != null) {
            mKickListener.onLogoutResult(true, "被踢了");
        }
    }

    /////////////////////登入成功之前处理///////////////////////
    private void onLoginSuccessBefore(LoginInfoBean loginInfo, SyncBean syncBean) {
        // The jid is built from the login's username as a Friend-type user and is shared by both
        // events.
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String jid = jidManipulator.splitJointJid(loginInfo.getUsername(), JidManipulator.UserType.Friend);
        // Login info and sync data go out as two separate type-5 events.
        EventMessage message_userinfo = new EventMessage(5, jid, loginInfo);
        sendNotifiMessage(message_userinfo);
        EventMessage message_syncBean = new EventMessage(5, jid, syncBean);
        sendNotifiMessage(message_syncBean);
        //业务处理
        PMDataManager.getInstance().updateUserInformationByDB();
    }

    /////////////////////登入成功之后处理///////////////////////
    private void onLoginSuccessAfter(LoginInfoBean loginInfo, SyncBean syncBean) {
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String jid = jidManipulator.splitJointJid(loginInfo.getUsername(), JidManipulator.UserType.Friend);
        // Type-6 counterparts of the events above; notifiMessage turns the one with a
        // LoginInfoBean into the listener's success call.
        EventMessage message_userinfo = new EventMessage(6, jid, loginInfo);
        sendNotifiMessage(message_userinfo);
        EventMessage message_syncBean = new EventMessage(6, jid, syncBean);
        sendNotifiMessage(message_syncBean);
    }

    // 登出通知处理
    private void onLogoutBefore(String jid) {
        // Sent with null data, which the type-7 check in notifiMessage treats as not a kick.
        EventMessage message = new EventMessage(7, jid, null);
        sendNotifiMessage(message);
    }

    // 登出通知处理
    private void onLogoutAfter(String jid) {
        EventMessage message = new EventMessage(8, jid, null);
        sendNotifiMessage(message);
    }

    @Override
    protected void notifiMessage(MessageBean message) {
        // The cast below relies on every type-6 message being an EventMessage.
        if (message.getType() == 6) {
            EventMessage event = (EventMessage) message;
            if (event.getEventType() == 6) {
                //登入成功
                if (event.getData() instanceof LoginInfoBean) {
                    LoginInfoBean infoBean = (LoginInfoBean) event.getData();
                    if (loginManagerListener != null) {
                        loginManagerListener.onLoginSuccess(infoBean.getUsername());
                        // Cleared so that each login reports success at most once, even if a later
                        // type-6 event arrives.
                        loginManagerListener = null;
                    }
                }
            }

            if (event.getEventType() == 7) {
                //非空，说明是被踢
                if (event.getData() != null) {
                    logoutByKick();
                }
            }

        }
    }
}
