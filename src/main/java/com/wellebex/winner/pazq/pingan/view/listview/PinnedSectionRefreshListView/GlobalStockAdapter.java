/*
 * Binds a list of GlobalPinnedSectionBean rows to a pinned-section list, where section rows show a
 * formatted date header and item rows show a time, expandable HTML-stripped content, up to three
 * tappable images and a grid of stock buttons. Each content view's expand state is recorded per
 * position by the expand and shrink callbacks and read back when that row is bound again;
 * notifyDataSetChanged wipes it. Tapping a stock button sends a stock-code query with mHandler as
 * the reply target, and the reply is routed through doPacket, which opens a quote page only when
 * exactly one stock matches. The dashed lines above and below each row are shown or spaced by
 * comparing the row's date with its neighbours' dates.
 */
package com.wellebex.winner.pazq.pingan.view.listview.PinnedSectionRefreshListView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.user.MessageActivity2;
import com.wellebex.winner.pazq.pingan.activity.user.PhotoViewActivity;
import com.wellebex.winner.pazq.pingan.beans.GlobalPinnedSectionBean;
import com.wellebex.winner.pazq.pingan.beans.GlobalStockBean;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.user.view.ExpandableTextView;
import com.wellebex.winner.pazq.ui.user.view.PinnedSectionRefreshListView;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the expand listener for every content view it binds, and tells the pinned list which
 * view type stays pinned at the top.
 */
public class GlobalStockAdapter extends BaseAdapter implements  ExpandableTextView.OnExpandListener , PinnedSectionRefreshListView.PinnedSectionListAdapter {
    /**
     * Holds the caller's list reference as given, so the caller's later edits to that list appear
     * only after notifyDataSetChanged is called.
     */
    private List<GlobalPinnedSectionBean> data;
    private Context context;
    private int etvWidth;
    /**
     * Maps row position to ExpandableTextView state. It survives view recycling and is cleared
     * when data changes.
     */
    private SparseArray<Integer> mPositionsAndStates = new SparseArray<>();


    /**
     * A null list is accepted and makes getCount return 0, but getItem and the date checks in
     * getView index this list directly.
     */
    public GlobalStockAdapter(Context context, List<GlobalPinnedSectionBean> real_data) {
        this.context = context;
        this.data = real_data;
    }

