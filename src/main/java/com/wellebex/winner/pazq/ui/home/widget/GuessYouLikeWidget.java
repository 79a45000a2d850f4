/*
 * Builds a home-screen section that requests a recommendation list and shows at most two entries
 * below a header, with 1-pixel dividers between them. refresh() asks for data when none has
 * arrived yet, when more than ten minutes have passed since the last reply, or when one of the two
 * public force flags is set. getData uses the requesting flag so a call made while a request is in
 * flight sends nothing new. onDataRefresh stores the reply, rebuilds the children through
 * updateList when the list is non-empty, tells the StatusChangeCallback whether there was data,
 * and records the time. ItemViewHolder binds each row to one of three layouts chosen by the bean's
 * style and colors it for the current LookFace; tapping a row opens its url and logs an event.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.WebNavigator;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.GuessYouLikeResponseBean;

import java.text.NumberFormat;

public class GuessYouLikeWidget extends LinearLayout implements View.OnClickListener, DataRefreshListener {
    private TextView titleView;

    private View headView;

    /**
     * Stays null until the first reply with id 3047 that is not null; refresh treats null as
     * "never loaded" and requests without checking the interval.
     */
    private GuessYouLikeResponseBean responseBean; // 当前数据

    private long lastRefreshTime; // 上次刷新时间
    /**
     * Converted to milliseconds in refresh: 10 * 1000 * 60 = 600000 ms must pass since
     * lastRefreshTime before an ordinary refresh requests again.
     */
    private int refreshIntervalMinutes = 10; // 刷新时间间隔(单位 : 分钟)

    private boolean requesting; // 标记是否正在刷新

    private StatusChangeCallback statusCallback;

    /**
     * Force flag read by refresh only while the interval has not passed; it is cleared there after
     * a request is issued.
     */
    public boolean refreshPending = false;

    public boolean refreshOnResume = false;

    /**
     * Set in updateList before any divider or row is built, so addDivider and ItemViewHolder.bind
     * both see the current theme.
     */
    private LookFace lookFace;

    /**
     * The 10dp spacer at the top of the section; each bound row recolors it for the theme.
     */
    private View dividerView;


    public GuessYouLikeWidget(Context context) {
        super(context);
        init();
    }

    public GuessYouLikeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The header is inflated once and reused; updateList removes it with every other child and
     * adds it back on each rebuild.
     */
    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.guess_you_like_widget_head, null);
        titleView = (TextView) headView.findViewById(R.id.tv);
        headView.setOnClickListener(this);
    }

    /**
     * 更新列表
     */
    private void updateList(GuessYouLikeResponseBean responseBeanData) {
        // This starting value is always overwritten before use, because the count only matters
        // when data is present.
        int needCountNum = 2;
        if (responseBeanData != null && responseBeanData.data != null) {
            // Clears the previous rows so that each reply replaces the section instead of adding
            // to it.
            this.removeAllViews();
            lookFace = AppConfig.getInstance().getLookFace();

            dividerView = new View(getContext());
            dividerView.setBackgroundResource(R.color.banner_bg);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.margin_10dp));
            this.addView(dividerView, lp);

            // Child order is spacer, divider, header, then a divider and a row for each shown
            // item, then a closing divider; two items give 1 + 1 + 1 + 2 + 2 + 1 = 8 children.
            addDivider();
            this.addView(headView);

            // Takes the smaller of the list size and 2: a list of 5 gives 2 and a list of 1 gives
            // 1. Null entries are skipped but still count toward the two, so [null, a, b] shows
            // only a.
            needCountNum = responseBeanData.data.list.size() <= 2 ? responseBeanData.data.list.size() : 2;
            for (int i = 0; i < needCountNum; i++) {
                if (responseBeanData.data.list.get(i) != null) {
                    addDivider();
                    View view = createItemView(i, new ItemHolder(i, responseBeanData.data.list.get(i)));
                    this.addView(view);
                }
            }
            addDivider();
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        if (responseBean == null) {
            getData();
        } else {
            // Once the interval has passed, a request goes out and neither force flag is touched,
            // so a flag that is set stays set until a later call inside the interval.
            if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMinutes * 1000 * 60) {
                getData();
            } else if (refreshPending) { // 刷新时间间隔未到，检测是否需要强制刷新
                getData();
                // Checked before refreshOnResume, so if both flags are set only refreshPending is
                // cleared on this call.
                refreshPending = false;
            } else if (refreshOnResume) {
                getData();
                refreshOnResume = false;
            }
        }
    }

    /**
     * Only one request is in flight at a time. The flag is reset by any reply in onDataRefresh or
     * onReceiveError.
     */
    private void getData() {
        if (!requesting) {
            // Passes this widget as the listener, so the reply comes back through onDataRefresh or
            // onReceiveError.
            CommentBusiness.requestGuessYouLike(this);
        }
        requesting = true;
    }

    private void addDivider() {
        View view = new View(getContext());
        if (lookFace == LookFace.BLACK) {
            view.setBackgroundResource(R.color.c_333746);
        } else {
            view.setBackgroundResource(R.color.c_ededed);
        }
        // The height of 1 is in raw pixels, not dp.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        this.addView(view, lp);
    }

    /**
     * 创建item视图
     */
    private View createItemView(final int index, ItemHolder beanHolder) {
        View view = null;
        // Returns null when the holder has no bean; updateList already skips null entries before
        // it calls this.
        if (beanHolder.bean != null) {
            view = View.inflate(getContext(), R.layout.guess_you_like_widget_item, null);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            viewHolder.bind(index, beanHolder.bean);
            // The tag carries the ItemHolder, which is how onClick gets back to the bean for this
            // row.
            view.setTag(beanHolder);
            view.setOnClickListener(this);
        }
        return view;
    }

    // -------------------------------onClick--------------------------------------//


    @Override
    public void onClick(View view) {
        // A click on the header does nothing here; only item rows carry an ItemHolder tag.
        if (view != headView) {
            ItemHolder holder = (ItemHolder) view.getTag();
            GuessYouLikeResponseBean.Data.ListBean bean = holder.bean;
            WebNavigator.openUrl(getContext(), bean.url);
            // Logs the bean's own eventId under the "promotion" label after the url is opened.
            EventTracker.onEvent(getContext(), bean.eventId, "promotion");
        }
    }

    /**
     * 数据holder
     */
    private class ItemHolder {
        public int index;
        public GuessYouLikeResponseBean.Data.ListBean bean;

        public ItemHolder(int index, GuessYouLikeResponseBean.Data.ListBean guessBean) {
            this.index = index;
            this.bean = guessBean;
        }
    }

    /**
     * item ViewHolder
     */
    private class ItemViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView profitView;
        public TextView priceView;

        public LinearLayout style1Layout;


        /*
        * 新股申购
        * */
        public TextView newSharesTitleView;
        public TextView newSharesSubtitleView;
        public TextView securityNameView;
        public TextView purchaseCodeView;


        public LinearLayout style2Layout;

        /*
        * 实战干货
        * */

        public TextView practicalGuidanceTitleView;
        public TextView contentView;

        public LinearLayout style3Layout;

        public View lineView;

        /**
         * Looks up the views of all three style sections at the start, so bind only has to switch
         * which one is visible.
         */
        public ItemViewHolder(View view) {
            if (view != null) {
                titleView = (TextView) view.findViewById(R.id.title);
                subtitleView = (TextView) view.findViewById(R.id.subtitle);
                profitView = (TextView) view.findViewById(R.id.t_profit);
                priceView = (TextView) view.findViewById(R.id.price);

                newSharesTitleView = (TextView) view.findViewById(R.id.new_shares_title);
                newSharesSubtitleView = (TextView) view.findViewById(R.id.new_shares_subtitle);
                securityNameView = (TextView) view.findViewById(R.id.security_name);
                purchaseCodeView = (TextView) view.findViewById(R.id.purchase_code);

                practicalGuidanceTitleView = (TextView) view.findViewById(R.id.practical_guidance_title);
                contentView = (TextView) view.findViewById(R.id.content);

                style1Layout = (LinearLayout) view.findViewById(R.id.style_1);
                style2Layout = (LinearLayout) view.findViewById(R.id.style_2);
                style3Layout = (LinearLayout) view.findViewById(R.id.style_3);

                lineView = view.findViewById(R.id.line);
            }
        }

        @SuppressWarnings("deprecation")
        public void bind(int index, GuessYouLikeResponseBean.Data.ListBean bean) {
            if (bean != null) {
                NumberFormat nf = NumberFormat.getPercentInstance();
                nf.setMinimumFractionDigits(2); // 控制保留小数点后几位，2：表示保留2位小数点

                int style = bean.style;

                // Style 2 shows the style_1 section, style 1 shows style_2, and style 3 shows
                // style_3. Any other value leaves the sections as inflated and sets no text.
                if (style == 2) {
                    style1Layout.setVisibility(View.VISIBLE);
                    style2Layout.setVisibility(View.GONE);
                    style3Layout.setVisibility(View.GONE);

                    titleView.setText(bean.title);
                    // Only color values 1 and 2 change the subtitle color; any other value keeps
                    // the color from the layout.
                    if (bean.color == 1) {
                        subtitleView.setTextColor(Color.parseColor("#007DE6"));//蓝色
                    } else if (bean.color == 2) {
                        subtitleView.setTextColor(Color.parseColor("#FF8000"));//橙色
                    }
                    subtitleView.setText(bean.subtitle);
                    // parseDouble throws when t_profit is null or not a number, so a style-2 bean
                    // needs a numeric t_profit.
                    double total = Double.parseDouble(bean.t_profit);
                    profitView.setText(nf.format(total).replace("%", ""));
                    // Adds the yearly price suffix, so a price of "98" shows as "98元/年".
                    priceView.setText(bean.price + "元/年");
                } else if (style == 1) {
                    style1Layout.setVisibility(View.GONE);
                    style2Layout.setVisibility(View.VISIBLE);
                    style3Layout.setVisibility(View.GONE);

                    newSharesTitleView.setText(bean.title);

                    // Removes every "只" from the subtitle, so "3只" becomes "3".
                    String subtitle = bean.subtitle.replace("只", "");

                    newSharesSubtitleView.setText(subtitle);
                    // Only the first security in secu is shown; if the list is empty or null,
                    // those two views keep their earlier text.
                    if (bean.secu != null && bean.secu.size() >= 1) {
                        securityNameView.setText(bean.secu.get(0).securityName);
                        purchaseCodeView.setText(bean.secu.get(0).purchaseCode);
                    }

                } else if (style == 3) {
                    style1Layout.setVisibility(View.GONE);
                    style2Layout.setVisibility(View.GONE);
                    style3Layout.setVisibility(View.VISIBLE);

                    practicalGuidanceTitleView.setText(bean.title);
                    contentView.setText(bean.content);
                }

                // ItemViewHolder is not a View, so setBackgroundColor here colors the whole
                // widget. The outer header title is reached through GuessYouLikeWidget.this, and
                // each bound row sets these shared colors again.
                if (lookFace == LookFace.BLACK) {

                    setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                    GuessYouLikeWidget.this.titleView.setTextColor(getResources().getColor(R.color.c_ededed));

                    titleView.setTextColor(getResources().getColor(R.color.c_ededed));
                    securityNameView.setTextColor(getResources().getColor(R.color.c_ededed));
                    contentView.setTextColor(getResources().getColor(R.color.c_ededed));

                    dividerView.setBackgroundColor(getResources().getColor(R.color.c_101419));

                    lineView.setBackgroundColor(getResources().getColor(R.color.c_333746));
                } else {
                    setBackgroundColor(getResources().getColor(R.color.c_fff));
                    GuessYouLikeWidget.this.titleView.setTextColor(getResources().getColor(R.color.c_333));

                    titleView.setTextColor(getResources().getColor(R.color.c_666666));
                    securityNameView.setTextColor(getResources().getColor(R.color.c_111111));
                    contentView.setTextColor(getResources().getColor(R.color.c_111111));

                    dividerView.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));

                    lineView.setBackgroundColor(getResources().getColor(R.color.c_ededed));
                }
            }
        }
    }


    // -------------------------------数据刷新--------------------------------------//

    @Override
    public boolean onReceiveError(int httpId, PABaseBean responseBean) {
        // Clears requesting so that a later refresh asks again; responseBean and lastRefreshTime
        // stay unchanged.
        requesting = false;
        return true;
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {

        // Only request id 3047 is handled. Other ids and null responses only clear requesting.
        requesting = false;
        if (httpId != 3047 || responseBean == null) {
            return;
        }
        // Stored even when the list is empty, so after any reply that is not null, refresh follows
        // the interval rule instead of always requesting.
        this.responseBean = (GuessYouLikeResponseBean) responseBean;

        // When data is null or the list is empty, the rows already on screen stay because
        // updateList is not called, and the callback gets false.
        if (this.responseBean.data != null) {
            if (this.responseBean.data.list.size() > 0) {
                updateList((GuessYouLikeResponseBean) responseBean);
                if (statusCallback != null) {
                    statusCallback.onDataLoaded(true);
                }
            } else {
                if (statusCallback != null) {
                    statusCallback.onDataLoaded(false);
                }
            }
        } else {
            if (statusCallback != null) {
                statusCallback.onDataLoaded(false);
            }
        }
        // Set on every handled reply, empty ones included, so the next ordinary refresh waits the
        // full interval.
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Only one callback is held; a later call replaces it, and null stops notifications.
     */
    public void setStatusChangeCallback(StatusChangeCallback callback) {
        this.statusCallback = callback;
    }

    /**
     * 数据更新状态回调接口
     */
    public interface StatusChangeCallback {

        /**
         * 接口获取数据
         *
         * @param hasData 接口中是否有数据
         */
        void onDataLoaded(boolean hasData);
    }
}
