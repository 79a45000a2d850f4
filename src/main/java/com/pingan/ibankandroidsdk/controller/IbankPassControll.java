/*
 * Runs a six-digit on-screen password pad for an Activity, shuffling the digit labels and setting
 * title, prompt and first entry field from the operation type. Each digit tap goes to the buffer
 * that inputType selects (old, new or confirm) and fills the next of six dot views. The sixth
 * digit calls inputFinish, which moves the prompt to the next field or calls finfish to validate
 * and submit. The submit response comes back through resultData and handler, which forward it to
 * the caller's ResultData, dismiss the progress dialog and close the activity.
 */
package com.pingan.ibankandroidsdk.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.anydoor.R;
import com.pingan.ibankandroidsdk.log.LogUtil;
import com.pingan.ibankandroidsdk.model.Parameters;
import com.pingan.ibankandroidsdk.model.Response;
import com.pingan.ibankandroidsdk.model.ResultData;
import com.pingan.ibankandroidsdk.utils.ContextHolder;
import com.pingan.ibankandroidsdk.utils.PasswordSubmitter;

import java.util.ArrayList;
import java.util.Random;

/**
 * @Description:密码键盘操作控制
 */
public class IbankPassControll implements View.OnClickListener{
	
	private static final String TAG = IbankPassControll.class.getSimpleName();
	
	/**
	 * Dot views for the six positions; a view showing "●" is filled, and input and deleteText
	 * count filled positions from these views rather than from buffer lengths, so dots and the
	 * active buffer must stay in step.
	 */
	private TextView text1, text2, text3, text4, text5, text6;
	//原密码输入
	private static final int old_Password_Input = 0;
	//新密码和确认密码
	private static final int new_Password_Input = 1;
	private static final int confirm_Password_Input = 2;
	private LinearLayout llOldPassword;
	private TextView tvOldPassword;
	private TextView tvTitle;

	/**
	 * Selects the receiving buffer: 0 is password, 1 is newPassword, 2 is confirmPassword; only
	 * selectType changes it.
	 */
	private int inputType;

	private static final int deleteText = 1;
	/**
	 * Message code that resultData posts and handler matches to deliver a submit response.
	 */
	private static final int returnData = 2;
	private Resources resources;

	private Activity activity;

	private Button mBtn0, mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6, mBtn7, mBtn8, mBtn9;
	private LinearLayout mLineardel;
	private RelativeLayout rlClose;
	private int sceneType;
	
	private Parameters parameters;
	private ProgressDialog progressDialog;

	/**
	 * Holds the digit buttons in order 0 to 9, so index i receives the shuffled label num[i].
	 */
	private ArrayList<Button> btnNumViewList = new ArrayList<Button>();

	/**
	 * Buffers for the old, new and confirm entries; each must hold exactly six characters to pass
	 * finfish.
	 */
	private StringBuilder password = new StringBuilder();
	private StringBuilder newPassword = new StringBuilder();
	private StringBuilder confirmPassword = new StringBuilder();
	
	/**
	 * Caller's callback; handler passes it the final Response.
	 */
	private ResultData resultDataClient;

	/**
	 * True between touch down and touch up on the delete key.
	 */
	public boolean isDelPress;
	
	/**
	 * Must run before any tap, since bindViews registers the listeners; Integer.valueOf throws
	 * NumberFormatException if the operation type is not a decimal integer.
	 */
	public void init(Activity activity,Parameters parameters, ResultData resultData) {
		this.activity = activity;
		this.parameters = parameters;
		this.resultDataClient = resultData;

		bindViews(activity);
		setSceneType(Integer.valueOf(parameters.getOpertype()));
	}

	/**
	 * @Description:根据场景类型设置标题、提示和初始输入类型
	 */
	private void setSceneType(int types) {
		Resources resources = ContextHolder.getResources();
		// Types 1 and 4 open on the new-password field and types 2 and 3 on the old-password
		// field; any other type leaves the texts unchanged and inputType at its default 0.
		switch (types) {
			case 1:
				tvTitle.setText(resources.getString(R.color.rym_mMessagePointView_solid));
				tvOldPassword.setText(resources.getString(R.color.rym_round_progressbar_textcolor));
				selectType(1);
				break;
			case 2:
				selectType(0);
				tvTitle.setText(resources.getString(R.color.rym_loading_round_rect));
				tvOldPassword.setText(resources.getString(R.color.rym_black_color));
				break;
			case 3:
				selectType(0);
				tvTitle.setText(resources.getString(R.color.rym_loading_back_circle_color));
				tvOldPassword.setText(resources.getString(R.color.rym_voice_sendtext_color));
				break;
			case 4:
				tvTitle.setText(resources.getString(R.color.rym_loading_first_arc_color));
				tvOldPassword.setText(resources.getString(R.color.rym_round_progressbar_textcolor));
				selectType(1);
				break;
			default:
				break;
		}
	}

