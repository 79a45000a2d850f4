/*
 * Shows up to two recommended people on the home screen as a vertical list, fetched through
 * CommentBusiness with this widget as the reply listener. refresh asks for data when nothing is
 * stored or the shown data is older than the interval, getData keeps to one pending request, and
 * onDataRefresh stores the reply and rebuilds the children with showPeople. Each row is inflated
 * by createItemView and filled by PeopleViewHolder, which loads a round avatar and applies dark or
 * light colors. Tapping the header opens the list page, and tapping a row opens that person's page
 * and logs which slot was tapped.
 */
package com.wellebex.winner.pazq.ui.home.widget;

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

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.PeopleResponseBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class StockPeopleWidget extends LinearLayout implements View.OnClickListener, DataRefreshListener {

    private View headerView;
    private View divider;
    /**
     * Minimum age, in minutes, of the shown data before refresh requests again; 30 gives 30 * 1000
     * * 60 = 1,800,000 ms.
     */
    private int refreshIntervalMinutes = 30;
    /**
     * Time in ms of the last reply whose list was non-empty; refresh only reads it once
     * peopleResponse is non-null.
     */
    private long lastRefreshTime;
    /**
     * Set by getData and cleared by any 3046 reply in onDataRefresh, or by onReceiveError.
     * While it is set, getData sends no request.
     */
    private boolean requesting;
    /**
     * Last stored 3046 reply; while it is null refresh always requests, and once it is set refresh
     * applies the age check.
     */
    private PeopleResponseBean peopleResponse;
    /**
     * Compared with LookFace.BLACK to pick dark or light colors for lines and rows; any other
     * value, including null, gets the light colors.
     */
    private LookFace theme;
    /**
     * Compared in onClick with the first 24 characters of the expert home URL to decide whether a
     * tracking parameter is appended.
     */
    private String baseUrl = "https://stockweb.example";


    private TextView titleView;
    private TextView moreView;

    public StockPeopleWidget(Context context) {
        super(context);
        initView();
    }

    public StockPeopleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the header once and keeps it in a field, so showPeople can re-add the same view
     * after each rebuild and onClick can recognise it by identity.
     */
    private void initView() {
        setOrientation(VERTICAL);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.stock_recommend_people_widget_head, null);
        titleView = (TextView) headerView.findViewById(R.id.tv);
        moreView = (TextView) headerView.findViewById(R.id.tv_more);
        headerView.setOnClickListener(this);
    }

    /**
     * Rebuilds all children as a 10dp spacer, a line, the header, then each row preceded by a
     * line, and a closing line; a null reply leaves the current children untouched.
     */
    private void showPeople(PeopleResponseBean peopleInfo) {
        int min = 2;
        if (peopleInfo != null) {
            // Detaches the reused header from this layout, since adding a view that still has a
            // parent throws IllegalStateException.
            removeAllViews();
            // The spacer is kept in a field because PeopleViewHolder.bind recolors it, so it must
            // exist before createItemView runs below.
            divider = new View(getContext());
            divider.setBackgroundResource(R.color.banner_bg);
            LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.margin_10dp));
            addView(divider, lp2);
            addDivider();
            addView(headerView);
            // 只显示2条
            min = (2 > peopleInfo.getData().getList().size()) ? peopleInfo.getData().getList().size() : 2;
            for (int i = 0; i < min; i++) {
                if (peopleInfo.getData().getList().get(i) != null) {
                    // Positions start at 1 so onClick can log the first row apart from the rest.
                    peopleInfo.getData().getList().get(i).setPosition(i + 1);
                    addDivider();
                    View view = createItemView(i, new PeopleHolder(i, peopleInfo.getData().getList().get(i)));
                    addView(view);
                }
            }
            addDivider();
        }
    }

    /**
     * Example: with data shown at time T, a call at T + 20 minutes does nothing and one at T + 31
     * minutes requests, because 31 minutes exceeds 1,800,000 ms.
     */
    public void refresh() {
        if (peopleResponse == null) {
            getData();
        } else if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMinutes * 1000 * 60) {
            getData();
        }
    }

    /**
     * The flag is set even when a request is already pending, so repeated calls while waiting send
     * nothing more.
     */
    private void getData() {
        if (!requesting) {
            CommentBusiness.requestPeopleRecommend(this);
        }
        requesting = true;
    }

    /**
     * Adds a 1 px full-width line in the theme's line color.
     */
    private void addDivider() {
        View view = new View(getContext());

        if (theme == LookFace.BLACK) {
            view.setBackgroundResource(R.color.c_333746);
        } else {
            view.setBackgroundResource(R.color.c_ededed);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(view, lp);
    }

    /**
     * Returns null when the holder has no bean; showPeople skips null list entries first, so from
     * there the bean is non-null. The holder is stored as the row's tag for onClick.
     */
    private View createItemView(int position, PeopleHolder beanHolder) {

        View view = null;
        if (beanHolder.bean != null) {
            view = View.inflate(getContext(), R.layout.stock_recommend_people_widget_item, null);
            PeopleViewHolder viewHolder = new PeopleViewHolder(view);
            viewHolder.bind(position, beanHolder.bean);
            view.setTag(beanHolder);
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The header is matched by identity; every other clicked view is treated as a row and must
        // carry the PeopleHolder tag that createItemView sets.
        if (v == headerView) {
            PageNavigator.openUrl(getContext(), UrlConstants.FeatureConstants.EXPERT_MORE_URL, null);
            EventTracker.onEvent(getContext(), "expertrecommendmore", "promotion");
        } else {

            PeopleHolder peopleInfoHolder = (PeopleHolder) v.getTag();
            PeopleResponseBean.DataBean.ListBean peopleBean = peopleInfoHolder.bean;
            // 判断用哪个主页
            String url = UrlConstants.FeatureConstants.EXPERT_HOME_URL.substring(0, 24);
            if (baseUrl.equals(url)) {
                PageNavigator.openUrl(getContext(), UrlConstants.FeatureConstants.EXPERT_HOME_URL + peopleBean.getGid() + "&WT.mc_id=HOME_MORE", null);
            } else {
                PageNavigator.openUrl(getContext(), UrlConstants.FeatureConstants.EXPERT_HOME_URL + peopleBean.getGid(), null);
            }

            // Position 1 is the first row; the only other position showPeople assigns is 2, which
            // is logged as second.
            if (peopleBean.getPosition() == 1) {
                EventTracker.onEvent(getContext(), "expertrecommendfirst", "promotion");
            } else {
                EventTracker.onEvent(getContext(), "expertrecommendsecond", "promotion");
            }

        }
    }


    /**
     * Clears the pending flag so the next refresh can request again.
     */
    @Override
    public boolean onReceiveError(int whichRequest, PABaseBean result) {
        requesting = false;
        return true;
    }

    @Override
    public void onDataRefresh(int whichRequest, Object datalayer) {

        switch (whichRequest) {
            case 3046:
                // Any 3046 reply ends the pending request.
                requesting = false;
                if (datalayer != null) {
                    peopleResponse = (PeopleResponseBean) datalayer;
                    // An empty list is stored but not shown, and it leaves lastRefreshTime
                    // unchanged.
                    if (peopleResponse.getData().getList().size() > 0) {
                        showPeople((PeopleResponseBean) datalayer);
                        lastRefreshTime = System.currentTimeMillis();
                    }
                }
                break;
        }
    }

    /**
     * Pairs a row index with its person and serves as the row view's tag.
     */
    private class PeopleHolder {
        public int position;
        public PeopleResponseBean.DataBean.ListBean bean;

        public PeopleHolder(int position, PeopleResponseBean.DataBean.ListBean peopleInfos) {
            this.position = position;
            this.bean = peopleInfos;
        }
    }

    /**
     * Looks up the row's child views once and fills them from one person; a null view leaves every
     * field null.
     */
    private class PeopleViewHolder {

        public ImageView headImage;
        public ImageView sexImage;
        public TextView nameText;
        public TextView evaluationText;
        public ImageView angleImage;
        public TextView pos1Label;
        public TextView annualRevenueText;
        public TextView pos2Label;
        public TextView oddsText;
        public TextView pos3Label;
        public TextView fansText;


        public PeopleViewHolder(View view) {
            if (view != null) {
                headImage = (ImageView) view.findViewById(R.id.people_head_portrait);
                sexImage = (ImageView) view.findViewById(R.id.people_head_sex);
                nameText = (TextView) view.findViewById(R.id.people_name);
                evaluationText = (TextView) view.findViewById(R.id.people_evaluation);
                angleImage = (ImageView) view.findViewById(R.id.people_angle);
                pos1Label = (TextView) view.findViewById(R.id.pos1);
                annualRevenueText = (TextView) view.findViewById(R.id.people_annual_revenue);
                pos2Label = (TextView) view.findViewById(R.id.pos2);
                oddsText = (TextView) view.findViewById(R.id.people_odds);
                pos3Label = (TextView) view.findViewById(R.id.pos3);
                fansText = (TextView) view.findViewById(R.id.people_fans);
            }
        }

        /**
         * Fills the row and also recolors the widget background, the header texts and the spacer
         * for the current theme, so each bound row reapplies those shared colors.
         */
        public void bind(int position, PeopleResponseBean.DataBean.ListBean peopleBean) {
            if (peopleBean != null) {

                // 获取头像
                BitmapUtils bitmapUtils = new BitmapUtils(getContext());
                String avatar = peopleBean.getAvatar();
                if (avatar != null) {
                    bitmapUtils.display(headImage, avatar, new BitmapLoadCallBack<ImageView>() {

                        @Override
                        public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            if (bitmap != null) {
                                // The loaded image is replaced by a circular copy from
                                // toRoundBitmap.
                                view.setImageBitmap(toRoundBitmap(bitmap));
                            }
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                            // On failure the default portrait is shown unrounded, unlike the
                            // null-avatar branch below, which rounds it.
                            headImage.setImageResource(R.mipmap.people_head_portrait);
                        }
                    });
                } else {
                    Bitmap bitmap = BitmapResUtil.decodeResource(R.mipmap.people_head_portrait);
                    headImage.setImageBitmap(ShareHelper.toRoundBitmap(bitmap));
                }

                // Sex 1 and 2 pick an icon; any other value leaves whatever icon the layout gives.
                if (peopleBean.getSex() == 1) {
                    sexImage.setImageResource(R.mipmap.people_head_male);
                } else if (peopleBean.getSex() == 2) {
                    sexImage.setImageResource(R.mipmap.people_head_female);
                }

                nameText.setText(peopleBean.getName());

                // Color 1 gives red, 2 gives yellow, and any other value falls back to red.
                if (peopleBean.getColor() == 1) {
                    evaluationText.setBackgroundResource(R.mipmap.people_red);
                    angleImage.setImageResource(R.mipmap.people_red_angle);
                } else if (peopleBean.getColor() == 2) {
                    evaluationText.setBackgroundResource(R.mipmap.people_yellow);
                    angleImage.setImageResource(R.mipmap.people_yellow_angle);
                } else {
                    evaluationText.setBackgroundResource(R.mipmap.people_red);
                    angleImage.setImageResource(R.mipmap.people_red_angle);
                }

                evaluationText.setText(peopleBean.getColor_txt());

                // The three label and value pairs are shown as sent, with no formatting.
                pos1Label.setText(peopleBean.getPos1());
                annualRevenueText.setText(peopleBean.getPos1_value());
                pos2Label.setText(peopleBean.getPos2());
                oddsText.setText(peopleBean.getPos2_value());
                pos3Label.setText(peopleBean.getPos3());
                fansText.setText(peopleBean.getPos3_value());

                if (theme == LookFace.BLACK) {
                    setBackgroundColor(getResources().getColor(R.color.c_1e212a));
                    titleView.setTextColor(getResources().getColor(R.color.c_ededed));
                    moreView.setTextColor(getResources().getColor(R.color.c_ededed));
                    nameText.setTextColor(getResources().getColor(R.color.c_ededed));
                    annualRevenueText.setTextColor(getResources().getColor(R.color.c_ededed));
                    oddsText.setTextColor(getResources().getColor(R.color.c_ededed));
                    fansText.setTextColor(getResources().getColor(R.color.c_ededed));
                    divider.setBackgroundColor(getResources().getColor(R.color.c_101419));
                } else {
                    setBackgroundColor(getResources().getColor(R.color.c_fff));
                    titleView.setTextColor(getResources().getColor(R.color.c_333333));
                    moreView.setTextColor(getResources().getColor(R.color.c_333333));
                    nameText.setTextColor(getResources().getColor(R.color.c_111111));
                    annualRevenueText.setTextColor(getResources().getColor(R.color.c_111111));
                    oddsText.setTextColor(getResources().getColor(R.color.c_111111));
                    fansText.setTextColor(getResources().getColor(R.color.c_111111));
                    divider.setBackgroundColor(getResources().getColor(R.color.banner_bg));
                }
            }
        }
    }

    /**
     * 拿到BitMap获取圆角图片
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // The circle's diameter r is the shorter side: a 120 x 80 bitmap gives r = 80.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int r;
        if (width > height) {
            r = height;
        } else {
            r = width;
        }

        // The output keeps the source's full size, so for 120 x 80 the area right of the 80 x 80
        // square stays transparent.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        paint.setAntiAlias(true);// 设置画笔无锯齿

        final RectF rectF = new RectF(0.0F, 0.0F, r, r);
        // The corner radius r / 2 uses integer division: r = 81 gives radius 40, a near-circle in
        // an 81 px square.
        canvas.drawRoundRect(rectF, r / 2, r / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        // The whole source is scaled into the r x r square, so a non-square source is squashed
        // rather than cropped.
        canvas.drawBitmap(bitmap, null, rectF, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        return output;
    }
}
