/*
 * Callback that receives MessageBean notifications and messages, and returns a SendReceiveMessage
 * for each one it is given.
 */
package com.pingan.paimkit.core.listerner;

import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.SendReceiveMessage;

public interface IBaseProcessorCallBack {

    public void notifiMsg(final MessageBean messageBean);

    public void receiveMsg(final MessageBean messageBean);

    public SendReceiveMessage receiveDataMsg(final SendReceiveMessage messageBean);


}