	/**
	 * The prompt text in tvOldPassword serves as the step marker. For type 3: the old-password
	 * prompt switches to the new-password prompt and buffer 1, that prompt switches to the confirm
	 * prompt and buffer 2, and the confirm prompt calls finfish. Types 1 and 4 take two steps and
	 * type 2 takes one; an unmatched prompt does nothing.
	 */
	private void inputFinish() {
		int types = Integer.valueOf(parameters.getOpertype());
		Resources resources = ContextHolder.getResources();
		String oldPassword = tvOldPassword.getText().toString();
		switch (types) {
			case 1:
				if (oldPassword.equals(resources.getString(R.color.rym_round_progressbar_textcolor))) {
					tvOldPassword.setText(resources.getString(R.color.rym_voice_textinput_background));
					selectType(2);
				} else if (oldPassword.equals(resources.getString(R.color.rym_voice_textinput_background))) {
					finfish();
				}
				break;
			case 2:
				finfish();
				break;
			case 3:
				if (oldPassword.equals(resources.getString(R.color.rym_voice_sendtext_color))) {
					tvOldPassword.setText(resources.getString(R.color.rym_center_background));
					selectType(1);
				} else if (oldPassword.equals(resources.getString(R.color.rym_center_background))) {
					tvOldPassword.setText(resources.getString(R.color.rym_loading_black));
					selectType(2);
				} else if (oldPassword.equals(resources.getString(R.color.rym_loading_black))) {
					finfish();
				}
				break;
			case 4:
				if (oldPassword.equals(resources.getString(R.color.rym_round_progressbar_textcolor))) {
					tvOldPassword.setText(resources.getString(R.color.rym_voice_textinput_background));
					selectType(2);
				} else if (oldPassword.equals(resources.getString(R.color.rym_voice_textinput_background))) {
					finfish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A failed check shows a toast and returns before the progress dialog appears, so the user can
	 * correct the entry.
	 */
	private void finfish() {
		switch (Integer.valueOf(parameters.getOpertype())) {
			case 1:
				if (isLength(newPassword.toString()) && isLength(confirmPassword.toString())
						&& isEquals(newPassword, confirmPassword)) {

					// Passes the internal resultData rather than resultDataClient, so the response
					// travels through handler before reaching the caller.
					PasswordSubmitter.submit(activity, parameters, resultData, newPassword.toString());

				} else {
					Toast.makeText(activity, "输入有误", Toast.LENGTH_LONG).show();
					return;
				}
				break;
			case 2:
				if (isLength(password.toString())) {

					PasswordSubmitter.submit(activity, parameters, resultData, password.toString());

				} else {
					Toast.makeText(activity, "输入有误", Toast.LENGTH_LONG).show();
					return;
				}
				break;
			case 3:
				// Confirm length is not checked on its own here, but equality with a six-character
				// newPassword means confirmPassword is six characters too.
				if (isLength(password.toString()) &&
						isLength(newPassword.toString()) && isEquals(newPassword, confirmPassword)) {

					PasswordSubmitter.submit(activity, parameters, resultData, password.toString(), newPassword.toString());

				} else {
					Toast.makeText(activity, "输入有误", Toast.LENGTH_LONG).show();
					return;
				}
				break;
			case 4:
				if (isLength(newPassword.toString()) && isLength(confirmPassword.toString())
						&& isEquals(newPassword, confirmPassword)) {

					PasswordSubmitter.submit(activity, parameters, resultData, newPassword.toString());

				} else {
					Toast.makeText(activity, "输入有误", Toast.LENGTH_LONG).show();
					return;
				}
				break;
			default:
				break;
		}
		// Created on the first submit and reused afterwards; handler dismisses it when the
		// response arrives.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgress(0);
			progressDialog.setProgress(1);
			progressDialog.setTitle("请稍等");
			progressDialog.setMessage("正在请求, 等待返回结果");
		}
		progressDialog.show();
	}

	/**
	 * Exactly six characters passes; "12345" or "1234567" fails.
	 */
	private boolean isLength(String pasString) {
		return (pasString.length() == 6);
	}

	private boolean isEquals(StringBuilder pasStr1, StringBuilder pasStr2) {
		return pasStr1.toString().equals(pasStr2.toString());
	}

	/**
	 * The lookup ids must match the layout, and the listeners registered here are the only way
	 * taps reach onClick.
	 */
	private void bindViews(Activity activity) {
		text1 = (TextView) activity.findViewById(R.id.image_nocrop);
		text2 = (TextView) activity.findViewById(R.id.btn_rechoose);
		text3 = (TextView) activity.findViewById(R.id.btn_exit);
		text4 = (TextView) activity.findViewById(R.id.downLoadMore);
		text5 = (TextView) activity.findViewById(R.id.duolaamengImg);
		text6 = (TextView) activity.findViewById(R.id.btn_dialog_photo);
		tvTitle = (TextView) activity.findViewById(R.id.btn_rotate);
		tvOldPassword = (TextView) activity.findViewById(R.id.view_crop);
		llOldPassword = (LinearLayout) activity.findViewById(R.id.btn_done);
		mBtn1 = (Button) activity.findViewById(R.id.btn_dialog_gallery);
		mBtn2 = (Button) activity.findViewById(R.id.btn_dialog_cancel);
		mBtn3 = (Button) activity.findViewById(R.id.controller_sun);
		mBtn4 = (Button) activity.findViewById(R.id.small_sunView);
		mBtn5 = (Button) activity.findViewById(R.id.bullet1);
		mBtn6 = (Button) activity.findViewById(R.id.bullet2);
		mBtn7 = (Button) activity.findViewById(R.id.bullet3);
		mBtn8 = (Button) activity.findViewById(R.id.center_sun_circle);
		mBtn9 = (Button) activity.findViewById(R.id.rym_game_tip);
		mBtn0 = (Button) activity.findViewById(R.id.max_tv);
		rlClose = (RelativeLayout) activity.findViewById(R.id.btn_cancel);
		mLineardel = (LinearLayout) activity.findViewById(R.id.max_number);

		mLineardel.setOnClickListener(this);
		mBtn0.setOnClickListener(this);
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		mBtn4.setOnClickListener(this);
		mBtn5.setOnClickListener(this);
		mBtn6.setOnClickListener(this);
		mBtn7.setOnClickListener(this);
		mBtn8.setOnClickListener(this);
		mBtn9.setOnClickListener(this);
		rlClose.setOnClickListener(this);
		llOldPassword.setOnClickListener(this);

		btnNumViewList.add(mBtn0);
		btnNumViewList.add(mBtn1);
		btnNumViewList.add(mBtn2);
		btnNumViewList.add(mBtn3);
		btnNumViewList.add(mBtn4);
		btnNumViewList.add(mBtn5);
		btnNumViewList.add(mBtn6);
		btnNumViewList.add(mBtn7);
		btnNumViewList.add(mBtn8);
		btnNumViewList.add(mBtn9);
		// After shuffling, the digit a button enters is its current label, not its position;
		// onClick reads getText for this reason.
		String[] num = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
		randomArray(num);
		for (int i = 0; i < num.length; i++) {
			Button btn = btnNumViewList.get(i);
			if (btn != null) {
				btn.setText(num[i]);
			}
		}
		resources = ContextHolder.getResources();

		mLineardel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				new Thread() {
					public void run() {

						while (isDelPress) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};

				return false;
			}
		});

		// Returning false leaves the event unconsumed, so a tap on the delete key still reaches
		// onClick and deleteWhere.
		mLineardel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isDelPress = true;
						break;
					case MotionEvent.ACTION_UP:
						isDelPress = false;
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Installs the same long-click and touch listeners as bindViews, replacing those already on
	 * the delete key.
	 */
	private void longClickDelete() {

		mLineardel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				new Thread() {
					public void run() {

						while (isDelPress) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};

				return false;
			}
		});

