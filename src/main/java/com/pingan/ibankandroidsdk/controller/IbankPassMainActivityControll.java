/*
 * Runs a six-digit PIN pad for an Activity. init binds the views, shuffles the labels on the ten
 * digit buttons, and uses the operation type in Parameters to choose which of up to three six-cell
 * rows (old, new, confirm) are shown. Each key tap goes through onClick to the row that selectType
 * last chose; that row keeps its digits in a StringBuilder and shows one star per digit. The
 * finish button runs finfish, which validates the rows, hands the digits to PasswordSubmitter and
 * shows a progress dialog until the reply comes back through resultData and handler.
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
 * Implements OnClickListener so every view bound in bindViews shares the single onClick switch
 * below.
 */
public class IbankPassMainActivityControll implements View.OnClickListener {

	private static final String TAG = IbankPassMainActivityControll.class
			.getSimpleName();

	/**
	 * Message codes for handler: deleteText asks it to drop the last old-row digit, and returnData
	 * carries a Response back to the caller.
	 */
	private static final int deleteText = 1;
	private static final int returnData = 2;
	/**
	 * Values for inputType. Because 0 is also the field's default value, digits go to the old row
	 * until selectType picks another row.
	 */
	private static final int old_Password_Input = 0x00;
	private static final int new_Password_Input = 0x01;
	private static final int confirm_Password_Input = 0x02;
	// 视图
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	/**
	 * Each row has six cells. input and delete fill and clear stars from cell 1 upward, so the
	 * number of starred cells in a row equals the length of that row's StringBuilder.
	 */
	private TextView textNew1;
	private TextView textNew2;
	private TextView textNew3;
	private TextView textNew4;
	private TextView textNew5;
	private TextView textNew6;
	private TextView textConfirm1;
	private TextView textConfirm2;
	private TextView textConfirm3;
	private TextView textConfirm4;
	private TextView textConfirm5;
	private TextView textConfirm6;

	private TextView tvTitle;
	private TextView tvOldPassword;
	private TextView tvNewPassword;
	private TextView tvConfirmPassword;

	private Button mBtn0;
	private Button mBtn1;
	private Button mBtn2;
	private Button mBtn3;
	private Button mBtn4;
	private Button mBtn5;
	private Button mBtn6;
	private Button mBtn7;
	private Button mBtn8;
	private Button mBtn9;
	private Button btnFinish;
	private LinearLayout llOldPassword;
	private LinearLayout llNewPassword;
	private LinearLayout llConfirmPassword;
	private RelativeLayout rlClose;
	private LinearLayout mLineardel;

	/**
	 * True between ACTION_DOWN and ACTION_UP on the delete area; the touch listener in
	 * longClickDelete sets it.
	 */
	public boolean isDelPress;
	// 密码
	private StringBuilder password = new StringBuilder();
	private StringBuilder newPassword = new StringBuilder();
	private StringBuilder confirmPassword = new StringBuilder();

	/**
	 * Names the row that receives keypad digits. Only selectType assigns it.
	 */
	private int inputType;

	/**
	 * Holds the keypad buttons in the order 0 to 9. bindViews gives the button at index i the
	 * shuffled label numParams[i].
	 */
	private ArrayList<Button> btnNumViewList = new ArrayList<>();

	// 客户端和sdk的结果交换
	private ResultData resultDataClient;
	private Activity activity;

	private Parameters parameters;

	private Resources resources;

	private int sceneType; // 场景类型

	private ProgressDialog progressDialog;

	/**
	 * The default constructor binds this Handler to the looper of the thread that constructs the
	 * controller, so the reply handling below runs there.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case deleteText:
				deleteText();
				break;
			case returnData:
				// The caller's callback gets the response first; then the dialog is dismissed and
				// the activity is finished, whatever the response holds.
				resultDataClient.result((Response) msg.obj);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				activity.finish();

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Call once, after the activity's content view is set, because bindViews looks views up by id.
	 * bindViews must run before setSceneType, which uses both the views and the resources that
	 * bindViews loads. getOpertype must return a numeric string, or Integer.valueOf throws
	 * NumberFormatException.
	 */
	public void init(Activity mActivity, Parameters parameters,
			final ResultData resultData) {
		this.activity = mActivity;
		this.parameters = parameters;
		this.resultDataClient = resultData;

		bindViews(mActivity);

		setSceneType(Integer.valueOf(parameters.getOpertype()));
	}

