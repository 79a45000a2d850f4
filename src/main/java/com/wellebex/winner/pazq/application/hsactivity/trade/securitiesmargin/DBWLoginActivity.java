/*
 * Logs in to the collateral account and opens the next page on success. Create binds the views,
 * fills the client id and password from the current session, takes the first configured TradeType,
 * builds the safety options from that type's entrust-safety string and tries an automatic login
 * with the session password. The OK button retries with the typed password. Every attempt goes
 * through login(), which sends a LoginPacket with mHandler as the callback. mHandler rebuilds the
 * safety options when the server returns them, clears the passwords on failure, and on success
 * stores a new stock Session and opens page "1-21-9-4-1".
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 担保物登录界面
 */
public class DBWLoginActivity extends TradeAbstractActivity {
	public static final String KEY_TRADETYPE = "tradetype";
	/**
	 * Set from the dbw_login intent extra, which defaults to true; it picks the screen title and
	 * the dbw extra passed to the next page.
	 */
	private boolean isDbwLogin = false;
	private int requestId = 0; // 存储请求的交易号

	/**
	 * Spinner positions map one-to-one onto this list, so it must stay in step with the adapter
	 * built in fillSafetyList.
	 */
	private List<SafetyOption> safetyList = new ArrayList<SafetyOption>(4);
	private Spinner safetyTypeSpinner;
	private TableRow safetyTypeRow;
	private TextView safetyPwdLabel;
	private TableRow verifyRow;
	private TableRow safetyPwdRow;
	private EditText safetyPwdEdit;
	private TextView clientIdView;
	/**
	 * true suppresses the failure toast for the automatic login in onWellebexCreate; the OK button
	 * sets it to false so later failures show a toast.
	 */
	private boolean showErrorToast = true;
	private EditText passwordEdit;
	private Button okButton;
	private LoginPacket loginRequest;
	/**
	 * The data store's first trade type; it stays null only when none are configured.
	 */
	private TradeType tradeType;

	/**
	 * Each selection clears the safety password, then sets the verify row, hint, label and masking
	 * by type: "1" shows the verify row with plain text, "2" hides it and masks the input, and "3"
	 * hides it with plain text. An empty type hides both the verify row and the field.
	 */
	AdapterView.OnItemSelectedListener safetyTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			safetyPwdEdit.setText("");
			
			if (safetyList == null || safetyList.size() == 0) {
				return;
			}
			
			// The position indexes safetyList directly, which works because fillSafetyList builds
			// the adapter on that same list.
			SafetyOption safety = safetyList.get(position);
			
