/*
 * Shows a pull-to-refresh, paged list of finance news fetched through
 * AccountBusiness.requestLiCaiNews, with this fragment receiving each page in onDataRefresh as the
 * DataRefreshListener. Pull-down and load-more gestures wait 2000 ms on a Handler, then request
 * either the first page (empty token) or the next page using the token from the previous response.
 * Each response creates the list, replaces it after a refresh, or appends to it, and the inner
 * adapter renders rows from that same list. A floating top button appears once more than ten rows
 * have scrolled past and brings the list back to the start.
 */
package com.wellebex.winner.pazq.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgLiCaiAll;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiCaiFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DataRefreshListener, ReflashListView.OnRefreshListener {

    /**
     * Supplied through setContext and used for event tracking, row inflation, image loading and
     * navigation; onCreate already reads it, so setContext has to be called before the fragment is
     * created.
     */
    private Context context = null;
    private String requestUrl;
    /**
     * Set by onRefresh just before the first-page request so that onDataRefresh replaces the list
     * instead of appending; cleared once the replacement list is installed.
     */
    private boolean refreshing = false;
    private int psCount = 0;
    /**
     * Paging token from the last response's nt field; empty means the first page, and buildUrl
     * then leaves out the nt parameter.
     */
    private String pageToken = "";
    /**
     * True from onCreate until onDestroyView; initViews fetches only while it is true and
     * otherwise rebinds the list already held in newsList.
     */
    private boolean active = false;
    private List<MsgLiCaiAll.LicaiContentNews> newsList;
    private ReflashListView listView;
    private LiCaiAdapter adapter;
    private Handler handler;
    private Button topButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        active = true;
        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put("TuffyVersionId", ConfigManager.getInstance().getString("center_or_message"));
        EventTracker.onEvent(context, "infofinance", "information", postData );
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_licai;
    }

    @Override
    protected void initViews() {

        topButton = (Button) rootView.findViewById(R.id.topBtn);
        // Drawable alpha runs from 0 to 255, so 140 leaves the button background partly
        // transparent.
        topButton.getBackground().setAlpha(140);
        topButton.setOnClickListener(this);

        listView = (ReflashListView) rootView.findViewById(R.id.fragment_licai_reflashlistview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // pageToken is still whatever the last response set, or empty on a new fragment, so the
        // first request after creation asks for the first page.
        requestUrl = buildUrl(pageToken);

        if (active) {
            AccountBusiness.requestLiCaiNews(this, requestUrl);
        } else {
            // A view rebuilt after onDestroyView reuses the cached rows without a network request;
            // with no cached rows the list stays empty.
            if (newsList != null) {
                initAdapter();
            }
        }

        // Created last, so onRefresh and onLoadMore rely on initViews having run before any list
        // gesture.
        handler = new Handler();
    }

    @Override
    protected void onFirstEnter(boolean isFirstEnter) {

    }

    @Override
    protected void onPageLeave() {

    }

    @Override
    public void onDestroyView() {
        active = false;
        // Dropping every pending callback keeps the 2000 ms delayed requests from running after
        // the view has been torn down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * The token is joined with an ampersand, so it extends whatever query liCaiListUrl already
     * holds; an empty token returns liCaiListUrl unchanged.
     */
    private String buildUrl(String nt) {
        String url;
        if (!"".equals(nt)) {
            url = UrlConstants.FeatureConstants.liCaiListUrl + "&nt=" + nt;
        } else {
            url = UrlConstants.FeatureConstants.liCaiListUrl;
        }
        return url;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onRefresh() {
        // After 2000 ms, marks a refresh, resets the token to the first page and requests it; the
        // indicators are stopped right away here, and onDataRefresh stops them again when the
        // response arrives.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshing = true;
                pageToken = "";
                AccountBusiness.requestLiCaiNews(LiCaiFragment.this, buildUrl(pageToken));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                stopRefresh();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one received, using the current pageToken; the response
        // is appended in onDataRefresh because refreshing is false.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                AccountBusiness.requestLiCaiNews(LiCaiFragment.this, buildUrl(pageToken));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 2000);

    }

    @Override
    public boolean onReceiveError(int httpId, PABaseBean bean) {
        return false;
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // A null response leaves the list and both indicators untouched.
        if (responseBean == null) {
        } else {
            MsgLiCaiAll msgLiCaiAll = (MsgLiCaiAll) responseBean;
            if (msgLiCaiAll != null) {
                // nt becomes the token for the next onLoadMore; ps is kept in psCount.
                psCount = msgLiCaiAll.ps;
                pageToken = msgLiCaiAll.nt;
            }
            List<MsgLiCaiAll.LicaiContentNews> newNews = msgLiCaiAll.newsList;
            if (newNews != null) {
                // Three cases: the first page creates the list and adapter, a page answering a
                // refresh replaces the list and builds a new adapter, and any other page is
                // appended to the current list.
                if (newsList == null) {
                    newsList = newNews;
                    initAdapter();
                    refreshing = false;
                } else {
                    if (refreshing) {
                        newsList = null;
                        newsList = newNews;
                        initAdapter();
                        refreshing = false;
                    } else {
                        // Appending mutates the same list object the adapter holds, so
                        // notifyDataSetChanged below is enough to show the new rows without a new
                        // adapter.
                        newsList.addAll(newNews);
                    }
                }
                adapter.notifyDataSetChanged();
                updateRefreshTime();
            }
            // Both indicators are stopped even when the response carried no news list.
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void updateRefreshTime() {
        if (listView != null) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
            String date = sDateFormat.format(new Date());
            listView.setRefreshTime(date);
        }
    }

    /**
     * From deep in the list it first jumps to row 10 so the smooth scroll covers a short distance;
     * with row 50 first visible, it jumps to 10 and animates from there to 0.
     */
    public void scrollToTop() {
        int pos = listView.getFirstVisiblePosition();
        if (pos > 10) {
            listView.setSelection(10);
        }
        listView.smoothScrollToPosition(0);
    }

    /**
     * The adapter keeps a reference to newsList, so a replaced list needs a new adapter while an
     * appended one does not.
     */
    private void initAdapter() {
        adapter = new LiCaiAdapter(newsList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of newsList indices, so position 1 reads item 0.
        MsgLiCaiAll.LicaiContentNews licaiContentNews = newsList.get(position - 1);
        String isExt = licaiContentNews.isExt;
        String newsid = licaiContentNews.newsid;

        // Only positions up to 10 are tracked, each with its position and news id.
        if (position <= 10) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("position", "" + position);
            map.put("newsid", newsid);
            EventTracker.onEvent(context,  "infofinance", "information",  map);
        }

        // isExt "0" opens the detail page built from the news id with an empty comm value; any
        // other value, including null, opens the item's own link.
        if ("0".equals(isExt)) {
            PageNavigator.openUrl(context,  UrlConstants.FeatureConstants.liCaiDetailUrl + "?infocode=" + newsid + "&comm=", "资讯");
        } else {
            PageNavigator.openUrl(context,  licaiContentNews.link, "资讯");
        }

    }

    @Override
    public void onClick(View v) {
        scrollToTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button appears at firstVisibleItem 11 and hides again at 10 or below.
        if (firstVisibleItem > 10) {
            topButton.setVisibility(View.VISIBLE);
        } else {
            topButton.setVisibility(View.GONE);
        }
    }

    /**
     * Renders rows from the list given at construction; getItem and getItemId return fixed values,
     * so clicks read the fragment's newsList directly rather than going through the adapter.
     */
    class LiCaiAdapter extends BaseAdapter {
        public List<MsgLiCaiAll.LicaiContentNews> newsList;

        public LiCaiAdapter(List<MsgLiCaiAll.LicaiContentNews> list) {
            newsList = list;
        }


        @Override
        public int getCount() {
            return newsList != null ? newsList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only a new row inflates its views and caches them in a ViewHolder tag; recycled rows
            // reuse the cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_licai_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.fragment_licai_item_licai_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.fragment_licai_item_licai_title);
                viewHolder.summary = (TextView) convertView.findViewById(R.id.fragment_licai_item_licai_summary);
                viewHolder.time = (TextView) convertView.findViewById(R.id.fragment_licai_item_licai_time);
                viewHolder.commentCount = (TextView) convertView.findViewById(R.id.fragment_licai_item_comment_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MsgLiCaiAll.LicaiContentNews licaiContentNews = newsList.get(position);
            if (licaiContentNews != null) {

                // For a non-null item, null text fields become empty strings so the row does not
                // keep a recycled row's text.
                String title = licaiContentNews.title != null ? licaiContentNews.title : "";
                String digest = licaiContentNews.digest != null ? licaiContentNews.digest : "";
                String showtime = licaiContentNews.showtime != null ? licaiContentNews.showtime : "";
                String s = licaiContentNews.image != null ? licaiContentNews.image : "";

                viewHolder.title.setText(title);
                viewHolder.summary.setText(digest);
                String times = formatTime(showtime);
                viewHolder.time.setText(times);
                showCommentCount(licaiContentNews.commentenabled, licaiContentNews.commentcount, viewHolder.commentCount);
                // The default loading image stays in the icon until the image at s loads.
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.configDefaultLoadingImage(R.mipmap.msg_item_default);
                bitmapUtils.display(viewHolder.icon, s);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView summary;
        TextView time;
        TextView commentCount;
    }

    /**
     * The count is shown only when enable is 1 and count is non-zero, e.g. enable 1 and count 5
     * gives "5评论"; otherwise the view is hidden so a recycled row does not keep an old count.
     */
    private void showCommentCount(int enable, int count, TextView textView) {
        if (enable == 1 && count != 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(count + "评论");
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" timestamp and returns it as "MM-dd HH:mm", dropping the year and
     * any text after the minutes; an unparseable string, including an empty one, prints the stack
     * trace and returns an empty string.
     */
    public static String formatTime(String dateStr) {
        Date actdate = null;
        String s = "";
        try {
            actdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (actdate != null) {
            SimpleDateFormat s1 = new SimpleDateFormat("MM-dd HH:mm");
            s = s1.format(actdate);
        }
        return s;
    }
}
