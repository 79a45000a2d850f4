/*
 * Response bean carrying the configurable home-page icons as a list of EntryBean entries in
 * AppMainIcon.
 */
package com.wellebex.winner.pazq.ui.home.bean;

import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

import java.util.ArrayList;

/**
 * 首页可配置图标
 */
public class HomeIconBean extends PAResponseBaseBean {

    public ArrayList<EntryBean> AppMainIcon;
}