    /**
     * Clearing before calling super makes every row rebuilt for new data fall back to state 0 in
     * getView, instead of inheriting the state of whatever row used to sit at that position.
     */
    @Override
    public void notifyDataSetChanged() {
        mPositionsAndStates.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty so the list view asks for no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // getView and getItemViewType both cast this result to GlobalPinnedSectionBean, so the
        // list must contain only that type.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its child views are cached in a ViewHolder stored as the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_stock_item, null);
            viewHolder.leftIcon = (TextView) convertView.findViewById(R.id.stockview_lefticon);
            viewHolder.date = (TextView) convertView.findViewById(R.id.stockview_date);
            viewHolder.timeLine = (LinearLayout) convertView.findViewById(R.id.stockview_timeline);
            viewHolder.content = (ExpandableTextView) convertView.findViewById(R.id.stockview_content);
            viewHolder.share = (ImageView) convertView.findViewById(R.id.stockview_share);
            viewHolder.topLine = (TextView) convertView.findViewById(R.id.stock_topline);
            viewHolder.bottmLine = (TextView) convertView.findViewById(R.id.stock_bottmline);
            viewHolder.stockimage1 = (ImageView) convertView.findViewById(R.id.stockview_stockimage1);
            viewHolder.stockimage2 = (ImageView) convertView.findViewById(R.id.stockview_stockimage2);
            viewHolder.stockimage3 = (ImageView) convertView.findViewById(R.id.stockview_stockimage3);
            viewHolder.grayLine = (TextView) convertView.findViewById(R.id.stock_grayline);
            viewHolder.point = (ImageView) convertView.findViewById(R.id.stock_point);
            viewHolder.shareClick = (RelativeLayout) convertView.findViewById(R.id.stockview_share_click);
            viewHolder.stockGridView = (GridView) convertView.findViewById(R.id.stockview_gridview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Section and item rows share one layout, so each branch must set the visibility of every
        // part it uses, since a recycled view may come from the other row type.
        GlobalPinnedSectionBean bean = (GlobalPinnedSectionBean) getItem(position);
        if (bean.type == GlobalPinnedSectionBean.SECTION) {
            viewHolder.leftIcon.setVisibility(View.VISIBLE);
            // formatDate expects the month at characters 5–6 and the day at characters 8–9 of this
            // time string; a shorter string throws StringIndexOutOfBoundsException.
            String commTime = data.get(position).getGlobalData().time;
            String finalDate = formatDate(commTime);
            viewHolder.date.setText(finalDate);
            viewHolder.date.setTextColor(Color.parseColor("#666666"));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.date.getLayoutParams();
            // This margin is raw pixels, unlike the item branch, which converts 12 dp to pixels.
            layoutParams.topMargin = 3;
            viewHolder.date.setLayoutParams(layoutParams);
            viewHolder.date.setTextSize(13);
            viewHolder.timeLine.setVisibility(View.GONE);
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.share.setVisibility(View.GONE);
            viewHolder.stockimage1.setVisibility(View.GONE);
            viewHolder.grayLine.setVisibility(View.GONE);
        } else {
            String commonTime = data.get(position).getGlobalData().time;
            // Item rows show only the first six characters of the time; a time shorter than six
            // characters throws StringIndexOutOfBoundsException.
            String time = commonTime.substring(0, 6);
            viewHolder.date.setText(time);
            viewHolder.date.setTextColor(Color.parseColor("#999999"));
            viewHolder.date.setTextSize(12);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.date.getLayoutParams();
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 12 dp to pixels, rounding to nearest: at density 2.0 this gives 12 × 2.0 +
            // 0.5 = 24.5, truncated to 24 px.
            int textPx = (int)(12 * scale + 0.5f);
            layoutParams.topMargin = textPx;
            viewHolder.date.setLayoutParams(layoutParams);

            String orginContent = data.get(position).getGlobalData().contentHtml;
            // Removes only the literal paragraph tags "<p>" and "</p>", so "<p>abc</p>" becomes
            // "abc" while any other HTML tags stay in the text.
            String content = orginContent.replaceAll("\\<p>|</p>", "");
            // The position tag is how onExpand and onShrink learn which row's state to store,
            // because the same view is reused for different positions.
            viewHolder.content.setTag(position);
            viewHolder.content.setExpandListener(this);
            Integer state = mPositionsAndStates.get(position);
            viewHolder.content.setTextSize(15);
            // Rows never expanded or shrunk have no entry in the sparse array, so null is passed
            // on as state 0.
            viewHolder.content.updateForRecyclerView(content.toString().trim(), etvWidth, state == null ? 0 : state);
            // A new listener is attached on each bind so it captures this call's final position
            // rather than the one the recycled view showed before.
            viewHolder.shareClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String wsid = data.get(position).getGlobalData().wsid;
                    String title = data.get(position).getGlobalData().title;
                   String content = data.get(position).getGlobalData().contentHtml.replaceAll("\\<p>|</p>", "");
                    // The cast requires the adapter's context to be a MessageActivity2; any other
                    // context throws ClassCastException when share is tapped.
                    FormatUtils.shareNews((MessageActivity2) context,wsid,title,content);
                }
            });
            viewHolder.leftIcon.setVisibility(View.GONE);

            // Importance 3 to 5 share one colour, 2 and 1 each have their own; any other value
            // sets no colour, so the view keeps the colour it last had.
            switch (data.get(position).getGlobalData().importance){
                case 5:
                    viewHolder.content.setTextColor(Color.parseColor("#AF292E"));
                    break;
                case 4:
                    viewHolder.content.setTextColor(Color.parseColor("#AF292E"));
                    break;
                case 3:
                    viewHolder.content.setTextColor(Color.parseColor("#AF292E"));
                    break;
                case 2:
                    viewHolder.content.setTextColor(Color.parseColor("#111111"));
                    break;
                case 1:
                    viewHolder.content.setTextColor(Color.parseColor("#666666"));
                    break;
            }

