/*
 * Links a third-party account to a phone number and signs the user in. The user enters a phone
 * number and requests an SMS code, with an image captcha only after the server demands one, then
 * submits. Each UserManager request reports back through onDataRefresh, keyed by a numeric flag. A
 * successful bind (flag 3061) builds a fresh Session, replaces the current one, resets trade
 * state, opens the next page and finishes; it then downloads the head image on a worker thread,
 * and imageHandler saves it under a temporary name. captchaId and lastPhone are shared between the
 * click, text-watcher and callback paths.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import com.wellebex.winner.pazq.common.util.DateUtil2;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.comm.net.base.event.ResponseHandler;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageCenter;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UpLoadPhotoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.WxRegisterBindResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.http.file.FileHttpListener;
import com.wellebex.winner.pazq.pingan.model.ActivityHolder;
import com.wellebex.winner.pazq.pingan.view.CountDownView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import android.util.Base64;

/**
 * 第三方信息绑定
 */

public class RegisterWxAccountActivity extends PABaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener , IDataCallBack, FileHttpListener {

    private EditText phoneEdit;
    private EditText pincodeEdit;
    private ImageView pincodeImage;
    private TableRow pincodeLayout;
    private EditText verifyCodeEdit;
    private CountDownView verifyCodeButton;
    private LinearLayout rootLayout;
    /**
     * Captcha id sent with the SMS request; it is null until refreshImgCode runs and is emptied
     * when the phone changes after a captcha was demanded.
     */
    private String captchaId;
    /**
     * Phone number at the moment the server demanded a captcha; while it stays empty,
     * afterTextChanged never hides the captcha row.
     */
    private String lastPhone = "";
    /**
     * First trade type from the data store, renamed and set to value 1 in place during a
     * successful bind.
     */
    public TradeType curTradeType;
    /**
     * Launch intent, kept so that nickName and thirdAccount are read at submit time.
     */
    private Intent intent;

    private String headImgUrl;
    /**
     * Temporary file name for the downloaded head image; the 3011 branch renames the file once the
     * head photo update time is known.
     */
    private final String imageFileName = "user_wx_img.jpg";

    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * looper and receives the bitmap posted by the download thread in the 3061 branch; the saved
     * path is stored under "imageData" only when saving succeeds.
     */
    private Handler imageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.obj may be null if the download failed. BitmapFileUtil.saveBitmap then decides the
            // outcome.
            Bitmap bitmap = (Bitmap)msg.obj;
            if (BitmapFileUtil.saveBitmap(bitmap, FormatUtils.getImageDir()+"/" + imageFileName)) {
                // 保存地址
                FormatUtils.putString(RegisterWxAccountActivity.this, "imageData", FormatUtils.getImageDir()+"/" + imageFileName);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_bind_wx_account);
        initViews3();
        intent = getIntent();
        headImgUrl = intent.getStringExtra("headImgUrl");

    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    private void initViews3() {
        phoneEdit = (EditText) findViewById(R.id.login_phone);
        pincodeEdit = (EditText) findViewById(R.id.login_pincode_text);
        pincodeImage = (ImageView) findViewById(R.id.login_pincode_img);
        pincodeImage.setOnClickListener(this);
        pincodeLayout = (TableRow) findViewById(R.id.pincode_layout);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_text);
        verifyCodeButton = (CountDownView) findViewById(R.id.verify_code_btn);
        rootLayout = (LinearLayout) findViewById(R.id.layout);
        rootLayout.invalidate();
        rootLayout.postInvalidate();
        verifyCodeButton.setOnClickListener(this);
        // After a successful SMS send the button counts down 120 seconds; while it counts,
        // onTextChanged keeps it disabled.
        verifyCodeButton.setCountDownSeconds(120);
        // The captcha row starts hidden; only a -2 status in the 3007 reply shows it.
        pincodeLayout.setVisibility(View.GONE);
        // All three fields share one TextWatcher, so editing any of them re-checks the send button
        // and the captcha row.
        phoneEdit.addTextChangedListener(this);
        pincodeEdit.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        // Each field hides the soft keyboard through onFocusChange when it loses focus.
        phoneEdit.setOnFocusChangeListener(this);
        pincodeEdit.setOnFocusChangeListener(this);

