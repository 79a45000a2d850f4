/*
 * Form for opening a fund account. On create it looks up the views, sends a client-info query and
 * a fund-company query, and fills the fixed option spinners. Both replies come back through
 * responseHandler. The client record is stored in accountInfo and used to prefill the name, ID,
 * zip code and phone fields. The company rows are stored in companyData and their names are listed
 * in the company spinner. The OK button runs submitOpenAccount, which needs both stored replies
 * and a zip code. It merges the client record with the form's choices into one open request and
 * sends it to the same handler. On success a dialog closes the activity; on failure the error is
 * shown through dialog 3.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.sdk.comm.biz.packet.trade.client.ClientInfoQueryPacket;
import com.wellebex.sdk.comm.biz.packet.trade.fund.FundCompanyQueryPacket;
import com.wellebex.sdk.comm.biz.packet.trade.fund.FundOpenAccountPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class FundOpenAccountActivity extends TradeAbstractActivity {
	/**
	 * Function IDs that responseHandler uses to route replies.
	 */
	private static final int QUERY_PHONE_INFO = 415;
	private static final int QUERY_FUND_COMPANY = 7417;
	private EditText clientNameEdit;
	private EditText idNumberEdit;
	private EditText postCodeEdit;
	private EditText faxEdit;
	private EditText cellEdit;
	private EditText telEdit;
	private Spinner occupationSpinner;
	private Spinner sexSpinner;
	private Spinner earningSpinner;
	private Spinner educationSpinner;
	private Spinner statement1Spinner;
	private Spinner statement2Spinner;
	private Spinner registerDepartmentSpinner;
	private Spinner idTypeSpinner;
	private Button okButton;

	/**
	 * Set only from a successful client-info reply with exactly one row; submitOpenAccount refuses
	 * to send while it is null.
	 */
	private ClientInfoQueryPacket accountInfo;
	/**
	 * Company rows in the same order as the company spinner's items, so a spinner position is also
	 * a row index here; null when the reply had no rows.
	 */
	private FundCompanyQueryPacket companyData;

	@Override
	public CharSequence getCustomeTitle() {
		return this.getResources().getString(R.string.ft_kaihu);
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up views. initViews must run before
		// initSpinners and initSoftKeyBoard, because both use the fields it fills.
		setContentView(R.layout.trade_fund_openaccount_activity);
		initViews();
		initSpinners();
		initSoftKeyBoard();
	}

	private void initSoftKeyBoard() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// Binds the name, zip code, fax, mobile and phone fields to the app's own keyboard and
		// lets it scroll the form's ScrollView.
		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.attachScrollView(sv);
		secondSoftKeyBoard.bindEditText(clientNameEdit);
		secondSoftKeyBoard.bindEditText(postCodeEdit);
		secondSoftKeyBoard.bindEditText(faxEdit);
		secondSoftKeyBoard.bindEditText(cellEdit);
		secondSoftKeyBoard.bindEditText(telEdit);
	}

	/**
	 * Handles every reply this activity requests, keyed by function ID: client info, company list
	 * and the open request.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof NetworkEvent) {
				// Any reply closes the progress dialog, including the first of the two queries
				// that are sent together at create.
				dismissProgressDialog();
				NetworkEvent event = (NetworkEvent) msg.obj;
				final byte[] data = event.getMessageBody();
				if (RequestSender.isSuccess(event)) {
					switch (event.getFunctionId()) {
					case QUERY_PHONE_INFO:
						ClientInfoQueryPacket responsePacket = new ClientInfoQueryPacket(data);
						// Cleared first so that a failed or empty reply leaves no older record for
						// submitOpenAccount to use.
						accountInfo = null;
						if (responsePacket.getErrorNum().equals("0")) {
							if (responsePacket.getAnsDataObj() == null) {
								showToast(responsePacket.getErrorInfo());
								return;
							}
						} else {
							showToast(responsePacket.getErrorInfo());
							return;
						}
						accountInfo = responsePacket;
						responsePacket.beforeFirst();
						// Only a single-row reply is used; zero or several rows clear accountInfo
						// again, and submit then shows the missing-user-info warning.
						if (responsePacket.getRowCount() == 1) {
							final String clientName = responsePacket.getClientName();
							final String idNo = responsePacket.getIdNo();
							final String zipCode = responsePacket.getZipcode();
							final String moblieTelephone = responsePacket.getMobileTelephone();
							final String phoneCode = responsePacket.getPhoneCode();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Each value is applied only when non-null. Name and ID come
									// from the account record and are locked; zip code, mobile and
									// phone are only prefilled and stay editable.
									if (clientName != null) {
										clientNameEdit.setText(clientName);
										clientNameEdit.setEnabled(false);
										clientNameEdit.setClickable(false);
									}
									if (idNo != null) {
										idNumberEdit.setText(idNo);
										idNumberEdit.setClickable(false);
										idNumberEdit.setEnabled(false);
									}
									if (zipCode != null) {
										postCodeEdit.setText(zipCode);
									}
									if (moblieTelephone != null) {
										cellEdit.setText(moblieTelephone);
									}
									if (phoneCode != null) {
										telEdit.setText(phoneCode);
									}
								}
							});
						} else {
							accountInfo = null;
						}
						break;
					case QUERY_FUND_COMPANY:
						companyData = new FundCompanyQueryPacket(data);
						// An empty list leaves companyData null and the spinner without items, so
						// submit will warn about missing company info.
						if (companyData.getRowCount() == 0) {
							companyData = null;
							return;
						}
						// Names are read in row order starting from the first row, which keeps
						// spinner position i equal to companyData row i.
						companyData.beforeFirst();
						CharSequence[] adapterData = new CharSequence[companyData
								.getRowCount()];
						int i = 0;
						while (companyData.nextRow()) {
							adapterData[i++] = companyData.getCompanyName();
						}
						final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
								FundOpenAccountActivity.this,
								android.R.layout.simple_spinner_item,
								adapterData);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								registerDepartmentSpinner.setAdapter(adapter);
							}
						});
						break;
					case 7418:
						FundOpenAccountPacket openObj = new FundOpenAccountPacket(data);
						// Error number 0 means success, and the dialog's button then closes the
						// activity. Otherwise the reply's error text goes into WaringDialogMessage
						// before dialog 3 is shown.
						if (openObj.getErrorNo().equals("0")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new AlertDialog.Builder(FundOpenAccountActivity.this)
											.setTitle(R.string.ft_kaihu)
											.setNegativeButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
															finish();
														}
													})
											.setIcon(
													android.R.drawable.ic_menu_agenda)
											.setMessage("基金开户成功").show();
								}
							});
						} else {
							WaringDialogMessage = openObj.getErrorInfo();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showDialog(3);
								}
							});
						}
					default:
						break;// 响应请求ID是不存在的时候
					}

				} else {// 失败响应包处理
					// A reply that fails at the event level shows the event's own error text.
					showToast(event.getErrorInfo());

				}
			}
		}
	};

	private void submitOpenAccount() {
		FundOpenAccountPacket packet = new FundOpenAccountPacket();
		// Cleared so that each warning below carries only the message set during this attempt.
		WaringDialogMessage = null;
		// Both query replies must have arrived; without them there is nothing to copy into the
		// request.
		if (accountInfo == null) {
			WaringDialogMessage = "无用户信息,请重新开户！";
			this.showDialog(3);
			return;
		}
		if (companyData == null) {
			WaringDialogMessage = "无基金公司信息,请重新开户！";
			this.showDialog(3);
			return;
		}
		// Most client fields are copied from the queried record, not from the form; only zip code,
		// fax, mobile and home phone below come from the edit fields.
		String addr = accountInfo.getAddress();
		String city = accountInfo.getCity();
		String clientName = accountInfo.getClientName();
		String clientStatus = accountInfo.getClientStatus();
		String clientType = accountInfo.getClientType();
		String email = accountInfo.getEmail();
		String IDKind = accountInfo.getIdKind();
		String IDNum = accountInfo.getIdNo();
		String mobilePhone = accountInfo.getMobileTelephone();
		String nationality = accountInfo.getNationality();
		String openDate = accountInfo.getOpenDate();
		String phoneCode = accountInfo.getPhoneCode();
		String province = accountInfo.getProvince();
		String remark = accountInfo.getRemark();
		String section = accountInfo.getSection();
		String sessionNum = accountInfo.getSessionNum();
		String userData = accountInfo.getUserData();

		packet.setMobileCode(mobilePhone);
		packet.setSessionNum(sessionNum);
		packet.setUserData(userData);
		packet.setInfoByParam("address", addr);
		packet.setInfoByParam("city", city);
		packet.setInfoByParam("client_name", clientName);
		packet.setInfoByParam("client_status", clientStatus);
		packet.setInfoByParam("client_type", clientType);
		packet.setInfoByParam("e_mail", email);
		packet.setInfoByParam("id_kind", IDKind);
		packet.setInfoByParam("id_no", IDNum);
		packet.setInfoByParam("nationality", nationality);
		packet.setInfoByParam("open_date", openDate);
		packet.setInfoByParam("phonecode", phoneCode);
		packet.setInfoByParam("province", province);
		packet.setInfoByParam("remark", remark);
		packet.setInfoByParam("section", section);

		// The spinner position selects the matching company row (see companyData), and that row's
		// fund_company code is sent.
		int companyIndex = registerDepartmentSpinner.getSelectedItemPosition();
		companyData.setIndex(companyIndex);
		packet.setFundCompany(companyData.getFundCompany());

		// Zip code is the only field checked for being empty; fax and phone may be sent as empty
		// strings.
		if (postCodeEdit.getText().length() == 0) {
			WaringDialogMessage = "邮政编码不能为空！";
			this.showDialog(3);
			return;
		}

		packet.setInfoByParam("zipcode", postCodeEdit.getText().toString());
		packet.setInfoByParam("fax", faxEdit.getText().toString());
		packet.setInfoByParam("mobiletelephone", cellEdit.getText().toString());
		packet.setInfoByParam("home_tel", telEdit.getText().toString());

		// 职业
		packet.setInfoByParam("vocation",
				(occupationSpinner.getSelectedItemPosition() + 1) + "");
		// 性别
		packet.setInfoByParam("sex", "" + sexSpinner.getSelectedItemPosition());
		// 收入状况
		packet.setInfoByParam("income",
				"" + earningSpinner.getSelectedItemPosition());
		// 学历
		packet.setInfoByParam("edu_level",
				(educationSpinner.getSelectedItemPosition() + 1) + "");
		// 交易报表寄送
		packet.setInfoByParam("statementflag",
				(statement1Spinner.getSelectedItemPosition() + 1) + "");
		// Spinner choices are sent as codes derived from their positions. vocation, edu_level and
		// statementflag send position plus one; sex, income and this field send the raw position.
		// Example: choosing 金融 (position 2) sends vocation 3, while choosing 女 (position 1) sends
		// sex 1.
		packet.setInfoByParam("JJSHFS",
				(statement2Spinner.getSelectedItemPosition()) + "");
		// The reply is handled in responseHandler's 7418 case.
		showProgressDialog();
		TradeRequestSender.sendRequest(packet, responseHandler);
	}

	private void initSpinners() {
		// request client info and fund companies
		showProgressDialog();
		// Replies arrive at responseHandler; accountInfo and companyData stay null until they do,
		// and submit checks for that.
		TradeRequestSender.queryClientInfo(responseHandler);
		TradeRequestSender.queryFundCompanyList(responseHandler);
		// occupation
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, new CharSequence[] {
						"政府部门", "教科文", "金融", "商贸", "房产地", "制造业", "自由职业", "其他" });
		// These option lists are fixed here, and submitOpenAccount sends their positions, not the
		// labels.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		occupationSpinner.setAdapter(adapter);
		// sex
		ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, new CharSequence[] {
						"男", "女" });
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapter1);
		// earning
		ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, new CharSequence[] {
						"500以下", "500-1000", "1000-2000", "2000-3000", "3000-4000",
						"5000-10000", "10000以上" });
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		earningSpinner.setAdapter(adapter2);
		// education
		ArrayAdapter<CharSequence> adapter3 = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, new CharSequence[] {
						"初中及以下", "高中/中专", "大专到本科", "硕士及以上" });
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		educationSpinner.setAdapter(adapter3);
		// statement1
		ArrayAdapter<CharSequence> adapter4 = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, new CharSequence[] {
						"不寄送", "按月", "按季", "半年", "一年" });
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statement1Spinner.setAdapter(adapter4);
		// statement2
		ArrayAdapter<CharSequence> adapter5 = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, new CharSequence[] {
						"取消", "顺延" });
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statement2Spinner.setAdapter(adapter5);
		// id type
		ArrayAdapter<CharSequence> adapter6 = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, new CharSequence[] {
						"身份证", "护照", "军官证", "士兵证", "回乡证", "户口本", "外国护照",
						"其他" });
		adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		idTypeSpinner.setAdapter(adapter6);
	}

	private void initViews() {
		registerDepartmentSpinner = (Spinner) findViewById(R.id.register_department_spinner);
		clientNameEdit = (EditText) findViewById(R.id.client_number_et);
		idTypeSpinner = (Spinner) findViewById(R.id.id_type_spinner);
		idNumberEdit = (EditText) findViewById(R.id.id_number_et);
		postCodeEdit = (EditText) findViewById(R.id.post_code_et);
		faxEdit = (EditText) findViewById(R.id.fax_number_et);
		cellEdit = (EditText) findViewById(R.id.cell_number_et);
		telEdit = (EditText) findViewById(R.id.tel_number_et);

		occupationSpinner = (Spinner) findViewById(R.id.client_occupation_spinner);
		sexSpinner = (Spinner) findViewById(R.id.client_sex_spinner);
		earningSpinner = (Spinner) findViewById(R.id.client_earning_spinner);
		educationSpinner = (Spinner) findViewById(R.id.client_education_spinner);
		statement1Spinner = (Spinner) findViewById(R.id.client_statement1_spinner);
		statement2Spinner = (Spinner) findViewById(R.id.client_statement2_spinner);

		okButton = (Button) findViewById(R.id.fund_ok_button);
		// OK only triggers submitOpenAccount, which does all the checks.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitOpenAccount();
			}
		});
	}
}
