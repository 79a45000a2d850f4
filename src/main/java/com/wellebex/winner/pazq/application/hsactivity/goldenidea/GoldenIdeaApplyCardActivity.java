/*
 * Collects and submits an application for a trial card, in one of two modes fixed at creation by
 * the data store's login flag. Logged-in users see their card info from TradeManager and must
 * retype their name to match it. Guests fill a form with name, mobile, verification code and a
 * city/branch pair. For guests, the branch list is fetched first and grouped by region; a city
 * query then maps each city name to its region's branches. Every network reply here goes to the
 * single responseCallback handler, which dispatches on the reply's function id.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.protocol.biz.packet.goldenidea.ApplyTrialPacket;
import com.wellebex.sdk.protocol.biz.packet.goldenidea.GoldIdeaApplyCardPacket;
import com.wellebex.sdk.protocol.biz.packet.goldenidea.GoldenIdeaCardInfo;
import com.wellebex.sdk.protocol.biz.packet.query.BranchInfoQuery;
import com.wellebex.sdk.protocol.biz.packet.query.CustomerCityQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.business.goldenidea.TradeManager;
import com.wellebex.winner.pazq.model.SaleDepartmentModel;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 金点子体验卡申请
 * 
 */
public class GoldenIdeaApplyCardActivity extends AbstractActivity {
	// 映射关系：地区编号 --> 营业部列表、城市 --> 营业部列表
	private HashMap<String, List<SaleDepartmentModel>> regionDepartments, cityDepartments;

	/**
	 * Card-type buttons; their tags "1" to "4" become the product id sent with an application.
	 */
	private ImageButton jinjiuButton, jindingButton, jinzuanButton, jinzunButton;
	/**
	 * The code, mobile and name inputs are bound only in guest mode; applyNameInput is bound only
	 * in logged-in mode.
	 */
	private EditText codeInput, mobileInput, nameInput, applyNameInput;
	private Spinner citySpinner, branchSpinner;
	/**
	 * Read-only card fields, filled only in logged-in mode by cancelNotification.
	 */
	private TextView nameText, fundAccountText, cardNoText, telephoneText,
			branchText, mobileText;
	private RadioGroup cardTypeGroup;

