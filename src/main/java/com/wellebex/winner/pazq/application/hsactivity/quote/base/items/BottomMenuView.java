/*
 * Builds the bottom action bar of a quote page and its "more" popup, then routes each tap to a
 * trade, diagnosis, watchlist or detail page for the stock last passed to bindStock. The
 * two-argument constructor inflates the bar, attaches this view as the click listener and builds
 * the popup. bindStock then stores the stock, rebuilds the popup and hides buttons according to
 * the stock's code type and configuration flags. onClick reads currentStock, so bindStock has to
 * run before any tap. Popup taps go to PopMenuClickListener, which opens a stock page and
 * dismisses the popup.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.base.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.tick.ChengjiaomingxiActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.quote.dde.StockDDEActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.StockInformationMoreActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.NewF10QuoteActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.stockblock.StockBlockActivity;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 行情页面的底部菜单: 自选、买入、卖出、诊股以及"更多"弹出菜单
 */
public class BottomMenuView extends LinearLayout implements View.OnClickListener
{
    /**
     * The popup buttons (block, news, F10, fund flow, detail) are looked up in initPopupMenu and
     * replaced each time it runs, so they always point at the latest popup.
     */
    private Button blockButton; // 关联板块
    private Button newsButton; // 关联资讯
    private StockInfo currentStock;

    private Button f10Button; // F10
    private Button buyButton, sellButton, moreButton, addOrDelButton, diagnoseButton;
    /**
     * Mirrors whether currentStock is in the watchlist: true makes a tap remove it, false makes a
     * tap add it; onClick flips it after every tap.
     */
    private boolean inSelfSelect; // true 想要删除, false 想要添加
    private Button fundFlowButton;// 资金流
    private LayoutInflater inflater;
    private PopupWindow popMenuWindow;
    private Button detailButton;
    /**
     * Zero makes the detail item open through openStockPage; any other value is passed as the
     * "per_hand" extra through page "1-6-4".
     */
    private int perHand = 0;
    /**
     * inflate with attachToRoot true returns this view itself, so rootView is the bar and serves
     * as the popup anchor.
     */
    private View rootView;// 开始的根布局插入的子布局

    public BottomMenuView(Context context)
    {
        super(context);
    }

