/*
 * Shows a tabbed menu of information services, where each tab expands into groups of headline
 * lists, and opens a headline's detail page when a child row is clicked. With a "titles" extra,
 * the tabs come from that string and each tab's groups are fetched the first time it is selected.
 * Without that extra, the whole service tree is fetched at once and split into tabs and groups by
 * the length of each service number. handleEvent routes service-list answers to
 * handleServicePacket and headline answers to handleIndexQuery. These callbacks share the selected
 * tab index, the most recently expanded group and the per-tab adapter cache, so each headline
 * answer is filed under whichever group was expanded last.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.packet.business.info.InfoIndexQuery;
import com.wellebex.sdk.common.packet.business.info.InfoServicePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.InfoMenuAdapter;
import com.wellebex.winner.pazq.ui.user.bean.InfoServiceData;
import com.wellebex.winner.pazq.application.hsactivity.info.item.InfoMainExpandView;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二级资讯服务主页面
 */
public class InfoExpandMainActivity extends InfoServiceMainActivity {

    /**
     * Top-level services, one per tab and indexed by checkedId; each entry's child services become
     * the expandable groups of that tab. onWellebexCreate builds this list from the titles extra
     * only while it is still null.
     */
    public ArrayList<InfoServiceData> serviceList;
    private ScrollMenuOnCheckedListener menuCheckedListener = new ScrollMenuOnCheckedListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked id is used directly as an index into serviceList and as the
            // adapter-cache key, so the menu has to report tab positions.
            InfoExpandMainActivity.this.checkedId = checkedId;
            // 如果是单独页面二级服务
            if (StringUtils.isEmpty(titleParam)) {
                // A fresh query map drops the headlines loaded for the previous tab, so this tab's
                // groups are fetched again when expanded.
                infoIndexQueryMap = new HashMap<Integer, InfoIndexQuery>();
                expandAdapter = new InfoMenuAdapter(serviceList, infoIndexQueryMap, InfoExpandMainActivity.this, checkedId);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        infoMainView.setAdapter(expandAdapter);
                    }
                });

            } else {
                // A tab whose needBranchNo is "true" needs a session; without one the list is
                // hidden, the other view is shown and nothing is requested.
                if (serviceList.get(checkedId).getNeedBranchNo().equals("true") && !PASApplication.getInstance2().getDataStore().isLoggedIn()) {
                    infoMainView.setListVisibility(View.GONE, View.VISIBLE);
                } else {
                    infoMainView.setListVisibility(View.VISIBLE, View.GONE);

                    // An empty child list triggers a request using the tab's service number as
                    // parent, so a tab whose answer was empty is asked again on each selection.
                    if (serviceList.get(checkedId).getChildService().size() <= 0) {
                        requestServiceList(serviceList.get(checkedId).getServiceNo());
                    } else {
                        refreshAdapter();
                    }
                }
            }

        }
    };
    /**
     * Position of the selected tab; it starts at 0, so the first tab counts as current before any
     * selection.
     */
    private int checkedId;
    /** 每个栏目取的资讯条数为 level + 1 */
    private int level;
    private InfoMainExpandView infoMainView;
    private InfoMenuAdapter expandAdapter;
    /**
     * Maps a group position to its headline answer for the current tab and is shared with
     * expandAdapter; a group with no entry has not been loaded yet.
     */
    private HashMap<Integer, InfoIndexQuery> infoIndexQueryMap;
    /**
     * The group expanded most recently; handleIndexQuery files the next headline answer under it.
     */
    private int groupIndex;
    /**
     * Keyed by tab position and filled by refreshAdapter, so going back to a tab reuses its
     * adapter and the headlines already loaded.
     */
    private HashMap<Integer, InfoMenuAdapter> adapterCache;
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            InfoIndexQuery indexPacket = null;
            boolean jug = false;

            // With no map, no adapter has been built yet, so the click is left unhandled.
            if (infoIndexQueryMap == null) {
                return jug;
            }
            if (serviceList.get(checkedId) == null || serviceList.get(checkedId).getChildService() == null) {
                return jug;
            }
            if (serviceList.get(checkedId).getChildService().size() > groupPosition) {
                String lock = serviceList.get(checkedId).getChildService().get(groupPosition).getLockFlag();

                // Without a user login, a child whose lock flag is not "1" opens page "1-21-1",
                // with "1-18" as the next page and this page as origin, and shows a login prompt.
                if (!PASApplication.getInstance2().getUserDataStore().isUserLoggedIn() && !lock.equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("next_activity_id", "1-18");
                    intent.putExtra("from_activity_id", getActivityId());
                    PageNavigator.openPage(InfoExpandMainActivity.this, "1-21-1", intent);
                    StringUtils.showToast("请先登录");
                    return jug;
                }
                // A headline opens only after its group's answer has arrived in the map.
                indexPacket = infoIndexQueryMap.get(groupPosition);
                if (indexPacket == null) {
                    return jug;
                }
                // Reaching this point with a lock flag other than "1" means the user is logged in
                // but still may not open the group; returning true marks the click as handled.
                if (!lock.equals("1")) {
                    StringUtils.showToast(InfoExpandMainActivity.this, "权限不足！");
                    return true;
                }
                // Moves the answer's cursor to the tapped row so the getters below read that
                // headline.
                indexPacket.setIndex(childPosition);
                PageNavigator.openInfoDetail(InfoExpandMainActivity.this, indexPacket.getSummary(), indexPacket.getTitle(), indexPacket.getDate() + "  "
                        + indexPacket.getTime(), indexPacket.getSerialNo(), indexPacket.getSerialNo(), indexPacket.getContentType());

                return true;
            }
            return jug;
        }
    };
    /**
     * The "titles" extra; when it is null or empty, the page runs in whole-tree mode.
     */
    private String titleParam;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);

        setContentView(R.layout.info_expand_main);
        level = 2;
        infoMainView = (InfoMainExpandView) findViewById(R.id.info_main_view);
        infoMainView.setCheckedListener(menuCheckedListener);
        // groupIndex is recorded before the request so the answer lands in this group; a group is
        // fetched only when the current map has no answer for it.
        infoMainView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                groupIndex = groupPosition;
                if (infoIndexQueryMap.get(groupPosition) == null) {
                    if (serviceList.get(checkedId) == null || serviceList.get(checkedId).getChildService() == null) {
                        return;
                    }
                    if (serviceList.get(checkedId).getChildService().size() > groupPosition) {
                        loadInfoPage(handler, serviceList.get(checkedId).getChildService().get(groupPosition).getServiceNo(), serviceList
                                .get(checkedId).getNeedBranchNo(), curPageNum);
                    }
                }
            }
        });
        infoMainView.setOnChildClickListener(childClickListener);

        // handleServicePacket reads these keys, so they are set before the request below can be
        // sent.
        nameParamKey = "service_name";
        serviceNoParamKey = "service_no";
        parentNoParamKey = "parent_service_no";

        // Each comma-separated entry is name-serviceNo-needBranchNo split on "-". For example,
        // "A-100-true" gives tab A with service number 100 that needs a session. An entry with
        // fewer than three parts throws.
        titleParam = getIntent().getStringExtra("titles");
        if (!StringUtils.isEmpty(titleParam)) {
            if (serviceList == null) {
                serviceList = new ArrayList<InfoServiceData>();
                String[] strings = titleParam.split(",");
                for (int i = 0; i < strings.length; i++) {
                    String[] services = strings[i].split("-");
                    InfoServiceData data = new InfoServiceData(services[1], services[0]);
                    data.setNeedBranchNo(services[2]);
                    serviceList.add(data);
                }
            }

            // Only the tab titles are known here; groups arrive later, when a tab is selected.
            final ArrayList<String> titles = new ArrayList<String>();
            for (int i = 0; i < serviceList.size(); i++) {
                titles.add(serviceList.get(i).getName());
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    infoMainView.setMenuTitles(titles);
                }
            });
        } else {
            // An empty parent number asks for the whole tree, which handleServicePacket parses.
            requestServiceList("");
        }
    }

    /**
     * In experience mode the request carries the stored experience number and password; otherwise
     * it carries the client id when logged in, and neither when logged out.
     */
    private void requestServiceList(String parentServiceNo) {
        InfoServicePacket userVerifyPacket = new InfoServicePacket();
        if (PASApplication.getInstance2().getUserDataStore().isExperienceMode()) {
            userVerifyPacket.setExperienceNo(PASApplication.getInstance2().getUserDataStore().getString("experience_no"));
            userVerifyPacket.setExperiencePwd(PASApplication.getInstance2()
                    .getUserDataStore()
                    .getString("experience_pwd"));
        } else if (PASApplication.getInstance2().getDataStore().isLoggedIn()) {
            userVerifyPacket.setClientId(PASApplication.getInstance2().getDataStore().getCurrentSession().getClientId());// 客户号
        }
        userVerifyPacket.setParentServiceNo(parentServiceNo);
        RequestSender.send(userVerifyPacket, handler);
    }

    protected void loadInfoPage(Handler handler, String serviceNo, String needBranchNo, int pageId) {
        InfoIndexQuery infoIndexQuery = new InfoIndexQuery();// 实例化要发送的报文类
        infoIndexQuery.setServiceNo(serviceNo);// 设置服务号
        infoIndexQuery.setStartPosition((curPageNum + 1) + "");// 设置请求起始位置
        // Asks for level + 1 rows, which is 3 on this page because onWellebexCreate sets level to
        // 2.
        infoIndexQuery.setRequestCount((level + 1) + "");
        // The branch number is added only for services marked "true", and only when the session
        // has user info.
        if (needBranchNo.equals("true")) {
            if (PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo() != null) {
                infoIndexQuery.setInfoByParam("branch_no_send", PASApplication.getInstance2().getDataStore().getCurrentSession().getBranchNo());
            }
        }
        RequestSender.send(infoIndexQuery, handler);
    }

    /**
     * Stores the parsed tabs and shows their names; for an empty or null list, the titles are left
     * as they were.
     */
    @Override
    public void setFirstServiceList(ArrayList<InfoServiceData> serviceList) {
        super.setFirstServiceList(serviceList);
        this.serviceList = serviceList;
        if (serviceList != null && serviceList.size() > 0) {
            final ArrayList<String> titles = new ArrayList<String>();
            for (int i = 0; i < serviceList.size(); i++) {
                titles.add(serviceList.get(i).getName());
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    infoMainView.setMenuTitles(titles);
                }
            });
        }
    }

    @Override
    protected void handleEvent(NetworkEvent event) {
        super.handleEvent(event);
        // The superclass sees each event first; then function id 710106 is parsed as a service
        // list and 730011 as a headline answer.
        if (710106 == event.getFunctionId()) {
            InfoServicePacket data = new InfoServicePacket(event.getMessageBody());
            handleServicePacket(data);
        } else if (730011 == event.getFunctionId()) {
            InfoIndexQuery ansInfoPacket = new InfoIndexQuery(event.getMessageBody());
            handleIndexQuery(ansInfoPacket);
        }
    }

    protected void handleServicePacket(InfoServicePacket data) {
        if (data != null) {
            data.beforeFirst();
            ArrayList<InfoServiceData> infoServiceList = new ArrayList<InfoServiceData>();
            String replyParentNo = null;
            // nextRow moves onto the first row, and parseServiceLevel reads the current row before
            // advancing, so this call has to come first.
            if (data.nextRow()) {
                if (StringUtils.isEmpty(titleParam)) {
                    parseServiceLevel(data, infoServiceList);
                } else {
                    // Titles mode reads a flat list of children, each keeping its lock flag for
                    // the click check; the last row's parent number picks the tab below.
                    do {
                        String name = data.getInfoByParam(nameParamKey);
                        String serviceNo = data.getInfoByParam(serviceNoParamKey);
                        String parentNo = data.getInfoByParam(parentNoParamKey);
                        InfoServiceData infoServiceData = new InfoServiceData(serviceNo, name);
                        infoServiceData.setParentNo(parentNo);
                        infoServiceData.setLockFlag(data.getLock());
                        replyParentNo = parentNo;
                        infoServiceList.add(infoServiceData);
                    } while (data.nextRow());
                }
            }
            // Whole-tree mode replaces every tab with the parsed tree.
            if (StringUtils.isEmpty(titleParam)) {
                setFirstServiceList(infoServiceList);
            } else {
                // Children are filed under the tab whose service number is their parent; an empty
                // answer has no parent number and goes to the current tab.
                int tab = checkedId;
                for (int i = 0; replyParentNo != null && i < serviceList.size(); i++) {
                    if (replyParentNo.equals(serviceList.get(i).getServiceNo())) {
                        tab = i;
                    }
                }
                serviceList.get(tab).setChildService(infoServiceList);
                // An answer for a tab that is no longer selected is stored but not shown;
                // refreshAdapter builds it when that tab is selected again.
                if (tab != checkedId) {
                    return;
                }
            }
            refreshAdapter();

        }
    }

    private void refreshAdapter() {

        if (adapterCache == null) {
            adapterCache = new HashMap<Integer, InfoMenuAdapter>();
        }
        // The first visit to a tab builds an adapter with an empty query map; later visits take
        // both back from the cache.
        if (adapterCache.get(checkedId) == null) {
            infoIndexQueryMap = new HashMap<Integer, InfoIndexQuery>();
            expandAdapter = new InfoMenuAdapter(serviceList, infoIndexQueryMap, InfoExpandMainActivity.this, checkedId);
            adapterCache.put(checkedId, expandAdapter);
        } else {
            expandAdapter = adapterCache.get(checkedId);
            infoIndexQueryMap = expandAdapter.getQueryMap();
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                infoMainView.setAdapter(expandAdapter);
                // Opens the first group whenever the adapter has any groups.
                if (infoMainView.getExpandableListView().getAdapter() != null && infoMainView.getExpandableListView().getAdapter().getCount() > 0) {
                    infoMainView.getExpandableListView().expandGroup(0);
                }
            }
        });
    }

    private void handleIndexQuery(InfoIndexQuery data) {
        // Answers that arrive before any adapter exists are dropped.
        if (infoIndexQueryMap == null | expandAdapter == null) {
            return;
        }
        infoIndexQueryMap.put(groupIndex, data);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                expandAdapter.notifyDataSetChanged();
                infoMainView.updateListHeight();
            }
        });
    }

    /**
     * Reads rows from the current cursor into one level, where service-number length is the depth.
     * For rows 01, 0101, 0102, 02: 01 is added, and 0101 recurses into its children, adding 0101
     * and 0102. Then 02 returns false, previousRow steps back to 0102, and nextRow brings 02 back
     * to this level as a sibling. Returns true once rows run out.
     */
    private boolean parseServiceLevel(InfoServicePacket data, ArrayList<InfoServiceData> infoServiceList) {
        String curSite = null;
        do {

            // trim() is only applied to a non-null service number, so a null one is skipped below.
            String tempSite = data.getInfoByParam(serviceNoParamKey);
            if (tempSite != null) {
                tempSite = tempSite.trim();
            }
            if (tempSite != null && tempSite.length() > 0) {
                // The first non-blank service number fixes the length of this level.
                if (curSite == null || curSite.trim().length() <= 0) {
                    curSite = tempSite;
                }

                if (tempSite.length() == curSite.length()) {
                    String name = data.getInfoByParam(nameParamKey);
                    String serviceNo = data.getInfoByParam(serviceNoParamKey);
                    String parentNo = data.getInfoByParam(parentNoParamKey);
                    InfoServiceData infoServiceData = new InfoServiceData(serviceNo, name);
                    infoServiceData.setParentNo(parentNo);

                    // 操作站点
                    infoServiceData.setSite(tempSite);
                    infoServiceList.add(infoServiceData);
                } else if (tempSite.length() > curSite.length()) {
                    // A longer number belongs under the last sibling added; if no sibling exists
                    // yet, the level ends with false.
                    if (infoServiceList.size() <= 0) {
                        return false;
                    }
                    boolean endJug = parseServiceLevel(data, infoServiceList.get(infoServiceList.size() - 1).getChildService());
                    if (!endJug) {
                        /**
                         * 如果下一级要回到服务时，调用此方法使获取数据指针前移一条返回上一级
                         */
                        data.previousRow();
                    }
                } else {
                    // A shorter number ends this level, and the caller re-reads that row.
                    return false;
                }
            }
        } while (data.nextRow());
        return true;

    }

    /**
     * Does nothing on this page; service lists are fetched through requestServiceList.
     */
    @Override
    public void requestInfoServiceList(Handler handler, String serviceSite) {

    }

    @Override
    public CharSequence getCustomeTitle() {
        return "资讯产品";
    }
}
