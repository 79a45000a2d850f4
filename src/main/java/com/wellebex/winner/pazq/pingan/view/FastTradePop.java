/*
 * Controls a single quick-trade panel for the stock screens. Callers give it the activity, stock
 * and layout through setData, and fastBuy then sorts the stock by code type. For ordinary stocks
 * it lets canFastTrade either open a trade or login page or allow the panel. When allowed, it
 * builds a buy or sell entrust view, attaches it to the bottom of the activity's content, wires
 * its keyboard and close buttons and may scroll the detail page. onClick routes the buttons into
 * fastBuy, disFastPop and event tracking, while fastTradeView holds the panel currently shown.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.stock.activity.StockActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.quote.PAStockDetailActivity;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.view.quote.PAStockDetailScrollView;
import com.wellebex.winner.pazq.pingan.view.trade.PAFastTradeEntrustView;
import com.wellebex.winner.pazq.pingan.view.trade.PAStockFastTradeBuyEntrustView;
import com.wellebex.winner.pazq.pingan.view.trade.PAStockFastTradeSellEntrustView;

import java.util.HashMap;

public class FastTradePop implements View.OnClickListener {

    /**
     * Shared instance whose fields persist across screens until setData overwrites them.
     */
    private static FastTradePop instance;

    private Activity mActivity;

    private Context mContext;

    private PAStockDetailScrollView mScrollView;

    private FrameLayout mainLayout;

    private PAFastTradeEntrustView fastTradeView;

    /**
     * When true, fastBuy also wires the cancel button and scrolls, which needs mainLayout and
     * mScrollView from the five-argument setData.
     */
    private boolean mShowFastTrade;

    private StockInfo stock;

    private OnGotoTrade onGotoTrade;

    private float price;

    public ShowFastTradePop showFastTradePop;

    private MySoftKeyBoard mMySoftKeyBoard;

    public interface OnGotoTrade {
        void gotoTrade();
    }

    public interface ShowFastTradePop {
        void show();
    }

    /**
     * Double-checked creation: the synchronized block runs only while no instance exists.
     */
    public static FastTradePop getInstance() {
        if (instance == null) {
            synchronized (FastTradePop.class) {
                if (instance == null) {
                    instance = new FastTradePop();
                }
            }
        }
        return instance;
    }

    private FastTradePop() {
    }

    public void setData(Activity context, StockInfo stock, boolean showFastTrade, FrameLayout mainLayout,
                        PAStockDetailScrollView scrollView) {
        this.mainLayout = mainLayout;
        mScrollView = scrollView;
        setData(context, stock, showFastTrade);
    }

    /**
     * Must run before fastBuy or any button click, since they read stock and mActivity.
     */
    public void setData(Activity context, StockInfo stock, boolean showFastTrade) {
        mActivity = context;
        mContext = context;
        this.stock = stock;
        this.mShowFastTrade = showFastTrade;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fast_buy:
                fastBuy(true);
                EventTracker.onEvent(mActivity, "quickbuy", "stock_detail");
                break;
            case R.id.tv_fast_sell:
                fastBuy(false);
                EventTracker.onEvent(mActivity, "quicksell", "stock_detail");
                break;
            case R.id.tv_cancel_find:
                PageNavigator.openPage(mContext, "1-21-4-5");
                EventTracker.onEvent(mActivity, "quickquery", "stock_detail");
                break;
            case R.id.btn_forward_trade:
                if (onGotoTrade != null) {
                    onGotoTrade.gotoTrade();
                }
                // Tracking runs whether or not a listener is set, and the stock code is "" when no
                // stock was given.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("stockcode", stock == null ? "" : stock.getCode());
                EventTracker.onEvent(mActivity, "tradeorder", "stock_detail", map);
                break;
            // Both close controls on the panel end here.
            case R.id.iv_close_trade_view:
            case R.id.btn_cancel_trade:
                disFastPop();
                break;
        }
    }


    /**
     * 股票的快速买卖
     */
    public void fastBuy(final boolean isBuy) {
        // This branch and the next only warn when the logged-in session is not a stock account;
        // neither opens the panel or any page.
        if (stock.getCodeType() == 9729) {
            if (PASApplication.getInstance2().getDataStore().isLoggedIn()
                    && !PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType()) {
                StringUtils.showToast("请切换到普通交易账号,再重新操作");
            }
        } else if (7168 == (stock.getCodeType() & 0xFF00)) {
            if (PASApplication.getInstance2().getStockDataManager().findFunction("1-21-30") == null) {
                StringUtils.showToast("本版本暂不支持股转交易");
                return;
            }
            if (PASApplication.getInstance2().getDataStore().isLoggedIn()
                    && !PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType()) {
                StringUtils.showToast("请切换到普通交易账号,再重新操作");
            }
        } else if (canFastTrade(isBuy)) {

            // Only one panel exists at a time, so the previous one is removed before a new one is
            // built.
            if (fastTradeView != null) {
                fastTradeView.removeTradeView();
            }
            if (isBuy) {
                fastTradeView = new PAStockFastTradeBuyEntrustView(mActivity, stock, -1f);
            } else {
                fastTradeView = new PAStockFastTradeSellEntrustView(mActivity, stock, -1f);
            }
            fastTradeView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    //目的是屏蔽背后的事件
                    return true;
                }
            });


            // The show callback fires before the code check below, so a listener may see a show
            // followed at once by a close.
            if (showFastTradePop != null) {
                showFastTradePop.show();
            }

            CodeInfo codeInfo = stock.getCodeInfo();
            // An empty code or code type 0 gets a message, and the new panel is closed again
            // before it is added to the window.
            if (StringUtils.isEmptyCode(codeInfo) || stock.getCodeType() == 0) {
                DialogUtils.showMessage(mActivity, "此股票不存在");
                disFastPop();
                return;
            }

            fastTradeView.getTradeAmountUtils().setBuy(isBuy);

            FrameLayout.LayoutParams frameLy = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLy.gravity = Gravity.BOTTOM;
            // Added as an extra content view, full width and pinned to the bottom above the page.
            mActivity.addContentView(fastTradeView, frameLy);

            // Must follow the panel's creation, because it hands the panel's scroll view to the
            // keyboard.
            initKeyBoard();


            ImageView iv = (ImageView) fastTradeView.findViewById(R.id.iv_close_trade_view);
            iv.setOnClickListener(FastTradePop.this);

            if (mShowFastTrade) {
                Button btnCancel = (Button) fastTradeView.findViewById(R.id.btn_cancel_trade);
                btnCancel.setOnClickListener(FastTradePop.this);

                // Measures at the layout's exact width with unlimited height to get the panel's
                // natural height. The scroll target is the layout's top in the window minus that
                // height: a top of 900 px and a panel of 600 px scroll to 300.
                fastTradeView.measure(View.MeasureSpec.makeMeasureSpec(mainLayout.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int targetY = fastTradeView.getMeasuredHeight();
                int[] location = new int[]{0, 0};
                mainLayout.getLocationInWindow(location);
                int currentY = location[1];
                int offY = currentY - targetY;
                mScrollView.setFillViewport(true);
                mScrollView.smoothScrollTo(0, offY);
            }
        }
    }

    private void initKeyBoard() {
        // Only these two activity types create a keyboard. In any other activity, mMySoftKeyBoard
        // keeps its earlier value, possibly null, and that is still passed to the panel.
        if (mActivity instanceof PAStockDetailActivity) {
            mMySoftKeyBoard = ((PAStockDetailActivity) mActivity).initKeyBoard(fastTradeView.getScrollView(),
                    fastTradeView);
        }
        if (mActivity instanceof StockActivity) {
            mMySoftKeyBoard = new MySoftKeyBoard(mActivity, 0);
            mMySoftKeyBoard.setScrollView(fastTradeView.getScrollView());
            fastTradeView.setKeyBoard(mMySoftKeyBoard);
        }
        fastTradeView.setSoftKeyBoard(mMySoftKeyBoard);
    }

    /**
     * 判断能否直接弹出快速交易界面，不能时跳转到相应页面
     */
    private boolean canFastTrade(final boolean isBuy) {
        // Without an activity no page can be opened, so the panel is refused.
        if (mActivity == null) {
            return false;
        }

        Intent intents = new Intent();
        // index is "2" for buy and "1" for sell.
        intents.putExtra("index", (true == isBuy) ? "2" : "1");
        intents.putExtra("stock_key", stock);
        intents.putExtra("trade_is_buy_key", isBuy);
        // The price goes into the intent only when above 0.00001, so 0 leaves it out.
        if (0.00001 < price) {
            intents.putExtra("stock_price_key", price);
        }
        intents.putExtra("trade_is_market_key",
                false);

        boolean isOpenTradeActivity = false;

        // Either trade-page config flag sends the user to a full trade page and refuses the panel.
        // The combined page receives buysell, while the split layout opens a separate buy or sell
        // page.
        if (PASApplication.getInstance2().getConfigManager().getBoolean("combined_trade_page")) {
            if (isBuy) {
                intents.putExtra("buysell", "buy");
                PageNavigator.openPage(mContext, "1-21-26", intents);
            } else {
                intents.putExtra("buysell", "sell");
                PageNavigator.openPage(mContext, "1-21-26", intents);
            }
            isOpenTradeActivity = true;
        }else if (PASApplication.getInstance2().getConfigManager().getBoolean("split_trade_pages")){
            isOpenTradeActivity = true;
            if (isBuy) {
                PageNavigator.openPage(mContext, "1-21-42", intents);
            }else{
                PageNavigator.openPage(mContext, "1-21-43", intents);
            }
        }

        if (!isOpenTradeActivity){
            // Fetched before the login check but only used when not logged out.
            Session s = PASApplication.getInstance2().getDataStore().getCurrentSession();
            if (LoginState.getState() != LoginState.STATE_LOGOUT) {
                int mTradeTypeId = s.getTradeType().getTypeValue();
                // For a user-state login on trade type 1 with no fund account and no account
                // number, a forgotten bind goes to trade login and anything else goes to the
                // general login. With an account present it goes straight to trade login, and
                // next_activity_id carries is_fast_trade in every case.
                if (mTradeTypeId == 1 && LoginState.getState() == LoginState.STATE_USER) {
                    String FAST_TRADE_ID = "is_fast_trade";
                    intents.putExtra("next_activity_id", FAST_TRADE_ID);
                    if (TextUtils.isEmpty(s.getFundAccount())
                            && TextUtils.isEmpty(s.getPASession().getAccountNo())) {
                        if (s.isForgetBindStatus()) {
                            PageNavigator.openTradeLogin(mActivity, FAST_TRADE_ID, intents);
                        } else {
                            try {
                                LoginState.startLogin(mActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        PageNavigator.openTradeLogin(mActivity, FAST_TRADE_ID, intents);
                    }
                } else {
                    // Trade type 1 in any other logged-in state is the only path that returns true
                    // and shows the panel.
                    if (mTradeTypeId == 1) {
                        return true;
                    }
                    if (mTradeTypeId == 3) {
                        // Trade type 3 goes to trade login with an id ending in 1 for buy or 2 for
                        // sell, for example "1-21-9-1-1". Other trade types open nothing.
                        String NEXT_ACTIVITY_ID = "1-21-9-1-";
                        if (isBuy) {
                            NEXT_ACTIVITY_ID += "1";
                        } else {
                            NEXT_ACTIVITY_ID += "2";
                        }
                        intents.putExtra("next_activity_id", NEXT_ACTIVITY_ID);
                        PageNavigator.openTradeLogin(mActivity, NEXT_ACTIVITY_ID, intents);
                    }
                }
            } else {
                // When logged out, the login page opens with is_fast_trade as the next activity.
                intents.putExtra("next_activity_id", "is_fast_trade");
                PageNavigator.toLogin(mActivity, intents);
            }
        }
        return false;
    }


    @Deprecated
    public void setScrollView(PAStockDetailScrollView mScrollView) {
        this.mScrollView = mScrollView;
    }

    @Deprecated
    public void setMainLayout(FrameLayout mainLayout) {
        this.mainLayout = mainLayout;
    }


    public PAFastTradeEntrustView getFastTradeView() {
        return fastTradeView;
    }

    public void setOnGotoTradeListener(OnGotoTrade onGotoTrade) {
        this.onGotoTrade = onGotoTrade;
    }

    public void setOnShowFastTradePop(ShowFastTradePop show) {
        showFastTradePop = show;
    }

    /**
     * Nulls the reference after closing, so getFastTradeView returns null and the next fastBuy
     * builds a fresh panel.
     */
    public void disFastPop() {
        if (fastTradeView != null) {
            fastTradeView.closeFastTrade();
            fastTradeView = null;
        }
    }

    public StockInfo getStock(){
        return stock ;
    }
}
