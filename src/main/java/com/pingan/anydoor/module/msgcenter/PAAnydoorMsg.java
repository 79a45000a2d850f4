/*
 * Exposes the message center to the host app through one lazily created singleton. It opens and
 * closes the center, counts and lists messages, marks them read, and holds a state-change
 * listener. Most entry points check three things in order: the global toggle, that anydoor info is
 * initialized, and that app resources are available. When a check fails they return a neutral
 * value (0, null or false). Storage and querying are delegated to MessageCenter, and this class
 * only maps the msgUnreaded/msgAll selectors and paging arguments onto its calls.
 */
package com.pingan.anydoor.module.msgcenter;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.TimeUtils;
import com.pingan.anydoor.module.msgcenter.module.MsgCenterConst;
import com.pingan.anydoor.module.msgcenter.module.MsgItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAAnydoorMsg {
    /**
     * Selector strings accepted by getMsgCenterNum and getMsgList; any other value yields 0 or
     * null.
     */
    public static final String MSG_UNREADED = "msgUnreaded";
    public static final String MSG_ALL = "msgAll";
    /**
     * Size value meaning no page limit; getMsgList then queries from start 0 with
     * Integer.MAX_VALUE as the count.
     */
    public static final int MSG_LIST_ALL = -1;
    private static final String TAG = "PAAnydoorMsg";
    /**
     * Only stored and returned by the accessors below.
     */
    private MsgStateChangeListener mMsgStateChangeListener;

    /**
     * Private so that the only instance is the one SingletonHolder creates.
     */
    private PAAnydoorMsg() {

    }

    public static final PAAnydoorMsg getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 开启消息中心
     */
    public void openMsgCenter(String loc) {
        // With the toggle off the call does nothing and logs nothing.
        if (PAAnydoor.getInstance().isToggle()) {
            if (!PAAnydoor.getInstance().isInitAnydoorInfo()) {
                HFLogger.i(TAG, "anydoor is not initial");
                return;
            }
            // Resources are needed for the event strings below, so without them the center is
            // neither shown nor recorded.
            if (AppResources.isAvailable()) {
                MessageCenter.getInstance();
                MessageCenter.showMsgCenter();

                // Records an open event whose only parameter "Loc" carries the caller's location
                // string; a null loc is stored as a null map value.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Loc", loc);
                DbCipher.TalkingDataHelper.setTalkingData(AppResources.getResources().getString(R.string.rym_talkinData_open_msg_center_host), AppResources.getResources().getString(R.string.rym_takingData_msgCenter_interface), map);
            }
        }

    }

    /**
     * 关闭消息中心
     */
    public void closeMsgCenter() {
        // Runs with no toggle, init or resource check, unlike openMsgCenter.
        HFLogger.i(TAG, "close MsgCenter.....");
        MessageCenter.getInstance().closeMsgCenter();
    }

    /**
     * 获取消息中心消息数量
     *
     * @param msgType
     * @return
     */
    public int getMsgCenterNum(String msgType) {
        int count = 0;
        if (PAAnydoor.getInstance().isToggle()) {
            if (!PAAnydoor.getInstance().isInitAnydoorInfo()) {
                HFLogger.i(TAG, "anydoor is not initial");
                return count;
            }
            if (!AppResources.isAvailable())
                return count;

            // Unread count is taken over the range 0 to Integer.MAX_VALUE, so it is not paged.
            if (MSG_UNREADED.equals(msgType)) {
                count = MessageCenter.getInstance().getMsgCount(MsgCenterConst.ConstDefine.ADMSG_STATUS_UNREAD, 0, Integer.MAX_VALUE);
            } else if (MSG_ALL.equals(msgType)) {
                // The total is the size of the list returned for "1"; a null list leaves the count
                // at 0.
                ArrayList<MsgItem> itemList = MessageCenter.getInstance().getMsgItems("1");
                if (itemList != null)
                    count = itemList.size();
            }
        }
        return count;
    }

    /**
     * 获取消息列表
     *
     * @param size    为-1的时候，返回所有数据；反之，为0，1，2,3...
     * @param offset
     * @param msgType
     * @return
     */
    public List<MsgItem> getMsgList(int size, int offset, String msgType) {
        ArrayList<MsgItem> msgList = null;
        HFLogger.i(TAG, "寿险拿数据传入参数 size==" + size + " offset==" + offset);
        if (PAAnydoor.getInstance().isToggle()) {
            if (!PAAnydoor.getInstance().isInitAnydoorInfo()) {
                HFLogger.i(TAG, "anydoor is not initial");
                return null;
            }
            if (!AppResources.isAvailable())
                return null;
            if (MSG_ALL.equals(msgType)) {
                // With size -1 everything is fetched; otherwise the start passed on is offset
                // minus one, e.g. offset 1 and size 10 query start 0, count 10.
                if (size == MSG_LIST_ALL
                        ) {
                    HFLogger.i(TAG, "寿险那数据1");
                    // An empty status argument is used for all messages, where the unread branch
                    // passes ADMSG_STATUS_UNREAD instead.
                    msgList = MessageCenter.getInstance().queryMsgList("", MsgCenterConst.ConstDefine.ADMSG_MSGTYPE_NONE, MsgCenterConst.ConstDefine.ADMSG_MSGTYPE_NONE, 0, Integer.MAX_VALUE, TimeUtils.getTime(), "1");
                } else {
                    HFLogger.i(TAG, "寿险那数据2");
                    msgList = MessageCenter.getInstance().queryMsgList("", MsgCenterConst.ConstDefine.ADMSG_MSGTYPE_NONE, MsgCenterConst.ConstDefine.ADMSG_MSGTYPE_NONE, offset - 1, size, TimeUtils.getTime(), "1");
                }
            } else if (MSG_UNREADED.equals(msgType)) {
                if (size == MSG_LIST_ALL
                        ) {
                    HFLogger.i(TAG, "寿险那数据3");
                    msgList = MessageCenter.getInstance().queryMsgList(MsgCenterConst.ConstDefine.ADMSG_STATUS_UNREAD, MsgCenterConst.ConstDefine.ADMSG_MSGTYPE_NONE, MsgCenterConst.ConstDefine.ADMSG_MSGTYPE_NONE, 0, Integer.MAX_VALUE, TimeUtils.getTime(), "1");
                } else {
                    HFLogger.i(TAG, "寿险那数据4");
                    msgList = MessageCenter.getInstance().queryMsgList(MsgCenterConst.ConstDefine.ADMSG_STATUS_UNREAD, MsgCenterConst.ConstDefine.ADMSG_MSGTYPE_NONE, MsgCenterConst.ConstDefine.ADMSG_MSGTYPE_NONE, offset - 1, size, TimeUtils.getTime(), "1");
                }
            }
            // The status sync runs after any query and also when msgType matched neither selector,
            // in which case null is still returned. The literal "3" equals the value of
            // PullType.PULL_MSG_HOST.
            MessageCenter.getInstance();
            if (MessageCenter.needsStatusSync()) {
                MessageCenter.getInstance().syncMsgStatus(null, "3");
            }

        }
        // Null when any check failed or msgType was unknown.
        return msgList;
    }

    /**
     * 改变消息状态
     *
     * @param msgIds
     */
    public synchronized void changeMsgState(List<String> msgIds) {
        // The method is synchronized on the singleton, so concurrent callers update their id lists
        // one batch at a time. Each id is updated separately with PULL_MSG_SDK as the pull type.
        if (PAAnydoor.getInstance().isToggle()) {
            if (!PAAnydoor.getInstance().isInitAnydoorInfo()) {
                HFLogger.i(TAG, "anydoor is not initial");
                return;
            }
            if (AppResources.isAvailable()) {
                // A null or empty list is a no-op.
                if (msgIds == null || msgIds.size() <= 0)
                    return;
                for (int i = 0; i < msgIds.size(); i++) {
                    MessageCenter.getInstance().updateMsgStatus(msgIds.get(i), MsgCenterConst.PullType.PULL_MSG_SDK);
                }
            }
        }

    }

    /**
     * Checks only initialization and resources, not the toggle. It returns false when either check
     * fails; otherwise it returns MessageCenter's result for the given time string, passed on
     * unchanged.
     */
    public boolean changeMsgStateWithTime(String time) {
        boolean flat = false;
        if (!PAAnydoor.getInstance().isInitAnydoorInfo()) {
            HFLogger.i(TAG, "anydoor is not initial");
            return flat;
        }
        if (AppResources.isAvailable()) {
            flat = MessageCenter.getInstance().changeMsgStateWithTime(time);
        }
        return flat;
    }

    /**
     * 系统自带消息中心消息改变监听器。
     */
    public interface MsgStateChangeListener {
        public void onStateChanged();
    }

    /**
     * 设置系统消息中心消息改变监听器。
     *
     * @param listener
     */
    public void setMsgStateChangeListener(MsgStateChangeListener listener) {
        // Replaces any earlier listener; passing null clears it.
        mMsgStateChangeListener = listener;
    }

    public MsgStateChangeListener getmMsgStateChangeListener() {
        return mMsgStateChangeListener;
    }

    /**
     * Holder idiom: instance is built when this class is first loaded, i.e. on the first
     * getInstance call, and JVM class initialization makes that creation thread-safe.
     */
    static class SingletonHolder {
        private static final PAAnydoorMsg instance = new PAAnydoorMsg();

        private SingletonHolder() {
        }
    }
}
