/*
 * Turns a limit-price order form into an order: stock account, security code with suggestions,
 * name, price with step buttons and limit labels, and amount with split buttons. Typing a code
 * sends a code query whose reply comes back through mHandler, is posted to the UI thread and goes
 * to processMacsStockExQuery217. That method either loads one stock into mStock and mExchangeType
 * or fills the suggestion list. Loading a stock selects an account of its exchange type and
 * notifies the StatusChangedListener. The flags isReset, isLock and isCodeClickcomplete keep the
 * text watchers from reacting to text the view sets itself. Amount edits show the order value in a
 * popup or in a supplied TextView, and a delayed task hides it after three seconds.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.RequestPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockCodeAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.DashInputCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeEntrustView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.common.util.ScreenUtil;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.listener.OnSoftKeyboardShownListener;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.AmountValidator;
import com.wellebex.winner.pazq.util.DivideButtonsHelper;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 普通委托视图
 */
public class TradeNormalEntrustView extends FrameLayout implements TradeEntrustView {

    /**
     * Static, so every instance shares it: getStockAccountsList fills it, and loadStockAccount
     * empties it while accounts are not yet available.
     */
    public static ArrayList<String> mAccountList = new ArrayList<String>();

    /**
     * Callbacks to the owning screen. The spinner listener below always passes an empty string to
     * OnStockAccountChanged. OnCodeChanged follows each accepted code edit, OnCodeInfoLoaded
     * follows a stock load, and OnPriceChanged fires only while a stock is loaded.
     */
    public interface StatusChangedListener {
        public void OnStockAccountChanged(String account);
        public void OnCodeChanged();
        public void OnCodeInfoLoaded(StockInfo info);
        public void OnPriceChanged(String price);
        public void OnEntrustPropChanged(String prop);
    }

    /**
     * When set, the amount watcher writes the order value here instead of showing the popup.
     * loadViews runs from the constructor, before this setter can be called, so the split helper's
     * count-view flag is already fixed to false by then.
     */
    public void setTvCountNum(TextView tvCountNum) {
    	this.mTvCountNum = tvCountNum ; 
	}

    protected StatusChangedListener mStatusChangedListener;
    @Override
    public void setStatusChangedListener(
            StatusChangedListener statusChangedListener) {
        mStatusChangedListener = statusChangedListener;
    }

    protected TextView mAccountLabel;
    protected TextView mCodeLabel;
    protected TextView mNameLabel;
    protected TextView mPriceLabel;
    protected TextView mEnableAmountLabel;
    protected TextView mAmountLabel;

    protected Spinner mAccountSP;
    protected AutoCompleteTextView mCodeET;
    protected TextView mNameTV;
    protected EditText mPriceET;
    protected TextView mEnableAmountTV;
    protected TextView mUpperTV ;
    protected TextView mLowerTV ;
    protected EditText mAmountET;
    /**
     * Optional view for the order value; when it is null, the popup below is used instead.
     */
    protected TextView mTvCountNum ; 
    /**
     * Told whether mTvCountNum shows a positive value; the timed hide in mEntrustMoneyPopRunnable
     * does not notify it.
     */
    public OnTvCountVisibleListener onTvCountVisible ; 
    protected TextView mEntrustMoneyPopTv ; 
    /**
     * Built once in loadViews and reused; it shows the amount times the price just below the
     * enable-amount label.
     */
    protected PopupWindow mEntrustMoneyPop ; 
	/**
	 * Cast from getContext() in loadViews, so this view must be created with an Activity context.
	 */
	private Activity mActivity;
    
    /**
     * Label pieces around the enable amount: the left one stays visible with a greyed or dark
     * color, and the right one is shown only when an amount is displayed.
     */
    protected TextView mLeftEnableAmountTV ; 
    protected TextView mRightEnableAmountTV ; 

    protected AlertDialog mAccountAlertDialog;

    /**
     * Items of the last account dialog; the dialog's click index reads from this array.
     */
    protected String[] mAccountArray;
    /**
     * Splits the enable amount across the four divide buttons and writes the result into
     * mAmountET.
     */
    protected DivideButtonsHelper mTradeAmountUtils;

    //柜台股东代码
    protected String passStockAccount;

