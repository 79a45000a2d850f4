/*
 * Gives chat code one shared entry point for public accounts: it reads their local message history
 * and subscription list, and runs subscribe, unsubscribe, info and search requests. getInstance
 * lazily creates one instance with a null processor, and every method then builds a new
 * PublicAccountProcessing and forwards its arguments unchanged. Lookups return their result
 * directly, while subscription, info and search calls return nothing and report through the
 * PublicAccountListener or PublicAccountResponseListener they are given.
 */
package com.pingan.paimkit.module.chat.manager;

import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.listener.PublicAccountResponseListener;
import com.pingan.paimkit.module.chat.processing.PublicAccountProcessing;

import java.util.List;

/**
 * 公众号相关的操作类
 * 查询公众号历史聊天列表
 * 查询公众号内容
 * 删除本地公众号聊天消息
  *
 */
public class PMPublicAccountManager extends BaseManager {

    /**
     * Holds the instance that getInstance creates on first use; the field is public, so other code
     * can read or replace it directly.
     */
    public static PMPublicAccountManager publicAccountManager;

    private PMPublicAccountManager(IBaseProcessor defaultprocessor) {
        super(defaultprocessor);
    }

    /**
     * 获取公众号管理类实例
     * @return
     */
    public static PMPublicAccountManager getInstance(){
        // Builds the instance only while the field is still null, passing a null processor to
        // BaseManager.
        if(publicAccountManager == null){
            publicAccountManager = new PMPublicAccountManager(null);
        }
        return publicAccountManager;
    }

    /**
     * 获取到与公众号历史聊天消息记录
     * @param publicAccountId
     * @param pageSize
     * @param offset
     * @param isDesc
     * @return
     */
    public List<BaseChatMessage> getMessageList(String publicAccountId, int pageSize, int offset, boolean isDesc){
        // A new PublicAccountProcessing is made for each call, so paging state is not kept here;
        // each call must supply pageSize, offset and order again.
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        return publicAccountProcessing.getMessageList(publicAccountId, pageSize, offset, isDesc);

    }

    /**
     * 删除本地公众号聊天消息
     * @param publicAccontUserName
     * @param msgId
     */
    public boolean deleteChatMessage(String publicAccontUserName, String msgId) {
        PublicAccountProcessing publicAccountProcessing = new PublicAccountProcessing();
        // Returns PublicAccountProcessing's boolean result for deleting the message msgId from
        // that account's local chat.
        return publicAccountProcessing.deleteChatMessage(publicAccontUserName, msgId);
    }


    /**
     * 获取所有关注的公众号
      * @return List<PublicAccountContact>公众号列表
     */
    public List<PublicAccountContact> getPublicAccountContactList() {
        PublicAccountProcessing workLoadProcessing = new PublicAccountProcessing();
        return workLoadProcessing.getPublicAccountContactList();
    }

    /**
     * 根据关键字查询公众号(用于显示)
      * @param keywords  关键字
     * @return
     */
    public List<PublicAccountContact> getPublicAccountListByKey(String keywords) {
        PublicAccountProcessing workLoadProcessing = new PublicAccountProcessing();
        return workLoadProcessing.getPublicAccountListByKey(keywords);
    }

    /**
     * 关注公众号
      * @param resultListener
     * @param publicNumId 公众号Id
     *
     */
    public void attentionPublicAccount(  String publicNumId, PublicAccountListener resultListener) {
        PublicAccountProcessing workLoadProcessing = new PublicAccountProcessing();
        workLoadProcessing.attentionPublicAccount(publicNumId, resultListener);
    }

    /**
     * 批量关注公众号
     * @param publicAccountIds
     * @param resultListener
     */
    public void batchSubscribePublicAccount(String publicAccountIds,PublicAccountListener resultListener){
        PublicAccountProcessing publicAccountProcessing =  new PublicAccountProcessing();
        // All ids travel as one String; how that String separates them is decided inside
        // PublicAccountProcessing.
        publicAccountProcessing.batchSubscribePublicAccount(publicAccountIds,resultListener);
    }

    /**
     * 取消关注公众号
     * @param publicNumId 公众号Id
     * @param resultListener
     */
    public void unsubscribePublicAccount(  String publicNumId, PublicAccountListener resultListener) {
        PublicAccountProcessing workLoadProcessing = new PublicAccountProcessing();
        workLoadProcessing.unsubscribePublicAccount(publicNumId, resultListener);
    }

    /**
     * 查询公众号详细信息
      * @param responseListener
     * @param publicAccountId 公众号ID
     */

    public void queryPublicAccountInfo(String publicAccountId, PublicAccountResponseListener responseListener) {
        PublicAccountProcessing workLoadProcessing = new PublicAccountProcessing();
        workLoadProcessing.queryPublicAccountInfo(publicAccountId, responseListener);
    }

    /**
     * 搜索公众号列表
      *
     * @param keywords   keywords 搜索关键字
     */
    public void searchPublicAccountList(String keywords,int fetchCount, PublicAccountResponseListener publicAccountResponseListener){
        PublicAccountProcessing workLoadProcessing = new PublicAccountProcessing();
        // fetchCount is forwarded unchanged as the requested number of results, and results arrive
        // through the response listener.
        workLoadProcessing.searchPublicAccountList(keywords, fetchCount,publicAccountResponseListener);
    }

    /**
     * Synchronous lookup of one public account by id; the value from PublicAccountProcessing is
     * returned as is.
     */
    public PublicAccountContact getPublicAccount(String id) {
        PublicAccountProcessing processing = new PublicAccountProcessing();
        return processing.getPublicAccount(id);
    }

}
