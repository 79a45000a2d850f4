/*
 * Turns a list of PinnedSectionBean rows into a news feed for PinnedSectionRefreshListView, where
 * rows of type SECTION are date headers that the list pins. Every other row shows a short time,
 * HTML-stripped text in an ExpandableTextView, up to three tappable images and up to eight stock
 * buttons in a grid. getView reuses row views through ViewHolder. onExpand and onShrink record
 * each row's expand state by position in mPositionsAndStates, getView reads it back, and
 * notifyDataSetChanged clears it. Tapping a stock button sends a code query with mHandler as the
 * callback, and doPacket opens a stock page when the reply holds exactly one matching stock.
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
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.activity.user.MessageActivity2;
import com.wellebex.winner.pazq.pingan.activity.user.PhotoViewActivity;
import com.wellebex.winner.pazq.pingan.beans.AstockBean;
import com.wellebex.winner.pazq.pingan.beans.PinnedSectionBean;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.user.view.ExpandableTextView;
import com.wellebex.winner.pazq.ui.user.view.PinnedSectionRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class AstockAdapter extends BaseAdapter implements ExpandableTextView.OnExpandListener, PinnedSectionRefreshListView.PinnedSectionListAdapter {
    private Context context;
    private List<PinnedSectionBean> data;
    /**
     * Maps a list position to the expand state reported by its ExpandableTextView; the key is the
     * position, not the item, so the map is only valid while the list contents stay unchanged.
     */
    private SparseArray<Integer> mPositionsAndStates = new SparseArray<Integer>();
    /**
     * Width passed to updateForRecyclerView for every content view, so all rows lay out their text
     * against the same value.
     */
    private int etvWidth;

    public AstockAdapter(Context context, List<PinnedSectionBean> real_data) {
        this.context = context;
        this.data = real_data;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears saved expand states before the rebind, because after a data change a position may
        // hold a different item and would otherwise inherit the old item's expanded or shrunk
        // state.
        mPositionsAndStates.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are never called for it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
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

        PinnedSectionBean bean = (PinnedSectionBean) getItem(position);
        // type 1 is the pinned date section header
        if (bean.type == PinnedSectionBean.SECTION) {
            viewHolder.leftIcon.setVisibility(View.VISIBLE);


            // The header label comes from formatDate, so time must be long enough for its fixed
            // substrings or this throws.
            String commTime = data.get(position).getAstockData().time;

            String finalDate = formatDate(commTime);
            viewHolder.date.setText(finalDate);
            viewHolder.date.setTextColor(Color.parseColor("#666666"));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.date.getLayoutParams();
            // This margin is in raw pixels, unlike item rows, whose margin is converted from dp
            // below.
            layoutParams.topMargin = 3;
            viewHolder.date.setLayoutParams(layoutParams);
            viewHolder.date.setTextSize(13);
            // Because getItemViewType keeps the two row kinds apart, a view hidden here is only
            // recycled for another header, so item rows do not need to make these views visible
            // again.
            viewHolder.timeLine.setVisibility(View.GONE);
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.share.setVisibility(View.GONE);
            viewHolder.grayLine.setVisibility(View.GONE);
        } else {
            String commonTime = data.get(position).getAstockData().time;
            // Keeps only the first six characters of time and throws
            // StringIndexOutOfBoundsException if time is shorter.
            String time = commonTime.substring(0, 6);
            viewHolder.date.setText(time);
            viewHolder.date.setTextColor(Color.parseColor("#999999"));
            viewHolder.date.setTextSize(12);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.date.getLayoutParams();
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 12 dp to pixels and rounds to nearest: at density 2.0 this gives 24.5,
            // truncated to 24 px.
            int textPx = (int) (12 * scale + 0.5f);
            layoutParams.topMargin = textPx;
            viewHolder.date.setLayoutParams(layoutParams);


            String orginContent = data.get(position).getAstockData().contentHtml;
            // The pattern removes only literal "<p>" and "</p>" tags, so "<p>Hi</p>" becomes "Hi"
            // while any other markup stays in the text.
            String content = orginContent.replaceAll("\\<p>|</p>", "");

            //毋庸置疑，既要record（显示全文还是收起）
            viewHolder.content.setTag(position);
            viewHolder.content.setExpandListener(this);
            //获取每一个item的展开状态，是展开还是收起，第一次获取为null，获取第一次为null时，给予一个默认值
            Integer state = mPositionsAndStates.get(position);
            viewHolder.content.setTextSize(15);
            viewHolder.content.updateForRecyclerView(content.toString().trim(), etvWidth, state == null ? 0 : state);

            // The listener reads the bean again at click time and casts context to
            // MessageActivity2, so sharing requires the adapter to be created with that activity
            // as its context.
            viewHolder.shareClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //分享
                    String wsid = data.get(position).getAstockData().wsid;
                    String title = data.get(position).getAstockData().title;
                    String orginContent = data.get(position).getAstockData().contentHtml;
                    String content = orginContent.replaceAll("\\<p>|</p>", "");
                    FormatUtils.shareMessage((MessageActivity2) context, wsid, title, content);
                }
            });
            viewHolder.leftIcon.setVisibility(View.GONE);

            // Importance 1 is grey, 2 near-black and 3 to 5 red; any other value leaves the text
            // color as it was last set on this reused view.
            switch (data.get(position).getAstockData().importance) {
                case 1:
                    viewHolder.content.setTextColor(Color.parseColor("#666666"));
                    break;
                case 2:
                    viewHolder.content.setTextColor(Color.parseColor("#111111"));
                    break;
                case 3:
                case 4:
                case 5:
                    viewHolder.content.setTextColor(Color.parseColor("#AF292E"));
                    break;
            }

            List<AstockBean.DataBean.AstockData.ImageUrlsBean> imageUrls = data.get(position).getAstockData().imageUrls;
            // A new BitmapUtils is built on every bind, with the banner drawable shown while each
            // image loads.
            final BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.msg_banner_default);

            if (imageUrls != null) {
                // Zero URLs hide all three images, one or two show that many, and three or more
                // show the first three and ignore the rest; each shown image opens
                // PhotoViewActivity with its URL under "picUrl".
                switch (imageUrls.size()) {
                    case 0:
                        viewHolder.stockimage1.setVisibility(View.GONE);
                        viewHolder.stockimage2.setVisibility(View.GONE);
                        viewHolder.stockimage3.setVisibility(View.GONE);
                        break;
                    case 1:
                        final String url = imageUrls.get(0).url;
                        viewHolder.stockimage1.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage1, url);

                        viewHolder.stockimage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl", url);
                                context.startActivity(intent);
                            }
                        });
                        viewHolder.stockimage2.setVisibility(View.GONE);
                        viewHolder.stockimage3.setVisibility(View.GONE);
                        break;
                    // Each listener captures its own final URL, so a tap opens the image bound in
                    // this call even after the view is recycled and rebound.
                    case 2:
                        final String url1 = imageUrls.get(0).url;
                        viewHolder.stockimage1.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage1, url1);

                        viewHolder.stockimage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl", url1);
                                context.startActivity(intent);
                            }
                        });
                        viewHolder.stockimage2.setVisibility(View.VISIBLE);
                        final String url2 = imageUrls.get(1).url;
                        bitmapUtils.display(viewHolder.stockimage2, url2);

                        viewHolder.stockimage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl", url2);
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
                                Intent intent = new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl", url3);
                                context.startActivity(intent);
                            }
                        });

                        final String url4 = imageUrls.get(1).url;
                        viewHolder.stockimage2.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage2, url4);

                        viewHolder.stockimage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl", url4);
                                context.startActivity(intent);
                            }
                        });

                        final String url5 = imageUrls.get(2).url;
                        viewHolder.stockimage3.setVisibility(View.VISIBLE);
                        bitmapUtils.display(viewHolder.stockimage3, url5);

                        viewHolder.stockimage3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, PhotoViewActivity.class);
                                intent.putExtra("picUrl", url5);
                                context.startActivity(intent);
                            }
                        });
                        break;
                }
            } else {
                // A null image list is handled the same as an empty one.
                viewHolder.stockimage1.setVisibility(View.GONE);
                viewHolder.stockimage2.setVisibility(View.GONE);
                viewHolder.stockimage3.setVisibility(View.GONE);
            }

            //GridView
            final List<AstockBean.DataBean.AstockData.StocksBean> stocks = data.get(position).getAstockData().stocks;
            if (stocks != null) {
                viewHolder.stockGridView.setVisibility(View.VISIBLE);
                viewHolder.stockGridView.setSelector(android.R.color.transparent);
                viewHolder.stockGridView.setVerticalSpacing(10);
                viewHolder.stockGridView.setHorizontalSpacing(10);

                StockGridViewAdapter stockGridViewAdapter = new StockGridViewAdapter(stocks);
                viewHolder.stockGridView.setAdapter(stockGridViewAdapter);

                viewHolder.stockGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the tapped grid cell, not the list row; it indexes the
                        // full stocks list directly, which matches because the grid adapter keeps
                        // the leading entries in their original order.
                        AstockBean.DataBean.AstockData.StocksBean stocksBean = stocks.get(position);
                        String code = stocksBean.code;
                        // The "culture_trade" config flag chooses between the two values passed to
                        // queryStockCode, and the reply comes back through mHandler.
                        boolean culture = PASApplication.getInstance2().getConfigManager().getBoolean("culture_trade");
                        TradeRequestSender.queryStockCode(mHandler, culture ? 256 : 4, code);
                    }
                });
            } else {
                viewHolder.stockGridView.setVisibility(View.GONE);
            }
        }

        // When the next row has a different date, this row's bottom line gets a 50 px margin to
        // leave a gap before the next section. Otherwise the margin is reset to 0 so that a
        // recycled view does not keep the gap. The last row has no next row, so its margin is reset to 0.
        int i = position + 1;
        if (i < data.size()) {
            AstockBean.DataBean.AstockData upData = data.get(position).getAstockData();
            AstockBean.DataBean.AstockData downData = data.get(position+1).getAstockData();
            // TextUtils.equals treats two null dates as equal, so rows that both lack a date are
            // joined without a gap.
            if (!TextUtils.equals(upData.date,downData.date)){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.bottmLine.getLayoutParams();
                layoutParams.bottomMargin = 50;
                viewHolder.bottmLine.setLayoutParams(layoutParams);
            }else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.bottmLine.getLayoutParams();
                layoutParams.bottomMargin = 0;
                viewHolder.bottmLine.setLayoutParams(layoutParams);
            }
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.bottmLine.getLayoutParams();
            layoutParams.bottomMargin = 0;
            viewHolder.bottmLine.setLayoutParams(layoutParams);
        }

        // The top line is hidden on the first row and whenever the row above has a different date,
        // so the connector only joins rows of the same date; rows A, A, B show the line only on
        // the second row.
        if (position == 0) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
            AstockBean.DataBean.AstockData upData = data.get(position-1).getAstockData();
            AstockBean.DataBean.AstockData downData = data.get(position).getAstockData();
            if (!TextUtils.equals(upData.date,downData.date)){
                viewHolder.topLine.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.topLine.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * A Handler created with no arguments is bound to the looper of the thread that builds the
     * adapter; handleMessage posts the work back to this same handler, so parsing and page opening
     * run on that thread in a later loop pass.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Replies that are not NetworkEvent objects or that carry a nonzero return
                    // code are dropped without any feedback.
                    if (msg.obj == null || !(msg.obj instanceof NetworkEvent))
                        return;
                    NetworkEvent event = (NetworkEvent) msg.obj;
                    if (event.getReturnCode() != 0)
                        return;
                    int funcId = event.getFunctionId();
                    byte[] data = event.getMessageBody();
                    doPacket(funcId, data);
                }
            });
        }
    };

    /**
     * Only function id 217 is handled; any other id falls through the switch and does nothing.
     */
    private void doPacket(int funcId, byte[] data){

        switch (funcId) {

            case 217: {
                // The reply is parsed from the raw message body; if the query finds zero rows or
                // more than one row, no page opens.
                StockQueryResponse aMacsStockExQuery = new StockQueryResponse(data);
                if (aMacsStockExQuery == null
                        || aMacsStockExQuery.getAnsDataObj() == null
                        || aMacsStockExQuery.getRowCount() != 1) {
                    return;
                }
                // Builds a StockInfo from the reply's code, its code type narrowed to short, and
                // its name, and passes it to PageNavigator under "stock_key".
                StockInfo mCurStock = new StockInfo();
                mCurStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(),
                        (short) aMacsStockExQuery.getCodeType()));
                mCurStock.setStockName(aMacsStockExQuery.getStockName());
                Intent mIntent = new Intent();
                mIntent.putExtra("stock_key", mCurStock);
                mIntent.putExtra("info_site", "FA");
                PageNavigator.openPage(context, "1-6", mIntent);
            }
            break;
        }
    }

    @Override
    public void onExpand(ExpandableTextView view) {
        //RecyclerView中进行的历史记录
        Object object = view.getTag();
        if (object != null && object instanceof Integer) {
            mPositionsAndStates.put((int) object, view.getExpandState());
        }
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        //RecyclerView中进行的历史记录
        Object object = view.getTag();
        if (object != null && object instanceof Integer) {
            mPositionsAndStates.put((int) object, view.getExpandState());
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows are pinned at the top of the list while scrolling.
        return viewType == PinnedSectionBean.SECTION;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to be below this count, so bean types
        // must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((PinnedSectionBean)getItem(position)).type;
    }

    /**
     * Takes characters 5 to 9 of the input as "MM-DD"; for "…-03-08…" the month is "03" and the
     * day "08", giving "3月08日", while "11-25" gives "11月25日". Only the month loses its leading
     * zero. Input shorter than ten characters, or a non-digit first month character, throws.
     */
    private String formatDate(String date){
        String subDate = date.substring(5);
        String monthDate = subDate.substring(0,2);
        String first = monthDate.substring(0,1);
        String DayDate = subDate.substring(3,5);
        String finalDate;

        if (Integer.parseInt(first) == 0){
            finalDate = monthDate.substring(1)+"月"+DayDate+"日";
        }else {
            finalDate = monthDate +"月"+DayDate+"日";
        }
        return finalDate;
    }

    /**
     * Caches child views on the row's tag so that recycled rows skip the findViewById lookups.
     */
    static final class ViewHolder {
        TextView leftIcon, date, topLine, bottmLine, grayLine;
        ExpandableTextView content;
        RelativeLayout shareClick;
        GridView stockGridView;
        LinearLayout timeLine;
        ImageView share, stockimage1, stockimage2, stockimage3, point;
    }

    /**
     * Backs the per-row stock grid, one button per stock.
     */
    class StockGridViewAdapter extends BaseAdapter{
        private List<AstockBean.DataBean.AstockData.StocksBean> stocksList = new ArrayList<>();

        public StockGridViewAdapter(List<AstockBean.DataBean.AstockData.StocksBean> stocks) {
            // Copies at most the first eight stocks: eleven stocks give eight buttons, three give
            // three, and later additions to the caller's list do not appear in the grid.
            if (stocks.size()>=8){
                for (int i = 0; i < 8; i++) {
                    AstockBean.DataBean.AstockData.StocksBean stocksBean = stocks.get(i);
                    stocksList.add(stocksBean);
                }
            }else {
                for (int i = 0; i < stocks.size(); i++) {
                    AstockBean.DataBean.AstockData.StocksBean stocksBean = stocks.get(i);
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
            if (convertView == null){
                // Grid cells are inflated once and reused through MyViewHolder, in the same way as
                // the outer rows.
                convertView = View.inflate(context, R.layout.live_stock_gridview_item, null);
                myViewHolder = new MyViewHolder();
                myViewHolder.btn = (Button) convertView.findViewById(R.id.stock_btn);

                convertView.setTag(myViewHolder);
            }else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            AstockBean.DataBean.AstockData.StocksBean stocksBean = stocksList.get(position);
            myViewHolder.btn.setText(stocksBean.name);
            // The text color is set again on every bind, so a reused button always shows the stock
            // color.
            myViewHolder.btn.setTextColor(context.getResources().getColor(R.color.live_stock_text_color));

            return convertView;
        }

        class MyViewHolder{
            Button btn;
        }
    }
}