        verifyCodeEdit.setOnFocusChangeListener(this);
    }

    /**
     * Empties all three inputs and resets the countdown button.
     */
    public void clearData(){
        phoneEdit.setText("");
        pincodeEdit.setText("");
        verifyCodeEdit.setText("");
        verifyCodeButton.reset();
    }

    /**
     * A fresh captcha id is built from the current time: millis 1234 gives "YYKH1234000". The
     * image reply is expected under flag 3006.
     */
    private void refreshImgCode() {
        String timestamp = System.currentTimeMillis() + "";
        captchaId = "YYKH" +timestamp +"000";
        UserManager.getImgCode(this, captchaId);
    }

    /**
     * On status 1 the errmsg field carries the captcha image as Base64 text. All whitespace is
     * stripped, and the text is decoded to bytes and then to a bitmap for the image view. Any
     * other status shows errmsg as a toast.
     */
    private void showImgCode(PAResponseBaseBean responseBean) {
        if (responseBean.status == 1) {
            String imgData = responseBean.errmsg.replaceAll("\\s", "");
            byte[] bytes = Base64.decode(imgData, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            pincodeImage.setImageBitmap(bitmap);
        }else {
            StringUtils.showToast(responseBean.errmsg);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * The send button is enabled only when the phone field holds exactly 11 characters and no
     * countdown is running. For example, 10 digits leave it disabled, and so do 11 digits
     * mid-countdown. This check runs on edits to any of the three fields.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        boolean phoneEditTextIs = false;
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() == 11) {
            phoneEditTextIs = true;
        }
        if (phoneEditTextIs && !verifyCodeButton.getIsStart()) {
            verifyCodeButton.setEnabled(true);
        }else {
            verifyCodeButton.setEnabled(false);
        }
    }

    /**
     * Once a captcha has been demanded for lastPhone, changing the phone to a different value
     * drops captchaId and hides the captcha row. The next send then goes without a captcha until
     * the server asks again; lastPhone itself is kept.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (lastPhone.length() > 0 && !lastPhone.equals(phoneEdit.getText().toString().trim())) {
            captchaId = "";
            pincodeLayout.setVisibility(View.GONE);
            rootLayout.invalidate();
            rootLayout.postInvalidate();
        }
    }

    @Override
    public void onClick(View view) {
        // Trimmed field values are read on every click, whichever view was tapped.
        String phone = phoneEdit.getText().toString().trim();
        String imgStr = pincodeEdit.getText().toString().trim();
        String verifyStr = verifyCodeEdit.getText().toString().trim();
        switch (view.getId()) {
            // Both the captcha image (login_pincode_img, the id the listener was set on) and the
            // layout's refresh button (pincode_img) refresh the captcha.
            case R.id.pincode_img:
            case R.id.login_pincode_img:
                refreshImgCode();
                break;
            // Submitting needs a phone number and an SMS code; the image captcha is not checked
            // here. The analytics event is logged whether or not validation passes.
            case R.id.create_account :
                if (TextUtils.isEmpty(phone)){
                    DialogUtils.showMessage(this, "请输入手机号");
                } else if (TextUtils.isEmpty(verifyStr)) {
                    DialogUtils.showMessage(this, "请输入动态码");
                }else {
                    LoadingDialogUtils.show(this);
                    // The loading dialog shown first is dismissed in onDataRefresh; the bind reply
                    // arrives as flag 3061.
                    UserManager.WxRegisterAndBind(this, intent.getStringExtra("nickName"), intent.getStringExtra("thirdAccount"), phone, verifyStr);
                }
                EventTracker.onEvent(this,"createaccountbutton","land");
                break;
            case R.id.verify_code_btn:
                if (TextUtils.isEmpty(phone)) {
                    DialogUtils.showMessage(this, "请输入手机号");
                } else if (pincodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imgStr)) {
                    DialogUtils.showMessage(this, "请输入验证码");
                }else {
                    LoadingDialogUtils.show(this);
                    UserManager.getMsgCode(this, phone, imgStr, captchaId);
                }
                EventTracker.onEvent(this,"sendcodebutton","land");
                break;
            default:
                break;
        }
    }


    @Override
    public void onDataRefresh(int flag, final Object data) {
        // Every reply dismisses the loading dialog first, matching the show() calls made before
        // each request.
        LoadingDialogUtils.dismiss();
        switch (flag) {
            case 3006: // 图片验证码
                if (data == null) {
                    StringUtils.showToast("刷新验证码失败！");
                } else {
                    PAResponseBaseBean responseBean = (PAResponseBaseBean)data;
                    showImgCode(responseBean);
                }
                break;
            // Status 1 starts the countdown. Status -2 means the server wants an image captcha:
            // the phone is remembered, the row is shown and an image is fetched. Status -1 only
            // shows the message. Other statuses and null data do nothing beyond dismissing the
            // dialog.
            case 3007: // 短信动态码
                if (data != null) {
                    if (1 == ((PAResponseBaseBean)data).status) {
                        verifyCodeButton.start();
                        StringUtils.showToast(((PAResponseBaseBean)data).errmsg);
                    }else if (-2 == ((PAResponseBaseBean)data).status) {
                        lastPhone = phoneEdit.getText().toString().trim();
                        pincodeLayout.setVisibility(View.VISIBLE);
                        refreshImgCode();
                        StringUtils.showToast(((PAResponseBaseBean)data).errmsg);
                    }else if (-1 == ((PAResponseBaseBean)data).status) {
                        StringUtils.showToast(((PAResponseBaseBean)data).errmsg);
                    }
                }
                break;
             case 3011: // 用户详细信息
                 // Details are stored only when a current session exists and results is non-null.
                 if (data != null){
                     Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                     if (session != null){
                         UserDetailInfoResponseBean bean = (UserDetailInfoResponseBean) data;
                         if (bean.results != null) {
                             session.setUserDetailInfo(bean.results);
                             File file = new File(FormatUtils.getImageDir()+"/" + imageFileName);
                             //当获取到它的头像之后，将文件名调整为根据更新时间保存的固定名称
                             if (file.exists()){
                                 File wxFile = new File(FormatUtils.getImageDir()+"/" + DateUtil2.formatFileName(session.getUserDetailInfo().getHeadPhotoUpdateTime()) + ".jpg");
                                 file.renameTo(wxFile);
                             }
                         }
                     }
                 }
                 break;
            case 3061: // 微信注册绑定
                if (data != null) {
                    WxRegisterBindResponseBean responseBean2 = (WxRegisterBindResponseBean) data;
                    if (1 == ((PAResponseBaseBean)data).status) {
                        // A brand-new Session is filled from results.userInfo and the token; it
                        // becomes current only when it is added further down.
                        Session session = new Session();
                        WxRegisterBindResponseBean.Results.UserInfo info = responseBean2.results.userInfo;
                        Map<String, String> userinfo = new HashMap<String, String>();
                        userinfo.put("input_content", "1");
                        userinfo.put("content_type", "0");
                        userinfo.put("entrust_safety", "1");//是否需要交易密码验证
                        session.setUserInfo(userinfo);
                        session.setFundAccount(info.account);
                        session.setAccountContent(info.account);
                        session.setBranchNo(info.branchNo);
                        session.setClientId(info.userCode);
                        session.setClientName(info.realName);
                        session.setTokenId(responseBean2.results.tokenId);

                        // The first stored trade type is fetched and modified in place, so the
                        // data store's own entry is renamed and given value 1.
                        curTradeType = (TradeType) PASApplication.getInstance2().getDataStore()
                                .getTradeTypes().get(0);
                        curTradeType.setTypeName("普通交易");
                        curTradeType.setTypeValue(1);
                        session.setTradeType(curTradeType);
                        session.setAccountType(info.accountType);
                        session.setAccountName("资金账号");
                        if (curTradeType.getTypeValue()== 1) {
                            // The PA session map copies the userInfo fields one to one and is
                            // handed to parsePASession.
                            Map<String, String> paUserInfo = new HashMap<String, String>();
                            paUserInfo.put("userId", info.userId);
                            paUserInfo.put("userName", info.userName);
                            paUserInfo.put("realName", info.realName);
                            paUserInfo.put("idNo", info.idNo);
                            paUserInfo.put("idType", info.idType);
                            paUserInfo.put("userCode", info.userCode);
                            paUserInfo.put("mobileNo", info.mobileNo);
                            paUserInfo.put("accountNo", info.accountNo);
                            paUserInfo.put("accountType", info.accountType);
                            paUserInfo.put("hasSetPwd", info.hasSetPwd);
                            paUserInfo.put("creditNo", info.creditNo);
                            session.parsePASession(paUserInfo);

                        }
                        session.getPASession().setLoginType(responseBean2.results.loginType);
                        session.getPASession().setLoginToken(responseBean2.results.tokenId);

                        // If a session is already current and LoginState reports login type 1, the
                        // old session is dropped first. With more than one session only the
                        // current one is removed; with exactly one, the whole list is cleared.
                        if (curTradeType.getTypeValue() == 1
                                && PASApplication.getInstance2()
                                .getDataStore().getCurrentSession() != null
                                && LoginState.getLoginType() == 1) {
                            if (PASApplication.getInstance2()
                                    .getDataStore().getSessions()
                                    .size() > 1) {
                                PASApplication.getInstance2()
                                        .getDataStore().removeCurrentSession();
                            } else {
                                PASApplication.getInstance2()
                                        .getDataStore().getSessions()
                                        .clear();

                            }
                        }
                        // The new session is added with true, and the following lines treat
                        // getCurrentSession() as this session.
                        PASApplication.getInstance2().getDataStore().addSession(session, true);

                        // Any margin_guarantee_submit value other than 0 and 4 gives the current
                        // session an empty stock Session.
                        int dbwQuote = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_submit");
                        if (dbwQuote != 0
                                && dbwQuote != 4) {
                            PASApplication.getInstance2().getDataStore().getCurrentSession().setStockSession(new Session());

                        }


                        // The trade packet and trade manager state are cleared, and app data is
                        // refreshed for the new login.
                        TradeManager2.getInstance().setTradePacket(null);
                        TradeManager2.getInstance().reset();
                        DbUtils.getInstance(PASApplication.getInstance2().getApplicationContext());
                        MessageCenter.refresh(this, null);
                        // A previously held activity is finished and the static reference is
                        // cleared, so it is neither finished twice nor kept alive.
                        if (ActivityHolder.activity != null) {
                            ((Activity) ActivityHolder.activity).finish();
                            ActivityHolder.activity = null;
                        }
                        // The next page opens before this activity finishes. The head-image
                        // download below starts after finish() and still reaches imageHandler
                        // through the main looper.
                        PageNavigator.openPage(this, "8-94-0");
                        this.finish();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // FormatUtils.loadBitmap runs off the main thread, and its result
                                // is posted as message.obj.
                                Bitmap bitmap = FormatUtils.loadBitmap(headImgUrl);
                                Message message = new Message();
                                message.obj = bitmap;
                                imageHandler.sendMessage(message);
                            }
                        }).start();

                    }else {
                        // Any status other than 1 shows errmsg in a dialog and leaves the form as
                        // it is.
                        DialogUtils.showMessage(this,
                                ((PAResponseBaseBean)data).errmsg);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus hides the keyboard; gaining focus leaves it alone.
        if (!hasFocus)
            closeSystemKeyboard(v);
    }

    /**
     * 关闭系统键盘
     */
    public void closeSystemKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The hide request is issued only when an input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onHttpStart() {

    }

    /**
     * Only HTTP 200 bodies are parsed, and a parse failure is printed and ignored. Only status
     * "0000" triggers a user-detail fetch, whose 3011 reply renames the saved head image. The
     * current session must already hold user details at this point.
     */
    @Override
    public void onHttpFinished(int code, String body) {
        if (code == 200){
            UpLoadPhotoResponseBean bean;
            try {
                bean = JSON.parseObject(body, UpLoadPhotoResponseBean.class);
            }catch (Exception exception){
                exception.printStackTrace();
                return;
            }
            if ("0000".equals(bean.status)){
                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                UserManager.getUserDetailInfo(this, session.getUserDetailInfo().getUserId(), true);
            }
        }
    }
}