	/**
	 * 设置场景类型 开通 : 1; 激活密码 : 2;修改密码 : 3;忘记密码 : 4;
	 */
	private void setSceneType(int sceneType) {
		// Scenes 1 and 4 hide the old row and start on the new row. Scene 2 shows only the old
		// row, without its label. Scene 3 hides the confirm row and starts on the old row. Any
		// other value changes nothing: inputType stays 0 and no row is highlighted.
		switch (sceneType) {
		case 1: // 1、开通（设置新密码、确认新密码）
			tvTitle.setText(resources.getString(R.color.rym_mMessagePointView_solid));
			llOldPassword.setVisibility(View.GONE);
			selectType(new_Password_Input);
			tvNewPassword.setText("密码");
			break;
		case 2: // 2、激活（输入激活码）
			selectType(old_Password_Input);
			tvTitle.setText(resources.
				getString(R.color.rym_loading_round_rect));
			llNewPassword.setVisibility(View.GONE);
			llConfirmPassword.setVisibility(View.GONE);
			tvOldPassword.setVisibility(View.GONE);
			break;
		case 3: // 3、修改密码（输入原密码、输入新密码）
			llConfirmPassword.setVisibility(View.GONE);
			selectType(old_Password_Input);
			tvTitle.setText(resources
					.getString(R.color.rym_loading_back_circle_color));
			break;
		case 4: // 4、忘记密码（设置新密码、确认新密码）
			tvTitle.setText(resources.getString(R.color.rym_loading_first_arc_color));
			llOldPassword.setVisibility(View.GONE);
			selectType(new_Password_Input);
			break;
		default:
			break;
		}
	}