    /**
     * The order matters: initViews sets inflater and the bar buttons, which bindClickListeners and
     * initPopupMenu both use.
     */
    public BottomMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
        bindClickListeners();
        initPopupMenu();

    }

    /**
     * Each visibility rule below can only hide a button, so a later rule overrides an earlier one.
     * Rebuilding the popup first gives fresh, visible popup buttons, so hides made for a previous
     * stock do not carry over.
     */
    public void bindStock(StockInfo stock)
    {
        currentStock = stock;
        // ---------添加或删除自选.
        inSelfSelect = PASApplication.getInstance2().getUserDataStore().isMyStock(stock.getCodeInfo());
        if (inSelfSelect)
        {
            addOrDelButton.setText("删除自选");
        }
        else
        {
            addOrDelButton.setText("添加自选");
        }

        addOrDelButton.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.VISIBLE); // 买入
        sellButton.setVisibility(View.VISIBLE); // 卖出
        moreButton.setVisibility(View.VISIBLE);
        
        int codeType = stock.getCodeType();
        // The diagnose button needs both isStockType and one of the four listed code types; any
        // other code type gets GONE.
        if(StringUtils.isStockType(codeType) && 
        		(codeType == 0x1101 ||
        				codeType == 0x1201 || codeType == 0x1206 || codeType == 0x120d ))
        {
        	diagnoseButton.setVisibility(View.VISIBLE);
        }
        else
        {
        	diagnoseButton.setVisibility(View.GONE);
        }

        initPopupMenu();
        
        // 控制资讯按钮是否显示
        boolean hasInfoSource = PASApplication.getInstance2().getConfigManager().getBoolean("source_of_information");

        // 根据股票类型， 显示控制一些默认显示的按钮和弹出菜单中的按钮
        if (StringUtils.isIndexType(stock.getCodeType()) || StringUtils.isBlockIndexType(stock.getCodeType()))
        {
            blockButton.setVisibility(View.GONE);
            if (!hasInfoSource)
            {
                newsButton.setVisibility(View.GONE);
            }
            newsButton.setVisibility(View.GONE);
            f10Button.setVisibility(View.GONE);
            // 隐藏资金流
            if (fundFlowButton != null)
            {
                fundFlowButton.setVisibility(View.GONE);
            }
        }

        // Funds lose detail, block, news and F10. If "1-23-1" is off, fund flow is hidden as well,
        // which would leave an empty popup, so "more" is hidden too.
        if (StringUtils.isFundType(stock.getCodeType()))
        {
            detailButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.GONE);
            newsButton.setVisibility(View.GONE);
            f10Button.setVisibility(View.GONE);
            // 隐藏“更多”
            if(!PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-23-1"))
            {
                moreButton.setVisibility(View.GONE);
                // 当资金流也不显示的时候 也需要隐藏 ！
                if (fundFlowButton != null)
                {
                    fundFlowButton.setVisibility(View.GONE);
                }	
            }
            
        }
        else if(StringUtils.isHkStock(stock.getCodeType()) || StringUtils.isForeignType(stock.getCodeType()))
        {
            moreButton.setVisibility(View.GONE); 
        }
        
        // Applies to every code type, after the type rules.
        if (!PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-23-1") && fundFlowButton != null)
        {
            fundFlowButton.setVisibility(View.GONE);
        }
        
        // This flag hides block and news whatever the earlier rules decided.
        if(PASApplication.getInstance2().getConfigManager().getBoolean("related_info_hidden"))
        {
            blockButton.setVisibility(View.GONE);
            newsButton.setVisibility(View.GONE);
        }
    }

    protected void initViews(Context context)
    {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.quote_bottom_menu_layout, this, true);//(相当于onCreate里面的setContentView())
       
        addOrDelButton = (Button) rootView.findViewById(R.id.bmenu_addordel);
        buyButton = (Button) rootView.findViewById(R.id.bmenu_mairu);
        diagnoseButton = (Button) rootView.findViewById(R.id.bmenu_zhengu);
        sellButton = (Button) rootView.findViewById(R.id.bmenu_maichu);
        moreButton = (Button) rootView.findViewById(R.id.bmenu_more);

    }

    protected void bindClickListeners()
    {
        addOrDelButton.setOnClickListener(this);
        diagnoseButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * 创建"更多"弹出菜单.
     */
    protected void initPopupMenu()
    {
        // Inflated with no parent; the buttons still get layout params from their parents in this
        // layout, and setViewSize edits those params.
        View popupWindow_view = inflater.inflate(R.layout.quote_bottom_popmenu_layout, null);

        // 宽是全屏,高是视图控制.
        popMenuWindow = new PopupWindow(popupWindow_view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // 使其聚集 ,点击PopupWindow外面收回窗体
        popMenuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_black));
        popMenuWindow.getBackground().setAlpha(200);
        popMenuWindow.setFocusable(true);
        popMenuWindow.setOutsideTouchable(true);

        PopMenuClickListener onMyPopWindowsClick = new PopMenuClickListener();

        // Worked example: a 1080-pixel-wide screen gives 216 per button with fund flow enabled and
        // 270 without. When fund flow is disabled it keeps its layout width.
        int btnWidth = 0;
        fundFlowButton = (Button) popupWindow_view.findViewById(R.id.widget_menu_zijinliu); // 资金流
        fundFlowButton.setOnClickListener(onMyPopWindowsClick);
        if(PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-23-1"))//当资金流显示出来时, 宽度是窗口的5分之一
        {
            btnWidth = getResources().getDisplayMetrics().widthPixels / 5;
            setViewSize(fundFlowButton,btnWidth ,0);
        }
        else   //当资金流不显示时, 宽度是窗口的4分之一
        {
            btnWidth = getResources().getDisplayMetrics().widthPixels / 4;
        }

        detailButton = (Button) popupWindow_view.findViewById(R.id.widget_menu_mingxi); // 明细
        detailButton.setOnClickListener(onMyPopWindowsClick);
        setViewSize(detailButton,btnWidth ,0);

        blockButton = (Button) popupWindow_view.findViewById(R.id.widget_menu_guanlianbankuai); // 关联板块
        blockButton.setOnClickListener(onMyPopWindowsClick);
        setViewSize(blockButton,btnWidth ,0);

        newsButton = (Button) popupWindow_view.findViewById(R.id.widget_menu_guanlianzixun); // 关联资讯
        newsButton.setOnClickListener(onMyPopWindowsClick);
        setViewSize(newsButton,btnWidth ,0);

        // 不支持"个股新闻"的应用则:新闻按钮不显示.
        boolean hasInfoSource = PASApplication.getInstance2().getConfigManager().getBoolean("source_of_information");
        // bindStock checks this flag again for index codes.
        if (!hasInfoSource)
        {
            newsButton.setVisibility(View.GONE);
        }

        f10Button = (Button) popupWindow_view.findViewById(R.id.widget_menu_f10); // F10个股资料
        f10Button.setOnClickListener(onMyPopWindowsClick);
        setViewSize(f10Button,btnWidth ,0);
    }
    
    /**
     * Only positive sizes overwrite the existing params, so the calls here that pass height 0 keep
     * the layout's height; a null view is ignored.
     */
    private void setViewSize(View v,int width,int height){
        if(v!=null){
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if(width>0) lp.width = width;
            if(height>0) lp.height = height;
            v.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.bmenu_mairu: // 买入
            // Code type 0x2601 goes to page "1-21-39" with an int index of 1 for buy (2 for sell).
            // A logged-in session that is not a stock type gets a toast instead.
            if (currentStock.getCodeType() == 0x2601)
            {
                if (PASApplication.getInstance2().getDataStore().isLoggedIn()
                        && !PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType())
                {
                    StringUtils.showToast("请切换到普通交易账号,再重新操作");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("index", 1);
                intent.putExtra("stock_key", currentStock);
                intent.putExtra("trade_is_buy_key", true);

                PageNavigator.openPage(getContext(), "1-21-39", intent);
            }
            else if (StringUtils.isHkStock(currentStock.getCodeType()) || StringUtils.isForeignType(currentStock.getCodeType()) || StringUtils.isIndexType(currentStock.getCodeType()))
            {
                PageNavigator.openPage(getContext(), "1-21-4-0",  null);
            }
            else if ((currentStock.getCodeType() & 0xff00) == 0x1c00)
            { // 股转交易
                // A null lookup for "1-21-30" shows the unsupported toast and opens nothing.
                if (PASApplication.getInstance2().getStockDataManager().findFunction("1-21-30") == null)
                {
                    StringUtils.showToast("本版本暂不支持股转交易");
                    break;
                }
                else
                {

                    if (PASApplication.getInstance2().getDataStore().isLoggedIn()
                            && !PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType())
                    {
                        StringUtils.showToast("请切换到普通交易账号,再重新操作");
                        break;
                    }
                    Intent intent = new Intent();
                    // Here index is put as a String, "2" for buy and "1" for sell, whereas the
                    // 0x2601 branch puts an int.
                    intent.putExtra("index", "2");
                    intent.putExtra("stock_key", currentStock);
                    intent.putExtra("trade_is_buy_key", true);

                    PageNavigator.openPage(getContext(), "1-21-30-3", intent);
                    break;
                }
            }
            else
            { // 一般买入
            	// The cast requires this view's context to be an Activity; the boolean true marks
            	// a buy.
            	PageNavigator.openTrade((Activity)getContext(), currentStock, true, false, -1.0);
                
            }
            break;
        case R.id.bmenu_maichu: // 卖出
            // Mirrors the buy branch with the direction flags reversed; the transfer sell uses
            // page "1-21-30-4".
            if (currentStock.getCodeType() == 0x2601)
            {
                if (PASApplication.getInstance2().getDataStore().isLoggedIn()
                        && !PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType())
                {
                    StringUtils.showToast("请切换到普通交易账号,再重新操作");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("index", 2);
                intent.putExtra("stock_key", currentStock);
                intent.putExtra("trade_is_buy_key", false);
                PageNavigator.openPage(getContext(), "1-21-39", intent);
            }
            else if (StringUtils.isHkStock(currentStock.getCodeType()) || StringUtils.isForeignType(currentStock.getCodeType()) || StringUtils.isIndexType(currentStock.getCodeType()))
            {
                PageNavigator.openPage(getContext(), "1-21-4-0",  null);
            }
            else if ((currentStock.getCodeType() & 0xff00) == 0x1c00)
            { // 股转
                if (PASApplication.getInstance2().getStockDataManager().findFunction("1-21-30") == null)
                {
                    StringUtils.showToast("本版本暂不支持股转交易");
                    break;
                }
                else
                {
                    if (PASApplication.getInstance2().getDataStore().isLoggedIn()
                            && !PASApplication.getInstance2().getDataStore().getCurrentSession().isStockType())
                    {
                        StringUtils.showToast("请切换到普通交易账号,再重新操作");
                        break;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("index", "1");
                    intent.putExtra("stock_key", currentStock);
                    intent.putExtra("trade_is_buy_key", false);
                    PageNavigator.openPage(getContext(), "1-21-30-4", intent);
                    break;
                }
            }
            else
            { // 正常委托
            	PageNavigator.openTrade((Activity)getContext(), currentStock, false, false, -1.0);               
            }
            break;
        case R.id.bmenu_zhengu:
        	String code = currentStock.getCode();
            // Appends the stock code as the code query parameter of the diagnosis page on the
            // mobile server.
            String zhenguUrl = AppConstants.UrlConstants.MOBILE_SERVER_URL + "/mobile/m/stock_diagnose.html?code=" + code;
            PageNavigator.openUrl(getContext(), zhenguUrl, "诊股");
            break;
        case R.id.bmenu_addordel: // 自选
            // The label and flag flip even when removeMyStock or addMyStock returns false. The
            // toast appears only on success with non-null code info.
            if (inSelfSelect)
            {
                boolean suc = PASApplication.getInstance2().getUserDataStore().removeMyStock(currentStock.getCodeInfo());
                if (suc && currentStock.getCodeInfo() != null)
                {
                    StringUtils.showToast(currentStock.getStockName() + " " + "删除成功");
                }
                addOrDelButton.setText("添加自选");
                inSelfSelect = false;
            }
            else
            {
                boolean suc = PASApplication.getInstance2().getUserDataStore().addMyStock(currentStock.getCodeInfo());
                if (suc && currentStock.getCodeInfo() != null)
                {
                    StringUtils.showToast(currentStock.getStockName() + " " + "添加成功");
                }
                addOrDelButton.setText("删除自选");
                inSelfSelect = true;
            }
            break;
        case R.id.bmenu_more:
        	// With Gravity.BOTTOM, the y offset counts up from the window bottom, so offsetting by
        	// the bar's height puts the popup just above the bar.
        	popMenuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, rootView.getHeight());
            break;
        default:
            break;
        }
    }

    
    /**
     * Takes effect on the next detail tap; bindStock does not reset it.
     */
    public void setPerHand(int hand)
    {
    	this.perHand = hand;
    }
    
    // "更多"弹出菜单的点击处理
    class PopMenuClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Each handled item opens its page first, then dismisses the popup.
            switch (v.getId())
            {
            case R.id.widget_menu_mingxi:// 明细
                // Example: after setPerHand(100), the detail item sends stock_key, info_site "FA"
                // and per_hand 100 to page "1-6-4" instead of opening the page directly.
                if (perHand == 0)
                {
                    PageNavigator.openStockPage((Activity)getContext(), ChengjiaomingxiActivity.class, currentStock);
                }
                else
                {
                    Intent intent = new Intent(getContext(), ChengjiaomingxiActivity.class);
                    intent.putExtra("stock_key", currentStock);
                    intent.putExtra("info_site", "FA");
                    intent.putExtra("per_hand", perHand);
                    
                    PageNavigator.openPage(getContext(), "1-6-4", intent);
                }
                popMenuWindow.dismiss();
                break;
            case R.id.widget_menu_guanlianbankuai: // 关联板块
                PageNavigator.openStockPage((Activity)getContext(), StockBlockActivity.class, currentStock);
                popMenuWindow.dismiss();
                break;
            case R.id.widget_menu_zijinliu:
            	PageNavigator.openStockPage((Activity)getContext(), StockDDEActivity.class, currentStock);
                popMenuWindow.dismiss();
                break;
            case R.id.widget_menu_guanlianzixun:// 关联资讯
                PageNavigator.openStockPage((Activity)getContext(), StockInformationMoreActivity.class, currentStock);
                popMenuWindow.dismiss();
                break;
            case R.id.widget_menu_f10:// F10
                PageNavigator.openStockPage((Activity)getContext(), NewF10QuoteActivity.class, currentStock);

                popMenuWindow.dismiss();
                break;
            default:
                break;
            }
        }
    }
}
