/*
 * Base for trade account pages: it routes network replies, builds the trade title bar and popup,
 * and sends the user back after a session ends. messageHandler dismisses the progress dialog, then
 * passes NetworkEvent messages to handleEvent. Network errors go first to handleNetworkError, and
 * the default handling runs only when that returns false. onCreate applies the trade theme and
 * builds a drop-down popup. hasCustomTitleBar installs the trade title bar and wires its buttons
 * to the same clickListener used by the popup. navigateBack drops the current session and opens a
 * page chosen by whatever session remains.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.navigation.AppConfig;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;

/**
 * 交易帐户类界面的抽象基类
 */
public abstract class AbstractTradePage extends AbstractActivity {
    /**消息处理器*/
    protected Handler messageHandler = new HsMessageHandler() {

        // The dialog is dismissed before the message is checked, so it closes even for messages
        // that are then ignored.
        public void hsHandleMessage(Message msg) {
            AbstractTradePage.this.dismissProgressDialog();

            // Null messages and payloads that are not NetworkEvent are dropped without calling
            // handleEvent.
            if (msg == null || msg.obj == null || !(msg.obj instanceof NetworkEvent)) {
                return;
            }

            NetworkEvent event = NetworkEvent.class.cast(msg.obj);            

            AbstractTradePage.this.handleEvent(event);
        }

        public void errorResult() {
            AbstractTradePage.this.dismissProgressDialog();
        }

        /**
         * @see com.wellebex.winner.pazq.util.HsMessageHandler#netWorkError(com.wellebex.sdk.common.net.event.NetworkEvent)
         */
        protected void netWorkError(NetworkEvent event) {
            // A subclass returns true from handleNetworkError to suppress the base handler's own
            // error handling.
            if(!AbstractTradePage.this.handleNetworkError(event)) {
                super.netWorkError(event);
            }
        }
    };