		mLineardel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isDelPress = true;
						break;
					case MotionEvent.ACTION_UP:
						isDelPress = false;
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Shuffles in place by swapping from the end. For length 10: i=10 picks an index in 0..9 and
	 * swaps it into slot 9, and so on down to i=2, which swaps within slots 0..1. Every ordering
	 * is equally likely.
	 */
	public static void randomArray(String[] arr) {
		Random rand = new Random();
		for (int i = arr.length; i > 1; i--) {
			int index = rand.nextInt(i);
			String tmp = arr[index];
			arr[index] = arr[i - 1];
			arr[i - 1] = tmp;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; each digit case passes that button's shuffled label, not a fixed
		// digit.
		switch (v.getId()) {
			case R.id.btn_cancel://关闭
				activity.finish();
				break;

			// Returns to the old-password field and clears its entry and the dots.
			case R.id.btn_done://切换输入类型
				password.setLength(0);
				selectType(0);
				break;

			case R.id.btn_dialog_gallery://数字键盘1
				inputWhere(mBtn1.getText().toString());
				break;

			case R.id.btn_dialog_cancel://数字键盘2
				inputWhere(mBtn2.getText().toString());
				break;

			case R.id.controller_sun://数字键盘3
				inputWhere(mBtn3.getText().toString());
				break;

			case R.id.small_sunView://数字键盘4
				inputWhere(mBtn4.getText().toString());
				break;

			case R.id.bullet1://数字键盘5
				inputWhere(mBtn5.getText().toString());
				break;

			case R.id.bullet2://数字键盘6
				inputWhere(mBtn6.getText().toString());
				break;

			case R.id.bullet3://数字键盘7
				inputWhere(mBtn7.getText().toString());
				break;

			case R.id.center_sun_circle://数字键盘8
				inputWhere(mBtn8.getText().toString());
				break;

			case R.id.rym_game_tip://数字键盘9
				inputWhere(mBtn9.getText().toString());
				break;

			case R.id.controller://完成
				finfish();
				break;

			case R.id.max_tv://数字键盘0
				inputWhere(mBtn0.getText().toString());
				break;

			case R.id.max_number:
				deleteWhere();
				break;
			/** 新密码 */
			case R.id.circleView:
				// Restarts the new-password entry, clearing its buffer and the dots together so
				// the two stay in step.
				newPassword.setLength(0);
				selectType(1);
				break;
			/** 确认密码 */
			case R.id.anydoor_bigitem_back_imgview:
				// Restarts the confirm entry in the same way.
				confirmPassword.setLength(0);
				selectType(2);
				break;
		}
	}

	/**
	 * Routes a digit to the buffer inputType selects; a value outside 0 to 2 drops the digit.
	 */
	private void inputWhere(String btnText) {
		if (inputType == old_Password_Input) {
			input(btnText, password);
		} else if (inputType == new_Password_Input) {
			input(btnText, newPassword);
		} else if (inputType == confirm_Password_Input) {
			input(btnText, confirmPassword);
		}
	}

	/**
	 * Same routing as inputWhere, applied to deletion.
	 */
	private void deleteWhere() {
		if (inputType == old_Password_Input) {
			deleteText(password);
		} else if (inputType == new_Password_Input) {
			deleteText(newPassword);
		} else if (inputType == confirm_Password_Input) {
			deleteText(confirmPassword);
		}
	}

	/**
	 * Clears every dot so the next digit fills position one. The buffer itself is left as is, so
	 * callers restarting a field clear it first.
	 */
	private void selectType(int type) {
		inputType = type;
		text1.setText("");
		text2.setText("");
		text3.setText("");
		text4.setText("");
		text5.setText("");
		text6.setText("");
	}

	/**
	 * Removes the character at the index of the last filled dot, scanning back from text6. With
	 * four dots filled it deletes index 3 and clears text4; with none filled it does nothing. The
	 * buffer must be at least as long as the dot count, or deleteCharAt throws.
	 */
	private void deleteText(StringBuilder password) {

		if (text6.getText().toString().equals("●")) {
			password.deleteCharAt(5);
			text6.setText("");
		} else if (text5.getText().toString().equals("●")) {
			password.deleteCharAt(4);
			text5.setText("");
		} else if (text4.getText().toString().equals("●")) {
			password.deleteCharAt(3);
			text4.setText("");
		} else if (text3.getText().toString().equals("●")) {
			password.deleteCharAt(2);
			text3.setText("");
		} else if (text2.getText().toString().equals("●")) {
			password.deleteCharAt(1);
			text2.setText("");
		} else if (text1.getText().toString().equals("●")) {
			password.deleteCharAt(0);
			text1.setText("");
		}

	}

	/**
	 * Appends to the buffer and fills the first empty dot. Once all six are filled, further digits
	 * are ignored until a dot is cleared.
	 */
	private void input(String str, StringBuilder password) {
		if (!text1.getText().toString().equals("●")) {
			password.append(str);
			text1.setText("●");
		} else if (!text2.getText().toString().equals("●")) {
			password.append(str);
			text2.setText("●");
		} else if (!text3.getText().toString().equals("●")) {
			password.append(str);
			text3.setText("●");
		} else if (!text4.getText().toString().equals("●")) {
			password.append(str);
			text4.setText("●");
		} else if (!text5.getText().toString().equals("●")) {
			password.append(str);
			text5.setText("●");
		} else if (!text6.getText().toString().equals("●")) {
			password.append(str);
			text6.setText("●");
			inputFinish();
		}
	}
	/**
	 * Callback handed to PasswordSubmitter; it forwards the response as a returnData message so
	 * the dialog and activity are handled by handler.
	 */
	ResultData resultData = new ResultData() {

		@Override
		public void result(Response response) {
			LogUtil.info(TAG, "返回结果为:" + response.toString());
			Message msg = new Message();
			msg.what = returnData;
			msg.obj = response;
			handler.sendMessage(msg);
		}
	};
	/**
	 * The no-argument Handler attaches to the looper of the thread that constructs this
	 * controller; message codes other than returnData are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case returnData://予以反馈对应的值
					resultDataClient.result((Response) msg.obj);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					activity.finish();
					break;
			}
		}
	};
}
