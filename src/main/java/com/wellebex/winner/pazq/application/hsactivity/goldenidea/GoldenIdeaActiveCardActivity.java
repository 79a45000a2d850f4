/*
 * Form that activates a trial card from a card number, password, name, sex, mobile number and SMS
 * code. The get-code button requests a code for the mobile number. The activate button checks the
 * five text fields and then sends a GoldIdeaTrialActivePacket. Both requests share
 * requestCallback, which closes the progress dialog and branches on the response function id:
 * 710113 for activation and 710002 for the code. A custom soft keyboard serves four of the fields,
 * while the name field uses the system input method.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.sdk.common.packet.biz.trade.GoldIdeaTrialActivePacket;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.business.goldenidea.TradeManager;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 金点子 体验卡激活
 */
public class GoldenIdeaActiveCardActivity extends AbstractActivity {
    
    /**点击事件处理*/
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.get_code_btn:
                    requestVerifyCode();
                    break;
                case R.id.active_btn:
                    activateCard();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**手机号码*/
    private EditText mobileEdit;
    /**验证码*/
    private EditText codeEdit;
    /**卡号*/
    private EditText cardNoEdit;
    /**卡密码*/
    private EditText cardPasswordEdit;
    /**姓名*/
    private EditText nameEdit;
    /**性别*/
    private Spinner sexSpinner;
    
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.golden_idea_card_active_activity);
        TradeManager.getInstance().reset();
        initViews();
    }

    @Override
    public CharSequence getCustomeTitle() {
    	// The title comes from the registry entry for this activity's id.
    	return ActivityRegistry.getInstance().getActivityStruct(getActivityId()).getTitle();
    }
    
    private void initViews() {
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        
        cardNoEdit = (EditText)findViewById(R.id.card_no);
        cardPasswordEdit = (EditText)findViewById(R.id.card_password);
        nameEdit = (EditText)findViewById(R.id.name);
        sexSpinner = (Spinner)findViewById(R.id.sex);
        mobileEdit = (EditText)findViewById(R.id.mobile);
        codeEdit = (EditText)findViewById(R.id.code);
        
        // 姓名获得焦点时隐藏自定义键盘
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus on the name field hides the custom keyboard so the system input
				// method can be used for the name; losing focus hides the system input method
				// again.
				if (hasFocus) {
					softKeyBoard.dismissKeyboard();
				}else {
					// 关闭输入法
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if ( imm.isActive() ) 
						imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
        
        //注册软键盘
        softKeyBoard = new MySoftKeyBoard(this, 0);
        softKeyBoard.setScrollView(sv);
        // The name field is deliberately not bound, so it is the only text field left to the
        // system keyboard.
        softKeyBoard.bindEditText(cardNoEdit);
        softKeyBoard.bindEditText(cardPasswordEdit);
        softKeyBoard.bindEditText(mobileEdit);
        softKeyBoard.bindEditText(codeEdit);
        
        findViewById(R.id.active_btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.get_code_btn).setOnClickListener(buttonClickListener);
        
        // Positions are 0 for 男 and 1 for 女; activateCard sends the position plus one.
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, new String[]{"男", "女"});
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(arrayAdapter);
        
    }
    
    private void clearInputs() {
        cardNoEdit.setText("");
        cardPasswordEdit.setText("");
        nameEdit.setText("");
        // Position 0 returns the spinner to 男.
        sexSpinner.setSelection(0);
        mobileEdit.setText("");
        codeEdit.setText("");
    }
    
    /**获取验证码*/
    private void requestVerifyCode() {
        
        // Only the mobile number is needed here; if it is empty, a toast is shown and no request
        // or dialog follows.
        String mobile = mobileEdit.getText().toString();
        if (StringUtils.isEmpty((CharSequence) mobile)) {
            showToast("手机号码不能为空");
            return ;
        }
        
        // The dialog stays up until requestCallback dismisses it in either its result or its error
        // path.
        showProgressDialog();
        TradeRequestSender.sendVerifyCode(mobile, requestCallback);
    }
    
    /**激活*/
    private void activateCard() {
        if (!checkInput()) {
            return;
        }
        
        showProgressDialog();
        GoldIdeaTrialActivePacket packet = new GoldIdeaTrialActivePacket();
        packet.setActionType("2");
        packet.setUserName(nameEdit.getText().toString());
        // The SMS code travels in the packet's affix number field.
        packet.setAffixNo(codeEdit.getText().toString());
        packet.setCardNo(cardNoEdit.getText().toString());
        packet.setCardPassword(cardPasswordEdit.getText().toString());
        packet.setMobile(mobileEdit.getText().toString());
        // Sex is sent as "1" for 男 or "2" for 女, e.g. position 1 + 1 = "2".
        packet.setSex(String.valueOf(sexSpinner.getSelectedItemPosition() + 1));
        TradeRequestSender.sendRequest(packet, requestCallback);
    }
    
    /**输入检查*/
    private boolean checkInput() {
        
        String cardNo = cardNoEdit.getText().toString();
        String cardPassword = cardPasswordEdit.getText().toString();
        String userName = nameEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String affixNo = codeEdit.getText().toString();
        
        // The checks run in form order and stop at the first empty field; with both the card
        // number and the mobile empty, only the card number toast appears.
        if (StringUtils.isEmpty((CharSequence) cardNo)) {
            showToast("体验卡卡号不能为空");
            return false;
        }
        
        if (StringUtils.isEmpty((CharSequence) cardPassword)) {
            showToast("体验卡密码不能为空");
            return false;
        }
        
        if (StringUtils.isEmpty((CharSequence) userName)) {
            showToast("姓名不能为空");
            return false;
        }
        
        if (StringUtils.isEmpty((CharSequence) mobile)) {
            showToast("手机号码不能为空");
            return false;
        }
        
        if (StringUtils.isEmpty((CharSequence) affixNo)) {
            showToast("验证码不能为空");
            return false;
        }
        
        return true;
    }
    
    /**请求回调*/
    private HsMessageHandler requestCallback = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Dismissed before the type check, so the dialog closes even when the message carries
            // no NetworkEvent.
            dismissProgressDialog();
            if (msg.obj == null || !(msg.obj instanceof NetworkEvent)) {
                return;
            }
            NetworkEvent event = (NetworkEvent) msg.obj;
            if (710113 == event.getFunctionId()) {// 激活
                GoldIdeaTrialActivePacket packet = new GoldIdeaTrialActivePacket(event.getMessageBody());
                
                // An empty or "0" error_no counts as success; any other value, e.g. "-1", shows
                // the failure alert with the packet's error info.
                if (StringUtils.isEmpty((CharSequence) packet.getInfoByParam("error_no"))
                        || "0".equals(packet.getInfoByParam("error_no"))) {
                    StringUtils.showAlert(GoldenIdeaActiveCardActivity.this,
                            "激活成功", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Runs only when the success alert is dismissed: the form is
                                    // cleared, then the screen closes.
                                    clearInputs();
                                    finish();
                                }
                            });
                } else {
                    StringUtils.showAlert(GoldenIdeaActiveCardActivity.this,
                            "激活失败。" + packet.getErrorInfo());
                }

            } else if (710002 == event.getFunctionId()) {// 获取手机验证码
                TablePacket packet = new TablePacket(event.getMessageBody());

                // The same error_no rule as for activation decides which toast is shown for the
                // code request.
                if (StringUtils.isEmpty((CharSequence) packet.getInfoByParam("error_no"))
                        || "0".equals(packet.getInfoByParam("error_no"))) {
                    StringUtils.showToast("获取验证码成功, 请查收短信");
                } else {
                    StringUtils.showToast("获取验证码失败, "
                            + packet.getErrorInfo());
                }
            }
        }
        @Override
        public void errorResult() {
            // On a request error the dialog just closes, with no message to the user.
            dismissProgressDialog();
        }
    };
}
