/*
 * Shows up to three hot-news items under a clickable header, after a 10dp spacer. setMode and
 * refreshIfStale call loadData, which asks StockInfoManager for data by mode and renders whatever
 * comes back. The manager's callback onDataRefresh with id 3035 later replaces the cache,
 * re-renders the list and stamps lastRefreshTime. The loading flag, set in loadData and cleared in
 * both callbacks, stops a second request while one is pending. Header clicks open a news list
 * page; item clicks open detail or topic pages chosen from item fields and report an event for
 * positions 0 to 2.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.MsgInfoType;
import com.wellebex.winner.pazq.pingan.beans.response.MsgResponseBean;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.StockInfoManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;

/**
 * 首页热点资讯控件封装
 */
public class StockInfoWidget extends LinearLayout implements View.OnClickListener, IDataCallBack {

    private View headView;
    private final int modeHome = 0;
    private final int modeSecondary = 1;
    /**
     * Only modeHome (0) selects the first data source; any other value passed to setMode uses the
     * second one.
     */
    private int mode = modeHome;
    private boolean loading;
    //数据缓存
    private MsgResponseBean cachedResponse;
    /**
     * Set only when a 3035 response arrives, so it is 0 until the first successful callback.
     */
    private long lastRefreshTime;
    private int refreshIntervalMinutes = 5;

    public StockInfoWidget(Context context) {
        super(context);
        init();
    }

