/*
 * Runs one phone-plus-SMS-code screen for four flows chosen by the "source" extra: quick
 * registration, two kinds of account binding, and code login. Pressing the code button calls
 * CommentBusiness.sendVerifyCode. Error 3007 with status -2 records the phone in lastPhone, shows
 * the image-code row and fetches a new image, which arrives under serial 3006. Editing the phone
 * after that clears verifyToken and hides the row again. Pressing the next-step button calls the
 * AccountBusiness method for the current source. Results come back through onDataRefresh and
 * onReceiveError, and most success cases are passed on to AccountViewHelper.
 */
package com.wellebex.winner.pazq.ui.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.AccountBusiness;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DateUtil2;
import com.wellebex.winner.pazq.data.bean.AppMainConfBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.CheckUserInfoAndLoginResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.data.bean.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.net.http.file.FileHttpListener;
import com.wellebex.winner.pazq.ui.account.AccountViewHelper;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.pingan.view.CountDownView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.user.bean.UpLoadPhotoResponseBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * desc: 注册/登录界面
 */
public class RegisterOrLoginViewActivity extends PABaseActivity implements
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener, DataRefreshListener, FileHttpListener {
    private View topGapView;
    private EditText accountInput;
    private EditText pincodeInput;
    private ImageView pincodeImage;
    private TextView tipView;
    private LinearLayout newAccountLink;
    private EditText verifyCodeInput;
    private CountDownView verifyCodeButton;
    private CheckBox protocolCheckBox;
    private Button nextStepButton;
    /**
     * Cookie-like header map taken from the image-code response (serial 3006); it is stored here
     * but not read again in this class.
     */
    private Map<String, List<String>> session;
    /**
     * Token that ties an image-code request to the later SMS send. It is empty until the first
     * image request and is cleared again when the phone number changes.
     */
    private String verifyToken;
    /**
     * Image-code row. It stays hidden until the server asks for an image code (error 3007, status
     * -2).
     */
    private TableRow pincodeLayout;
    private LinearLayout rootLayout;
    private AccountViewHelper accountViewHelper;
    /**
     * Flow selector: 0 quick registration, 1 and 2 account binding, 3 login by verify code. Any
     * other value acts like 0 in setTitleView but runs no request in the next-step branch.
     */
    private int source;  //0-快速注册，1、2-账号绑定，3-验证码登录
    private Intent intent;
    /**
     * Phone number for which the image code was last requested. While it is empty,
     * afterTextChanged never hides the image-code row.
     */
    private String lastPhone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // source is read before super.onCreate so it is already set if setTitleView, which
        // branches on it, runs during base setup.
        intent = getIntent();
        source = intent.getIntExtra("source", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_register_layout);
        accountViewHelper = new AccountViewHelper(this);
        initViews2();
    }

    @Override
    public void setTitleView(PATitleView mTitleView) {
        // Sources 1 and 2 share the binding title, source 3 hides the title bar, and every other
        // value gets the quick-register title.
        if (source == 1 || source == 2) {
            mTitleView.setTitle("账号绑定", 0);
            mTitleView.setVisibility(View.VISIBLE);
        } else if (source == 3) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setTitle("快速注册", 0);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews2() {
        topGapView = findViewById(R.id.register_topgap);
        accountInput = (EditText) findViewById(R.id.register_account);
        pincodeInput = (EditText) findViewById(R.id.register_pincode_text);
        pincodeImage = (ImageView) findViewById(R.id.register_pincode_img);
        tipView = (TextView) findViewById(R.id.register_tip);
        newAccountLink = (LinearLayout) findViewById(R.id.register_verify_code_new_account_link);

        pincodeImage.setOnClickListener(this);
        pincodeLayout = (TableRow) findViewById(R.id.pincode_layout);
        verifyCodeInput = (EditText) findViewById(R.id.register_verify_code_text);
        verifyCodeButton = (CountDownView) findViewById(R.id.register_verify_code_btn);
        verifyCodeButton.setOnClickListener(this);
        protocolCheckBox = (CheckBox) findViewById(R.id.read_protocol);
        nextStepButton = (Button) findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
        // The countdown shown after a code is sent runs 120 seconds; while it runs, onTextChanged
        // keeps the button disabled.
        verifyCodeButton.setCountDownSeconds(120);
        // The image-code row starts hidden; onReceiveError shows it only when the server requires
        // it.
        pincodeLayout.setVisibility(View.GONE);

        // All three inputs share this TextWatcher, so the code button's enabled state is rechecked
        // on any edit, not just phone edits.
        accountInput.addTextChangedListener(this);
        pincodeInput.addTextChangedListener(this);
        verifyCodeInput.addTextChangedListener(this);

        // 获取更新布局
        rootLayout = (LinearLayout) findViewById(R.id.layout);
        rootLayout.invalidate();
        rootLayout.postInvalidate();

        // Losing focus on any of the three inputs hides the soft keyboard through onFocusChange.
        accountInput.setOnFocusChangeListener(this);
        pincodeInput.setOnFocusChangeListener(this);
        verifyCodeInput.setOnFocusChangeListener(this);
        // The helper gets the source and the shared views so it can adjust the layout for each
        // flow.
        accountViewHelper.initViews(source, topGapView, tipView, nextStepButton, accountInput, verifyCodeButton, newAccountLink);

    }

    /**
     * 保存的数据手动清空
     */
    public void clearData() {
        accountInput.setText("");
        pincodeInput.setText("");
        verifyCodeInput.setText("");
        // reset() restores the code button's countdown so a new code can be requested at once.
        verifyCodeButton.reset();
        protocolCheckBox.setChecked(false);
    }

    /*
  http请求图形验证码
 */
    private void initWidgets() {
        // The token is "YYKH", then the current epoch milliseconds, then "000". For example, 123
        // ms gives "YYKH123000". Each tap on the image makes a new token, so only the latest image
        // matches.
        String startStr = System.currentTimeMillis() + "";
        verifyToken = "YYKH" + startStr + "000";
        CommentBusiness.requestPincode(this, verifyToken);
    }

    /**
     * 展示验证码
     *
     * @param resBody
     */
    private void showPincode(PAResponseBaseBean resBody) {
        if (resBody.status == 1) {
            // On status 1 the errmsg field carries the image as Base64 text. Whitespace and line
            // breaks are stripped before decoding so the decoder sees one continuous string.
            byte[] mImageBytes = android.util.Base64.decode(resBody.errmsg.replaceAll("\\s", ""), android.util.Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(mImageBytes, 0, mImageBytes.length);
            pincodeImage.setImageBitmap(bitmap);
        } else {
            // Any other status puts a readable error in errmsg, which is shown as a toast instead
            // of an image.
            StringUtil.showToast(resBody.errmsg);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables the code button only for exactly 11 characters (a mainland mobile length) while
        // no countdown runs. Ten or twelve characters keep it disabled.
        boolean phoneEnable = !TextUtils.isEmpty(accountInput.getText().toString())
                && accountInput.getText().toString().length() == 11;
        if (phoneEnable && !verifyCodeButton.getIsStart()) {
            verifyCodeButton.setEnabled(true);
        } else {
            verifyCodeButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after an edit to any input. Once an image code has been requested, a phone
        // different from lastPhone drops the token and hides the row, so a stale image code is
        // never sent for another number.
        if (lastPhone.length() > 0 && !lastPhone.equals(accountInput.getText().toString().trim())) {
            verifyToken = "";
            pincodeLayout.setVisibility(View.GONE);
            rootLayout.invalidate();
            rootLayout.postInvalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // All three values are trimmed before they are checked or sent, so input of only spaces
        // counts as empty.
        String account = accountInput.getText().toString().trim();
        String pincode = pincodeInput.getText().toString().trim();
        String msgCode = verifyCodeInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.register_pincode_img:
                initWidgets();
                break;
            case R.id.register_verify_code_btn:
                if (TextUtils.isEmpty(account)) {
                    DialogUtil.showMessage(this, "请输入手机号");
                } else {
                    // With the image row visible the image code is required. When the row is
                    // hidden the empty code and the current token (possibly empty) are sent as
                    // they are.
                    if (pincodeLayout.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(pincode)) {
                            DialogUtil.showMessage(this, "请输入验证码");
                        } else {
                            LoadingUtil.showLoading(this);
                            CommentBusiness.sendVerifyCode(this, account, pincode, verifyToken);
                        }
                    } else {
                        LoadingUtil.showLoading(this);
                        CommentBusiness.sendVerifyCode(this, account, pincode, verifyToken);
                    }
                }
                // The tracking event fires on every tap, even when validation fails and nothing is
                // sent.
                switch (source) {
                    case 2:
                        EventTracker.onEvent(this, "sendcodebutton", "land");
                        break;
                    case 3:
                        EventTracker.onEvent(this, "sendcode", "land");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.next_step:
                if (TextUtils.isEmpty(account)) {
                    DialogUtil.showMessage(this, "请输入手机号");
                    // In code-login mode the "phoneok" and "codeok" events are recorded on the
                    // validation-failure paths.
                    if (source ==3){
                        EventTracker.onEvent(this, "phoneok", "land");
                    }
                }  else if (TextUtils.isEmpty(msgCode)) {
                    DialogUtil.showMessage(this, "请输入动态码");
                    if (source == 3){
                        EventTracker.onEvent(this, "codeok", "land");
                    }
                } else {
                    LoadingUtil.showLoading(this);
                    // Any exception thrown while building or sending the request closes the
                    // loading view and shows a generic failure dialog.
                    try {
                        switch (source) {
                            case 0:
                                AccountBusiness.registerByMobile(this, account, msgCode);
                                EventTracker.onEvent(this, "registerMobile", "trade");
                                break;
                            case 1:
                                // Binding uses a user-info check result cached in memory under
                                // "_USER_yzt_check_user_info". If that entry is missing, the cast
                                // or field reads throw, and the catch below handles it.
                                CheckUserInfoAndLoginResponseBean c = (CheckUserInfoAndLoginResponseBean) PASApplication.getInstance2().getDataManager().getMemoryCache().get("_USER_yzt_check_user_info");
                                Map<String, Object> params = new HashMap<String, Object>();
                                // Account type "02" plus the typed phone and code are sent
                                // together with the cached third-party identity fields.
                                params.put("accountType", "02");
                                params.put("mobileNo", account);
                                params.put("validCode", msgCode);
                                params.put("thirdAccount", c.data.userInfo.thirdAccount);
                                params.put("idType", c.data.userInfo.idType);
                                params.put("idNo", c.data.userInfo.idNo);
                                params.put("realName", c.data.userInfo.realName);
                                params.put("sex", c.data.userInfo.sex);
                                params.put("birthday", c.data.userInfo.birthday);
                                params.put("rymParam", c.data.rymParam);
                                AccountBusiness.bindAccount(this, params);
                                break;
                            case 2:
                                AccountBusiness.createThirdAccount(this, intent.getStringExtra("nickName"), intent.getStringExtra("thirdAccount"), account, msgCode);
                                EventTracker.onEvent(this, "createaccountbutton", "land");
                                break;
                            case 3:
                                AccountBusiness.verifyAndLogin(this, account, msgCode);
                                EventTracker.onEvent(this, "verifyandlogin", "land");
                        }
                    } catch (Exception e) {
                        LoadingUtil.dismiss();
                        e.printStackTrace();
                        DialogUtil.showMessage(this, "操作失败，请稍后重试");
                    }
                }
                break;
            case R.id.register_verify_code_new_account_link:
                // Reads the cached home config under key "home_config". A missing config, or one
                // without a Switch section, falls back to the openAccount call with empty
                // arguments.
                String homeConf = PASApplication.getInstance2().getDataManager().get(2, "home_config");
                AppMainConfBean t = JSON.parseObject(homeConf, AppMainConfBean.class);
                if (t != null && t.Switch != null) {
                    // openAccount switch 0 uses ShareHelper.openAccount; any other value opens the
                    // account page.
                    if (t.Switch.openAccount == 0) {
                        ShareHelper.openAccount(this, "", "", "", "");
                    } else {
                        ShareHelper.openAccountPage(this);
                    }
                } else {
                    ShareHelper.openAccount(this, "", "", "", "");
                }
                EventTracker.onEvent(this, "openaccount", "land");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onReceiveError(int serialNo, PABaseBean errResBody) {
        // Loading is dismissed first for every error. A null body returns false, and every
        // non-null body returns true whatever its serial.
        boolean  result =false;
        LoadingUtil.dismiss();
        if (errResBody == null) {
            return result;
        }
        switch (serialNo) {
            case 3007:
                // Status -2 means an image code is required. The current phone is remembered, the
                // row is shown, and a fresh image is requested right away.
                if (((PAResponseBaseBean) errResBody).status == -2) {
                    lastPhone = accountInput.getText().toString().trim();
                    pincodeLayout.setVisibility(View.VISIBLE);
                    initWidgets();
                    StringUtil.showToast(((PAResponseBaseBean) errResBody).errmsg);
                    if (source == 3){
                        EventTracker.onEvent(this, "codeerror", "land");
                    }
                } else if (((PAResponseBaseBean) errResBody).status == -1) {
                    StringUtil.showToast(((PAResponseBaseBean) errResBody).errmsg);
                    if (source == 3){
                        EventTracker.onEvent(this, "codeerror", "land");
                    }
                }
                break;
            case 3008:
                // Status 2 means the phone is already registered. The dialog's login action opens
                // the login page with the phone prefilled and "1-1:4" as the page to open next.
                if (((PAResponseBaseBean) errResBody).status == 2) {
                    View view = getLayoutInflater().inflate(R.layout.phone_registered, null);
                    TextView phone_tv = (TextView) view.findViewById(R.id.phone_registered_number);
                    TextView tip = (TextView) view.findViewById(R.id.phone_registered_tip);
                    phone_tv.setText(accountInput.getText().toString().trim());
                    tip.setText("当前手机号已注册，你可以直接登录");
                    DialogUtil.showDialog(this, null, view, "直接登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("account", accountInput.getText().toString().trim());
                            intent.putExtra("next_activity_id", "1-1:4");
                            PageNavigator.toLogin(RegisterOrLoginViewActivity.this, intent);
                        }
                    }, null, null, false);
                    // This break sits inside the status check, so any other 3008 status falls
                    // through and shows errmsg like 3064 and 3066.
                    break;
                }
            case 3064:
            case 3066:
                DialogUtil.showMessage(this, ((PAResponseBaseBean) errResBody).errmsg);
                break;
        }
        return true;
    }

    @Override
    public void onDataRefresh(int serialNo, Object resBody) {
        LoadingUtil.dismiss();
        switch (serialNo) {
            case 3008:
            // 3066 is passed to the helper under serial 3008, so both are handled as the same
            // result.
            case 3066:
                accountViewHelper.handleResponse(3008, resBody, intent);
                break;
            case 3006:
                PAResponseBaseBean datas = (PAResponseBaseBean) resBody;
                // The image-code response supplies the session headers and the Base64 image
                // together.
                session = datas.session;
                showPincode(datas);
                break;
            case 3007:
                // A code was sent, so the countdown starts; while it runs, onTextChanged keeps the
                // button disabled.
                verifyCodeButton.start();
                StringUtil.showToast(((PAResponseBaseBean) resBody).errmsg);
                break;
            case 3064:
                accountViewHelper.handleResponse(3064, resBody, intent);
                break;
            case 3032:
                accountViewHelper.handleResponse(3032, resBody, intent);
                break;
            case 3011:
                // Serial 3011 stores the user detail in the current session when both the response
                // results and the session exist.
                if (resBody != null) {
                    Session session = PASApplication.getInstance2().getAppConfig().getSession();
                    if (session  != null){
                        UserDetailInfoResponseBean responseBean = (UserDetailInfoResponseBean) resBody;
                        if (responseBean.results != null){
                            session.setUserDetailInfo(responseBean.results);
                            // If a temporary "user_wx_img.jpg" exists in the image cache, it is
                            // renamed to a file named from the head-photo update time, formatted
                            // by DateUtil2.formatFileName.
                            File tempFile = new File(com.wellebex.winner.pazq.common.config.AppCacheConfig.CacheDirConfig.IMAGE_CACHE_PATH + "/user_wx_img.jpg");
                            if (tempFile.exists()) {
                                File userimg = new File(com.wellebex.winner.pazq.common.config.AppCacheConfig.CacheDirConfig.IMAGE_CACHE_PATH + "/" + DateUtil2.formatFileName(session.getUserDetailInfo().getHeadPhotoUpdateTime()) + ".jpg");
                                tempFile.renameTo(userimg);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
            closeSystemKeyboard(v);
        }

    }

    public void closeSystemKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips hiding the keyboard when the input method manager reports it is not active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHttpFinished(int calledBackCode, String responseStr) {
        // Only HTTP 200 is handled. A body that fails to parse is logged and ignored.
        if (calledBackCode == 200) {
            UpLoadPhotoResponseBean responseBean = null;
            try {
                responseBean = JSON.parseObject(responseStr, UpLoadPhotoResponseBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Upload status "0000" means success. The user detail is then re-queried for the
            // session's user id so the session and the cached photo can be refreshed.
            if ("0000".equals(responseBean.status)) {
                Session session = PASApplication.getInstance2().getAppConfig().getSession();
                AccountBusiness.queryUserDetailInfo(this, session.getUserDetailInfo().getUserId(), true);
            }
        }
    }
}
