/*
 * Reply to a photo upload. It extends PABaseBean directly and reports the outcome in its own
 * status and errmsg strings.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * 内容摘要：上传图片返回Bean<br>
 */
public class UpLoadPhotoResponseBean extends PABaseBean{
    public String status;
    public String errmsg;
}
