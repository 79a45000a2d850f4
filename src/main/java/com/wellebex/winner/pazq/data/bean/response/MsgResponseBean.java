package com.wellebex.winner.pazq.data.bean.response;

import android.graphics.Bitmap;

import com.wellebex.winner.pazq.data.bean.MsgInfoType;
import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.List;

/**
 * 资讯
 */
public class MsgResponseBean extends PABaseBean {
    /**
     * 资讯列表
     */
    public List<MsgInfoType> nodeList;
    /**
     * 资讯总条数
     */
    public String allCount;
    /***资讯页数*/
    public String pageCount;
    /**
     * 最小id
     */
    public String minID;
    /**
     * 资讯缩略图列表
     */
    public List<Bitmap> bitmaps;
}
