/*
 * Carries one text field, results, beside the inherited response fields.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * @类名称 DownLoadPhotoResponseBean
 */
public class DownLoadPhotoResponseBean extends PAResponseBaseBean {
    public String results;
}