	private void finfish() {
		// Each case checks exactly the rows that setSceneType left visible for the same type. For
		// example, in scene 3 an old value of "123456" with a new value of "65432" fails the
		// length check: the toast shows and the method returns before any dialog.
		switch (Integer.valueOf(parameters.getOpertype())) {
		case 1: // 开通: 校验新密码和确认密码长度(6位)
			if (isLength(newPassword.toString())
					&& isLength(confirmPassword.toString())
					&& newPassword.toString().equals(confirmPassword.toString())) {
				// Scene 1 submits only the new password; confirmPassword is checked for length and
				// equality but not sent.
				PasswordSubmitter.submit(activity, parameters,
						resultData, newPassword.toString());
			} else {
				Toast.makeText(activity, "输入有误", Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case 2: // 激活: 校验激活码长度(6位)
			// Scene 2 sends only the single old-row value.
			if (isLength(password.toString())) {
				PasswordSubmitter.submit(activity, parameters,
						resultData, password.toString());
			} else {
				Toast.makeText(activity, "输入有误", Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case 3: // 修改密码: 校验原密码和新密码长度(6位)
			if (isLength(password.toString())
					&& isLength(newPassword.toString())) {
				// Scene 3 sends both the old and the new digits; this scene has no confirm row to
				// compare against.
				PasswordSubmitter.submit(activity, parameters,
						resultData, password.toString(),
						newPassword.toString());
			} else {
				Toast.makeText(activity, "输入有误", Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case 4: // 忘记密码: 校验新密码和确认密码长度(6位)
			if (isLength(newPassword.toString())
					&& isLength(confirmPassword.toString())
					&& newPassword.toString().equals(confirmPassword.toString())) {
				PasswordSubmitter.submit(activity, parameters,
						resultData, newPassword.toString());
			} else {
				Toast.makeText(activity, "输入有误", Toast.LENGTH_LONG).show();
				return;
			}
			break;
		default:
			break;
		}
		
		// Every failing check returns after its toast, so bad input never shows the dialog. The
		// dialog is built on the first submit and reused on later presses; handler dismisses it
		// when the reply arrives.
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
	 * Passed to PasswordSubmitter as the reply sink. It touches no views: it logs the Response and
	 * wraps it in a returnData message, so handler does the UI work.
	 */
	ResultData resultData = new ResultData() {

		@Override
		public void result(Response response) {
			LogUtil.info(TAG, "返回结果为:" + response.toString());
			// 交给主线程处理
			Message message = new Message();
			message.what = returnData;
			message.obj = response;
			handler.sendMessage(message);
		}

	};

	/**
	 * 密码长度是否等于6
	 */
	private boolean isLength(String pasString) {
		// Requires exactly six characters. For example, "12345" and an empty builder both give
		// false.
		return pasString.length() == 6 ? true : false;
	}

	/**
	 * Each lookup is cast without a null check. Every id must therefore exist in the activity's
	 * layout with the matching widget type, or a later call fails.
	 */
	private void bindViews(Activity activity) {
		text1 = (TextView) activity.findViewById(R.id.image_nocrop);
		text2 = (TextView) activity.findViewById(R.id.btn_rechoose);
		text3 = (TextView) activity.findViewById(R.id.btn_exit);
		text4 = (TextView) activity.findViewById(R.id.downLoadMore);
		text5 = (TextView) activity.findViewById(R.id.duolaamengImg);
		text6 = (TextView) activity.findViewById(R.id.btn_dialog_photo);

		textNew1 = (TextView) activity.findViewById(R.id.arcView);
		textNew2 = (TextView) activity.findViewById(R.id.lineBGView);
		textNew3 = (TextView) activity.findViewById(R.id.lineView);
		textNew4 = (TextView) activity.findViewById(R.id.center_circle);
		textNew5 = (TextView) activity.findViewById(R.id.tv);
		textNew6 = (TextView) activity.findViewById(R.id.tv_number);

		textConfirm1 = (TextView) activity.findViewById(R.id.anydoor_bigitem_icon);
		textConfirm2 = (TextView) activity.findViewById(R.id.anydoor_bigitem_mask_imgview);
		textConfirm3 = (TextView) activity.findViewById(R.id.anydoor_bigitem_appname_tv);
		textConfirm4 = (TextView) activity.findViewById(R.id.anydoor_bigitem_appdetailtv);
		textConfirm5 = (TextView) activity.findViewById(R.id.bigitem_progressBar);
		textConfirm6 = (TextView) activity.findViewById(R.id.anydoor_smallitem_download_ll);

		tvTitle = (TextView) activity.findViewById(R.id.btn_rotate);
		tvOldPassword = (TextView) activity.findViewById(R.id.view_crop);
		tvNewPassword = (TextView) activity.findViewById(R.id.sunView);
		tvConfirmPassword = (TextView) activity
				.findViewById(R.id.anydoor_bigitem_download_ll);

		llOldPassword = (LinearLayout) activity.findViewById(R.id.btn_done);
		llNewPassword = (LinearLayout) activity.findViewById(R.id.circleView);
		llConfirmPassword = (LinearLayout) activity
				.findViewById(R.id.anydoor_bigitem_back_imgview);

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
		btnFinish = (Button) activity.findViewById(R.id.controller);

		rlClose = (RelativeLayout) activity.findViewById(R.id.btn_cancel);
		mLineardel = (LinearLayout) activity.findViewById(R.id.max_number);

		// The delete area, the eleven buttons, the close area and the three rows all report to
		// this object's onClick.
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
		btnFinish.setOnClickListener(this);

		rlClose.setOnClickListener(this);
		llOldPassword.setOnClickListener(this);
		llConfirmPassword.setOnClickListener(this);
		llNewPassword.setOnClickListener(this);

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

		// The labels are shuffled each time the views are bound, so a digit's position on screen
		// changes between openings. onClick reads a button's label, not which button it is, to
		// learn the digit.
		String numParams[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		randomArray(numParams);

		for (int i = 0; i < numParams.length; i++) {
			Button numView = btnNumViewList.get(i);
			if (numView != null) {
				numView.setText(numParams[i]);
			}
		}

		// Loaded here because init calls setSceneType after bindViews returns, and setSceneType
		// reads resources for titles and through selectType for highlights.
		resources = ContextHolder.getResources();

		longClickDelete();
	}

	private void longClickDelete() {
		mLineardel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 线程只创建，未启动
				new Thread() {
					@Override
					public void run() {
						// The loop only sleeps in 100 ms steps until isDelPress turns false; it
						// removes no digits itself.
						while (isDelPress) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				// Returning false leaves the long press unconsumed, so the framework still
				// performs the normal click on release and one digit is deleted.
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

				default:
					break;
				}
				// Returning false lets the view's own touch handling continue, so clicks and long
				// presses still fire.
				return false;
			}
		});
	}

	/**
	 * Shuffles the array in place from the end. For each i from length down to 2, it swaps slot
	 * i-1 with a random slot below i. With ten labels, if i=10 and nextInt returns 3, slots 3 and
	 * 9 swap; then i=9 picks among slots 0 to 8. Arrays of length 0 or 1 stay unchanged.
	 */
	public static void randomArray(String[] randArray) {

		Random rand = new Random();
		int length = randArray.length;

		for (int i = length; i > 1; i--) {
			int index = rand.nextInt(i);
			final String temp = randArray[index];
			randArray[index] = randArray[i - 1];
			randArray[i - 1] = temp;
		}

	}

	@Override
	public void onClick(View v) {
		// Each digit case reads the current label of its own button, which the shuffle in
		// bindViews set.
		switch (v.getId()) {

		case R.id.btn_cancel:
			// Closing ends the activity without calling resultDataClient.
			activity.finish();
			break;
		case R.id.btn_done:
			selectType(old_Password_Input);
			break;
		case R.id.btn_dialog_gallery:
			inputWhere(mBtn1.getText().toString());
			break;
		case R.id.btn_dialog_cancel:
			inputWhere(mBtn2.getText().toString());
			break;
		case R.id.controller_sun:
			inputWhere(mBtn3.getText().toString());
			break;
		case R.id.small_sunView:
			inputWhere(mBtn4.getText().toString());
			break;
		case R.id.bullet1:
			inputWhere(mBtn5.getText().toString());
			break;
		case R.id.bullet2:
			inputWhere(mBtn6.getText().toString());
			break;
		case R.id.bullet3:
			inputWhere(mBtn7.getText().toString());
			break;
		case R.id.center_sun_circle:
			inputWhere(mBtn8.getText().toString());
			break;
		case R.id.rym_game_tip:
			inputWhere(mBtn9.getText().toString());
			break;

		case R.id.controller:
			finfish();
			break;
		case R.id.max_tv:
			inputWhere(mBtn0.getText().toString());
			break;
		// 删除按钮
		case R.id.max_number:
			deleteWhere();
			break;

		// Tapping a row makes it the target of later keys and moves the highlight. A row hidden
		// with GONE receives no taps.
		case R.id.circleView:
			selectType(new_Password_Input);
			break;
		case R.id.anydoor_bigitem_back_imgview:
			selectType(confirm_Password_Input);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one digit to the row named by inputType. Any other value drops the digit.
	 */
	private void inputWhere(String word) {
		if (inputType == old_Password_Input) {
			input(word);
		} else if (inputType == new_Password_Input) {
			inputNew(word);
		} else if (inputType == confirm_Password_Input) {
			inputConfirm(word);
		}
	}

	/**
	 * Removes the last digit from the row named by inputType, following the same routing as
	 * inputWhere.
	 */
	private void deleteWhere() {
		if (inputType == old_Password_Input) {
			deleteText();
		} else if (inputType == new_Password_Input) {
			deleteNewText();
		} else if (inputType == confirm_Password_Input) {
			deleteConfirmText();
		}
	}

	/**
	 * 
	 * @note 选择输入框类型
	 */
	private void selectType(int flag) {
		// All three backgrounds are cleared before one is set, so at most one row shows the
		// selection drawable. An unknown flag is still stored but leaves no row highlighted.
		inputType = flag;
		llOldPassword.setBackground(null);
		llNewPassword.setBackground(null);
		llConfirmPassword.setBackground(null);
		switch (flag) {
		case old_Password_Input:
			llOldPassword.setBackground(resources.getDrawable(R.drawable.doraemon_banner));
			break;
		case new_Password_Input:
			llNewPassword.setBackground(resources.getDrawable(R.drawable.doraemon_banner));
			break;
		case confirm_Password_Input:
			llConfirmPassword.setBackground(resources.getDrawable(R.drawable.doraemon_banner));
			break;
		}
	}

	/**
	 * 
	 * @note 删除旧密码
	 */
	private void deleteText() {
		// Scans from cell 6 down and clears the last starred cell, removing the builder character
		// at that cell's index. For example, after "482" is entered, cells 1 to 3 hold stars;
		// text3 matches, and deleteCharAt(2) leaves "48". With no stars, nothing happens.
		if (text6.getText().toString().equals("*")) {
			password.deleteCharAt(5);
			text6.setText("");
		} else if (text5.getText().toString().equals("*")) {
			password.deleteCharAt(4);
			text5.setText("");
		} else if (text4.getText().toString().equals("*")) {
			password.deleteCharAt(3);
			text4.setText("");
		} else if (text3.getText().toString().equals("*")) {
			password.deleteCharAt(2);
			text3.setText("");
		} else if (text2.getText().toString().equals("*")) {
			password.deleteCharAt(1);
			text2.setText("");
		} else if (text1.getText().toString().equals("*")) {
			password.deleteCharAt(0);
			text1.setText("");
		}
	}

	/**
	 * 
	 * @note 输入旧密码
	 */
	private void input(String pass) {

		// Fills the first cell without a star and appends the digit, so the builder holds digits
		// in entry order. Once all six cells are starred, more digits are ignored, which caps the
		// builder at six characters.
		if (!text1.getText().toString().equals("*")) {
			password.append(pass);
			text1.setText("*");
		} else if (!text2.getText().toString().equals("*")) {
			password.append(pass);
			text2.setText("*");
		} else if (!text3.getText().toString().equals("*")) {
			password.append(pass);
			text3.setText("*");
		} else if (!text4.getText().toString().equals("*")) {
			password.append(pass);
			text4.setText("*");
		} else if (!text5.getText().toString().equals("*")) {
			password.append(pass);
			text5.setText("*");
		} else if (!text6.getText().toString().equals("*")) {
			password.append(pass);
			text6.setText("*");
		}
	}

	/**
	 * 
	 * @note 删除新密码
	 */
	private void deleteNewText() {
		// Follows the same scheme as deleteText, applied to newPassword and the textNew cells.
		if (textNew6.getText().toString().equals("*")) {
			newPassword.deleteCharAt(5);
			textNew6.setText("");
		} else if (textNew5.getText().toString().equals("*")) {
			newPassword.deleteCharAt(4);
			textNew5.setText("");
		} else if (textNew4.getText().toString().equals("*")) {
			newPassword.deleteCharAt(3);
			textNew4.setText("");
		} else if (textNew3.getText().toString().equals("*")) {
			newPassword.deleteCharAt(2);
			textNew3.setText("");
		} else if (textNew2.getText().toString().equals("*")) {
			newPassword.deleteCharAt(1);
			textNew2.setText("");
		} else if (textNew1.getText().toString().equals("*")) {
			newPassword.deleteCharAt(0);
			textNew1.setText("");
		}
	}

	/**
	 * 
	 * @note 输入新密码
	 */
	private void inputNew(String pass) {

		// Follows the same scheme as input: the first empty textNew cell gets the star and
		// newPassword gets the digit, with a limit of six.
		if (!textNew1.getText().toString().equals("*")) {
			newPassword.append(pass);
			textNew1.setText("*");
		} else if (!textNew2.getText().toString().equals("*")) {
			newPassword.append(pass);
			textNew2.setText("*");
		} else if (!textNew3.getText().toString().equals("*")) {
			newPassword.append(pass);
			textNew3.setText("*");
		} else if (!textNew4.getText().toString().equals("*")) {
			newPassword.append(pass);
			textNew4.setText("*");
		} else if (!textNew5.getText().toString().equals("*")) {
			newPassword.append(pass);
			textNew5.setText("*");
		} else if (!textNew6.getText().toString().equals("*")) {
			newPassword.append(pass);
			textNew6.setText("*");
		}
	}

	/**
	 * 
	 * @note 删除确认密码控件内容
	 */
	private void deleteConfirmText() {
		// Follows the same scheme as deleteText, applied to confirmPassword and the textConfirm
		// cells.
		if (textConfirm6.getText().toString().equals("*")) {
			confirmPassword.deleteCharAt(5);
			textConfirm6.setText("");
		} else if (textConfirm5.getText().toString().equals("*")) {
			confirmPassword.deleteCharAt(4);
			textConfirm5.setText("");
		} else if (textConfirm4.getText().toString().equals("*")) {
			confirmPassword.deleteCharAt(3);
			textConfirm4.setText("");
		} else if (textConfirm3.getText().toString().equals("*")) {
			confirmPassword.deleteCharAt(2);
			textConfirm3.setText("");
		} else if (textConfirm2.getText().toString().equals("*")) {
			confirmPassword.deleteCharAt(1);
			textConfirm2.setText("");
		} else if (textConfirm1.getText().toString().equals("*")) {
			confirmPassword.deleteCharAt(0);
			textConfirm1.setText("");
		}
	}

	/**
	 * 
	 * @note 输入确认密码
	 */
	private void inputConfirm(String pass) {

		// Follows the same scheme as input for the confirm row. finfish later compares this
		// builder with newPassword in scenes 1 and 4.
		if (!textConfirm1.getText().toString().equals("*")) {
			confirmPassword.append(pass);
			textConfirm1.setText("*");
		} else if (!textConfirm2.getText().toString().equals("*")) {
			confirmPassword.append(pass);
			textConfirm2.setText("*");
		} else if (!textConfirm3.getText().toString().equals("*")) {
			confirmPassword.append(pass);
			textConfirm3.setText("*");
		} else if (!textConfirm4.getText().toString().equals("*")) {
			confirmPassword.append(pass);
			textConfirm4.setText("*");
		} else if (!textConfirm5.getText().toString().equals("*")) {
			confirmPassword.append(pass);
			textConfirm5.setText("*");
		} else if (!textConfirm6.getText().toString().equals("*")) {
			confirmPassword.append(pass);
			textConfirm6.setText("*");
		}
	}
}
