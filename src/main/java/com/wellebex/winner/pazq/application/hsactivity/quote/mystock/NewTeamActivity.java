/*
 * Creates a named stock group from the text the user enters, optionally placing a stock passed in
 * the intent into it. The confirm handler validates the name, adds the group and stock to the
 * local user data store and calls the static forwardListener. It then either finishes at once or,
 * when a user id is known, sends a new-group request. handler receives the reply, stores the new
 * group's id, sends an add-stock request through addStockCode when a stock was passed, and on the
 * final reply selects the group, opens page "1-7" and closes the screen. teamName and userId are
 * shared by the click handler, handler and addStockCode.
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

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.stockrequest.MacsNewTeamNamePacket;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新建分组
 */
public class NewTeamActivity extends PABaseActivity {

	private EditText nameInput;

	private TextView hintView;
	private Button confirmButton;

	// 外部加入股票信息
	CodeInfo stockInfo;

	/**
	 * Name read at the last confirm click; handler and addStockCode read it again after the
	 * request returns.
	 */
	private String teamName;

	/**
	 * Static, so a listener set through setOnNewTeamForwardListener stays registered for later
	 * instances until it is replaced.
	 */
	private static OnNewTeamForwardListener forwardListener;

	/**
	 * Set only when logged in; while it is empty the group is created locally and no request is
	 * sent.
	 */
	String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newteamactivity_layout);

		nameInput = (EditText) findViewById(R.id.name);
		nameInput.requestFocus();
		// One-shot timer: it shows the soft keyboard 500 ms after creation and then cancels itself
		// so that its thread ends.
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

		String mStockInfo = getIntent().getStringExtra("codeInfo");
		if (mStockInfo != null) {
			stockInfo = new CodeInfo(mStockInfo);
		}

		if (LoginState.getState() != 0) {
			Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
			userId = session.getPASession().getUserId();
		}

		/** 输入框监听 **/
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				int length = nameInput.getText().toString().length();

				// Only the empty case is handled: the hint returns to the grey input rules, and
				// error hints from confirm stay until the field is cleared.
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

		/** 新建分组 按钮监听 **/
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				teamName = nameInput.getText().toString();

				int length = teamName.length();

				// Checks run in order, and the first failure sets an orange hint and stops: empty
				// name, space, duplicate or reserved name "我的自选", weighted length, then
				// characters.
				if (length == 0) {
					hintView.setText("组合名称不能为空");
					hintView.setTextColor(getResources().getColor(
							R.color.neworange));

				} else if (teamName.contains(" ")) {
					hintView.setText("组合名称不能包含空格");
					hintView.setTextColor(getResources().getColor(
							R.color.neworange));
				} else if (PASApplication.getInstance2().getUserDataStore().getGroupNames()
						.contains(teamName)
						|| teamName.equals("我的自选")) {
					hintView.setText("组合名称重复");
					hintView.setTextColor(getResources().getColor(
							R.color.neworange));
				} else if (getChineseLength(teamName) > 12) {
					// Wide characters count twice, so six Chinese characters weigh 12 and pass,
					// while seven weigh 14 and fail.
					hintView.setText("组合名称超出最大限制");
					hintView.setTextColor(getResources().getColor(
							R.color.neworange));
				} else {

					String regex = null;
					int index = 0;

					// Each character must be a digit, an ASCII letter or a character in the CJK
					// range; the first other character, such as "_", shows the hint and returns.
					for (int i = 0; i < length; i++) {
						String str = teamName.substring(i, i + 1);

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

					// Reached only after every character has passed, which leaves index at length
					// - 1.
					if (index == length - 1) {

						// With 18 existing groups the check passes and a 19th group is created;
						// from 19 groups on, a toast stops it.
						if (PASApplication.getInstance2().getUserDataStore().getGroupNames().size() > 18) {
							StringUtils.showToast("您的分组数量已达最大");
							return;
						} else {
							LoadingDialogUtils.show(NewTeamActivity.this);

							// The group and stock are stored locally before any request is sent,
							// and handler removes neither, whatever the reply.
							PASApplication.getInstance2().getUserDataStore()
									.addGroup(teamName);

							if (stockInfo != null) {

								PASApplication.getInstance2().getUserDataStore().addMyStock(teamName, stockInfo);
							}

							if (forwardListener != null) {
								forwardListener.onForward();
							}

							if (!StringUtils.isEmpty(userId)) {
								// Returns with the loading dialog still open; handler closes it
								// and leaves the screen when the reply arrives.
								TradeRequestSender.requestNewTeam(userId, "0", teamName, handler);
								return;
							}
							// Without a user id the flow ends here, in the same way handler ends
							// it.
							LoadingDialogUtils.dismiss();
							PASApplication.getInstance2().getUserDataStore().setCurrentTeamName(teamName);
							PageNavigator.openPage(NewTeamActivity.this, "1-7", null);
							NewTeamActivity.this.finish();
						}

					}
				}

			}
		});
	}

	/**
	 * Replaces the single shared listener that confirm calls after a group is created locally.
	 */
	public static void setOnNewTeamForwardListener(OnNewTeamForwardListener callback) {
		forwardListener = callback;
	}

	public static interface OnNewTeamForwardListener {
		void onForward();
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

	public void addStockCode() {
		// Uses the id that handler stored for teamName from the new-group reply, so this must run
		// after that reply, and stockInfo must be non-null.
		String teamId = PASApplication.getInstance2().getUserDataStore().getGroupId(teamName);
		TradeRequestSender.requestAddStock(userId, teamId, stockInfo.getCode(), "" + stockInfo.getMarket(), handler);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Any NetworkEvent reply, failed or not, ends the loading dialog, selects the new
			// group and leaves the screen, except a new-group reply that still has a stock to add.
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				if (event.getReturnCode() == 0) {
					switch (event.getFunctionId()) {
						case 10101:
                            MacsNewTeamNamePacket newTeamNamePacket = new MacsNewTeamNamePacket(event.getMessageBody());
                            // Only the last entry is used: it is split on "-", and the second part
                            // is passed before the first, so "a-b" calls setGroupId("b", "a").
                            ArrayList<String> ids = newTeamNamePacket.getModuleIdAndName();
                            if (ids.size() != 0) {
                                String id = ids.get(ids.size() - 1);
                                String[] newIds = id.split("-");
                                PASApplication.getInstance2().getUserDataStore().setGroupId(newIds[1], newIds[0]);// 记录新分组的id
                            }
							// With a stock to add, the screen stays open, and the add-stock reply
							// later takes the common exit below.
							if (stockInfo != null) {
								addStockCode();
								return;
							}
							break;
					default:
						break;
					}
				}
				LoadingDialogUtils.dismiss();
				PASApplication.getInstance2().getUserDataStore().setCurrentTeamName(teamName);
				PageNavigator.openPage(NewTeamActivity.this, "1-7", null);
				NewTeamActivity.this.finish();
			}

		}

	};

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setCenterTitle("新建分组", 0);
	}
}
