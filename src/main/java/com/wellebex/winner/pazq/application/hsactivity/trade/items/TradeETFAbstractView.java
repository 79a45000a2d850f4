/*
 * Base Android view for ETF trade entry screens: it inflates a shared layout with a
 * shareholder-account spinner, fills that spinner through AccountUtils, and gives default
 * TradeEntrustView answers that the subclasses override. Accounts are picked in two ways:
 * loadAccounts swaps in a per-market adapter and selects an entry, while chooseAccount settles on
 * one account for a market, showing a dialog and running a nested Looper until the user picks or
 * cancels. The inner query components send requests through TradeRequestSender and post one field
 * of the reply to a TextView on the UI thread.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public abstract  class TradeETFAbstractView extends LinearLayout implements TradeEntrustView {

	protected Spinner accountSpinner;
	protected TextView balanceView;

	// 股东列表尚未加载时，回调中只重试加载一次
	private boolean accountLoadRetry = false;

	/**
	 * Both constructors call init, so a subclass's initViews override runs inside the super
	 * constructor, before the subclass's own field initializers; the subclasses shown declare
	 * their view fields without initializers, so what initViews assigns is kept.
	 */
	public TradeETFAbstractView(Context context) {
		super(context);
		init(context);
	}
	
	public TradeETFAbstractView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Filled by showAccountDialog in list order, so a dialog index maps straight back to an
	 * account string.
	 */
	String[] accountArray;
	/**
	 * Non-null only while the chooser dialog is open; the click handlers check it so a choice is
	 * acted on once, and they clear it when the dialog closes.
	 */
	AlertDialog accountDialog;
	
	/**
	 * Cached result of chooseAccount; once set it is returned without asking again until
	 * resetSelectedAccount clears it.
	 */
	String selectedAccount = null;
	
	/**
	 * Goes through getStockAccount, so in a subclass that overrides it this check can itself open
	 * the account chooser; a null account shows a toast and fails.
	 */
	public boolean hasStockAccount(){
		if (getStockAccount() == null) {
			showMessage("股东帐号不允许为空！");
			return false;
		}
		
		return true;
	}

	/**
	 * Does nothing unless a subclass has pointed balanceView at a TextView; each call builds a new
	 * component, so each request has its own listener.
	 */
	public void queryEnableBalance() {
		if (balanceView != null) {
			QueryBalanceComponent queryMoneyComponent = new QueryBalanceComponent();
			queryMoneyComponent.setTextView(balanceView);
			queryMoneyComponent.query();
		}
	}
	
    class QueryBalanceComponent {
        TextView textView;
        
        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public void query() {
        	// The reply comes back on listener, not as a return value.
        	TradeRequestSender.queryCapital(0, listener);
        }

        HsMessageHandler listener = new HsMessageHandler() {
            @Override
            public void hsHandleMessage(Message msg) {
                NetworkEvent nwe = (NetworkEvent)msg.obj;
                // 资金查询应答
                if (nwe.getFunctionId() == 405) {
                	// Only the first row of the result, index 0, is read.
                	final TradeQueryResult tradeQuery = new TradeQueryResult(nwe.getMessageBody());
                	tradeQuery.setIndex(0);
                	// post is the enclosing view's View.post, so the TextView is only written on
                	// the UI thread.
                	post(new Runnable() {
						@Override
						public void run() {
							if (textView != null) {
								textView.setText(tradeQuery.getInfoByParam("enable_balance"));
							}
						}
					});
                }
            }

            @Override
            public void errorResult() {

            }
        };
    }
    
    protected void showMessage(String msg){
    	StringUtils.showToast(msg);
    }
    
    protected void showMessageResId(int resId){
    	StringUtils.showToast(resId);
    }
    
    /**
     * Orientation is set before inflating so the layout's children stack; initViews runs last and
     * is the hook subclasses extend.
     */
    protected void init(Context context) {
    	this.setOrientation(LinearLayout.VERTICAL);
    	this.inflate(context, R.layout.trade_etf_view,this);
    	initViews();
    }
    
    protected void initViews() {
    	accountSpinner = (Spinner)findViewById(R.id.account_sp);
    	// Any selection change, including the programmatic ones from loadAccounts and
    	// selectStockAccount, notifies the listener with an empty string.
    	accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, 
					int arg2, long arg3) {
				if(statusChangedListener != null){
					statusChangedListener.OnStockAccountChanged("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
    		
    	});
    	// Starts with the general account adapter; loadAccounts later replaces it with a
    	// per-market one.
    	loadAccountAdapter();
    }
    
    /**
     * One-shot preset: the next loadAccounts that finds accounts selects it and then clears it.
     */
    private String passedStockAccount;
    
	@Override
	public void setPassStockAccount(String passStockAccount) {
		passedStockAccount = passStockAccount;
	}

	/**
	 * Replaces the spinner adapter with the accounts for marketNo. With an empty list the adapter
	 * is still set but nothing is selected; otherwise the passed-in account wins over the first
	 * entry.
	 */
	public void loadAccounts(String marketNo) {
		ArrayList<String> accounts = AccountUtils.getAccountsByExchangeType(marketNo);
		ArrayAdapter<CharSequence> adapter = AccountUtils.getAccountAdapter(getContext(), marketNo);
		accountSpinner.setAdapter(adapter);
		if (accounts.size() > 0) {
			if (passedStockAccount != null) {
				selectStockAccount(passedStockAccount);
				passedStockAccount = null;
			} else {
				selectStockAccount(accounts.get(0));
			}
		}
	}
	
	protected void resetSelectedAccount() {
		selectedAccount = null;
	}
	
	/**
	 * A cached choice short-circuits everything. With one account it is taken silently, with none
	 * null is returned, and with several the call blocks in a nested Looper.loop until a click or
	 * cancel ends it.
	 */
	public String chooseAccount(String marketNo) {
		ArrayList<String> accounts = AccountUtils.getAccountsByExchangeType(marketNo);
		if (selectedAccount != null) {
			return selectedAccount;
		}
		if (accounts.size() == 1) {
			selectedAccount = accounts.get(0);
		} else if (accounts.size() > 1) {
			showAccountDialog(accounts, new DialogInterface.OnClickListener() {
				// Records the tapped account and then ends the nested loop so chooseAccount can
				// return it.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (accountDialog != null) {
						accountDialog.dismiss();
						accountDialog = null;
						int selection = Integer.valueOf(which);
						selectedAccount = accountArray[selection];
						quitNestedLoop();
					}
				}
			});
			// Cancelling ends the loop without setting selectedAccount, so chooseAccount returns
			// null.
			accountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					accountDialog = null;
					quitNestedLoop();
				}
			});
			// Pumps this thread's message queue so the dialog stays responsive; quitNestedLoop's
			// exception lands in the catch and lets execution fall through to the return.
			try {
				Looper.loop();
			} catch (RuntimeException e) {
			}
		}
		return selectedAccount;
	}
	
	// 抛出异常以结束 chooseAccount 中的 Looper.loop()
	protected void quitNestedLoop() {
		// A no-argument Handler binds to the calling thread's Looper, which is the one running the
		// nested loop, so the exception is thrown from inside that loop.
		final Handler handler = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
                throw new RuntimeException();  
            }  
        };  
        handler.sendEmptyMessage(0);
	}
	
	/**
	 * Copies the list into accountArray so the dialog's items and the click index share one order.
	 */
	private void showAccountDialog(ArrayList<String> accounts, DialogInterface.OnClickListener listener) {
		accountArray = new String[accounts.size()];
		int count = 0;
		for (String account : accounts) {
			accountArray[count++] = account;
		}
		// Index 0 is only highlighted; selectedAccount is set only when an item is clicked.
		accountDialog = new AlertDialog.Builder(getContext()).setTitle("请选择股东账号")
				.setInverseBackgroundForced(true).setSingleChoiceItems(accountArray, 0,
						listener).show();
	}

	@Override
	public void selectStockAccount(String pAccount) {
		SpinnerAdapter adapter = accountSpinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); ++i) {
			String item = String.valueOf(adapter.getItem(i));
			if (item.contains(pAccount)) {
				accountSpinner.setSelection(i, true);
				break;
			}
		}
	}

	/**
	 * With no adapter yet it waits for account info, and the flag lets the callback reload only
	 * once.
	 */
	private void loadAccountAdapter(){
		ArrayAdapter<CharSequence> adapter=AccountUtils.getAccountAdapter(getContext());
		if (adapter == null) {
			AccountUtils.waitForAccountInfo(new AccountUtils.AccountCallback() {
				@Override
				public void onAccountsLoaded() {
					if (!accountLoadRetry) {
						accountLoadRetry = true;
						loadAccountAdapter();
					}
				}
			});
		} else {
			accountSpinner.setAdapter(adapter);
		}
	}
	@Override
	public String getStockAccount() {
		Object obj=accountSpinner.getSelectedItem();
		String accountstr;
		if (obj != null) {
			accountstr =accountSpinner.getSelectedItem().toString();
			if(accountstr.indexOf("-")>0&&accountstr.length()>accountstr.indexOf("-")+1) {
				accountstr = accountstr.substring(accountstr.indexOf("-") + 1);
			}
		}else{
			accountstr = null;
		}
		return accountstr;
		
	}

	/**
	 * Queries the available quantity using the subclass's code, account and exchange type.
	 */
	class QueryAmountComponent {
        TextView textView;

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public void query() {
			TradeRequestSender.sendQueryAmount(listener, getCode(), getStockAccount(), AccountUtils.getAccountId(),getExchangeType());
        }

        HsMessageHandler listener = new HsMessageHandler() {
            @Override
            public void hsHandleMessage(Message msg) {
                NetworkEvent nwe = (NetworkEvent) msg.obj;


                if (nwe.getFunctionId() == 403) {
                    final TradeQueryResult tradeQuery = new TradeQueryResult(nwe.getMessageBody());
                    tradeQuery.setIndex(0);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Falls back to "0" if the reply has no enable_amount field or reading
                            // it throws.
                            String enable = "0";//可用委托数量
                            try {
                                enable = tradeQuery.getInfoByParam("enable_amount");
                            } catch (Exception ignored) {

                            }

                            if (textView != null) {
                                textView.setText(enable);
                            }
                        }
                    });
                }

            }

            @Override
            public void errorResult() {

            }
        };
    }

	/**
	 * Default answers for the entry interface; subclasses override the ones their screen uses.
	 */
	@Override
	public String getEntrustProp() {
		return null;
	}

	@Override
	public String getEnableAmount() {
		return "";
	}

	@Override
	public void setPriceAndFocusAmount(String price) {

	}

	@Override
	public void setEnableAmountLabel(String lable) { }

	@Override
	public void setPrice(String price) {
		
	}

	@Override
	public String getEntrustPropName() {
		return null;
	}

	@Override
	public String getSubmitConfirmMessage() {
		return null;
	}

	@Override
	public boolean isPriceEditorShown() {
		return false;
	}

	@Override
	public boolean getPriceEditorEnabled() {
		return false;
	}

	@Override
	public void hideAccountRow() {
	}

	@Override
	public void setDividedMod(int i) {
	}

	TradeNormalEntrustView.StatusChangedListener statusChangedListener;
	@Override
	public void setStatusChangedListener(
			TradeNormalEntrustView.StatusChangedListener mIStatusChanged){
		statusChangedListener=mIStatusChanged;
	}
	
	/**
	 * Chooser handler that moves the spinner to the tapped account instead of caching it for
	 * chooseAccount.
	 */
	DialogInterface.OnClickListener accountSelectListener= new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (accountDialog != null) {
				selectStockAccount(accountArray[which]);
				accountDialog.dismiss();
				accountDialog = null;
			}
		}
	};
}
