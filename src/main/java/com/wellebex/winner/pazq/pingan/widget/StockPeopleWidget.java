/*
 * Shows up to two recommended people in a vertical list under a spacer and a tappable header, and
 * opens a list or detail page when tapped. refresh() uses the cached response and the time of the
 * last non-empty reply to decide whether to call loadData. loadData takes whatever
 * StockPeopleManager returns, draws it, and marks a request pending. A 3049 reply in onDataRefresh
 * clears that flag, stores the bean and redraws. Each row carries a PeopleHolder tag that onClick
 * reads back to build the detail link and pick the tracking event, and PeopleViewHolder fills the
 * row's views and rounds the avatar.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.beans.response.PeopleResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.StockPeopleManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;

public class StockPeopleWidget extends LinearLayout implements View.OnClickListener, IDataCallBack {
    private final int mode = 1;
    /**
     * Last bean from StockPeopleManager or from a 3049 reply. It is null until the first one
     * arrives, and refresh() treats null as needing a load.
     */
    private PeopleResponseBean response;
    /**
     * Inflated once in init and re-added on every redraw. showPeople calls removeAllViews first,
     * because adding a view that already has a parent throws.
     */
    private View headView;

    /**
     * True while a request is pending; loadData sends no new request while it is set.
     */
    private boolean requesting;
    /**
     * Minutes between reloads in refresh(). The default of 30 means more than 1,800,000 ms must
     * pass since lastUpdateTime.
     */
    private int refreshInterval = 30;
    /**
     * Compared in onClick with the first 24 characters of EXPERT_DETAIL_URL, which is this
     * string's length. On a match the detail link gets an extra tracking parameter.
     */
    private String baseUrl = "https://stockapp.example";

    public StockPeopleWidget(Context context) {
        super(context);
        init();
    }

    public StockPeopleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so the root's layout attributes are dropped and addView later
        // gives it the vertical LinearLayout defaults: full width, wrapped height.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.stock_recommend_people_widget_head, null);
        headView.setOnClickListener(this);
    }

    /**
     * 显示荐股人
     *
     * @param responseBean
     */
    private void showPeople(PeopleResponseBean responseBean) {
        if (responseBean != null) {
            // Rebuilds from scratch: each call clears every child and re-adds the spacer, header
            // and rows, so repeated calls never stack duplicate rows.
            removeAllViews();

            View viewline = new View(getContext());
            viewline.setBackgroundResource(R.color.banner_bg);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.margin_10dp));
            addView(viewline, lp2);

            addView(headView);
            //只展示靠前两个人
            int length = 2;
            // length becomes the smaller of 2 and the list size: 5 entries show 2, 1 entry shows
            // 1, and 0 entries leave only the spacer and header.
            if (responseBean.getData().getList().size() <= 2) {
                length = responseBean.getData().getList().size();
            }
            for (int i = 0; i < length; i++) {
                // Null entries are skipped but still use one of the two slots, so a list [null, A,
                // B] shows only A, with position 2.
                if (responseBean.getData().getList().get(i) != null) {
                    // The position is 1-based and stored on the bean itself. onClick sends the
                    // first-place event for 1 and the second-place event for any other value.
                    responseBean.getData().getList().get(i).setPosition(i + 1);
                    addDivider();
                    View view = createItemView(i, new PeopleHolder(i, responseBean.getData().getList().get(i)));
                    addView(view);
                }
            }
        }
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * Loads when nothing is cached yet, or when more than refreshInterval minutes have passed
     * since the last non-empty reply.
     */
    public void refresh() {
        if (response == null) {
            loadData();
        } else if (System.currentTimeMillis() - lastUpdateTime > refreshInterval * 1000 * 60) {
            loadData();
        }
    }

    private void loadData() {
        if (!requesting) {
            // The returned bean replaces response at once and is drawn just below; showPeople does
            // nothing when it is null.
            response = StockPeopleManager.getHomeStockPeople(this);
        }
        // This is set even when no new request was sent. It is cleared by any 3049 reply in
        // onDataRefresh, including an empty or missing result.
        requesting = true;
        showPeople(response);
    }

    /**
     * 添加分割线
     */
    private void addDivider() {
        View view = new View(getContext());
        view.setBackgroundResource(R.color._cccccc);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(view, lp);
    }

    private View createItemView(int index, PeopleHolder beanHolder) {
        View view = null;
        // The caller only passes non-null beans, so a row view is always produced here.
        if (beanHolder.bean != null) {
            view = View.inflate(getContext(), R.layout.stock_recommend_people_widget_item, null);
            PeopleViewHolder viewHolder = new PeopleViewHolder(view);
            viewHolder.bind(index, beanHolder.bean);
            // The tag is how onClick finds the clicked person's bean; the view holder itself is
            // not kept.
            view.setTag(beanHolder);
            view.setOnClickListener(this);
        }
        return view;
    }


    @Override
    public void onClick(View view) {
        // Any other clicked view is taken to be a row from createItemView, so its tag must be a
        // PeopleHolder.
        if (view == headView) {
            PageNavigator.openUrl(getContext(), AppConstants.UrlConstants.EXPERT_MORE_URL, null);
            EventTracker.onEvent(getContext(), "expertrecommendmore", "promotion");
        } else {
            PeopleHolder peopleInfoHolder = (PeopleHolder) view.getTag();
            PeopleResponseBean.DataBean.ListBean peopleBean = peopleInfoHolder.bean;

            // substring throws StringIndexOutOfBoundsException if EXPERT_DETAIL_URL is shorter
            // than 24 characters.
            String url = AppConstants.UrlConstants.EXPERT_DETAIL_URL.substring(0, 24);

            // The person's gid is appended directly in both branches; only a URL starting with
            // baseUrl also gets the tracking suffix.
            if (baseUrl.equals(url)) {
                //传值点位
                PageNavigator.openUrl(getContext(),
                        AppConstants.UrlConstants.EXPERT_DETAIL_URL + peopleBean.getGid() + "&WT.mc_id=HOME_MORE", null);
            } else {
                PageNavigator.openUrl(getContext(), AppConstants.UrlConstants.EXPERT_DETAIL_URL + peopleBean.getGid(), null);
            }
            // Uses the position set in showPeople, so the first shown row reports the first-place
            // event and the other row the second-place one.
            if (peopleBean.getPosition() == 1) {
                EventTracker.onEvent(getContext(), "expertrecommendfirst", "promotion");
            } else {
                EventTracker.onEvent(getContext(), "expertrecommendsecond", "promotion");
            }

        }
    }

    private long lastUpdateTime;

    @Override
    public void onTokenExpired(String actionAuth) {

    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // 3049 is the response id this widget handles. Any 3049 reply ends the pending request;
        // a null bean, or any other id, is otherwise ignored.
        if (httpId == 3049) {
            requesting = false;
        }
        if (httpId == 3049 && responseBean != null) {
            // Stored even when the list is empty, so refresh() then relies on the time check.
            // lastUpdateTime is not updated in that case (it is still 0 before any non-empty
            // reply), so the next refresh reloads.
            response = (PeopleResponseBean) responseBean;
            // An empty list leaves the current views and lastUpdateTime unchanged.
            if (((PeopleResponseBean) responseBean).getData().getList().size() > 0) {
                showPeople((PeopleResponseBean) responseBean);
                lastUpdateTime = System.currentTimeMillis();
            }
        }
    }

    private class PeopleHolder {
        public int position;
        public PeopleResponseBean.DataBean.ListBean bean;

        public PeopleHolder(int position, PeopleResponseBean.DataBean.ListBean bean) {
            this.position = position;
            this.bean = bean;
        }
    }

    private class PeopleViewHolder {
        public ImageView headPortrait;
        public ImageView sexIcon;
        public TextView nameText;
        public TextView evaluationText;
        public ImageView angleImage;
        public TextView pos1Text;
        public TextView revenueText;
        public TextView pos2Text;
        public TextView oddsText;
        public TextView pos3Text;
        public TextView fansText;

        public PeopleViewHolder(View view) {
            if (view != null) {
                headPortrait = (ImageView) view.findViewById(R.id.people_head_portrait);
                sexIcon = (ImageView) view.findViewById(R.id.people_head_sex);
                nameText = (TextView) view.findViewById(R.id.people_name);
                evaluationText = (TextView) view.findViewById(R.id.people_evaluation);
                angleImage = (ImageView) view.findViewById(R.id.people_angle);
                pos1Text = (TextView) view.findViewById(R.id.pos1);
                revenueText = (TextView) view.findViewById(R.id.people_annual_revenue);
                pos2Text = (TextView) view.findViewById(R.id.pos2);
                oddsText = (TextView) view.findViewById(R.id.people_odds);
                pos3Text = (TextView) view.findViewById(R.id.pos3);
                fansText = (TextView) view.findViewById(R.id.people_fans);
            }
        }

        public void bind(final int position, final PeopleResponseBean.DataBean.ListBean bean) {
            if (bean != null) {

                // A new BitmapUtils instance is created for each bound row.
                BitmapUtils bitmapUtils = new BitmapUtils(getContext());
                String url = bean.getAvatar();
                if (url != null) {
                    bitmapUtils.display(headPortrait, url,
                            new BitmapLoadCallBack() {
                                @Override
                                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                    // A loaded avatar is cut to a circle before display; a null
                                    // bitmap leaves the image view as it was.
                                    showBitmap((ImageView) view, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
                                }

                                @Override
                                public void onLoadFailed(View view, String s, Drawable drawable) {
                                    showDrawable((ImageView) view, s,
                                            drawable);
                                }

                                public void showBitmap(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                    if (bitmap != null) {
                                        imageView.setImageBitmap(toCircleBitmap(bitmap));
                                    }
                                }

                                public void showDrawable(ImageView imageView, String s, Drawable drawable) {
                                    // Sets the default avatar on this holder's headPortrait rather
                                    // than on the callback's view, and shows it unrounded.
                                    headPortrait.setImageResource(R.drawable.people_head_portrait);
                                }
                            });
                } else {
                    // Without an avatar URL, the default image is decoded and rounded with
                    // ShareHelper instead of toCircleBitmap.
                    Bitmap bitmap = BitmapResUtil.decodeResource(R.drawable.people_head_portrait);
                    headPortrait.setImageBitmap(ShareHelper.toRoundBitmap(bitmap));
                }

                // Sex 1 and 2 pick an icon; any other value leaves whatever image the inflated
                // layout shows.
                if (bean.getSex() == 1) {
                    sexIcon.setImageResource(R.drawable.people_head_male);
                } else if (bean.getSex() == 2) {
                    sexIcon.setImageResource(R.drawable.people_head_female);
                }
                nameText.setText(bean.getName());
                // Color 2 gives the yellow style; 1 and every other value give the red style.
                if (bean.getColor() == 1) {
                    evaluationText.setBackgroundResource(R.drawable.people_red);
                    angleImage.setImageResource(R.drawable.people_red_angle);
                } else if (bean.getColor() == 2) {
                    evaluationText.setBackgroundResource(R.drawable.people_yellow);
                    angleImage.setImageResource(R.drawable.people_yellow_angle);
                } else {
                    evaluationText.setBackgroundResource(R.drawable.people_red);
                    angleImage.setImageResource(R.drawable.people_red_angle);
                }
                evaluationText.setText(bean.getColor_txt());
                pos1Text.setText(bean.getPos1());
                revenueText.setText(bean.getPos1_value());
                pos2Text.setText(bean.getPos2());
                oddsText.setText(bean.getPos2_value());
                pos3Text.setText(bean.getPos3());
                fansText.setText(bean.getPos3_value());
            }
        }

    }

    /**
     * Crops the bitmap to a circle whose diameter is its shorter side.
     */
    public Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int r = 0;
        // r is the shorter side, so a 200x100 bitmap gives r = 100.
        if (width > height) {
            r = height;
        } else {
            r = width;
        }
        // The output keeps the source's full width and height; everything outside the r-by-r
        // square at the top-left stays transparent.
        Bitmap backgroundBmp = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, r, r);
        // A rounded rectangle with corner radius r/2 (integer division, so r = 101 gives 50) draws
        // a circular mask of diameter r.
        canvas.drawRoundRect(rect, r / 2, r / 2, paint);
        // SRC_IN keeps source pixels only where the mask was drawn. The whole source is scaled
        // into the r-by-r square, so a 200x100 image is squeezed to 100x100 before masking.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return backgroundBmp;
    }
}
