/*
 * Shows the signed-in user's profile (avatar, nickname, sex, phone, region, signature) and lets
 * each row be edited. Profile data comes from PMDataManager's cached user information. When that
 * cache is empty, a progress dialog is shown and PMUserSetManager fetches the profile; the
 * getUserInfo callback then posts message 0 to the inherited handler, and handleMessage refreshes
 * the screen. Nickname, phone, signature and region rows start editor activities whose results
 * arrive in onActivityResult, sex is changed in place through a popup, and a new avatar goes
 * camera or album, then crop, then upload, with the upload outcome posted back as message 405 or
 * 406. Flags for fields changed during the visit are gathered in resultIntent.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.setting.activity.updateuserinfo.UpdateSignatureActivity;
import com.wellebex.winner.pazq.imchat.imui.setting.activity.updateuserinfo.UpdateUserMobilePhoneActivity;
import com.wellebex.winner.pazq.imchat.imui.setting.activity.updateuserinfo.UpdateUserNickNameActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.AvatarConstants;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.views.RoundAngleImageView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.PopupMenuDialog;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.listener.PMGetUserInfoListener;
import com.pingan.paimkit.module.userset.listener.SetHeadPhotoListener;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UserInfoSetActivity extends BaseActivity implements View.OnClickListener, PMGetUserInfoListener {

    private static final String logTag = UserInfoSetActivity.class.getSimpleName();

    /**
     * Request code for the camera capture started from the avatar popup; its result leads to
     * cropCapturedPhoto.
     */
    public static final int RESULT_SELECT_PHOTOGRAPH = 402;
    /**
     * Request code for the album pick; the picked image's Uri is handed to the cropper.
     */
    public static final int RESULT_SELECT_PHOTOALBUM = 403;
    /**
     * Request code given to AvatarConstants.cropImage; when it comes back OK, the cropped file is
     * uploaded.
     */
    public static final int SELECT_PHOTO_RESULT = 404;
    /**
     * Extra key under which the region editor's result carries the chosen area string.
     */
    public static final String INTENT_KEY_UPDAEINFO = "updateinfo";
    public static final int RESULT_CODE_UPDATE_AREA = 2;
    /**
     * Request code for the nickname editor. The signature and phone editors use the literal codes
     * 407 and 408 instead of named constants.
     */
    public static final int RESULT_UPDATE_NICKNAME = 401;
    private RoundAngleImageView headImageView;
    private TextView nickNameText, sexText, moblieText, areaText, signatureText;
    private RelativeLayout headLayout, nickNameLayout, sexLayout, signatureLayout, moblieLayout, areaLayout;
    private Dialog progressDialog;
    /**
     * Created lazily on the first recorded change; the boolean extras "userphoto", "sex" and
     * "nickname" mark which fields were updated while this screen was open.
     */
    private Intent resultIntent;

    /**
     * Snapshot of the cached profile, re-read by refreshUserInfo and after a sex change; it stays
     * null until a fetch has filled the cache.
     */
    private FriendsContact userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before refreshUserInfo writes into them, so initViews runs first
        // and listeners are bound last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_user_information);
        initViews();
        refreshUserInfo();
        bindClickListeners();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Message 0 carries the profile fetch result, 405 a successful avatar upload and 406 a
        // failed one; other codes are ignored.
        switch (msg.what) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                InfoUpdateResultBean resultBean = (InfoUpdateResultBean) msg.obj;
                if (resultBean != null) {
                    // Only result code 200 counts as success and reloads from the cache; any other
                    // code shows the server's message, and a null bean only closes the dialog.
                    if (resultBean.getmResultCode() == 200) {
                        refreshUserInfo();
                    } else {
                        Toast.makeText(this, resultBean.getMassage(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 405:
                // The new image path is read from the cache rather than from the upload result, so
                // the avatar reflects what the data manager now holds.
                loadAvatar(PMDataManager.getInstance().getUserInformation().getImagePath());
                DialogUtils.dismissDialog(progressDialog);
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }
                resultIntent.putExtra("userphoto", true);
                break;
            case 406:
                DialogUtils.dismissDialog(progressDialog);
                // Connectivity is checked when the failure message is handled, so the toast tells
                // a failed upload apart from having no network at all.
                if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void initViews() {
        setTitle("个人信息");
        // The title bar's left button simply closes the screen.
        setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headImageView = (RoundAngleImageView) findViewById(R.id.info_user_head);
        nickNameText = (TextView) findViewById(R.id.info_nick_name);
        moblieText = (TextView) findViewById(R.id.info_user_moblephone);
        sexText = (TextView) findViewById(R.id.info_user_sex);
        areaText = (TextView) findViewById(R.id.info_user_area);
        signatureText = (TextView) findViewById(R.id.info_user_signature);
        headLayout = (RelativeLayout) findViewById(R.id.info_user_head_layout);
        nickNameLayout = (RelativeLayout) findViewById(R.id.info_nick_name_layput);
        sexLayout = (RelativeLayout) findViewById(R.id.info_user_sex_layout);
        signatureLayout = (RelativeLayout) findViewById(R.id.info_user_signature_layout);
        moblieLayout = (RelativeLayout) findViewById(R.id.info_user_moblephone_layout);
        areaLayout = (RelativeLayout) findViewById(R.id.info_user_area_layout);
    }

    private void bindClickListeners() {
        headLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        moblieLayout.setOnClickListener(this);
        moblieLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
    }

    private void refreshUserInfo() {
        // Empty nickname, region, signature and phone values are shown as the placeholder "未设置".
        userInfo = PMDataManager.getInstance().getUserInformation();

        if (userInfo == null) {
            // With no cached profile the labels keep their layout text until message 0 arrives and
            // this method runs again.
            fetchUserInfo();
        } else {
            loadAvatar(userInfo.getImagePath());
            nickNameText.setText(TextUtils.isEmpty(userInfo.getNickname()) ? "未设置" : userInfo.getNickname());
            moblieText.setText(userInfo.getHeartid());
            areaText.setText(TextUtils.isEmpty(userInfo.getRegion()) ? "未设置" : userInfo.getRegion());
            String sign = userInfo.getSignContent();
            signatureText.setText(TextUtils.isEmpty(sign) ? "未设置" : sign);
            updateSexText(userInfo.getSex());
            // This second write to moblieText replaces the heart id set above, so the row ends up
            // showing the mobile number or the placeholder.
            String phone = userInfo.getMobilePhone();
            moblieText.setText(TextUtils.isEmpty(phone) ? "未设置" : phone);
        }
    }

    /**
     * The dialog is kept in progressDialog so handleMessage can dismiss it. This activity is
     * passed as the PMGetUserInfoListener, so the response comes back through getUserInfo.
     */
    private void fetchUserInfo() {
        progressDialog = DialogUtils.createProgressDialog(this, "加载个人信息");
        progressDialog.show();

        PMUserSetManager.getInstanct().getUserInformation(this);
    }

    /**
     * Requests the image at imagePath into headImageView at a square size taken from the
     * avatar_content_smaller dimension, truncated to whole pixels, passing
     * common_contact_avatar_bg as the default image resource.
     */
    private void loadAvatar(String imagePath) {
        PAImageFetcher.getInstance().loadImage(
                new LoadImageUrl(getWorkspace(), imagePath,
                                 (int) getResources().getDimension(R.dimen.avatar_content_smaller),
                                 (int) getResources().getDimension(R.dimen.avatar_content_smaller)), headImageView,
                R.mipmap.common_contact_avatar_bg);
    }

    /**
     * Maps the sex code held in userInfo: "1" gives 男, "0" gives 女, "2" gives 未设置. Any other
     * value, null included, leaves the label as it was.
     */
    private void updateSexText(String sex) {
        if ("1".equals(userInfo.getSex())) {
            sexText.setText("男");
        } else if ("0".equals(userInfo.getSex())) {
            sexText.setText("女");
        } else if ("2".equals(userInfo.getSex())) {
            sexText.setText("未设置");
        }

    }

    /**
     * A tap on any row while the cache is empty starts a fetch instead, so every branch below can
     * rely on profile data being present. Each branch also logs a tracker event in the "im"
     * category.
     */
    @Override
    public void onClick(View v) {
        if (PMDataManager.getInstance().getUserInformation() == null) {
            fetchUserInfo();
            return;
        }
        switch (v.getId()) {
            case R.id.info_user_head_layout:
                showAvatarPicker();
                EventTracker.onEvent(this, "headportrait", "im");
                break;
            case R.id.info_nick_name_layput:
                Intent intent = new Intent(this, UpdateUserNickNameActivity.class);
                startActivityForResult(intent, RESULT_UPDATE_NICKNAME);
                EventTracker.onEvent(this, "name", "im");
                break;
            case R.id.info_user_sex_layout:
                showSexPicker();
                EventTracker.onEvent(this, "sex", "im");
                break;
            case R.id.info_user_moblephone_layout:
                Intent moble = new Intent(this, UpdateUserMobilePhoneActivity.class);
                // The phone editor returns under request code 408, which re-reads the phone from
                // the cache.
                startActivityForResult(moble, 408);
                EventTracker.onEvent(this, "number", "im");
                break;
            case R.id.info_user_area_layout:
                // The region editor is started through LoginuserProvinceActivity's helper. Its
                // result arrives under RESULT_CODE_UPDATE_AREA with the area stored under
                // INTENT_KEY_UPDAEINFO.
                LoginuserProvinceActivity.actionForResultAreaUpdate(this, RESULT_CODE_UPDATE_AREA);

                EventTracker.onEvent(this, "area", "im");
                break;
            case R.id.info_user_signature_layout:
                Intent signatureIntent = new Intent(this, UpdateSignatureActivity.class);
                startActivityForResult(signatureIntent, 407);
                EventTracker.onEvent(this, "autograph", "im");
                break;
        }
    }

    /**
     * Popup "6" offers the camera at position 0 and the album at position 1; any other position
     * only dismisses it.
     */
    private void showAvatarPicker() {
        showPup("6", new PopupMenuDialog.ActionItemListener() {

            @Override
            public void onItemClick(PopupMenuDialog pupid, View item, int position) {
                switch (position) {
                    case 0:
                        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The cache directory is created first so the camera has a place to write
                        // the full-size image.
                        File file = new File(FileUtils2.cacheDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // cropCapturedPhoto rebuilds this same path to find the shot, so the two
                        // must stay identical.
                        String mPhotoPath = FileUtils2.cacheDir + File.separator + "captureTemp.png";
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
                        getImageByCamera.putExtra("android.intent.extra.screenOrientation", 1);
                        startActivityForResult(getImageByCamera, RESULT_SELECT_PHOTOGRAPH);
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, RESULT_SELECT_PHOTOALBUM);
                        break;
                }
                pupid.dismiss();
            }
        });
    }

    /**
     * Popup "8" maps position 0 to "1" and position 1 to "0"; other positions keep the current
     * value, so nothing is sent. For example, with a current sex of "0", choosing position 0 gives
     * "1", which differs, so updateSex("1") is called and the label is redrawn from the re-read
     * cache without waiting for any reply.
     */
    private void showSexPicker() {
        showPup("8", new PopupMenuDialog.ActionItemListener() {
            @Override
            public void onItemClick(PopupMenuDialog pupid, View item, int position) {
                String newSex = userInfo.getSex();
                switch (position) {
                    case 0:
                        newSex = "1";
                        break;
                    case 1:
                        newSex = "0";
                        break;
                }
                if (!newSex.equals(userInfo.getSex())) {
                    PMUserSetManager.getInstanct().updateSex(newSex);
                    userInfo = PMDataManager.getInstance().getUserInformation();
                    if (resultIntent == null) {
                        resultIntent = new Intent();
                    }
                    resultIntent.putExtra("sex", true);
                    updateSexText(userInfo.getSex());
                }
                pupid.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelled editors and pickers leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_SELECT_PHOTOGRAPH:
                    cropCapturedPhoto();
                    break;
                case RESULT_SELECT_PHOTOALBUM:
                    if (data != null) {
                        // The picked image is cropped at a 1:1 aspect ratio, and the result
                        // returns as SELECT_PHOTO_RESULT. The camera path makes the same call with
                        // the last argument set to true.
                        AvatarConstants.cropImage(data.getData(), handler, this, SELECT_PHOTO_RESULT, 1, 1, false);
                    }
                    break;
                case SELECT_PHOTO_RESULT:
                    uploadAvatar(AvatarConstants.getCropImagePath());
                    break;
                case RESULT_UPDATE_NICKNAME:
                    // The nickname, signature and phone branches take their values from
                    // PMDataManager rather than from the returned intent.
                    nickNameText.setText(PMDataManager.getInstance().getUserInformation().getNickname());
                    if (resultIntent == null) {
                        resultIntent = new Intent();
                    }
                    resultIntent.putExtra("nickname", true);
                    break;
                case 407:
                    String signa = PMDataManager.getInstance().getUserInformation().getSignContent();
                    signatureText.setText(TextUtils.isEmpty(signa) ? "未设置" : signa);
                    break;
                case 408:
					String mobilephone = PMDataManager.getInstance().getUserInformation().getMobilePhone();
                    moblieText.setText(mobilephone);
                    break;
                case RESULT_CODE_UPDATE_AREA:
                    // The region comes from the editor's result extra and is written into the
                    // userInfo snapshot and the label, but only when a snapshot exists.
                    String area = data.getStringExtra(INTENT_KEY_UPDAEINFO);
                    if (userInfo != null) {
                        userInfo.setRegion(area);
                        areaText.setText(area);
                    }
                    break;
            }
        }
    }

    private void uploadAvatar(String path) {
        // The dialog is shown before the path check, so an empty crop path just flashes and closes
        // it without uploading anything.
        progressDialog = DialogUtils.createProgressDialog(this, "正在上传图像...");
        progressDialog.show();
        if (TextUtils.isEmpty(path)) {
            DialogUtils.dismissDialog(progressDialog);
        } else {
            // The listener does no UI work itself. It posts 405 or 406 so that handleMessage
            // dismisses the dialog and updates the avatar or shows a toast.
            PMUserSetManager.getInstanct().updateUserPhoto(path, new SetHeadPhotoListener() {
                @Override
                public void OnUpdatePhotoFinish(InfoUpdateResultBean result) {
                    PALog.v(logTag, "更新头像成功:" + result);
                    // Code 200 posts 405 and anything else posts 406; a null result posts 406
                    // too, so the dialog is closed.
                    if (result != null) {
                        if (result.getmResultCode() == 200) {
                            handler.sendEmptyMessage(405);
                        } else {
                            handler.sendEmptyMessage(406);
                        }
                    } else {
                        handler.sendEmptyMessage(406);
                    }
                }
            });
        }
    }

    /**
     * Opening a stream on the captured file serves as an existence and readability check; if the
     * camera wrote nothing, the method returns before cropping.
     */
    private void cropCapturedPhoto() {
        String mPhotoPath = FileUtils2.cacheDir + File.separator + "captureTemp.png";
        File mPhotoFile = new File(mPhotoPath);
        FileInputStream f = null;
        try {
            f = new FileInputStream(mPhotoFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            // The stream is closed at once because it is never read; only the successful open
            // mattered.
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (f != null && mPhotoFile.isFile()) {
            // The capture is cropped square, and its result comes back through the same
            // SELECT_PHOTO_RESULT upload path as an album pick.
            AvatarConstants.cropImage(Uri.fromFile(mPhotoFile), handler, this, SELECT_PHOTO_RESULT, 1, 1, true);
        }
    }

    /**
     * Only resultBean is forwarded, as message 0; the contact argument is dropped, because
     * handleMessage reloads the profile from PMDataManager instead.
     */
    @Override
    public void getUserInfo(InfoUpdateResultBean resultBean, FriendsContact contact) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = resultBean;
        handler.sendMessage(msg);
    }

}