    /**
     * Created in onCreate; the stock and more branches of clickListener call dismiss on it, even
     * when the click came from the title bar rather than the popup.
     */
    private PopupWindow popupWindow;
    protected Button stockButton;
    protected Button moreButton;
    protected ImageButton popButton;
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.trade_pop_button:
                // Shown below titleWidget only when not already visible, so repeated taps do not
                // reopen it.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(titleWidget);
                }
                break;
            case R.id.trade_stock_button:
               // Stock, margin and option sessions all dismiss the popup and clear the state
               // manager; any other session type does nothing.
               Session curSession= PASApplication.getInstance2().getDataStore().getCurrentSession();
               if(curSession.isStockType()){              
                 popupWindow.dismiss();
                 PASApplication.getInstance2().getStateManager().clear();
               }else if(curSession.isMarginType()) {
                 popupWindow.dismiss();
                 PASApplication.getInstance2().getStateManager().clear();
               }else if(curSession.isOptionType()) {
                   popupWindow.dismiss();
                   PASApplication.getInstance2().getStateManager().clear();
               }
                break;
            case R.id.trade_more_button:
                popupWindow.dismiss();
                PageNavigator.openPage(AbstractTradePage.this, "1-21-32");
                break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to views created during that call.
        setTheme(R.style.tradeTheme);
        super.onCreate(savedInstanceState);

        /*初始化弹出窗口*/
        LayoutInflater inflater = getLayoutInflater();
        View popView = inflater.inflate(R.layout.trade_title_pop, null);
        // Passing true makes the popup focusable; with outside touch enabled and a non-null
        // background, touches outside the popup dismiss it.
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The popup buttons share clickListener with the title bar buttons, so the view id alone
        // decides the action wherever the button sits.
        popView.findViewById(R.id.trade_stock_button).setOnClickListener(clickListener);
        popView.findViewById(R.id.trade_more_button).setOnClickListener(clickListener);
        
		// The search button is hidden only when the config flag "trade_enabled" is true and the
		// button exists.
		if(searchButton!=null&&PASApplication.getInstance2().getConfigManager().getBoolean("trade_enabled")){
			searchButton.setVisibility(View.GONE);
		}
    }
    
	@Override
	public void setContentView(int layoutResID) {

		// Only this int overload calls onContentReady afterwards; the other setContentView
		// overloads do not.
		super.setContentView(layoutResID);
		onContentReady();
	}
	
	protected void onContentReady() {

	}

	/**
	 * Builds the page's trade business from its page registry row (the business class); pages
	 * call it first in onWellebexCreate, before their first query.
	 */
	protected void initTradeBusiness() {

	}
    
	/**
	 * The default false hands every network error to the base handler.
	 */
	protected boolean handleNetworkError(NetworkEvent event) {

		return false;
	}
    /**
     * 处理网络返回事件
     * 
     * @param event 网络返回事件
     */
    protected void handleEvent(NetworkEvent event) {

    }

    /**
     * 获取界面的标题
     * 
     * @return  标题的内容
     */
    public CharSequence getCustomeTitle() {
        // A title from the stock data manager takes precedence; otherwise the registry entry is
        // used, and the result can still be null.
        String title=PASApplication.getInstance2().getStockDataManager().getTitle(getActivityId());
        if(title != null){
            return title;
        }else{
            // a page that no page id opens (started by its class) has no registered title
            ActivityStruct struct = ActivityRegistry.getInstance().getActivityStruct(getActivityId());
            return struct == null ? null : struct.getTitle();
        }
    }

    /**
     * 后退至会话界面或功能选择界面（如买入、卖出等功能）
     */
    protected final void navigateBack() {
        // The removal happens first, so curSession below is whatever session remains after the
        // current one is dropped.
        PASApplication.getInstance2().getDataStore().removeCurrentSession();

        Session curSession=PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (curSession != null) {//存在会话
            // Mode 2 wins over every session type. Otherwise the checks run in order stock,
            // margin, futures; for example, a margin session with a mode other than 2 opens
            // "1-21-9".
            if (AppConfig.mode == 2) {              
                PageNavigator.openPage(this, "1-21-32");
            } else if (curSession.isStockType()) {//证券
                PageNavigator.openPage(this, "1-21-4");
            } else if (curSession.isMarginType()) {//融资融券                 
                PageNavigator.openPage(this, "1-21-9");
            } else if(curSession.isFuturesType()){
                PageNavigator.openPage(this, "2-6");
            }else {
                PageNavigator.openPage(this, "1-21-1");
            }
        } else {//不存在会话
            // Without a session, "1-21-1" opens in every mode; mode 2 also clears the state
            // manager first.
            if (AppConfig.mode == 2) {
                // 清空session对象
               PASApplication.getInstance2().getStateManager().clear();
            }
            PageNavigator.openPage(this, "1-21-1");
        }
    }

    /**
     * 获取消息处理器
     * 
     * @return  消息处理器
     */
    public Handler getHandler() {
        return messageHandler;
    }

    /**
     * 设置交易标题栏，返回是否使用了自定义标题栏
     */
    @Override
    protected boolean hasCustomTitleBar() {
        // Page "1-21-1" keeps the default title bar, and returning false tells the caller that no
        // custom bar was installed.
        if("1-21-1".equals(getActivityId())) {
            return false;
        } else {
            // After the custom title layout is installed, its views are looked up by id; each
            // lookup is null-checked, so a layout lacking a button just leaves that button
            // unwired.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.winner_title_trade);
            titleWidget = (RelativeLayout) findViewById(R.id.screen);
            titleText = (TextView) findViewById(R.id.title_text);
            childTitleText = (TextView) findViewById(R.id.title_child);
            homeButton = (ImageButton) findViewById(R.id.home_button);
            if (null != homeButton) {
                homeButton.setOnClickListener(getTitleClickListener());
            }

            stockButton = (Button) findViewById(R.id.trade_stock_button);
            if (stockButton != null) {
                stockButton.setOnClickListener(clickListener);
            }
            moreButton = (Button) findViewById(R.id.trade_more_button);
            if (moreButton != null) {
                moreButton.setOnClickListener(clickListener);
            }
            popButton = (ImageButton) findViewById(R.id.trade_pop_button);
            if (popButton != null) {
                popButton.setOnClickListener(clickListener);
            }
            //标题栏文字设置
            if (null != titleText) {
                // An intent extra "title" overrides getCustomeTitle; the computed title is
                // trimmed, but the extra is used as given.
                String title = getIntent().getStringExtra("title");
                if (null != title) {
                    titleText.setText(title);
                } else if (getCustomeTitle() != null) {
                    titleText.setText(getCustomeTitle().toString().trim());
                }
            }
            return true;
        }
    }

}
