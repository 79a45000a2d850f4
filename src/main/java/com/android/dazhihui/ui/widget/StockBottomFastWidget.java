/*
 * Builds the bottom toolbar of a stock detail screen: a live index strip, trade tabs (buy, sell,
 * order), a favourite-or-more tab, a "more" popup menu, a share popup and a black/white theme
 * switch. The constructors call init(), which inflates the layout, binds every child view and
 * registers this widget as both the click listener and the data and hide listener of its
 * DpIndexFrameWidget. The host must call setStockVo before any tab is tapped, because most click
 * paths read stockVo without a null check. The cancel tab and the share menu item also need
 * setHolder first. The lookFace, stockVo and the index-aligned menu arrays are shared state that
 * the adapter, the click handlers and the theme methods all read.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.app.AppEnv;
import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.PlateLinkageActivity;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.ShareUtil2;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.util.StockUtil;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.business.skin.SkinManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.data.model.Stock;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.search.group.GroupSearchHelper;
import com.wellebex.winner.pazq.ui.trade.FastTradePop;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A RelativeLayout that routes every tab tap through its own onClick by view id. It also takes
 * index quotes and hide events from the embedded DpIndexFrameWidget through the two listener
 * interfaces it implements.
 */
public class StockBottomFastWidget extends RelativeLayout
    implements android.view.View.OnClickListener, com.android.dazhihui.ui.widget.DpIndexFrameWidget.DpIndexDataListener, com.android.dazhihui.ui.widget.DpIndexFrameWidget.DpIndexHiddenListener
{
    /**
     * Turns the outer widget's menu arrays into grid cells. getCount takes its size from
     * itemNames, so setItemNames must run before the adapter is attached. itemIcons must hold at
     * least as many entries as itemNames, or getView indexes past its end.
     */
    class PopItemAdapter extends BaseAdapter
    {

        /**
         * Stores the array reference as given. The grid only shows a new array after
         * notifyDataSetChanged, which showMorePopup calls after each rebuild.
         */
        public void setItemNames(String list[])
        {
            itemNames = list;
        }

        /**
         * Icons are matched to names by position: itemIcons[i] is drawn beside itemNames[i].
         */
        public void setItemIcons(int list_img[])
        {
            itemIcons = list_img;
        }

        @Override
        public int getCount()
        {
            // Throws NullPointerException if no names were set. showMorePopup sets them before
            // calling setAdapter.
            return itemNames.length;
        }

        @Override
        public Object getItem(int position)
        {
            return itemNames[position];
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id, so ids are not stable across menu rebuilds. The
            // click handler maps positions through itemActions instead.
            return (long)position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled cell keeps its ViewHolder in its tag, so findViewById runs only once per
            // inflated cell.
            ViewHolder holder;
            if(convertView == null)
            {
                // Inflating with a null parent drops the item layout's own root layout_
                // attributes, so the GridView applies its default cell params.
                convertView = inflater.inflate(com.wellebex.winner.pazq.R.layout.fest_buyorsell_pop_item, null);
                holder = new ViewHolder();
                holder.label = (TextView)convertView.findViewById(com.wellebex.winner.pazq.R.id.tv);
                holder.icon = (ImageView)convertView.findViewById(com.wellebex.winner.pazq.R.id.img);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            // Text and icon are rebound on every call because a recycled cell still shows the
            // values of its previous position.
            holder.label.setText(itemNames[position]);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(itemIcons[position]);
            // Reads the outer lookFace at bind time, so after a theme switch the label colours
            // change on the next bind. Any other look face leaves whatever colour the recycled
            // cell already had.
            switch (lookFace)
            {
            default:
                break;

            case BLACK:
                holder.label.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_ccc));
                break;

            case WHITE:
                holder.label.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_333));
                break;
            }
            return convertView;
        }

        /**
         * The inflater is cached once from the constructor's context and reused for every new
         * cell.
         */
        private LayoutInflater inflater;
        private String itemNames[];
        private int itemIcons[];

        public PopItemAdapter(Context ctx)
        {
            inflater = LayoutInflater.from(ctx);
        }
    }

    /**
     * Holds the two child views of one grid cell and is stored as that cell's tag.
     */
    private class ViewHolder
    {

        TextView label;
        ImageView icon;
    }

    /**
     * Called from toggleLookFace after the new look face has been stored in AppConfig and saved to
     * LocalStorage.
     */
    public static interface OnChangeFaceListener
    {

        public abstract void onLookFaceChanged(LookFace lookface);
    }

    /**
     * The refresh tab only forwards to this listener. The widget itself reloads nothing, and the
     * tap is ignored when no listener is set.
     */
    public static interface OnRefreshListener
    {

        public abstract void onRefresh();
    }


    /**
     * All three constructors set the same defaults before init(): tabCount 2, stockType 0, and the
     * BLACK look face until applyLookFace or toggleLookFace changes it.
     */
    public StockBottomFastWidget(Context context)
    {
        super(context);
        tabCount = 2;
        stockType = 0;
        lookFace = LookFace.BLACK;
        init(context);
    }

    /**
     * attrs only reaches the RelativeLayout superclass. The defaults and init() match the
     * one-argument constructor.
     */
    public StockBottomFastWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        tabCount = 2;
        stockType = 0;
        lookFace = LookFace.BLACK;
        init(context);
    }

    /**
     * defStyle only reaches the superclass as well. The setup is otherwise identical to the other
     * constructors.
     */
    public StockBottomFastWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        tabCount = 2;
        stockType = 0;
        lookFace = LookFace.BLACK;
        init(context);
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setChangeFaceListener(OnChangeFaceListener listener)
    {
        changeFaceListener = listener;
    }

    /**
     * Stores the single listener that the refresh tab calls. Passing null turns that tab into a
     * no-op.
     */
    public void setRefreshListener(OnRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    /**
     * The context is stored for later use. showMorePopup and setWindowAlpha cast it to Activity,
     * so this widget must be built with an Activity context.
     */
    private void init(Context context)
    {
        this.context = context;
        // Inflated with a null root, so the layout's own root parameters are dropped and replaced
        // by the explicit params on the next line.
        rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(com.wellebex.winner.pazq.R.layout.stock_bottom_layout, null);
        // The bar fills the width and is only as tall as its content.
        android.widget.RelativeLayout.LayoutParams rlp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootLayout, rlp);
        bindViews(rootLayout);
        // Listener registration has to follow bindViews, because indexMinWidget is null until that
        // lookup has run.
        indexMinWidget.setDpIndexDataReceiverListener(this);
        indexMinWidget.setDpIndexHiddenListener(this);
    }

    /**
     * Looks up every child of the inflated bar and makes this widget the click listener of the
     * index strip and the ten tabs. onClick then tells them apart by id.
     */
    private void bindViews(View view)
    {
        dpIndexLayout = (LinearLayout)view.findViewById(com.wellebex.winner.pazq.R.id.ll_dpindex);
        dpNameText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tv_dp_name);
        zsText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tv_zs);
        zdfText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tv_zdf);
        indexMinWidget = (DpIndexFrameWidget)view.findViewById(com.wellebex.winner.pazq.R.id.rl_index_min);
        festMenu = (LinearLayout)view.findViewById(com.wellebex.winner.pazq.R.id.festmenu);
        buyButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_buy);
        sellButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_sell);
        cancelButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_cancel);
        zxButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_zx);
        moreButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_more);
        yjButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_yj);
        refreshButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_refresh);
        hfButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_hf);
        shareButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_share);
        smButton = (RelativeLayout)view.findViewById(com.wellebex.winner.pazq.R.id.btn_sm);

        buyText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_buy);
        sellText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_sell);
        cancelText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_cancel);
        zxText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_zx);
        moreText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_more);
        yjText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_yj);
        refreshText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_refresh);
        hfText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_hf);
        shareText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_share);
        smText = (TextView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_text_sm);

        buyIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_buy);
        sellIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_sell);
        cancelIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_cancel);
        zxIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_zx);
        moreIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_more);
        yjIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_yj);
        refreshIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_refresh);
        hfIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_hf);
        shareIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_share);
        smIcon = (ImageView)view.findViewById(com.wellebex.winner.pazq.R.id.tab_img_sm);

        divideLine1 = view.findViewById(com.wellebex.winner.pazq.R.id.divide_line1);
        divideLine2 = view.findViewById(com.wellebex.winner.pazq.R.id.divide_line2);
        divideLine3 = view.findViewById(com.wellebex.winner.pazq.R.id.divide_line3);
        // This lookup searches this widget rather than the passed view. It still finds the arrow
        // because init() has already added rootLayout as a child.
        dpArrowIcon = (ImageView)findViewById(com.wellebex.winner.pazq.R.id.tv_flag);
        // Every listener is this widget, so a new tab needs both a findViewById here and a
        // matching id branch in onClick.
        dpIndexLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        zxButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        yjButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        hfButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        smButton.setOnClickListener(this);
    }

    /**
     * Works as a toggle: a call while the menu is showing dismisses it, otherwise the menu is
     * rebuilt and shown. While it is open the host window alpha is 0.5, and the dismiss listener
     * sets it back to 1.0.
     */
    private void showMorePopup()
    {
        // The popup and its adapter are built only on the first open. The menu items are rebuilt
        // on each open so they follow the current stock and account state.
        if(tradePopup == null)
        {
            // PAPopupWindow takes an Activity, so this cast throws ClassCastException for any
            // other context.
            tradePopup = new PAPopupWindow((Activity)context);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the menu spans the full width and is as
            // tall as its content.
            tradePopup.setWidth(-1);
            tradePopup.setHeight(-2);
            // A focusable popup receives key events, so the back key closes it before the host
            // screen gets it.
            tradePopup.setFocusable(true);
            // A non-null, fully transparent background (colour 0) lets touches outside the
            // focusable popup dismiss it.
            tradePopup.setBackgroundDrawable(new ColorDrawable(0));
            setWindowAlpha(0.5F);
            // The popup views are inflated once here and kept in fields, so later opens only
            // recolour them and refresh the grid data.
            popupLayout = (LinearLayout)inflate(getContext(), com.wellebex.winner.pazq.R.layout.fest_trade_buyorsell_pop_layout, null);
            popGridView = (GridView)popupLayout.findViewById(com.wellebex.winner.pazq.R.id.trade_list);
            bottomLine1 = popupLayout.findViewById(com.wellebex.winner.pazq.R.id.bottom_fast_line);
            bottomLine2 = popupLayout.findViewById(com.wellebex.winner.pazq.R.id.bottom_fast_line2);
            cancelPopText = (TextView)popupLayout.findViewById(com.wellebex.winner.pazq.R.id.bottom_fast_cancel);
            // The menu arrays must exist before the adapter is created, because getCount reads
            // itemNames as soon as the grid is bound.
            buildMoreMenuItems();
            // One adapter instance is kept for the life of the widget. Later opens feed it new
            // arrays and call notifyDataSetChanged.
            popAdapter = new PopItemAdapter(context);
            popAdapter.setItemNames(itemNames);
            popAdapter.setItemIcons(itemIcons);
            popGridView.setAdapter(popAdapter);
            tradePopup.setContentView(popupLayout);
            // Every dismissal sets the alpha back: cancel text, a menu item, an outside touch, the
            // back key or onHide.
            tradePopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss()
                {
                    setWindowAlpha(1.0F);
                }

            });
            // The tapped grid position indexes into itemActions, so itemActions must stay aligned
            // with itemNames position for position. The action code, not the position, picks the
            // branch.
            popGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView parent, View view, int index,
                        long  id)
                {
                
                	  // A fresh Intent is created on every tap, but only action 3 fills and sends
                	  // it.
                	  Intent intent = new Intent();
                      // Codes 1 to 6 are what buildMoreMenuItems puts into itemActions. The other
                      // branches run only for codes placed there.
                      switch(itemActions[index])
                      {
                      case 1:
                          showAddGroupDialog();
                          EventTracker.onEvent(getContext(), "StockDetailAddGroup", "stock_detail");
                          break;

                      case 2:
                          openAlertPage();
                          EventTracker.onEvent(getContext(), "StockDetailAddWorning", "stock_detail");
                          break;

                      case 3:
                      {
                          // Action 3 turns the displayed code into the dashed form CodeInfo is
                          // given here. The code must have at least two characters or substring
                          // throws.
                          String code = stockVo.getStockCode();
                          // The first two characters, a hyphen, then the rest: "SH600000" becomes
                          // "SH-600000".
                          CodeInfo codeInfo = new CodeInfo((new StringBuilder(String.valueOf(code.substring(0, 2)))).append("-").append(code.substring(2, code.length())).toString());
                          Stock stock = new Stock();
                          stock.setCodeInfo(codeInfo);
                          stock.setStockName(stockVo.getStockName());
                          intent.putExtra("stock_key", stock);
                          intent.putExtra("is_from_stock_detail", true);
                          // Opens the page registered under this key with the stock and a flag
                          // marking the stock detail screen as the caller.
                          PageNavigator.openPage(context, "3-3", intent);
                          EventTracker.onEvent(getContext(), "entrustment", "stock_detail");
                          break;
                      }

                      case 4:
                      {
                          Intent intent1 = new Intent(context, PlateLinkageActivity.class);
                          Bundle bundle = new Bundle();
                          bundle.putString("name", stockVo.getStockName());
                          bundle.putString("code", stockVo.getStockCode());
                          // The stock type goes along as an int extra next to name and code, for
                          // the linked-plate screen.
                          bundle.putInt("type", stockVo.getStockType());
                          intent1.putExtras(bundle);
                          context.startActivity(intent1);
                          EventTracker.onEvent(getContext(), "associatedplate", "stock_detail");
                          break;
                      }

                      case 5:
                          // Uses the holder fragment's activity, so setHolder must have been
                          // called or this throws NullPointerException.
                          ShareHelper.share(stockChartFragment.getActivity());
                          EventTracker.onEvent(getContext(), "more-share", "stock_detail");
                          break;

                      case 6:
                          showDeleteConfirm();
                          EventTracker.onEvent(getContext(), "deletemyselfstock", "stock_detail");
                          break;
                      case 0:
                        // Action 0 appends the raw stock code to a fixed query string and opens
                        // the result through StockNavigator.
                        String url = (new StringBuilder("http://quote.example/index.php?c=robot&DZHSPECIAL=36&a=index&stock=")).append(stockVo.getStockCode()).toString();
                        StockNavigator.open(context, null, url, null);
                        break;
                      case 7:
                          // Action 7 flips the theme. The menu is then dismissed below like after
                          // any other action.
                          toggleLookFace();
                          break;
                      }
                      // The menu closes after every item, whichever action ran. The check skips
                      // the dismiss if the popup has already closed.
                      if(tradePopup.isShowing())
                          tradePopup.dismiss();
                    
                }

            });
            // The cancel row only dismisses the menu, which sets the alpha back through the
            // dismiss listener, and then logs the event.
            cancelPopText.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    tradePopup.dismiss();
                    EventTracker.onEvent(getContext(), "more-cancel", "stock_detail");
                }
            });
        }
        // Colours are reapplied on every call, not only on first build, so the menu follows a
        // theme switch made since it was last open.
        switch (lookFace)
        {
            default:
                break;

            case BLACK:
                popGridView.setBackgroundColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_1a232e));
                bottomLine1.setBackgroundColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_2f3c4c));
                bottomLine2.setBackgroundColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_2f3c4c));
                cancelPopText.setBackgroundColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_1a232e));
                cancelPopText.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_ededed));
                break;

            case WHITE:
            popGridView.setBackgroundColor(ColorUtil.getColor(com.pakh.app.sdk.R.color.white));
            bottomLine1.setBackgroundColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_ccc));
            bottomLine2.setBackgroundColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_ccc));
            cancelPopText.setBackgroundColor(ColorUtil.getColor(com.pakh.app.sdk.R.color.white));
            cancelPopText.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_111));
            break;
        }
        // If already showing, this call only closes the menu.
        if(tradePopup.isShowing())
        {
            tradePopup.dismiss();
        } else
        {
        	// The items are rebuilt on each open because they depend on the stock's type and
        	// market and on whether the account is a credit account.
        	buildMoreMenuItems();
        	popAdapter.setItemNames(itemNames);
        	popAdapter.setItemIcons(itemIcons);
        	popAdapter.notifyDataSetChanged();
        	// getDimension returns a float that is cast before the multiply. For example, 6 items
        	// at 48.7px give 48 × 6 = 288px, enough height for every row without scrolling.
        	popGridView.getLayoutParams().height = (int)getResources().getDimension(com.gw.live.R.dimen.item_height) * itemNames.length;
             // This places the popup at the bottom edge of the window.
             tradePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
             // Dims the host window to half opacity while the menu is up.
             setWindowAlpha(0.5F);
        }
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException. This sets the
     * host window's alpha and adds FLAG_DIM_BEHIND.
     */
    public void setWindowAlpha(float bgAlpha)
    {
        // The attributes object is changed and then written back through setAttributes, because
        // editing the object alone does not update the window.
        android.view.WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity)context).getWindow().setAttributes(lp);
    }

    /**
     * On confirm, the stock is removed from the optional list and then checked again with
     * isOptional. Only if it is gone does the user get the toast and the bar switch back to the
     * add tab. The delete event is logged in both cases. The cancel callback does nothing of its
     * own.
     */
    private void showDeleteConfirm()
    {
        DialogUtil.showDialog(context, null, "\u786E\u5B9A\u5220\u9664\u81EA\u9009\u80A1\u5417?", "\u786E\u8BA4", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // removeStocks takes a list, so the single code is wrapped in a one-element list.
                MyStockCodeBean bean = new MyStockCodeBean(stockVo.getStockCode());
                List<MyStockCodeBean> info = new ArrayList<MyStockCodeBean>();
                info.add(bean);
                OptionalStockManager.getInstance().removeStocks(info);
                // The check runs after the removal, so the UI changes only when the stock is
                // really no longer optional.
                boolean isInGroup = OptionalStockManager.getInstance().isOptional(stockVo.getStockCode());
                if(!isInGroup)
                {
                    showToast((new StringBuilder(String.valueOf(stockVo.getStockName()))).append(" \u5220\u9664\u6210\u529F").toString());
                    updateZxButton();
                }
                // The analytics payload records the code and the action "delete" under the
                // optionalStock event.
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("stockcode", stockVo.getStockCode());
                map2.put("stockaddordel", "delete");
                EventTracker.onEvent(getContext(), "optionalStock", "stock_detail", map2);
            }

        }, "\u53D6\u6D88", new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
            }

        }, false);
    }

    /**
     * Opens the group picker for the current stock. The chosen group receives a new
     * MyStockCodeBean for this code.
     */
    private void showAddGroupDialog()
    {
        GroupSearchHelper.showGroupDialog(stockVo.getStockCode(), context, new ItemSelectListener() {

            @Override
            public void onItemSelected(Object selectText, int index)
            {
                // Assumes the picker passes the group name as a String. Any other type throws
                // ClassCastException.
                String groupName = (String)selectText;
                OptionalStockManager instence = OptionalStockManager.getInstance();
                instence.addToGroup(groupName, new MyStockCodeBean(stockVo.getStockCode()));
            }
        });
    }

    /**
     * Built lazily on first call and then toggled like the more menu. The four share views route
     * to this widget's onClick, where their ids are handled in the final else branch.
     */
    public void showSharePopup()
    {
        if(sharePopup == null)
        {
            // Unlike the more menu, this uses a plain PopupWindow and does not dim the host
            // window.
            sharePopup = new PopupWindow(context);
            sharePopup.setBackgroundDrawable(new ColorDrawable(0));
            sharePopup.setFocusable(true);
            // Outside touches are delivered to the popup, which together with the non-null
            // background makes a tap outside close it.
            sharePopup.setOutsideTouchable(true);
            sharePopupLayout = (LinearLayout)LayoutInflater.from(context).inflate(com.wellebex.winner.pazq.R.layout.popupwindow_share_new, null, false);
            TextView shareWeixing = (TextView)sharePopupLayout.findViewById(com.wellebex.winner.pazq.R.id.shareWeixing);
            TextView sharePengyou = (TextView)sharePopupLayout.findViewById(com.wellebex.winner.pazq.R.id.sharePengyou);
            TextView shareWeiBo = (TextView)sharePopupLayout.findViewById(com.wellebex.winner.pazq.R.id.shareWeiBo);
            TextView cancelView = (TextView)sharePopupLayout.findViewById(com.wellebex.winner.pazq.R.id.cancelView);
            shareWeixing.setOnClickListener(this);
            sharePengyou.setOnClickListener(this);
            shareWeiBo.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            sharePopup.setContentView(sharePopupLayout);
            sharePopup.setWidth(-1);
            sharePopup.setHeight(-2);
            sharePopup.setBackgroundDrawable(new ColorDrawable(0));
        }
        // The cancel view reaches this same method through onClick, and since the popup is showing
        // at that moment, the call dismisses it.
        if(sharePopup.isShowing())
        {
            sharePopup.dismiss();
        } else
        {
            sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // update() applies the popup's current settings again after it has been shown.
            sharePopup.update();
        }
    }

    /**
     * Passes only name and code to the page registered under this key. It needs a non-null
     * stockVo, as do the yj tab and menu action 2 that call it.
     */
    public void openAlertPage()
    {
        String stockCode = stockVo.getStockCode();
        String stockName = stockVo.getStockName();
        Intent intent = new Intent();
        intent.putExtra("name", stockName);
        intent.putExtra("code", stockCode);
        PageNavigator.openPage(context, "15-1", intent);
    }

    /**
     * Raises the bar above its siblings in the parent's drawing order and restarts the index
     * refresh.
     */
    public void onShow()
    {
        bringToFront();
        if(indexMinWidget != null)
            indexMinWidget.startRefresh();
    }

    /**
     * Stops the index refresh and syncs the arrow with the index view's current visibility. It
     * then closes the more menu, whose dismiss listener sets the window alpha back.
     */
    public void onHide()
    {
        if(indexMinWidget != null)
        {
            indexMinWidget.stopRefresh();
            updateDpArrow();
        }
        if(tradePopup != null && tradePopup.isShowing())
            tradePopup.dismiss();
    }

    /**
     * Frees the index widget. The bar is not expected to be reused after this.
     */
    public void onDestroyView()
    {
        if(indexMinWidget != null)
            indexMinWidget.release();
    }

    /**
     * festMenu is shown even when stockVo is null, but in that case both refresh calls skip their
     * work.
     */
    public void setStockVo(StockVo stockVo)
    {
        // The field is set before the two refresh calls because both read it.
        festMenu.setVisibility(View.VISIBLE);
        this.stockVo = stockVo;
        refreshFavButton();
        refreshStockState();
    }

    /**
     * The first StockUtil test that matches decides the category, so order matters. The specific
     * SZ and SH index tests run before isIndexType, so those indices get 5 or 3 rather than 6. A
     * stock matching no test falls back to 7.
     */
    public void refreshStockState()
    {
        if(stockVo != null && stockVo != null)
        {
            // classify the stock; the category decides which trade buttons are enabled
            if(StockUtil.isTradableStock(stockVo.getStockType(), stockVo.getMarketCode()))
                stockType = 0;
            else
            if(StockUtil.isHsStock(stockVo.getStockType()))
                stockType = 1;
            else
            if(StockUtil.isSzIndex(stockVo.getStockType(), stockVo.getMarketCode()))
                stockType = 5;
            else
            if(StockUtil.isShIndex(stockVo.getStockType(), stockVo.getMarketCode()))
                stockType = 3;
            else
            if(StockUtil.isShBond(stockVo.getStockType(), stockVo.getMarketCode()))
                stockType = 4;
            else
            if(StockUtil.isFutures(stockVo.getStockType(), stockVo.getMarketCode()))
                stockType = 8;
            else
            if(StockUtil.isPlate(stockVo.getStockType(), stockVo.getMarketCode()))
                stockType = 2;
            else
            if(StockUtil.isIndexType(stockVo.getStockType()))
                stockType = 6;
            else
            if(StockUtil.isBondRepo(stockVo.getStockType(), stockVo.getMarketCode()))
                stockType = 9;
            else
                stockType = 7;
            // Runs only when stockVo is set, after stockType has been recomputed.
            updateButtonState(stockType);
        }
    }

    /**
     * Each call resets visibility to a fixed baseline. Buy, sell, cancel and the index strip
     * become visible, and the yj, refresh, hf, share and sm tabs become gone. Types 0 and
     * 1 enable all three trade buttons, 4 and 9 keep only cancel, and every other type disables
     * all three.
     */
    public void updateButtonState(int type)
    {
        // With no stock set, the bar's visibility and enabled states are left unchanged.
        if(stockVo != null)
        {
            buyButton.setVisibility(View.VISIBLE);
            sellButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            yjButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            hfButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            smButton.setVisibility(View.GONE);
            dpIndexLayout.setVisibility(View.VISIBLE);
            switch(type)
            {
            case 0:
            case 1:
                buyButton.setEnabled(true);
                sellButton.setEnabled(true);
                cancelButton.setEnabled(true);
                break;

            case 4:
                buyButton.setEnabled(false);
                sellButton.setEnabled(false);
                cancelButton.setEnabled(true);
                break;

            case 9:
                buyButton.setEnabled(false);
                sellButton.setEnabled(false);
                cancelButton.setEnabled(true);
                break;

            default:
                buyButton.setEnabled(false);
                sellButton.setEnabled(false);
                cancelButton.setEnabled(false);
                break;
            }
            // Icon and text colours take the look face from AppConfig, not the lookFace field.
            // toggleLookFace updates both.
            setBottomTabBgByEnable(AppConfig.getInstance().getLookFace());
        }
    }

    /**
     * Recolours the favourite tab's label for the current look face, then decides whether the
     * favourite tab or the more tab is shown.
     */
    private void refreshFavButton()
    {
        if(stockVo != null)
        {
            // Any look face other than BLACK or WHITE leaves the label colour unchanged.
            switch (lookFace)
            {
            default:
                break;

            case BLACK:
                zxText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_text));
                break;

            case WHITE:
                zxText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_text));
                break;
            }
            updateZxButton();
        }
    }

    /**
     * Exactly one of the two tabs is visible. A stock already in the optional list shows the more
     * tab, whose menu offers delete. Otherwise the add tab is shown with its label reset.
     */
    private void updateZxButton()
    {
        // Dereferences stockVo without a check, so callers must make sure a stock is set.
        boolean isInZX = OptionalStockManager.getInstance().isOptional(stockVo.getStockCode());
        if(isInZX)
        {
            zxButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        } else
        {
            // The label is set again each time so the add tab always shows its fixed text.
            zxText.setText("\u52A0\u81EA\u9009");
            zxButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills three index-aligned arrays: label, icon and action code. The grid uses the first two
     * and the click handler uses the third. For example, for a type-1 stock in market 0 on a
     * non-credit account, position 2 maps to action 3.
     */
    private void buildMoreMenuItems()
    {
        int marketType = stockVo.getMarketCode();
        int type = stockVo.getStockType();
        // Only stock type 1 in market 0 or 1 gets the longer menus. Every other stock gets three
        // entries with actions 1, 5 and 6.
        if(type == 1 && (marketType == 0 || marketType == 1))
        {
            // A credit account gets actions 1, 2, 4, 5, 6. Other accounts also get action 3 at
            // position 2, so every later action moves down one slot.
            if(AccountUtil.isCreditAccount())
            {
                String names[] = {
                    "\u52a0\u5165\u5206\u7ec4", "\u6dfb\u52a0\u63d0\u9192", "\u5173\u8054\u677f\u5757", "\u5206\u4eab", "\u5220\u9664\u81ea\u9009"
                };
                itemNames = names;
                int icons[] = {
                	com.wellebex.winner.pazq.R.mipmap.icon_xzzg,com.wellebex.winner.pazq.R.mipmap.icon_tjtx,com.wellebex.winner.pazq.R.mipmap.icon_glbk,com.wellebex.winner.pazq.R.mipmap.icon_share,com.wellebex.winner.pazq.R.mipmap.icon_sczx,com.wellebex.winner.pazq.R.mipmap.icon_sczx
                };
                itemIcons = icons;
                int actions[] = {
                    1, 2, 4, 5, 6
                };
                itemActions = actions;
            } else
            {
            	String names[] = {
                    "\u52a0\u5165\u5206\u7ec4", "\u6dfb\u52a0\u63d0\u9192", "\u9884\u8bbe\u59d4\u6258", "\u5173\u8054\u677f\u5757", "\u5206\u4eab", "\u5220\u9664\u81ea\u9009"
                };
                itemNames = names;
                int icons[] = {
                    com.wellebex.winner.pazq.R.mipmap.icon_xzzg,com.wellebex.winner.pazq.R.mipmap.icon_tjtx,com.wellebex.winner.pazq.R.mipmap.icon_yswt,com.wellebex.winner.pazq.R.mipmap.icon_glbk,com.wellebex.winner.pazq.R.mipmap.icon_share,com.wellebex.winner.pazq.R.mipmap.icon_sczx,com.wellebex.winner.pazq.R.mipmap.icon_sczx
                };
                itemIcons = icons;
                int actions[] = {
                    1, 2, 3, 4, 5, 6
                };
                itemActions = actions;
            }
        } else
        {
        	// Short menu: action 1 at position 0, 5 at position 1, 6 at position 2.
        	String names[] = {
                "\u52a0\u5165\u5206\u7ec4", "\u5206\u4eab", "\u5220\u9664\u81ea\u9009"
            };
            itemNames = names;
            int icons[] = {
                com.wellebex.winner.pazq.R.mipmap.icon_xzzg,com.wellebex.winner.pazq.R.mipmap.icon_share,com.wellebex.winner.pazq.R.mipmap.icon_sczx
            };
            itemIcons = icons;
            int actions[] = {
                1, 5, 6
            };
            itemActions = actions;
        }
    }

    /**
     * Builds a trade Stock from the displayed one, converting the code with StockUtil.toTradeCode
     * and deriving the code type from market code and stock type.
     */
    private FastTradePop getFastTradePop()
    {
        Stock stock = new Stock();
        stock.setStockName(stockVo.getStockName());
        // CodeInfo here takes the trade code plus a code type, unlike the dashed single-string
        // form used by menu action 3.
        stock.setCodeInfo(new CodeInfo(StockUtil.toTradeCode(stockVo.getStockCode()), StockDetailLauncher.getCodeType(stockVo.getMarketCode(), stockVo.getStockType())));
        // The popup is attached to the application's current top activity, not to this widget's
        // context.
        Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();
        // FastTradePop is taken from getInstance and set up again on every call, so the most
        // recent buy or sell tap decides the stock it shows.
        FastTradePop fastTradePop = FastTradePop.getInstance();
        fastTradePop.setup(activity, stock, true);
        return fastTradePop;
    }

    /**
     * Handles taps on the bar's tabs and on the share popup's views, since both register this
     * widget. Branches are tested in order and the first matching id wins.
     */
    @Override
    public void onClick(View view)
    {
    	// Ids are compared with if-chains, and anything no branch matches is ignored.
    	int id = view.getId();
        if(id == com.wellebex.winner.pazq.R.id.ll_dpindex)
        {
            // Toggles first, so updateDpArrow reads the index view's new visibility.
            indexMinWidget.toggleIndexView();
            updateDpArrow();
            EventTracker.onEvent(getContext(), "bottomtab", "stock_detail");
        } else
        if(id == com.wellebex.winner.pazq.R.id.btn_zx)
        {
            // After adding the stock, refreshFavButton checks isOptional again, which hides the
            // add tab and shows the more tab once the add has taken effect.
            OptionalStockManager.getInstance().addStock(stockVo.getStockCode());
            refreshFavButton();
            EventTracker.onEvent(getContext(), "optionalStock", "stock_detail");
        } else
        if(id == com.wellebex.winner.pazq.R.id.btn_more)
        {
            showMorePopup();
            EventTracker.onEvent(getContext(), "more", "stock_detail");
        } else
        if(id == com.wellebex.winner.pazq.R.id.btn_yj)
            openAlertPage();
        else
        if(id == com.wellebex.winner.pazq.R.id.btn_refresh)
        {
            if(refreshListener != null)
                refreshListener.onRefresh();
        } else
        if(id == com.wellebex.winner.pazq.R.id.btn_share)
            showSharePopup();
        else
        if(id == com.wellebex.winner.pazq.R.id.btn_hf)
            toggleLookFace();
        else
        if(id == com.wellebex.winner.pazq.R.id.btn_sm)
        {
            DisclaimerDialog dialog = new DisclaimerDialog(getContext());
            dialog.show();
        } else
        {
            if(id == com.wellebex.winner.pazq.R.id.shareWeixing)
            {
                // Checks that the target package is installed before taking a screenshot.
                // Otherwise only a toast is shown.
                if(ShareUtil2.isAppInstalled(context, "com.tencent.mm"))
                {
                    // Screenshots the current activity, wraps it in a BitmapDrawable and unwraps
                    // it, so the bitmap shared is the screenshot itself.
                    Drawable drawable = new BitmapDrawable(ShareUtil2.takeScreenShot(AppEnv.getInstance().getCurrentActivity(), false));
                    BitmapDrawable bd = (BitmapDrawable)drawable;
                    Bitmap bm = bd.getBitmap();
                    // Differs from the sharePengyou branch only in the final boolean passed to
                    // shareToWeChat.
                    ShareUtil2.getInstance(context).shareToWeChat("", bm, false);
                } else
                {
                    Toast.makeText(context, "\u8BF7\u5148\u5B89\u88C5\u5FAE\u4FE1", Toast.LENGTH_SHORT).show();
                }
            } else
            if(id == com.wellebex.winner.pazq.R.id.sharePengyou)
            {
                if(ShareUtil2.isAppInstalled(context, "com.tencent.mm"))
                {
                    Drawable drawable = new BitmapDrawable(ShareUtil2.takeScreenShot(AppEnv.getInstance().getCurrentActivity(), false));
                    BitmapDrawable bd = (BitmapDrawable)drawable;
                    Bitmap bm = bd.getBitmap();
                    ShareUtil2.getInstance(context).shareToWeChat("", bm, true);
                } else
                {
                    Toast.makeText(context, "\u8BF7\u5148\u5B89\u88C5\u5FAE\u4FE1", Toast.LENGTH_SHORT).show();
                }
            } else
            if(id == com.wellebex.winner.pazq.R.id.shareWeiBo)
            {
                // This branch has no install check and passes the drawable rather than its bitmap.
                Drawable drawable = new BitmapDrawable(ShareUtil2.takeScreenShot(AppEnv.getInstance().getCurrentActivity(), false));
                ShareUtil2.getInstance(context).shareToWeibo("\u793a\u4f8b\u8d22\u7ecf", drawable);
            } else
            if(id == com.wellebex.winner.pazq.R.id.cancelView)
                showSharePopup();
            else
            if(id == com.wellebex.winner.pazq.R.id.btn_cancel)
            {
                    // The trade code goes along as an extra to whichever order page opens below.
                    String code = StockUtil.toTradeCode(stockVo.getStockCode());
                    Intent intent = new Intent();
                    intent.putExtra("pazq_stock_trade_code", code);
                    // Markets 16 and 17 have their own order pages. On a credit account they show
                    // a tip dialog and return early, which also skips the tradeorder event.
                    if(stockVo.getMarketCode() == 16)
                    {
                        if(AccountUtil.isCreditAccount())
                        {
                            DialogUtil.showDialog(context, "\u63D0\u793A", context.getResources().getString(com.wellebex.winner.pazq.R.string.forward_hk_tip), "\u786E\u5B9A", null, null, null, true);
                            return;
                        }
                        // All four navigation paths use the holder fragment's activity, so
                        // setHolder must have run first.
                        PageNavigator.openPage(stockChartFragment.getActivity(), "3-4:1", intent);
                    } else
                    if(stockVo.getMarketCode() == 17)
                    {
                        if(AccountUtil.isCreditAccount())
                        {
                            DialogUtil.showDialog(context, "\u63D0\u793A", context.getResources().getString(com.wellebex.winner.pazq.R.string.forward_hk_tip), "\u786E\u5B9A", null, null, null, true);
                            return;
                        }
                        PageNavigator.openPage(stockChartFragment.getActivity(), "17-1:1", intent);
                    } else
                    if(AccountUtil.isCreditAccount())
                        PageNavigator.openPage(stockChartFragment.getActivity(), "3-2-1:0", intent);
                    else
                        PageNavigator.openPage(stockChartFragment.getActivity(), "3-1-1:0", intent);
                    // Reached only when navigation took place. The two credit-account tip cases
                    // return before it.
                    EventTracker.onEvent(getContext(), "tradeorder", "stock_detail");
            } else
            if(id == com.wellebex.winner.pazq.R.id.btn_buy)
            {
                // getFastTradePop sets up the shared popup for the current stock. show(true) opens
                // it for buying and show(false) for selling.
                FastTradePop fastTradePop1 = getFastTradePop();
                if(fastTradePop1 != null)
                    fastTradePop1.show(true);
                EventTracker.onEvent(getContext(), "quickbuy", "stock_detail");
            } else
            if(id == com.wellebex.winner.pazq.R.id.btn_sell)
            {
                FastTradePop fastTradePop2 = getFastTradePop();
                if(fastTradePop2 != null)
                    fastTradePop2.show(false);
                EventTracker.onEvent(getContext(), "quicksell", "stock_detail");
            }
        }
    }

    /**
     * The fragment is used only for its activity, by the order tab and the share menu action.
     */
    public void setHolder(StockChartFragment holder)
    {
        stockChartFragment = holder;
    }

    /**
     * Flips between the two themes. Any value other than BLACK becomes BLACK. The choice is stored
     * in AppConfig and saved to LocalStorage, with 1 for WHITE and 0 for BLACK. Then the listener
     * is notified and the skin applied. This method does not recolour the bar's own views;
     * applyLookFace does that.
     */
    public void toggleLookFace()
    {
        LocalStorage mdb = LocalStorage.getInstance();
        // Written to AppConfig and LocalStorage before the field, so both hold the new value by
        // the time the listener runs.
        if(lookFace == LookFace.BLACK)
        {
            AppConfig.getInstance().setLookFace(LookFace.WHITE);
            mdb.putInt("dzh_look_face", 1);
            mdb.save();
            lookFace = LookFace.WHITE;
        } else
        {
            AppConfig.getInstance().setLookFace(LookFace.BLACK);
            mdb.putInt("dzh_look_face", 0);
            mdb.save();
            lookFace = LookFace.BLACK;
        }
        // The listener receives the new look face, not the old one.
        if(changeFaceListener != null)
            changeFaceListener.onLookFaceChanged(lookFace);
        // The skin is applied after the listener, so the listener runs while the previous skin is
        // still in place.
        SkinManager.applySkin(lookFace);
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and it is attached to a
     * window. So the arrow points down when the index view is actually on screen and up otherwise.
     */
    private void updateDpArrow()
    {
        // Assumes indexMinWidget is set. onHide and onDpIndexHidden check this before calling.
        if(indexMinWidget.isShown())
            dpArrowIcon.setImageResource(com.wellebex.winner.pazq.R.mipmap.bottom_index_down);
        else
            dpArrowIcon.setImageResource(com.wellebex.winner.pazq.R.mipmap.bottom_index_up);
    }

    /**
     * Builds one custom Toast with its own TextView the first time and reuses it. Quick repeated
     * calls therefore update the same toast instead of stacking new ones.
     */
    public void showToast(String text)
    {
        // Both objects are rebuilt together if either one is missing, so the toast's view is
        // always the current toastText.
        if(toast == null || toastText == null)
        {
            toast = new Toast(getContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toastText = new TextView(getContext());
            toastText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            toastText.setPadding((int)getResources().getDimension(com.gw.live.R.dimen.dip20), (int)getResources().getDimension(com.wellebex.winner.pazq.R.dimen.dip10), (int)getResources().getDimension(com.gw.live.R.dimen.dip20), (int)getResources().getDimension(com.wellebex.winner.pazq.R.dimen.dip10));
            toastText.setGravity(Gravity.CENTER);
            toastText.setTextColor(Color.WHITE);
            toastText.setBackgroundColor(-9736333);
            toast.setView(toastText);
        }
        // The background is chosen on every call: one packed colour for WHITE, another for BLACK
        // or a null look face. This overrides the colour set during creation.
        if(lookFace != null)
        {
            if(lookFace == LookFace.WHITE)
                toastText.setBackgroundColor(-664047757);
            else
                toastText.setBackgroundColor(-668652227);
        } else
        {
            toastText.setBackgroundColor(-668652227);
        }
        // The text is set after the background so the toast shows the new text in the current
        // theme.
        toastText.setText(text);
        toast.show();
    }

    /**
     * Called by indexMinWidget with formatted index data. The same colour argument tints both the
     * index value and the change-percent text.
     */
    @Override
    public void onDpIndexData(String dpName, String zx, String zd, String zdf, int color)
    {
        dpNameText.setText(dpName);
        zsText.setText(zx);
        // Only the two numbers take the colour; the index name keeps its theme colour from
        // applyThemeColors.
        zsText.setTextColor(color);
        zdfText.setText(zdf);
        zdfText.setTextColor(color);
    }

    /**
     * Recolours the theme-dependent texts, the icons of the secondary tabs, every tab's background
     * selector and the three divider lines. The buy, sell and cancel icons and texts are left to
     * setBottomTabBgByEnable because they also depend on enabled state.
     */
    private void applyThemeColors()
    {
        // Any look face other than BLACK or WHITE changes nothing here.
        switch (lookFace)
        {
        default:
            break;

        case BLACK:
            dpNameText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_text));
            moreText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_text));
            yjText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_text));
            refreshText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_text));
            hfText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_text));
            shareText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_text));
            smText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_text));
            yjIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_warning_blackstyle);
            refreshIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_refresh_blackstyle);
            hfIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_hf_blackstyle);
            shareIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_share_blackstyle);
            smIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_disclaimer_blackstyle);
            dpIndexLayout.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            buyButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            sellButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            cancelButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            zxButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            moreButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            yjButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            refreshButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            hfButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            shareButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            smButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_close_selector);
            divideLine1.setBackgroundResource(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_divide_line1);
            divideLine2.setBackgroundResource(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_divide_line2);
            divideLine3.setBackgroundResource(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_divide_line3);
            break;

        case WHITE:
            dpNameText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_text));
            moreText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_text));
            yjText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_text));
            refreshText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_text));
            hfText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_text));
            shareText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_text));
            smText.setTextColor(getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_text));
            yjIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_warning_whitestyle);
            refreshIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_refresh_whitestyle);
            hfIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_hf_whitestyle);
            shareIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_share_whitestyle);
            smIcon.setImageResource(com.wellebex.winner.pazq.R.drawable.stockchart_bottom_tab_disclaimer_whitestyle);
            dpIndexLayout.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            buyButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            sellButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            cancelButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            zxButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            moreButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            yjButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            refreshButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            hfButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            shareButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            smButton.setBackgroundResource(com.pingan.anydoor.R.drawable.rym_share_copy);
            divideLine1.setBackgroundResource(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_divide_line1);
            divideLine2.setBackgroundResource(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_divide_line2);
            divideLine3.setBackgroundResource(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_divide_line3);
            break;
        }
    }

    /**
     * A null argument is ignored. Otherwise the look face is stored first so the methods called
     * below read it, then menu background, index widget, theme colours, favourite tab and trade
     * tab icons are updated in that order.
     */
    public void applyLookFace(LookFace lookface)
    {
        // A null look face leaves the bar in its current theme.
        if(lookface != null)
        {
            lookFace = lookface;
            switch (lookface)
            {
            default:
                break;

            case BLACK:
                // The null checks let this run even when the view lookup did not find these views.
                if(festMenu != null)
                    festMenu.setBackgroundResource(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_bg);
                if(indexMinWidget != null)
                    indexMinWidget.changeLookFace(LookFace.BLACK);
                bgColor = -14868442;
                nameColor = context.getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_name);
                // applyThemeColors reads the lookFace field, which is why the field is assigned
                // before the switch.
                applyThemeColors();
                refreshFavButton();
                setBottomTabBgByEnable(lookface);
                break;

            case WHITE:
                if(festMenu != null)
                    festMenu.setBackgroundResource(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_bg);
                if(indexMinWidget != null)
                {
                    indexMinWidget.changeLookFace(LookFace.WHITE);
                }
                bgColor = -3155216;
                nameColor = context.getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_name);
                applyThemeColors();
                refreshFavButton();
                setBottomTabBgByEnable(lookface);
                break;
            }
        }
    }

	/**
	 * For each trade tab, an enabled button keeps its default icon and the theme text colour. A
	 * disabled one gets a themed dim icon and a fixed grey text. Any look face other than BLACK,
	 * including null, takes the white branch. It must run after setEnabled, as it does at the end
	 * of updateButtonState.
	 */
	private void setBottomTabBgByEnable(LookFace lookface)
    {
        int buyResource = com.wellebex.winner.pazq.R.mipmap.bottom_tab_buy;
        int sellResource = com.wellebex.winner.pazq.R.mipmap.bottom_tab_sell;
        int tradeResource = com.wellebex.winner.pazq.R.mipmap.bottom_tab_trade;
        int tvColorBlack = getResources().getColor(com.wellebex.winner.pazq.R.color.theme_black_stock_bottom_text);
        int tvColorWhite = getResources().getColor(com.wellebex.winner.pazq.R.color.theme_white_stock_bottom_text);
        // The two theme colours are read before this check, so resources are looked up even when
        // the method then returns early.
        if(buyButton == null || sellButton == null || cancelButton == null)
            return;
        // Each of the three buttons is checked on its own, so for type 4 or 9 only the cancel tab
        // keeps its normal look.
        if(lookface == LookFace.BLACK)
        {
            if(!buyButton.isEnabled())
            {
                buyResource = com.wellebex.winner.pazq.R.mipmap.bottom_tab_buy_black;
                buyText.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_444950));
            } else
            {
                buyText.setTextColor(tvColorBlack);
            }
            if(!sellButton.isEnabled())
            {
                sellResource = com.wellebex.winner.pazq.R.mipmap.bottom_tab_sell_black;
                sellText.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_444950));
            } else
            {
                sellText.setTextColor(tvColorBlack);
            }
            if(!cancelButton.isEnabled())
            {
                tradeResource = com.wellebex.winner.pazq.R.mipmap.bottom_tab_trade_black;
                cancelText.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_444950));
            } else
            {
                cancelText.setTextColor(tvColorBlack);
            }
        } else
        {
            if(!buyButton.isEnabled())
            {
                buyResource = com.wellebex.winner.pazq.R.mipmap.bottom_tab_buy_white;
                buyText.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_ccc));
            } else
            {
                buyText.setTextColor(tvColorWhite);
            }
            if(!sellButton.isEnabled())
            {
                sellResource = com.wellebex.winner.pazq.R.mipmap.bottom_tab_sell_white;
                sellText.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_ccc));
            } else
            {
                sellText.setTextColor(tvColorWhite);
            }
            if(!cancelButton.isEnabled())
            {
                tradeResource = com.wellebex.winner.pazq.R.mipmap.bottom_tab_trade_white;
                cancelText.setTextColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.c_ccc));
            } else
            {
                cancelText.setTextColor(tvColorWhite);
            }
        }
        // The icons are applied once, after the choices for all three buttons are made.
        buyIcon.setImageResource(buyResource);
        sellIcon.setImageResource(sellResource);
        cancelIcon.setImageResource(tradeResource);
    }

    /**
     * Called by the index widget when it hides itself, so the arrow stays in sync even when the
     * index strip was not tapped.
     */
    @Override
    public void onDpIndexHidden()
    {
        if(indexMinWidget != null)
            updateDpArrow();
    }

    /**
     * Package-private. It is the bar's inflated content and the anchor used to place both popups.
     */
    RelativeLayout rootLayout;
    private LinearLayout dpIndexLayout;
    private TextView dpNameText;
    private TextView zsText;
    private TextView zdfText;
    private TextView zxText;
    private TextView moreText;
    private TextView yjText;
    private TextView refreshText;
    private TextView hfText;
    private TextView shareText;
    private TextView smText;
    private TextView buyText;
    private TextView sellText;
    private TextView cancelText;

    private ImageView buyIcon;
    private ImageView sellIcon;
    private ImageView cancelIcon;
    private ImageView zxIcon;
    private ImageView moreIcon;
    private ImageView yjIcon;
    private ImageView refreshIcon;
    private ImageView hfIcon;
    private ImageView shareIcon;
    private ImageView smIcon;
    private View divideLine1;
    private View divideLine2;
    private View divideLine3;

    private ImageView dpArrowIcon;
    /**
     * Supplies the index quotes and hide events and is started, stopped and released by onShow,
     * onHide and onDestroyView.
     */
    private DpIndexFrameWidget indexMinWidget;
    private LinearLayout festMenu;
    private RelativeLayout buyButton;
    private RelativeLayout sellButton;
    private RelativeLayout cancelButton;
    private RelativeLayout zxButton;
    private RelativeLayout moreButton;
    private RelativeLayout yjButton;
    private RelativeLayout refreshButton;
    private RelativeLayout hfButton;
    private RelativeLayout shareButton;
    private RelativeLayout smButton;
    private LinearLayout popupLayout;
    /**
     * Null until the first showMorePopup call, which is why onHide checks it before dismissing.
     */
    private PAPopupWindow tradePopup;
    private LinearLayout sharePopupLayout;
    /**
     * Null until the first showSharePopup call.
     */
    private PopupWindow sharePopup;
    private PopItemAdapter popAdapter;
    private GridView popGridView;
    private View bottomLine1;
    private View bottomLine2;
    private TextView cancelPopText;
    /**
     * Rebuilt by buildMoreMenuItems and passed to the adapter by reference, so the grid and the
     * click handler read the same arrays.
     */
    private String itemNames[];
    private int itemIcons[];
    // action code for each entry of the "more" menu, indexed by position
    private int itemActions[];
    /**
     * Set through setHolder and used only for its activity.
     */
    private StockChartFragment stockChartFragment;
    /**
     * The constructor's context, stored by init. The popup and window-alpha code cast it to
     * Activity.
     */
    private Context context;
    private int bgColor;
    private int nameColor;
    /**
     * Set to 2 by every constructor and not read anywhere in this class.
     */
    int tabCount;
    /**
     * The category from the last refreshStockState call, between 0 and 9.
     */
    private int stockType;
    /**
     * These three arrays are index-aligned: code, full name and short name of the same index share
     * a position.
     */
    private static final String INDEX_CODES[] = {
        "SH000001", "SZ399001", "SZ399006"
    };
    private static final String INDEX_FULL_NAMES[] = {
        "\u4E0A\u8BC1\u6307\u6570", "\u6DF1\u8BC1\u6210\u6307", "\u521B\u4E1A\u677F\u6307"
    };
    private static final String INDEX_SHORT_NAMES[] = {
        "\u4E0A\u8BC1", "\u6DF1\u8BC1", "\u521B\u4E1A"
    };
    /**
     * The widget's own copy of the theme. It starts as BLACK, is changed by applyLookFace and
     * toggleLookFace, and is read by the adapter, the popup and the toast.
     */
    private LookFace lookFace;
    /**
     * Null until setStockVo is called. Most click paths dereference it without a check.
     */
    private StockVo stockVo;
    /**
     * Created lazily by showToast together with toastText and reused afterwards.
     */
    private Toast toast;
    private TextView toastText;
    private OnRefreshListener refreshListener;
    private OnChangeFaceListener changeFaceListener;

}
