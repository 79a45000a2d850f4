/*
 * Renames an existing stock group, named by the "name" extra, using the same input screen and
 * checks as group creation. A valid name is applied to the local user data store at once, and the
 * group's id is kept under the new name. When a user id is known, a rename request follows, and
 * handler closes the loading dialog and the screen on its reply. Without a user id the screen
 * closes right after the local change.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.mystock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.stockrequest.MacsTeamRenamePacket;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 组合重命名
 */
public class RenameTeamActivity extends PABaseActivity {

	EditText nameInput;
	TextView hintView;
	Button confirmButton;

	/**
	 * Set only when logged in; an empty value keeps the rename local.
	 */
	String userId;

	/**
	 * oldName comes from the intent; newName is the text read at the last confirm click.
	 */
	String oldName;
	String newName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newteamactivity_layout);

		nameInput = (EditText) findViewById(R.id.name);
		nameInput.requestFocus();
		// Shows the soft keyboard once, 500 ms after creation, then cancels the timer so that its
		// thread ends.
		final Timer timer = new Timer();
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) nameInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(nameInput, 0);
				timer.cancel();
			}
		};
		timer.schedule(task, 500);

		hintView = (TextView) findViewById(R.id.hint);
		confirmButton = (Button) findViewById(R.id.confirm);

		oldName = getIntent().getStringExtra("name");

		if (LoginState.getState() != 0) {
			Session session = PASApplication.getInstance2()
					.getDataStore().getCurrentSession();
			userId = session.getPASession().getUserId();
		}

		/*** 输入框监听 **/
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				int length = nameInput.getText().toString().length();

				// Restores the grey rules hint only when the field becomes empty; orange error
				// hints otherwise stay.
				if (length == 0) {
					hintView.setText("(6个字以内，支持中英文、数字)");
					hintView.setTextColor(getResources().getColor(
							R.color.newgray));

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				newName = nameInput.getText().toString();

				int length = newName.length();
				// The first failing check sets an orange hint and stops: empty name, space, taken
				// or reserved name, weighted length over 12, then characters.
				if (length == 0) {
					hintView.setText("组合名称不能为空");
					hintView.setTextColor(getResources().getColor(
							R.color.neworange));

				} else if (newName.contains(" ")) {
					hintView.setText("组合名称不能包含空格");
					hintView.setTextColor(getResources().getColor(
							R.color.neworange));
				} else if (PASApplication.getInstance2().getUserDataStore().getGroupNames()
						.contains(newName)
						|| newName.equals("我的自选")) {
					hintView.setText("组合名称重复");
					hintView.setTextColor(getResources().getColor(
							R.color.neworange));
				} else if (getChineseLength(newName) > 12) {
					hintView.setText("组合名称超出最大限制");
					hintView.setTextColor(getResources().getColor(
							R.color.neworange));
				} else {

					String regex = null;
					int index = 0;

					// Accepts only digits, ASCII letters and characters in the CJK range, checked
					// one character at a time; any other character returns with a hint.
					for (int i = 0; i < length; i++) {
						String str = newName.substring(i, i + 1);

						regex = "[0-9]*";
						Pattern pattern1 = Pattern.compile(regex);

						regex = "[a-zA-Z]";
						Pattern pattern2 = Pattern.compile(regex);

						regex = "[\\u4e00-\\u9fa5]";
						Pattern pattern3 = Pattern.compile(regex);

						Matcher m1 = pattern1.matcher(str);
						Matcher m2 = pattern2.matcher(str);
						Matcher m3 = pattern3.matcher(str);

						if (m1.matches() || m2.matches() || m3.matches()) {
							index = i;
						} else {
							hintView.setText("分组名称不能包含特殊字符、标点符号");
							hintView.setTextColor(getResources().getColor(
									R.color.neworange));

							return;
						}

					}

					// True whenever the loop above finishes, since the last index it checks is
					// length - 1.
					if (index == length - 1) {
						// The id is read under oldName before renameGroup runs and is then stored
						// under newName, so the request and later lookups by the new name use the
						// same id.
						String teamId = PASApplication.getInstance2().getUserDataStore().getGroupId(oldName);
						PASApplication.getInstance2().getUserDataStore().renameGroup(oldName, newName);
						PASApplication.getInstance2().getUserDataStore().setGroupId(newName, teamId);

						// The rename request goes out only when there is a user id; the local
						// change above stays either way.
						if (!StringUtils.isEmpty(userId)) {
							LoadingDialogUtils.show(RenameTeamActivity.this);
							TradeRequestSender.requestRenameTeam(userId, teamId, newName, handler);
						} else {
							finish();
						}

					}
				}
			}
		});

	}

	/**
	 * 计算字符长度，汉字的长度为2
	 *
	 * @param validateStr
	 *            需要验证字符串
	 * @return 字符串的实际长度
	 */
	public static int getChineseLength(String validateStr) {// 获取字节长度

		int valueLength = 0;
		String chinese = "[\u0391-\uffe5]";
		for (int i = 0; i < validateStr.length(); i++) {
			String temp = validateStr.substring(i, i + 1);
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}
		return valueLength;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				// Only a reply with function id 10301 is handled; its body is parsed into a
				// MacsTeamRenamePacket before the loading dialog and the screen close.
				switch (event.getFunctionId()) {
					case 10301:
						new MacsTeamRenamePacket(
								event.getMessageBody());

						LoadingDialogUtils.dismiss();

						RenameTeamActivity.this.finish();
						break;
				}
			}

		}

	};

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setCenterTitle("分组重命名", 0);
	}
}
