/*
 * Lets the user resynchronise a hardware token by entering its serial number and two consecutive
 * dynamic passwords. The OK click handler checks that all three fields are filled, shows a
 * progress dialog and sends them through TradeRequestSender. The request also carries the account
 * id and the current session's "input_content" and "content_type" user-info values. The reply
 * comes back to synHandler, which closes the progress dialog on both success and error. One soft
 * keyboard instance is shared by all three inputs.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.uniauth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;

/**
 * 动态密码同步
 */
public class DynamicPwdSynActivity extends AbstractActivity {
	EditText tokenEdit;
	EditText dynPwd1Edit;
	EditText dynPwd2Edit;
	Button okButton;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_safety_dyn_synchro);

		tokenEdit = (EditText) findViewById(R.id.lingpai_et);
		dynPwd1Edit = (EditText) findViewById(R.id.dyn_pwd_1_et);
		dynPwd2Edit = (EditText) findViewById(R.id.dyn_pwd_2_et);

		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(okClickListener);

		// A single MySoftKeyBoard is bound to all three fields, so each of them takes input
		// through it.
		secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
		secondSoftKeyBoard.bindEditText(tokenEdit);
		secondSoftKeyBoard.bindEditText(dynPwd1Edit);
		secondSoftKeyBoard.bindEditText(dynPwd2Edit);

	}

	protected Handler synHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			dismissProgressDialog();
			StringUtils.showAlert(DynamicPwdSynActivity.this, "同步成功!");
		}

		// On failure, only the two password fields are cleared; the token serial stays, because it
		// is still valid for the next attempt with fresh passwords.
		@Override
		public void errorResult() {
			dismissProgressDialog();
			// 清空动态密码输入框
			dynPwd1Edit.setText("");
			dynPwd2Edit.setText("");
		}
	};

	android.view.View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_button:
				// The session is read at click time rather than in onWellebexCreate, so the
				// request uses whatever session is current when OK is pressed.
				Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
				String token = tokenEdit.getText().toString();
				// The fields are checked in order (token, password 1, password 2), and only the
				// first empty one is reported before returning.
				if (TextUtils.isEmpty(token)) {
					StringUtils.showAlert(DynamicPwdSynActivity.this, "令牌序列号不能为空.");
					return;
				}

				String pwd1 = dynPwd1Edit.getText().toString();
				if (TextUtils.isEmpty(pwd1)) {
					StringUtils.showAlert(DynamicPwdSynActivity.this, "动态密码1不能为空.");
					return;
				}

				String pwd2 = dynPwd2Edit.getText().toString();
				if (TextUtils.isEmpty(pwd2)) {
					StringUtils.showAlert(DynamicPwdSynActivity.this, "动态密码2不能为空.");
					return;
				}

				showProgressDialog();
				TradeRequestSender.sendDynPwdSync(AccountUtils.getAccountId(), session.getUserInfo().get("input_content"),
						session.getUserInfo().get("content_type"), token, pwd1, pwd2, synHandler);
				break;
			default:
				break;
			}
		}
	};

}
