/*
 * Shows a "guess you like" block of at most two promotion cards, each linking to a web page when
 * tapped. refreshIfNeeded decides whether to call StockPeopleManager, with this widget as the
 * IDataCallBack. onDataRefresh stores the response, redraws the block and reports success or
 * failure to an optional GuessRefreshCallback. A response is fetched again only when none is
 * cached, when ten minutes have passed since the last result, or when one of the two public reload
 * flags is set. Each card's layout is chosen by the bean's style field.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.beans.response.GuessYouLikeResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.StockPeopleManager;
import com.wellebex.winner.pazq.pingan.format.WebRouter;

import java.text.NumberFormat;

public class GuessYouLikeWidget extends LinearLayout implements View.OnClickListener, IDataCallBack {

    /**
     * Wall-clock time of the last result for action 3078, including empty ones; the ten-minute
     * refresh throttle is measured from it.
     */
    private long lastRefreshTime;
    private int refreshIntervalMinutes = 10;
    /**
     * True while a request is in flight; cleared by either callback method.
     */
    private boolean requesting;
    private View headView;
    private GuessYouLikeResponseBean response;
    /**
     * Callers set these to force one refresh within the ten-minute window; refreshIfNeeded clears
     * each flag when it uses it.
     */
    public boolean reloadOnNext = false;
    public boolean reloadPending = false;
    private GuessRefreshCallback callback;

    public GuessYouLikeWidget(Context context) {
        super(context);
        init();
    }

    public GuessYouLikeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The header is inflated once and reused, so showResponse must remove it from this layout
        // before adding it again.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.guess_you_like_widget_head, null);
        headView.setOnClickListener(this);
    }

    private void showResponse(GuessYouLikeResponseBean response) {
        if (response == null) {
            return;
        }
        if (response.data == null) {
            return;
        }

        // Clears the old cards, spacer and header together; this also detaches headView so it can
        // be added again.
        this.removeAllViews();

        View viewline = new View(getContext());
        viewline.setBackgroundResource(R.color.banner_bg);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.margin_10dp));
        this.addView(viewline, lp2);
        this.addView(headView);

        int i = 0;

        // Caps the cards at two; a list of 5 shows 2 and a list of 1 shows 1. Null entries are
        // skipped but still use up one of the two slots.
        if (response.data.list.size() <= 2) {
            i = response.data.list.size();
        } else {
            i = 2;
        }

        for (int search = 0; search < i; search++) {
            GuessYouLikeResponseBean.Data.ListBean people = response.data.list.get(search);
            if (people == null) {
                continue;
            }

            addDivider();
            View item = createItemView(search, new GuessHolder(search, people));
            this.addView(item);

        }

    }

    /**
     * Only one branch runs per call; if both flags are set, reloadOnNext is used first and
     * reloadPending waits for a later call.
     */
    public void refreshIfNeeded() {
        if (response == null) {
            requestData();
        } else {
            // The interval is in minutes; 10 * 1000 * 60 gives 600000 ms.
            if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMinutes * 1000 * 60) {
                requestData();
            } else if (reloadOnNext) {
                requestData();
                reloadOnNext = false;
            } else if (reloadPending) {
                requestData();
                reloadPending = false;
            }
        }
    }

    /**
     * 请求网络获取内容
     */
    private void requestData() {

        // Only one request may be in flight. The flag is cleared when any callback arrives,
        // including a failed or empty one.
        if(!requesting) {
            StockPeopleManager.getHomeGuessYouLike(this);
        }
        // Redraws the cached response at once so the old content stays visible while the new one
        // loads; with nothing cached this does nothing.
        requesting = true;
        showResponse(response);
    }

    private void addDivider() {
        View line = new View(getContext());
        line.setBackgroundResource(R.color._cccccc);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        this.addView(line, lp);
    }

    /**
     * Returns null when the holder has no bean; showResponse never passes one, since it skips null
     * entries first.
     */
    private View createItemView(final int index, final GuessHolder beanHolder) {
        View itemView = null;
        if (beanHolder.bean != null) {
            itemView = View.inflate(getContext(), R.layout.guess_you_like_widget_item, null);
            GuessYouLikeWidget.GuessItemViewHolder itemViewHolder = new GuessItemViewHolder(itemView);
            itemViewHolder.bindItem(index, beanHolder.bean);
            itemView.setTag(beanHolder);
            itemView.setOnClickListener(this);
        }

        return itemView;
    }

    @Override
    public void onClick(View view) {
        // The header has this listener too but does nothing; any other view here is a card tagged
        // with a GuessHolder.
        if (view == headView) {
            return;
        }
        GuessHolder guessYouLikeHolder = (GuessHolder) view.getTag();
        GuessYouLikeResponseBean.Data.ListBean peopleBean = guessYouLikeHolder.bean;

        WebRouter.open(getContext(), peopleBean.url);
        EventTracker.onEvent(getContext(), peopleBean.eventId, "promotion");
    }

    @Override
    public void onTokenExpired(final String autoAuth) {
        requesting = false;
    }

    @Override
    public void onDataRefresh(final int action, final Object data) {
        // Other actions, and null data, are ignored apart from clearing requesting.
        if (action == 3078 && data != null) {
            this.response = (GuessYouLikeResponseBean) data;
            if (response.data == null) {
                if(callback != null) {
                    callback.onRefreshResult(false);
                }

            } else {
                // An empty list reports failure and leaves the current cards on screen, even
                // though the cached response has been replaced.
                if (response.data.list.size() > 0) {
                    showResponse((GuessYouLikeResponseBean) data);
                    if(callback != null) {
                        callback.onRefreshResult(true);
                    }
                }else{
                    if(callback != null) {
                        callback.onRefreshResult(false);
                    }
                }
            }
            lastRefreshTime = System.currentTimeMillis();
        }
        requesting = false;
    }

    /**
     * Ties a card view to its list index and bean through the view tag.
     */
    private class GuessHolder {

        public int index;
        public GuessYouLikeResponseBean.Data.ListBean bean;

        public GuessHolder(final int search, final GuessYouLikeResponseBean.Data.ListBean people) {
            this.index = search;
            this.bean = people;
        }

    }

    private class GuessItemViewHolder {
        public LinearLayout style1Layout;
        public LinearLayout style2Layout;
        public LinearLayout style3Layout;

        public TextView title;
        public TextView subtitle;
        public TextView tProfit;
        public TextView price;

        public TextView newSharesTitle;
        public TextView newSharesSubtitle;
        public TextView securityName;
        public TextView purchaseCode;

        public TextView practicalGuidanceTitle;
        public TextView content;

        public GuessItemViewHolder(final View view) {
            if (view != null) {
                title = (TextView) view.findViewById(R.id.title);
                subtitle = (TextView) view.findViewById(R.id.subtitle);
                tProfit = (TextView) view.findViewById(R.id.t_profit);
                price = (TextView) view.findViewById(R.id.price);

                newSharesTitle = (TextView) view.findViewById(R.id.new_shares_title);
                newSharesSubtitle = (TextView) view.findViewById(R.id.new_shares_subtitle);
                securityName = (TextView) view.findViewById(R.id.security_name);
                purchaseCode = (TextView) view.findViewById(R.id.purchase_code);

                practicalGuidanceTitle = (TextView) view.findViewById(R.id.practical_guidance_title);
                content = (TextView) view.findViewById(R.id.content);

                style1Layout = (LinearLayout) view.findViewById(R.id.style_1);
                style2Layout = (LinearLayout) view.findViewById(R.id.style_2);
                style3Layout = (LinearLayout) view.findViewById(R.id.style_3);
            }
        }

        public void bindItem(final int index, final GuessYouLikeResponseBean.Data.ListBean bean) {
            if (bean != null) {
                NumberFormat percent = NumberFormat.getPercentInstance();
                percent.setMinimumFractionDigits(2);

                // Style 2 uses the style_1 layout and style 1 uses style_2; an unknown style
                // changes no visibility and leaves the inflated defaults.
                int style = bean.style;
                if (style == 2) {
                    style1Layout.setVisibility(View.VISIBLE);
                    style2Layout.setVisibility(View.GONE);
                    style3Layout.setVisibility(View.GONE);
                    title.setText(bean.title);
                    // Only colors 1 and 2 set a subtitle color; any other value keeps the layout's
                    // color.
                    if (bean.color == 1) {
                        subtitle.setTextColor(Color.parseColor("#007DE6"));
                    } else if (bean.color == 2) {
                        subtitle.setTextColor(Color.parseColor("#FF8000"));
                    }
                    subtitle.setText(bean.subtitle);
                    // t_profit is a fraction formatted as a percent with at least two decimals,
                    // then the percent sign is stripped; for example "0.1234" becomes "12.34%" and
                    // then "12.34" in an English locale. A non-numeric value makes parseDouble
                    // throw.
                    double drawbackRateDouble = Double.parseDouble(bean.t_profit);
                    String drawbackRateText = percent.format(drawbackRateDouble);
                    tProfit.setText(drawbackRateText.replace("%", ""));

                    price.setText(bean.price + "元/年");
                } else if (style == 1) {
                    style1Layout.setVisibility(View.GONE);
                    style2Layout.setVisibility(View.VISIBLE);
                    style3Layout.setVisibility(View.GONE);
                    newSharesTitle.setText(bean.title);
                    // Strips that character from the subtitle before showing it.
                    String subtitle = bean.subtitle.replace("只", "");
                    newSharesSubtitle.setText(subtitle);
                    // Shows only the first security; an empty list leaves those two fields as
                    // inflated.
                    if (bean.secu.size() >= 1) {
                        securityName.setText(bean.secu.get(0).securityName);
                        purchaseCode.setText(bean.secu.get(0).purchaseCode);
                    }
                } else if (style == 3) {
                    style1Layout.setVisibility(View.GONE);
                    style2Layout.setVisibility(View.GONE);
                    style3Layout.setVisibility(View.VISIBLE);
                    practicalGuidanceTitle.setText(bean.title);
                    content.setText(bean.content);
                }

            }
        }
    }

    /**
     * Gets true when a non-empty list was drawn and false when the response had no data or an
     * empty list.
     */
    public interface GuessRefreshCallback {
        void onRefreshResult(final boolean success);
    }
    /**
     * Holds one listener; a new call replaces the previous one, and null stops the reports.
     */
    public void setCallback(final GuessRefreshCallback callback) {
        this.callback = callback;
    }
}