			if (safety != null) {
				String safety_type = safety.getType();
				String safety_name = safety.getName();
				int inType = safetyPwdEdit.getInputType();
				if (TextUtils.isEmpty(safety_type)) {
					verifyRow.setVisibility(View.GONE);
					safetyPwdEdit.setVisibility(View.GONE);
				} else {
					if (safety_type.equals("1")) {
						verifyRow.setVisibility(View.VISIBLE);
						safetyPwdEdit.setHint(R.string.login_safety_verify_hint);
						safetyPwdLabel.setText(safety_name);
						safetyPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					} else if (safety_type.equals("2")) {
						verifyRow.setVisibility(View.GONE);
						safetyPwdEdit.setHint(R.string.login_safety_comm_hint);
						safetyPwdLabel.setText(safety_name);
						safetyPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					} else if (safety_type.equals("3")) {
						verifyRow.setVisibility(View.GONE);
						safetyPwdEdit.setHint(R.string.login_safety_dyn_hint);
						safetyPwdLabel.setText(safety_name);
						safetyPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					}
					// The input type read before the branch is written back here, so the field
					// keeps the input type it had.
					safetyPwdEdit.setInputType(inType);
				}
				
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	

	/**
	 * One safety choice: the name is what the spinner shows through toString, and the type is the
	 * code sent as the login's safety type.
	 */
	public class SafetyOption 
	{
		private String name;
		private String type;		

		public String getName() 
		{
			return name;
		}

		public String getType() 
		{
			return type;
		}

		public SafetyOption(String name, String type)
		{
			this.name = name;
			this.type = type;
		}

		@Override
		public String toString() 
		{
			return name;
		}
	}

	@Override
	public void onWellebexCreate(Bundle arg0) {
		isDbwLogin = getIntent().getBooleanExtra("dbw_login", true);
		setContentView(R.layout.trade_securitiesmargin_dbwlogin_activity);
		// The views must be bound first, because initAccount and fillSafetyList write to
		// them.
		bindViews();
		initAccount();
		// When no trade types are configured, initAccount finishes the activity and leaves
		// tradeType null; returning here skips the option load and login, both of which need it.
		if (tradeType == null) {
			return;
		}
		loadSafetyOptions();
		// The automatic first login shows no failure toast, because showErrorToast is still true.
		login(PASApplication.getInstance2().getDataStore().getCurrentSession().getPassword());
	}

	private View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_button:
				String password = passwordEdit.getText().toString();
				showErrorToast = false;
				login(password);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Parses a "|"-separated list of safety codes into safetyList, then either shows the spinner
	 * rows with a new adapter or, if the list ends up empty, hides all safety rows. Code "2" adds
	 * 通讯密码 and "3" adds 动态口令; other codes are skipped. An empty string or "0", or any "0" entry,
	 * leaves the list empty: "2|3" gives two options, but "2|0|3" clears the list at the 0 and
	 * stops, giving none. Callers clear the list first, because entries are only appended.
	 */
	private void fillSafetyList(String safety)
	{
		if (!TextUtils.isEmpty(safety) && !safety.equals("0")) {
			String[] aySafety = safety.split("\\|");
			for (String safe : aySafety) {
				HashMap<String, String> safetyMap = new HashMap<String, String>(2);
				SafetyOption safetyObj = null;
				safetyMap.put("safety_type", safe);
				if (!TextUtils.isEmpty(safe)) {
					if (safe.equals("0")) {
						if (safetyList.size() > 0) {
							safetyList.clear();
						}
						break;
					} else if (safe.equals("2")) {
						safetyObj = new SafetyOption("通讯密码", safe);
					} else if (safe.equals("3")) {
						safetyObj = new SafetyOption("动态口令", safe);
					}
					if (safetyObj != null) {
						safetyList.add(safetyObj);
					}
				}
			}
		} else if (safetyList.size() > 0) {
			safetyList.clear();
		}
		if (safetyList.size() > 0) {
			safetyTypeRow.setVisibility(View.VISIBLE);
			safetyPwdRow.setVisibility(View.VISIBLE);
			ArrayAdapter<SafetyOption> safetyAdapter = new ArrayAdapter<SafetyOption>(this, android.R.layout.simple_spinner_item, safetyList);
			safetyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			safetyTypeSpinner.setAdapter(safetyAdapter);
		} else {
			safetyTypeRow.setVisibility(View.GONE);
			verifyRow.setVisibility(View.GONE);
			safetyPwdRow.setVisibility(View.GONE);
		}
	}
	
	private void loadSafetyOptions() {
		// 安全设置
		if (safetyList.size() > 0) {
			safetyList.clear();
		}
		String safety = tradeType.getEntrustsafety();
		fillSafetyList(safety);
	}

	/**
	 * Copies the client id and password from the current session only when it has a client id,
	 * then takes the first trade type; if none are configured, it shows a toast and finishes.
	 */
	private void initAccount() {
		if (PASApplication.getInstance2().getDataStore().getCurrentSession().getClientId() != null) {
			setClientIdText(PASApplication.getInstance2().getDataStore().getCurrentSession().getClientId());
			passwordEdit.setText(PASApplication.getInstance2().getDataStore().getCurrentSession().getPassword());
		}
		if (PASApplication.getInstance2().getDataStore().getTradeTypes().size() == 0) {
			showToast("未配置交易！");
			finish();
		} else {
			tradeType = (TradeType) PASApplication.getInstance2().getDataStore().getTradeTypes().get(0);
		}

	}

	private void bindViews() {
		clientIdView = (TextView) findViewById(R.id.clientID);
		passwordEdit = (EditText) findViewById(R.id.passwordet);
		safetyTypeRow = (TableRow) findViewById(R.id.safety_type_row);
		safetyTypeSpinner = (Spinner) findViewById(R.id.safety_type);
		safetyTypeSpinner.setOnItemSelectedListener(safetyTypeSelectedListener);
		safetyPwdLabel = (TextView) findViewById(R.id.safety_pwd_label);
		verifyRow = (TableRow) findViewById(R.id.verify_row);
		safetyPwdRow = (TableRow) findViewById(R.id.safety_pwd_row);
		safetyPwdEdit = (EditText) findViewById(R.id.safety_password);
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(okClickListener);

		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.bindEditText(passwordEdit);
		secondSoftKeyBoard.bindEditText(safetyPwdEdit);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return isDbwLogin ? getResources().getString(R.string.rr_tjdbw) : getResources().getString(R.string.rr_fhdbw);
	}

	/**
	 * 设置clientId
	 * 
	 * @param tempClientid
	 *            客户号
	 */
	private void setClientIdText(String tempClientid) {
		clientIdView.setText(tempClientid);
	}

	/**
	 * Builds a fresh LoginPacket. When safety options exist, the selected type is sent: for "2"
	 * the safety field fills both the comm and safety passwords, and for "3" it fills the dynamic
	 * password. The branch number is entry [1][0] of the trade type's branch list, or "1001" when
	 * there is no list. The request is sent only when both the account text and the password are
	 * non-empty; otherwise an invalid-login dialog appears and nothing is sent.
	 */
	private void login(String password) {
		String branchno = "1001";
		String account = clientIdView.getText().toString();
		loginRequest = new LoginPacket();
		if (safetyList.size() > 0) {
			String safety = safetyList.get(safetyTypeSpinner.getSelectedItemPosition()).getType();
			String safetyPwd = safetyPwdEdit.getText().toString();
			loginRequest.setEtstSafety(safety);

			if (safety.equals("2")) {
				loginRequest.setCommPassword(safetyPwd);
				loginRequest.setSafetyPassword(safetyPwd);
			} else if (safety.equals("3")) {
				loginRequest.setDynamicPassword(safetyPwd);
			}
		}
		loginRequest.setEntrustWay(tradeType.getOpentrustway());
		if (tradeType.getBranchList() != null) {
			branchno = tradeType.getBranchList()[1][0];
		}
		loginRequest.setBranchNum(branchno);
		if (account.length() != 0 && password.length() != 0) {
			showProgressDialog();
			loginRequest.setLoginType("6");// 默认为客户账号登录
			loginRequest.setLoginMode("0");
			loginRequest.setPassword(password);
			loginRequest.setAccount(account);
			loginRequest.setOpStation(getWinnerApplication().getUserDataStore().getOpStation());
			showProgressDialog();
			requestId = TradeRequestSender.sendLogin(loginRequest, mHandler);
		} else {
			new AlertDialog.Builder(DBWLoginActivity.this).setMessage(R.string.longin_invalid_dialog_text).setPositiveButton(R.string.dialog_ok_btn_text, null).show();
		}
	}

	/**
	 * Handles login replies on the UI thread and first dismisses the progress dialog. A non-zero
	 * return code is treated as a failure. Among successful events, only function 200 is acted on;
	 * function 722 and other ids are ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
					dismissProgressDialog();
					if (iNetworkEvent.getReturnCode() != 0) {
						
						// A function-200 failure with error 716044 carries auth_product_type; a
						// non-empty value replaces the safety options, so the next attempt can
						// supply the required safety password.
						if (iNetworkEvent.getFunctionId() == 200 && iNetworkEvent.getErrorNo().equals("716044")) {
							ResponseParser packet = new ResponseParser(iNetworkEvent.getMessageBody());
							String safety = packet.getInfoByParam("auth_product_type");

							if (!StringUtils.isEmpty((CharSequence) safety)) {
								if (safetyList.size() > 0) {
									safetyList.clear();
								}

								fillSafetyList(safety);
							}
						}

						// The toast appears only after the OK button has been used; both password
						// fields are cleared on every failure.
						if (!showErrorToast) {
							Toast.makeText(DBWLoginActivity.this, iNetworkEvent.getErrorInfo(), Toast.LENGTH_SHORT).show();
						}
						passwordEdit.setText("");
						if (safetyPwdEdit != null) {
							safetyPwdEdit.setText("");
						}
					} else if (iNetworkEvent.getFunctionId() == 722) {
						
					} else {
						if (iNetworkEvent.getFunctionId() == 200) {
							LoginPacket loginPacket = new LoginPacket(iNetworkEvent.getMessageBody());
							Map<String, String> userinfo = new HashMap<String, String>();

							String dx_facc = loginPacket.getFundAccount();
							// A reply with no non-blank fund account creates no session and shows
							// a toast instead.
							if (dx_facc != null && dx_facc.trim().length() > 0) {
								String dx_bn = loginPacket.getBranchNo();
								String branchNo;
								if (dx_bn != null && dx_bn.trim().length() > 0) {
									// 获取到了branchno
									branchNo = dx_bn;
								} else {
									// 没有获取到branchno
									branchNo = tradeType.getBranchList() != null ? tradeType.getBranchList()[1][0] : "1001";
								}
								String dx_sn = loginPacket.getSessionNo();
								// The session number falls back from getSessionNo to the
								// session_num parameter, and a blank result is stored as null.
								if (StringUtils.isEmpty((CharSequence) dx_sn)) {
									dx_sn = loginPacket.getInfoByParam("session_num");
								}
								String sessionNo = (dx_sn == null || dx_sn.trim().length() <= 0) ? null : dx_sn;
								userinfo.put("SessionNo", sessionNo);

								String dx_uc = loginPacket.getUserCode();
								String usercode = (dx_uc == null || dx_uc.trim().length() <= 0) ? null : dx_uc;
								// A blank user code is replaced by the fund account in userinfo.
								if (usercode == null) {
									userinfo.put("UserCode", dx_facc);
								} else {
									userinfo.put("UserCode", usercode);
								}
								String dx_ci = loginPacket.getClientId();
								String clientId = (dx_ci == null || dx_ci.trim().length() <= 0) ? null : dx_ci;
								String loginDate = AccountUtils.formatLoginDate(loginPacket.getLoginDate(), loginPacket.getLoginTime());
								
								// 处理返回
								final Session session = new Session();
								session.setUserInfo(userinfo);
								session.setFundAccount(dx_facc);
								session.setBranchNo(branchNo);
								session.setOpBranchNo(branchNo);
								session.setLoginDate(loginDate);
								session.setClientId(clientId);
								session.setAccountContent(clientIdView.getText().toString());
								session.setPassword(passwordEdit.getText().toString());
								session.setTradeType(tradeType);
								// The session is stored and the next page opened only when the
								// reply has an answer data object; the dbw extra carries
								// isDbwLogin forward.
								if (loginPacket != null && loginPacket.getAnsDataObj() != null) {
									Intent intent = new Intent();
									if (isDbwLogin) {
										intent.putExtra("dbw", true);
									} else {
										intent.putExtra("dbw", false);
									}
									PASApplication.getInstance2().getDataStore().getCurrentSession().setStockSession(session);
									// Navigation is skipped while the activity is finishing, even
									// though the session has already been stored.
									if (!isFinishing()) {
										PageNavigator.openPage(DBWLoginActivity.this, "1-21-9-4-1", intent);
										
										showToast("登录成功！");
									}
								}
							} else {
								Toast.makeText(DBWLoginActivity.this, "柜台没有返回资金账号！", Toast.LENGTH_SHORT).show();
							}
						}
					}

				}
			});
		}
	};

}
