/*
 * Base activity for trade screens. It sets up a drop-down popup with stock and more buttons and
 * wires the trade title bar. Subclasses that implement TradeActivityCallback get their layout
 * wrapped in a trade title layout that carries an account row. The account row shows the current
 * session's account with its first half masked, and it is refilled on each resume. One click
 * listener serves both the popup and the title buttons, and it dismisses the popup before acting.
 * The logout path removes the current session and then opens a page chosen by the type of the
 * session that remains.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.navigation.AppConfig;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeActivityCallback;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.Session;

import java.util.HashMap;
import java.util.Set;

public class TradeAbstractActivity extends AbstractActivity {

	protected Button stockButton;
	protected Button moreButton;
	protected ImageButton popButton;
	protected ImageButton updateButton;
	/**
	 * 账户信息区域
	 */
	private TextView accountValueView;
    /**
     * 交易弹出按钮,股票，更多
     */
    private PopupWindow popupWindow;

    /**
     * 按钮点击事件
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        // Dispatches on the view id, so the same handler works whether the stock or more button
        // was tapped in the title bar or in the popup.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.trade_stock_button:
                    if (null != popupWindow) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    // Stock, margin and option sessions each clear the state manager the same way;
                    // a session of any other type leaves it untouched.
                    Session usession = PASApplication.getInstance2().getDataStore().getCurrentSession();
                    if (usession.isStockType() == true) {
                        PASApplication.getInstance2().getStateManager().clear();
                    } else if (usession.isMarginType() == true) {
                        PASApplication.getInstance2().getStateManager().clear();
                    } else if (usession.isOptionType() == true) {
                        PASApplication.getInstance2().getStateManager().clear();
                    }
                    break;
                case R.id.trade_more_button:
                    if (null != popupWindow) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    // Opens the page with activity id "1-21-32" and records a "trademore" event
                    // under the "trade" category.
                    PageNavigator.openPage(TradeAbstractActivity.this, "1-21-32");
                    EventTracker.onEvent(getApplicationContext(), "trademore", "trade");
                    break;
                case R.id.trade_pop_button:
                    if (null != popupWindow) {
                        if (!popupWindow.isShowing()) {
                            // Anchors the popup below titleWidget, which hasCustomTitleBar assigns
                            // when the trade title is installed.
                            popupWindow.showAsDropDown(titleWidget);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, so the popup's size comes only from the constructor: full width
        // and content height.
        View pop = getLayoutInflater().inflate(R.layout.trade_title_pop, null);

        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup; on older platform versions setOutsideTouchable has no effect without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The popup's buttons share buttonClickListener with the title buttons, so the same ids
        // behave the same from either place.
        pop.findViewById(R.id.trade_stock_button).setOnClickListener(buttonClickListener);
		pop.findViewById(R.id.trade_more_button).setOnClickListener(buttonClickListener);
    }


	/**
	 * Empty hook; this base needs no extra setup at that point.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

	}

	/**
	 * Returns false for activity id "1-21-1" and skips all title setup. Otherwise it installs
	 * winner_title_trade as the custom title and binds its views. Each optional button is
	 * null-checked because findViewById returns null when the layout lacks that id. The title text
	 * prefers the intent's "title" extra over getCustomeTitle.
	 */
	@Override
	protected boolean hasCustomTitleBar() {
		boolean haveWidget = true;
		if (this.getActivityId().equals("1-21-1")) {
			haveWidget = false;
		} else {
			// The title views are looked up only after setFeatureInt installs the title layout, so
			// findViewById can reach them.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.winner_title_trade);
			titleWidget = (RelativeLayout) findViewById(R.id.screen);
			titleText = (TextView) findViewById(R.id.title_text);
			childTitleText = (TextView) findViewById(R.id.title_child);
			updateButton = (ImageButton) findViewById(R.id.trade_update_button);


			homeButton = (ImageButton) findViewById(R.id.home_button);
			if (homeButton != null) {
				homeButton.setOnClickListener(getTitleClickListener());
			}

			stockButton = (Button)findViewById(R.id.trade_stock_button);
			if(stockButton != null){
				stockButton.setOnClickListener(buttonClickListener);

			}
			moreButton = (Button)findViewById(R.id.trade_more_button);
			if(moreButton != null){
				moreButton.setOnClickListener(buttonClickListener);
			}
			popButton = (ImageButton) findViewById(R.id.trade_pop_button);
			if(popButton != null){
				popButton.setOnClickListener(buttonClickListener);

			}

			if (titleText != null) {
				String titleStr = this.getIntent().getStringExtra("title");
				if (titleStr != null) {
					titleText.setText(titleStr);
				} else {
					titleText.setText(getCustomeTitle().toString().trim());
				}
			}
		}
		return haveWidget;
	}

    /**
     * Uses the trade title layout only when the runtime class itself declares an interface
     * assignable to TradeActivityCallback. getInterfaces lists only interfaces declared directly
     * on that class, so a class that inherits the interface from a superclass takes the plain
     * path.
     */
    @Override
    public void setContentView(int layoutResID) {
        boolean canTimer = false;

        Class<?>[] classes = getClass().getInterfaces();
        int size = classes.length;
        Class<TradeActivityCallback> thisClass = TradeActivityCallback.class;
        for (int i = 0; i < size; i++) {
            Class<?> runnable = thisClass;
            Class<?> thread = classes[i];
            // Matches TradeActivityCallback itself or any interface that extends it.
            if (runnable.isAssignableFrom(thread)) {
                canTimer = true;
                break;
            }
        }
        if (canTimer) {
            /**
             * 实现了该接口的页面套用带账户信息行的交易标题布局
             */
            ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.trade_title, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(params);
            // With v as a non-null root, the page layout is attached inside v, after the title
            // rows.
            getLayoutInflater().inflate(layoutResID, v);
            // Calls the setContentView(View) overload, not this int version, so there is no
            // recursion.
            setContentView(v);

            // Runs after the content is set, so the account row views exist in v.
            setupAccountRow(v);


        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * Refills the account text on every resume, so a change of account made on another page shows
     * here. The search button is hidden when the "search_hidden" config flag is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showAccount();

        if (searchButton != null
                && PASApplication.getInstance2().getConfigManager().getBoolean("search_hidden")) {
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置账户信息相应的view
     *
     * @param v 父容器
     */
    protected void setupAccountRow(ViewGroup v) {

        accountValueView = (TextView) v.findViewById(R.id.account_row_accountValue);
        TextView lastLoginDateView = (TextView) v.findViewById(R.id.account_row_lastLoginDate);

        Button accountChangeBtn = (Button) v.findViewById(R.id.account_row_accountChangeBtn);

        Set<String> addFunSet = PASApplication.getInstance2().getConfigManager().getFunctionIds();
        HashMap<String, String> addFunSetNew = PASApplication.getInstance2().getConfigManager().getFunctionMap();
        if (addFunSet.contains("1-21-10") == true && addFunSetNew.get("1-21-10") == null) {
            /*
             * 用户配置系统功能--添加交易功能中不包含"切换交易账户"
			 */
            accountChangeBtn.setVisibility(View.GONE);
        }
        accountChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openPage(TradeAbstractActivity.this, "1-21-10");
                EventTracker.onEvent(TradeAbstractActivity.this, "switchAccount", "trade");
            }
        });

        // Fills the account text right away instead of waiting for the next onResume.
        showAccount();

        if (lastLoginDateView != null && AccountUtils.isShowLoginDate()) {
            String lastLoginDate = getWinnerApplication().getDataStore().getCurrentSession().getLoginDate();
            if (lastLoginDate != null && lastLoginDate.trim().length() > 0) {
                lastLoginDateView.setText(lastLoginDate);
            } else {
                lastLoginDateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示当前账户信息（前半部分以*遮挡）
     */
    private void showAccount() {
        // Does nothing until setupAccountRow has set accountValueView, so pages without the
        // account row are unaffected. An empty account string leaves the previous text in place.
        if (accountValueView != null) {
            Session session = getWinnerApplication().getDataStore().getCurrentSession();
            if (session != null) {
                String accountContent = session.getAccountContent();
                if (!TextUtils.isEmpty(accountContent)) {
                    accountValueView.setText(maskFirstHalf(accountContent));
                }
            }

        }

    }

    /**
     * 将字符串的前一半替换为*
     */
    private String maskFirstHalf(String text) {
        // Masks length/2 characters, rounding down. For example, "12345678" becomes "****5678" and
        // "1234567" becomes "***4567". Null or empty input is returned unchanged.
        if (!StringUtils.isEmpty((CharSequence) text)) {
            char[] tmp = text.toCharArray();
            for (int i = 0; i < tmp.length / 2; i++) {
                tmp[i] = '*';
            }
            text = new String(tmp);
        }
        return text;
    }

    /**
     * 重载确定按钮动作（如果需要的话）
     */
    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // Confirming the dialog runs the logout and navigation path.
                ensureMoreMenuDialog();
            }
        };
    }

    /**
     * 重载取消按钮动作按钮动作（如果需要的话）
     */
    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        // Cancel only closes the dialog; no further state is changed.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        };
    }

    /**
     * 处理菜单项点击，注销项弹框确认
     */
    @Override
    protected boolean handleHistoryMenuItem(View view, MenuItem2 historyMenu) {
        // Handles only jump id "1-21-3" and returns true for it, so the caller skips its own
        // handling. Any other item returns false.
        boolean isHandled = false;

        String caption = historyMenu.getJumpId();
        if (caption != null && caption.equals("1-21-3")) {
            isHandled = true;
            // 确认是否注销当前账号
            AlertDialog.Builder dialog = new AlertDialog.Builder(TradeAbstractActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(true).setTitle("温馨提示");
            dialog.setMessage("是否" + "注销" + "当前账号");

            // Overrides the earlier setCancelable(true), so the back key cannot dismiss the dialog
            // and the user must choose a button.
            dialog.setCancelable(false);
            android.content.DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StringUtils.showToast("注销成功");
                    // The toast is shown before ensureMoreMenuDialog runs, and it does not depend
                    // on how that call turns out.
                    ensureMoreMenuDialog();

                }
            };

            dialog.setPositiveButton(android.R.string.ok, okListener);
            dialog.setNegativeButton(android.R.string.cancel, null);
            AlertDialog ad = dialog.create();
            ad.show();
        }

        return isHandled;
    }

    /**
     * 注销当前会话并按剩余会话类型跳转页面
     */
    protected void ensureMoreMenuDialog() {
        // The current session is removed first, so the next call reads whichever session becomes
        // current. Stock opens "1-21-4", margin "1-21-9", futures "2-6", and any other type,
        // option included, opens "1-21-1".
        PASApplication.getInstance2().getDataStore().removeCurrentSession();
        Session mSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (mSession != null) {
            if (mSession.isStockType() == true) {
                PageNavigator.openPage(this, "1-21-4");
            } else if (mSession.isMarginType() == true) {
                PageNavigator.openPage(this, "1-21-9");
            } else if (mSession.isFuturesType()) {
                PageNavigator
                        .openPage(this, "2-6");
            } else {
                PageNavigator.openPage(this, "1-21-1");
            }
        } else {
            // With no session left, the state manager is cleared only when AppConfig.mode is 2;
            // page "1-21-1" opens in either case.
            if (AppConfig.mode == 2) {
                PASApplication.getInstance2().getStateManager().clear();
            }
            PageNavigator.openPage(this, "1-21-1");
        }
    }

    /**
     * 获取账户分类：普通账户 general，两融账户margin，期权账户 option，期货账户 futures
     */
    protected final String getAccountType() {
        // Checks run in the order futures, margin, option. A session flagged both margin and
        // option returns "margin". A missing data store or session gives "general". The method is
        // final, so subclasses cannot change it.
        String accountTypes = "general";
        if (getWinnerApplication().getDataStore() != null && getWinnerApplication().getDataStore().getCurrentSession() != null) {
            boolean isFu = getWinnerApplication().getDataStore().getCurrentSession().isFuturesType();
            boolean isTB = getWinnerApplication().getDataStore().getCurrentSession().isMarginType();
            boolean isOP = getWinnerApplication().getDataStore().getCurrentSession().isOptionType();

            accountTypes = isFu ? "futures" : isTB ? "margin"
                    : isOP ? "option" : "general";
        }
        return accountTypes;
    }
}
