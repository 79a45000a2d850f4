/*
 * Lets the user set up a preset buy or sell order for a stock, with one tab per direction. Two
 * form fragments share one container and are added hidden. A tab change records the direction and
 * shows the matching fragment. onResume feeds both fragments their direction, data and, when
 * opened from a stock detail page, the stock. The title's record button opens the record page with
 * request code 1, and the direction that page sends back re-selects a tab. A date dialog with id 1
 * reads and writes the end date of whichever fragment matches the current direction.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.presetDelegate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.Calendar;

/**
 * 预约委托活动
 */

public class PresetDelegateActivity extends PABaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	private PresetDelegateFragment buyFragment; // 买入的FRAGMENT
	private PresetDelegateFragment sellFragment; // 卖出的FRAGMENT
	private RadioGroup tabGroup; // TAB切换
	private FragmentManager fragmentManager; // FRAGMENTMANAGER

	private StockInfo stock = new StockInfo(); // 股票对象
	private boolean fromStockDetail; // 是否来自详情页
	/**
	 * "0" means buy and "1" means sell; it picks the fragment that showFragment displays and that
	 * the date dialog reads and updates.
	 */
	private String direction = "0"; // 买卖方向
	
	/**
	 * Guards the one-time fragment setup done on the first onResume.
	 */
	private boolean initialized;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preset_delegate_activity);
		readIntent();
		setupFragments(); // FRAGMENT初始化
		initViews3(); // 初始化控件
	}
	
	/** 
	 * 初始化控件
	 */
	private void initViews3() {
		tabGroup = (RadioGroup) findViewById(R.id.preset_delegate_tab);
		tabGroup.setOnCheckedChangeListener(this);
	}
	
	/** 
	 * 获取股票对象
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			StockInfo stock = (StockInfo) intent.getSerializableExtra("stock_key");
			fromStockDetail = intent.getBooleanExtra("is_from_stock_detail", false);
			if (stock != null) {
				// A missing extra keeps the empty StockInfo created with the field, so stock is
				// never null.
				this.stock = stock;
			}
		}
	}
	
	/** 
	 * FRAGMENT初始化
	 */
	private void setupFragments() {
		fragmentManager = getSupportFragmentManager();

		buyFragment = new PresetDelegateFragment();
		sellFragment = new PresetDelegateFragment();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both fragments sit in the same container and start hidden; showFragment later reveals
		// one of them.
		transaction.add(R.id.content, buyFragment)
					.add(R.id.content, sellFragment);

		transaction.hide(buyFragment)
					.hide(sellFragment);
		// commitAllowingStateLoss can run after state is saved; the isFinishing check skips the
		// commit while the activity is closing.
		if (!isFinishing())
			transaction.commitAllowingStateLoss();
	}

	/** 
	 * TAB切换 监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Highlights the checked tab in white and resets every other RadioButton to the red text
		// colour.
		for (int i = 0, size = group.getChildCount(); i < size; i++) {
			View v = group.getChildAt(i);
			if (v instanceof RadioButton) {
				RadioButton rb = ((RadioButton)v);
				if (checkedId == rb.getId()) {
					rb.setTextColor(getResources().getColor(R.color.white));
				} else {
					rb.setTextColor(getResources().getColor(R.color.c_af292e));
				}
			}
		}
		switch (checkedId) {
		case R.id.tab_entrust_buy:
			direction = "0";
			break;
		case R.id.tab_entrust_sell:
			direction = "1";
			break;
		// An unknown id leaves direction unchanged, so showFragment re-shows the fragment that was
		// already visible.
		default:
			break;
		}
		showFragment(direction);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/** 
	 * 处理委托记录页返回的买卖方向
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the record page opened from onTitleClick, which returns the
		// direction under the extra key "-1". performClick on a tab sends the change through
		// onCheckedChanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String direction = data.getStringExtra("-1");
			if ("0".equals(direction)) {
				tabGroup.getChildAt(0).performClick();
			} else if ("1".equals(direction)) {
				tabGroup.getChildAt(1).performClick();
			}
		}
	}
	
	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setRightVisible(true);
		titleView.setRightButton("委托记录", 0);
	}
	
	/** 
	 * onResume(重载)
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// One-shot flag: it is cleared at once, so the detail page's stock is handed to the
		// fragments only on the first resume after launch. The true/false argument differs between
		// the buy and sell fragment.
		if (fromStockDetail) {
			fromStockDetail = false;
			showFragment("0");
			buyFragment.setStock(stock, "0",true);
			sellFragment.setStock(stock, "1",false);
		}
		if (!initialized) {
			initialized = true;
			buyFragment.setDirection("0");
			buyFragment.initData();
			sellFragment.setDirection("1");
			sellFragment.initData();
			
			// The first tab is clicked here so onCheckedChanged sets the tab colours and shows the
			// buy fragment.
			tabGroup.getChildAt(0).performClick();
		}
		// Clicking an already checked RadioButton does not change the check, so no callback fires.
		// Clicking sell and then buy forces onCheckedChanged to run again for the buy tab.
		if("0".equals(direction)){
			tabGroup.getChildAt(1).performClick();
			tabGroup.getChildAt(0).performClick();
		}
	}
	
	/** 
	 * 根据DIRECTION显示对应的FRAGMENT
	 */
	private void showFragment(String direction) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction
		.hide(buyFragment).hide(sellFragment);
		if ("0".equals(direction)) {
			transaction.show(buyFragment);
			// direction is only updated for "0" or "1"; any other value hides both fragments and
			// keeps the old direction.
			this.direction = direction;
		} else if ("1".equals(direction)) {
			transaction.show(sellFragment);
			this.direction = direction;
		}
		if (!isFinishing())
			transaction.commitAllowingStateLoss();
	}
	
	//////////////////////////////dialog/////////////////////////////

	/**
	 * 日期改变监听
	 * @return
	 */
	private DatePickerDialog.OnDateSetListener createDateListener() {
		return new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Builds a zero-padded "yyyy-MM-dd" tag. DatePicker months are 0-based, so a month
				// index of 2 and a day of 5 give the tail "-03-05".
				String tag = "";
				tag += year + "-";
				if (monthOfYear + 1 < 10) {
					tag += "0";
				}
				tag += (monthOfYear + 1) + "-";
				if (dayOfMonth < 10) {
					tag += "0";
				}
				tag += dayOfMonth;
				// Today's formatted date is parsed as an integer and compared with the picked
				// date's digits, dashes removed. A picked day that compares below today is refused
				// with a toast; today itself is accepted.
				String timeNow = StringUtils.formatDate(Calendar.getInstance());
				int present = Integer.parseInt(timeNow);
				int end = Integer.parseInt(tag.replace("-", ""));
				if (present > end) {
					StringUtils.showToast("截止时间不能晚于当前时间！");
				} else {
					if ("0".equals(direction)) {
						buyFragment.setEndDate(tag);
					} else if ("1".equals(direction)) {
						sellFragment.setEndDate(tag);
					}
				}
				
			}
		};
	}
	
	/**
	 * 日期展示前准备
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 1:
			int mYear = 0;
			int mMonth = 0;
			int mDay = 0;
			if ("0".equals(direction)) {
				if(buyFragment.getEndDateView() != null) {
					// A tag on the end-date view takes priority over its displayed text. Only a
					// 10-character "yyyy-MM-dd" value is parsed.
					String time = buyFragment.getEndDateView().getText().toString();
					if(buyFragment.getEndDateView().getTag() != null) {
						time = (String)buyFragment.getEndDateView().getTag();
					}
					if(time.length() == 10) {
						try {
							mYear = Integer.parseInt(time.substring(0, 4));
							// Subtracting 1 converts the month to the 0-based index that
							// updateDate expects.
							mMonth = Integer.parseInt(time.substring(5, 7))-1;
							mDay = Integer.parseInt(time.substring(8));
						} catch (Exception e) {
							// Resetting only the year is enough, because a year of 0 triggers the
							// fallback to today's date below.
							mYear = 0;
						}
					}
				}
			}else if("1".equals(direction)) {
				if(sellFragment.getEndDateView() != null) {
					String time = sellFragment.getEndDateView().getText().toString();
					if(sellFragment.getEndDateView().getTag() != null) {
						time = (String)sellFragment.getEndDateView().getTag();
					}
					if(time.length() == 10) {
						try {
							mYear = Integer.parseInt(time.substring(0, 4));
							mMonth = Integer.parseInt(time.substring(5, 7))-1;
							mDay = Integer.parseInt(time.substring(8));
						} catch (Exception e) {
							mYear = 0;
						}
					}
				}
			}
			// Used when no valid stored date was found or direction is neither "0" nor "1": the
			// picker then opens on today.
			if(mYear == 0) {
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog dd = (DatePickerDialog) dialog;
			dd.updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建日期选择对话框
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// The constructor's initial date is overwritten in onPrepareDialog before each
			// display. The dialog itself is passed as the positive button's listener.
			dialog = new DatePickerDialog(this, createDateListener(), 2010, 0, 1);
			DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
			datePickerDialog.setButton("确定", datePickerDialog);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * title监听事件
	 */
	@Override
	public void onTitleClick(int tag, View v) {
		switch (tag) {
		case 1:// 返回
			finish();
			break;
		case 3:// 委托记录
			FormatUtils.hideKeyboard(this);
			// Request code 1 is the code that onActivityResult checks for when this page returns.
			PageNavigator.openPageForResult(this, "8-99-3", null, 1);
			break;
		default:
			break;
		}
	}
	
	public void setSuperKeyBoard(MySoftKeyBoard keyboard) {
			// Stores the keyboard in the softKeyboard field inherited from PABaseActivity.
			softKeyboard = keyboard;
	}

}
