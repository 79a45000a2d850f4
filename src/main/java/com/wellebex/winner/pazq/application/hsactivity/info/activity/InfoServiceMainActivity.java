/*
 * Browses a tree of information services and pages through the article titles of a leaf service.
 * On create it requests the service list for a site. A reply with function id 20018 is parsed by
 * parseServiceTree into a tree keyed on site-code length; the tree fills the tab strip, and the
 * first tab is opened. Choosing a tab sends a message with what 99999 from that strip, which shows
 * either the tab's child services or page 0 of its content. Content replies (function id 20526)
 * fill the list and the parallel title arrays. Swipes from the MovePageListView step curPageNum
 * and reload through loadPage, which shares hasMorePages and currentServiceNo with showTable.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.protocol.packet.info.InfoServiceDataSet;
import com.wellebex.sdk.net.packet.info.serial.QuoteDataSet;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ColligateInfoTitleView;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.ColligateInfoAdapter;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.InfoServiceAdapter;
import com.wellebex.winner.pazq.ui.user.bean.InfoServiceData;
import com.wellebex.winner.pazq.application.hsactivity.info.item.InfoServiceHorizontalScrollView;
import com.wellebex.winner.pazq.application.hsactivity.info.item.InfoServiceItemView;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.widget.MovePageListView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;

import java.util.ArrayList;

public class InfoServiceMainActivity extends AbstractStockActivity implements MovePageListView.PageMoveListener {

    /********************************
     * 各服务信息次级数据解析参数
     ***************************/
    protected String siteParamKey = "vc_service_site";

    protected String nameParamKey = "vc_service_name";

    protected String serviceNoParamKey = "l_service_no";

    protected String parentNoParamKey = "l_parent_no";

    // 每页大小
    protected int pageSize = 20;

    private String activityTitle = "";

    protected String infoSite = "";

    /**
     * Zero-based index of the content page on screen; reset to 0 whenever a leaf service is
     * opened.
     */
    public int curPageNum = 0;

    /**
     * Service number of the last content request, reused by moveNext and movePrevious to fetch
     * neighbouring pages of the same service.
     */
    protected String currentServiceNo = "";
    // 是否还有下一页数据
    private boolean hasMorePages = false;

    protected ListView listView;

    /**
     * Tab strip of top-level services; it reports taps to handler as messages with what 99999.
     */
    private InfoServiceHorizontalScrollView serviceScrollView;

    /**
     * Last service opened from a tab, compared with equals so that tapping the same tab again does
     * not reload it.
     */
    private InfoServiceData currentService;

    /**
     * Serial numbers, titles and dates of the current page, each of length rowCount and aligned by
     * row index; handed to the renderer when a title is tapped.
     */
    protected String[] serialArray;

    protected String[] titleArray;

    protected String[] dateArray;

    protected int rowCount;

    protected int selectedIndex;

    /**
     * Created on the first title tap and reused after that.
     */
    protected InfoTableRenderer tableRenderer;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setContentView(R.layout.info_service_main_activity);

        listView = (ListView) findViewById(R.id.list);
        ((MovePageListView) listView).setPageMoveListener(this);

        Intent intent = getIntent();
        // The site extra may be absent; applyTextScale then replaces null with a default, so it
        // must run after this read and before the request at the end of this method.
        infoSite = intent.getStringExtra("info_site");
        activityTitle = intent.getStringExtra("activity_title_key");
        applyTextScale();
        // When an activity struct exists, its title replaces the one passed in the intent.
        if (getActivityStruct() != null) {
            activityTitle = getActivityStruct().getTitle();
        }

        // 设置点击事件
        listView.setOnItemClickListener(itemClickListener);

        serviceScrollView = (InfoServiceHorizontalScrollView) findViewById(R.id.item_info_service_table);
        // Lets the tab strip post its taps to this activity's handler, where what 99999 messages
        // are handled.
        serviceScrollView.setHandler(handler);
        requestInfoServiceList(handler, infoSite);
    }

    // 未指定站点时使用默认站点
    protected void applyTextScale() {
        if (infoSite == null) {
            infoSite = "HA";
        }
    }

    public void requestInfoServiceList(Handler handler, String serviceSite) {
        // The progress dialog stays up until the handler's hsHandleMessage or errorResult
        // dismisses it.
        showProgressDialog();
        TradeRequestSender.requestInfoServices(handler, serviceSite);
    }

    // 请求第pageId页的数据
    protected void loadPage(Handler handler, String serviceNo,
                            final int pageId) {
        showProgressDialog();
        // Saved so that later paging keeps asking for the same service.
        currentServiceNo = serviceNo;
        // Asks for pageSize + 1 rows starting at row pageSize * pageId; the extra row only tells
        // showTable whether a further page exists. With pageSize 20 and pageId 2, the request asks
        // for 21 rows from offset "40".
        TradeRequestSender.requestInfoContent(serviceNo, String.valueOf(pageSize
                * pageId), pageSize + 1, handler);

    }

    // 刷新出栏目,若有服务数据，则显示该根的第一个栏目数据
    public void setFirstServiceList(ArrayList<InfoServiceData> serviceList) {
        // The tabs are filled even when the list is empty; in that case only the toast is shown.
        serviceScrollView.setServices(serviceList);
        // 显示第一个栏目内的数据
        if (serviceList.size() > 0) {
            showServiceChildren(serviceList.get(0));
        } else {
            showToast("没有任何栏目数据！");
        }
    }

    // 显示某个栏目的子栏目或是内容
    protected void showServiceChildren(InfoServiceData parentData) {
        if (parentData != null) {
            ArrayList<InfoServiceData> childServiceList = parentData.getChildService();
            if (childServiceList != null && childServiceList.size() > 0) {
                showChildList(childServiceList);
            } else {
                // A service without children is a leaf, so its content is fetched from the first
                // page.
                curPageNum = 0;
                loadPage(handler, parentData.getServiceNo(), curPageNum);
            }
        }
    }

    // 显示子栏目
    protected void showChildList(ArrayList<InfoServiceData> serviceList) {

        if (serviceList != null && serviceList.size() > 0) {
            // Child services use the same list as content rows; moveNext and movePrevious tell the
            // two apart by adapter type.
            final InfoServiceAdapter adapter = new InfoServiceAdapter(
                    getApplicationContext());
            adapter.setServices(serviceList);
            // The adapter change is posted through runOnUiThread, so it runs on the UI thread no
            // matter which thread calls this method.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listView.setAdapter(adapter);

                }
            });
        } else {
            showToast("没有子栏目数据！");
        }

    }

    // 显示内容表格
    protected void showTable(QuoteDataSet data) {
        // A null data set leaves the list and the paging state unchanged.
        if (data == null)
            return;
        // An empty page clears the list and turns off forward paging.
        if (data.getRowCount() == 0) {
            hasMorePages = false;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listView.setAdapter(null);

                }
            });
            showToast("没有该栏目内容！");

        } else {
            // Rows beyond pageSize come from the look-ahead row that loadPage requests.
            // deleteRow(pageSize) runs once per extra row, and having extra rows sets
            // hasMorePages. For a reply of 21 rows, delNum is 1, one row is removed, and forward
            // paging stays possible.
            if (data.getRowCount() > pageSize) {
                int delNum = data.getRowCount() - pageSize;
                for (int i = 0; i < delNum; i++) {
                    data.deleteRow(pageSize);
                }

                hasMorePages = true;
            } else {
                hasMorePages = false;
            }
            data.beforeFirst();
            rowCount = data.getRowCount();
            // Each new page resets the selection to its first row.
            selectedIndex = 0;
            // The cursor is rewound and advanced once, so the arrays are only rebuilt when a first
            // row exists. setIndex then reads every row by position.
            if (data.nextRow()) {
                serialArray = new String[rowCount];
                titleArray = new String[rowCount];
                dateArray = new String[rowCount];
                for (int i = 0; i < rowCount; i++) {
                    data.setIndex(i);
                    serialArray[i] = data.getSerialNo();
                    titleArray[i] = data.getTitle();
                    dateArray[i] = data.getDate();
                }
            }

            // The adapter is given the trimmed data set itself rather than the arrays.
            final ColligateInfoAdapter adapter = new ColligateInfoAdapter(
                    getApplicationContext(), ColligateInfoTitleView.class);
            adapter.setDataSet(data);
            adapter.setItemBackgroundColor(getResources().getColor(
                    R.color.shallow_background_gray));

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listView.setAdapter(adapter);

                }
            });

        }
    }

    protected void handleEvent(NetworkEvent event) {

        switch (event.getFunctionId()) {
            // Function id 20018 is parsed as the service list and 20526 as a content page; any
            // other id is ignored.
            case 20018:

                setServiceData(new InfoServiceDataSet(event.getMessageBody()));
                break;
            case 20526:

                showTable(new QuoteDataSet(event.getMessageBody()));
                break;

            default:
                break;
        }
    }

    // 点击标题后，显示对应的资讯内容
    protected void showTitleView(String[] mSerials, String[] mDates,
                                 String[] mTitles, int totalNum, int mNum) {

        if (tableRenderer == null)
            tableRenderer = new InfoTableRenderer(this);

        tableRenderer.setTitles(mTitles);
        tableRenderer.setSerials(mSerials);
        tableRenderer.setDates(mDates);
        // mNum is the tapped row position and totalNum the row count of the current page.
        tableRenderer.setSelectedIndex(mNum);
        tableRenderer.setTotalCount(totalNum);
        tableRenderer.show();
    }

    @Override
    public CharSequence getCustomeTitle() {
        // Falls back to the activity struct title when neither the intent nor the struct supplied
        // a title.
        return activityTitle == null ? getActivityStruct().getTitle()
                : activityTitle;
    }

    @Override
    protected boolean cancelNotification() {
        return false;
    }

    /**
     * Switching stocks has no effect on this page; both stock hooks are empty.
     */
    @Override
    protected void loadPreviousStock(StockInfo nextStock) {
    }

    @Override
    protected void loadNextStock(StockInfo nextStock) {

    }

    @Override
    public void moveNext() {
        Adapter adapter = listView.getAdapter();
        // Paging only applies while the list shows content rows. With the child-service list or no
        // adapter, a swipe does nothing.
        if (adapter != null && !(adapter instanceof InfoServiceAdapter)
                && adapter instanceof ColligateInfoAdapter) {
            if (hasMorePages) {
                curPageNum++;
                // Cleared before the request, so a second swipe before the reply shows the
                // last-page toast instead of skipping a page; showTable sets it again from the
                // reply's row count.
                hasMorePages = false;
                loadPage(handler, currentServiceNo, curPageNum);
            } else {
                showPageToast(true);
            }
        }
    }

    @Override
    public void movePrevious() {
        Adapter adapter = listView.getAdapter();
        if (listView.getAdapter() != null && !(adapter instanceof InfoServiceAdapter)
                && adapter instanceof ColligateInfoAdapter) {
            if (curPageNum > 0) {
                curPageNum--;
                // Any earlier page has a later one, so forward paging is turned back on.
                hasMorePages = true;
                loadPage(handler, currentServiceNo, curPageNum);
            } else {
                showPageToast(false);
            }
        }
    }

    /**
     * 提示已到最后一页或第一页
     */
    protected void showPageToast(boolean isLastPage) {
        if (isLastPage) {
            showToast("已经是最后一页了");
        } else {
            showToast("已经是第一页了");
        }
    }

    @Override
    public void moveStop(int startPosition, int endPositon) {
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            handleItemClick(parent, view, position, id);
        }
    };

    /**
     * Handles both tab taps (what 99999 carrying an InfoServiceData) and network replies; every
     * other message goes to HsMessageHandler's own handling.
     */
    public Handler handler = new HsMessageHandler() {

        public void handleMessage(android.os.Message msg) {
            if (msg != null && msg.what == 99999) {
                if (msg.obj != null && msg.obj instanceof InfoServiceData) {
                    InfoServiceData curService = (InfoServiceData) msg.obj;
                    // The first tap always proceeds because currentService starts null; a tap on
                    // the service already shown is ignored.
                    if (currentService == null
                            || !currentService.equals(curService)) {
                        showServiceChildren(curService);
                        currentService = curService;
                    }

                }
            } else
                super.handleMessage(msg);
        }

        @Override
        public void hsHandleMessage(android.os.Message msg) {
            // Every network reply dismisses the progress dialog before it is dispatched by
            // function id.
            dismissProgressDialog();
            handleEvent((NetworkEvent) msg.obj);
        }

        // 用于更新界面
        @Override
        public void error(final NetworkEvent event) {

            // 没有该项数据
            if (event.getFunctionId() == 20526 || event.getFunctionId() == 20527) {

                // For function ids 20526 and 20527, a failed reply empties the list so rows from
                // the previous page are not left on screen; super.error runs for every error.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listView.setAdapter(null);

                    }
                });

            }
            super.error(event);
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }

    };

    // 处理点击
    protected void handleItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        // A null view is ignored.
        if (view != null) {

            Intent intent = new Intent();

            // A service item with children opens page "1-18-1" with its child list. A leaf item
            // opens "1-18-3" with its service number. Both pass the item's name as the title.
            if (view instanceof InfoServiceItemView) {

                InfoServiceItemView infoServiceItem = (InfoServiceItemView) view;
                if (infoServiceItem.getChildServices() != null
                        && infoServiceItem.getChildServices().size() > 0) {
                    intent.putExtra("activity_title_key",
                            infoServiceItem.getName());
                    intent.putExtra("info_service_data",
                            infoServiceItem.getChildServices());
                    PageNavigator.openPage(this, "1-18-1",
                            intent);
                } else {// 无子栏目，则打开栏目详情
                    intent.putExtra("activity_title_key",
                            infoServiceItem.getName());
                    intent.putExtra("info_service",
                            infoServiceItem.getServiceNo());
                    PageNavigator.openPage(this,
                            "1-18-3", intent);
                }
            } else if (view instanceof ColligateInfoTitleView) {
                // position indexes the arrays that showTable filled for the current page.
                selectedIndex = position;
                showTitleView(serialArray, dateArray, titleArray, rowCount,
                        selectedIndex);
            }
        }
    }

    protected void setServiceData(InfoServiceDataSet data) {
        if (data != null) {
            // Rewinds before parsing, and passes the list on even when it is empty so that the
            // empty-list toast can show.
            data.beforeFirst();
            ArrayList<InfoServiceData> infoServiceList = new ArrayList<InfoServiceData>();
            // 构造栏目树
            if (data.nextRow()) {
                // The boolean result is not needed here; the list holds whatever levels were
                // parsed.
                parseServiceTree(data, infoServiceList);
            }
            setFirstServiceList(infoServiceList);
        }
    }

    // 从get的值构造服务栏目树
    private boolean parseServiceTree(InfoServiceDataSet data,
                                     ArrayList<InfoServiceData> infoServiceList) {

        // curSite holds the site code of the first non-empty row at this level. Rows of equal code
        // length are siblings, longer ones are children of the last sibling, and shorter ones end
        // this level.
        String curSite = null;
        do {
            // trim() is only applied to a non-null site value, so a null site value is skipped
            // below.
            String tempSite = data.getInfoByParam(siteParamKey);
            if (tempSite != null) {
                tempSite = tempSite.trim();
            }

            // Rows with a null or blank site are skipped without ending the level.
            if (tempSite != null && tempSite.length() > 0) {

                if (curSite == null || curSite.trim().length() <= 0) {
                    curSite = tempSite;
                }
                // 代码长度一样，则为同级子项
                if (tempSite.length() == curSite.length()) {
                    String name = data.getInfoByParam(nameParamKey);
                    String serviceNo = data.getInfoByParam(serviceNoParamKey);
                    String parentNo = data.getInfoByParam(parentNoParamKey);
                    InfoServiceData infoServiceData = new InfoServiceData(
                            serviceNo, name);
                    infoServiceData.setParentNo(parentNo);
                    infoServiceData.setSite(tempSite);
                    infoServiceList.add(infoServiceData);

                } else if (tempSite.length() > curSite.length()) {
                    if (infoServiceList.size() > 0) {
                        // Take sites "01", "0101", "0102", "02". "01" is added here. "0101" starts
                        // a recursive call into the child list of "01", which adds "0101" and
                        // "0102", reaches "02" and returns false. previousRow then steps back, so
                        // this loop's nextRow lands on "02" again and adds it as a sibling of
                        // "01".
                        boolean endJug = parseServiceTree(data, infoServiceList
                                .get(
                                        infoServiceList.size() - 1).getChildService());
                        // 没有子项，再往前移动一位
                        if (!endJug) {
                            data.previousRow();
                        }
                    } else {
                        // A longer code with no sibling yet at this level has no parent to attach
                        // to, so the level ends.
                        return false;
                    }
                } else {
                    // A shorter code belongs to an outer level. Returning false tells the caller
                    // to step back one row and read it again.
                    return false;
                }
            }
        } while (data.nextRow());

        // true means the rows ran out, so the caller does not step back.
        return true;

    }

}
