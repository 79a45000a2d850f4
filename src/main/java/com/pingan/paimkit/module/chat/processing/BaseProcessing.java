package com.pingan.paimkit.module.chat.processing;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.ChatDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingDao;

import java.util.List;

/**
 * chat混合模块
 */
public class BaseProcessing {
    /**
     * Built once per instance from the default helper at construction and used only by
     * getChatBackground. The other setting methods build a new DAO per call, so they use whatever
     * helper defaultDbHelper returns at that moment.
     */
    ChatSettingDao chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
    /**
     * @param jid username确定的唯一值
     * @param baseChatMessage 需要添加的消息
     * @return  添加消息是否成功 true 成功 false 失败
     */
    public boolean insertMessage(String jid, BaseChatMessage baseChatMessage){
        // A message DAO is bound to one conversation by jid, so every per-conversation call builds
        // a DAO for the jid it is given.
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),jid);
       return chatMessgeDao.insertMessage(baseChatMessage);
    }

    /**
     *
     * @param jid jid username确定的唯一值
     * @param packetId packetId确定的唯一值
     * @return true 存在  false 不存在
     */
    public boolean isExistMsg(String jid,String packetId){
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),jid);
        return chatMessgeDao.isExistMsg(packetId);
    }

    /**
     * 分页获取消息
     * @param jid       消息唯一的身份key
     * @param count     每页的数量
     * @param pageCount 偏移量
     * @param isNeedMsg 是否倒序
     * @return 消息列表
     */
    public List<BaseChatMessage> getMessageList(String jid, int count, int pageCount,boolean isNeedMsg) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),jid);
        // Logs this instance's identity on every page load under the tag "test".
        PALog.d("test","ChatMessage list :"+this);
        return  chatMessgeDao.getMessageList(count, pageCount,isNeedMsg);
    }

    /**
     * @param jid         jid username确定的唯一值
     * @param selectedId  根据ID 进行分页查询
     * @param isNeedMsg 是否倒序
     * @return 查询结果
     */
    public List<BaseChatMessage> getMessageListById(String jid, int selectedId,boolean isNeedMsg) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),jid);
        return  chatMessgeDao.getMessageListById(selectedId,isNeedMsg);
    }


    /**
     * @param jid        jid username确定的唯一值
     * @param packetIdList    packetidlist
     * @return 阅读状态改成成功是否成功
     */
    public boolean updateMessageStateRead(String jid, List<String> packetIdList){
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),jid);
        return  chatMessgeDao.updateMessageStateRead(packetIdList);
    }

    /**
     * @param jid       jid username确定的唯一值
     * @param packetId  packetId
     * @return   消息是否会删除成功
     */
    public boolean deleteChatMessage(String jid, String packetId) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),jid);
       return chatMessgeDao.deleteChatMessage(packetId);
    }

    /**
     * @param jid  jid username确定的唯一值
     * @return  聊天背景
     */
    public String getChatBackground(String jid) {
        return  chatSettingDao.getChatBackground(jid);
    }

    /**
     * @param from 联系人
     * @return   获取草稿
     */
    public String getDraft(String from){
        // Drafts are keyed by the contact name passed in, using the same settings table as the
        // background and priority time.
        ChatSettingDao settingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        return settingDao.getChatDraft(from);
    }

    /**
     *
     * @param from 联系人
     * @return   是否设置成功
     */
    public boolean setDraft(String from,String word){
        ChatSettingDao settingDao =  new ChatSettingDao(PMDataManager.defaultDbHelper());
        return settingDao.updateChatDraft(from,word);
    }

    /**
     * @param from 联系人
     * @return 获取输入的状态
     */
    public int getLastInputStyle(String from){
        ChatSettingDao settingDao =  new ChatSettingDao(PMDataManager.defaultDbHelper());
        return settingDao.getChatInputStyle(from);
    }

    /**
     *
     * @param from 联系人
     * @param inputStyle 输入状态
     * @return 是否设置成功
     */
    public boolean setLastInputStyle(String from,int inputStyle){
        ChatSettingDao settingDao =  new ChatSettingDao(PMDataManager.defaultDbHelper());
        return settingDao.updateChatInputStyle(from,inputStyle);
    }

    /**
     * @param username  username确定的唯一值
     * @return  获取当前chat 的设置对象 看里面是否有你想要的东西
     */
    public ChatSetting getChatSetting(String username){
        ChatSettingDao settingDao =  new ChatSettingDao(PMDataManager.defaultDbHelper());
        return settingDao.queryChatSetting(username);
    }
    /**
     * @param username
     * @return  获取聊天是否置顶
     */
    public boolean getStick(String username) {
        ChatSettingDao settingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        // A chat counts as stuck on top only while its stored priority time is greater than zero.
        return settingDao.getChatPriorityTime(username) > 0;
    }

    /**
     * @param username
     * @param isStick
     * @return  设置是否置顶 true 成功
     */
    public boolean setStick(String username, boolean isStick) {
        ChatSettingDao settingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        boolean result ;
        // Sticking stores the current time, so a chat stuck later gets a larger value. Unsticking
        // writes 0, which getStick reads as not stuck.
        if (isStick) {
            result= settingDao.updateChatPriorityTime(username, System.currentTimeMillis());
        } else {
            result = settingDao.updateChatPriorityTime(username, 0L);
        }
        return result;
    }

    /**
     * 删除聊天记录
     * @param from 联系人
     * @return true 删除成功
     */
    public boolean deleteAllChatMessage(String from) {
        // Clears only this contact's messages. deleteAllMessage below clears messages through
        // ChatDao without a jid.
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),from);
       return  chatMessgeDao.deleteAllChatMessage();
    }

    /**
     * 根据packetId 修改read
     * @param from 联系人
     * @param packetId    消息packetid
     * @param state read状态
     * @return   true 修改成功
     */
    public boolean updateMsgState(String from, String packetId, int state) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),from);
        return  chatMessgeDao.updateMessageReadState(packetId,state);
    }

    /**
     * 更新所有消息的状态,isNewMessage改为false
     */
    public void updateAllMessageState() {
        DBHelper dbHelper = PMDataManager.defaultDbHelper();
        // When no helper is available, nothing is updated and nothing is reported to the caller.
        if(dbHelper != null){
            dbHelper.updateAllMessageState();
        }
    }

    /**
     * @param from 联系人
     * @param packetId 消息packid
     * @param uploadState   上传状态
     * @return true 更新成功
     */
    public boolean updateMsgUploadState(String from, String packetId ,int uploadState) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),from);
       return  chatMessgeDao.updateMessageUpload(packetId,uploadState);
    }

    /**
     * @param jid 联系人
     * @param messgeEntity 更新实体
     * @return 是否更新成功
     */
    public boolean updateMessageAll(String jid, BaseChatMessage messgeEntity) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),jid);
        return  chatMessgeDao.updateMessageAll(messgeEntity);
    }

    /**
     * @param from
     * @param selectedFilePath
     * @return  背景是否设置成功
     */
    public boolean setChatBackground(String from, String selectedFilePath) {
        ChatSettingDao settingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
        return settingDao.updateChatBackround(from, selectedFilePath);
    }

    /**
     *
     * @param from 消息来源
     * @param content 消息内容
     * @param packetId 消息packid
     * @param contentType 消息命令
     * @return 通知消息
     */
    public ChatMessageNotice getNoticeDroidMsg(String from, String content, String packetId, String contentType) {
        // Only builds the notice in memory. Nothing is written to the database here.
        ChatMessageNotice chatMessageNotice = new ChatMessageNotice();
        chatMessageNotice.set_Id(-2);// 控制类型的id为-2
        // The notice is addressed to the current user, with the given sender as msgFrom.
        chatMessageNotice.setMsgTo(PMDataManager.getInstance().getJid());
        chatMessageNotice.setMsgFrom(from);
        chatMessageNotice.setMsgProto(1);
        chatMessageNotice.setMsgState(2);
        // The content type is fixed at -1. The caller's contentType argument goes into the command
        // field below.
        chatMessageNotice.setmContentType(-1);
        chatMessageNotice.setMsgContent(content);
        chatMessageNotice.setMsgPacketId(packetId);
        chatMessageNotice.setIsDisplay(1);

        // The creation time is the local clock at the moment the notice is built.
        long ntime = System.currentTimeMillis();
        chatMessageNotice.setMsgCreateCST(ntime);
        chatMessageNotice.setmCommand(contentType);
        return chatMessageNotice;
    }

    /**
     * 获取最后一条消息的id
     * @param from 联系人
     * @return messageid 的数据
     */
    public int getLastMesssageId(String from) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),from);
        return  chatMessgeDao.getLastMesssageId();
    }
    /**
     * 获取第一条未读消息的id
     * @param from 联系人
     * @return 未读消息id
     */
    public int getFirstUnreadMsgId(String from) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),from);
        return chatMessgeDao.getFirstUnreadMsgId();
    }

    /**
     * 获取最后一条消息的packetId
     * @param from 联系人
     * @return 获取最后一条消息的packetId
     */
    public String getLastPacketId(String from){
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(),from);
        return chatMessgeDao.getLastPacketId();
    }

    /**
     * 删除所有消息
     * @return 是否成功
     */
    public boolean deleteAllMessage(){
        // Goes through ChatDao rather than a per-jid ChatMessgeDao, so no conversation is
        // selected.
        ChatDao chatDao = new ChatDao(PMDataManager.defaultDbHelper());
        return chatDao.deleteAllMsg();
    }
}