            //图片加载
            List<GlobalStockBean.DataBean.GlobalData.ImageUrlsBean> imageUrls = data.get(position).getGlobalData().imageUrls;
            // A BitmapUtils is created on each bind, with the default loading image shown until
            // the download finishes.
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.msg_banner_default);

            if(imageUrls != null) {
                int length = imageUrls.size();
                // Zero images hides all three slots, one or two fill that many, and three or more
                // show only the first three, so a list of five URLs shows indexes 0, 1 and 2.
                switch (length){
                    case 0:
                        viewHolder.stockimage1.setVisibility(View.GONE);
                        viewHolder.stockimage2.setVisibility(View.GONE);
                        viewHolder.stockimage3.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Each URL is copied into a final local so its click listener can open
                        // PhotoViewActivity with that exact URL under the "picUrl" extra.
                        final String url = imageUrls.get(0).url;
                        viewHolder.stockimage1.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage1, url);
                        viewHolder.stockimage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl",url);
                                context.startActivity(intent);
                            }
                        });
                        viewHolder.stockimage2.setVisibility(View.GONE);
                        viewHolder.stockimage3.setVisibility(View.GONE);
                        break;

                    case 2:
                        final String url1 = imageUrls.get(0).url;
                        viewHolder.stockimage1.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage1, url1);
                        viewHolder.stockimage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl",url1);
                                context.startActivity(intent);
                            }
                        });
                        final String url2 = imageUrls.get(1).url;
                        viewHolder.stockimage2.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage2, url2);
                        viewHolder.stockimage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl",url2);
                                context.startActivity(intent);
                            }
                        });
                        viewHolder.stockimage3.setVisibility(View.GONE);
                        break;
                    default:
                        final String url3 = imageUrls.get(0).url;
                        viewHolder.stockimage1.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage1, url3);
                        viewHolder.stockimage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl",url3);
                                context.startActivity(intent);
                            }
                        });
                        final String url4 = imageUrls.get(1).url;
                        viewHolder.stockimage2.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage2, url4);
                        viewHolder.stockimage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl",url4);
                                context.startActivity(intent);
                            }
                        });
                        final String url5 = imageUrls.get(2).url;
                        viewHolder.stockimage3.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage3, url5);
                        viewHolder.stockimage3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl",url5);
                                context.startActivity(intent);
                            }
                        });
                        break;
                    }
            } else {
                viewHolder.stockimage1.setVisibility(View.GONE);
                viewHolder.stockimage2.setVisibility(View.GONE);
                viewHolder.stockimage3.setVisibility(View.GONE);

            }

            final List<GlobalStockBean.DataBean.GlobalData.StocksBean> stocks = data.get(position).getGlobalData().stocks;
            if(stocks != null) {
                // A non-null stock list shows the grid even when empty; the grid adapter then has
                // no cells.
                viewHolder.stockGridView.setVisibility(View.VISIBLE);
                viewHolder.stockGridView.setSelector(android.R.color.transparent);
                viewHolder.stockGridView.setVerticalSpacing(10);
                viewHolder.stockGridView.setHorizontalSpacing(10);
                // A new grid adapter is built per bind, which caps the buttons at eight.
                StockGridViewAdapter stockGridViewAdapter = new StockGridViewAdapter(stocks);
                viewHolder.stockGridView.setAdapter(stockGridViewAdapter);

                viewHolder.stockGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the tapped grid cell and shadows the row position; it
                        // indexes the full stocks list, which matches the grid because the grid
                        // keeps the first eight stocks in order.
                        GlobalStockBean.DataBean.GlobalData.StocksBean stocksBean = stocks.get(position);
                        String code = stocksBean.code;
                        // The reply is delivered to mHandler and handled in doPacket.
                        boolean culture = PASApplication.getInstance2().getConfigManager().getBoolean("language_english");
                        // market type of the stock search depends on the language setting
                        TradeRequestSender.queryStockCode(mHandler, culture ? 256 : 4, code);

                    }
                });
            } else {
                viewHolder.stockGridView.setVisibility(View.GONE);
            }
        }
        //底部虚线判断
        int nextIndex = position + 1;
        // The bottom margin is 50 where the next row has a different date, closing off the day's
        // group, and 0 otherwise; the last row has no next row, so its margin is reset to 0.
        if(nextIndex < data.size()){
            GlobalStockBean.DataBean.GlobalData upData =  data.get(position).getGlobalData();
            GlobalStockBean.DataBean.GlobalData downData = data.get(position + 1).getGlobalData();
            if (!TextUtils.equals(upData.date, downData.date)) {
                //最后一个item
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.bottmLine.getLayoutParams();
                layoutParams.bottomMargin = 50;
                viewHolder.bottmLine.setLayoutParams(layoutParams);

            } else{
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.bottmLine.getLayoutParams();
                layoutParams.bottomMargin = 0;
                viewHolder.bottmLine.setLayoutParams(layoutParams);
            }
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.bottmLine.getLayoutParams();
            layoutParams.bottomMargin = 0;
            viewHolder.bottmLine.setLayoutParams(layoutParams);
        }


        //上方虚线判断
        if (position == 0) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
        } else{
            viewHolder.topLine.setVisibility(View.VISIBLE);
            GlobalStockBean.DataBean.GlobalData upData =  data.get(position - 1).getGlobalData();
            GlobalStockBean.DataBean.GlobalData downData = data.get(position).getGlobalData();
            // A date change from the row above hides the top line, so the dashed line does not
            // join two different days.
            if (!TextUtils.equals(upData.date, downData.date)) {
                viewHolder.topLine.setVisibility(View.INVISIBLE);
            } else{
                viewHolder.topLine.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


    @Override
    public void onExpand(ExpandableTextView view) {
        // The tag set in getView gives the position; the instanceof check skips views whose tag
        // was never set to a row position.
        Object obj = view.getTag();
        if (obj != null && obj instanceof Integer) {
            mPositionsAndStates.put((Integer) obj, view.getExpandState());
        }
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        // Stores the shrunk state the same way onExpand stores the expanded one, so a row that is
        // collapsed again is not restored as expanded.
        Object obj = view.getTag();
        if (obj != null && obj instanceof Integer) {
            mPositionsAndStates.put((Integer) obj, view.getExpandState());
        }
    }

    /**
     * Caches child lookups so findViewById runs only when a row is first inflated.
     */
    static final class ViewHolder {
        TextView leftIcon;
        TextView date;
        LinearLayout timeLine;
        ExpandableTextView content;
        ImageView share;
        ImageView point;
        TextView topLine;
        TextView grayLine;
        ImageView stockimage1;
        ImageView stockimage2;
        ImageView stockimage3;
        TextView bottmLine;
        RelativeLayout shareClick;
        GridView stockGridView;
    }

    /**
     * Declared as an inner class so it can use the outer adapter's context for inflating cells and
     * reading colours.
     */
    class StockGridViewAdapter extends BaseAdapter{
        private List<GlobalStockBean.DataBean.GlobalData.StocksBean> stocksList =  new ArrayList<>();

        public StockGridViewAdapter(List<GlobalStockBean.DataBean.GlobalData.StocksBean> stocks){
            // Copies at most the first eight stocks: a list of 12 yields 8 buttons, a list of 3
            // yields 3, and an empty list yields none.
            if(stocks.size() >= 8){
                for(int i = 0; i < 8; i ++){
                    GlobalStockBean.DataBean.GlobalData.StocksBean stocksBean = stocks.get(i);
                    stocksList.add(stocksBean);
                }
            }else {
                for(int i = 0; i < stocks.size(); i ++){
                    GlobalStockBean.DataBean.GlobalData.StocksBean stocksBean = stocks.get(i);
                    stocksList.add(stocksBean);
                }
            }
        }

        @Override
        public int getCount() {
            return stocksList.size();
        }

        @Override
        public Object getItem(int position) {
            return stocksList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyViewHolder myViewHolder;

            if(convertView==null){
            // Inflates a cell only when no recycled cell is given, and keeps its button in a
            // holder tag for reuse.
            convertView = View.inflate(context, R.layout.live_stock_gridview_item, null);
            myViewHolder = new MyViewHolder();
            myViewHolder.btn = (Button) convertView.findViewById(R.id.stock_btn);
            convertView.setTag(myViewHolder);
            }else{
            myViewHolder = (MyViewHolder) convertView.getTag();
            }
            GlobalStockBean.DataBean.GlobalData.StocksBean stocksBean = stocksList.get(position);
            myViewHolder.btn.setText(stocksBean.name);
            // The text colour is set on every bind so recycled cells all share the same colour.
            myViewHolder.btn.setTextColor(context.getResources().getColor(R.color.live_stock_text_color));

            return convertView;
        }

        class MyViewHolder {
            Button btn;
        }
    }


    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return a value from 0 to getViewTypeCount() - 1, so
        // each bean.type must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Section and item rows are kept in separate recycle pools by their type, so the list only
        // hands getView a convertView of the same type.
        GlobalPinnedSectionBean bean =  (GlobalPinnedSectionBean)getItem(position);
        return bean.type;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section-type rows stay pinned at the top while the list scrolls.
        return viewType == GlobalPinnedSectionBean.SECTION;
    }


    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates the
     * adapter, so doPacket runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // the message is recycled once this method returns, so keep its payload
            final Object obj = msg.obj;
            // Posting defers the parsing to a later turn of the same message loop.
            post(new Runnable() {
                @Override
                public void run() {
                    if (obj != null && obj instanceof NetworkEvent) {
                        NetworkEvent event = (NetworkEvent) obj;
                        // Events with a non-zero return code are dropped without any message to
                        // the user.
                        if (event.getReturnCode() == 0) {
                            int funcId = event.getFunctionId();
                            byte[] data = event.getMessageBody();
                            doPacket(funcId, data);
                        }
                    }

                }
            });
        }
    };

    //调用请求行情的方法后，在这里处理数据包
    private void doPacket(int funcId, byte[] data) {
        // Only function id 217 is handled; every other reply is ignored.
        switch (funcId) {
            case 217://跳转行情页面
                StockQueryResponse aMacsStockExQuery = new StockQueryResponse(data);
                // The query must match exactly one row; zero or several matches open no page.
                if (aMacsStockExQuery != null && aMacsStockExQuery.getAnsDataObj() != null
                        && aMacsStockExQuery.getRowCount() == 1) {

                    StockInfo mCurStock = new StockInfo();
                    // The code type is narrowed to a short for CodeInfo, dropping any bits above
                    // 16.
                    mCurStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(), (short) (int) aMacsStockExQuery.getCodeType()));
                    mCurStock.setStockName(aMacsStockExQuery.getStockName());
                    Intent mIntent = new Intent();
                    mIntent.putExtra("stock_key", mCurStock);
                    mIntent.putExtra("info_site", "FA");
                    // The chosen stock travels to the opened page under the "stock_key" extra,
                    // along with a fixed "info_site" value.
                    PageNavigator.openPage(context, "1-6", mIntent);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Builds a month-and-day label: a month field of 0 followed by a digit d becomes "d月", while a
     * two-digit month and the day are kept as they are, so the day keeps any leading zero.
     */
    private String formatDate(String date){
        String subDate = date.substring(5);
        String monthDate = subDate.substring(0, 2);
        String first = monthDate.substring(0, 1);
        String DayDate = subDate.substring(3, 5);
        String finalDate;
        // Only the first month character is parsed; a non-digit there throws
        // NumberFormatException.
        if (Integer.parseInt(first) == 0){
            monthDate = monthDate.substring(1);
            finalDate = monthDate + "月" + DayDate + "日";
        } else{
            finalDate = monthDate + "月" + DayDate + "日";
        }

        return finalDate;
    }

}