	/**
	 * Set only by cardTypeClickListener; stays null until a card button is pressed, which
	 * validateInput rejects.
	 */
	private String selectedProductId;
	/**
	 * Read once in onWellebexCreate and never refreshed, so the form and submit path stay
	 * consistent even if the login state changes later.
	 */
	private boolean isLoggedIn = false; // 是否登录

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.golden_idea_card_apply_activity);

		// Config is loaded before the login check so that TradeManager is ready when queryCardInfo
		// or getCardInfo runs.
		TradeManager.getInstance().loadConfig();

		isLoggedIn = PASApplication.getInstance2().getDataStore().isLoggedIn();

		// 生成相应的UI
		isActivityInMenu();
		// Shows one of two layout tables and initialises only that table's views, so the other
		// mode's fields stay null.
		if (isLoggedIn) {
			TradeManager.getInstance().queryCardInfo();
			findViewById(R.id.card_apply_table1).setVisibility(View.GONE);
			findViewById(R.id.card_apply_table2).setVisibility(View.VISIBLE);
			applyTextScale();
		} else {
			findViewById(R.id.card_apply_table1).setVisibility(View.VISIBLE);
			findViewById(R.id.card_apply_table2).setVisibility(View.GONE);
			ensureMoreMenuDialog();
			
			// 初始化bean对象
			regionDepartments = new HashMap<String, List<SaleDepartmentModel>>();
			// These maps exist only in guest mode, which is the only mode that sends the branch
			// and city queries filling them.
			cityDepartments = new HashMap<String, List<SaleDepartmentModel>>();
			
			// Starts the chain: branch reply, then city query, then city reply, then the city
			// spinner is filled.
			queryDepartments();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Card info is refreshed on every resume from whatever TradeManager holds at that moment.
		if (isLoggedIn)
			cancelNotification();
	}

	@Override
	public CharSequence getCustomeTitle() {
		// The title comes from the registry entry for this activity's id, not from the layout.
		return ActivityRegistry.getInstance().getActivityStruct(this.getActivityId()).getTitle();
	}

	/**
	 * 初始化已登录时的信息控件及软键盘
	 */
	private void applyTextScale() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		nameText = (TextView) findViewById(R.id.name_table1);
		fundAccountText = (TextView) findViewById(R.id.fundaccount);
		mobileText = (TextView) findViewById(R.id.mobile_table1);
		cardNoText = (TextView) findViewById(R.id.card_no);
		telephoneText = (TextView) findViewById(R.id.telephone);
		branchText = (TextView) findViewById(R.id.branch);
		applyNameInput = (EditText) findViewById(R.id.apply_name);

		// 注册软键盘
		softKeyBoard = new MySoftKeyBoard(this, 0);
		// The custom keyboard scrolls this ScrollView so a focused field stays visible.
		softKeyBoard.setScrollView(sv);

		// 设置软键盘
		applyNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes the custom keyboard's popups; losing focus toggles the
				// system input method when it is active.
				if (hasFocus) {
					softKeyBoard.hidePopups();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
	}

	/**
	 * 显示已登录用户的体验卡信息
	 */
	private void cancelNotification() {
		GoldenIdeaCardInfo cardInfo = TradeManager.getInstance().getCardInfo();
		// With no card info yet, the fields keep their previous text; the branch number is stored
		// as the branch view's tag.
		if (cardInfo != null) {
			nameText.setText(cardInfo.getName());
			fundAccountText.setText(cardInfo.getFundAccount());
			mobileText.setText(cardInfo.getMobile());
			cardNoText.setText(cardInfo.getCardNo());
			telephoneText.setText(cardInfo.getTelephone());
			branchText.setText(cardInfo.getBranchName());
			branchText.setTag(cardInfo.getBranchNo());
		}
	}

	/**
	 * 页面上的套餐选择及查询、申请按钮监听器初始化
	 */
	private void isActivityInMenu() {
		cardTypeGroup = (RadioGroup) findViewById(R.id.apply_radiogroup);
		jinjiuButton = (ImageButton) findViewById(R.id.jinjiu);
		jinjiuButton.setOnClickListener(cardTypeClickListener);
		// Tags are the product ids read back in cardTypeClickListener.
		jinjiuButton.setTag("1");
		jindingButton = (ImageButton) findViewById(R.id.jinding);
		jindingButton.setOnClickListener(cardTypeClickListener);
		jindingButton.setTag("2");
		jinzuanButton = (ImageButton) findViewById(R.id.jinzuan);
		jinzuanButton.setOnClickListener(cardTypeClickListener);
		jinzuanButton.setTag("3");
		jinzunButton = (ImageButton) findViewById(R.id.jinzun);
		jinzunButton.setOnClickListener(cardTypeClickListener);
		jinzunButton.setTag("4");

		// Both buttons share buttonClickListener, which dispatches on view id.
		findViewById(R.id.apply_btn).setOnClickListener(buttonClickListener);
		findViewById(R.id.get_code_btn).setOnClickListener(buttonClickListener);
	}
	
	/**
	 * 初始化未登录时的输入控件及软键盘
	 */
	private void ensureMoreMenuDialog() { 
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		nameInput = (EditText) findViewById(R.id.name);
		citySpinner = (Spinner) findViewById(R.id.city_spinner);
		branchSpinner = (Spinner) findViewById(R.id.branch_spinner);
		mobileInput = (EditText) findViewById(R.id.mobile);
		codeInput = (EditText) findViewById(R.id.code);

		// 设置软键盘
		nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Same focus handling as the logged-in name field: on focus the custom keyboard's
			// popups close, on blur the system input method is toggled.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					softKeyBoard.hidePopups();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
		// Mobile and code go through the custom keyboard; the name field uses the system input
		// method.
		softKeyBoard = new MySoftKeyBoard(this, 0);
		softKeyBoard.setScrollView(sv);
		softKeyBoard.bindEditText(mobileInput);
		softKeyBoard.bindEditText(codeInput);
		
		// 市spinner监听
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The selected city name is the key into cityDepartments, so branch
						// spinner positions match that list's order, which submitApply relies on.
						List<SaleDepartmentModel> list = cityDepartments.get(citySpinner.getSelectedItem().toString());
						CharSequence[] txt = new CharSequence[list.size()];
						for (int i = 0; i < txt.length; i++)
							txt[i] = list.get(i).name;
						// Rebuilt on every city selection; for a city whose region has three
						// branches, the branch spinner gets three names.
						ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
								GoldenIdeaApplyCardActivity.this,
								R.layout.spinner_item_mktbuy, txt);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						branchSpinner.setAdapter(adapter);
					}
					public void onNothingSelected(AdapterView<?> arg0) { }
				});
	}

	// 获取验证码或提交申请
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views not matched by either case are ignored.
			switch (v.getId()) {
			case R.id.get_code_btn:
				requestVerifyCode();
				break;
			case R.id.apply_btn:
				submitApply();
				break;
			}// end of switch
		}// end of onClick
	};

	/**
	 * 获取验证码（异步）
	 */
	private void requestVerifyCode() {
		String mobile = mobileInput.getText().toString();
		// An empty mobile shows a toast and sends nothing; otherwise the reply arrives as function
		// 710002.
		if (StringUtils.isEmpty((CharSequence) mobile)) {
			showToast("手机号码不能为空");
			return;
		}
		showProgressDialog(); // 开启等待框
		TradeRequestSender.sendVerifyCode(mobile, responseCallback);
	}

	/**
	 * 申请开通体验卡（异步）
	 */
	private void submitApply() {
		// The login state from onCreate is used on submit, because the form that is shown and
		// its bound views follow that state.
		// 校验数据
		if (!validateInput(isLoggedIn)) {
			return;
		}

		if (isLoggedIn) {
			// The logged-in request takes client id and branch number from the current session,
			// not from the views.
			GoldIdeaApplyCardPacket requestTrial = new GoldIdeaApplyCardPacket();
			requestTrial.setClientId(PASApplication.getInstance2().getDataStore().getCurrentSession().getClientId());
			requestTrial.setInfoByParam("branch_id", PASApplication.getInstance2().getDataStore().getCurrentSession().getBranchNo()); // 营业部ID
			requestTrial.setProductId(selectedProductId);
			
			TradeRequestSender.sendRequest(requestTrial, responseCallback);
		} else {
			showProgressDialog();
			// The guest request carries the product id as the "pdt_id" parameter plus the typed
			// name, code and mobile.
			ApplyTrialPacket requestTrial = new ApplyTrialPacket();
			requestTrial.setInfoByParam("pdt_id", selectedProductId);
			requestTrial.setName(nameInput.getText().toString());
			requestTrial.setVerifyCode(codeInput.getText().toString());
			requestTrial.setMobile(mobileInput.getText().toString());
			List<SaleDepartmentModel> bl = cityDepartments.get(citySpinner
					.getSelectedItem().toString());
			// The branch number is taken from the selected city's list at the branch spinner's
			// position, the same list and order the city listener used to build the adapter.
			requestTrial.setBranchNo((bl.get(branchSpinner.getSelectedItemPosition())).branchNo);
			
			TradeRequestSender.sendRequest(requestTrial, responseCallback);
		}
	}

	/** 产品选择 **/
	private View.OnClickListener cardTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int childCount = cardTypeGroup.getChildCount();
			// Highlights the clicked button and clears the background of each group child that is
			// not pressed, so only the latest choice looks selected.
			v.setBackgroundResource(R.drawable.s_btn_usercutover_down);
			for (int i = 0; i < childCount; i++) {
				if (!cardTypeGroup.getChildAt(i).isPressed()) {
					cardTypeGroup.getChildAt(i).setBackgroundResource(R.drawable.transparent);
				}
			}
			
			// Reads the tag set in isActivityInMenu, e.g. "3" for the third button.
			selectedProductId = (String) v.getTag();
		}
	};

	/**
	 * 数据校验
	 * 
	 * @param isTradeLogin
	 */
	private boolean validateInput(boolean isTradeLogin) {
		// Only the first failing check shows a toast; for example, an empty name hides the mobile
		// and code checks.
		boolean isRight = true;
		if (!isTradeLogin) {
			String name = nameInput.getText().toString();
			String mobile = mobileInput.getText().toString();
			String code = codeInput.getText().toString();
			
			if (StringUtils.isEmpty((CharSequence) name)) {
				showToast("姓名不能为空");
				isRight = false;
			} else if (StringUtils.isEmpty((CharSequence) mobile)) {
				showToast("手机号码不能为空");
				isRight = false;
			} else if (StringUtils.isEmpty((CharSequence) code)) {
				showToast("验证码不能为空");
				isRight = false;
			} else if (branchSpinner.getSelectedItem() == null
					|| StringUtils.isEmpty((CharSequence) branchSpinner
					.getSelectedItem().toString())) {
				showToast("营业部不能为空");
				isRight = false;
			}
		} else { // 登录下输入的姓名不为空且与帐户中名称一致
			// In logged-in mode, the typed name must be non-empty and exactly equal to the
			// non-blank account name shown, case and spaces included.
			String aname = applyNameInput.getText().toString();
			if (!StringUtils.isEmpty((CharSequence) aname)) {
				String name = nameText.getText().toString();
				if (!StringUtils.isBlank(name)) {
					if (!aname.equals(name)) {
						showToast("输入的姓名有误");
						isRight = false;
					}
				} else {
					showToast("输入的姓名有误");
					isRight = false;
				}
			} else {
				showToast("输入的姓名有误");
				isRight = false;
			}
		}

		// The product check runs only after the field checks pass, so at most one toast appears
		// per submit.
		if (isRight && StringUtils.isBlank(selectedProductId)) {
			showToast("请选择套餐类型");
			isRight = false;
		}

		return isRight;
	}

	/**
	 * 填充市名称到spinner中
	 */
	private void populateCitySpinner() {
		dismissProgressDialog();
		// The spinner order follows HashMap key iteration, not insertion or alphabetical order.
		final Set<String> treeSet = cityDepartments.keySet();
		Iterator<String> iterator = treeSet.iterator();
		CharSequence[] txt = new CharSequence[treeSet.size()];
		int i = 0;
		while (iterator.hasNext()) {
			String key = iterator.next();
			txt[i] = key;
			i++;
		}
		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, R.layout.spinner_item_mktbuy, txt);
		// The adapter is applied through the handler's post, which runs it on the handler's
		// thread.
		responseCallback.post(new Runnable() {
			public void run() {
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				citySpinner.setAdapter(adapter);
			}
		});
	}

	/**
	 * 查询城市（异步）
	 */
	private void queryCustomerCity() {
		CustomerCityQuery requestCity = new CustomerCityQuery();
		// Empty position and zero count are passed as given.
		requestCity.setPositionStr("");
		requestCity.setRequestNum(0L);

		RequestSender.send(requestCity, responseCallback);
	}

	/**
	 * 查询营业部（异步）
	 */
	private void queryDepartments() {
		// The progress dialog is dismissed by the callback after the branch reply; the city query
		// that follows opens no new dialog.
		showProgressDialog();
		BranchInfoQuery requestDepartments = new BranchInfoQuery();
		// Position and count values are sent as given.
		requestDepartments.setPositionStr("8888");
		requestDepartments.setRequestNum(10000L);
		
		RequestSender.send(requestDepartments, responseCallback);
	}

	// 界面数据初始化异步回调
	private HsMessageHandler responseCallback = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// Each reply, error or not, closes the progress dialog before anything else.
			dismissProgressDialog();
			if (msg.obj == null || !(msg.obj instanceof NetworkEvent))
				return;
			NetworkEvent e = (NetworkEvent) msg.obj;
			// A nonzero return code shows the server's error text and skips all case handling.
			if (e.getReturnCode() != 0) { // 统一处理业务错误
				StringUtils.showAlert(
						GoldenIdeaApplyCardActivity.this, e.getErrorInfo());
				return;
			}
			
			BizPacket maBizPacket;
			switch (e.getFunctionId()) {
			// Branch rows are grouped by trimmed region number; two rows with region "01" give one
			// list of two entries.
			case 20027: // 查询营业部异步回调后查询城市
				BranchInfoQuery branchQuery = new BranchInfoQuery(e.getMessageBody());
				branchQuery.beforeFirst();
				while (branchQuery.nextRow()) {
					SaleDepartmentModel detail = new SaleDepartmentModel();
					detail.address = branchQuery.getAddress();
					detail.name = branchQuery.getBranchName();
					detail.mapLocation = branchQuery.getInfoByParam("vc_baidu_map");
					detail.telNo = branchQuery.getTelephone();
					String regionNo = branchQuery.getRegionNo().trim();
					detail.url = branchQuery.getInfoByParam("vc_url");
					detail.branchNo = branchQuery.getBranchNo();
					
					List<SaleDepartmentModel> l = regionDepartments.get(regionNo);
					if (l == null)
						l = new ArrayList<SaleDepartmentModel>();
					l.add(detail);
					regionDepartments.put(regionNo, l);
				}
				// The city query is sent only after regionDepartments is filled, because the city
				// reply filters on it.
				queryCustomerCity();
				break;
				
			case 50203: // 查询城市（异步）回调后填充市名称
				CustomerCityQuery cityQuery = new CustomerCityQuery(e.getMessageBody());
				cityQuery.beforeFirst();
				while (cityQuery.nextRow()) {
					String regionNo = cityQuery.getRegionNo().trim();
					// Blank regions and regions with no branches are skipped, so each listed city
					// has at least one branch.
					if ("".equals(regionNo))
						continue;
					if (regionDepartments.get(regionNo) == null) // *此处重要判断
						continue;
					
					// Cities sharing a region share the same list object; a repeated city name
					// overwrites the earlier entry.
					cityDepartments.put(cityQuery.getCityName(), regionDepartments.get(regionNo));
				}
				populateCitySpinner(); // 填充城市UI
				break;
				
			case 710002: // 获取验证码
				maBizPacket = new BizPacket(e.getMessageBody());
				// A failure is a non-empty error_no other than "0"; a missing error_no counts as
				// success.
				if (!StringUtils.isEmpty((CharSequence) maBizPacket.getInfoByParam("error_no"))
						&& !"0".equals(maBizPacket.getInfoByParam("error_no"))) {
					StringUtils.showToast("获取验证码失败, " + maBizPacket.getErrorInfo());
					return;
				}
				StringUtils.showToast("获取验证码成功, 请查收短信");
				break;
			case 710111:
				GoldIdeaApplyCardPacket tradeApplyBizPacket = new GoldIdeaApplyCardPacket(
						e.getMessageBody());
				// Parsed as the packet type the logged-in branch of submitApply sends; the same
				// error_no rule applies.
				if (!StringUtils.isEmpty((CharSequence) tradeApplyBizPacket.getInfoByParam("error_no"))
						&& !"0".equals(tradeApplyBizPacket.getInfoByParam("error_no"))) {
					StringUtils.showAlert(
							GoldenIdeaApplyCardActivity.this,
							"申请失败。" + tradeApplyBizPacket.getErrorInfo());
					return;
				}

				String message = "您的申请已经成功,正在审核中";
				// On success, Close finishes this activity, and the other button opens page
				// "1-40-3" without finishing it.
				new AlertDialog.Builder(GoldenIdeaApplyCardActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setNegativeButton("关闭",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										GoldenIdeaApplyCardActivity.this.finish(); // 关闭当前页
									}
								}).setPositiveButton("财富管理产品详情",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										PageNavigator.openPage(getApplicationContext(), "1-40-3");
									}
								}).setTitle("提示信息").setMessage(message).show();
				break;
			case 710112:
				// Parsed as the packet type the guest branch of submitApply sends; on success the
				// message says the card details go to the phone.
				ApplyTrialPacket trialBizPacket = new ApplyTrialPacket(e.getMessageBody());
				if (!StringUtils.isEmpty((CharSequence) trialBizPacket.getInfoByParam("error_no"))
						&& !"0".equals(trialBizPacket.getInfoByParam("error_no"))) {
					StringUtils.showAlert(
							GoldenIdeaApplyCardActivity.this,
							"申请失败。" + trialBizPacket.getErrorInfo());
					return;
				}

				String message2 = "您的申请已经发送成功，申请通过后，体验卡号和密码将发送到您的手机";
				new AlertDialog.Builder(GoldenIdeaApplyCardActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setNegativeButton("关闭",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										GoldenIdeaApplyCardActivity.this.finish(); // 关闭当前页
									}
								}).setPositiveButton("财富管理产品详情",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										PageNavigator.openPage(getApplicationContext(), "1-40-3");
									}
								}).setTitle("提示信息").setMessage(message2).show();
				break;

			// Unknown function ids are ignored after the dialog is closed.
			default:
				return;
			}
		}

		@Override
		public void errorResult() {
			// A failed request only closes the progress dialog; no message is shown here.
			dismissProgressDialog();
		}
	};

}
