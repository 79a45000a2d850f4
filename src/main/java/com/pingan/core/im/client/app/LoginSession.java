/*
 * Holds a login session string with its creation and last-active times, and turns it to and from
 * one comma-joined string for storage. A session read back from storage goes through the
 * one-argument constructor, and one from the server goes through the three-argument constructor.
 * isActive compares the last-active time against a fixed 840000 ms window. updataActiveTime resets
 * that time to now and writes the whole object back through ConfigEditor, so each use renews the
 * window.
 */
package com.pingan.core.im.client.app;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.socket.ConfigEditor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LoginSession的封装对象，用以保存LoginSession的活跃时间
 */
public class LoginSession {
    private final String TAG = LoginSession.class.getSimpleName();
    
    /**
     * 840000 ms is 14 minutes; a session whose last activity is that old or older counts as
     * inactive.
     */
    private final long SESSION_TIME_OUT = 840000L;
    private String mLoginSession;
    private long mCreateTime;
    private long mActiveTime;
    
    private final String COMPART = ",";
    
    /**
     * 从数据库或者配置文件中读取到LoginSession
     * @param dbLoginSession 从数据库或者配置文件中读取LoginSession
     */
    public LoginSession(String dbLoginSession){
        // Expected input is session,createTime,activeTime, the layout getSaveString writes; e.g.
        // "abc,1000,2000" gives session abc, created at 1000 and last active at 2000.
        try {
            // split runs before the empty check, so a null argument throws here and ends in the
            // catch block, which clears all three fields.
            String[] gatherArrary = dbLoginSession.split(COMPART);
            
            if(Tools.isEmpty(dbLoginSession)){
                mLoginSession=null;
                mCreateTime=0;
                mActiveTime=0;
                
                PALog.i(TAG, "线程："+Thread.currentThread().getName()+"  从db获取的loginsesion为null", "txt_session");
                return;
            }
            // Any part count other than three, including a plain session with no commas, keeps the
            // whole string as the session and sets both times to now, so it starts out active.
            if(gatherArrary==null || gatherArrary.length!=3){//旧版本的db存取方式，只保存了session
                mLoginSession = dbLoginSession;
                mCreateTime = System.currentTimeMillis();
                mActiveTime = System.currentTimeMillis();
                
                PALog.i(TAG, "线程："+Thread.currentThread().getName()+"  旧版本升级db获取loginsession:"+toString(), "txt_session");
                return;
            }
            mLoginSession = gatherArrary[0];
            // A non-numeric time throws NumberFormatException; the catch then resets the session
            // already set above back to null and both times to 0.
            mCreateTime = Long.parseLong(gatherArrary[1]);
            mActiveTime = Long.parseLong(gatherArrary[2]);
            
            PALog.i(TAG, "线程："+Thread.currentThread().getName()+"  从db获取loginsession:"+toString(), "txt_session");
            
        } catch (Exception e) {
            e.printStackTrace();
            mLoginSession=null;
            mCreateTime=0;
            mActiveTime=0;
            PALog.v(TAG, "线程："+Thread.currentThread().getName()+"  从db获取Loginsession出错： "+dbLoginSession+"\n"+PALog.getExceptionAllinformation(e), "txt_session");
        }
    }
    /**
     * 从服务器获取到最新的LoginSession
     * @param loginSession  服务器返回的Loginsession
     * @param createTime    创建时间
     * @param activeTime    最后一次活跃时间
     */
    public LoginSession(String loginSession,long createTime,long activeTime){
        mLoginSession = loginSession;
        mCreateTime = createTime;
        mActiveTime = activeTime;
    }
    /**
     * 获取loginsession的Session
     */
    public String getSession(){
        return mLoginSession;
    }
    /**
     * 判断loginSession是否是活跃的
     * @return boolean 活跃返回 true，不活跃false
     */
    public boolean isActive(){
        // With mActiveTime 0, as after an empty or failed read, the difference is the whole
        // current time, so the session is inactive.
        return System.currentTimeMillis()-mActiveTime<SESSION_TIME_OUT;
    }
    public long getActiveTime(){
        return mActiveTime;
    }
    /**
     * 获取用以保存到本地数据库或者配置文件的字符串
     */
    public String getSaveString(){
        // Writes the same session,createTime,activeTime layout that the one-argument constructor
        // parses back.
        return Tools.isEmpty(mLoginSession)? "":mLoginSession+COMPART+mCreateTime+COMPART+mActiveTime;
    }
    public String toString(){
        // A new SimpleDateFormat on each call, so no instance of that non-thread-safe class is
        // shared between the threads that log sessions.
        final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return "登陆Session:"+mLoginSession+"  创建时间:"+TIME_FORMAT.format(new Date(mCreateTime))+"  上次使用时间:"+TIME_FORMAT.format(new Date(mActiveTime))+"  是否活跃:"+isActive();
    }
    /**
     * Takes a LoginSession, so it overloads Object.equals rather than replacing it; it matches on
     * creation time and session string, ignores active time, and needs a non-null argument whose
     * session is non-null.
     */
    public boolean equals(LoginSession session){
        return session.mCreateTime==this.mCreateTime && session.mLoginSession.equals(this.mLoginSession);
    }
    /**
     * 获取loginsessin的创建时间
     */
    public long getCreateTime() {
        return mCreateTime;
    }
    
    /**
     * 用以更新loginsession的最后一次活跃时间
     */
    public void updataActiveTime(){
        // The active time is set before setLoginsession so the stored copy carries the new time.
        ConfigEditor configEditor = ConfigEditor.Factory.create(AppGlobal.getInstance().getApplicationContext());
        mActiveTime = System.currentTimeMillis();
        configEditor.setLoginsession(this);
        PALog.v(TAG, "线程："+Thread.currentThread().getName()+"  更新LoginSession活跃时间", "txt_session");
    }
}