    /**
     * The field initializers (handler, the watchers and the listeners) run after super() and
     * before inflate, so loadViews can already use them.
     */
    public TradeNormalEntrustView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        inflate(context);
    }

    public TradeNormalEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public TradeNormalEntrustView(Context context) {
        super(context);
        inflate(context);
    }

    /**
     * Adds the layout's views as children of this FrameLayout, and only then looks them up in
     * loadViews.
     */
    protected void inflate(Context context) {
        inflate(context, R.layout.pazq_trade_normal_entrust_buy_view , this);
        loadViews();
    }

    /**
     * The order matters: views are looked up first, listeners are attached to them next, and the
     * price listener, code listener and account loading come last because they use mPriceET,
     * mCodeET and mAccountSP.
     */
    protected void loadViews() {
    	mActivity = (Activity) getContext() ; 
        mAccountLabel = (TextView) findViewById(R.id.account_label);
        mAccountSP = (Spinner) findViewById(R.id.account_sp);
        // Fires on selection changes, including the ones made by selectStockAccount through
        // setSelection(i, true).
        mAccountSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                if (mStatusChangedListener != null) {
                    mStatusChangedListener.OnStockAccountChanged("");
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mCodeLabel = (TextView) findViewById(R.id.code_label);
        mCodeET = (AutoCompleteTextView) findViewById(R.id.code_et);
        // 代码窗口，选择即表示选择完毕
        mCodeET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Choosing a suggestion loads the stock straight from the row of the tapped code in
            // the reply the list was built from (the list is filtered against the typed text, and
            // a later reply may have come), without a new request.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tapped = String.valueOf(codeListAdapter.getItem(position));
                // The search runs backwards, and the dash stops a shorter code from matching a
                // longer one. For example, "60000-" is not a prefix of "600001-ABC". If no row
                // matches, the loop ends with the index at row 0, so the first row is loaded.
                for (int i = codeListQuery.getRowCount() - 1; i >= 0; i--) {
                    codeListQuery.setIndex(i);
                    if (tapped.startsWith(codeListQuery.getStockCode() + "-")) break;
                }
                mStock = new StockInfo();
                mStock.setCodeInfo(new CodeInfo(codeListQuery.getStockCode(),
                        (short) codeListQuery.getStockType()));
                mStock.setStockName(codeListQuery.getStockName());
                mExchangeType = codeListQuery.getExchangeType();
                mNameTV.setText(codeListQuery.getStockName());
                // A blank name or exchange type means the row names no stock. Only the toast is
                // shown then, and mStock keeps the row set just above.
                if (codeListQuery.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
                    onCodeInfoLoaded();
                } else {
                    showToast("无此证券代码");
                }

            }
        });
        mNameLabel = (TextView) findViewById(R.id.name_label);
        mNameTV = (TextView) findViewById(R.id.name_et);
        mPriceET = (EditText) findViewById(R.id.price_et);
        mPriceLabel = (TextView) findViewById(R.id.price_label);
        // Both step buttons are optional in the layout, so a missing one is skipped.
        View temp = findViewById(R.id.price_add);
        if (temp != null) {
            temp.setOnClickListener(priceClickListener);
        }
        temp = findViewById(R.id.price_sub);
        if (temp != null) {
            temp.setOnClickListener(priceClickListener);
        }
        // The views from here to mAmountET, apart from the labels, are used below without null
        // checks, so the layout must contain them.
        mUpperTV = (TextView)findViewById(R.id.pazq_trade_maxmum_price);
        mLowerTV = (TextView)findViewById(R.id.pazq_trade_minimum_price) ; 
        mEnableAmountLabel = (TextView) findViewById(R.id.enableamouunt_label);
        mEnableAmountTV = (TextView) findViewById(R.id.enableamouunt_tv);
        mLeftEnableAmountTV = (TextView) findViewById(R.id.left_enableamouunt_tv) ; 
        mRightEnableAmountTV = (TextView) findViewById(R.id.right_enableamouunt_tv) ; 
        mAmountLabel = (TextView) findViewById(R.id.amount_label);
        mAmountET = (EditText) findViewById(R.id.amount_et);

        mLeftEnableAmountTV.setVisibility(View.VISIBLE);
        mRightEnableAmountTV.setVisibility(View.GONE);
        // Suggestions start from the first typed character, in a drop-down a quarter of the screen
        // high.
        mCodeET.setThreshold(1);
        mCodeET.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
        /** 数量输入监听，显示委托金额 */
        InputLengthWatcher watcher = new InputLengthWatcher(1, 20);
        // Inflated without a parent, so the popup gets its size only from the PopupWindow
        // parameters; the height is fixed at 19 dp converted to pixels.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pazq_trade_entrust_money_tip, null);
        mEntrustMoneyPopTv = (TextView) layout.findViewById(R.id.need_money);
        mEntrustMoneyPop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
        mEntrustMoneyPop.setHeight(StringUtils.dip2px(19.0F));
        watcher.setTextChangeListener(new TextChangeListener(){

            @Override
            public void onTextChanged(CharSequence s) {
                //如果数量为空,隐藏起来
                if(StringUtils.isEmpty(s.toString()) && mTvCountNum!=null ) {
                	mTvCountNum.setVisibility(View.GONE);
                	if(onTvCountVisible!=null)
                	onTvCountVisible.visible(false);
                }
                //如果价格或者数量为空,或者为市价,那么不弹窗
                if(StringUtils.isEmpty(getAmount()) || StringUtils.isEmpty(getPrice()) || "市价".equals(mPriceET.getText().toString().trim())) {
                    return ; 
                }
                // Multiplies as floats and formats to two decimals. For example, amount "100" and
                // price "10.5" give "1050.00".
                String tmp = ""+String.format("%.2f",Float.valueOf(StringUtils.toFloat(getAmount())* StringUtils.toFloat(getPrice())));
                mEntrustMoneyPopTv.setText(tmp);
                // While the popup is showing, updating its text is enough. With mTvCountNum set,
                // the popup is never shown, so this branch runs on every change.
                if(!mEntrustMoneyPop.isShowing() ) {
                	if(mTvCountNum == null){
                		Activity activity = (Activity) getContext();
                		// Showing a popup from a finishing activity would have no live window to
                		// attach to, so the popup is skipped then.
                		if (!activity.isFinishing()) {
                			mEntrustMoneyPop.showAsDropDown(mLeftEnableAmountTV , StringUtils.dip2px(30.0F) , 0);
                		}
                	}else{
                		float num=0;
                		// A value that fails to parse counts as 0, which hides the count view.
                		try{num=Float.valueOf(tmp);}catch(Exception e){}
                		if(num <= 0){
                			mTvCountNum.setVisibility(View.GONE) ;
                		}else{
                			mTvCountNum.setText(tmp);
                    		mTvCountNum.setVisibility(View.VISIBLE) ;
                		}
                		if(onTvCountVisible!=null){
                			onTvCountVisible.visible(num > 0);
                		}
                	}
                } 
            	// Each accepted amount change restarts the three-second hide timer.
            	resetPopShowTime(System.currentTimeMillis()) ;
            }
        });
        mAmountET.addTextChangedListener(watcher);
        mUpperTV.setOnClickListener(onClickListener);
        mLowerTV.setOnClickListener(onClickListener);
        mTradeAmountUtils = new DivideButtonsHelper();
        // mTvCountNum is still null while the constructor runs, so this always takes the false
        // branch at construction.
        if (mTvCountNum != null) {
        	mTradeAmountUtils.setShowCountView(true);
        } else {
        	mTradeAmountUtils.setShowCountView(false);
        }
        // Registers the four split buttons in this view with divisors 4, 3, 2 and 1, matched to
        // their ids.
        mTradeAmountUtils.addDivideButton(this, R.id.trade_one_four_btn, 4);
        mTradeAmountUtils.addDivideButton(this, R.id.trade_one_third_btn, 3);
        mTradeAmountUtils.addDivideButton(this, R.id.trade_half_btn, 2);
        mTradeAmountUtils.addDivideButton(this, R.id.trade_all_btn, 1);
        mTradeAmountUtils.setEnableAmountView(mEnableAmountTV);
        mTradeAmountUtils.setAmountEditText(mAmountET);
        mTradeAmountUtils.setDivideMode(1);
        // mStock is still null during construction; the stock reaches the helper later through
        // setDividedMod.
        if (mStock != null) {
            mTradeAmountUtils.setStock(mStock);
        }
        mTradeAmountUtils.setContext(getContext());
        View clearCode = findViewById(R.id.clear_code_img);
        clearCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is set only when there is some, so clearing an empty box does not fire the
                // code watcher. A non-empty clear does go through the code watcher, whose length
                // check ignores an empty code.
                if (!TextUtils.isEmpty(mCodeET.getText())) {
                    mCodeET.setText("");
                }
                mTradeAmountUtils.reset();
            }
        });
        setPriceListener();
        setStockCodeListener();
        loadStockAccount();
    }

    /**
     * Posts to handler, so callers on other threads can set the limit labels; the placeholder "--"
     * is written by doClearData.
     */
    public void setUpperAndLowwer(final String up , final String lower) {
    	handler.post(new Runnable() {
			@Override
			public void run() {
				mUpperTV.setText(up);
				mLowerTV.setText(lower) ; 
			}
		});
	}
    
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the view. It
     * runs the limit-label updates and the popup hide timer.
     */
    Handler handler = new Handler() ; 
    
    /**
     * 上次显示的时间
     */
    protected long mLastPopShowTime = 0 ;
	/**
	 * Hides both the popup and the count view. Any exception raised while hiding is caught and
	 * printed.
	 */
	protected Runnable mEntrustMoneyPopRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (mEntrustMoneyPop != null && mEntrustMoneyPop.isShowing()) {
					mEntrustMoneyPop.dismiss();
				}
				if (mTvCountNum != null && mTvCountNum.getVisibility() == View.VISIBLE) {
					mTvCountNum.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * How long the order value stays visible after the last amount change, in milliseconds.
	 */
	protected final long mPopShowTimePeriod = 3000;

	/**
	 * Keeps one pending hide task. For example, a show at t=0 schedules a hide at 3000; a change
	 * at 1000 is less than 3000 ms later, so the old task is removed and the new one runs at 4000.
	 * After a gap of 3000 ms or more, the earlier task has already run.
	 */
	protected void resetPopShowTime (Long now){
    	if(now - mLastPopShowTime < mPopShowTimePeriod){
    		handler.removeCallbacks(mEntrustMoneyPopRunnable) ; 
    	}
    	mLastPopShowTime = now ; 
    	handler.postDelayed(mEntrustMoneyPopRunnable, mPopShowTimePeriod) ;
    }
    
	/**
	 * Cancels the timer and hides at once, so the popup is not left showing for a view that has
	 * left its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(mEntrustMoneyPopRunnable);
		mEntrustMoneyPopRunnable.run();
		super.onDetachedFromWindow();
	}

    /**
     * Copies the tapped limit label into the price box only if it parses as a float. The "--"
     * placeholder throws and is ignored.
     */
    protected OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pazq_trade_maxmum_price : 
				String up = mUpperTV.getText().toString();
				try {
					Float.parseFloat(up);
					mPriceET.setText(up);
				}catch(Exception e){
					
				}
				break ; 
			case R.id.pazq_trade_minimum_price :
				String down = mLowerTV.getText().toString();
				try {
					Float.parseFloat(down);
					mPriceET.setText(down);
				}catch(Exception e){
					
				}
				break ;
			}
		}
	};

    /**
     * True while doClearData runs and while OnPriceChanged is delivered, so the code and price
     * watchers ignore text changes made during those calls.
     */
    protected boolean isReset;
    /**
     * Taken from the loaded stock, and set to empty when a full-length code is typed; it is null
     * until then.
     */
    protected String mExchangeType;

    @Override
    public boolean isPriceEditorShown() {
        return mPriceET.isShown();
    }

    @Override
    public boolean getPriceEditorEnabled() {
        return mPriceET.isEnabled();
    }

    /**
     * Reads showSoftKeyboardListener at call time, so setShowSoftKeyboardListener must come first
     * for the listener to be used.
     */
    @Override
    public void setKeyBoard(MySoftKeyBoard keyboard) {
        keyboard.bindEditText(mCodeET);
        keyboard.bindEditText(mPriceET);
        keyboard.bindEditText(mAmountET);
        keyboard.setShownListener(showSoftKeyboardListener);
    }

    protected OnSoftKeyboardShownListener showSoftKeyboardListener;

    public void setShowSoftKeyboardListener(OnSoftKeyboardShownListener listener) {
        this.showSoftKeyboardListener = listener;
    }

	/**
	 * Clears the form for a new code. isReset is held true throughout, so clearing the code and
	 * the price does not start a query or a price callback. The code watcher calls this with false
	 * when a full code is typed, which keeps the code and shows "0" with both labels.
	 */
	@Override
    public void doClearData(boolean isClearCode) {
        mTradeAmountUtils.reset();
        isReset = true;
        mStock = null;
        if (isClearCode) {
            clearText(mCodeET);
        }
        // Chooses the branch by whether a code is still present after the optional clear.
        if(!isClearCode && !StringUtils.isEmpty(getCode())) {
            mEnableAmountTV.setText("0");
            mEnableAmountTV.setVisibility(View.VISIBLE);
            mLeftEnableAmountTV.setTextColor(getResources().getColor(R.color.c_111));
            mLeftEnableAmountTV.setVisibility(View.VISIBLE);
            mRightEnableAmountTV.setVisibility(View.VISIBLE);
        } else {
            mEnableAmountTV.setText("0");
            mEnableAmountTV.setVisibility(View.GONE);
            mLeftEnableAmountTV.setTextColor(getResources().getColor(R.color.c_999));
            mLeftEnableAmountTV.setVisibility(View.VISIBLE);
            mRightEnableAmountTV.setVisibility(View.GONE);
            // In this branch the enable amount ends up empty, because the "0" set above is
            // cleared.
            clearText(mEnableAmountTV);
        }
        clearText(mPriceET);
        clearText(mAmountET);
        clearText(mNameTV);
        /**
		 * 清空价格上下限
		 */
        if(mLowerTV != null)  mLowerTV.setText("--");
        if(mUpperTV != null)  mUpperTV.setText("--");

        // Reloads the full account list, replacing any list filtered by exchange type in
        // selectStockAccountByType.
        loadStockAccount();
        
        isReset = false;
    }

    /**
     * Sets the text only when there is some, so no watcher fires for a field that is already
     * empty.
     */
    public void clearText(TextView et) {
        if (!TextUtils.isEmpty(et.getText())) {
            et.setText("");
        }
    }

    @Override
    public String getExchangeType() {
        return mExchangeType;
    }

    /**
     * The stock is passed again after the mode change, when one is loaded.
     */
    @Override
    public void setDividedMod(int mod) {
        mTradeAmountUtils.setDivideMode(mod);
        if (mStock != null) {
            mTradeAmountUtils.setStock(mStock);
        }
    }

    /**
     * 获得选中的股东账号
     */
    @Override
    public String getStockAccount() {
        String stockAccount = null;
        if (mAccountSP.getSelectedItem() != null) {
            stockAccount = mAccountSP.getSelectedItem().toString();
            if (stockAccount.indexOf("-") > 0 && stockAccount.length() > stockAccount.indexOf("-") + 1) {
                stockAccount = stockAccount.substring(stockAccount.indexOf("-") + 1);
            }
        }
        return stockAccount;
    }

    @Override
    public String getCode() {
        // Never null; an empty box gives "".
        return String.valueOf(mCodeET.getText());
    }

    @Override
    public String getStockName() {
        return String.valueOf(mNameTV.getText());
    }

    @Override
    public boolean validate() {
        // Short-circuits in the order account, code, price, amount, so only the first failing
        // check shows a toast.
        return checkAccount() && checkCode() && checkPrice() && checkAmount();
    }

    public boolean checkAccount() {
        // 账号为必填项，不能为空
        String account = getStockAccount();
        // Only a missing selection fails; an empty account string passes.
        if (account == null) {
            showToast("股东帐号不允许为空！");
            return false;
        }
        return true;
    }

    public boolean checkCode() {
        CharSequence code = getCode();
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.codeisnull);
            return false;
        }
        return true;
    }

    public boolean checkPrice() {
        String price = mPriceET.getText().toString();
        // Zero means valid; any other value is a string resource id, shown through showToast(int).
        int msg = AmountValidator.checkPrice(price);
        if (msg != 0) {
            showToast(msg);
            return false;
        }
        return true;
    }

    public boolean checkAmount() {
        String amount = mAmountET.getText().toString();
        int msg = AmountValidator.checkAmount(amount);
        if (msg != 0) {
            showToast(msg);
            return false;
        }
        return true;
    }

    /**
     * 加载股东账号
     */
    protected void loadStockAccount() {
        // With no adapter yet, a callback is registered, the spinner is disabled and gets a null
        // adapter. isLoadStockAccount lets only the first callback that fires reload the accounts,
        // for the life of this view.
        ArrayAdapter<CharSequence> adapter = AccountUtils.getAccountAdapter(getContext());
        if (adapter == null) {
            AccountUtils.waitForAccountInfo(new AccountUtils.AccountCallback() {
                @Override
                public void onAccountsLoaded() {
                    if (!isLoadStockAccount) {
                        isLoadStockAccount = true;
                        loadStockAccount();
                    }
                }
            });
            mAccountSP.setEnabled(false);
            mAccountList.clear();
        } else {
            mAccountSP.setEnabled(true);
            getStockAccountsList(adapter);
        }
        mAccountSP.setAdapter(adapter);
    }

    /**
     * Two price watchers, swapped by setPriceListener and setTypePriceListener; only watcher gets
     * the priceChange listener, inside setPriceListener.
     */
    protected InputLengthWatcher watcher = new InputLengthWatcher(4, 100);
    protected InputLengthWatcher charWatcher = new InputLengthWatcher(10, 100);
    /**
     * Length of a full code: 5 when the "product_trade" setting is on, otherwise 6, read again in
     * setStockCodeListener.
     */
    protected int mCodeWatcherLength =6;

    protected int getCodeWatcherLength() {
        return PASApplication.getInstance2().getConfigManager().getBoolean("product_trade") ? 5 : 6;
    }

    /**
     * Each edit goes through these checks. A locked change is skipped once. Changes during a reset
     * are ignored, and so is text equal to the loaded stock's code. A trimmed length from 1 to the
     * full length sends a query. With length 6, typing "6" keeps the suggestion list and queries.
     * Typing "600000" marks isCodeClickcomplete, drops the list, clears the form and blanks the
     * exchange type, then queries.
     */
    protected void setStockCodeListener() {
        mCodeWatcherLength = getCodeWatcherLength();
        InputLengthWatcher watcher = new InputLengthWatcher(3,mCodeWatcherLength);
        watcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                if (isLock) {
                    isLock = false;
                    return;
                }
                if (!isReset && (mStock == null || !mStock.getCode().equals(s.toString()))) {
                    // An empty or over-long code only hides the drop-down and sends no query.
                    if (s.toString().trim().length() <= mCodeWatcherLength && s.toString().trim().length() != 0) {

                        if (s.length()==mCodeWatcherLength) {
                            isCodeClickcomplete = true;
                            mCodeET.setAdapter(null);
                            mCodeET.setDropDownHeight(0);
                            doClearData(false);
                            mExchangeType="";
                        } else {
                            mCodeET.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
                        }

                        if (s.length()>0) {
                            requestCode(s);
                        }

                        if (mStatusChangedListener != null) {
                            mStatusChangedListener.OnCodeChanged();
                        }
                    } else {
                        mCodeET.setDropDownHeight(0);
                    }
                }

            }
        });
        // A dash reported by the watcher sets isLock, so the next text change is skipped once and
        // the lock is cleared.
        watcher.setDashInputCallback(new DashInputCallback() {
			
			@Override
			public void onOtherInput(CharSequence other) {
				if (other.toString().equals("-")) {
					isLock = true;
				}
			}
		});
        mCodeET.addTextChangedListener(watcher);
    }

    /**
     * Passes mHandler, so the reply comes back through doHandle. The second argument is 256 when
     * "culture_trade" is on, otherwise 4.
     */
    protected void requestCode(CharSequence s) {
        boolean culture = PASApplication.getInstance2().getConfigManager().getBoolean("culture_trade");
        TradeRequestSender.queryStockCode(mHandler, culture ? 256 : 4, s.toString());
    }

    protected boolean isLoadStockAccount = false;
    protected boolean isLock = false;
    /**
     * Both watchers are removed before one is added, so repeated calls leave a single price
     * watcher attached.
     */
    protected void setPriceListener() {
        mPriceET.removeTextChangedListener(watcher);
        mPriceET.removeTextChangedListener(charWatcher);
        watcher.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                priceChange(s);
            }
        });
        mPriceET.addTextChangedListener(watcher);
    }

    /**
     * charWatcher gets no listener here, so after this call price edits no longer reach
     * priceChange.
     */
    protected void setTypePriceListener() {
        mPriceET.removeTextChangedListener(watcher);
        mPriceET.removeTextChangedListener(charWatcher);
        mPriceET.addTextChangedListener(charWatcher);
    }

    //价格输入变化
    protected void priceChange(CharSequence s) {
        if (!isReset && mStock != null) {
            isReset = true;
            if (mStatusChangedListener != null) {
                mStatusChangedListener.OnPriceChanged(String.valueOf(s));
            }
            isReset = false;
        }
    }

    //股票价格加价减价点击
    protected OnClickListener priceClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mStock != null) {
                String priceStr = mPriceET.getText().toString();
                if (priceStr.indexOf("市") == -1) {
                    double delta = getSpread();
                    double price = 0;
                    try {
                        price = StringUtils.toDouble(priceStr);
                    } catch (Exception e) {

                    }
                    if (v.getId() == R.id.price_add) {
                        price += delta;
                    } else if (v.getId() == R.id.price_sub) {
                        price -= delta;
                    }
                    if (price < 0) {
                        price = 0;
                    }
                    mPriceET.setText(NumberFormats.getPriceFormat(mStock.getCodeInfo()).format(price));
                }
            }
        }
    };

    //获取股票价格加减的间距
    protected double getSpread() {
        // Tenths raised to the stock's decimal count: 2 decimals give 0.01, 3 give 0.001. mStock
        // must be non-null.
        return  Math.pow(0.1, NumberFormats.getDecimalCount(mStock.getCodeInfo()));
    }

    @Override
    public String getPrice() {
        // Blank text gives null rather than an empty string.
        return StringUtils.isBlank(mPriceET.getText()) ? null : mPriceET.getText().toString();
    }

    @Override
    public void setEnableAmountLabel(String label) {
        mEnableAmountLabel.setText(label);
    }

    @Override
    public void setEnableAmount(String enableTextAmount) {

        // A numeric value is formatted with 0 decimals; anything else shows "0". Both branches
        // show all three amount views in the same color.
        if(!StringUtils.isBlank((CharSequence) enableTextAmount) && StringUtils.isNumeric(enableTextAmount)) {
            String enbaleAmount = StringUtils.formatAmount(enableTextAmount, 0) ; 
            mEnableAmountTV.setText(enbaleAmount);
            mEnableAmountTV.setVisibility(View.VISIBLE);
            mLeftEnableAmountTV.setTextColor(getResources().getColor(R.color.c_111111));
            mLeftEnableAmountTV.setVisibility(View.VISIBLE);
            mRightEnableAmountTV.setVisibility(View.VISIBLE);
        } else {
            mEnableAmountTV.setText("0");
            mEnableAmountTV.setVisibility(View.VISIBLE);
            mLeftEnableAmountTV.setTextColor(getResources().getColor(R.color.c_111111));
            mLeftEnableAmountTV.setVisibility(View.VISIBLE);
            mRightEnableAmountTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getEnableAmount() {
        return String.valueOf(mEnableAmountTV.getText());
    }

    public void setAccountLabel(String label) {
        mAccountLabel.setText(label);
    }

    public void setCodeLabel(String label) {
        mCodeLabel.setText(label);
    }

    @Override
    public void setCode(String stockCode) {
        mCodeET.setText(stockCode);
    }

    @Override
    public void setPassStockAccount(String stockAccount) {
        passStockAccount = stockAccount;
    }

    public void setNameLabel(String label) {
        mNameLabel.setText(label);
    }

    public void setPriceLabel(String label) {
        mPriceLabel.setText(label);
    }

    @Override
    public void setPrice(String price) {
        // With a loaded stock, the price is reformatted to the stock's decimals, and a value that
        // does not parse (null included) leaves the box unchanged. Without a stock, the raw text
        // is set.
        if (mStock != null && mStock.getCodeInfo() != null) {
            try {
                price = StringUtils.formatPrice(mStock.getCodeInfo(), Double.parseDouble(price));
            } catch (Exception e) {
                return;
            }
        }
        mPriceET.setText(price);
    }

    @Override
    public void setPriceAndFocusAmount(final String price) {
        // Posted, so it runs on the UI thread after pending work, then moves focus to the amount
        // box.
        this.post(new Runnable() {
            @Override
            public void run() {
                setPrice(price);
                mAmountET.requestFocus();
            }
        });
    }

    public void setAmountLabel(String label) {
        mAmountLabel.setText(label);
    }

    public void setAmount(String amount) {
        mAmountET.setText(amount);
    }

    @Override
    public String getAmount() {
        return String.valueOf(mAmountET.getText());
    }

    public void selectStockAccountByType(final String exchangeType) {
        // Replaces the spinner's items with the accounts of the given exchange type. A passed
        // account is used once and then cleared; otherwise the first account of that type is
        // chosen.
        ArrayList<String> stockaccountlist = AccountUtils.getAccountsByExchangeType(exchangeType);
        ArrayAdapter<CharSequence> adapter = AccountUtils.getAccountAdapter(getContext(), exchangeType);
        mAccountSP.setAdapter(adapter);

        if (stockaccountlist.size() > 0) {
            if (!TextUtils.isEmpty(passStockAccount)) {
                selectStockAccount(passStockAccount);
                passStockAccount = null;
            } else {
                selectStockAccount(stockaccountlist.get(0));
            }
        }
    }

    protected StockInfo mStock;

    protected void showAccountSelectDialog(ArrayList<String> stockaccountlist) {
        int aList_length = stockaccountlist.size();
        // Copies the list into mAccountArray so the click handler can map the chosen index back to
        // an account; the first item starts selected.
        mAccountArray = new String[aList_length];
        for (int i = 0; i < aList_length; i++) {
            mAccountArray[i] = stockaccountlist.get(i);
        }

        mAccountAlertDialog = new AlertDialog.Builder(getContext()).setTitle("请选择股东账号")
                .setInverseBackgroundForced(true)
                .setSingleChoiceItems(mAccountArray, 0, mOnClickListener)
                .show();
    }

    protected DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The null check drops a click that arrives after the dialog was dismissed and
            // cleared.
            if (mAccountAlertDialog != null) {
                selectStockAccount(mAccountArray[which]);
                mAccountAlertDialog.dismiss();
                mAccountAlertDialog = null;
            }
        }
    };

    @Override
    public void selectStockAccount(String account) {
        // Selects the first item that contains the account as a substring; for example, "A123"
        // matches "SH-A123". No match leaves the selection unchanged. An adapter must already be
        // set.
        SpinnerAdapter adapter = mAccountSP.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String ac = String.valueOf(adapter.getItem(i));
            if(ac.contains(account)){
                mAccountSP.setSelection(i, true);
                break;
            }
        }
    }

    protected void getStockAccountsList(ArrayAdapter<CharSequence> ss) {
        ArrayList<String> list = new ArrayList<String>();
        // An empty or null adapter leaves the shared list as it was.
        if (ss != null && ss.getCount() >= 1) {
            for (int i = 0; i < ss.getCount(); i++) {
                String ac = String.valueOf(ss.getItem(i));
                list.add(ac);
            }
            TradeNormalEntrustView.mAccountList.clear();
            TradeNormalEntrustView.mAccountList.addAll(list);
        }
    }

	protected void onCodeInfoLoaded() {
        // The account is selected before the listener runs, so OnCodeInfoLoaded sees the matching
        // account.
        selectStockAccountByType(mExchangeType);
        if (mStatusChangedListener != null) {
            mStatusChangedListener.OnCodeInfoLoaded(mStock);
        }
    }

    /**
     * Network replies arrive off the view's thread. doHandle is posted so that views are changed
     * on the UI thread. Each posted run keeps its own event, so a quick second reply does not
     * replace the first.
     */
    protected HsMessageHandler mHandler = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            final NetworkEvent event = (NetworkEvent) msg.obj;
            post(new Runnable() {
                @Override
                public void run() {
                    doHandle(event);
                }
            });
        }
        @Override
        public void errorResult() {

        }
    };

    protected StockQueryResponse aMacsStockExQuery;
    /**
     * The suggestion list shown (the box drops it when a tap fills in a full code) and the reply it
     * was built from.
     */
    protected StockCodeAdapter codeListAdapter;
    protected StockQueryResponse codeListQuery;
    protected boolean isCodeClickcomplete = false;

    protected void processMacsStockExQuery217(NetworkEvent event) {
        // With a full code typed, one row loads the stock, several rows open the suggestion list,
        // and none shows a toast. The flag is then cleared. The early return inside the loop
        // leaves it set, so the typed code's own reply is still handled. While a code is only
        // partly typed, any rows just refresh the suggestions.
        aMacsStockExQuery = new StockQueryResponse(event.getMessageBody());
        if (aMacsStockExQuery != null && aMacsStockExQuery.getAnsDataObj() != null) {
            int count = aMacsStockExQuery.getRowCount();
            if (isCodeClickcomplete) {
                // An answer naming another code than the typed one answers an earlier, shorter
                // code; the typed code's own answer is still to come.
                for (int i = count - 1; i >= 0; i--) {
                    aMacsStockExQuery.setIndex(i);
                    if (!getCode().equals(aMacsStockExQuery.getStockCode())) {
                        return;
                    }
                }
                if (count == 1) {
                    mStock = new StockInfo();
                    mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(),
                            (short) aMacsStockExQuery.getStockType()));
                    mStock.setStockName(aMacsStockExQuery.getStockName());
                    mExchangeType = aMacsStockExQuery.getExchangeType();
                    mNameTV.setText(aMacsStockExQuery.getStockName());
                    if (aMacsStockExQuery.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
                        onCodeInfoLoaded();
                    } else {
                        showToast("无此证券代码");
                    }
                } else if (count > 1) {
                    mCodeET.setDropDownHeight(ScreenUtil.getScreenHeight() / 4);
                    doCodeAssociate(aMacsStockExQuery);
                } else {
                    if (aMacsStockExQuery.getRowCount() > 0) {
                        // 不提示
                        return;
                    } else {
                        showToast("输入的代码不存在！");
                    }
                }
                isCodeClickcomplete = false;
            } else {
                if (count > 0) {
                    doCodeAssociate(aMacsStockExQuery);
                }
            }
        }
    }

    protected void doCodeAssociate(StockQueryResponse sex) {
        // Builds a map from code to packet and a list of "code-name" strings. A repeated code
        // overwrites its map entry but stays twice in the list. beforeFirst rewinds the reply's
        // cursor, which earlier loops left on some row.
        HashMap<String, RequestPacket> codeList = new HashMap<String, RequestPacket>(sex.getRowCount());
        String[] listArr = new String[sex.getRowCount()];
        int i = 0;
        sex.beforeFirst();
        while (sex.nextRow()) {
            RequestPacket stockInfo = new RequestPacket(sex.getStockCode(), (short) sex.getStockType());
            stockInfo.setStockName(sex.getStockName());
            codeList.put(stockInfo.getStockCode(), stockInfo);
            listArr[i++] = sex.getStockCode() + "-" + StringUtils.formatName(sex.getStockName().trim());
        }
        StockCodeAdapter adapter = new StockCodeAdapter(getContext(), codeList, listArr);
        codeListAdapter = adapter;
        codeListQuery = sex;
        // The list is filtered against the current text before it is attached. Any exception from
        // showing it is ignored.
        adapter.getFilter().filter(mCodeET.getText());
        mCodeET.setAdapter(adapter);
        try{
            mCodeET.showDropDown();
        }catch (Exception e){

        }
    }

    /**
     * 扩展方法，用于处理其它的业务
     *
     * @param event
     */
    protected void processOtherData(NetworkEvent event) {

    }

    //服务回调分发处理
    protected void doHandle(NetworkEvent event) {
        if (event != null) {
            if (event.getFunctionId() == 217) {
                processMacsStockExQuery217(event);
            } else {
                processOtherData(event);
            }
        }
    }

    /**
     * Resolves the string resource and shows it as text.
     */
    public void showToast(int message) {
        String msg = getResources().getString(message);
        showToast(msg);
    }

    public void showToast(String message) {
        StringUtils.showToast(message);
    }

    /**
     * The "product_trade", "commodity_trade" and "culture_trade" settings are checked in that
     * order. Only a plain stock order starts with the account line. The name label is kept even
     * when the name is blank. For example:
     * "股东代码：A123\n证券名称：XX\n证券代码：600000\n委托价格：10.00\n委托数量：100".
     */
    @Override
    public String getSubmitConfirmMessage() {
        String stockLabel = "\n证券名称：";
        String codeLabel = "\n证券代码：";
        StringBuilder builder = new StringBuilder();
        if (PASApplication.getInstance2().getConfigManager().getBoolean("product_trade")) {
            stockLabel = "产品名称：";
            codeLabel = "\n产品代码：";
        } else if (PASApplication.getInstance2().getConfigManager().getBoolean("commodity_trade")) {
            stockLabel = "商品名称：";
            codeLabel = "\n商品代码：";
        } else if (PASApplication.getInstance2().getConfigManager().getBoolean("culture_trade")) {
            stockLabel = "产品名称：";
            codeLabel = "\n产品代码：";
        } else {
            String accountLabel = "股东代码：";
            builder.append(accountLabel);
            builder.append(getStockAccount());
        }
        builder.append(stockLabel);
        if(!StringUtils.isBlank((CharSequence) getStockName())) {
        	builder.append(getStockName());
        }
        builder.append(codeLabel);
        builder.append(getCode())
                .append("\n委托价格：").append(getPrice())
                .append("\n委托数量：").append(getAmount());
        return builder.toString();
    }

    @Override
    public String getEntrustProp() {
        // Always returns the limit-price property, whatever price was typed.
        return EntrustPropConstants.LIMIT_PRICE_PROP.toString();
    }

    @Override
    public String getEntrustPropName() {
        return EntrustPropConstants.LIMIT_PRICE_NAME.toString();
    }

    @Override
    public void hideAccountRow() {
        findViewById(R.id.accountRow).setVisibility(View.GONE);
    }

    public void setOnVisiableListener(OnTvCountVisibleListener onvisiable){
    	onTvCountVisible = onvisiable;
    }

    /**
     * Told true when the count view shows a positive value, and false when the amount is emptied
     * or the value is 0 or less.
     */
    public interface OnTvCountVisibleListener{
    	public void visible(boolean visible);
    }
	
}
