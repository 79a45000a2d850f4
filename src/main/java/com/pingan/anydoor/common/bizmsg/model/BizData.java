/*
 * Tile texts filled by JSON parsing of a message answer's body; any of them may be null.
 */
package com.pingan.anydoor.common.bizmsg.model;

/**
 * 磁贴上的业务消息：显示用的标题、副标题和角标数（都可为空，空时用磁贴自己的）
 */
public class BizData {

    private String disTitle;
    private String disSubTitle;
    private String disMsgCount;

    public String getDisTitle() {
        return disTitle;
    }

    public String getDisSubTitle() {
        return disSubTitle;
    }

    public String getDisMsgCount() {
        return disMsgCount;
    }
}