    public StockInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The header is inflated once and reused; renderList removes all views before adding it
        // back, so it is never attached twice.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.stock_info_widget_head, null);
        headView.setOnClickListener(this);
    }
    /***************设置数据********************/
    /**
     * 列表更新
     */
    private void renderList(MsgResponseBean response){
        // A null response keeps the rows already shown.
        if (response != null) {
            removeAllViews();
            View viewline = new View(this.getContext());
            viewline.setBackgroundResource(R.color.banner_bg);
            LayoutParams plp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, getResources()
                    .getDimensionPixelSize(R.dimen.margin_10dp));
            addView(viewline,plp);
            addView(headView);
            // The list is capped at three rows: a nodeList of 5 shows indexes 0 to 2.
            int count = response.nodeList.size() > 3 ? 3 : response.nodeList.size();
            for (int childIndex = 0; childIndex < count; childIndex++) {
                // A null entry is skipped along with its divider, but the index still advances, so
                // labels and tracking follow the list index, not the count of rows shown.
                if (response.nodeList.get(childIndex) != null) {
                    addDivider();
                    MsgInfoHolder beanHolder = new MsgInfoHolder(childIndex, response.nodeList.get(childIndex));
                    View view = createItemView(childIndex, beanHolder);
                    addView(view);
                }
            }
        }
    }

    /**
     * Changing the mode reloads right away rather than waiting for the next staleness check.
     */
    public void setMode(int from){
        mode = from;
        loadData();
    }

    public void setRefreshInterval(int minutes){
        refreshIntervalMinutes = minutes;
    }

    public void refreshIfStale(){
        if(cachedResponse == null){
            loadData();
        }else{
            // The interval is in minutes; the default of 5 means a reload only after 300000 ms
            // since the last 3035 response.
            boolean needRefresh = (System.currentTimeMillis() - lastRefreshTime) > (refreshIntervalMinutes * 1000 * 60);
            if(needRefresh){
                loadData();
            }
        }
    }

    private void loadData(){

        // While a request is pending, no new request is made, and the current cache is simply
        // drawn again.
        if(!loading){
            if (mode == modeHome) {
                cachedResponse = StockInfoManager.getHomePazqStockInfo(this);
            } else {
                cachedResponse = StockInfoManager.getHomeStockInfo(this);
            }
        }
        // Cleared when a data or token callback arrives, so a failed load does not keep later
        // reloads from asking the manager again.
        loading = true;
        renderList(cachedResponse);
    }
    /**
     * 行之间的分割线
     */
    private void addDivider() {
        View view_t = new View(this.getContext());
        view_t.setBackgroundResource(R.color._cccccc);

        // Each item is preceded by a 1-pixel rule, including the first one under the header.
        LayoutParams plp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

        addView(view_t, plp);
    }

    /**
     * 创建Item条目视图
     * @param index 序号
     * @param beanHolder 实体数据
     * @return 条目视图，无数据时为null
     */
    private View createItemView(int index, MsgInfoHolder beanHolder) {
        View itemRoot = null;

        // The tag holds the whole holder, so onClick gets both the item data and its list
        // position.
        if (beanHolder.info != null) {
            itemRoot = View.inflate(getContext(), R.layout.stock_info_widget_item, null);
            ItemViewHolder viewHolder = new ItemViewHolder(itemRoot);
            viewHolder.bind(index, beanHolder.info);
            itemRoot.setTag(beanHolder);
            itemRoot.setOnClickListener(this);
        }
        return itemRoot;
    }
    /*****************跳转和事件跟踪******************/
    @Override
    public void onClick(View view) {
        if (view == headView) {
            PageNavigator.openPage(getContext(), "1-92-1", null);
            EventTracker.onEvent(getContext(), "infomore", "pahomepage");
        } else {
            MsgInfoHolder msgInfoHolder = (MsgInfoHolder) view.getTag();
            MsgInfoType msgInfoType = msgInfoHolder.info;
            if (mode == modeHome) {
                // Flags default to -1, so items missing either flag open nothing in this home-mode
                // block.
                int isExt = -1;
                int isSec = -1;
                if (msgInfoType.isExt != null) {
                    isExt = Integer.parseInt(msgInfoType.isExt);
                }
                if (msgInfoType.isSec != null) {
                    isSec = Integer.parseInt(msgInfoType.isSec);
                }
                // In home mode, an external secure item opens its own link, while a non-external
                // secure item opens the news detail page for its infocode.
                if (isExt == 1 && isSec == 1) {
                    PageNavigator.openUrl(getContext(), msgInfoType.link, null);
                } else if (isExt == 0 && isSec == 1) {
                    PageNavigator.openUrl(this.getContext(), AppConstants.UrlConstants.INFO_DETAIL_URL + "?infocode=" + msgInfoType.infocode, "资讯");
                }
            }
            // This simtype block runs in every mode, after the home-mode block, so one click can
            // open a page in each block.
            int type = -1;
            try {
                type = new Integer(msgInfoType.simtype);
            } catch (Exception ex) {
                // 无法解析时保持-1
            }
            if (type == 2) {
                // For a topic, the first simspecial entry's "name" value becomes the topicname
                // query parameter.
                String topicname = msgInfoType.simspecial.get(0).get("name");
                String url = AppConstants.UrlConstants.TOPIC_URL + "?topicname=" + topicname;
                PageNavigator.openUrl(this.getContext(), url, "专题");
            } else if (type == 0) {
                String url = AppConstants.UrlConstants.INFO_DETAIL_URL + "?infocode=" + msgInfoType.infocode + "&comm=" + msgInfoType.commentnum;
                PageNavigator.openUrl(this.getContext(), url, "资讯");
            }
            this.reportItemClick(msgInfoHolder);
        }
    }
    /*******************数据回调*******************/
    @Override
    public void onTokenExpired(String actionAuth) {
        loading = false;
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // Only response 3035 with a bean updates the cache, the list and the refresh time; any
        // callback clears the loading flag.
        if (httpId == 3035 && responseBean != null) {
            cachedResponse = (MsgResponseBean)responseBean;
            renderList(cachedResponse);
            lastRefreshTime = System.currentTimeMillis();
        }
        loading = false;
    }

    /**
     * 数据实体Holder
     */
    private class MsgInfoHolder {
        /**
         * The 0-based index in nodeList, used by reportItemClick to pick the event.
         */
        public int position;
        public MsgInfoType info;

        public MsgInfoHolder(int index, MsgInfoType msgInfoType) {
            position = index;
            info = msgInfoType;
        }
    }

    /**
     * 条目视图Holder
     */
    private class ItemViewHolder {

        public TextView typeView;
        public TextView titleView;
        public TextView contextView;

        public ItemViewHolder(View view) {
            if (view != null) {
                typeView = (TextView) view.findViewById(R.id.stock_info_item_type);
                titleView = (TextView) view.findViewById(R.id.stock_info_item_title);
                contextView = (TextView) view.findViewById(R.id.stock_info_item_context);
            }
        }

        public void bind(int index, MsgInfoType bean) {
            if (bean != null) {
                titleView.setText(bean.simtitle);
                contextView.setText(bean.simdigest);
                // Labels follow the row index: 0, 1 and 2 each get a fixed tag, and any other
                // index keeps the layout's text.
                if (index == 0) {
                    typeView.setText("[要闻]");
                } else if (index == 1) {
                    typeView.setText("[焦点]");
                } else if (index == 2) {
                    typeView.setText("[机会]");
                }
            }
        }
    }

    /**
     * 热点资讯点击事件跟踪
     * @param holder 被点击的条目
     */
    private void reportItemClick(MsgInfoHolder holder){
        // Positions 0, 1 and 2 report infotop1 to infotop3; other positions report nothing.
        switch (holder.position){
            case 0:
                EventTracker.onEvent(getContext(), "infotop1", "pahomepage");
                break;
            case 1:
                EventTracker.onEvent(getContext(), "infotop2", "pahomepage");
                break;
            case 2:
                EventTracker.onEvent(getContext(), "infotop3", "pahomepage");
                break;
            default:
                break;
        }
    }
}
